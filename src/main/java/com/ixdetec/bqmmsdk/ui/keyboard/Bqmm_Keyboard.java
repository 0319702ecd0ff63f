/*
 * A chat input panel that shows emoji packages stored in the local KJDB database as tabbed pages,
 * and downloads the package of the "default" category the first time it is used. A stored
 * preference flag decides the start path: if the default package is already downloaded, the saved
 * packages are bound to the pager at once. Otherwise a category request, a package-detail request
 * and a download job run in sequence, and the registered download watcher rebinds the pager when
 * the job is done. Callers must call initkeyboard before the watcher can fire, and destory to
 * unregister it.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.adapter.FaceCategroyAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeXml_Keyboard;
import com.ixdetec.bqmmsdk.sdk.ISdkLitener;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.bqmmsdk.utils.EmojiDownChange;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownWatcher;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.widget.Bqmm_Editview;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.CategoryApiHandler;
import com.ixdetec.sop.api.sdk.impl.EmoticionPackageApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Bqmm_Keyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

	public static final int LAYOUT_TYPE_HIDE = 0;
	public static final int LAYOUT_TYPE_FACE = 1;
	public static final int LAYOUT_TYPE_MORE = 2;

	private RelativeLayout mRlFace;
	private ViewPager mPagerFaceCagetory;
	private KeyboardTabs mFaceTabs;
	private GifMovieView progressbar;
	public SoftKeyboardStateHelper mKeyboardHelper;
	private FaceCategroyAdapter adapter;
	private List<EmojiPackage> mFaceData;
	private OnKeyBoardListener listener;
	private Button mBtnShop;
	/**
	 * True when the default package is already downloaded; init sets it to false when the stored
	 * preference flag is false, and the watcher sets it back to true on done.
	 */
	private boolean isnotFrist = true;
	private Context context;
	private Bqmm_Editview medittext;
	private Bqmm_SendButton msendbtn;
	private View root;
	private ISdkLitener.IKeyBoardLitener ikeyboardlistener;
	/**
	 * True while the default-package requests or download are pending, so repeated opens start no
	 * second download.
	 */
	private boolean isDownDefaultPackage = false;
	/**
	 * The category returned for the "default" code; only its first package is requested,
	 * downloaded and matched by the watcher.
	 */
	private PackageCategory mdefaultdata;
	private List<Emoticion> mEmoticions = new ArrayList<>();
	private KJDB kjdb;

	public Bqmm_Keyboard(Context context) {
		super(context);
		init(context);
	}

	public Bqmm_Keyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Bqmm_Keyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化View和数据
	 */
	private void init(Context context) {
		this.context = context;
		// The root view's tag carries a name-to-id map that initWidget uses to find the child
		// views.
		root = CodeXml_Keyboard.createtool_box(context);
		kjdb = KJDB.create(context);
		boolean defaultDownloaded = PreferenceHelper.readBoolean(context, MMSDKManager.ISNOTFRISTFILENAME, MMSDKManager.ISNOTFRIST);
		if (!defaultDownloaded) {
			isnotFrist = false;
		}
		addView(root);

	}

	/**
	 * Once the default package is present this toggles between the emoji panel and the soft
	 * keyboard; before that it only shows the panel with its loader and starts the download if
	 * none is pending.
	 */
	public void openClick() {
		if (isnotFrist) {
			if (isShow()) {
				hideLayout();
				showKeyboard(context);
			} else {
				// A new adapter is built on every open, so the pager shows the face mode with the
				// current mFaceData and the listener reattached.
				progressbar.setVisibility(GONE);
				changeLayout(LAYOUT_TYPE_FACE);
				showLayout();
			}
		} else {
			showLayout();
			if (isDownDefaultPackage) {
				return;
			}
			// The shop stays disabled until the download finishes or fails.
			mBtnShop.setEnabled(false);
			downloaddefaultpackage();
		}
	}


	/**
	 * The flag is set right after the request goes out; every failure of the two requests and the
	 * done status reset it so a later open can retry.
	 */
	private void downloaddefaultpackage() {
		queryCategoryDefault();
		isDownDefaultPackage = true;
	}


	/** Clears the pending flag, hides the loader and enables the shop again; a later open retries. */
	private void defaultDownloadFailed() {
		isDownDefaultPackage = false;
		progressbar.setVisibility(View.GONE);
		mBtnShop.setEnabled(true);
	}

	private void queryCategoryDefault() {
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		CategoryApiHandler categoryApi = (CategoryApiHandler) sdk.getApiHandler(CategoryApiHandler.class.getName());
		categoryApi.getCategoryDetailsByCode("default", MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
				MMSDKManager.getAppUid(), new ResultCallback<PackageCategory>() {

					@Override
					public void onError(Throwable t) {
						Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
						defaultDownloadFailed();
					}

					@Override
					public void onSuccess(ApiResponseObject<PackageCategory> result) {
						// Only a zero error code with non-null data moves on to the package
						// request; every other outcome falls through to defaultDownloadFailed.
						if (result.getErrorCode() == 0) {
							mdefaultdata = result.getData();
							if (mdefaultdata != null) {
								// The first package of the category is the one treated as the
								// default package from here on.
								queryPackageDetailByID(mdefaultdata.getEmoticionPackages().get(0)
										.getGuid());
								return;
							}
						} else {
							KJLoger.debug("errorcode=" + result.getErrorCode()
									+ "when getCategoryDetailsByCode");
						}
						defaultDownloadFailed();
					}
				});
	}

	private void queryPackageDetailByID(String id) {
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		final EmoticionPackageApiHandler packageApi = (EmoticionPackageApiHandler) sdk
				.getApiHandler(EmoticionPackageApiHandler.class.getName());

		packageApi.getPackageEmoticion(id, MMSDKManager.getDeviceNo(),
				MMSDKManager.getAndroidOs(), MMSDKManager.getAppUid(),
				new ResultCallback<EmoticionPackage>() {

					@Override
					public void onError(Throwable t) {
						defaultDownloadFailed();
					}

					@Override
					public void onSuccess(ApiResponseObject<EmoticionPackage> result) {
						if (result.getErrorCode() == 0) {
							// The emoticon list is kept in mEmoticions and also attached to the
							// cached package, so startdown and the watcher share the same package
							// object.
							mEmoticions = result.getData().getEmoticions();
							mdefaultdata.getEmoticionPackages().get(0).setEmoticions(mEmoticions);
							startdown(mEmoticions);
						} else {
							KJLoger.debug("errorcode=" + result.getErrorCode()
									+ " when getPackageEmoticion");
							defaultDownloadFailed();
						}
					}
				});
	}

	private void startdown(List<Emoticion> emoticions) {
		EmoticionPackage emoticionPackage = mdefaultdata.getEmoticionPackages().get(0);
		EmojiDownEntry downentry = new EmojiDownEntry();
		downentry.setEmoticionPackage(emoticionPackage);
		downentry.setName(emoticionPackage.getName());
		downentry.getEmoticionPackage().setEmoticions(mEmoticions);
		downentry.setProgress(0);
		// For example, a package of 16 emoticons gives a total of 16 × 2 + 1 = 33 progress units.
		downentry.setTotal_size(mEmoticions.size() * 2 + 1);// 设置progress的总量：表情个数×2+1
		downentry.setIsDefaultPackage("0");
		downentry.status = EmojiDownEntry.DownLoadStatus.downloading;
		// After this point the keyboard learns about the job only through downloadWatcher
		// notifications.
		EmojiDownloadManager.getInstance().add(context, downentry);
		EmojiDownChange.getInstance().postStatus(downentry);
	}

	/**
	 * Registers the download watcher, so this must run before a default download finishes, or the
	 * done status is never seen here; destory removes the same watcher.
	 */
	public void initkeyboard(Bqmm_Editview editView, Bqmm_SendButton sendBtn) {
		this.medittext = editView;
		this.msendbtn = sendBtn;
		EmojiDownloadManager.getInstance().addObserver(downloadWatcher);

	}

	/**
	 * Widget lookup happens here, after inflation, so the views built in init can be found by id.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initData();
		initWidget();
	}

	private void initData() {
		// The context must be an Activity, since the soft-keyboard helper watches that window's
		// decor view.
		mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow()
				.getDecorView());
		mKeyboardHelper.addSoftKeyboardStateListener(this);
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("unchecked")
	private void initWidget() {
		Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();
		mBtnShop = (Button) findViewById(viewhandle.get("keyboard_checkBox"));
		progressbar = (GifMovieView) findViewById(viewhandle.get("keyboard_pro"));

		mRlFace = (RelativeLayout) findViewById(viewhandle.get("keyboard_layoutface"));
		mPagerFaceCagetory = (ViewPager) findViewById(viewhandle.get("keyboard_viewpage"));
		mFaceTabs = (KeyboardTabs) findViewById(viewhandle.get("keyboard_pagerslidint"));
		// The context must be a FragmentActivity because the adapter takes its support fragment
		// manager.
		adapter = new FaceCategroyAdapter(((FragmentActivity) getContext())
				.getSupportFragmentManager(), LAYOUT_TYPE_FACE);
		if (isnotFrist) {
			progressbar.setVisibility(View.GONE);
			List<EmojiPackage> emojipackages = kjdb.findAll(EmojiPackage.class);
			// Packages are read from KJDB and reordered by sortList before binding.
			setFaceData(sortList(emojipackages));
		}
		// The listener must exist before changeLayout runs, since that attaches it to each new
		// adapter.
		initOnKeyBoardListener();
		mBtnShop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent((Activity) getContext(), EmojiPackageList.class));
			}
		});
		if (!isnotFrist) {
			if (isDownDefaultPackage) {
				return;
			}
			mBtnShop.setEnabled(false);
			downloaddefaultpackage();
			// The loader GIF is set from assets; the progress view stays visible until the
			// download ends.
			progressbar.setMovieResourceByAssetFile("default_loading.gif");
		}
	}

	/**
	 * Keeps the first package in front and reverses the others in place, changing the caller's
	 * list: [A, B, C, D] becomes [A, D, C, B]. Lists of two or fewer come back unchanged, and null
	 * is returned for null.
	 */
	private List<EmojiPackage> sortList(List<EmojiPackage> emojipackages) {
		if (emojipackages == null) {
			return null;
		}
		if (emojipackages.size() > 2) {
			EmojiPackage defaultPackage = emojipackages.get(0);
			emojipackages.remove(0);
			Collections.reverse(emojipackages);
			emojipackages.add(0, defaultPackage);
			return emojipackages;
		} else {
			return emojipackages;
		}
	}

	private void initOnKeyBoardListener() {
		listener = new OnKeyBoardListener() {

			@Override
			public void selectedFace(Emoji content) {
				if (ikeyboardlistener != null) {
					ikeyboardlistener.sendEmoji(content);
				}
			}

			@Override
			public void selectedBackSpace() {
				backspace(medittext);
			}

			@Override
			public void selectedEmoji(Emoji content) {
				medittext.addEmoji(content);
			}
		};
		adapter.setOnOperationListener(listener);
	}

	/**
	 * Sends the edit text a single delete key-down event flagged as coming from the soft keyboard,
	 * so it deletes the same way a typed delete key would; a null edit text is ignored.
	 */
	private void backspace(EditText editText) {
		if (editText == null)
			return;
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		editText.dispatchKeyEvent(event);
	}

	private void changeLayout(int mode) {
		adapter = new FaceCategroyAdapter(((FragmentActivity) getContext())
				.getSupportFragmentManager(), mode);
		adapter.setOnOperationListener(listener);

		setFaceData(mFaceData);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	@Override
	public void onSoftKeyboardClosed() {

	}

	public void setdefaultdone() {
	}


	/**
	 * Stores the list so changeLayout can rebind it, then refreshes the adapter and ties the tabs
	 * to the pager.
	 */
	private void setFaceData(List<EmojiPackage> faceData) {
		mFaceData = faceData;
		adapter.refresh(faceData);
		mPagerFaceCagetory.setAdapter(adapter);
		mFaceTabs.setViewPager(mPagerFaceCagetory);
		mFaceTabs.setVisibility(View.VISIBLE);
	}

	public void showLayout() {
		mRlFace.setVisibility(View.VISIBLE);

	}

	/**
	 * Resizes only when the stored keyboard height exceeds 200dp. With a height of 800px at
	 * density 2, 200dp is 400px, so the panel becomes 800px tall and the pager 800 − 80 − 1 =
	 * 719px, leaving 40dp plus one pixel below it.
	 */
	protected void concreteUpdateUI() {
		if (MMSDKManager.getHeight() > DensityUtils.dip2px(context, 200)) {
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, MMSDKManager.getHeight());
			mRlFace.setLayoutParams(params1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, MMSDKManager.getHeight()
					- DensityUtils.dip2px(context, 40) - 1);
			mPagerFaceCagetory.setLayoutParams(params2);
		}

	}

	public boolean isShow() {
		return mRlFace.getVisibility() == View.VISIBLE;
	}

	public void hideLayout() {
		mRlFace.setVisibility(View.GONE);
	}

	public void hideKeyboard(Context context) {
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the input only when the input method is active and some view has focus, since
			// the window token comes from that view.
			if (imm.isActive() && activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}

		}
	}

	public static void showKeyboard(Context context) {
		final Activity activity = (Activity) context;
		if (activity != null) {
			// While no keyboard height is stored, a listener records the first nonzero height
			// reported on show or hide; once a height is stored, later reports are ignored.
			if (MMSDKManager.getHeight() == 0) {
				SoftKeyBoardListener.setListener(activity,
						new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

							@Override
							public void keyBoardShow(int height) {
								if (MMSDKManager.getHeight() != 0) {
									return;
								}
								MMSDKManager.setHeight(height);
							}

							@Override
							public void keyBoardHide(int height) {

								if (MMSDKManager.getHeight() != 0) {
									return;
								}
								MMSDKManager.setHeight(height);
							}
						});
			}

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// With a focused view the input is shown for it; otherwise the input method is
			// toggled.
			if (activity.getCurrentFocus() != null) {
				imm.showSoftInput(activity.getCurrentFocus(), 0);
			} else {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Reloads every stored package from KJDB and rebinds the pager, for callers that learn the
	 * package set changed.
	 */
	public void refreshByNotify() {
		List<EmojiPackage> emojipackages = kjdb.findAll(EmojiPackage.class);
		setFaceData(sortList(emojipackages));
	}

	public void setIKeyBoardLitener(ISdkLitener.IKeyBoardLitener ikeyboardlistener) {
		this.ikeyboardlistener = ikeyboardlistener;
	}

	public ISdkLitener.IKeyBoardLitener getIsendlistener() {
		return ikeyboardlistener;
	}

	/**
	 * Reacts only to entries whose package guid matches the first package of mdefaultdata, and
	 * does nothing before the category request has succeeded.
	 */
	private EmojiDownWatcher downloadWatcher = new EmojiDownWatcher() {

		@Override
		public void notifyUpdate(EmojiDownEntry data) {
			if (mdefaultdata == null) {
				return;
			}
			if (data.getEmoticionPackage().getGuid()
					.equals(mdefaultdata.getEmoticionPackages().get(0).getGuid())) {
				KJLoger.debug(data.status.name());
				if (data.status.equals(EmojiDownEntry.DownLoadStatus.downloading)) {
					mBtnShop.setEnabled(false);
				} else if (data.status.equals(EmojiDownEntry.DownLoadStatus.done)) {
					// Marks the package as downloaded and persists the preference flag, so the
					// next init takes the already-downloaded path.
					mdefaultdata.getEmoticionPackages().get(0).setDownstate("1");
					PreferenceHelper.write(getContext(), MMSDKManager.ISNOTFRISTFILENAME, MMSDKManager.ISNOTFRIST, true);

					List<EmojiPackage> emojipackages = kjdb.findAll(EmojiPackage.class);
					progressbar.setVisibility(GONE);
					mBtnShop.setEnabled(true);
					isnotFrist = true;
					setFaceData(sortList(emojipackages));
					// Clearing the pending flag last lets a later open start a fresh download if
					// one is ever needed again.
					isDownDefaultPackage = false;
				}
			}
		}
	};

	public void destory() {
		EmojiDownloadManager.getInstance().removeObserver(downloadWatcher);
	}
}
