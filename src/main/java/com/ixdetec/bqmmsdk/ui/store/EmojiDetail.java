/*
 * Shows the detail screen for one emoji: its image as a PNG through Glide or a GIF through
 * GifMovieView, and, when the owning package is known, the package cover, name and a download
 * button. initData reads the Emoji from the intent. initWidget looks the package up in the local
 * database by guid, or else asks the server, whose reply fills mpackage and mEmoticionPackage and
 * redraws the screen. A download click fetches the package's emoticon list and then queues a
 * download entry. A watcher, attached from onResume to onPause, moves the button through its
 * progress and done states for the matching package guid.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreDetail;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.utils.EmojiDownChange;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownWatcher;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.EmoticionPackageApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiDetail extends KJActivity {

	private LinearLayout mbacklayout;
	private ImageView msettingimg;
	private TextView mtitlename;

	private ImageView mpackageimg;
	private TextView memojiname;
	private GifMovieView mgifview;
	private ImageView mpngview;

	/**
	 * Package shown on the screen, taken from the local database or built from the server reply;
	 * while it is null, updateUI hides the cover, name and button.
	 */
	private EmojiPackage mpackage;
	/**
	 * Assigned only in the success path of queryPackageInfoByGuid; the watcher ignores every event
	 * while it is null.
	 */
	private EmoticionPackage mEmoticionPackage;
	private Emoji memoji;
	/**
	 * Filled by queryPackageEmojisDetail before downloadpackage runs, because its size sets the
	 * download's total step count.
	 */
	private List<Emoticion> mEmoticions = new ArrayList<Emoticion>();

	private AnimDownloadProgressButton download_btn;

	private View root;

	/**
	 * Created in initData and used by initWidget for the guid lookup, so initData must run first.
	 */
	KJDB kjdb;

	@Override
	public void setRootView() {
		root = CodeXml_StoreDetail.createSingleEmojiDetail(this);
		setContentView(root);
	}

	@Override
	public void initData() {
		kjdb = KJDB.create(aty);
		// initWidget and updateUI dereference memoji with no null check, so the intent must carry
		// this extra.
		memoji = (Emoji) getIntent().getSerializableExtra("Emoji_Detail");
		super.initData();
	}

	private EmojiDownWatcher detail_Watcher = new EmojiDownWatcher() {

		private float fraction;

		public void notifyUpdate(EmojiDownEntry data) {
			if (mEmoticionPackage == null) {
				return;
			}
			// Events for other packages pass through untouched; only the package on this screen
			// changes the button.
			if (data.getEmoticionPackage().getGuid()
					.equals(mEmoticionPackage.getGuid())) {
				if (data.status.equals(EmojiDownEntry.DownLoadStatus.downloading)) {
					download_btn.setEnabled(false);
					download_btn.setState(1);
					// Percent shown is progress over total_size, times 100, rounded;
					// downloadpackage sets total_size to two steps per emoticon plus one.
					fraction = data.getProgress()
							/ data.getTotal_size();
					download_btn.setProgressText("下载中",
							Math.round(fraction * 100));
					download_btn.setTextCoverColor(Color.WHITE);
				} else if (data.status
						.equals(EmojiDownEntry.DownLoadStatus.done)) {
					fraction = 0;
					download_btn.setProgressText("下载完成", 0);
					download_btn.setCurrentText("已下载");
					download_btn.setTextCoverColor(0xffbcbcbc);
					download_btn.setState(0);
					download_btn.setEnabled(false);
					// Marks the in-memory package as downloaded so that later reads of this object
					// see the finished state.
					mEmoticionPackage.setDownstate("1");
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// The watcher is attached only while the activity is in the foreground; onPause detaches
		// the same instance.
		EmojiDownloadManager.getInstance().addObserver(detail_Watcher);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EmojiDownloadManager.getInstance().removeObserver(detail_Watcher);
	}

	// Fetches the package info from the server when it is not in the local database
	private void queryPackageInfoByGuid(String guid) {
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		EmoticionPackageApiHandler packageApi = (EmoticionPackageApiHandler) sdk
				.getApiHandler(EmoticionPackageApiHandler.class.getName());
		packageApi.getPackageDetail(guid,
				MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
				MMSDKManager.getAppUid(),
				new ResultCallback<EmoticionPackage>() {
					@Override
					public void onSuccess(
							ApiResponseObject<EmoticionPackage> result) {
						// Only a zero error code with a non-null EmoticionPackage fills the
						// fields; anything else just logs and the package views stay hidden.
						if (result.getErrorCode() == 0) {
							if (result.getData() != null
									&& result.getData() instanceof EmoticionPackage) {
								mEmoticionPackage = result.getData();
								mpackage = new EmojiPackage();
								mpackage.setAuthor(result.getData().getAuthor());
								mpackage.setBanner(result.getData().getBanner());
								mpackage.setChatIcon(result.getData()
										.getChatIcon());
								mpackage.setCopyright(result.getData().getCopyright());
								mpackage.setCover(result.getData().getCover());
								mpackage.setName(result.getData().getName());
								mpackage.setGuid(result.getData().getGuid());
								// Passes false because a package missing from the local database
								// counts as not yet downloaded, so the button offers a download.
								updateUI(false);
							}
						} else {
							KJLoger.debug("errorcode="
									+ result.getErrorCode()
									+ "when getPackageEmoticion");
						}
					}

					// Network errors are ignored, leaving the screen as the first updateUI call
					// drew it.
					@Override
					public void onError(Throwable t) {

					};
				});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The root view's tag maps view names to ids; every lookup below, including the nested
		// title bar map, goes through such a tag.
		@SuppressWarnings("unchecked")
		Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();

		View titleview = findViewById(viewhandle.get("list_title"));

		@SuppressWarnings("unchecked")
		Map<String, Integer> titleviewhandle = (Map<String, Integer>) titleview
				.getTag();
		mbacklayout = (LinearLayout) root.findViewById(titleviewhandle
				.get("title_leftbtn"));
		mbacklayout.setClickable(true);
		msettingimg = (ImageView) root.findViewById(titleviewhandle
				.get("title_addimg"));
		mtitlename = (TextView) root
				.findViewById(titleviewhandle.get("title_tev"));

		mpackageimg = (ImageView) root.findViewById(viewhandle.get("emoji_detail_packageimg"));
		memojiname = (TextView) root.findViewById(viewhandle.get("emoji_detail_name"));
		mgifview = (GifMovieView) root.findViewById(viewhandle.get("emoji_detail_gif"));
		mpngview = (ImageView) root.findViewById(viewhandle.get("emoji_detail_png"));
		download_btn = (AnimDownloadProgressButton) root
				.findViewById(viewhandle.get("emoji_detail_btn"));

		mbacklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// With no package id, mpackage stays null and updateUI shows only the emoji image.
		if (memoji.getPackageId() != null) {
			List<EmojiPackage> packages = kjdb.findAllByWhere(
					EmojiPackage.class, "guid='" + memoji.getPackageId().replace("'", "''") + "'");
			if (packages.size() <= 0) {
				// The server query is asynchronous, so updateUI below first draws with mpackage
				// null and the callback redraws later.
				queryPackageInfoByGuid(memoji.getPackageId());
			} else {
				mpackage = packages.get(0);
			}
		}

		// True here means a package found in the local database is shown as already downloaded.
		updateUI(true);

	}

	private void updateUI(boolean isHadDown) {
		File file = new File(memoji.getPathofImage());
		if (mpackage != null) {
			mpackageimg.setVisibility(View.VISIBLE);
			memojiname.setVisibility(View.VISIBLE);
			download_btn.setVisibility(View.VISIBLE);
			// When the package is not downloaded, the stored per-guid state decides between an
			// in-progress button and a clickable download button.
			if (!isHadDown) {
				String downstate = PreferenceHelper.readString(this,
						EmojiDownloadManager.PACKAGEDOWNSTATE, mEmoticionPackage.getGuid());
				if (downstate != null && downstate.equals(EmojiDownloadManager.DOWN_STATE_LOADING)) {
					download_btn.setEnabled(false);
					download_btn.setState(1);
					download_btn.setTextCoverColor(0xffbcbcbc);
					download_btn.setCurrentText("下载中");
				} else {
					download_btn.setCurrentText("下载");
					download_btn.setClickable(true);
					download_btn.setEnabled(true);
					download_btn.setTextCoverColor(0xff36cab6);
					download_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A null or empty guid leaves the click without effect, so the button
							// stays enabled.
							if (mpackage.getGuid() != null
									&& !mpackage.getGuid().equals("")) {
								queryPackageEmojisDetail(mpackage.getGuid());
								// Disabling the button at once blocks repeat clicks until the
								// download callback either starts the download or restores the
								// button.
								download_btn.setState(1);
								download_btn.setProgressText("下载", 0);
								download_btn.setEnabled(false);
							}
						}
					});
				}
			} else {
				download_btn.setEnabled(false);
				download_btn.setState(0);
				download_btn.setCurrentText("已下载");
				download_btn.setTextCoverColor(0xffbcbcbc);
			}
			Glide.with(aty)
					.load(mpackage.getCover())
					.placeholder(
							MResource.getIdByName(aty, "drawable",
									"bqmm_pic_bg")).into(mpackageimg);
			memojiname.setText(mpackage.getName());
			// The main image's file extension picks the view; an extension other than .png or .gif
			// leaves both image views untouched.
			if (memoji.getMainImage().endsWith(".png")) {
				mpngview.setVisibility(View.VISIBLE);
				mgifview.setVisibility(View.GONE);
				// A local copy at the image path wins over the remote address decoded from the
				// main image.
				if (file.exists()) {
					Glide.with(aty).load(memoji.getPathofImage()).into(mpngview);
				} else {
					Glide.with(aty)
							.load(StringUtils.decodestr(memoji.getMainImage()))
							.into(mpngview);
				}
			} else if (memoji.getMainImage().endsWith(".gif")) {
				// With an empty local path, this branch sets neither GIF view nor visibility.
				if (!memoji.getPathofImage().equals("")) {
					mpngview.setVisibility(View.GONE);
					mgifview.setVisibility(View.VISIBLE);
					if (file.exists()) {
						mgifview.setMovieResourceByUri(memoji.getPathofImage());
					} else {
						mgifview.setResource(StringUtils.decodestr(memoji
								.getMainImage()));
					}
				}
			}

		} else {
			mpackageimg.setVisibility(View.GONE);
			memojiname.setVisibility(View.GONE);
			download_btn.setVisibility(View.INVISIBLE);
			if (memoji.getMainImage().endsWith(".png")) {
				mpngview.setVisibility(View.VISIBLE);
				mgifview.setVisibility(View.GONE);
				// Same rule as above: the local file if it exists, else the decoded main image
				// address.
				Glide.with(aty).load(file.exists() ? memoji.getPathofImage()
						: StringUtils.decodestr(memoji.getMainImage())).into(mpngview);
			} else if (memoji.getMainImage().endsWith(".gif")) {
				mpngview.setVisibility(View.GONE);
				mgifview.setVisibility(View.VISIBLE);
				// Without a package, GIFs always load from the decoded main image address, even if
				// a local copy exists.
				mgifview.setResource(StringUtils.decodestr(memoji
						.getMainImage()));
			}
		}

	}

	private void downloadpackage() {
		EmojiDownEntry downentry = new EmojiDownEntry();
		downentry.setEmoticionPackage(mEmoticionPackage);
		downentry.setName(mEmoticionPackage.getName());
		downentry.setProgress(0);
		// Two steps per emoticon plus one; for example, 12 emoticons give a total of 25.
		downentry.setTotal_size(mEmoticions.size() * 2 + 1);
		downentry.status = EmojiDownEntry.DownLoadStatus.downloading;
		downentry.setIsDefaultPackage("1");
		EmojiDownloadManager.getInstance().add(aty, downentry);
		// Posting the first downloading status lets listeners of EmojiDownChange show progress
		// before the manager reports any.
		EmojiDownChange.getInstance().postStatus(downentry);
	}

	private void queryPackageEmojisDetail(String guid) {
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		EmoticionPackageApiHandler packageApi = (EmoticionPackageApiHandler) sdk
				.getApiHandler(EmoticionPackageApiHandler.class.getName());
		packageApi.getPackageEmoticion(guid,
				MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
				MMSDKManager.getAppUid(),
				new ResultCallback<EmoticionPackage>() {
					@Override
					public void onSuccess(
							ApiResponseObject<EmoticionPackage> result) {
						if (result.getErrorCode() == 0) {
							// mEmoticions must be set before downloadpackage, which reads its size
							// for the total and attaches the list to the package.
							mEmoticions = result.getData().getEmoticions();
							mEmoticionPackage.setEmoticions(mEmoticions);
							downloadpackage();
							if (mpackage.getGuid() != null
									&& !mpackage.getGuid().equals("")) {
								// The download event is reported to the SDK callback only for a
								// non-empty guid.
								MMSDKManager.onPackageCallback(
										mpackage.getGuid(), "download");
							}
						} else {
							KJLoger.debug("errorcode="
									+ result.getErrorCode()
									+ "when getPackageEmoticion");
							// On a server error the button goes back to the idle look of
							// updateUI's download state, so the user can retry.
							download_btn.setState(0);
							download_btn.setTextCoverColor(0xff36cab6);
							download_btn.setCurrentText("下载");
							download_btn.setEnabled(true);
						}
					}

					@Override
					public void onError(Throwable t) {
						KJLoger.debug("there are a error when getPackageEmoticion");
						// A failed request restores the same retryable download button as a
						// non-zero error code does.
						download_btn.setState(0);
						download_btn.setTextCoverColor(0xff36cab6);
						download_btn.setCurrentText("下载");
						download_btn.setEnabled(true);
					}
				});
	}
}
