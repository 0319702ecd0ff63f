/*
 * Downloads every image of one emoji package and records the finished package locally. startdown
 * builds the URL list, and loadImage gives each URL to an ImageDownLoader. Each per-image progress
 * callback posts message 10003 to mhandler. The handler counts the image on the entry and
 * publishes the entry through EmojiDownChange. When the count reaches the entry's total, it marks
 * the package done, stores it with savedownloadInfo and sends a local broadcast. The entry object
 * is the state shared between the loader callbacks and the handler.
 */
package com.ixdetec.bqmmsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiDownLoadService {

	private OnDownLoadProgressListener mListener;
	private OnMyPackageChangeListener mpackagechangeListener;
	private LocalBroadcastManager mLocalBroadcastManager;
	private Context mcontext;
	private ImageDownLoader loader;
	private int totalsize;
	private int progress;

	public EmojiDownLoadService(Context context, int total_size) {
		this.mcontext = context;
		this.progress = 0;
		this.totalsize = total_size;
	}

	/**
	 * A Handler made with the no-argument constructor runs on the Looper of the thread that
	 * constructs this service. So the progress increments from all image callbacks are applied one
	 * at a time on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10003:

				EmojiDownEntry entry = (EmojiDownEntry) msg.obj;
				// Only a downloading entry advances. An entry in any other status is still
				// published to observers unchanged.
				if (entry.status.equals(EmojiDownEntry.DownLoadStatus.downloading)) {
					entry.setProgress(entry.getProgress() + 1);
					// This is an exact float comparison. With 7 expected images, the seventh
					// callback moves progress from 6 to 7 and triggers completion once. After that
					// the status is done, so later callbacks no longer count.
					if (entry.getProgress() == entry.getTotal_size()) {
						// Sets the preference that EmojiDownloadManager.add wrote as downloading
						// back to the nomal state for this package guid.
						PreferenceHelper.write(mcontext, EmojiDownloadManager.PACKAGEDOWNSTATE, entry.getEmoticionPackage().getGuid(), EmojiDownloadManager.DOWN_STATE_NOMAL);
						entry.status = EmojiDownEntry.DownLoadStatus.done;
						savedownloadInfo(entry.getEmoticionPackage(), mcontext, entry.getIsDefaultPackage());
						sendLocalBroadcast(1);
						// The package callback is skipped when the guid is null or empty.
						if(entry.getEmoticionPackage().getGuid() != null && !entry.getEmoticionPackage().getGuid().equals("")){
							MMSDKManager.onPackageCallback(entry.getEmoticionPackage().getGuid(), "download");
						} 
					}
				}
				EmojiDownChange.getInstance().postStatus(entry);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 开始下载
	 * 
	 * @param entry
	 */
	public void startdown(EmojiDownEntry entry) {
		List<Emoticion> emoticions = entry.getEmoticionPackage().getEmoticions();
		EmoticionPackage mpackage = entry.getEmoticionPackage();
		List<Map<String, String>> urlinfos = new ArrayList<Map<String, String>>();
		// Builds 2n+1 items for n emoticons: index 0 is the chat icon (type 0), 1..n are the
		// thumbnails (type 1) and n+1..2n are the main images (type 2). With n = 3, i = 5 takes
		// emoticions.get(5 - 1 - 3), which is the second emoticon's main image.
		for (int i = 0; i < emoticions.size() * 2 + 1; i++) {
			Map<String, String> item = new HashMap<String, String>();
			if (i == 0) {
				item.put("url", mpackage.getChatIcon());
				item.put("guid", "");
				item.put("type", "0");
			} else if (i > 0 && i <= emoticions.size()) {
				item.put("url", emoticions.get(i - 1).getThumbail());
				item.put("guid", emoticions.get(i - 1).getGuid());
				item.put("type", "1");
			} else {
				item.put("url", emoticions.get(i - 1 - emoticions.size()).getMainImage());
				item.put("guid", emoticions.get(i - 1 - emoticions.size()).getGuid());
				item.put("type", "2");
			}
			urlinfos.add(item);
		}
		// Files go to a per-package directory under mmemoji_cache, named after the package guid.
		loadImage(urlinfos, "mmemoji_cache" + File.separator + mpackage.getGuid(), entry);
	}

	private void loadImage(List<Map<String, String>> urlinfos, String filecache, final EmojiDownEntry entry) {

		// Each call makes a new loader, and the loader field keeps only the latest one.
		loader = new ImageDownLoader(mcontext);
		loader.setDownEntry(entry);
		loader.setCacheFileDir(mcontext, filecache);

		for (int i = 0; i < urlinfos.size(); i++) {
			final String url = urlinfos.get(i).get("url");
			final String type = urlinfos.get(i).get("type");
			String guid = urlinfos.get(i).get("guid");
			// Each URL goes out with its list index, type and guid. Completion is counted through
			// onprogress, which hands the entry to mhandler as message 10003.
			loader.loadImage(url, 120, 120, i, type, guid, new ImageDownLoader.AsyncImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bitmap) {

				}

				@Override
				public void onprogress() {
					Message message = new Message();
					message.what = 10003;
					message.obj = entry;
					mhandler.sendMessage(message);
				}

			});
		}

	}

	/**
	 * Writes the package row, then one Emoji row per emoticon. Local file paths come from
	 * FileUtils.getpathBypackageid with type 0 for the chat icon, 1 for thumbnails and 2 for main
	 * images, matching the download types. The package row goes through save. Each emoji is
	 * updated in place when a row with the same guid already exists, and saved otherwise.
	 */
	private static void savedownloadInfo(EmoticionPackage mpackage, Context context, String isDefaultpackage) {

		// 下载完成保存数据库
		KJDB kjdb = KJDB.create(context);

		EmojiPackage javabean = new EmojiPackage();
		javabean.setAuthor(mpackage.getAuthor());
		javabean.setBanner(mpackage.getBanner());
		javabean.setChatIcon(mpackage.getChatIcon());
		javabean.setPathofchatIcon(FileUtils.getpathBypackageid(mpackage.getGuid(), "", 0));
		javabean.setCopyright(mpackage.getCopyright());
		javabean.setCover(mpackage.getCover());
		javabean.setCreatetime(mpackage.getCreatetime());
		javabean.setDisplayOrder(mpackage.getDisplayOrder());
		javabean.setGuid(mpackage.getGuid());
		javabean.setIntro(mpackage.getIntro());
		javabean.setName(mpackage.getName());
		javabean.setType(mpackage.getType());
		javabean.setUpdatetime(mpackage.getUpdatetime());
		javabean.setIshaddown(true);
		javabean.setDownstate("1");
		javabean.setIsDefaultPackage(isDefaultpackage);
		kjdb.save(javabean);

		for (int i = 0; i < mpackage.getEmoticions().size(); i++) {
			Emoji emojibean = new Emoji();
			Emoticion item = mpackage.getEmoticions().get(i);
			emojibean.setEmoCode(item.getEmoCode());
			emojibean.setEmoText(item.getEmoText());
			emojibean.setGuid(item.getGuid());
			emojibean.setMainImage(item.getMainImage());
			emojibean.setThumbail(item.getThumbail());
			emojibean.setPackageId(mpackage.getGuid());
			emojibean.setPathofThumb(FileUtils.getpathBypackageid(mpackage.getGuid(), item.getGuid(), 1));
			emojibean.setPathofImage(FileUtils.getpathBypackageid(mpackage.getGuid(), item.getGuid(), 2));
			emojibean.setIsDefaultEmoji(isDefaultpackage);

			// 转义单引号，避免拼接的查询条件被篡改
			List<Emoji> emojis = kjdb.findAllByWhere(Emoji.class,
					"guid='" + String.valueOf(emojibean.getGuid()).replace("'", "''") + "'");
			if (emojis != null && emojis.size() > 0) {

				// Copying the stored id lets update target the existing row for this guid.
				emojibean.setId(emojis.get(0).getId());
				kjdb.update(emojibean);
			} else {
				kjdb.save(emojibean);
			}
		}
	}

	/**
	 * 发送广播
	 * */
	protected void sendLocalBroadcast(int msgNumber) {
		// Receivers registered for PACKAGECHANGE_NOTIFICATION get this intent with the extra under
		// that same key set to "1".
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mcontext);
		Intent mIntent = new Intent(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
		mIntent.putExtra(MMSDKManager.PACKAGECHANGE_NOTIFICATION, "1");

		mLocalBroadcastManager.sendBroadcast(mIntent);
	}

	/**
	 * 下载接口
	 */
	public interface OnDownLoadProgressListener {
		void ondownloadpro(int progress);
	}

	/**
	 * 我的表情包 接口
	 */
	public interface OnMyPackageChangeListener {
		void onpackagechange();
	}

	public OnDownLoadProgressListener getmListener() {
		return mListener;
	}

	public void setmListener(OnDownLoadProgressListener mListener) {
		this.mListener = mListener;
	}

	public OnMyPackageChangeListener getMpackagechangeListener() {
		return mpackagechangeListener;
	}

	public void setMpackagechangeListener(OnMyPackageChangeListener mpackagechangeListener) {
		this.mpackagechangeListener = mpackagechangeListener;
	}

}
