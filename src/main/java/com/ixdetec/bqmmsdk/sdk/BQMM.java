/*
 * Keeps one shared instance that sets up the emoji SDK, keeps its package list in step with the
 * server, and connects the host's keyboard, edit view and send button. initConfig stores the
 * context and settings, requests the package list, merges it with locally stored packages, and
 * queues downloads for any that are missing; download events then update the shared list in
 * BQMMConstant and save the package order. initConfig also starts a Timer that uploads stored
 * analytics events. load must run after initConfig and after setKeyboard and setSendButton. It
 * binds keyboard selections to the edit view, and the send button to the message parser and the
 * send listener. The fetch*ByCodeList methods turn emoji codes into Emoji objects by checking a
 * memory map, then the local database, then the server, and finally EmojiFetcher.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.baseframe.utils.SystemTool;
import com.ixdetec.bqmmsdk.DefaultMessageParser;
import com.ixdetec.bqmmsdk.IMessageParser;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.c.DownloadManager;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmsdk.resourceutil.StringsProvider;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsFacade;
import com.ixdetec.bqmmsdk.task.BQMMPopupViewTask;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiKeyboardListener;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.utils.EmojiFetcher;
import com.ixdetec.bqmmsdk.utils.Utils;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.request.service.EmoticonService;
import com.ixdetec.sop.api.request.service.PackageService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class BQMM {

	/**
	 * Created lazily by getInstance, together with the shared thread pool.
	 */
	private static BQMM instance = null;

	/**
	 * Static, so the static isManualClearBQMMEditView can read it; when true, the send button
	 * leaves the text in the edit view after sending.
	 */
	private static boolean manualClearEditView = false;

	/**
	 * Views are held weakly so the SDK does not keep them alive; each getter returns null once the
	 * view has been collected.
	 */
	private WeakReference<BQMMKeyboard> keyboardRef;

	private WeakReference<BQMMEditView> editViewRef;

	private WeakReference<Bqmm_SendButton> sendButtonRef;

	/**
	 * Null until load or setMessageParser assigns it; getMessageParser covers the null case.
	 */
	private IMessageParser messageParser;

	/**
	 * When null, a send click parses the text but delivers nothing and reports no usage.
	 */
	private IBqmmSendMessageListener sendMsgListener;

	// 公共线程池
	private static ExecutorService commonThreadPool;

	/**
	 * Set by initConfig or setApplicationContext. The broadcast manager, preference writes, event
	 * reports and the emoji cache directory all read it, so it must be set before load or any
	 * fetch.
	 */
	private Context appContext;

	// 定时上报间隔（毫秒）
	private int refreshInterval = 2 * 60 * 1000;
	/**
	 * Each initConfig replaces it and destory cancels it; tasks run on the Timer's own thread.
	 */
	private Timer refreshTimer;

	// 区域常量
	public static class REGION_CONSTANTS {
		public static final String CHINA = "+86";
		public static final String OTHERS = "-1";
	}

	// 语言常量
	public static class LANGUAGE_CONSTANTS {
		public static final String CH = "Chinese";
		public static final String EN = "English";
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one instance and one ten-thread
	 * pool.
	 */
	public static synchronized BQMM getInstance() {
		if (null == instance) {
			instance = new BQMM();
			commonThreadPool = Executors.newFixedThreadPool(10);
		}
		return instance;
	}

	public ExecutorService getCommonThreadPool() {
		return commonThreadPool;
	}

	/**
	 * Passes an empty appUid, so SdkConfig.setAppId receives "".
	 */
	public void initConfig(Context context, String appId, String appSecret) {
		initConfig(context, appId, appSecret, "");
	}

	public Context getApplicationContext() {
		return appContext;
	}

	/** BQMMSdk.initConfig sets it, for the EmojiDao that BQMMSdk's keyboard page uses. */
	public void setApplicationContext(Context context) {
		appContext = context;
	}

	@SuppressLint("NewApi")
	public void initConfig(Context context, String appId, String appSecret, String appUid) {
		// Stored first because later steps here and the asynchronous callbacks they start, such as
		// saveEOOrder, read appContext.
		appContext = context;
		SdkConfig.init(appId, appSecret);

		// The token is the device IMEI read through SystemTool.
		SdkConfig.setToken(SystemTool.getPhoneIMEI(context));
		SdkConfig.setPlatformVersion(SystemTool.getSystemVersion());
		// The app user id goes into the app-id slot; setAppUserID writes the same field later.
		SdkConfig.setAppId(appUid);
		SdkConfig.setUserId("sdk-rmk-eo");
		SdkConfig.setAppSecret(appSecret);

		// 获取设备的 User-Agent
		WebView webView = new WebView(context);
		webView.layout(0, 0, 0, 0);
		String useragent = webView.getSettings().getUserAgentString();
		webView.destroy();
		SdkConfig.setSdkMode(useragent);

		// 初始化套餐下载状态
		PreferenceHelper.clean(context, EmojiDownloadManager.PACKAGEDOWNSTATE);
		// The stored download states were cleared just before this, so the asynchronous query
		// starts from a fresh state.
		queryEOCategoryDetail();

		// The listener holds this instance only weakly, so DownloadManager's listener list does
		// not keep it reachable.
		downloadListener = new DownloadEventListener(this);
		DownloadManager.getInstance().addListener(downloadListener);

		// 定时上报统计事件
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		// The first upload runs immediately, then every refreshInterval (2 minutes) on the Timer's
		// own thread. A TimerTask can be scheduled only once, so each initConfig makes a new one
		// and stops the timer of the previous call.
		refreshTimer.schedule(newRefreshTask(), 0, refreshInterval);

	}

	/**
	 * Forwards each download state change to onDownloadEvent, and drops the event if the BQMM
	 * instance has already been collected.
	 */
	private static class DownloadEventListener extends DownloadListener {

		WeakReference<BQMM> bqmmRef = null;

		DownloadEventListener(BQMM bqmm) {
			bqmmRef = new WeakReference<BQMM>(bqmm);
		}

		@Override
		public void onStateChanged(DownloadTask task) {
			BQMM bqmm = bqmmRef.get();
			if (bqmm != null) {
				bqmm.onDownloadEvent(task);
			}
		}
	}

	/**
	 * Marks loading, then asks PackageService for the package list. On code 0 it merges the server
	 * list with the packages in the local database; on any other code or an error it marks fail,
	 * and BQMMConstant.emojiPackages keeps its earlier value. In both paths the keyboard, if
	 * present, is told to re-read the load state.
	 */
	public void queryEOCategoryDetail() {
		BQMMConstant.loadStatus = BQMMConstant.LoadState.loading;
		PackageService apiRequest = (PackageService) SdkConfig.getApiClient()
				.getService(PackageService.class.getName());
		apiRequest.fetchPackageDetails(SdkConfig.getToken(), SdkConfig.getClientVersion(),
				SdkConfig.getAppId(),
				new ResultCallback<EmoticionPackage>() {

					@Override
					public void onSuccess(
							ApiResponseObject<EmoticionPackage> response) {
						if (response.getErrorCode() == 0) {
							List<EmoticionPackage> resultList = response
									.getDataList();
							List<EmojiPackage> emojiPackages = new EmojiDao()
									.getAllEmojiPackages();
							// Runs before the status becomes success, so the keyboard finds the
							// new list when it reacts to that status.
							initEmojiPackages(resultList, emojiPackages);
							BQMMConstant.loadStatus = BQMMConstant.LoadState.success;
						} else {
							BQMMConstant.loadStatus = BQMMConstant.LoadState.fail;
							KJLoger.debug("errorcode ="
									+ response.getErrorCode()
									+ " when getRecommendDetailOfEO");
						}

						// Runs after the status is final, so updateByEOQueryState sees success or
						// fail, never loading.
						if (getKeyboard() != null) {
							getKeyboard().updateByEOQueryState();
						}
					}

					@Override
					public void onError(Throwable throwable) {
						BQMMConstant.loadStatus = BQMMConstant.LoadState.fail;
						KJLoger.debug("onError when getRecommendDetailOfEO");

						if (getKeyboard() != null) {
							getKeyboard().updateByEOQueryState();
						}
					}
				});
	}

	/**
	 * Set by initConfig; destory removes it from DownloadManager.
	 */
	private DownloadEventListener downloadListener;

	/**
	 * Finds the package in BQMMConstant.emojiPackages whose guid matches the task's package. DONE
	 * replaces that entry with the task's package, sets downstate "1" and refreshes the keyboard
	 * tab at the same index. FAIL sets downstate "3". Both count as finished, and when the count
	 * reaches pendingDownloadCount the order is saved. Example: three packages with two missing
	 * locally gives pending 2; one DONE makes finished 1, a later FAIL makes it 2, and the order
	 * is saved. DOWNLOADING returns without any change.
	 */
	private void onDownloadEvent(DownloadTask task) {
		if (BQMMConstant.emojiPackages == null) {
			return;
		}

		// The unbraced loop body is the if alone; entries are compared with equals, so every
		// listed package needs a non-null guid.
		for (int i = 0; i < BQMMConstant.emojiPackages.size(); i++)
			if (BQMMConstant.emojiPackages
					.get(i)
					.getGuid()
					.equals(task.getEmojiPackage()
					.getGuid())) {
				if (task.state.equals(task.state.DONE)) {

					BQMMConstant.emojiPackages.set(i, task.getEmojiPackage());
					BQMMConstant.emojiPackages.get(i).setDownstate("1");
					if (getKeyboard() != null) {
						// Passes i as the tab index, which relies on the keyboard tabs being in
						// the same order as BQMMConstant.emojiPackages.
						getKeyboard().refreshTabIcon(i, task
								.getEmojiPackage().getPathofchatIcon());
					}

					// 所有套餐下载结束后保存顺序
					finishedDownloadCount++;
					// Saves only when the two counts are exactly equal. Both counts are reset only
					// by initEmojiPackages, so a further event after they meet pushes finished
					// past pending and does not save again.
					if (finishedDownloadCount == pendingDownloadCount
							&& packageOrder != null && packageOrder.length() > 0) {
						saveEOOrder(packageOrder);
					}
					return;

				} else if (task.state.equals(task.state.FAIL)) {

					BQMMConstant.emojiPackages.get(i).setDownstate("3");

					// 下载失败也计入，所有套餐下载结束后保存顺序
					finishedDownloadCount++;
					if (finishedDownloadCount == pendingDownloadCount
							&& packageOrder != null && packageOrder.length() > 0) {
						saveEOOrder(packageOrder);
					}
					return;

				} else if (task.state.equals(task.state.DOWNLOADING)) {
					return;
				}
			}

	}

	/**
	 * Writes the guids as a JSON array string, for example ["g1","g2"], under file
	 * "key_eo_order_file" and key "key_eo_order"; appContext must be set.
	 */
	private void saveEOOrder(JSONArray packageOrder) {
		// 保存套餐顺序（JSONArray 格式）
		PreferenceHelper.write(getApplicationContext(), "key_eo_order_file", "key_eo_order", packageOrder.toString());
	}

	/**
	 * Copies the server model field by field into the local bean. is_emoji is always set to true,
	 * whatever the server sent.
	 */
	private EmojiPackage toEmojiPackage(EmoticionPackage respkg) {
		EmojiPackage pkg = new EmojiPackage();
		pkg.setAuthor(respkg.getAuthor());
		pkg.setBanner(respkg.getBanner());
		pkg.setChatIcon(respkg.getChatIcon());
		pkg.setCopyright(respkg.getCopyright());
		pkg.setCover(respkg.getCover());
		pkg.setCreatetime(respkg.getCreatetime());
		pkg.setDisplayOrder(respkg.getDisplayOrder());
		pkg.setGuid(respkg.getGuid());
		pkg.setEmoticions(respkg.getEmoticions());
		pkg.setIntro(respkg.getIntro());
		pkg.setIs_emoji(true);
		pkg.setName(respkg.getName());
		pkg.setUpdatetime(respkg.getUpdatetime());
		pkg.setType(respkg.getType());
		pkg.setDownstate(respkg.getDownstate());
		pkg.setDownloadpro(respkg.getDownloadpro());
		pkg.setPromotion(respkg.getPromotion());
		pkg.setRecommend_pic(respkg.getRecommend_pic());
		pkg.setPreload(respkg.getPreload());
		pkg.setRestrict_region(respkg.getRestrict_region());
		return pkg;
	}

	/**
	 * Server-order guids from the latest initEmojiPackages, saved again once every pending
	 * download has finished.
	 */
	private JSONArray packageOrder;

	/**
	 * Number of packages that had no local copy and were queued for download by the latest
	 * initEmojiPackages.
	 */
	private int pendingDownloadCount;

	/**
	 * DONE and FAIL events counted since the latest initEmojiPackages.
	 */
	private int finishedDownloadCount;

	/**
	 * Rebuilds BQMMConstant.emojiPackages in server order, resets both counters, and records each
	 * guid in packageOrder. A package with the same guid in the local list replaces the converted
	 * one; any other package is counted as pending, marked "2" and queued. Example: server [A,B,C]
	 * with local [B] gives the list [A',B(local),C'], pending 2, downloads for A and C, and order
	 * ["A","B","C"].
	 */
	private void initEmojiPackages(List<EmoticionPackage> resultList, List<EmojiPackage> emojiPackages) {
		boolean noDownloadCache;
		packageOrder = new JSONArray();
		BQMMConstant.emojiPackages = new ArrayList<>();
		pendingDownloadCount = 0;
		finishedDownloadCount = 0;
		for (int j = 0; j < resultList.size(); j++) {
			BQMMConstant.emojiPackages.add(toEmojiPackage(resultList.get(j)));

		}
		for (int i = 0; i < BQMMConstant.emojiPackages.size(); i++) {
			// Reset for each server package; it stays true only if no local package shares its
			// guid.
			noDownloadCache = true;
			packageOrder.put(BQMMConstant.emojiPackages.get(i).getGuid());
			for (int j = 0; j < emojiPackages.size(); j++) {
				EmojiPackage localPkg = emojiPackages.get(j);
				if (BQMMConstant.emojiPackages.get(i).getGuid()
						.equals(localPkg.getGuid())) {
					// The local object is used as it is, so its stored download state and fields
					// win over the server copy.
					BQMMConstant.emojiPackages.set(i, emojiPackages.get(j));
					noDownloadCache = false;
					break;
				}
			}
			if (noDownloadCache) {
				// Counted before the download is queued, so pendingDownloadCount already includes
				// this package when its events arrive.
				pendingDownloadCount++;
				BQMMConstant.emojiPackages.get(i).setDownstate("2");
				startDownload(BQMMConstant.emojiPackages.get(i));
			}
		}
		// Saved at once, even when nothing needs downloading; with pending at 0, onDownloadEvent
		// never saves again.
		saveEOOrder(packageOrder);
	}

	/**
	 * Builds a task at progress 0 of a maximum of 1.0 in DOWNLOADING state, queues it with
	 * DownloadManager, then shows a notification for it.
	 */
	private void startDownload(EmojiPackage emojiPackage) {
		DownloadTask task = new DownloadTask();
		task.setEmojiPackage(emojiPackage);
		task.setName(emojiPackage.getName());
		task.setProgress(0.0F);
		task.state = DownloadTask.DownloadState.DOWNLOADING;
		task.setMaxProgress(1.0F);
		DownloadManager.getInstance().enqueue(task);
		DownloadNotifier.getInstance().showNotification(task);
	}

	// ########################################################
	// 设置区域

	public void setRegion(String region) {
		// The region string goes to SdkConfig.setChannel unchanged, with no check against
		// REGION_CONSTANTS.
		SdkConfig.setChannel(region);
	}

	// ########################################################
	// 设置语言

	public void setLanguage(String language) {
		// The language is set before loadStrings so the strings reload for the new language.
		SdkConfig.setLanguage(language);
		StringsProvider.loadStrings();
	}

	// ########################################################
	// 设置 App 用户 ID

	public void setAppUserID(String appuserid) {
		// Overwrites the value that initConfig set from appUid.
		SdkConfig.setAppId(appuserid);
	}

	/***************************************************************************
	 * 设置输入框的发送方式：true 为 IM 方式，false 为 CM 方式
	 **************************************************************************/
	public void setBQMMEditType(boolean isIMType) {
		// sdkMode decides which emoji list a send click parses against: "bqmm_im" uses
		// getEmojiOnly, and any other value uses getAllEmojis.
		if (isIMType) {
			BQMMConstant.sdkMode = "bqmm_im";
		} else {
			BQMMConstant.sdkMode = "bqmm_cm";
		}
	}

	/**
	 * Writes the same static field as setBQMMEditType, with the same values.
	 */
	public void setBQMMSDKMode(boolean isIMType) {
		if (isIMType) {
			BQMMConstant.sdkMode = "bqmm_im";
		} else {
			BQMMConstant.sdkMode = "bqmm_cm";
		}

	}

	// 定时任务
	private TimerTask newRefreshTask() {
		return new TimerTask() {
			@Override
			public void run() {
				uploadEvents();
			}
		};
	}

	/**
	 * Reads every stored event on the Timer thread and uploads nothing when the result is null or
	 * empty. The success callback deletes exactly the list that was read and sent.
	 */
	private void uploadEvents() {
		final EmojiDao emojiDao = new EmojiDao();
		final List events = emojiDao.getAllEvents();
		if (events != null && events.size() > 0) {
			SdkConfig.reportEvents(appContext, events,
					new ResultCallback<String>() {

						@Override
						public void onSuccess(ApiResponseObject<String> response) {
							if (response.getErrorCode() == 0) {
								KJLoger.debug("BQMMSDK onEventUpload success");
								// Stored events are deleted only after the server
								// returns code 0. On any failure nothing here changes them, and
								// the next tick tries again.
								emojiDao.deleteEvents(events);

							} else {
								KJLoger.debug("BQMMSDK onEventUpload fail");
							}
						}

						@Override
						public void onError(Throwable throwable) {
							KJLoger.debug("BQMMSDK onEventUpload fail");
						}
					});
		}
	}

	// ##############################################################
	// 本地广播接收器

	private IntentFilter receiverFilter;

	private NotificationReceiver notificationReceiver;

	private LocalBroadcastManager localBroadcastManager;

	private class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Dereferences keyboardRef and sendButtonRef directly, so setKeyboard and setSendButton must
	 * first be called with non-null values; views already collected are skipped. Registering the
	 * receiver needs appContext from initConfig.
	 */
	public void load() {
		BQMMKeyboard keyboard = keyboardRef.get();
		Bqmm_SendButton sendButton = sendButtonRef.get();

		if (keyboard != null) {
			bindKeyboard(keyboard);
		}
		if (sendButton != null) {
			bindSendButton(sendButton);
		}

		// 初始化广播消息接收器
		registerNotificationReceiver();

		// Only fills the gap, so a parser set through setMessageParser before load is kept.
		if (messageParser == null) {
			messageParser = new DefaultMessageParser();
		}
	}

	/**
	 * Initialises the keyboard, then routes its events to the edit view. The edit view is looked
	 * up at each event, so a later setEditView takes effect without binding again.
	 */
	private void bindKeyboard(BQMMKeyboard keyboard) {

		keyboard.initKeyboard();

		keyboard.setKeyBoardListener(new EmojiKeyboardListener() {

			@Override
			public void onEmojiSelected(Emoji emoji) {
				BQMMEditView editView = getEditView();
				if (null != editView) {
					editView.addEmoji(emoji);
				}
			}

			@Override
			public void onDismiss() {
				BQMMEditView editView = getEditView();
				if (null != editView) {
					// Dismissing removes one character from the edit view through a simulated
					// delete key.
					deleteLastChar(editView);
				}
			}
		});

	}

	/**
	 * Sends only an ACTION_DOWN DEL event flagged as coming from the soft keyboard, so the
	 * EditText handles it like a backspace at the cursor.
	 */
	private void deleteLastChar(EditText editview) {
		if (editview == null) {
			return;
		}
		// 模拟软键盘的删除键
		editview.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}

	/**
	 * The click reads the edit view's text, picks the emoji list by sdkMode, parses it into text
	 * and Emoji parts, and passes them to sendMixedMessage. It then clears the view unless manual
	 * clearing is on, and logs a send-button event. Nothing happens, not even the analytics event,
	 * when the edit view is missing or the text is empty.
	 */
	private void bindSendButton(Bqmm_SendButton sendButton) {

		sendButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				BQMMEditView editView = getEditView();
				if (null != editView) {
					String text = editView.getText().toString();
					if (text.isEmpty()) {
						return;
					}

					// ############################################################
					// 解析发送信息

					List<Emoji> emojiList;
					if (BQMMConstant.sdkMode.equals("bqmm_im")) {
						emojiList = new EmojiDao().getEmojiOnly();
					} else {
						emojiList = new EmojiDao().getAllEmojis();
					}
					sendMixedMessage(BQMMMessageHelper.parseMixedMsg(text,
							emojiList));

					// 发送后是否清空编辑框
					if (!isManualClearBQMMEditView()) {
						editView.setText("");
						// The emoji list is cleared together with the text so that both stay in
						// step.
						editView.getmEmojilist().clear();
					}

					// 统计
					AnalyticsFacade.onEventWithoutParam(appContext, AnalyticsFacade.EventType.clickSendButton.toString());
				}
			}

		});

	}

	public void setIsManualClearBQMMEditView(boolean isManualClearBQMMEditView) {
		manualClearEditView = isManualClearBQMMEditView;
	}

	public static boolean isManualClearBQMMEditView() {
		return manualClearEditView;
	}

	/**
	 * Does the same two clearing steps as after a send, and does nothing when no edit view is set.
	 */
	public void clearBQMMEditView() {
		BQMMEditView editView = getEditView();
		if (null != editView) {
			editView.setText("");
			editView.getmEmojilist().clear();
		}
	}

	private void sendMixedMessage(List<Object> msgs) {
		// Without a listener, nothing is sent and no usage is reported. containsEmoji is passed on
		// as true when at least one part of the message is an Emoji.
		if (sendMsgListener != null) {
			boolean containsEmoji = false;
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i) instanceof Emoji) {
					containsEmoji = true;
					break;
				}
			}
			sendMsgListener.onSendMixedMessage(msgs, containsEmoji);

			// report emoji usage
			List<Emoticion> emojis = new ArrayList<>();
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i) instanceof Emoji) {
					Emoji sentEmoji = (Emoji) msgs.get(i);
					Emoticion emoji = new Emoticion();
					emoji.setGuid(sentEmoji.getGuid());
					emoji.setEmoCode(sentEmoji.getEmoCode());
					emoji.setEmoText(sentEmoji.getEmoText());
					emoji.setPackage_id(sentEmoji.getPackageId());
					emojis.add(emoji);
				}
			}
			// Called even when the message has no emoji, in which case the list is empty. Each
			// Emoji part adds one entry, so sending the same emoji twice reports it twice.
			SdkConfig.reportEmojiUsage(appContext, "send", emojis);
		}
	}

	/**
	 * The receiver is unregistered, the keyboard is destroyed, the download listener is removed
	 * and the event timer is stopped until the next initConfig. The instance itself remains the
	 * singleton.
	 */
	public void destory() {
		unregisterNotificationReceiver();

		BQMMKeyboard keyboard = getKeyboard();
		if (keyboard != null) {
			keyboard.destory();
		}
		if (downloadListener != null) {
			DownloadManager.getInstance().removeListener(downloadListener);
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	/**
	 * Each call builds a new filter and receiver for PACKAGECHANGE_NOTIFICATION; through
	 * LocalBroadcastManager only broadcasts from the same process reach it.
	 */
	private void registerNotificationReceiver() {
		receiverFilter = new IntentFilter();
		receiverFilter
				.addAction(MMSDKManager.PACKAGECHANGE_NOTIFICATION);

		notificationReceiver = new NotificationReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
		localBroadcastManager.registerReceiver(notificationReceiver,
				receiverFilter);
	}

	/**
	 * Guarded, so calling destory before load skips this step.
	 */
	private void unregisterNotificationReceiver() {
		if (localBroadcastManager != null && notificationReceiver != null) {
			localBroadcastManager.unregisterReceiver(notificationReceiver);
		}
	}

	/**
	 * 解析发送内容
	 */
	@SuppressLint("NewApi")
	public List<Object> parseMsg(String msg) {
		// An empty message returns null rather than an empty list, and a null message throws. The
		// text is parsed against all emojis whatever sdkMode is, unlike the send button.
		if (msg.isEmpty()) {
			return null;
		}

		List<Emoji> emojiList = new EmojiDao().getAllEmojis();

		return getMessageParser().parse(msg, emojiList);
	}

	// 完成长按了某表情的popupwindow的展示
	public void startEmojiPopupView(final BQMMPopupViewTask popupTask) {

		// Each call starts a new plain thread, not the common pool.
		new Thread(popupTask).start();

	}

	/**
	 * Builds a popup task with the emoji text and anchor view, then runs it on a new thread; a
	 * null emoText throws at toString.
	 */
	public void startShortcutPopupWindow(Context context,
			String emoText, View anchor) {
		BQMMPopupViewTask popupTask = BQMMPopupViewTask
				.create(context);
		popupTask.setEmojiEmoText(emoText.toString());
		popupTask.setPopupViewAnchor(anchor);
		new Thread(popupTask).start();
	}

	// ####################################################
	// 根据输入的 code 列表获取对应的 emoji 列表，用于消息显示

	public void fetchEmojisByCodeList(final Context context,
			List<String> code_list, final IFetchEmojisByCodeListCallback callback) {
		// Each code is looked up first in the quickEmojis map, then in the database, where the
		// first match is used. Found codes become entries with "the_position" -1; unknown codes
		// keep the code string and their list index. Example: codes [a,b,c] with a cached, b in
		// the database and c unknown give [(Ea,-1),(Eb,-1),("c",2)], and only c goes to the
		// server.
		final EmojiDao emojiDAO = new EmojiDao();
		// An empty code list returns without invoking callback.
		if (code_list.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}

		boolean isAllInDBByCodeToDownload = true;
		List<Map<String, Object>> data_to_fetch = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < code_list.size(); i++) {
			Map<String, Object> entry = new HashMap<String, Object>();
			// Callers can fill this map through getmQuickEmojis to avoid a database query.
			Emoji emoji = getmQuickEmojis().get(code_list.get(i));
			if (emoji != null) {
				entry.put("the_emoji", emoji);
				entry.put("the_position", -1);
				data_to_fetch.add(entry);
			} else {
				List<Emoji> emojis = emojiDAO.getEmojisByCode(code_list.get(i));
				if (emojis.size() > 0) {
					entry.put("the_emoji", emojis.get(0));
					entry.put("the_position", -1);
					data_to_fetch.add(entry);
				} else {
					entry.put("the_emoji", code_list.get(i));
					entry.put("the_position", i);
					data_to_fetch.add(entry);
					isAllInDBByCodeToDownload = false;
				}
			}
		}

		// When every code resolved locally, callback runs synchronously on the caller's thread,
		// with the emojis in code-list order.
		if (isAllInDBByCodeToDownload) {
			List<Emoji> emojis_inlist = new ArrayList<Emoji>();
			for (int i = 0; i < data_to_fetch.size(); i++) {
				emojis_inlist
						.add((Emoji) data_to_fetch.get(i).get("the_emoji"));
			}
			Log.e("-----inDBALL-----", "1111");
			callback.onSuccess(emojis_inlist);
		} else {
			requestEmojiDetails(emojiDAO, data_to_fetch, callback);
		}

	}

	/**
	 * Gathers the codes of entries still unresolved, in list order, and sends them to
	 * EmoticonService. Success goes to handleEmojiDetailsResponse with this same list, which that
	 * method then shrinks; failure goes to callback.onError.
	 */
	private void requestEmojiDetails(final EmojiDao emojiDAO,
			final List<Map<String, Object>> data_to_fetch,
			final IFetchEmojisByCodeListCallback callback) {
		final List<String> code_list_touseintheRes = new ArrayList<String>();
		for (int possub = 0; possub < data_to_fetch.size(); possub++) {
			if ((Integer) (data_to_fetch.get(possub).get("the_position")) != -1) {
				code_list_touseintheRes.add((String) (data_to_fetch.get(possub)
						.get("the_emoji")));
			}
		}
		EmoticonService apiRequest = (EmoticonService) SdkConfig.getApiClient()
				.getService(EmoticonService.class.getName());
		apiRequest.fetchEmoticonsByCodes(appContext, code_list_touseintheRes,
				SdkConfig.getToken(), SdkConfig.getClientVersion(),
				SdkConfig.getAppId(), new ResultCallback<Emoticion>() {

					@Override
					public void onSuccess(ApiResponseObject<Emoticion> response) {
						handleEmojiDetailsResponse(response, emojiDAO,
								data_to_fetch, code_list_touseintheRes, callback);
					}

					@Override
					public void onError(Throwable throwable) {
						callback.onError(throwable);
					}
				});
	}


	/**
	 * Works in three stages: fill data_to_fetch from the response, remove the codes whose entries
	 * are resolved from requestedCodes, then hand any codes left to EmojiFetcher or call back with
	 * the resolved emojis. A non-zero code calls onSuccess(null) instead of onError.
	 */
	protected void handleEmojiDetailsResponse(ApiResponseObject<Emoticion> response,
											  EmojiDao emojiDAO, List<Map<String, Object>> data_to_fetch, List<String> requestedCodes, IFetchEmojisByCodeListCallback callback) {
		if (response.getErrorCode() == 0) {

			List<Emoticion> res_emoji_list = response.getDataList();
			if (res_emoji_list != null && res_emoji_list.size() > 0) {

				for (int resindex = 0; resindex < res_emoji_list.size(); resindex++) {
					// A guid that is null, the literal text "null", or at most one character long
					// counts as not found. The code is then taken from
					// requestedCodes at the same index as the response entry, so
					// the response is expected to list entries in the same order as the requested
					// codes.
					if (res_emoji_list.get(resindex).getGuid() == null
							|| res_emoji_list.get(resindex).getGuid()
							.equals("null")
							|| res_emoji_list.get(resindex).getGuid()
							.length() <= 1) {

						// A placeholder holding only the code marks the entry resolved (-1), so
						// that code is not passed to EmojiFetcher.
						Emoji emoji_nullguid = new Emoji();
						emoji_nullguid.setEmoCode(requestedCodes
								.get(resindex));
						for (int possub = 0; possub < data_to_fetch.size(); possub++) {
							if (data_to_fetch.get(possub).get("the_emoji") instanceof String) {
								if (((String) (data_to_fetch.get(possub)
										.get("the_emoji")))
										.equals(requestedCodes
												.get(resindex))) {
									if ((Integer) (data_to_fetch.get(possub)
											.get("the_position")) != -1) {
										data_to_fetch.get(possub)
												.put("the_emoji",
														emoji_nullguid);
										data_to_fetch.get(possub)
												.put("the_position",
														-1);

										break;
									}

								}
							}
						}

					} else {
						// A full Emoji replaces the first String entry with the same code, but
						// "the_position" keeps its index, so stage two leaves this code in
						// requestedCodes for EmojiFetcher.
						Emoji emoji = new Emoji();
						emoji.setGuid(res_emoji_list.get(resindex).getGuid());
						emoji.setEmoCode(res_emoji_list.get(resindex).getEmoCode());
						emoji.setEmoText(res_emoji_list.get(resindex).getEmoText());
						emoji.setMainImage(res_emoji_list.get(resindex)
								.getMainImage());
						emoji.setThumbail(res_emoji_list.get(resindex).getThumbail());
						if (res_emoji_list.get(resindex).getPackage_id() != null) {
							emoji.setPackageId(res_emoji_list.get(resindex)
									.getPackage_id());
						}
						emoji.setIsEmoji(res_emoji_list.get(resindex).getIsEmoji());

						for (int possub = 0; possub < data_to_fetch.size(); possub++) {
							if (data_to_fetch.get(possub).get("the_emoji") instanceof String) {
								if (((String) (data_to_fetch.get(possub)
										.get("the_emoji")))
										.equals(res_emoji_list.get(resindex)
												.getEmoCode())) {
									data_to_fetch.get(possub).put("the_emoji",
											emoji);

									break;
								}
							}
						}

					}
				}

				// Removes each code that has a resolved Emoji entry with the same code, and steps
				// j back so the next code, now shifted into slot j, is still checked. Example:
				// [c,d] where c got a placeholder and d a full Emoji leaves [d].
				for (int j = 0; j < requestedCodes.size(); j++) {
					for (int possub = 0; possub < data_to_fetch.size(); possub++) {
						if ((Integer) (data_to_fetch.get(possub)
								.get("the_position")) == -1) {
							if (requestedCodes.get(j).equals(
									((Emoji) (data_to_fetch.get(possub)
											.get("the_emoji"))).getEmoCode())) {
								// 去掉已得到表情的 code，剩下的交给 EmojiFetcher
								requestedCodes.remove(j);
								j--;
								break;
							}
						}
					}
				}

				// Any codes left go to EmojiFetcher with the cache directory files/emojis_cache;
				// from here EmojiFetcher decides whether the callback runs.
				if (requestedCodes.size() > 0) {
					EmojiFetcher emojiFetcher = new EmojiFetcher(appContext);
					File cache = Utils.createFileDir(appContext,
							appContext.getFilesDir() + File.separator
									+ "emojis_cache");
					emojiFetcher.fetch(callback, emojiDAO, data_to_fetch,
							requestedCodes, cache);
				} else {

					// Only resolved entries are collected, in the original order of the codes.
					List<Emoji> emojis_inlist = new ArrayList<Emoji>();

					for (int sub = 0; sub < data_to_fetch.size(); sub++) {
						if ((Integer) (data_to_fetch.get(sub)
								.get("the_position")) == -1) {
							emojis_inlist.add((Emoji) data_to_fetch.get(
									sub).get("the_emoji"));
						}

					}

					callback.onSuccess(emojis_inlist);
				}

			} else {
				// An empty or null data list with code 0 ends here, and callback is not invoked.
				KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");
			}
		} else {
			// Callers must handle a null list here on a non-zero response code.
			callback.onSuccess(null);
			KJLoger.debug("errorcode= " + response.getErrorCode()
					+ "when getEmojiDetailByCodeStr");
		}
	}

	// 获取大表情

	public void fetchBigEmojiByCodeList(final Context context,
			List<String> code_list, final IFetchEmojisByCodeListCallback callback) {
		// Unlike the other two fetch methods, this one skips the quickEmojis map and checks only
		// the database; unresolved codes go to the big-emoji endpoint.
		final EmojiDao emojiDAO = new EmojiDao();
		// An empty list returns without calling the callback.
		if (code_list.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}

		boolean isAllInDBByCodeToDownload = true;
		List<Map<String, Object>> data_to_fetch = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < code_list.size(); i++) {
			List<Emoji> emojis = emojiDAO.getEmojisByCode(code_list.get(i));
			Map<String, Object> entry = new HashMap<String, Object>();
			if (emojis.size() > 0) {
				entry.put("the_emoji", emojis.get(0));
				entry.put("the_position", -1);
				data_to_fetch.add(entry);
			} else {
				entry.put("the_emoji", code_list.get(i));
				entry.put("the_position", i);
				data_to_fetch.add(entry);
				isAllInDBByCodeToDownload = false;
			}
		}

		if (isAllInDBByCodeToDownload) {
			List<Emoji> emojis_inlist = new ArrayList<Emoji>();
			for (int i = 0; i < data_to_fetch.size(); i++) {
				emojis_inlist
						.add((Emoji) data_to_fetch.get(i).get("the_emoji"));
			}
			callback.onSuccess(emojis_inlist);
		} else {
			requestEmojiDetailsByType(emojiDAO, data_to_fetch, callback,true);
		}

	}

	// 获取小表情

	public void fetchSmallEmojiByCodeList(final Context context,
			List<String> code_list, final IFetchEmojisByCodeListCallback callback) {
		// Uses the same map-then-database lookup as fetchEmojisByCodeList, but unresolved codes go
		// to the small-emoji endpoint.
		final EmojiDao emojiDAO = new EmojiDao();
		if (code_list.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}

		boolean isAllInDBByCodeToDownload = true;
		List<Map<String, Object>> data_to_fetch = new ArrayList<Map<String, Object>>();
		Log.e("----获取小表情start---",
				SystemTool.format("HH:mm:ss SSS"));
		for (int i = 0; i < code_list.size(); i++) {
			Map<String, Object> entry = new HashMap<String, Object>();
			Emoji emoji = getmQuickEmojis().get(code_list.get(i));
			if (emoji != null) {
				entry.put("the_emoji", emoji);
				entry.put("the_position", -1);
				data_to_fetch.add(entry);
			} else {
				Log.e("----查询数据库---",
						SystemTool.format("HH:mm:ss SSS"));
				List<Emoji> emojis = emojiDAO.getEmojisByCode(code_list.get(i));
				if (emojis.size() > 0) {
					entry.put("the_emoji", emojis.get(0));
					entry.put("the_position", -1);
					data_to_fetch.add(entry);
				} else {
					entry.put("the_emoji", code_list.get(i));
					entry.put("the_position", i);
					data_to_fetch.add(entry);
					isAllInDBByCodeToDownload = false;
				}
			}
		}
		Log.e("----获取小表情end---",
				SystemTool.format("HH:mm:ss SSS"));
		if (isAllInDBByCodeToDownload) {
			List<Emoji> emojis_inlist = new ArrayList<Emoji>();
			for (int i = 0; i < data_to_fetch.size(); i++) {
				emojis_inlist
						.add((Emoji) data_to_fetch.get(i).get("the_emoji"));
			}
			callback.onSuccess(emojis_inlist);
		} else {
			requestEmojiDetailsByType(emojiDAO, data_to_fetch, callback,false);
		}

	}

	// 按大/小表情类型请求表情详情
	private void requestEmojiDetailsByType(final EmojiDao emojiDAO,
										   final List<Map<String, Object>> data_to_fetch,
										   final IFetchEmojisByCodeListCallback callback, final boolean isBig) {
		// Works like requestEmojiDetails, except that isBig chooses the endpoint and is passed on
		// to the handler.
		final List<String> code_list_touseintheRes = new ArrayList<String>();
		for (int possub = 0; possub < data_to_fetch.size(); possub++) {
			if ((Integer) (data_to_fetch.get(possub).get("the_position")) != -1) {
				code_list_touseintheRes.add((String) (data_to_fetch.get(possub)
						.get("the_emoji")));
			}
		}
		EmoticonService apiRequest = (EmoticonService) SdkConfig.getApiClient()
				.getService(EmoticonService.class.getName());
		// 大表情接口
		if (isBig) {
			apiRequest.fetchBigEmoticonsByCodes(appContext, code_list_touseintheRes,
					SdkConfig.getToken(), SdkConfig.getClientVersion(),
					SdkConfig.getAppId(), new ResultCallback<Emoticion>() {

						@Override
						public void onSuccess(ApiResponseObject<Emoticion> response) {
							handleEmojiDetailsResponseByType(response, emojiDAO,
									data_to_fetch, code_list_touseintheRes,
									callback, isBig);
						}

						@Override
						public void onError(Throwable throwable) {
							callback.onError(throwable);
						}
					});
		} else {
			apiRequest.fetchSmallEmoticonsByCodes(appContext, code_list_touseintheRes,
					SdkConfig.getToken(), SdkConfig.getClientVersion(),
					SdkConfig.getAppId(), new ResultCallback<Emoticion>() {

						@Override
						public void onSuccess(ApiResponseObject<Emoticion> response) {
							handleEmojiDetailsResponseByType(response, emojiDAO,
									data_to_fetch, code_list_touseintheRes,
									callback, isBig);
						}

						@Override
						public void onError(Throwable throwable) {
							callback.onError(throwable);
						}
					});
		}
	}

	/**
	 * Follows the same stages as handleEmojiDetailsResponse, but isEmoji comes from the requested
	 * type instead of the server, and any codes left go to fetchByType.
	 */
	private void handleEmojiDetailsResponseByType(ApiResponseObject<Emoticion> response,
											EmojiDao emojiDAO, List<Map<String, Object>> data_to_fetch,
											List<String> requestedCodes,
											IFetchEmojisByCodeListCallback callback, boolean isBig) {
		if (response.getErrorCode() == 0) {

			List<Emoticion> res_emoji_list = response.getDataList();
			if (res_emoji_list != null && res_emoji_list.size() > 0) {

				for (int resindex = 0; resindex < res_emoji_list.size(); resindex++) {
					if (res_emoji_list.get(resindex).getGuid() == null
							|| res_emoji_list.get(resindex).getGuid()
							.equals("null")
							|| res_emoji_list.get(resindex).getGuid()
							.length() <= 1) {

						Emoji emoji_nullguid = new Emoji();
						emoji_nullguid.setEmoCode(requestedCodes
								.get(resindex));
						for (int possub = 0; possub < data_to_fetch.size(); possub++) {
							if (data_to_fetch.get(possub).get("the_emoji") instanceof String) {
								if (((String) (data_to_fetch.get(possub)
										.get("the_emoji")))
										.equals(requestedCodes
												.get(resindex))) {
									if ((Integer) (data_to_fetch.get(possub)
											.get("the_position")) != -1) {
										data_to_fetch.get(possub)
												.put("the_emoji",
														emoji_nullguid);
										data_to_fetch.get(possub)
												.put("the_position",
														-1);

										break;
									}

								}
							}
						}

					} else {
						Emoji emoji = new Emoji();
						emoji.setGuid(res_emoji_list.get(resindex).getGuid());
						emoji.setEmoCode(res_emoji_list.get(resindex).getEmoCode());
						emoji.setEmoText(res_emoji_list.get(resindex).getEmoText());
						emoji.setMainImage(res_emoji_list.get(resindex)
								.getMainImage());
						emoji.setThumbail(res_emoji_list.get(resindex).getThumbail());
						if (res_emoji_list.get(resindex).getPackage_id() != null) {
							emoji.setPackageId(res_emoji_list.get(resindex)
									.getPackage_id());
						}

						// Big requests give false and small requests give true, whatever the
						// server sent.
						emoji.setIsEmoji(!isBig);

						for (int possub = 0; possub < data_to_fetch.size(); possub++) {
							if (data_to_fetch.get(possub).get("the_emoji") instanceof String) {
								if (((String) (data_to_fetch.get(possub)
										.get("the_emoji")))
										.equals(res_emoji_list.get(resindex)
												.getEmoCode())) {
									data_to_fetch.get(possub).put("the_emoji",
											emoji);

									break;
								}
							}
						}

					}
				}

				for (int j = 0; j < requestedCodes.size(); j++) {
					for (int possub = 0; possub < data_to_fetch.size(); possub++) {
						if ((Integer) (data_to_fetch.get(possub)
								.get("the_position")) == -1) {
							if (requestedCodes.get(j).equals(
									((Emoji) (data_to_fetch.get(possub)
											.get("the_emoji"))).getEmoCode())) {
								// 去掉已得到表情的 code，剩下的交给 EmojiFetcher
								requestedCodes.remove(j);
								j--;
								break;
							}
						}
					}
				}

				if (requestedCodes.size() > 0) {
					EmojiFetcher emojiFetcher = new EmojiFetcher(appContext);
					File cache = Utils.createFileDir(appContext,
							appContext.getFilesDir() + File.separator
									+ "emojis_cache");
					emojiFetcher.fetchByType(callback, emojiDAO, data_to_fetch,
							requestedCodes, cache,isBig);
				} else {

					List<Emoji> emojis_inlist = new ArrayList<Emoji>();

					for (int sub = 0; sub < data_to_fetch.size(); sub++) {
						if ((Integer) (data_to_fetch.get(sub)
								.get("the_position")) == -1) {
							emojis_inlist.add((Emoji) data_to_fetch.get(
									sub).get("the_emoji"));
						}

					}

					callback.onSuccess(emojis_inlist);
				}

			} else {
				KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");
			}
		} else {
			callback.onSuccess(null);
			KJLoger.debug("errorcode= " + response.getErrorCode()
					+ "when getEmojiDetailByCodeStr");
		}
	}

	public String getVersion() {
		return "1.0";
	}

	/**
	 * Returns null when no keyboard is set or it has been collected; every use in this class
	 * checks for that.
	 */
	public BQMMKeyboard getKeyboard() {
		return keyboardRef != null ? keyboardRef.get() : null;
	}

	/**
	 * Calls destory on the previous keyboard before replacing it, including when the same keyboard
	 * is passed again. Passing null destroys the old keyboard and clears the reference.
	 */
	public void setKeyboard(BQMMKeyboard keyboard) {
		BQMMKeyboard oldKeyboard = getKeyboard();
		if (oldKeyboard != null) {
			oldKeyboard.destory();
		}
		if (keyboard != null) {
			keyboardRef = new WeakReference<>(keyboard);
		} else {
			keyboardRef = null;
		}
	}

	public BQMMEditView getEditView() {
		return editViewRef != null ? editViewRef.get() : null;
	}

	/**
	 * The edit view is looked up at each event, so replacing it needs no rebinding; null clears
	 * it.
	 */
	public void setEditView(BQMMEditView editView) {
		if (editView != null) {
			editViewRef = new WeakReference<>(editView);
		} else {
			editViewRef = null;
		}
	}

	public Bqmm_SendButton getSendButton() {
		return sendButtonRef != null ? sendButtonRef.get() : null;
	}

	/**
	 * The click listener is attached only in load, so a button set after load has no listener
	 * until load runs again.
	 */
	public void setSendButton(Bqmm_SendButton sendButton) {
		if (sendButton != null) {
			sendButtonRef = new WeakReference<>(sendButton);
		} else {
			sendButtonRef = null;
		}
	}

	public void setMessageParser(IMessageParser messageParser) {
		this.messageParser = messageParser;
	}

	/**
	 * When no parser is set, a new DefaultMessageParser is returned on each call and is not
	 * stored.
	 */
	public IMessageParser getMessageParser() {
		if (messageParser == null) {
			return new DefaultMessageParser();
		}
		return messageParser;
	}

	public void setBqmmSendMsgListener(
			IBqmmSendMessageListener onBqmmSendMsgListener) {
		sendMsgListener = onBqmmSendMsgListener;
	}

	public IBqmmSendMessageListener getBqmmSendMsgListener() {
		return sendMsgListener;
	}

	// 缓存 emoji 以加快查找

	public Map<String, Emoji> getmQuickEmojis() {
		return quickEmojis;
	}

	private Map<String, Emoji> quickEmojis = new HashMap<String, Emoji>();

}
