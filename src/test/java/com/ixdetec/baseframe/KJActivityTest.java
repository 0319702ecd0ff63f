/*
 * Checks the order in which KJActivity calls its subclass hooks over a full lifecycle. Probe
 * records each hook's name in a list, and the test compares that list once the activity has been
 * set up and destroyed.
 */
package com.ixdetec.baseframe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KJActivityTest {

	public static class Probe extends KJActivity {
		final List<String> calls = new ArrayList<>();

		@Override
		public void setRootView() {
			// The wording of the entry shows whether aty already pointed at the activity when
			// setRootView ran; the View built next needs it as its context.
			calls.add(aty == this ? "setRootView" : "setRootView without aty");
			setContentView(new View(aty));
		}

		@Override
		public void initData() {
			calls.add("initData");
		}

		@Override
		public void initWidget() {
			calls.add("initWidget");
		}

		@Override
		public void registerBroadcast() {
			calls.add("registerBroadcast");
		}

		@Override
		public void unRegisterBroadcast() {
			calls.add("unRegisterBroadcast");
		}
	}

	@Test
	public void runsTheHooksInOrder() {
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
		Probe probe = controller.get();
		// Reading the list after destroy lets the equality prove that each hook ran exactly once,
		// in this order.
		controller.destroy();
		assertEquals(Arrays.asList("setRootView", "initData", "initWidget", "registerBroadcast",
				"unRegisterBroadcast"), probe.calls);
	}
}
