/*
 * Template for activities: subclasses supply setRootView and override only the empty hooks they
 * need. The background hook runs on a plain thread that onCreate starts but never waits for.
 */
package com.ixdetec.baseframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Activity base: onCreate runs setRootView, initData, initWidget, then initDataFromThread on a
 * worker thread, then registerBroadcast; onDestroy runs unRegisterBroadcast.
 */
public abstract class KJActivity extends Activity {

	protected Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		setRootView();
		initData();
		initWidget();
		// initDataFromThread can still be running after onCreate returns, or even after onDestroy,
		// and since it is off the main thread it must not touch views directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDataFromThread();
			}
		}).start();
		registerBroadcast();
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcast();
		super.onDestroy();
	}

	/** Must call setContentView. */
	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void initDataFromThread() {
	}

	public void widgetClick(View v) {
	}

	public void registerBroadcast() {
	}

	public void unRegisterBroadcast() {
	}

	/**
	 * Both overloads start the new activity from the activity passed in, not from this one.
	 */
	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Intent intent) {
		aty.startActivity(intent);
	}
}
