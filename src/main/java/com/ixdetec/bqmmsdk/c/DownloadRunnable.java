package com.ixdetec.bqmmsdk.c;

import android.os.Handler;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.Utils;

import java.io.File;

/**
 * Downloads one file of a package to the path saveDownloadedPackage records for it, then tells
 * the handler: 7 for an emoticon's file, 8 for a package-level file, 9 on failure.
 */
class DownloadRunnable implements Runnable {

	private final DownloadTask task;
	private final Handler handler;
	private boolean packageLevel;
	private String url;
	private String type;
	private String guid;

	DownloadRunnable(DownloadTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	void setPackageLevel(boolean packageLevel) {
		this.packageLevel = packageLevel;
	}

	void setParams(String url, int index, String type, String guid) {
		this.url = url;
		this.type = type;
		this.guid = guid;
	}

	@Override
	public void run() {
		File target = new File(FileUtils.getpathBypackageid(task.getPackage().getGuid(), guid, Integer.parseInt(type)));
		File dir = Utils.createFileDir(EmojiPackageDownloader.context, target.getParent());
		boolean done = FileDownloader.download(url, dir, target.getName());
		handler.sendMessage(handler.obtainMessage(done ? (packageLevel ? 8 : 7) : 9, task));
	}
}
