package com.ixdetec.bqmmsdk.utils;

/**
 * Registered with DownloadManager; told on the main thread of every state change of every package
 * download.
 */
public abstract class DownloadListener {

	public abstract void onStateChanged(DownloadTask task);
}
