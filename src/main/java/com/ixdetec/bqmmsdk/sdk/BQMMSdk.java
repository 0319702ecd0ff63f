/*
 * Central singleton that wires the emoji keyboard, edit view and send button together and forwards
 * what the user sends to the host's listener, reporting each sent emoji's usage to the server
 * through MMSDKManager. initConfig must run first: it stores the context and credentials, builds
 * the API client and records the device, OS, user and user-agent values. The host then sets the
 * three views and calls load, which links them, installs the callbacks and listens for
 * package-change broadcasts; destory undoes that. Separately, parseMsg and the fetch methods
 * resolve emoji codes, first from the local KJDB store and then from the server, saving what the
 * server returns.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.baseframe.utils.SystemTool;
import com.ixdetec.bqmmsdk.DefaultMessageParser;
import com.ixdetec.bqmmsdk.IMessageParser;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.Bqmm_Keyboard;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.utils.ImageDownLoader;
import com.ixdetec.bqmmsdk.utils.Utils;
import com.ixdetec.bqmmsdk.widget.Bqmm_Editview;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.EmoticionApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desciption SDK总控
 */
public class BQMMSdk {

	private static final String APP_URL = "https://203.0.113.10/api";
	/**
	 * Read only inside initConfig when the API client is built, so setAppUrl has to be called
	 * before initConfig to take effect.
	 */
	private String appUrl = APP_URL;
	private String appId;  //APPID
	private String appSecret; //SECRET
	/**
	 * Created lazily by getInstance; being public and non-final, it can also be replaced directly.
	 */
	public static BQMMSdk mInstance;
	private Context mcontext; 	//上下文
	private Bqmm_Keyboard mKeyboard;	//键盘
	private Bqmm_Editview mEditText;		//输入框
	private Bqmm_SendButton mSendBtn;		//发送按钮
	/**
	 * Host listener; every send callback below does nothing, not even the usage report, while this
	 * is null.
	 */
	private Bqmm_SendButton.IBqmmSendMessageListener mlistener;
	private IMessageParser messageParser;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager mLocalBroadcastManager;
	private LocalBroadcastReceiver mLocalBroadcastReceiver;
	/**
	 * Only changed by openKeyboard, closeKeyboard and setKeyboardOpen, so it tracks those calls
	 * rather than reading the keyboard itself.
	 */
	private boolean isKeyboardOpen; // 表情软键盘是否打开
	
	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized BQMMSdk getInstance(){
		if (mInstance == null) {
			mInstance = new BQMMSdk();
		}
		return mInstance;
	}
	
	/**
	 * 初始化SDK
	 * @param appId
	 * @param appSecret
	 * 
	 */
	public void initConfig(Context context, String appId, String appSecret){
		// Passes an empty user id; setAppUserID can set it later.
		this.initConfig(context, appId, appSecret,"");
	}

	/**
	 * 初始化SDK，强烈建议填写此接口
	 * 
	 * @param appId
	 * @param appSecret
	 * @param appUid	SDK开启方用户身份标识
	 */
	public void initConfig(Context context, String appId, String appSecret, String appUid){
		//sdk相关
		mcontext = context;
		// The context is kept for load, the broadcast registration, parseMsg and the usage
		// reports, so this method must run before them.
		BQMM.getInstance().setApplicationContext(context);
		this.appId = appId;
		this.appSecret = appSecret;
		// The client is built from the current appUrl and credentials; later setAppId,
		// setAppSecret or setAppUrl calls do not rebuild it. Everything that calls
		// MMSDKManager.getSdkManager depends on this step.
		MMSDKManager.doLoadSdk(appUrl, this.appId, this.appSecret);
		MMSDKManager.setDeviceNo(SystemTool.getPhoneIMEI(context));
		MMSDKManager.setAndroidOs(SystemTool.getSystemVersion());
		MMSDKManager.setAppUid(appUid);
		//获取webview的ua
		WebView view = new WebView(context);
		view.layout(0, 0, 0, 0);
		String ua = view.getSettings().getUserAgentString();
		view.destroy();
		MMSDKManager.setUserAgent(ua);
		// Clears the preferences stored under EmojiDownloadManager.PACKAGEDOWNSTATE on every
		// initialization.
		PreferenceHelper.clean(context, EmojiDownloadManager.PACKAGEDOWNSTATE);
	}
	
	/**
	 * 设置SDK开发者用户唯一标识
	 * @param appUserID
	 */
	public void setAppUserID(String appUserID){
		// Only updates MMSDKManager, whose value each later API request reads.
		MMSDKManager.setAppUid(appUserID);
	}
	
	/**
	 * 初始化SDK外观
	 */
	public void load(){
		//初始化
		mKeyboard.initkeyboard(mEditText,mSendBtn);
		//绑定
		mSendBtn.setEditView(mEditText);
		// By this point the keyboard, edit view and send button from the setters have already been
		// dereferenced, so they must be set before load; the edit view and send button also get
		// references to each other here.
		mEditText.setSendBtn(mSendBtn);
		//设置回调
		mSendBtn.setIsendlistener(getSendListener());
		mKeyboard.setIKeyBoardLitener(getKeyBoardListener());
		mEditText.setmIEditListener(getEditListener());
		// Uses the context stored by initConfig, so initConfig must come first. Calling load again
		// registers another receiver.
		registerBroadcast();		
		//初始化消息解析器
		if(messageParser == null)
			messageParser = new DefaultMessageParser();
	}
	
	/**
	 * Handles a single emoji sent from the edit view: forwards it to the host listener, clears the
	 * text, reports a "send" usage for the emoji's package and closes the edit view's popup.
	 */
	private ISdkLitener.IEditListener getEditListener() {
		return new ISdkLitener.IEditListener() {
			
			@Override
			public void sendsingleface(Emoji emoji) {
				if(mlistener!=null){
					mlistener.onSendFace(emoji);
					mEditText.setText("");
					List<Emoticion> emoticions = new ArrayList<>();
					Emoticion emoticionitem = new Emoticion();
					emoticionitem.setGuid(emoji.getGuid());
					emoticionitem.setEmoCode(emoji.getEmoCode());
					emoticionitem.setEmoText(emoji.getEmoText());
					emoticions.add(emoticionitem);
					if(emoticions != null && emoticions.size() > 0){
						MMSDKManager.onEmojiCallback(mcontext, emoji.getPackageId(), "send", emoticions);
					}
					if(mEditText != null){
						mEditText.dismisspop();
					}
				}
			}
		};
	}

	/**
	 * 表情键盘回调
	 * @return
	 */
	private ISdkLitener.IKeyBoardLitener getKeyBoardListener() {
		// Keyboard taps send the emoji straight to the host listener and report one "send" usage
		// for its package; the edit view text is left as it is.
		return new ISdkLitener.IKeyBoardLitener() {
			
			@Override
			public void sendEmoji(Emoji emoji) {
				if(mlistener!=null){
					mlistener.onSendFace(emoji);
					List<Emoticion> emoticions = new ArrayList<>();
					Emoticion emoticionitem = new Emoticion();
					emoticionitem.setGuid(emoji.getGuid());
					emoticionitem.setEmoCode(emoji.getEmoCode());
					emoticionitem.setEmoText(emoji.getEmoText());
					emoticions.add(emoticionitem);
					if(emoticions != null && emoticions.size() > 0){
						MMSDKManager.onEmojiCallback(mcontext, emoji.getPackageId(), "send", emoticions);
					}
				}
			}
		};
	}

	/**
	 * Sends the mixed content list from the send button and reports usage grouped by package, one
	 * request per package id.
	 */
	private ISdkLitener.ISendListener getSendListener() {
		return new ISdkLitener.ISendListener() {
			
			@Override
			public void send(List<Object> content) {
				if(mlistener!=null){
					mlistener.onSendEmoji(content);
					// Example: [emoji x of package P, a text item, emoji y of P, emoji z of Q]
					// gives P→[x, y] and Q→[z], so two usage requests; non-Emoji items are
					// skipped. HashMap iteration leaves the request order unspecified.
					Map<String, List<Emoticion>> packageIdEmojis = new HashMap<>();
					for(int i = 0; i < content.size(); i++){
						if(content.get(i) instanceof Emoji){
							Emoji item = (Emoji)content.get(i);
							Emoticion emoticionitem = new Emoticion();
							emoticionitem.setGuid(item.getGuid());
							emoticionitem.setEmoCode(item.getEmoCode());
							emoticionitem.setEmoText(item.getEmoText());
							List<Emoticion> tempEmojis = packageIdEmojis.get(item.getPackageId());
							if(tempEmojis == null)
								tempEmojis = new ArrayList<>();
							tempEmojis.add(emoticionitem);
							packageIdEmojis.put(item.getPackageId(), tempEmojis);
						}
					}
					for (String packageId:packageIdEmojis.keySet()) {
						MMSDKManager.onEmojiCallback(mcontext, packageId, "send", packageIdEmojis.get(packageId));
					}
				}
			}
		};
	}
	
	/**
	 * 注销广播并销毁键盘
	 */
	public void destory(){
		// Unregisters before the keyboard and views are dropped; the parser, listener and
		// configuration stay, so load can run again once new views are set.
		unRegisterBroadcast();
		if(mKeyboard!= null){
			mKeyboard.destory();
		}
		mKeyboard = null;
		mEditText = null;
		mSendBtn = null;
	}

	public Bqmm_Keyboard getKeyboard() {
		return mKeyboard;
	}
	
	public void setKeyboard(Bqmm_Keyboard keyboard){
		this.mKeyboard = keyboard;
	}

	public Bqmm_Editview getEditView() {
		return mEditText;
	}

	public void setEditView(Bqmm_Editview editView) {
		this.mEditText = editView;
	}
	
	public Bqmm_SendButton getSendButton() {
		return mSendBtn;
	}
	
	public void setSendButton(Bqmm_SendButton sendButton) {
		this.mSendBtn = sendButton;
	}
	
	/**
	 * 设置自定义消息解析器
	 * @param messageParser
	 */
	public void setMessageParser(IMessageParser messageParser) {
		this.messageParser = messageParser;
	}
	
	/**
	 * 获取消息解析器，此接口会返回开发者自定义定解析器
	 * 
	 * 如果，开发者没有定义解析器；SDK会返回SDK默认解析器
	 * @return IMessageParser
	 */
	public IMessageParser getMessageParser() {
		// Without a custom parser a new DefaultMessageParser is returned on each call and is not
		// stored.
		if(messageParser == null)
			return new DefaultMessageParser();
		return messageParser;
	}
	
	/**
	 * 注册表情包变更广播
	 */
	private void registerBroadcast() {
		// The same constant serves as the action here and as the extra key read in
		// LocalBroadcastReceiver.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
		mLocalBroadcastReceiver = new LocalBroadcastReceiver();
		// Local broadcasts stay inside the app process.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mcontext);
		mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
				mIntentFilter);
	}

	private void unRegisterBroadcast() {
		// Does nothing if load never registered a receiver.
		if (mLocalBroadcastManager != null && mLocalBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
		}
	}
	/**
	 * 根据code查询BQMM表情Emoji实体
	 */
	public interface IFetchEmojiByCodeCallback{
		public void onSuccess(Emoji emoji);
		public void onError(Throwable exception);
	}
	/**
	 * Callback for fetchEmojiByCodeList; onSuccess may get an empty list, or null when the server
	 * answers with a non-zero error code.
	 */
	public interface IFetchEmojisByCodeListCallback{
		public void onSuccess(List<Emoji> emojis);
		public void onError(Throwable exception);
	}

	
	/**
	 * Refreshes the keyboard only when the package-change extra is "1"; any other value is
	 * ignored.
	 */
	private class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MMSDKManager.PACKAGECHANGE_NOTIFICATION)) {
				String message = intent.getStringExtra(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
				if (message.equals("1")) {
					mKeyboard.refreshByNotify();
				}
			}
		}

	}
	/**
	 * 主动打开自定义键盘
	 */
	public void openKeyboard() {
		if(mKeyboard != null){
			// The flag is set only when a keyboard exists.
			mKeyboard.openClick();
			setKeyboardOpen(true);
		}
	}
	/**
	 * 关闭自定义键盘
	 */
	public void closeKeyboard() {
		mKeyboard.hideLayout();
		setKeyboardOpen(false);
	}
	/**
	 * 关闭系统默认键盘
	 */
	public void closeDefaultKeyboard() {
		if(mKeyboard != null){ 
			mKeyboard.hideKeyboard(mcontext);
		}
	}

	public void setBqmmSendMsgListener(
			Bqmm_SendButton.IBqmmSendMessageListener onBqmmSendMsgListener) {
		mlistener = onBqmmSendMsgListener;
	}
	
	public Bqmm_SendButton.IBqmmSendMessageListener getBqmmSendMsgListener() {
		return mlistener;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	
	/**
	 * 设置接口地址
	 * @param appUrl
	 */
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	/**
	 * Reads every stored Emoji row on each call and hands them with the text to the custom or
	 * default parser; an empty string returns null instead of a list.
	 */
	public List<Object> parseMsg(String codestr){
		if(codestr.isEmpty())
			return null;
		KJDB kjdb = KJDB.create(mcontext);
		List<Emoji> emojis = kjdb.findAll(Emoji.class);
		return getMessageParser().parse(codestr, emojis);
	}
	
	
	/**
	 * 根据code查询BQMM表情Emoji实体
	 * @param context:activity context
	 * @param code:emoji code
	 * @param callback:回调函数
	 */
	public void fetchEmojiByCode(final Context context, final String code, final IFetchEmojiByCodeCallback callback){
		// Looks up the code locally first; the where clause doubles each single quote, so code a'b
		// becomes emoCode='a''b'.
		final KJDB kjdb = KJDB.create(context);
		// 转义单引号，防止SQL注入
		List<Emoji> emojis = kjdb.findAllByWhere(Emoji.class, "emoCode='"+String.valueOf(code).replace("'", "''")+"'");
		// No stored match: fetch the detail from the server with the device, OS and user values
		// from MMSDKManager, which needs initConfig to have run.
		if(emojis == null || emojis.size()<=0){
			MelinkSdkManager sdk = MMSDKManager.getSdkManager();
			EmoticionApiHandler emoticionApi = (EmoticionApiHandler) sdk.getApiHandler(EmoticionApiHandler.class.getName());
			emoticionApi.getEmojiDetailByCode(code, MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
					MMSDKManager.getAppUid(), new ResultCallback<Emoticion>() {
						
						@Override
						public void onSuccess(ApiResponseObject<Emoticion> result) {
							if(result.getErrorCode()==0){
								Emoticion emoticion = result.getData();
								// A success answer without data counts as an unknown code and goes
								// to onError.
								if(emoticion == null){
									KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");
									callback.onError(new IOException("EmojiCode is worng when fetchEmojiByCode()"));
								}else{
									Emoji emoji = new Emoji();
									emoji.setGuid(emoticion.getGuid());
									emoji.setEmoCode(emoticion.getEmoCode());
									emoji.setEmoText(emoticion.getEmoText());
									emoji.setMainImage(emoticion.getMainImage());
									emoji.setThumbail(emoticion.getThumbail());
									if(emoticion.getPackage_id() != null){
										emoji.setPackageId(emoticion.getPackage_id());
									}
									// The emoji is saved before its images are handled, so later
									// lookups for this code are answered from the database.
									kjdb.save(emoji);
									List<Emoji> emojis = new ArrayList<>(); 
									emojis.add(emoji);
									ImageDownLoader loader = new ImageDownLoader(mcontext);
									List<Map<String,Object>> callbackemojimaps = new ArrayList<Map<String,Object>>();
									// Same entry shape as in fetchEmojiByCodeList, with position 0
									// because the answer has one element.
									Map<String,Object> itemmap = new HashMap<String, Object>();
									itemmap.put("the_emoji", emoji);
									itemmap.put("the_position",0);
									callbackemojimaps.add(itemmap);	
									List<String > missingCodes = new ArrayList<>();
									missingCodes.add(emoticion.getEmoCode());
									// downloadFace receives the caller's callback, so the answer
									// is delivered from there, not from this method.
									loader.downloadFace(callback,kjdb,callbackemojimaps,
											missingCodes,Utils.createFileDir(mcontext, mcontext.getFilesDir()+File.separator+"emojis_cache"));									
								}
							} else {
								KJLoger.debug("errorcode="+result.getErrorCode()+" when getEmojiDetailByCode");
								callback.onError(new IOException(result.getMessage()));
							}	
						}
						
						@Override
						public void onError(Throwable ex) {
							callback.onError(ex);
						}
					});
		}else{
			// The list is non-empty here, so the first stored row is returned synchronously.
			callback.onSuccess(emojis.size()>0?emojis.get(0):null);
		}
	}

	/**
	 * Resolves a list of codes while keeping their order. Each code becomes one map entry: a
	 * stored Emoji with the_position -1, or the raw code string with its index. Example: codes [a,
	 * b, c] with only b missing give [{Emoji a, -1}, {"b", 1}, {Emoji c, -1}]. If every code is
	 * stored the emojis are returned at once; otherwise the entries go to queryemojisbycodelist.
	 */
	public void fetchEmojiByCodeList(final Context context, final List<String> codelist, final IFetchEmojisByCodeListCallback callback){
		final KJDB kjdb = KJDB.create(context);
		//是否有表情不在本地数据库中
		boolean isnotallindb = false;
		//位置联系container
		List<Map<String,Object>> callbackemojimaps = new ArrayList<Map<String,Object>>();
		if(codelist.size() > 0){
			for(int i = 0 ; i < codelist.size(); i++){
				// 转义单引号，防止SQL注入
				List<Emoji> codeemoji = kjdb.findAllByWhere(Emoji.class,"emoCode='"+String.valueOf(codelist.get(i)).replace("'", "''")+"'");
				Map<String,Object> itemmap = new HashMap<String, Object>();
				if(codeemoji.size() > 0){
					itemmap.put("the_emoji", codeemoji.get(0));
					itemmap.put("the_position",-1);
					callbackemojimaps.add(itemmap);
				}else{
					itemmap.put("the_emoji", codelist.get(i));
					itemmap.put("the_position",i);
					callbackemojimaps.add(itemmap);	
					isnotallindb = true;
				}	
			}
			if(!isnotallindb){
				List<Emoji> callbackemojis = new ArrayList<Emoji>();
				for(int i = 0; i<callbackemojimaps.size();i++){
					callbackemojis.add((Emoji)callbackemojimaps.get(i).get("the_emoji"));
				}
				callback.onSuccess(callbackemojis);
			}else{
				queryemojisbycodelist(kjdb,callbackemojimaps,callback);
			}
		} else {
			// An empty code list yields an empty list, not an error.
			KJLoger.debug("codelist is empty");
			callback.onSuccess(new ArrayList<Emoji>());
		}
	}

	/**
	 * Fills the string entries from the server. Continuing the example, missingCodes is ["b"]; the
	 * emoticon returned for b is saved and replaces the first entry still holding "b".
	 */
	private void queryemojisbycodelist(final KJDB kjdb,final List<Map<String,Object>> callbackmaps,final IFetchEmojisByCodeListCallback callback) {
		List<String> missingCodes = new ArrayList<String>();
		for(int i = 0; i < callbackmaps.size(); i++){
			// Position -1 marks a stored emoji; every other position holds a code string.
			if((int)callbackmaps.get(i).get("the_position") != -1){
				missingCodes.add((String) callbackmaps.get(i).get("the_emoji"));
			}
		}
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		EmoticionApiHandler emoticionApi = (EmoticionApiHandler) sdk.getApiHandler(EmoticionApiHandler.class.getName());
		emoticionApi.getEmojiDetailByCodeList(mcontext, missingCodes, MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
				MMSDKManager.getAppUid(), new ResultCallback<Emoticion>() {
					
					@Override
					public void onSuccess(ApiResponseObject<Emoticion> result) {
						if(result.getErrorCode()==0){
							List<Emoticion> emoticions = result.getDataList();
							if(emoticions != null && emoticions.size() > 0){
								for(int i = 0; i < emoticions.size(); i++){
									Emoji emoji = new Emoji();
									emoji.setGuid(emoticions.get(i).getGuid());
									emoji.setEmoCode(emoticions.get(i).getEmoCode());
									emoji.setEmoText(emoticions.get(i).getEmoText());
									emoji.setMainImage(emoticions.get(i).getMainImage());
									emoji.setThumbail(emoticions.get(i).getThumbail());
									if(emoticions.get(i).getPackage_id() != null){
										emoji.setPackageId(emoticions.get(i).getPackage_id());
									}
									kjdb.save(emoji);
									// Only String entries match, and break stops after the first,
									// so a code listed twice is filled once per returned emoticon.
									for(int j = 0; j < callbackmaps.size(); j++){
										if(callbackmaps.get(j).get("the_emoji") instanceof String &&
												callbackmaps.get(j).get("the_emoji").equals(emoticions.get(i).getEmoCode())){
											callbackmaps.get(j).put("the_emoji", emoji);
											break;
										}
									}
								}
								// Codes the server does not know are left out of the answer, as EmojiDao.getEmojisByCodes does.
								for(int j = callbackmaps.size() - 1; j >= 0; j--){
									// The loop runs backwards so removals don't shift entries
									// still to be checked. The removed map's code is passed as an
									// Object, so List.remove(Object) deletes one matching code
									// from missingCodes.
									if(callbackmaps.get(j).get("the_emoji") instanceof String){
										missingCodes.remove(callbackmaps.remove(j).get("the_emoji"));
									}
								}
								ImageDownLoader loader = new ImageDownLoader(mcontext);
        						// The remaining entries and codes go to downloadFace together with
        						// the caller's callback, which is answered from there.
        						loader.downloadFace(callback,kjdb,callbackmaps,
        								missingCodes,Utils.createFileDir(mcontext, mcontext.getFilesDir()+File.separator+"emojis_cache"));	
							}else{
								KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");
								// None of the codes is known to the server: the stored ones are the answer.
								List<Emoji> callbackemojis = new ArrayList<Emoji>();
								for(int j = 0; j < callbackmaps.size(); j++){
									if(callbackmaps.get(j).get("the_emoji") instanceof Emoji){
										callbackemojis.add((Emoji) callbackmaps.get(j).get("the_emoji"));
									}
								}
								callback.onSuccess(callbackemojis);
							}
						} else {
							// A non-zero error code reports success with null, not onError.
							callback.onSuccess(null);
							KJLoger.debug("errorcode= "+result.getErrorCode()+"when getEmojiDetailByCodeStr");
						}
					}

					@Override
					public void onError(Throwable ex) {
						callback.onError(ex);
					}
				});
		
	}

	/**
	 * 表情键盘是否打开
	 * @return
	 */
	public boolean isKeyboardOpen() {
		return isKeyboardOpen;
	}

	/**
	 * 设置表情键盘是否打开标志
	 * @param isKeyboardOpen
	 */
	public void setKeyboardOpen(boolean isKeyboardOpen) {
		this.isKeyboardOpen = isKeyboardOpen;
	}
}
