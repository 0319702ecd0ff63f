/*
 * One shared instance keeps the download listeners and hands new tasks to EmojiPackageDownloader.
 * enqueue and addTask post the task to the main looper, and the downloader then receives message
 * 1. DownloadNotifier later walks getListeners on the main thread to report each state change.
 * register and unregister do the same as addListener and removeListener.
 */
package com.ixdetec.bqmmsdk.c;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues package downloads with EmojiPackageDownloader and holds the download listeners.
 */
public class DownloadManager {

	private static DownloadManager instance;
	/**
	 * Copy-on-write, so DownloadNotifier can loop over it while a listener removes itself inside
	 * onStateChanged without a ConcurrentModificationException.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized, so two threads calling this first at the same moment cannot build two managers
	 * with separate listener lists.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List<DownloadListener> getListeners() {
		return listeners;
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void register(DownloadListener listener) {
		addListener(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public void unregister(DownloadListener listener) {
		removeListener(listener);
	}

	/**
	 * Dispatched on the main thread, whose looper the downloader's handler is bound to.
	 */
	public void enqueue(final DownloadTask task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Because of the post, enqueue returns before the downloader sees the task, even
				// when it is called on the main thread.
				EmojiPackageDownloader.getInstance().dispatch(1, task);
			}
		});
	}

	public void addTask(DownloadTask task) {
		enqueue(task);
	}
}
