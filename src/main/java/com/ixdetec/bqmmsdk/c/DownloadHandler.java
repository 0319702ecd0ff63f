/*
 * Receives the per-file messages of package downloads: completions (what 7 or 8) raise the task's
 * progress, and once progress reaches max the package is saved on a new thread, which posts
 * 1000021 back. That message or a failure (9) ends the task, resets its stored state, updates the
 * notifier and lets the downloader start a queued task.
 */
package com.ixdetec.bqmmsdk.c;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;

class DownloadHandler extends Handler {

	final EmojiPackageDownloader downloader;

	DownloadHandler(EmojiPackageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// one file of the package has been downloaded
		case 7:
		case 8:
			final DownloadTask task = (DownloadTask) msg.obj;
			// Tasks not in DOWNLOADING, such as one already failed by message 9, ignore further
			// file messages. Example: with 3 emoticons max is 7, so the seventh completion
			// triggers the save and the first six only update the notifier.
			if (task.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
				task.setProgress(task.getProgress() + 1);
				if (task.getProgress() == task.getMax()) {
					// The database save runs off this thread, and posting 1000021 brings the final
					// steps back here.
					new Thread(new Runnable() {
						@Override
						public void run() {
							EmojiPackageDownloader.saveDownloadedPackage(task);
							Message msg = new Message();
							msg.what = 1000021;
							msg.obj = task;
							downloader.handler.sendMessage(msg);
						}
					}).start();

				} else {
					DownloadNotifier.getInstance().update(task);
				}
			}
			break;

		// a download failed
		case 9:
			DownloadTask failureTask = (DownloadTask) msg.obj;
			// Undoes the loading mark that dispatch wrote for this guid.
			PreferenceHelper.write(EmojiPackageDownloader.context, EmojiDownloadManager.PACKAGEDOWNSTATE,
					failureTask.getPackage().getGuid(), EmojiDownloadManager.DOWN_STATE_NOMAL);
			failureTask.state = DownloadTask.DownloadState.FAIL;
			DownloadNotifier.getInstance().update(failureTask);
			downloader.onDownloadFinished(failureTask);
			break;

		// all files downloaded and saved
		case 1000021:
			DownloadTask allSuccessTask = (DownloadTask) msg.obj;
			PreferenceHelper.write(EmojiPackageDownloader.context, EmojiDownloadManager.PACKAGEDOWNSTATE,
					allSuccessTask.getPackage().getGuid(), EmojiDownloadManager.DOWN_STATE_NOMAL);
			allSuccessTask.state = DownloadTask.DownloadState.DONE;
			// Usage is reported only for a non-empty guid.
			if (allSuccessTask.getPackage().getGuid() != null && !allSuccessTask.getPackage().getGuid().equals("")) {
                SdkConfig.reportPackage(allSuccessTask.getPackage().getGuid(),"download");
            }
			DownloadNotifier.getInstance().update(allSuccessTask);
			downloader
					.sendPackageChangeBroadcast(
							1,
							allSuccessTask.getPackage().getGuid(),
							EmojiPackageDownloader.createEmojiPackage(allSuccessTask.getPackage(),
									allSuccessTask.getType()));
			downloader.onDownloadFinished(allSuccessTask);
			break;
		}
	}
}
