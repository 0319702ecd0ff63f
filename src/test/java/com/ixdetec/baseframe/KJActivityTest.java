package com.ixdetec.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KJActivityTest {

	public static class Probe extends KJActivity {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch threadDone = new CountDownLatch(1);
		Thread main = Thread.currentThread();
		boolean offMain;

		@Override
		public void setRootView() {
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
		public void initDataFromThread() {
			offMain = Thread.currentThread() != main;
			threadDone.countDown();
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
	public void runsTheHooksInOrder() throws Exception {
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
		Probe probe = controller.get();
		assertTrue(probe.threadDone.await(5, TimeUnit.SECONDS));
		assertTrue(probe.offMain);
		controller.destroy();
		assertEquals(Arrays.asList("setRootView", "initData", "initWidget", "registerBroadcast",
				"unRegisterBroadcast"), probe.calls);
	}
}
