/*
 * Emoji keyboard view. Its constructor builds the layout with LayoutFactory and records whether a
 * saved package order exists; bindViews, run from onFinishInflate, finds the child views and, from
 * the shared BQMMConstant package list and load status and the packages stored by EmojiDao, shows
 * a loading animation, an error view or a pager of packages with tabs. Emoji picks reach the
 * caller's listener through an internal forwarding listener. Showing and hiding report open, close
 * and visit-time analytics, and detaching from the window removes the cached data of a stored
 * package missing from the saved order.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.adapter.EmojiPackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant.LoadState;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsFacade;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsFacade.EventType;
import com.ixdetec.bqmmsdk.ui.error.ErrorLayout;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义的BQMM表情键盘控件
 * 
 */
public class BQMMKeyboard extends RelativeLayout implements TopPageListener {
	/**
	 * The caller's listener; may be null, in which case forwarded events are dropped.
	 */
	private EmojiKeyboardListener keyboardListener;
	private View keyboardView;

	private List<EmojiPackage> packages;

	private EmojiPackagePagerAdapter pagerAdapter;

	private GifMovieView loadingView;
	private ErrorLayout errorLayout;

	private TextView storeButton;
	/**
	 * Used for analytics and the pager adapter; setupPager also requires the view's context to be
	 * a FragmentActivity.
	 */
	private Context context;

	public BQMMKeyboard(Context context) {
		super(context);
		initView(context);
	}

	public BQMMKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BQMMKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		keyboardView = LayoutFactory.createKeyboardView(context);

		String ids = PreferenceHelper.readString(getContext(),"key_eo_order_file","key_eo_order");
		try {
			// A missing preference becomes "", which JSONArray rejects, so hasOrder ends false;
			// only a non-empty saved array sets it true.
			JSONArray jsonArray = new JSONArray(ids == null ? "" : ids);
			if (null == jsonArray || jsonArray.length() <= 0) {
				hasOrder = false;
			} else {
				hasOrder = true;
			}
		} catch (JSONException e) {
			hasOrder = false;
		}
		addView(keyboardView);

	}

	public void initKeyboard() {
		destroyed = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	/**
	 * Set in initView, before bindViews reads it.
	 */
	private boolean hasOrder = false;

	private EmojiKeyboardListener internalListener;

	private boolean destroyed;

	@SuppressWarnings("unchecked")
	private void bindViews() {
		// The layout's tag maps view names to ids, so these lookups depend on the keys
		// LayoutFactory stores.
		Map<String, Integer> tags = (Map<String, Integer>) keyboardView.getTag();
		storeButton = (TextView) keyboardView.findViewById(tags
				.get("keyboardButtonStore"));

		storeButton.setVisibility(View.GONE);
		viewPager = (ViewPager) keyboardView.findViewById(tags
				.get("keyboardParentViewPager"));
		tabStrip = (KeyboardTabs) keyboardView.findViewById(tags
				.get("pagerSlidingTabStrip"));
		tabStrip.setTopPageListener(this);
		loadingView = (GifMovieView) keyboardView.findViewById(tags
				.get("keyboardGifMovieViewProgress"));
		errorLayout = (ErrorLayout) keyboardView.findViewById(tags
				.get("keyboardErrorLayout"));
		// Retry re-runs the package query and shows loading; updateByEOQueryState later swaps in
		// the result.
		errorLayout.retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BQMM.getInstance().queryEOCategoryDetail();

				/**
				 * 页面上显示"正在加载"
				 */
				showLoading();
			}
		});
		// Without a saved order, packages show in the order given: the shared list first, else
		// those stored by EmojiDao. With an order, only the shared list is used and it is
		// reordered.
		if (!hasOrder) {

			if (BQMMConstant.emojiPackages != null
					&& BQMMConstant.emojiPackages.size() > 0) {

				showPackages(BQMMConstant.emojiPackages);
			} else {
				List<EmojiPackage> packages = new EmojiDao()
						.getAllEmojiPackages();
				if (null != packages && packages.size() > 0) {
					// While the query runs its result replaces the loading view; otherwise the
					// stored packages show.
					if (LoadState.loading.equals(BQMMConstant.loadStatus)) {
						showLoading();
					} else {
						showPackages(packages);
					}
				} else {
					// When the status is neither loading nor fail, no state view is switched here.
					if (BQMMConstant.loadStatus.equals(LoadState.loading)) {
						showLoading();
					} else if (BQMMConstant.loadStatus.equals(LoadState.fail)) {
						showErrorLayout();

					}
					return;
				}

			}
		} else {

			List<EmojiPackage> packages = BQMMConstant.emojiPackages;
			if (null != packages && packages.size() > 0) {

				showPackages(orderPackages(packages));
			} else {
				if (BQMMConstant.loadStatus.equals(LoadState.loading)) {
					showLoading();
				} else if (BQMMConstant.loadStatus.equals(LoadState.fail)) {
					showErrorLayout();
				}
			}
		}
	}

	/**
	 * Follows the saved guid order. Packages not listed are dropped and listed guids with no
	 * package are skipped. Example: saved ["b","a"] with packages a, b, c gives b, a. Missing or
	 * unparseable saved data returns the input unchanged.
	 */
	private List<EmojiPackage> orderPackages(List<EmojiPackage> packages) {
		List<EmojiPackage> orderedPackages = new ArrayList<EmojiPackage>();
		try {
			String ids = PreferenceHelper.readString(getContext(), "key_eo_order_file",
                    "key_eo_order");
			JSONArray jsonArray = new JSONArray(ids == null ? "" : ids);
			for (int i = 0; i < jsonArray.length(); i++) {
				for (EmojiPackage emojiPackage : packages) {
					if (emojiPackage.getGuid().equals(jsonArray.getString(i))) {
						orderedPackages.add(emojiPackage);
						break;
					}
				}
			}
			return orderedPackages;
		} catch (JSONException e) {
			return packages;
		}
	}

	/**
	 * Falls back to stored packages before giving up, so a failed query still shows what was
	 * downloaded earlier; the error view appears only when none are stored.
	 */
	private void showErrorLayout() {
		List<EmojiPackage> packages = new EmojiDao().getAllEmojiPackages();
		if (null != packages && packages.size() > 0) {
			showPackages(orderPackages(packages));
		} else {
			loadingView.setVisibility(View.GONE);

			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Plays the loading GIF and hides the error view; updateByEOQueryState acts only while this
	 * view is visible.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setMovieResourceByAssetFile("bqmm_default_loading.gif");
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides both state views and builds or refreshes the pager from the given list.
	 */
	private void showPackages(List<EmojiPackage> packages) {
		loadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		this.packages = packages;
		setupPager();
	}

	private KeyboardTabs tabStrip;
	private ViewPager viewPager;

	@SuppressLint("NewApi")
	private void setupPager() {

		// The adapter is made once and reused; later calls swap its package list and notify the
		// pager instead of setting a new adapter.
		if (pagerAdapter == null) {
			pagerAdapter = new EmojiPackagePagerAdapter(((FragmentActivity) getContext())
                    .getSupportFragmentManager(),
					1,context);
		}
		// A fresh forwarding listener is handed to the adapter on each setup.
		setupInternalListener();
		pagerAdapter.setPackages(packages);
		if (viewPager.getAdapter() != null) {
			pagerAdapter.notifyDataSetChanged();
		} else {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(1);
		}

		tabStrip.setViewPager(viewPager);
		tabStrip.setVisibility(View.VISIBLE);
	}

	private void setupInternalListener() {
		/**
		 * 内部的listener，把事件转发给keyboardListener
		 */
		internalListener = new EmojiKeyboardListener() {

			@Override
			public void onEmojiSelected(Emoji emoji) {
				if (keyboardListener != null) {
					keyboardListener.onEmojiSelected(emoji);
				}
			}

			@Override
			public void onDismiss() {
				if (keyboardListener != null) {
					keyboardListener.onDismiss();
				}
			}

		};
		pagerAdapter.setKeyboardListener(internalListener);
	}

	public void refreshTabIcon(int groupPos, String pathTabIcon) {
		tabStrip.setTabIcon(groupPos, pathTabIcon);
	}

	/**
	 * 设置键盘事件监听，以监听键盘消失，点击了表情。
	 */
	public void setKeyBoardListener(EmojiKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * 返回键盘事件监听
	 */
	public EmojiKeyboardListener getKeyBoardListener() {
		return keyboardListener;
	}

	/**
	 * Reports openKeyboard only on an actual change, so two showKeyboard calls in a row log one
	 * event; hideKeyboard does the same for closeKeyboard.
	 */
	public void showKeyboard() {
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);

			AnalyticsFacade.onEventWithoutParam(context, EventType.openKeyboard.toString());
		}
	}

	public void hideKeyboard() {
		if (getVisibility() != GONE) {
			setVisibility(GONE);
			
			AnalyticsFacade.onEventWithoutParam(context, EventType.closeKeyboard.toString());
		}
	}

	public boolean isKeyboardVisible() {
		return getVisibility() == VISIBLE;
	}

	public void destory() {
		destroyed = true;
	}

	/**
	 * Prepares the neighbours of the current package page: the one to the left is scrolled to its
	 * last page and the one to the right to its first, so swiping across lands on the adjacent
	 * end. Example: size 5, index 2 sets page 1 to its last and page 3 to its first; index 0
	 * touches only page 1; a single page touches none.
	 */
	@Override
	public void onTopPageChanged(int index, int size) {
		if (this.pagerAdapter != null) {
			if (index > 0 && index < size - 1) {

				Fragment left = (Fragment) pagerAdapter.instantiateItem(
						viewPager, index - 1);
				scrollToLastPage(left);
				Fragment right = (Fragment) pagerAdapter.instantiateItem(
						viewPager, index + 1);
				scrollToFirstPage(right);
			} else if (index == 0 && size > index + 1) {
				Fragment right = (Fragment) pagerAdapter.instantiateItem(
						viewPager, index + 1);
				scrollToFirstPage(right);
			} else if (index == size - 1 && size > 1) {
				Fragment left = (Fragment) pagerAdapter.instantiateItem(
						viewPager, index - 1);
				scrollToLastPage(left);
			}
		}
	}

	/**
	 * Only EmojiPageFragment pages can scroll; other fragments are left alone.
	 */
	private void scrollToLastPage(Fragment frag) {
		if (frag instanceof EmojiPageFragment) {
			((EmojiPageFragment) frag).scrollToLastPage();
		}
	}

	private void scrollToFirstPage(Fragment frag) {
		if (frag instanceof EmojiPageFragment) {
			((EmojiPageFragment) frag).scrollToFirstPage();
		}
	}

	/**
	 * True between attach and detach; gates the start of visit timing.
	 */
	private boolean attached = false;

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		attached = true;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		attached = false;

		// Each detach removes at most one stored package not in the saved order; see
		// cleanUnusedCache.
		cleanUnusedCache();
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	protected void onWindowVisibilityChanged(int visibility) {

		// The window going away ends the visit; if no visit was started the facade's onPause
		// reports nothing.
		if (visibility == View.GONE) {

			AnalyticsFacade.onPause(context, EventType.visitTimeOnKeyboard.toString());
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Timing starts only while attached, so visibility changes before attachment are not
		// counted; INVISIBLE neither starts nor ends a visit.
		if (visibility == View.VISIBLE) {
			if (attached) {
				AnalyticsFacade.onResume(context,EventType.visitTimeOnKeyboard.toString());
			}
		} else if (visibility == View.GONE) {
			
			AnalyticsFacade.onPause(context, EventType.visitTimeOnKeyboard.toString());
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * A status still loading leaves the animation up.
	 */
	public void updateByEOQueryState() {
		/**
		 * 只在正在加载时根据查询结果更新
		 */
		if (loadingView.getVisibility() == View.VISIBLE) {
			if (BQMMConstant.loadStatus.equals(LoadState.success)) {
				showPackages(BQMMConstant.emojiPackages);
			} else if (BQMMConstant.loadStatus.equals(LoadState.fail)) {
				showErrorLayout();
			}
		}
	}

	/**
	 * Deletes the first stored package whose guid is not in the saved order: its two cache
	 * directories, the preferences under "bqmm_gif" plus its guid, its emoji rows and the package
	 * row. The break limits this to one package per call; e.g. order ["a","b"] with stored a, c, d
	 * removes c now and d on a later call. With no saved order or no stored packages it returns
	 * without deleting.
	 */
	private void cleanUnusedCache() {
		try {
			String data = PreferenceHelper.readString(getContext(), "key_eo_order_file",
                    "key_eo_order");
			JSONArray jsonArray = new JSONArray(data == null ? "" : data);
			if (jsonArray.length() <= 0)
				return;

			EmojiDao emojiDao = new EmojiDao();
			List<EmojiPackage> packages = emojiDao.getAllEmojiPackages();
			if (null == packages || packages.size() <= 0) {
				return;
			}

			for (int i = 0; i < packages.size(); i++) {
				EmojiPackage tempEp = packages.get(i);
				boolean inOrder = false;
				for (int j = 0; j < jsonArray.length(); j++) {
					// A bad entry is skipped so the remaining ones are still compared.
					try {
						String temp = jsonArray.getString(j);
						if (temp.equals(packages.get(i).getGuid())) {
							inOrder = true;
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!inOrder) {
					FileUtils.DeleteFileByPath("mmemoji_cache" + File.separator + tempEp.getGuid());
					FileUtils.DeleteFileByPath("bqmm_gif" + File.separator + tempEp.getGuid());

					PreferenceHelper
							.clean(context,"bqmm_gif"  + tempEp.getGuid());
					emojiDao.deleteEmojisByPackageId(tempEp.getGuid());
					emojiDao.deleteEmojiPackage(tempEp.getGuid());
					break;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
