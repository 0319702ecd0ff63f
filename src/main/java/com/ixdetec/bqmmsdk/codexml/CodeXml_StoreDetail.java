/*
 * Builds Android screens in code rather than from XML layout files: a package detail page, one
 * cell of its grid, one item of a horizontal list, and a single-emoji detail page. Every factory
 * creates a fresh view tree and gives chosen children fixed integer ids. It records each child's
 * name and id in a HashMap and attaches that map to the returned root as its tag. Callers read the
 * tag, look up a name, and pass the id to findViewById. No state is kept between calls, so each
 * call returns an independent tree. The pages use the id blocks 600 to 608 and 120 to 127, the
 * grid cell uses 701, and the horizontal item uses 2101 and 2102.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.EmojiGridView2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factory methods and no fields, so it is never instantiated for state.
 */
public class CodeXml_StoreDetail {

	/**
	 * 表情包详情页
	 * @param context	起始的上下文
	 * @return	详情页布局，tag 中保存控件名到 id 的映射
	 */
	@SuppressLint("NewApi")
	public static View createEmojiDetail(Context context) {
		// The keys in this map are the only contract with callers. If a key is renamed or an id
		// changes here and the caller is not updated, the caller's lookup fails.
		Map<String,Integer> detail_handle = new HashMap<String,Integer>();

		//写入根布局
		LinearLayout detail_root = new LinearLayout(context);
		// In the LayoutParams constructors, -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The root
		// fills its parent in both directions.
		LinearLayout.LayoutParams detail_root_p = new LinearLayout.LayoutParams(-1,-1);
		detail_root.setBackgroundColor(Color.WHITE);
		detail_root.setOrientation(LinearLayout.VERTICAL);
		detail_root.setLayoutParams(detail_root_p);
		
		View titleview = CodeXml_StoreList.createTitleView(context);
		// The id from createTitleView is overwritten with 600 so that this page's map can point at
		// it.
		titleview.setId(600);
		detail_handle.put("list_title", 600);
		detail_root.addView(titleview);
		
		//写入ScrollView
		ScrollView detail_scr = new ScrollView(context);
		// Because the title is added first and this view has no weight, the vertical LinearLayout
		// gives this MATCH_PARENT ScrollView the height left below the title.
		LinearLayout.LayoutParams detail_scr_p = new LinearLayout.LayoutParams(-1,-1);
		detail_scr.setLayoutParams(detail_scr_p);
		
		LinearLayout detail_lin = new LinearLayout(context);
		detail_lin.setOrientation(LinearLayout.VERTICAL);
		// Height is WRAP_CONTENT so that the scroll view's single child can grow taller than the
		// viewport and scroll.
		detail_lin.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
		//写入表情包展示图
		ImageView detail_titleimg = new ImageView(context);
		// The banner is a fixed 180dp tall. FIT_XY stretches the image to the full width and that
		// height without keeping its aspect ratio.
		LinearLayout.LayoutParams detail_titleimg_p = new LinearLayout.LayoutParams(-1,DensityUtils.dip2px(context, 180));
		detail_titleimg.setId(601);
		detail_handle.put("detail_titleimg", 601);
		detail_titleimg.setScaleType(ScaleType.FIT_XY);
		detail_titleimg.setLayoutParams(detail_titleimg_p);
		detail_lin.addView(detail_titleimg);
		
		//写入RelativeLayout
		RelativeLayout detail_rel = new RelativeLayout(context);
		// A 58dp row with 14dp side padding that holds the name, the type button and the download
		// button.
		LinearLayout.LayoutParams detail_rel_p = new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(context, 58));
		detail_rel.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
		detail_rel.setLayoutParams(detail_rel_p);
		//写入表情包名字
		TextView detail_package_title = new TextView(context);
		detail_package_title.setId(602);
		detail_handle.put("detail_package_title", 602);
		RelativeLayout.LayoutParams detail_package_title_p = new RelativeLayout.LayoutParams(-2,-2);
		// With CENTER_VERTICAL and ALIGN_PARENT_LEFT, the name sits at the left edge of the row
		// and is vertically centred.
		detail_package_title_p.addRule(RelativeLayout.CENTER_VERTICAL);
		detail_package_title_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		detail_package_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		detail_package_title.setTextColor(0xff303030);
		detail_package_title.setLayoutParams(detail_package_title_p);
		detail_rel.addView(detail_package_title);
		
		//添加表情包类型按钮，默认隐藏
		Button detail_package_type = new Button(context);
		detail_package_type.setId(603);
		detail_handle.put("detail_package_type", 603);
		RelativeLayout.LayoutParams detail_package_type_p = new RelativeLayout.LayoutParams(-2,DensityUtils.dip2px(context, 24));
		// The type button is centred both ways in the row. It starts GONE and takes no space until
		// a caller makes it visible.
		detail_package_type_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		detail_package_type_p.addRule(RelativeLayout.CENTER_VERTICAL);
		detail_package_type.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		detail_package_type.setTextColor(0xffacacac);
		detail_package_type.setVisibility(View.GONE);
		detail_package_type.setLayoutParams(detail_package_type_p);
		detail_rel.addView(detail_package_type);
		
		//写入下载按钮
		AnimDownloadProgressButton detail_btndown = new AnimDownloadProgressButton(context);
		detail_btndown.setId(604);
		detail_handle.put("detail_btndown", 604);
		// Fixed at 54 by 34 dp and pinned to the right edge, so the name on the left and this
		// button do not share a width rule and can overlap with a long name.
		RelativeLayout.LayoutParams detail_btndown_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 54),DensityUtils.dip2px(context, 34));
		detail_btndown_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		detail_btndown_p.addRule(RelativeLayout.CENTER_VERTICAL);
		detail_btndown.setBackgroundDrawable(CodeSelector.getDownLoad_BGS(context));
		detail_btndown.setGravity(Gravity.CENTER);
		// Padding is reset after the background is set because setBackgroundDrawable can apply the
		// drawable's own padding. Clearing it afterwards keeps the label centred in the small 54
		// by 34 dp box.
		detail_btndown.setPadding(0, 0, 0, 0);
		detail_btndown.setTextColor(0xff36cab6);
		detail_btndown.setLayoutParams(detail_btndown_p);
		detail_rel.addView(detail_btndown);

		detail_lin.addView(detail_rel);
		
		//写入详情描述
		TextView detail_introduction = new TextView(context);
		LinearLayout.LayoutParams detail_introduction_p = new LinearLayout.LayoutParams(-1,-2);
		detail_introduction.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		detail_introduction.setTextColor(0xffbcbcbc);
		// Adds 5 px of extra spacing between lines and keeps the 1.0 line-height multiplier.
		detail_introduction.setLineSpacing(5, 1);
		detail_introduction.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
		detail_introduction.setId(605);
		detail_handle.put("detail_introduction", 605);
		detail_introduction.setLayoutParams(detail_introduction_p);
		detail_lin.addView(detail_introduction);
		
		//写入一串把长线
		//写入RelativeLayout
		RelativeLayout detail_rel_line = new RelativeLayout(context);
		LinearLayout.LayoutParams detail_rel_line_p = new LinearLayout.LayoutParams(-1, -2);
		// The 20dp top margin separates the hint row from the description above it.
		detail_rel_line_p.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);
		detail_rel_line.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
		detail_rel_line.setLayoutParams(detail_rel_line_p);
		//中间字
		TextView detail_line_mid = new TextView(context);
		// The id must be set before the two lines below are laid out, because their LEFT_OF and
		// RIGHT_OF rules read it through getId.
		detail_line_mid.setId(606);
		detail_handle.put("detail_line_mid", 606);
		RelativeLayout.LayoutParams detail_line_mid_p = new RelativeLayout.LayoutParams(-2, -2);
		detail_line_mid_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		detail_line_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		detail_line_mid.setTextColor(0xffbcbcbc);
		detail_line_mid.setText("长按表情可预览");
		detail_line_mid.setLayoutParams(detail_line_mid_p);
		detail_rel_line.addView(detail_line_mid);
		//左边线
		TextView detail_tev_left = new TextView(context);
		// The height of 1 is raw px, so the line stays one pixel thick at every density. The same
		// applies to the other divider lines here and the 2 px line in createSingleEmojiDetail.
		RelativeLayout.LayoutParams detail_tev_left_p = new RelativeLayout.LayoutParams(-1, 1);
		detail_tev_left_p.addRule(RelativeLayout.CENTER_VERTICAL);
		// With MATCH_PARENT width and LEFT_OF the hint text, the line runs from the row's left
		// padding to 10dp short of the text. The right line mirrors this.
		detail_tev_left_p.addRule(RelativeLayout.LEFT_OF, detail_line_mid.getId());
		detail_tev_left_p.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		detail_tev_left.setBackgroundColor(0xffbcbcbc);
		detail_tev_left.setLayoutParams(detail_tev_left_p);
		detail_rel_line.addView(detail_tev_left);
		//右边线
		TextView detail_tev_right = new TextView(context);
		RelativeLayout.LayoutParams detail_tev_right_p = new RelativeLayout.LayoutParams(-1, 1);
		detail_tev_right_p.addRule(RelativeLayout.CENTER_VERTICAL);
		detail_tev_right_p.addRule(RelativeLayout.RIGHT_OF, detail_line_mid.getId());
		detail_tev_right_p.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
		detail_tev_right.setBackgroundColor(0xffbcbcbc);
		detail_tev_right.setLayoutParams(detail_tev_right_p);
		detail_rel_line.addView(detail_tev_right);
		detail_lin.addView(detail_rel_line);
		
		//写入gridView
		EmojiGridView2 detail_gridview = new EmojiGridView2(context);
		detail_gridview.setId(607);
		detail_handle.put("detail_gridview", 607);
		LinearLayout.LayoutParams detail_gridview_p = new LinearLayout.LayoutParams(-1, -2);
		detail_gridview.setGravity(Gravity.CENTER_HORIZONTAL);
		// Four columns with 14dp padding on every side. The grid is centred horizontally inside
		// its full-width bounds.
		detail_gridview.setNumColumns(4);
		detail_gridview.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14));
		// The vertical scroll bar is hidden because the enclosing ScrollView already scrolls the
		// page.
		detail_gridview.setVerticalScrollBarEnabled(false);
		detail_gridview.setScrollingCacheEnabled(true);
		detail_gridview.setLayoutParams(detail_gridview_p);
		detail_lin.addView(detail_gridview);
		
		//写入中间分割线
		TextView detail_fengge_line = new TextView(context);
		LinearLayout.LayoutParams detail_fengge_line_p = new LinearLayout.LayoutParams(-1,1);
		detail_fengge_line_p.setMargins(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
		detail_fengge_line.setLayoutParams(detail_fengge_line_p);
		detail_fengge_line.setBackgroundColor(0xffbcbcbc);
		detail_lin.addView(detail_fengge_line);

		//写入最后的版权声明
		TextView detail_copyright = new TextView(context);
		detail_copyright.setId(608);
		detail_handle.put("detail_fengge_copyright", 608);
		detail_copyright.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
		detail_fengge_line.setBackgroundColor(0xffbcbcbc);
		detail_copyright.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		detail_copyright.setText("Copyright © Example Studio");
		detail_copyright.setGravity(Gravity.CENTER_HORIZONTAL);
		detail_copyright.setPadding(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20));
		detail_lin.addView(detail_copyright);
		
		
		//组合装载
		detail_scr.addView(detail_lin);
		detail_root.addView(detail_scr);
		// Set last so that the map holds every id registered above.
		detail_root.setTag(detail_handle);
		return detail_root;
	}
	
	
	/**
	 * 详情页GridView中的每一项
	 */
	public static View createDetailGridView(Context context){
		Map<String,Integer> grid_handle = new HashMap<String,Integer>();
		
		RelativeLayout grid_root = new RelativeLayout(context);
		// Uses AbsListView.LayoutParams, the type an AbsListView parent such as a GridView expects
		// for its item views.
		AbsListView.LayoutParams grid_root_p = new AbsListView.LayoutParams(-1, -1);
		grid_root.setLayoutParams(grid_root_p);
	
		RelativeLayout grid_rel = new RelativeLayout(context);
		// Each cell is 80dp tall and full column width, with 5dp padding. The minimum width of
		// 65dp keeps narrow columns from shrinking the cell further.
		RelativeLayout.LayoutParams grid_rel_p = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(context, 80));
		grid_rel.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		grid_rel.setMinimumWidth(DensityUtils.dip2px(context, 65));
		grid_rel.setLayoutParams(grid_rel_p);
		
		ImageView grid_img = new ImageView(context);
		RelativeLayout.LayoutParams grid_img_p = new RelativeLayout.LayoutParams(-1, -1);
		grid_img_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		grid_img_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// CENTER_CROP fills the padded area and crops whatever overflows, so images with different
		// shapes fill cells of the same size.
		grid_img.setScaleType(ScaleType.CENTER_CROP);
		grid_img.setId(701);
		grid_handle.put("grid_img", 701);
		grid_img.setLayoutParams(grid_img_p);
		grid_rel.addView(grid_img);

		grid_root.addView(grid_rel);
		
		
		grid_root.setTag(grid_handle);
		return grid_root;
	}


	/**
	 * 横滑item项目
	 */
	public static View createHorListItemView(Context context) {
		Map<String, Integer> hor_handle = new HashMap<String, Integer>();

		RelativeLayout hor_root = new RelativeLayout(context);
		AbsListView.LayoutParams hor_root_p = new AbsListView.LayoutParams(-1, -1);
		hor_root.setLayoutParams(hor_root_p);

		RelativeLayout hor_rel = new RelativeLayout(context);
		// A fixed 100 by 100 dp box with 5dp padding, so each item in the horizontal list is a
		// uniform square.
		RelativeLayout.LayoutParams hor_rel_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100));
		hor_rel.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		hor_rel.setMinimumWidth(DensityUtils.dip2px(context, 65));
		hor_rel.setLayoutParams(hor_rel_p);

		ImageView hor_png = new ImageView(context);
		RelativeLayout.LayoutParams hor_img_p = new RelativeLayout.LayoutParams(-1, -1);
		hor_img_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hor_img_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The static image fills the box and is cropped with CENTER_CROP, like the grid cell.
		hor_png.setScaleType(ScaleType.CENTER_CROP);
		hor_png.setId(2101);
		hor_handle.put("hor_png", 2101);
		hor_png.setLayoutParams(hor_img_p);



		// The GIF view shares the image's bottom-centred position but wraps its content. It starts
		// GONE, so the caller shows one of the two views per item.
		GifMovieView hor_gif = new GifMovieView(context);
		RelativeLayout.LayoutParams hor_gif_p = new RelativeLayout.LayoutParams(-2, -2);
		hor_gif_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hor_gif_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		hor_gif.setId(2102);
		hor_handle.put("hor_gif", 2102);
		hor_gif.setLayoutParams(hor_gif_p);
		hor_gif.setVisibility(View.GONE);


		// Added in this order, so the GIF draws on top of the PNG if both are ever visible.
		hor_rel.addView(hor_png);
		hor_rel.addView(hor_gif);

		hor_root.addView(hor_rel);

		hor_root.setTag(hor_handle);
		return hor_root;
	}


	/**
	 * 创建单个表情详情页
	 * @param context 上下文
	 * @return	单个表情详情布局，tag 中保存控件名到 id 的映射
	 */
	@SuppressLint("NewApi")
	public static View createSingleEmojiDetail(Context context){
		
		Map<String,Integer> single_handle = new HashMap<String,Integer>();
		LinearLayout single_root = new LinearLayout(context);
		
		LinearLayout.LayoutParams single_root_p = new LinearLayout.LayoutParams(-1,-1);
		single_root.setBackgroundColor(Color.WHITE);
		single_root.setOrientation(LinearLayout.VERTICAL);
		single_root.setLayoutParams(single_root_p);
		
		View titleview = CodeXml_StoreList.createTitleView(context);
		// This page uses its own id block starting at 120, so lookups through its tag never
		// collide with the 600 series of the package page.
		titleview.setId(120);
		single_handle.put("list_title", 120);
		single_root.addView(titleview);

		RelativeLayout single_rel = new RelativeLayout(context);
		// The body fills the height below the title, and 14dp side padding insets everything
		// inside it.
		LinearLayout.LayoutParams single_rel_p = new LinearLayout.LayoutParams(-1,-1);
		single_rel.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
		single_rel.setLayoutParams(single_rel_p);
		//buttom
		RelativeLayout emoji_detail_buttomlayout = new RelativeLayout(context);
		emoji_detail_buttomlayout.setId(121);
		single_handle.put("emoji_detail_buttomlayout", 121);
		RelativeLayout.LayoutParams emoji_detail_buttomlayout_p = new RelativeLayout.LayoutParams(-1, -2);
		emoji_detail_buttomlayout.setPadding(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 20));
		// The bottom bar is pinned to the bottom of the body. The 20dp top and bottom padding sets
		// its height around the 55dp image.
		emoji_detail_buttomlayout_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emoji_detail_buttomlayout.setLayoutParams(emoji_detail_buttomlayout_p);
		
		//buttom中部分的图片
		ImageView emoji_detail_packageimg = new ImageView(context);
		emoji_detail_packageimg.setId(122);
		single_handle.put("emoji_detail_packageimg", 122);
		// A 55dp square thumbnail with no horizontal rule, so it sits at the bar's left edge and
		// is vertically centred.
		RelativeLayout.LayoutParams emoji_detail_packageimg_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 55), DensityUtils.dip2px(context, 55));
		emoji_detail_packageimg_p.addRule(RelativeLayout.CENTER_VERTICAL);
		emoji_detail_packageimg_p.setMargins(0, DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5));
		emoji_detail_packageimg.setLayoutParams(emoji_detail_packageimg_p);
		emoji_detail_buttomlayout.addView(emoji_detail_packageimg);
		
		//中部分的按钮
		AnimDownloadProgressButton emoji_detail_btn = new AnimDownloadProgressButton(context);
		emoji_detail_btn.setId(123);
		single_handle.put("emoji_detail_btn", 123);
		// The same 54 by 34 dp right-aligned download button as on the package page, with its text
		// size set explicitly to 14sp.
		RelativeLayout.LayoutParams emoji_detail_btn_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 54), DensityUtils.dip2px(context, 34));
		emoji_detail_btn_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		emoji_detail_btn_p.addRule(RelativeLayout.CENTER_VERTICAL);
		emoji_detail_btn.setBackgroundDrawable(CodeSelector.getDownLoad_BGS(context));
		emoji_detail_btn.setGravity(Gravity.CENTER);
		// Same order rule as the package download button: padding is cleared after the background
		// drawable is set.
		emoji_detail_btn.setPadding(0, 0, 0, 0);
		emoji_detail_btn.setTextColor(0xff36cab6);
		emoji_detail_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		emoji_detail_btn.setLayoutParams(emoji_detail_btn_p);
		emoji_detail_buttomlayout.addView(emoji_detail_btn);
		
		//中部分的字
		TextView emoji_detail_name = new TextView(context);
		emoji_detail_name.setId(124);
		single_handle.put("emoji_detail_name", 124);
		RelativeLayout.LayoutParams emoji_detail_name_p = new RelativeLayout.LayoutParams(-2, -2);
		emoji_detail_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		emoji_detail_name.setTextColor(0xff303030);
		emoji_detail_name_p.addRule(RelativeLayout.CENTER_VERTICAL);
		emoji_detail_name_p.setMargins(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20));
		// LEFT_OF the button and RIGHT_OF the thumbnail place the name between the two. Both ids
		// are already set above, and the 20dp margins keep it clear of them.
		emoji_detail_name_p.addRule(RelativeLayout.LEFT_OF,emoji_detail_btn.getId());
		emoji_detail_name_p.addRule(RelativeLayout.RIGHT_OF,emoji_detail_packageimg.getId());
		emoji_detail_name.setGravity(Gravity.LEFT);
		// A single line keeps a long name from growing the bar's height. The name is clipped to
		// the width between the two neighbours.
		emoji_detail_name.setSingleLine(true);
		emoji_detail_name.setLayoutParams(emoji_detail_name_p);
		emoji_detail_buttomlayout.addView(emoji_detail_name);
		
		
		single_rel.addView(emoji_detail_buttomlayout);
		
		//写入分割线
		TextView item_blog_line = new TextView(context);
		item_blog_line.setId(125);
		single_handle.put("item_blog_line", 125);
		RelativeLayout.LayoutParams item_blog_line_p = new RelativeLayout.LayoutParams(-1, 2);
		// ABOVE only resolves because the bottom layout got id 121 first. Together with the GIF
		// container's rule below, this stacks the content from the bottom up: bottom bar, then
		// divider, then the GIF area.
		item_blog_line_p.addRule(RelativeLayout.ABOVE,emoji_detail_buttomlayout.getId());
		item_blog_line.setBackgroundColor(0xffbcbcbc);
		item_blog_line.setLayoutParams(item_blog_line_p);
		single_rel.addView(item_blog_line);
		
		//写入gifView
		RelativeLayout single_gifrel = new RelativeLayout(context);
		// The GIF container fills the body above the divider. Its MATCH_PARENT height is cut at
		// the divider by the ABOVE rule.
		RelativeLayout.LayoutParams single_gifrel_p = new RelativeLayout.LayoutParams(-1,-1);
		single_gifrel_p.addRule(RelativeLayout.ABOVE,item_blog_line.getId());
		single_gifrel.setLayoutParams(single_gifrel_p);
		GifMovieView emoji_detail_gif = new GifMovieView(context);
		emoji_detail_gif.setId(126);
		single_handle.put("emoji_detail_gif", 126);
		RelativeLayout.LayoutParams emoji_detail_gif_p = new RelativeLayout.LayoutParams(-2, -2);
		// The GIF wraps its content and is centred in the area above the divider.
		emoji_detail_gif_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		emoji_detail_gif.setLayoutParams(emoji_detail_gif_p);
		single_gifrel.addView(emoji_detail_gif);
		
		//写入PngView
		ImageView emoji_detail_png = new ImageView(context);
		emoji_detail_png.setId(127);
		single_handle.put("emoji_detail_png", 127);
		RelativeLayout.LayoutParams emoji_detail_png_p = new RelativeLayout.LayoutParams(-2, -2);
		emoji_detail_png_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		emoji_detail_png.setLayoutParams(emoji_detail_png_p);
		// The PNG view shares the GIF's centred slot and starts hidden, so a caller switches
		// between the two by visibility.
		emoji_detail_png.setVisibility(View.GONE);
		single_gifrel.addView(emoji_detail_png);	
		
		
		
		single_rel.addView(single_gifrel);
		
		
		
		
		//结合
		single_root.addView(single_rel);
		// The tag map now holds all eight ids, from the title at 120 to the PNG at 127.
		single_root.setTag(single_handle);
		return single_root;
	}
}
