/*
 * Forwards a task's state to every listener registered with DownloadManager by posting to the main
 * looper, so callers on download threads never touch listeners themselves; showNotification, show
 * and update all do the same.
 */
package com.ixdetec.bqmmsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmsdk.c.DownloadManager;

/**
 * Passes each state of a download task to the DownloadManager's listeners, on the main thread.
 */
public class DownloadNotifier {

	private static DownloadNotifier instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownloadNotifier getInstance() {
		if (instance == null) {
			instance = new DownloadNotifier();
		}
		return instance;
	}

	public void showNotification(DownloadTask task) {
		update(task);
	}

	public void show(DownloadTask task) {
		update(task);
	}

	public void update(final DownloadTask task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The list is read when the post runs, so listeners added or removed in between
				// are counted.
				for (DownloadListener listener : DownloadManager.getInstance().getListeners()) {
					listener.onStateChanged(task);
				}
			}
		});
	}
}
