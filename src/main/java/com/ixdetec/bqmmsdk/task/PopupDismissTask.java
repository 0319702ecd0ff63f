/*
 * Timer task that closes its BQMMPopupViewTask's popup, switching to the Activity's UI thread
 * because Timer threads must not touch views.
 */
package com.ixdetec.bqmmsdk.task;

import android.app.Activity;

import java.util.TimerTask;

class PopupDismissTask extends TimerTask{
	final BQMMPopupViewTask task;

	PopupDismissTask(BQMMPopupViewTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		((Activity)task.context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				task.dismissPopup();
			}
		});
	}
}
