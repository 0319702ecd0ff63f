/*
 * A singleton entry point for starting emoji package downloads and subscribing to their progress.
 * add creates a new EmojiDownLoadService for each package and starts it. Watchers register on the
 * shared EmojiDownChange, which receives every entry the services post. So one watcher sees
 * updates from all downloads in progress.
 */
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.baseframe.utils.PreferenceHelper;

public class EmojiDownloadManager {
	private static EmojiDownloadManager mInstance;

	public static synchronized EmojiDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new EmojiDownloadManager();
		}
		return mInstance;
	}

	public static final String KEY_DOWN_ENTRY = "key_download_entry";
	public static final String KEY_DOWN_ACTION = "key_download_action";
	public static final int KEY_DOWN_ACTION_ADD = 1;
	public static final int KEY_DOWN_ACTION_REMOVE = 2;
	public static final int KEY_DOWN_ACTION_CANCEL = 3;
	
	public static final String PACKAGEDOWNSTATE = "package_downstate";
	public static final String DOWN_STATE_LOADING = "downloading";
	public static final String DOWN_STATE_NOMAL = "nomal";

	public void add(Context context, EmojiDownEntry entry) {
		// The expected image count is 2n+1 for n emoticons: the chat icon, n thumbnails and n main
		// images. This matches the list startdown builds, so 10 emoticons give 21.
		EmojiDownLoadService downloadser = new EmojiDownLoadService(context, entry.getEmoticionPackage().getEmoticions()
				.size() * 2 + 1);
		downloadser.setmListener(new EmojiDownLoadService.OnDownLoadProgressListener() {
			@Override
			public void ondownloadpro(int progress) {

			}
		});

		// The downloading state is stored under the package guid before any image starts. The
		// service's handler resets it to nomal on completion.
		PreferenceHelper.write(context, PACKAGEDOWNSTATE, entry.getEmoticionPackage().getGuid(), DOWN_STATE_LOADING);
		downloadser.startdown(entry);

	}

	public void remove() {

	}

	public void resume() {

	}

	public void cancel() {
	}

	/**
	 * 添加下载监听
	 * 
	 * @param watcher
	 */
	public void addObserver(EmojiDownWatcher watcher) {
		EmojiDownChange.getInstance().addObserver(watcher);
	}

	/**
	 * 删除下载监听
	 * 
	 * @param watcher
	 */
	public void removeObserver(EmojiDownWatcher watcher) {
		EmojiDownChange.getInstance().deleteObserver(watcher);
	}
}
