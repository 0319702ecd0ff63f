package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.adapter.DetailgridAdapter;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreDetail;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.utils.EmojiDownChange;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownWatcher;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.EmojiGridView2;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.EmoticionPackageApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情商店详情页面
 */

public class EmojiPackageDetail extends KJActivity implements
		EmojiGridView2.OnCheckChangeListener {
	// 控件
	private LinearLayout mbacklayout;
	private TextView mtitlename;
	private EmojiGridView2 mgridview;
	private ImageView mtitleimg;
	private TextView mpackage_name;
	private TextView mpackage_intro;
	private TextView mcopyright;
	private AnimDownloadProgressButton detail_btndown;
	private PopupWindow popupWindow;
	private EmoticionPackage mEmoticionPackage;
	/**
	 * Stays empty until the detail query succeeds and replaces it, so the popup and
	 * downloadpackage see this empty list before then.
	 */
	private List<Emoticion> mEmoticions = new ArrayList<Emoticion>();
	private View root;

	/**
	 * 下载监听
	 */
	private EmojiDownWatcher detail_Watcher = new EmojiDownWatcher() {
		// Kept across callbacks and reset to 0 when the download is done.
		private float fraction;

		@Override
		public void notifyUpdate(EmojiDownEntry data) {
			// The manager may post entries for any package, so entries whose guid differs from
			// this screen's package are ignored.
			if (data.getEmoticionPackage().getGuid()
					.equals(mEmoticionPackage.getGuid())) {
				if (data.status.equals(EmojiDownEntry.DownLoadStatus.downloading)) {
					detail_btndown.setEnabled(false);
					detail_btndown.setState(1);
					// The ratio is multiplied by 100 and rounded to give the percentage shown on
					// the button.
					fraction = data.getProgress() / data.getTotal_size();
					detail_btndown.setProgressText("下载中",
							Math.round(fraction * 100));
					detail_btndown.setTextCoverColor(0xffffffff);
				} else if (data.status.equals(EmojiDownEntry.DownLoadStatus.done)) {
					fraction = 0;
					detail_btndown.setProgressText("下载完成", 0);
					detail_btndown.setCurrentText("已下载");
					detail_btndown.setTextCoverColor(0xffbcbcbc);
					detail_btndown.setState(0);
					detail_btndown.setEnabled(false);
					// Updates the in-memory package to the same "1" state that initWidget draws as
					// already downloaded.
					mEmoticionPackage.setDownstate("1");
				}
			}
		}
	};

	@Override
	public void setRootView() {
		root = CodeXml_StoreDetail.createEmojiDetail(this);
		setContentView(root);
	}

	@Override
	public void initData() {
		// The caller must put the package under this exact key, because every later method reads
		// it from this field.
		mEmoticionPackage = (EmoticionPackage) getIntent()
				.getSerializableExtra("EmoticionPackages");
		// 统计
		if (mEmoticionPackage.getGuid() != null
				&& !mEmoticionPackage.getGuid().equals("")) {
			// The show event is reported only for a non-empty guid, and the same guard is used for
			// the download and view events.
			MMSDKManager.onPackageCallback(mEmoticionPackage.getGuid(), "show");
		}
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and removing in onPause means progress reaches the button only while
		// the screen is in the foreground.
		EmojiDownloadManager.getInstance().addObserver(detail_Watcher);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EmojiDownloadManager.getInstance().removeObserver(detail_Watcher);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the preview popup before the activity's window goes away.
		dismisspop();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initWidget() {
		super.initWidget();
		/**
		 * 获取viewhandle 及各布局中控件 id 基本思路 先给每个控件设置tag 然后取出标题控件，获取标题中titleviewhandle
		 * matp，通过titleviewhandle 获取各标题控件的ID
		 */
		Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();
		// The title bar carries its own id map as a tag, so title widgets are looked up through a
		// second, nested map.
		View titleview = findViewById(viewhandle.get("list_title"));
		Map<String, Integer> titleviewhandle = (Map<String, Integer>) titleview
				.getTag();
		// 初始化控件
		mbacklayout = (LinearLayout) root.findViewById(titleviewhandle
				.get("title_leftbtn"));
		mbacklayout.setClickable(true);
		mtitlename = (TextView) root.findViewById(titleviewhandle
				.get("title_tev"));
		mgridview = (EmojiGridView2) root.findViewById(viewhandle
				.get("detail_gridview"));
		mtitleimg = (ImageView) root.findViewById(viewhandle
				.get("detail_titleimg"));
		mpackage_name = (TextView) root.findViewById(viewhandle
				.get("detail_package_title"));
		mpackage_intro = (TextView) root.findViewById(viewhandle
				.get("detail_introduction"));
		mcopyright = (TextView) root.findViewById(viewhandle
				.get("detail_fengge_copyright"));
		mcopyright.setText("copyright \u00a9 "
				+ mEmoticionPackage.getCopyright());
		detail_btndown = (AnimDownloadProgressButton) root.findViewById(viewhandle.get("detail_btndown"));
		detail_btndown.setClickable(true);
		// 设置监听
		mbacklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		detail_btndown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// After queuing the download, the button switches to progress state 1 at 0% and is
				// disabled, so a second tap cannot queue the package again.
				downloadpackage();// 下载入口
				detail_btndown.setState(1);
				detail_btndown.setProgressText("下载", 0);
				detail_btndown.setEnabled(false);
				// 统计
				if (mEmoticionPackage.getGuid() != null
						&& !mEmoticionPackage.getGuid().equals("")) {
					MMSDKManager.onPackageCallback(
							mEmoticionPackage.getGuid(), "download");
				}

			}
		});
		mtitlename.setText("表情MM");
		// 填充数据
		Glide.with(aty)
				.load(mEmoticionPackage.getBanner())
				.placeholder(
						MResource.getIdByName(aty, "drawable", "bqmm_pic_bg"))
				.into(mtitleimg);
		mpackage_name.setText(mEmoticionPackage.getName());
		mpackage_intro.setText(mEmoticionPackage.getIntro());

		// Downstate "0" shows an enabled download button, "1" shows a disabled downloaded label
		// and "2" shows a disabled in-progress label. Any other value leaves the button as the
		// layout built it.
		if (mEmoticionPackage.getDownstate().equals("0")) {
			detail_btndown.setState(0);
			detail_btndown.setEnabled(true);
			detail_btndown.setTextCoverColor(0xff36cab6);
			detail_btndown.setCurrentText("下载");
		} else if (mEmoticionPackage.getDownstate().equals("1")) {
			detail_btndown.setState(0);
			detail_btndown.setEnabled(false);
			detail_btndown.setTextCoverColor(0xffbcbcbc);
			detail_btndown.setCurrentText("已下载");
		} else if (mEmoticionPackage.getDownstate().equals("2")) {
			detail_btndown.setState(1);
			detail_btndown.setEnabled(false);
			detail_btndown.setTextCoverColor(0xffbcbcbc);
			detail_btndown.setCurrentText("下载中");
		}
		// 获取详情数据并填充UI
		fillUI();
	}

	/**
	 * 获取数据
	 */
	private void fillUI() {
		// 通过接口获取数据
		queryPackageDetailByID(mEmoticionPackage.getGuid());

	}

	/**
	 * 调用接口查询详情数据
	 * 
	 * @param id
	 */
	private void queryPackageDetailByID(String id) {
		MelinkSdkManager sdk = MMSDKManager.getSdkManager();
		// 初始化请求类，并获取api
		EmoticionPackageApiHandler packageApi = (EmoticionPackageApiHandler) sdk
				.getApiHandler(EmoticionPackageApiHandler.class.getName());
		// 异步调用获取表情包中的表情
		packageApi.getPackageEmoticion(id, MMSDKManager.getDeviceNo(),
				MMSDKManager.getAndroidOs(), MMSDKManager.getAppUid(),
				new ResultCallback<EmoticionPackage>() {
					// 请求成功
					@Override
					public void onSuccess(
							ApiResponseObject<EmoticionPackage> result) {
						// Error code 0 is treated as success, and only then is the grid built.
						// Other codes are only logged.
						if (result.getErrorCode() == 0) {
							mEmoticions = result.getData().getEmoticions();
							// Also stored on the package, so a download entry built later carries
							// the emoticon list.
							mEmoticionPackage.setEmoticions(mEmoticions);
							initgridview(); // 初始化列表
						} else {
							KJLoger.debug("errorcode=" + result.getErrorCode()
									+ "when getPackageEmoticion");
						}

					}

					// 请求失败
					@Override
					public void onError(Throwable t) {
						// Without the emoticons a download would store an empty package.
						Toast.makeText(aty, t.getMessage(), Toast.LENGTH_SHORT).show();
						detail_btndown.setEnabled(false);
					}
				});
	}

	private void initgridview() {
		// The adapter is built from the list just received, and this runs once for each successful
		// query.
		DetailgridAdapter myadapter = new DetailgridAdapter(mEmoticions, this);
		mgridview.setAdapter(myadapter);
		mgridview.setVisibility(View.VISIBLE);
		mgridview.setOnCheckChangeListener(this);
		mgridview.setSelector(CodeSelector.getGridItem_BGS(this));
		mgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPopUp(view, position); // 显示
				// The cell is shown as checked after the popup is opened. Returning true consumes
				// the long press, so no item click follows.
				mgridview.notifyCheckChange(position);
				return true;
			}
		});
	}

	/**
	 * Reused one-element list that carries the previewed emoticon to the view callback.
	 */
	private List<Emoticion> emojis;

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void showPopUp(View v, int position) {
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setBackground(CodeSelector.getImageFromAssetsFile("bqmm_pop_1.9.png", this));
		// Padding is 5dp on three sides and 15dp at the bottom.
		layout.setPadding(DensityUtils.dip2px(aty, 5),
				DensityUtils.dip2px(aty, 5), DensityUtils.dip2px(aty, 5),
				DensityUtils.dip2px(aty, 15));

		// Images whose name ends in ".png" load through Glide at 90dp square. Any other name goes
		// to a GifMovieView with the decoded string.
		if (mEmoticions.get(position).getMainImage().endsWith(".png")) {
			ImageView imageView = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			Glide.with(aty)
					.load(mEmoticions.get(position).getMainImage())
					.override(DensityUtils.dip2px(aty, 90),
							DensityUtils.dip2px(aty, 90)).into(imageView);
			layout.addView(imageView);
		} else {
			GifMovieView gifMovieView = new GifMovieView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			gifMovieView.setLayoutParams(params);
			gifMovieView.setResource(StringUtils.decodestr(mEmoticions.get(
					position).getMainImage()));
			layout.addView(gifMovieView);
		}
		popupWindow = new PopupWindow(layout, DensityUtils.dip2px(aty, 120),
				DensityUtils.dip2px(aty, 120));
		// Without focus, touches outside still reach the grid, so onItemTouched can move the
		// preview from cell to cell.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Columns are taken as position % 4. Column 0 aligns the popup's left edge with the cell,
		// column 3 aligns the right edges, and the others center it. The popup always sits just
		// above the cell. Example: a 360px popup over a 240px cell at x=480 in a middle column
		// gives x = 480 - (360-240)/2 = 420.
		if (position % 4 == 0) {
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
					location[1] - popupWindow.getHeight());
		} else if (position % 4 == 3) {
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
					- (popupWindow.getWidth() - v.getWidth()), location[1]
					- popupWindow.getHeight());
		} else {
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
					- (popupWindow.getWidth() - v.getWidth()) / 2,
					location[1] - popupWindow.getHeight());
		}
		// 统计
		if (mEmoticionPackage.getGuid() != null
				&& !mEmoticionPackage.getGuid().equals("")) {
			if (emojis == null) {
				emojis = new ArrayList<Emoticion>();
			} else {
				emojis.clear();
			}
			emojis.add(mEmoticions.get(position));
			MMSDKManager.onEmojiCallback(this,
					mEmoticionPackage.getGuid(), "view", emojis);
		}

	}

	private void dismisspop() {
		// The field is null until the first preview, and dismissing keeps the last popup object.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 下载总入口
	 */
	private void downloadpackage() {
		EmojiDownEntry downentry = new EmojiDownEntry();
		downentry.setEmoticionPackage(mEmoticionPackage);
		downentry.setName(mEmoticionPackage.getName());
		downentry.getEmoticionPackage().setEmoticions(mEmoticions);
		downentry.setProgress(0);
		// Total steps are one still image plus one animated image per emoticon, plus the chat icon.
		// With 16 emoticons that is 16 * 2 + 1 = 33. If tapped before the detail query returns,
		// the list is empty and the total is 1.
		downentry.setTotal_size(mEmoticions.size() * 2 + 1);// 总数（图片+gif+banner）
		// Marked as downloading before it is queued, so the status posted below already shows
		// progress.
		downentry.status = EmojiDownEntry.DownLoadStatus.downloading;
		downentry.setIsDefaultPackage("1");
		EmojiDownloadManager.getInstance().add(aty, downentry); // 放入下载管理类中
		// Posts the new entry's status right after it is queued.
		EmojiDownChange.getInstance().postStatus(downentry);
	}

	@Override
	public void onItemTouched(int position) {
		// A position of -1 only closes the preview.
		if (position == -1) {
			dismisspop();
			return;
		}
		View view = mgridview.getChildAt(position);
		// The old popup is closed first, because the field holds just one popup and a replaced one
		// could no longer be dismissed.
		dismisspop();
		showPopUp(view, position);
	}

}
