/*
 * Shows one emoji package inside the keyboard as swipeable 7-column grid pages with a row of dot
 * buttons. initData reads the package from the fragment arguments. By its download state it then
 * shows a loading animation, shows an error panel with a retry button, or calls loadEmojis.
 * loadEmojis reads the emojis on a worker thread, inserts a delete key after every 20, and posts
 * the list to PageHandler, which calls showEmojiPages to build the grids, dots and pager. Taps go
 * to keyboardListener, and long presses and touch moves open a preview popup.
 * DownloadStateListener, registered from onResume to onPause, updates the page as the package
 * downloads.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.SupportFragment;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.c.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmsdk.resourceutil.StringsProvider;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsFacade;
import com.ixdetec.bqmmsdk.ui.error.ErrorLayout;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.EmojiGridView2;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The no-argument constructor leaves packageIndex at 0. The one-argument form sets the value that
 * showEmojiPages compares with BQMMConstant.restoredPackageIndex.
 */
@SuppressLint("ValidFragment")
public class EmojiPageFragment extends SupportFragment implements EmojiGridView2.OnCheckChangeListener{

	private ViewPager viewPager;
	private LinearLayout radioGroupLayout;
	/**
	 * Index of the page shown in viewPager. onItemTouched uses it to pick the grid and emoji list
	 * under the finger, so it has to follow onPageSelected.
	 */
	private int currentPage = 0;
	/**
	 * One dot per page, at the same index as gridViews; filled by showEmojiPages.
	 */
	private RadioButton[] radioButtons;
	private Activity activity;
	/**
	 * Receives taps; it is null until setKeyboardListener or setOnOperationListener is called, and
	 * taps are ignored while it is null.
	 */
	private EmojiKeyboardListener keyboardListener;
	private GridView[] gridViews;
	/**
	 * Per-page sublists of the list built by loadEmojis, in page order, each ending with the
	 * delete key.
	 */
	private List<List<Emoji>> pageEmojiLists = new ArrayList<List<Emoji>>();
	/**
	 * The preview that is open now, kept so the next touch or a release can dismiss it before
	 * another opens.
	 */
	private PopupWindow previewPopup;
	/**
	 * Number of grid pages; it stays 0 until showEmojiPages runs.
	 */
	private int pageCount;
	/**
	 * Set in initData from the fragment arguments; every later method reads it without a null
	 * check.
	 */
	private EmojiPackage emojiPackage;
	/**
	 * Created with the no-argument Handler constructor during field initialization, so it is bound
	 * to the looper of the thread that constructs the fragment; loadEmojis posts its worker-thread
	 * result here.
	 */
	private Handler handler = new PageHandler(this);
	private GifMovieView gifLoadingView;
	private ErrorLayout errorLayout;
	/**
	 * Registered with DownloadManager in onResume and unregistered in onPause.
	 */
	private DownloadStateListener downloadListener = new DownloadStateListener(this);
	private TextView copyrightText;
	private int packageIndex;
	
	public EmojiPageFragment(int packageIndex) {
		super();
		this.packageIndex = packageIndex;
	}
	
	public EmojiPageFragment() {
		super();
	}
	
	/**
	 * Passes download state changes for this fragment's package on to its views. It holds the
	 * fragment through a WeakReference, so a listener still registered with the manager does not
	 * keep a discarded fragment in memory.
	 */
	private static class DownloadStateListener extends DownloadListener {
		WeakReference<EmojiPageFragment> emojiPageRef = null;
		DownloadStateListener(EmojiPageFragment emojiPage) {
			emojiPageRef = new WeakReference<EmojiPageFragment>(emojiPage);
		}
		
		@Override
		public void onStateChanged(DownloadTask task) {
			
			if(emojiPageRef == null || emojiPageRef.get() == null) {
				
				return;
			}
			EmojiPageFragment emojiPage = emojiPageRef.get();
			// Tasks for other packages are ignored; tasks are matched to this package by guid.
			if(task.getEmojiPackage().getGuid().equals(emojiPage.emojiPackage.getGuid())) {
				if(task.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
					emojiPage.gifLoadingView.setVisibility(View.VISIBLE);
					emojiPage.gifLoadingView.setMovieResourceByAssetFile("bqmm_default_loading.gif");
					emojiPage.errorLayout.setVisibility(View.GONE);

				} else if(task.state.equals(DownloadTask.DownloadState.DONE)) {
					// When the download finishes, the emojis are read again from the database and
					// the pages are built.
					emojiPage.loadEmojis();
				} else if(task.state.equals(DownloadTask.DownloadState.FAIL)) {
					emojiPage.gifLoadingView.setVisibility(View.GONE);
					emojiPage.errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	/**
	 * Hands the loaded emoji list back to the fragment; through the weak reference, a message that
	 * arrives after the fragment is gone is dropped.
	 */
	private static class PageHandler extends Handler {
		WeakReference<EmojiPageFragment> fragmentRef;
		PageHandler(EmojiPageFragment fragment) {
			fragmentRef = new WeakReference<EmojiPageFragment>(fragment);
		}
		
		public void handleMessage(Message msg) {
			EmojiPageFragment fragment = fragmentRef.get();
			if(fragment != null) {
				switch(msg.what) {
				// sent by loadEmojis once all emojis of the package are read
				case 74600:
					fragment.showEmojiPages((List<Emoji>) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the view, resource, popup and analytics calls below all need it.
		activity = getActivity();
		// The tag of the created layout is a map from view names to generated ids, so every lookup
		// below goes through emojiPageIdMap.
		View emojiPageFragmentContentView = LayoutFactory.createFragmentView(activity);
		@SuppressWarnings("unchecked")
		Map<String, Integer> emojiPageIdMap = (Map<String, Integer>)emojiPageFragmentContentView.getTag();
		viewPager = (ViewPager) emojiPageFragmentContentView.findViewById(emojiPageIdMap.get("fragmentChildViewPager"));
		radioGroupLayout = (LinearLayout) emojiPageFragmentContentView.findViewById(emojiPageIdMap.get("fragmentRadioGroup"));
		gifLoadingView  = (GifMovieView) emojiPageFragmentContentView.findViewById(emojiPageIdMap.get("defaultEmojiGifMovieView"));
		errorLayout = (ErrorLayout)emojiPageFragmentContentView.findViewById(emojiPageIdMap.get("defaultFragmentErrorLayout"));
		copyrightText = (TextView) emojiPageFragmentContentView.findViewById(emojiPageIdMap.get("fragmentCopyRightText"));

		return emojiPageFragmentContentView;
	}

	
	@Override
	protected void initData() {
		super.initData();
		// Requires arguments that hold the package under the FacePageFragment.FACE_FOLDER_PATH
		// key.
		emojiPackage = (EmojiPackage)this.getArguments().getSerializable(FacePageFragment.FACE_FOLDER_PATH);
		this.initErrorLayout();
		// Retry marks the package as downloading and queues a new download. The listener then
		// shows the loading animation on DOWNLOADING and builds the pages on DONE.
		errorLayout.retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiPackage.setDownstate("2");
				downloadPackage(emojiPackage);
				
			}
		});
		
		// "2": downloading, "3": download failed
		if(emojiPackage.getDownstate().equals("2")) {
			gifLoadingView.setVisibility(View.VISIBLE);
			gifLoadingView.setMovieResourceByAssetFile("bqmm_default_loading.gif");
			errorLayout.setVisibility(View.GONE);
		} else if(emojiPackage.getDownstate().equals("3")) {
			gifLoadingView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			// Any other state is treated as already downloaded.
			loadEmojis();
		}
	}
	
	private void loadEmojis() {

		gifLoadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if(emojiPackage.getCopyright() != null && !emojiPackage.getCopyright().equals("")) {
			copyrightText.setText(emojiPackage.getCopyright());
		
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				EmojiDao emojiDao = new EmojiDao();
				List<Emoji> emojis = emojiDao.getEmojisByPackageId(emojiPackage.getGuid());
				// With 0 emojis pageSize is 0, so no key is added and showEmojiPages returns on
				// the empty list.
				int totalNumber = emojis.size();
				// 20 emojis per page, each page ends with a delete key
				int pageSize = totalNumber / 20 + (totalNumber % 20 == 0 ? 0 : 1);
				// Keys are inserted front to back, and each insert shifts later indexes by one,
				// hence the index (i+1)*20 + i. With 45 emojis pageSize is 3: keys go in at 20 and
				// 41, and one more is appended, giving 48 items.
				for(int i = 0; i < pageSize; i ++) {
					// The delete key is a bare Emoji whose only field set is the code delete_flag,
					// which the click handler checks.
					Emoji emoji = new Emoji();
					emoji.setEmoCode("delete_flag");
					if(i == pageSize - 1) {
						emojis.add(emoji);
					} else {
						emojis.add( (i+1) * 20 + i, emoji);
					}
				}
				Message message = new Message();
				message.what = 74600;
				message.obj = emojis;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Styles the error panel with values from ResourceLookup, each call naming a resource and a
	 * default. Later calls on the same view replace earlier ones: the text ends as
	 * StringsProvider.ErrorMessages.networkErrorText, and the size comes from the
	 * bqmm_keyboard_network_error_text_size lookup.
	 */
	private void initErrorLayout() {
		errorLayout.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		errorLayout.messageView.setText(ResourceLookup.getString(activity, "bqmm_keyboard_network_error_text", StringsProvider.ErrorMessages.networkErrorText));
		errorLayout.messageView.setTextColor(ResourceLookup.getColor(activity, "bqmm_keyboard_network_error_text_color", -4408132));
		errorLayout.messageView.setTextSize(ResourceLookup.getInt(activity, "bqmm_keyboard_network_error_text_size", 18));
		errorLayout.retryButton.setText(ResourceLookup.getString(activity, "bqmm_refresh_button_text", StringsProvider.ErrorMessages.refreshButtonText));
		errorLayout.retryButton.setTextSize(ResourceLookup.getInt(activity, "bqmm_refresh_button_text_size", 14));
		errorLayout.retryButton.setTextColor(ResourceLookup.getColor(activity, "bqmm_refresh_button_text_color", -13186378));
		errorLayout.retryButton.setBackgroundColor(ResourceLookup.getColor(activity, "bqmm_refresh_button_background_color", -1));
		// Layers the reload background from DrawableFactory over the colour background set on the
		// line before, so both are drawn.
		errorLayout.retryButton.setBackgroundDrawable(new LayerDrawable(new Drawable[] { errorLayout.retryButton.getBackground(),
				DrawableFactory.createReloadButtonBackground(activity) }));
		errorLayout.messageView.setText(StringsProvider.ErrorMessages.networkErrorText);
		errorLayout.imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 80), DensityUtils.dip2px(activity, 60)));
		
	}

	/**
	 * Builds a task in the DOWNLOADING state with progress 0 of 1, gives it to DownloadManager and
	 * shows it through DownloadNotifier. Later progress reaches this fragment only through
	 * downloadListener.
	 */
	private void downloadPackage(EmojiPackage toDownload) {
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setEmojiPackage(toDownload);
		downloadTask.setName(toDownload.getName());
		downloadTask.setProgress(0);
		downloadTask.state = DownloadTask.DownloadState.DOWNLOADING;
		downloadTask.setTotal(1);
		DownloadManager.getInstance().addTask(downloadTask);
		DownloadNotifier.getInstance().show(downloadTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so the listener is registered only while the fragment is resumed;
		// state changes made while paused are not seen here.
		DownloadManager.getInstance().register(downloadListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DownloadManager.getInstance().unregister(downloadListener);
	}
	
	/**
	 * Splits the list into pages of up to 21 items. For each page it builds a 7-column
	 * EmojiGridView2 with tap and long-press handlers, plus a dot button. It then hands all grids
	 * to an EmojiPagerAdapter. An empty list builds nothing.
	 */
	protected void showEmojiPages(final List<Emoji> emojis) {
		if(emojis.size() <= 0) {
			return;
		}
		int total = emojis.size();
		// 21 items per page: 20 emojis plus the delete key, 7 per row
		pageCount = total / 21 + (total % 21 == 0 ? 0 : 1);
		gridViews = new GridView[pageCount];
		radioButtons = new RadioButton[pageCount];
		for (int i = 0; i < pageCount; i++) {
			int startIndex = i * 21;
			// With 48 items pageCount is 3 and the ranges are 0-21, 21-42 and 42-48, so the last
			// page holds 5 emojis plus the delete key; subList returns views of the loaded list.
			final List<Emoji> pageEmojis = emojis.subList(startIndex , startIndex + 21 > total ? total : startIndex + 21);
			final EmojiGridView2 gridView = new EmojiGridView2(activity);
			EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(activity,gridView, pageEmojis);
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(2,0, 2,0);
			gridView.setBackgroundResource(android.R.color.transparent);
			gridView.setSelector(android.R.color.transparent);
			gridView.setVerticalScrollBarEnabled(false);
			// The grid reports touch movement to onItemTouched through this listener.
			gridView.setOnCheckChangeListener(this);
			gridView.setGravity(Gravity.CENTER);
			gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			gridView.setAdapter(emojiGridAdapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(keyboardListener != null) {
						// The delete key calls onDismiss instead of onEmojiSelected and records no
						// analytics event.
						if(pageEmojis.get(position).getEmoCode().equals("delete_flag")) {
							keyboardListener.onDismiss();
						} else {
							keyboardListener.onEmojiSelected(pageEmojis.get(position));
							BQMMEventParam eventParam = new BQMMEventParam();
							eventParam.setPackageId(pageEmojis.get(position).getPackageId());
							eventParam.setEmojiId(pageEmojis.get(position).getGuid());
							// A chosen emoji is logged as clickSmallEmojiOnKeyboard with its
							// package id and guid.
							AnalyticsFacade.onEvent(activity, AnalyticsFacade.EventType.clickSmallEmojiOnKeyboard.toString(), eventParam);
						}

					}
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every page ends with the delete key, so the last position shows no preview.
					// Returning true consumes the long press either way.
					if(position != pageEmojis.size()-1) {
						showPreviewPopup(view, position, pageEmojis);
						gridView.notifyCheckChange(position);
					}
					return true;
				}
			});
			pageEmojiLists.add(pageEmojis);
			gridViews[i] = gridView;
			
			RadioButton pointRadioButton = new RadioButton(activity);
			pointRadioButton.setBackgroundDrawable(DrawableFactory.createPointDrawable(activity));
			
			// Each dot is 8 by 8 pixels with a 10 pixel left margin. RadioGroup.LayoutParams
			// extends LinearLayout.LayoutParams, so it fits the LinearLayout container.
			RadioGroup.LayoutParams pointLayoutParams = new RadioGroup.LayoutParams(8, 8);
			pointLayoutParams.leftMargin = 10;
			radioGroupLayout.addView(pointRadioButton, pointLayoutParams);
			radioButtons[i] = pointRadioButton;
		}
		EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(gridViews);
		viewPager.setAdapter(emojiPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected page is also saved in the static BQMMConstant.lastSelectedPage, which is
				// shared by every instance so a later fragment can restore it.
				radioButtons[position].setChecked(true);
				currentPage = position;
				BQMMConstant.lastSelectedPage = position;
			}
		});
		// Checks the dot for the page the pager shows before any swipe.
		radioButtons[viewPager.getCurrentItem()].setChecked(true);
		// Restores the saved page only when packageIndex equals restoredPackageIndex, clamped to the last
		// page. A saved value of 5 with 3 pages opens page index 2.
		if(packageIndex == BQMMConstant.restoredPackageIndex) viewPager.setCurrentItem(BQMMConstant.lastSelectedPage >= pageCount ?  pageCount - 1 : BQMMConstant.lastSelectedPage );
	}
	
	/**
	 * Opens a 120dp by 120dp popup above the given cell with the emoji's image and logs a
	 * longPressSmallEmojiOnKeyboard event. Each call creates a new popup and stores it in
	 * previewPopup; onItemTouched dismisses the old one before calling.
	 */
	@SuppressLint("NewApi")
	private void showPreviewPopup(View view, int position,
			List<Emoji> pageEmojis) {
		LinearLayout emojiPreviewLayout = new LinearLayout(activity);
		emojiPreviewLayout.setGravity(Gravity.CENTER);
		emojiPreviewLayout.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_pop_1.9.png", activity));
		emojiPreviewLayout.setPadding(DensityUtils.dip2px(activity, 5),DensityUtils.dip2px(activity, 5),DensityUtils.dip2px(activity, 5),DensityUtils.dip2px(activity, 15));
		String path = pageEmojis.get(position).getMainImage();
		// Images ending in .png load through Glide at 90dp. Anything else plays in a GifMovieView,
		// from the local path if one is set, or else from the decoded main image string.
		if(path.endsWith(".png")) {
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			previewParams.gravity = Gravity.CENTER;
			
			imageView.setLayoutParams(previewParams);
			Glide.with(activity)
			.load(pageEmojis.get(position).getMainImage())
			.override(DensityUtils.dip2px(activity, 90), DensityUtils.dip2px(activity, 90))
			.into(imageView);
			emojiPreviewLayout.addView(imageView);
		}
		else {
			GifMovieView gifImageView = new GifMovieView(activity);
			LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			previewParams.gravity = Gravity.CENTER;
				
			gifImageView.setLayoutParams(previewParams);
			if(pageEmojis.get(position).getPathofImage() != null) {
				gifImageView.setMovieResourceByUri(pageEmojis.get(position).getPathofImage());

			} else {
				
				gifImageView.setResource(StringUtils.decodestr(pageEmojis.get(position).getMainImage()));
			}
			emojiPreviewLayout.addView(gifImageView);
		}
		previewPopup = new PopupWindow(
				emojiPreviewLayout,
				DensityUtils.dip2px(activity, 120), DensityUtils.dip2px(activity, 120));
		// Not focusable, so input focus stays with the window underneath; a touch outside can
		// close it.
		previewPopup.setFocusable(false);
		previewPopup.setOutsideTouchable(true);
		
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		// align the popup left for the first column, right for the last column, centered otherwise
		if (position % 7 == 0) {
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
					location[1] - previewPopup.getHeight());
		} else if (position % 7 == 6) {
			// For a 40dp cell, the last column shifts the popup left by 80dp and the middle
			// columns by 40dp. In each case the popup's bottom sits at the cell's top.
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
					- (previewPopup.getWidth() - view.getWidth()), location[1]
					- previewPopup.getHeight());
		} else {
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
					- (previewPopup.getWidth() - view.getWidth()) / 2,
					location[1] - previewPopup.getHeight());
		}
		BQMMEventParam eventParam = new BQMMEventParam();
		eventParam.setPackageId(pageEmojis.get(position).getPackageId());
		eventParam.setEmojiId(pageEmojis.get(position).getGuid());
		AnalyticsFacade.onEvent(activity, AnalyticsFacade.EventType.longPressSmallEmojiOnKeyboard.toString(), eventParam);
	}

	/**
	 * Called by the grid as the finger moves over cells. A position of -1 closes any open preview.
	 * Any other position closes it and opens one for that cell on the current page, except for the
	 * last cell, the delete key.
	 */
	@Override
	public void onItemTouched(int position) {
		if(position == -1) {
			if(previewPopup != null) {
				previewPopup.dismiss();
			}
			return;
		}
		// position is used as a child index of the grid on currentPage, so currentPage must match
		// the visible page.
		View gridItem = gridViews[currentPage].getChildAt(position);
		if(previewPopup != null) {
			previewPopup.dismiss();
		}
		if(position != pageEmojiLists.get(currentPage).size() - 1) {
			showPreviewPopup(gridItem, position, pageEmojiLists.get(currentPage));
		}
	}

	/**
	 * Replaces any earlier listener; only one listener receives taps.
	 */
	public void setKeyboardListener(EmojiKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/** Bqmm_Keyboard's pages: an emoji goes to selectedEmoji, the delete key to selectedBackSpace. */
	public void setOnOperationListener(final OnKeyBoardListener listener) {
		setKeyboardListener(new EmojiKeyboardListener() {
			@Override
			public void onEmojiSelected(Emoji emoji) {
				listener.selectedEmoji(emoji);
			}

			@Override
			public void onDismiss() {
				listener.selectedBackSpace();
			}
		});
	}
	
	/**
	 * Jumps without animation, and only after inflaterView has set viewPager.
	 */
	public void scrollToLastPage() {
		if(viewPager != null)
		viewPager.setCurrentItem(pageCount - 1, false);
	}
	
	public void scrollToFirstPage(){
		if(viewPager != null)
			viewPager.setCurrentItem(0, false);
	}
	
}
