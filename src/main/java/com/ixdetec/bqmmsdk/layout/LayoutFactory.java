/*
 * Builds three view trees in code: the keyboard, a single tab cell and a sticker page. Each method
 * creates its views, gives fixed ids to the ones it records, and puts each such name and id in a
 * map. That map becomes the tag of the returned root, so callers cast getTag() to Map<String,
 * Integer> and pass the looked-up id to findViewById. RelativeLayout rules name sibling ids, so a
 * view's setId must run before another view's rule reads it with getId. Colours come from
 * ResourceLookup by resource name, with a literal passed alongside.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.ui.error.ErrorLayout;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardTabs;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

public class LayoutFactory {

    /**
     * Builds one RelativeLayout holding, from the top, a 1px line, the pager area, a 1px line and
     * a 40dp tab bar pinned to the bottom. The pager area is ABOVE the bottom line and the line is
     * ABOVE the tab bar, so both anchors get their ids before those rules are built.
     */
    @SuppressLint("NewApi")
    public static View createKeyboardView(Context context) {
        Map<String, Integer> addedViewIdMap = new HashMap<String, Integer>();

        // keyboard relative layout
        RelativeLayout keyboardRelativeLayoutBox = new RelativeLayout(context);
        keyboardRelativeLayoutBox.setId(0x14000007);
        addedViewIdMap.put("keyboardRelativeLayoutBox",
                0x14000007);

        keyboardRelativeLayoutBox.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // top split line
        TextView horSplitLine = new TextView(context);
        RelativeLayout.LayoutParams horSplitLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        horSplitLine.setBackgroundColor(0xAABCBCBC);
        // ALIGN_PARENT_TOP is an on/off rule, so the root's id passed here only serves as a
        // non-zero value that switches it on.
        horSplitLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                keyboardRelativeLayoutBox.getId());
        horSplitLine.setLayoutParams(horSplitLineParams);
        keyboardRelativeLayoutBox.addView(horSplitLine);

        // keyboard relative layout box tab
        RelativeLayout keyboardRelativeLayoutBoxTab = new RelativeLayout(
                context);
        keyboardRelativeLayoutBoxTab.setId(0x14000009);
        addedViewIdMap.put("keyboardRelativeLayoutBoxTab",
                0x14000009);
        RelativeLayout.LayoutParams keyboardRelativeLayoutBoxTabParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils
                .dip2px(context, 40));
        // The tab bar is a 40dp strip at the bottom of the root. The store button and the tab
        // strip inside it are also 40dp tall, so they fill its height.
        keyboardRelativeLayoutBoxTabParams
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboardRelativeLayoutBoxTab
                .setLayoutParams(keyboardRelativeLayoutBoxTabParams);
        keyboardRelativeLayoutBoxTab.setBackgroundColor(ResourceLookup.getColor(
                context, "bqmm_tab_background_color", 0x22BCBCBC));
        keyboardRelativeLayoutBox.addView(keyboardRelativeLayoutBoxTab);

        // keyboard button go to store
        TextView keyboardButtonStore = new TextView(context);
        RelativeLayout.LayoutParams keyboardButtonStoreParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 60), DensityUtils
                .dip2px(context, 40));
        keyboardButtonStore.setId(0x14000001);
        addedViewIdMap.put("keyboardButtonStore", 0x14000001);
        keyboardButtonStoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keyboardButtonStore.setLayoutParams(keyboardButtonStoreParams);
        // The font is read from the app's assets on every call, and the text "1" is drawn in that
        // font, so what the button shows depends on the font's glyph and not on the digit. If the
        // asset is missing, createFromAsset throws and no keyboard is built.
        keyboardButtonStore.setTypeface(Typeface.createFromAsset(context
                .getResources().getAssets(), "fonts/subset_of_bqmm.ttf"));
        keyboardButtonStore.setText("1");
        keyboardButtonStore.setGravity(Gravity.CENTER);
        keyboardButtonStore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        keyboardButtonStore.setTextColor(ResourceLookup.getColor(context,
                "bqmm_keyboard_shop_button_color", 0xffffffff));
        keyboardButtonStore.setBackgroundColor(ResourceLookup.getColor(context,
                "bqmm_keyboard_shop_button_background_color", 0xFF36CAB6));
        keyboardRelativeLayoutBoxTab.addView(keyboardButtonStore);

        LinearLayout layoutLinear = new LinearLayout(context);
        layoutLinear.setBackgroundColor(0);
        layoutLinear.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutLinearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This rule puts the row of divider plus tabs right of the store button, so the tabs start
        // after its 60dp width. The button's id must already be set for getId to return it.
        layoutLinearParams.addRule(RelativeLayout.RIGHT_OF,
                keyboardButtonStore.getId());
        layoutLinear.setLayoutParams(layoutLinearParams);

        TextView vertSplitLine = new TextView(context);
        RelativeLayout.LayoutParams vertSplitLineParams = new RelativeLayout.LayoutParams(
                1, RelativeLayout.LayoutParams.MATCH_PARENT);
        vertSplitLine.setBackgroundColor(0xFFBCBCBC);
        vertSplitLineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vertSplitLine.setLayoutParams(vertSplitLineParams);
        layoutLinear.addView(vertSplitLine);

        KeyboardTabs keyboardTabs = new KeyboardTabs(
                context);
        LinearLayout.LayoutParams keyboardTabsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils
                .dip2px(context, 40));
        keyboardTabs.setId(0x14000002);
        // The map key is "pagerSlidingTabStrip", not the class or variable name, so callers must
        // look the tabs up by this string.
        addedViewIdMap.put("pagerSlidingTabStrip",
                0x14000002);
        keyboardTabs.setVisibility(View.VISIBLE);
        // Background, indicator and underline colours of 0 are fully transparent, so only the tab
        // contents and the tab bar's own background show.
        keyboardTabs.setBackgroundColor(0);
        keyboardTabs.setIndicatorColor(0);
        keyboardTabs.setShouldExpand(true);
        keyboardTabs.setTabPaddingLeftRight(DensityUtils.dip2px(context,
                14));
        keyboardTabs.setUnderlineColor(0);
        keyboardTabs.setLayoutParams(keyboardTabsParams);
        layoutLinear.addView(keyboardTabs);

        keyboardRelativeLayoutBoxTab.addView(layoutLinear);
        // bottom split line
        TextView textViewBottomSplitLine = new TextView(context);
        textViewBottomSplitLine.setId(0x14000008);
        addedViewIdMap.put(
                "textViewBottomSplitLine",
                0x14000008);
        RelativeLayout.LayoutParams textViewBottomSplitLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        textViewBottomSplitLine.setBackgroundColor(0xFF5F5F5F);
        // Places the 1px dark line directly above the tab bar, which needs the tab bar's id.
        textViewBottomSplitLineParams.addRule(RelativeLayout.ABOVE,
                keyboardRelativeLayoutBoxTab.getId());
        textViewBottomSplitLine.setLayoutParams(textViewBottomSplitLineParams);
        keyboardRelativeLayoutBox.addView(textViewBottomSplitLine);

        // The new-emoji hint is a 30dp icon at the tab bar's left edge. It starts GONE. It is
        // added to the tab bar after the store button, so when made visible it draws over that
        // button's corner.
        ImageView keyboardImageViewEmojiNew = new ImageView(context);
        keyboardImageViewEmojiNew.setId(0x14000003);
        addedViewIdMap.put("keyboardImageViewEmojiNew",
                0x14000003);
        RelativeLayout.LayoutParams keyboardImageViewEmojiNewParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 30f),
                DensityUtils.dip2px(context, 30f));
        keyboardImageViewEmojiNewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keyboardImageViewEmojiNewParams.addRule(RelativeLayout.ALIGN_TOP);

        keyboardImageViewEmojiNew
                .setLayoutParams(keyboardImageViewEmojiNewParams);
        keyboardImageViewEmojiNew.bringToFront();
        keyboardImageViewEmojiNew.setVisibility(View.GONE);
        keyboardImageViewEmojiNew.setBackgroundDrawable(DrawableFactory
                .loadAssetDrawable("bqmm_newemojitip.png", context));
        keyboardRelativeLayoutBoxTab.addView(keyboardImageViewEmojiNew);

        // Sticker layout
        RelativeLayout keyboardRelativeLayoutBoxPager = new RelativeLayout(
                context);
        // Set ABOVE the bottom line with MATCH_PARENT height, the pager area runs from the root's
        // top down to that line.
        RelativeLayout.LayoutParams keyboardRelativeLayoutBoxPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        keyboardRelativeLayoutBoxPagerParams.addRule(
                RelativeLayout.ABOVE, textViewBottomSplitLine.getId());
        keyboardRelativeLayoutBoxPager.setLayoutParams(keyboardRelativeLayoutBoxPagerParams);
        keyboardRelativeLayoutBox.addView(keyboardRelativeLayoutBoxPager);

        // keyboard parent view pager
        ViewPager keyboardParentViewPager = new ViewPager(
                context);
        // The pager, the progress GIF and the error layout all sit in the pager area. Because they
        // are added in that order, the GIF draws over the pager and the error layout draws over
        // both.
        keyboardParentViewPager.setId(0x14000004);
        addedViewIdMap.put("keyboardParentViewPager",
                0x14000004);
        RelativeLayout.LayoutParams keyboardParentViewPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        keyboardParentViewPagerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        keyboardParentViewPager
                .setLayoutParams(keyboardParentViewPagerParams);

        keyboardRelativeLayoutBoxPager.addView(keyboardParentViewPager);

        // keyboard gif progress
        GifMovieView keyboardGifMovieViewProgress = new GifMovieView(
                context);
        keyboardGifMovieViewProgress.setId(0x14000005);
        addedViewIdMap.put(
                "keyboardGifMovieViewProgress", 0x14000005);
        RelativeLayout.LayoutParams keyboardGifMovieViewProgressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The progress GIF has no visibility call, so it is visible when the tree is returned,
        // centred over the pager.
        keyboardGifMovieViewProgressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keyboardGifMovieViewProgress.setLayoutParams(keyboardGifMovieViewProgressParams);
        keyboardRelativeLayoutBoxPager.addView(keyboardGifMovieViewProgress);

        ErrorLayout keyboardErrorLayout = new ErrorLayout(context);
        keyboardErrorLayout.setId(10000031);
        addedViewIdMap.put("keyboardErrorLayout", 10000031);
        keyboardErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The error layout starts hidden. When made visible it covers the pager area, since it was
        // added last.
        keyboardErrorLayout.setVisibility(View.GONE);
        keyboardRelativeLayoutBoxPager.addView(keyboardErrorLayout);

        // The tag is set only after every put, so the map holds all eight recorded ids when the
        // root is returned.
        keyboardRelativeLayoutBox.setTag(addedViewIdMap);

        return keyboardRelativeLayoutBox;
    }

	/**
	 * Builds one 60×40dp tab cell, the same size as the store button, with a selector drawable as
	 * background and a 30×30dp image centred in it. Its two ids go into a map set as the cell's
	 * tag. The cell gets plain ViewGroup params because no parent type is fixed here.
	 */
	@SuppressLint("NewApi")
	public static View createTabItemView(Context context) {

		Map<String, Integer> addedViewIdMap = new HashMap<String, Integer>();

		RelativeLayout tabItemRelativeLayout = new RelativeLayout(context);
		tabItemRelativeLayout.setId(0x15000001);
		addedViewIdMap.put("tabItemRelativeLayout",
				0x15000001);

		ViewGroup.LayoutParams tabItemRelativeLayoutParams = new ViewGroup.LayoutParams(
                DensityUtils.dip2px(context, 60),
				DensityUtils.dip2px(context, 40));
		tabItemRelativeLayout.setPadding(0, 0, 0, 0);
		tabItemRelativeLayout.setBackgroundDrawable(DrawableFactory.createSelectorDrawable(context));
		tabItemRelativeLayout.setLayoutParams(tabItemRelativeLayoutParams);

		ImageView tabItemImageView = new ImageView(context);
		tabItemImageView.setId(0x15000002);
		addedViewIdMap.put("tabItemImageView", 0x15000002);
		tabItemImageView.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams tabItemImageViewParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(context, 30f),
                DensityUtils.dip2px(context, 30f));
		tabItemImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tabItemImageView.setLayoutParams(tabItemImageViewParams);
		tabItemRelativeLayout.addView(tabItemImageView);

		tabItemRelativeLayout.setTag(addedViewIdMap);

		return tabItemRelativeLayout;
	}

	/**
	 * Returns a FrameLayout with four stacked layers in add order: the content column, the preload
	 * overlay, a centered GIF and an error layout. Later layers draw over earlier ones.
	 */
	public static View createFragmentView(final Context context) {

		Map<String, Integer> addedViewIdMap = new HashMap<String, Integer>();
		// fragment content
		FrameLayout layoutFrameFragmentBox = new FrameLayout(context);
		layoutFrameFragmentBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout fragmentVertLinearLayout = new LinearLayout(context); // 竖直线性布局
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fragmentVertLinearLayout.setGravity(Gravity.CENTER);
		fragmentVertLinearLayout.setOrientation(LinearLayout.VERTICAL);
		fragmentVertLinearLayout.setLayoutParams(params);
		fragmentVertLinearLayout.setBackgroundColor(ResourceLookup.getColor(context,
				"bqmm_keyboard_background_color", 0x22BCBCBC));

		LinearLayout fragmentHorLinearLayout = new LinearLayout(context);
		// A weight of 1 with MATCH_PARENT height in a vertical LinearLayout makes this area take
		// what the 40dp row leaves. For example, in a 260dp column both children first ask for
		// 300dp, and the 40dp excess is taken from the weighted child, leaving it 220dp.
		LinearLayout.LayoutParams horParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		fragmentHorLinearLayout.setGravity(Gravity.CENTER);
		fragmentHorLinearLayout.setOrientation(LinearLayout.VERTICAL);
		fragmentHorLinearLayout.setLayoutParams(horParams);

		RelativeLayout viewPagerRelativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The inner RelativeLayout also has weight 1 and fills the area. The pager inside has a
		// fixed 180dp height and is centred, so in the 220dp example there are 20dp of space above
		// it and 20dp below.
		viewPagerParams.weight = 1;
		viewPagerRelativeLayout.setLayoutParams(viewPagerParams);
		ViewPager fragmentChildViewPager = new ViewPager(context);
		fragmentChildViewPager.setId(0x16000001);
		addedViewIdMap.put("fragmentChildViewPager", 0x16000001);
		RelativeLayout.LayoutParams fragmentChildViewPagerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 180f));
		fragmentChildViewPagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fragmentChildViewPager.setLayoutParams(fragmentChildViewPagerParams);
		viewPagerRelativeLayout.addView(fragmentChildViewPager);

		fragmentHorLinearLayout.addView(viewPagerRelativeLayout);
		fragmentVertLinearLayout.addView(fragmentHorLinearLayout);// 这里后添加,保证copyRight在底部显示

		RelativeLayout copyRightRelativeLayout = new RelativeLayout(context); // 相对布局
																				// 容纳copyright文字和小点
		LinearLayout.LayoutParams copyRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 40));
		copyRightRelativeLayout.setLayoutParams(copyRightParams);

		TextView fragmentCopyRightText = new TextView(context);
		// sp2px has already turned 6sp into pixels, so the size is passed with the PX unit to
		// avoid scaling it twice.
		fragmentCopyRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(context, 6));
		fragmentCopyRightText.setTextColor(0xFF9B9B9B);
		RelativeLayout.LayoutParams fragmentCopyrightTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		fragmentCopyrightTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fragmentCopyrightTextParams.setMargins(
                DensityUtils.dip2px(context, 15), 0, 0, 0);
		fragmentCopyRightText.setLayoutParams(fragmentCopyrightTextParams);
		fragmentCopyRightText.setId(0x16000007);
		addedViewIdMap.put("fragmentCopyRightText",
				0x16000007);
		copyRightRelativeLayout.addView(fragmentCopyRightText);

		RadioGroup fragmentRadioGroup = new RadioGroup(context);
		fragmentRadioGroup.setId(0x16000002);
		addedViewIdMap.put("fragmentRadioGroup", 0x16000002);
		RelativeLayout.LayoutParams fragmentRadioGroupParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(context, 15));
		fragmentRadioGroupParams.setMargins(0, 0, 0,
                DensityUtils.dip2px(context, 6));
		fragmentRadioGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fragmentRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		fragmentRadioGroup.setLayoutParams(fragmentRadioGroupParams);
		copyRightRelativeLayout.addView(fragmentRadioGroup);

		fragmentVertLinearLayout.addView(copyRightRelativeLayout);

		layoutFrameFragmentBox.addView(fragmentVertLinearLayout);

		// The preload overlay is the second frame layer, so it covers the whole content column
		// when shown. It starts GONE.
		LinearLayout fragmentPreloadLinearLayout = new LinearLayout(context);
		fragmentPreloadLinearLayout.setId(0x16000003);
		addedViewIdMap.put(
				"fragmentPreloadLinearLayout", 0x16000003);
		fragmentPreloadLinearLayout.setBackgroundColor(ResourceLookup.getColor(
				context, "bqmm_preload_covered_layout_background_color",
                0x88000000));
		fragmentPreloadLinearLayout.setGravity(Gravity.CENTER);
		fragmentPreloadLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Being clickable, the overlay takes touches itself, so while it is shown taps do not
		// reach the pager beneath it.
		fragmentPreloadLinearLayout.setClickable(true);
		fragmentPreloadLinearLayout.setVisibility(View.GONE);

		TextView textViewPreloadName = new TextView(context);
		textViewPreloadName.setId(0x16000004);
		addedViewIdMap.put(
				"fragmentTextViewPreloadName",
				0x16000004);
		LinearLayout.LayoutParams textViewPreloadNameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewPreloadName.setLayoutParams(textViewPreloadNameParams);
		textViewPreloadName.setTextColor(ResourceLookup.getColor(context,
				"bqmm_preload_package_name_text_color", 0xFFFFFFFF));
		// The one-argument setTextSize reads its value as sp, so the looked-up dimension, or 18,
		// is scaled by the user's font setting.
		textViewPreloadName.setTextSize(ResourceLookup.getDimension(context,
				"bqmm_preload_package_name_text_size", 18));
		fragmentPreloadLinearLayout.addView(textViewPreloadName);
		layoutFrameFragmentBox.addView(fragmentPreloadLinearLayout);

		GifMovieView defaultEmojiGifMovieView = new GifMovieView(
				context);
		FrameLayout.LayoutParams defaultEmojiGifMovieViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		defaultEmojiGifMovieView.setId(0x14000007);
		addedViewIdMap.put("defaultEmojiGifMovieView",
				0x14000007);
		// With centre gravity and WRAP_CONTENT size, the GIF sits in the middle of the frame above
		// the content and overlay. It starts GONE.
		defaultEmojiGifMovieViewParams.gravity = Gravity.CENTER;
		defaultEmojiGifMovieView.setLayoutParams(defaultEmojiGifMovieViewParams);
		defaultEmojiGifMovieView.setVisibility(View.GONE);
		layoutFrameFragmentBox.addView(defaultEmojiGifMovieView);

        ErrorLayout defaultFragmentErrorLayout = new ErrorLayout(context);
        defaultFragmentErrorLayout.setId(0x16000006);
		addedViewIdMap.put("defaultFragmentErrorLayout", 0x16000006);
		defaultFragmentErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The error layout is added last, so when visible it draws over every other layer of the
		// frame. It starts GONE.
		defaultFragmentErrorLayout.setVisibility(View.GONE);
		layoutFrameFragmentBox.addView(defaultFragmentErrorLayout);

		// The map set as the tag holds seven entries, one for each view given an id in this
		// method.
		layoutFrameFragmentBox.setTag(addedViewIdMap);

		return layoutFrameFragmentBox;
	}

}
