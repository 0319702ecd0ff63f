/*
 * Downloads emoji images over HTTP into a cache directory on a fixed pool of worker threads, and
 * serves decoded bitmaps back from a shared memory cache or that directory. loadImage and the two
 * downloadFace variants each queue one runnable per image, and every runnable calls downloadImage.
 * The Hashtable taskCollection is shared by all workers: it maps each URL to its retry count, is
 * seeded with 0 before a task is queued, and loses the entry once the file is complete. The
 * downloadFace variants also write the cached path into each Emoji, store it through KJDB and
 * report through a callback once every entry is marked done.
 */
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoader {
	private static final String ImageDownLoader_Log = Utils.makeLogTag(ImageDownLoader.class);

	private static final String DIR_CACHE = "cache_abc";

	/**
	 * Cache directory ceiling of 20 * 1024 * 1024 = 20,971,520 bytes, checked by loadImage before
	 * each download.
	 */
	private static final long DIR_CACHE_LIMIT = 20 * 1024 * 1024;

	/**
	 * With the counter seeded at 0, a URL goes 0 → 1 → 2 through retries, so an image gets at most
	 * three attempts in all.
	 */
	private static final int IMAGE_DOWNLOAD_FAIL_TIMES = 2;

	/**
	 * Keys are image URLs and values are retries used so far; it is a Hashtable so the pool
	 * threads can update it concurrently.
	 */
	private Hashtable<String, Integer> taskCollection = new Hashtable<String, Integer>();

	private EmojiDownEntry downEntry ;

	/**
	 * Built with ten threads in the constructor.
	 */
	private ExecutorService threadPool = null;

	/**
	 * Null until setCacheFileDir runs, so that call must come before loadImage or getBitmapCache,
	 * which read it.
	 */
	private File cacheFileDir;

	public static final int CONN_TIMEOUT = 20 * 1000;

	public static final int CONN_READ_TIMEOUT = 10 * 1000;

	public ImageDownLoader(Context context) {

		threadPool = Executors.newFixedThreadPool(10);

	}

	/**
	 * Resolves or creates the cache directory through Utils.createFileDir and keeps it for later
	 * loads and lookups.
	 */
	public void setCacheFileDir(Context context,String cachefile){
		cacheFileDir = Utils.createFileDir(context, cachefile);
	}

	/**
	 * Puts the bitmap in the memory cache only if it is non-null and the key is not already
	 * cached, so an existing entry is never replaced.
	 */
	private void addLruCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			BQMMBitmapCache.getInstance().put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return BQMMBitmapCache.getInstance().get(key);
	}

	/**
	 * loadImage calls onprogress after each download attempt, whether it succeeded or not;
	 * ImageHandler also forwards handler messages to it.
	 */
	public interface AsyncImageLoaderListener {

		public void onImageLoader(Bitmap bitmap);

		public void onprogress();
	}

	/**
	 * 加载单个图片
	 *
	 */
	public void loadImage(final String url,final int width,final int height, final int index, 
							final String indextag,
							final String guid,final AsyncImageLoaderListener listener) {

		// Runs on a pool thread and calls onprogress even when the download failed.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {

				//检查缓存文件夹大小上限，超出则删除

				long cacheFileSize = Utils.getFileSize(cacheFileDir);
				
				// Once the directory passes the limit, its files are deleted and the whole retry
				// table is cleared, so other queued URLs lose their entries and get no retries.
				if (cacheFileSize > DIR_CACHE_LIMIT) {
					Log.i(ImageDownLoader_Log, cacheFileDir + " size has exceed limit." + cacheFileSize);
					Utils.delFile(cacheFileDir, false);
					taskCollection.clear();
				}
				String urlKey = "";
				// Index 0 always maps to one fixed file name; otherwise indextag "1" gives a PNG
				// thumbnail named from the guid and "2" gives a GIF image.
				if(index == 0){
					urlKey = "title_keyboard_icon.png";
				}else if(indextag.equals("1")){
					urlKey = "THUMB"+guid+".png";
				}else if(indextag.equals("2")){
					urlKey = "IMAGE"+guid+".gif";
				}
				 downloadImage(url,width,height,cacheFileDir,urlKey);
				
			    listener.onprogress();
			}
		};

		// Seeds the retry counter before the task can run, because downloadImage only retries URLs
		// that are present in the table.
		taskCollection.put(url, 0);
		threadPool.execute(runnable);

	}

	/**
	 * 下载表情目录表情
	 * @param callback
	 * @param kjdb
	 */
	public void downloadFace(final BQMMSdk.IFetchEmojisByCodeListCallback callback, final KJDB kjdb,
			final List<Map<String,Object>> callbackmaps,List<String> codelist,final File cacheFileDir){

		// Queues one download per code, matching each code to the first map whose "the_emoji" has
		// that emoji code; a code with no match ends the loop, so later codes are never queued.
		for(int i=0;i<codelist.size();i++){
			//每个code的下载

			int position = -1;
			for(int j=0;j<callbackmaps.size();j++){
				if(((Emoji)callbackmaps.get(j).get("the_emoji")).getEmoCode().equals(codelist.get(i))){
					position = j;
					break;
				}
			}
			if(position < 0){
				return;
			}
			final Emoji itemEmoji = (Emoji)callbackmaps.get(position).get("the_emoji");

			final Runnable runnable = new Runnable(){

				@Override
				public void run() {
					String urlkey = "";
					int findposition = -1;
					// A main image URL ending in ".png" is stored as THUMB<guid>.png and anything
					// else as IMAGE<guid>.gif.
					if(itemEmoji.getMainImage().endsWith(".png")){
						urlkey = "THUMB"+itemEmoji.getGuid()+".png";
					}else{
						urlkey = "IMAGE"+itemEmoji.getGuid()+".gif";
					}

					Boolean downloaded = downloadImage(itemEmoji.getMainImage(),0,0,cacheFileDir,urlkey);

					// Finds the entry again by emoji code on the worker thread, since the map list
					// is shared with the other workers.
					for(int j=0;j<callbackmaps.size();j++){

						if(callbackmaps.get(j).get("the_emoji") instanceof Emoji
								&&((Emoji)callbackmaps.get(j).get("the_emoji")).getEmoCode().equals(itemEmoji.getEmoCode())){
							findposition = j;
							break;
						}
					}
					if(downloaded){
						itemEmoji.setPathofImage(new StringBuilder(cacheFileDir.getAbsolutePath())
													.append(File.separator).append(urlkey).toString());
						// escape quotes so the guid cannot break out of the SQL literal
						List<Emoji> emojis = kjdb.findAllByWhere(Emoji.class,
								"guid='"+String.valueOf(itemEmoji.getGuid()).replace("'", "''")+"'");
						// An existing row with the same guid keeps its database id and is updated;
						// if no row exists, the emoji is saved as a new one.
						if(emojis != null && emojis.size() > 0){
							itemEmoji.setId(emojis.get(0).getId());
							kjdb.update(itemEmoji);
							callbackmaps.get(findposition).put("the_emoji", itemEmoji);
							callbackmaps.get(findposition).put("the_position", -1);
						}else{
							kjdb.save(itemEmoji);
							callbackmaps.get(findposition).put("the_position", -1);
						}
					}else{
						callbackmaps.get(findposition).put("the_emoji", itemEmoji);
						callbackmaps.get(findposition).put("the_position", -1);
					}

					// Every map needs an Integer under "the_position", and entries outside
					// codelist must already hold -1, or the callback is never reached.
					List<Emoji> callbackemojis = new ArrayList<Emoji>();
					for(int i=0;i<callbackmaps.size();i++){
						if(((Integer)callbackmaps.get(i).get("the_position")) == -1){
							callbackemojis.add((Emoji)callbackmaps.get(i).get("the_emoji"));
						}
					}

					// Fires only once every entry is marked, for example 3 of 3 maps at -1.
					if(callbackemojis.size() == callbackmaps.size()){
						callback.onSuccess(callbackemojis);
					}

				}

			};
			taskCollection.put(itemEmoji.getMainImage(), 0);
			threadPool.execute(runnable);
		}
	}
	/**
	 * 下载表情目录表情
	 * @param callback
	 * @param kjdb
	 */
	public void downloadFace(final BQMMSdk.IFetchEmojiByCodeCallback callback, final KJDB kjdb,
			final List<Map<String,Object>> callbackmaps,List<String> codelist,final File cacheFileDir){

		// Same flow as the list variant, except that the callback receives one Emoji.
		for(int i=0;i<codelist.size();i++){
			//每个code的下载

			int position = -1;
			for(int j=0;j<callbackmaps.size();j++){
				if(((Emoji)callbackmaps.get(j).get("the_emoji")).getEmoCode().equals(codelist.get(i))){
					position = j;
					break;
				}
			}
			if(position < 0){
				return;
			}
			final Emoji itemEmoji = (Emoji)callbackmaps.get(position).get("the_emoji");

			final Runnable runnable = new Runnable(){

				@Override
				public void run() {
					String urlkey = "";
					int findposition = -1;
					if(itemEmoji.getMainImage().endsWith(".png")){
						urlkey = "THUMB"+itemEmoji.getGuid()+".png";
					}else{
						urlkey = "IMAGE"+itemEmoji.getGuid()+".gif";
					}

					Boolean downloaded = downloadImage(itemEmoji.getMainImage(),0,0,cacheFileDir,urlkey);

					for(int j=0;j<callbackmaps.size();j++){

						if(((Emoji)callbackmaps.get(j).get("the_emoji")).getEmoCode().equals(itemEmoji.getEmoCode())){
							findposition = j;
							break;
						}

					}
					if(downloaded){
						itemEmoji.setPathofImage(new StringBuilder(cacheFileDir.getAbsolutePath())
													.append(File.separator).append(urlkey).toString());
						// escape quotes so the guid cannot break out of the SQL literal
						List<Emoji> emojis = kjdb.findAllByWhere(Emoji.class,
								"guid='"+String.valueOf(itemEmoji.getGuid()).replace("'", "''")+"'");
						if(emojis != null && emojis.size() > 0){
							itemEmoji.setId(emojis.get(0).getId());
							kjdb.update(itemEmoji);
							callbackmaps.get(findposition).put("the_emoji", itemEmoji);
							callbackmaps.get(findposition).put("the_position", -1);
						}else{
							kjdb.save(itemEmoji);
							callbackmaps.get(findposition).put("the_position", -1);
						}
					}else{
						callbackmaps.get(findposition).put("the_emoji", itemEmoji);
						callbackmaps.get(findposition).put("the_position", -1);
					}

					List<Emoji> callbackemojis = new ArrayList<Emoji>();
					for(int i=0;i<callbackmaps.size();i++){
						if(((Integer)callbackmaps.get(i).get("the_position")) == -1){
							callbackemojis.add((Emoji)callbackmaps.get(i).get("the_emoji"));
						}
					}

					if(callbackemojis.size() == callbackmaps.size()){
						// Passes on the emoji from the first map in list order, which is not
						// necessarily the code just downloaded.
						callback.onSuccess(callbackemojis.get(0));
					}

				}

			};
			taskCollection.put(itemEmoji.getMainImage(), 0);
			threadPool.execute(runnable);
		}
	}
	/**
	 * A Handler that turns any message it receives into an onprogress call on the listener.
	 */
	static class ImageHandler extends Handler {

		private AsyncImageLoaderListener listener;

		public ImageHandler(AsyncImageLoaderListener listener) {
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			listener.onprogress();

		}

	}

	public Bitmap getBitmapCache(String url){

		// url is the cached file's name or path, as the downloaders write it.
		String urlKey = new File(url).getName();

		if (getBitmapFromMemCache(url) != null) {
			return getBitmapFromMemCache(url);
		} else if (Utils.isFileExists(cacheFileDir, urlKey)
				&& Utils.getFileSize(new File(cacheFileDir, urlKey)) > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFileDir.getPath() + File.separator + urlKey);
			addLruCache(url,bitmap);
			return bitmap;
		}

		return null;

	}

	/**
	 * 根据文件链接下载单个图片
	 *
	 * @param url
	 * @param dirpath
	 * @param filename
	 */
	private boolean downloadImage(String url, int width,int height, File dirpath,
			String filename) {
		// Returns true only when the response was 200 and the written file is complete. Failures
		// are retried by recursion while the URL's counter stays below IMAGE_DOWNLOAD_FAIL_TIMES,
		// and width and height are only passed along to those calls.
		Boolean downloaded = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File file = new File(dirpath, filename);
		try {
			// The URL string is passed through StringUtils.decodestr before it is parsed.
			URL imageUrl = new URL(StringUtils.decodestr(url));
			conn = (HttpURLConnection) imageUrl.openConnection();

			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(CONN_READ_TIMEOUT);

			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");

			int statusCode = conn.getResponseCode();
			// Returns -1 when the server sends no Content-Length.
			int contentLength = conn.getContentLength();

			if (statusCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				// FileOutputStream truncates any earlier file, so the file length afterwards
				// equals the bytes written by this attempt.
				os = new FileOutputStream(file);
				byte[] buffer = new byte[1024 * 4];
				int length = -1;
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				// For example, 5120 bytes written against a Content-Length of 5120 counts as
				// complete.
				final int filelen = (int) file.length();
				// The download counts as complete when the bytes written equal the announced length,
				// or when none was announced and the stream ended. Otherwise the entry stays in the
				// table and the check after finally retries it.
				if(contentLength < 0 || filelen == contentLength){
					taskCollection.remove(url);
					downloaded = true;
				}

			}
		} catch (Exception ex) {
			KJLoger.debug("download fail --"+url);
			// An exception is retried right here; the inner call's result is returned after the
			// finally block closes this attempt's streams and connection.
			if (taskCollection.get(url) != null) {
				int times = taskCollection.get(url);
				if (times < IMAGE_DOWNLOAD_FAIL_TIMES) {
					KJLoger.debug(ImageDownLoader_Log,
							"Re-download " + url + ":" + times);
					taskCollection.put(url, ++times);
					return downloadImage(url, width, height, dirpath, filename);
				}
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// a successful download removes the task, so only unfinished ones are retried
		if (taskCollection.get(url) != null) {
			int times = taskCollection.get(url);
			if (times < IMAGE_DOWNLOAD_FAIL_TIMES) {
				KJLoger.debug(ImageDownLoader_Log,
						"Re-download " + url + ":" + times);
				taskCollection.put(url, ++times);
				return downloadImage(url, width, height, dirpath, filename);
			}
		}

		return downloaded;
	}

	

	/**
	 * 取消所有下载任务
	 *
	 */
	public synchronized void cancelTasks() {
		// shutdownNow interrupts running downloads and discards the queued ones; the synchronized
		// modifier keeps two callers from shutting down the same pool.
		if (threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}
	}
	/**
	 * Returns the live table rather than a copy, so changes made by callers affect retry
	 * decisions.
	 */
	public Hashtable<String, Integer> getTaskCollection(){
		return taskCollection;
	}
	public EmojiDownEntry getDownEntry() {
		return downEntry;
	}

	public void setDownEntry(EmojiDownEntry downEntry) {
		this.downEntry = downEntry;
	}

}
