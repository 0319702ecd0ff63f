/*
 * Builds, in code, a set of view trees: a title bar, a page holding an expandable list under an
 * empty-state overlay, a pager header with caption and dot row, a list row, a group row and a
 * loading/error panel. Each static factory takes only a Context and builds a fresh tree. It gives
 * the children a caller needs fixed numeric ids and stores a HashMap from a string key to each id
 * as the root's tag. Callers read that map with getTag() and pass the id to findViewById to reach
 * a child. createpackagelist nests the tree from createTitleView, so the title's map sits on the
 * nested title view's tag, not on the page root's. No state is kept between calls.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.utils.EmptyLayout;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factories; every call returns a new view tree with no parent, so each returned
 * tree can be added to one parent only.
 */
public class CodeXml_StoreList {

	public static View createTitleView(Context context){
		
		// Key-to-id map for this tree, stored as the root's tag at the end so callers can find the
		// left button, title text and right image without holding references.
		Map<String,Integer> title_handle=new HashMap<String,Integer>();
		/** 真实标题  View*/
		RelativeLayout title_root = new RelativeLayout(context);
		title_root.setBackgroundColor(0xff2e2e2e);//背景颜色
		// The bar is 55 units tall, passed through DensityUtils.dip2px; both side items are
		// vertically centred against this height.
		title_root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(context,55)));
		/** 左侧按钮点击区域 */
		LinearLayout leftbtn = new LinearLayout(context);
		// The id must be set before put(), because the map stores getId(); a view with no id set
		// reports View.NO_ID (-1), and findViewById would not find it by that value.
		leftbtn.setId(101);
		title_handle.put("title_leftbtn",leftbtn.getId());
		RelativeLayout.LayoutParams leftbtn_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,40),DensityUtils.dip2px(context,30));
		leftbtn_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftbtn_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// The 10-unit left padding comes out of the 40-unit-wide box, so the back image, which
		// fills the box, gets the remaining 30 units.
		leftbtn.setPadding(DensityUtils.dip2px(context,10), 0, 0, 0);
		leftbtn.setLayoutParams(leftbtn_p);
		/* 返回按钮 属于leftbtn 子 */
		ImageView title_backimg = new ImageView(context);
		LinearLayout.LayoutParams backimg_p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		title_backimg.setImageDrawable(CodeSelector.getImageFromAssetsFile("back2x.png",context));
		backimg_p.gravity=Gravity.CENTER_VERTICAL;//靠中
		leftbtn.addView(title_backimg);
		title_backimg.setLayoutParams(backimg_p);
		title_root.addView(leftbtn);
		
		/** 标题文本 */
		TextView title_tev = new TextView(context);
		// Width wraps the text, and the two centring rules place the title in the middle of the
		// bar, independent of the side items.
		RelativeLayout.LayoutParams title_tev_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		title_tev_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		title_tev_p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
		title_tev.setId(102);
		title_handle.put("title_tev",title_tev.getId());
		title_tev.setTextColor(Color.WHITE);
		title_tev.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
		// A MARQUEE ellipsis scrolls only on a single-line TextView that is focused or selected,
		// which is why focusable, focusable-in-touch-mode and setSingleLine come with it.
		title_tev.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title_tev.setFocusable(true);
		title_tev.setFocusableInTouchMode(true);
		title_tev.setGravity(Gravity.CENTER);
		title_tev.setSingleLine();
		title_tev.setLayoutParams(title_tev_p);
		title_root.addView(title_tev);
		
		/** 右侧添加按钮 */
		
		ImageView title_addimg = new ImageView(context);
		title_addimg.setId(103);
		title_handle.put("title_addimg",title_addimg.getId());
		RelativeLayout.LayoutParams title_addimg_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,30), DensityUtils.dip2px(context,30));
		title_addimg_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		title_addimg_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		title_addimg_p.setMargins(0, 0, DensityUtils.dip2px(context,15), 0);
	
		title_addimg.setImageDrawable(CodeSelector.getImageFromAssetsFile("setting2x.png",context));
		// Hidden by default, so the right image takes no space until a caller looks it up through
		// title_addimg and makes it visible.
		title_addimg.setVisibility(View.GONE);
		title_addimg.setLayoutParams(title_addimg_p);
		title_root.addView(title_addimg);
		
		title_root.setTag(title_handle);
		return title_root;
		
	}
	
	
	
	/**
	 * Builds a full page: the title bar on top, then a RelativeLayout that stacks an EmptyLayout
	 * over an ExpandableListView of the same size.
	 */
	@SuppressLint("NewApi")
	public static View createpackagelist(Context context){
		/** 包课列表主布局 */
		 Map<String,Integer> list_handle=new HashMap<String,Integer>();
		LinearLayout list_root = new LinearLayout(context);
		LinearLayout.LayoutParams list_root_p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		list_root.setOrientation(LinearLayout.VERTICAL);
		list_root.setBackgroundColor(0xffffffff);
		list_root.setLayoutParams(list_root_p);
		
		//获取标题
		View titleview= createTitleView(context);
		// The nested title gets id 200 so that its own tag map, with keys title_leftbtn, title_tev
		// and title_addimg, can be reached through list_title; its inner ids 101 to 103 do not
		// clash with 200 to 202 in this tree.
		titleview.setId(200);
		list_handle.put("list_title",titleview.getId());
		list_root.addView(titleview);
		
		//list 内容
			RelativeLayout list_rel = new RelativeLayout(context);
			list_rel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			
			ExpandableListView list_expand = new ExpandableListView(context);
			RelativeLayout.LayoutParams  list_expand_p = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// Dividers, scrollbar and the default group arrow are all removed, so rows supply
			// their own look; createListItemView, for instance, draws its own 2-pixel line.
			list_expand.setDivider(null);
			list_expand.setVerticalScrollBarEnabled(false);
			list_expand.setScrollingCacheEnabled(true);
			list_expand.setGroupIndicator(null);
			list_expand.setId(201);
			list_handle.put("list_expand",list_expand.getId());
			list_expand.setLayoutParams(list_expand_p);
			list_rel.addView(list_expand);
			
			
			// Added after the list in the same RelativeLayout, so it is drawn on top and, being
			// the same size, covers the list whenever it is visible.
			EmptyLayout list_empty = new EmptyLayout(context);
			RelativeLayout.LayoutParams list_empty_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			list_empty.setId(202);
			list_handle.put("list_empty",list_empty.getId());
			list_empty.setLayoutParams(list_empty_p);
			list_rel.addView(list_empty);
			list_root.addView(list_rel);
			list_root.setTag(list_handle);
	return list_root;
		
		
	}

	
	
	/** 处理可变VIEWPAGE布局加载方式 **/
	public static View create_viewpage(Context context){
		
		/*****************************header view ******************************************************/
		Map<String,Integer> viewpage_handle=new HashMap<String,Integer>();
		/** 热门推荐 包 主布局 列表 header view*/
		RelativeLayout page_root = new RelativeLayout(context);
		// The root uses AbsListView.LayoutParams, the type a list view gives its rows and headers,
		// so this tree is built to be placed inside a list.
		AbsListView.LayoutParams  page_root_p= new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		page_root.setLayoutParams(page_root_p);
		
		/** 广告视窗 */
		ViewPager page_view = new ViewPager(context);
		// The pager spans the full width and is a fixed 180 units tall; the caption column below
		// is positioned against its bottom edge.
		RelativeLayout.LayoutParams page_view_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,180));
		page_view.setId(301);
		viewpage_handle.put("page_view",page_view.getId());
		page_view.setLayoutParams(page_view_p);
		page_root.addView(page_view);
		
		/** 广告描述 与 点集合 */
		LinearLayout page_lin = new LinearLayout(context);
		RelativeLayout.LayoutParams page_lin_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_BOTTOM reads page_view's id when the rule is added, so setId(301) has to come
		// first. The rule puts the column's bottom flush with the pager's, and because the column
		// is added later it is drawn over the lower part of the pager.
		page_lin_p.addRule(RelativeLayout.ALIGN_BOTTOM,page_view.getId());
		page_lin.setOrientation(LinearLayout.VERTICAL);
		page_lin.setLayoutParams(page_lin_p);
		
		/** 广告描述 文本 */
			TextView page_tev = new TextView(context);
			page_tev.setId(302);
			viewpage_handle.put("page_tev",page_tev.getId());
			LinearLayout.LayoutParams page_tev_p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			page_tev.setGravity(Gravity.CENTER);
			page_tev.setTextColor(0xffffffff);
			page_tev.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			// The caption starts hidden; a caller reaches it through page_tev to show it.
			page_tev.setVisibility(View.GONE);
			page_tev.setLayoutParams(page_tev_p);
			page_lin.addView(page_tev);
		
		/** 广告描述 点集合 */
	
			RadioGroup page_points = new RadioGroup(context);
			page_points.setId(303);
			viewpage_handle.put("page_points",page_points.getId());
			page_lin.setOrientation(LinearLayout.VERTICAL);
			// The dot row spans the width and is 10 units tall. Horizontal orientation and centred
			// gravity line its children up in the middle.
			LinearLayout.LayoutParams page_points_p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,10));
			page_points.setGravity(Gravity.CENTER_HORIZONTAL);
			page_points.setOrientation(LinearLayout.HORIZONTAL);
			page_points.setLayoutParams(page_points_p);
			page_lin.addView(page_points);
			page_root.addView(page_lin);
			
			// Keys page_view, page_tev and page_points map to 301, 302 and 303 for lookup by the
			// caller.
			page_root.setTag(viewpage_handle);
		return page_root;
			
			
	}

	
	
	/**
	 * Builds one list row: an icon on the left, a download button on the right, a text column
	 * between them and a thin line under the icon.
	 */
	@SuppressLint("NewApi")
	public static View createListItemView(Context context){
		/** 热门推荐 包 列表 子项 主布局 */
		Map<String,Integer> item_handle=new HashMap<String,Integer>();
		RelativeLayout listitem_root = new RelativeLayout(context);
		// Height wraps its content. With a short text column the row is the icon's 15 + 63 + 15 =
		// 93 units, plus the 2-pixel line placed below the icon.
		AbsListView.LayoutParams listitem_root_p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		
		listitem_root.setBackgroundDrawable(CodeSelector.getItemClick_BGS(context));
		listitem_root.setId(400);
		item_handle.put("listitem_root",listitem_root.getId());
		listitem_root.setLayoutParams(listitem_root_p);
		
		/** 包图标 */
			ImageView listitem_img = new ImageView(context);
			RelativeLayout.LayoutParams  listitem_img_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,63),DensityUtils.dip2px(context,63));
			listitem_img_p.setMargins(DensityUtils.dip2px(context,15), DensityUtils.dip2px(context,15), DensityUtils.dip2px(context,15), DensityUtils.dip2px(context,15));
			listitem_img.setLayoutParams(listitem_img_p);
			listitem_img.setId(401);
			item_handle.put("listitem_img",listitem_img.getId());
			listitem_root.addView(listitem_img);
		
		/** 下载按钮 */
		
		AnimDownloadProgressButton detail_btndown = new AnimDownloadProgressButton(context);
		// The button is 65 by 40 units, aligned right and centred vertically with a 10-unit right
		// margin; its id 403 is set here, before the content column's LEFT_OF rule reads it.
		RelativeLayout.LayoutParams  detail_btndown_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 40));
		detail_btndown.setId(403);
		item_handle.put("detail_btndown",detail_btndown.getId());
		detail_btndown_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        detail_btndown_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        detail_btndown_p.setMargins(0,0,DensityUtils.dip2px(context,10),0);
        detail_btndown.setTextColor(0xFF36CAB6);
        detail_btndown.setGravity(Gravity.CENTER);
        detail_btndown.setBackgroundDrawable(CodeSelector.getDownLoad_BGS(context));
        detail_btndown.setLayoutParams(detail_btndown_p);       
        listitem_root.addView(detail_btndown);
        
			
		/** 分界线 */
			TextView  item_blog_line= new TextView(context);
			// The height of 2 is raw pixels and is not passed through dip2px, so the line stays 2
			// pixels on every screen; because it sits BELOW the icon, it also adds those pixels to
			// the row's height.
			RelativeLayout.LayoutParams item_blog_line_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
			item_blog_line_p.addRule(RelativeLayout.BELOW,listitem_img.getId());
			item_blog_line_p.setMargins(DensityUtils.dip2px(context,10), 0, DensityUtils.dip2px(context,10), 0);
			
			item_blog_line.setBackgroundColor(0xFFBCBCBC);
			item_blog_line.setLayoutParams(item_blog_line_p);
	
			listitem_root.addView(item_blog_line);
		
			
		/********** 内容布局 **********************/
		LinearLayout listitem_content = new LinearLayout(context);
		RelativeLayout.LayoutParams listitem_content_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		listitem_content.setId(402);			
		item_handle.put("listitem_content",listitem_content.getId());
		
		listitem_content_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// RIGHT_OF and LEFT_OF bound the wrap-content column to the space between the icon and the
		// button. Both rules read the ids when they are added, which is why listitem_img and
		// detail_btndown received their ids earlier.
		listitem_content_p.addRule(RelativeLayout.RIGHT_OF,listitem_img.getId());
		listitem_content_p.addRule(RelativeLayout.LEFT_OF,detail_btndown.getId());
	
		listitem_content_p.setMargins(DensityUtils.dip2px(context,15), 0, 0, 0);
		listitem_content.setOrientation(LinearLayout.VERTICAL);
		listitem_content.setLayoutParams(listitem_content_p);
				
		/** 包标题 */
		TextView listitem_title = new TextView(context);
		LinearLayout.LayoutParams listitem_title_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title is held to a single line, while the tag text below may take up to two lines.
		listitem_title.setSingleLine(true);
		listitem_title.setId(404);
		item_handle.put("listitem_title",listitem_title.getId());
		listitem_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		listitem_title.setTextColor(0xff303030);
		listitem_title.setLayoutParams(listitem_title_p);
		listitem_content.addView(listitem_title);
		
		/** 包标签 */
		TextView listitem_tro = new TextView(context);
		LinearLayout.LayoutParams listitem_tro_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listitem_tro.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		listitem_tro.setTextColor(0xFFBCBCBC);
		listitem_tro.setMaxLines(2);
		listitem_tro.setId(405);
		item_handle.put("listitem_tro",listitem_tro.getId());
		listitem_tro_p.setMargins(0, DensityUtils.dip2px(context,5), 0,0);
		listitem_tro.setLayoutParams(listitem_tro_p);
		listitem_content.addView(listitem_tro);
		
		/** 包_更新时间 */
		TextView listitem_time = new TextView(context);
		LinearLayout.LayoutParams listitem_time_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listitem_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		listitem_time.setTextColor(0xff9a9a9a);
		// The update time starts hidden and takes no space until a caller shows it through
		// listitem_time.
		listitem_time.setVisibility(View.GONE);
		listitem_time.setId(406);
		item_handle.put("listitem_time",listitem_time.getId());
		listitem_time_p.setMargins(0, DensityUtils.dip2px(context,5), 0,0);
		listitem_time.setLayoutParams(listitem_time_p);
		listitem_content.addView(listitem_time);
		
		listitem_root.addView(listitem_content);
		// The map holds seven keys, including the root itself as listitem_root (id 400).
		listitem_root.setTag(item_handle);
		return listitem_root;
		
		
	}

	
	
	
	
	/** 热门推荐 包 列表 分组 日期 item */
	public static View creategroupItemView(Context context){
		Map<String,Integer> group_handle=new HashMap<String,Integer>();
		RelativeLayout group_root = new RelativeLayout(context);
		// Group header row: a single grey 16sp text on white, with 14 units of margin on every
		// side, reachable through groupitme_title (501).
		AbsListView.LayoutParams group_root_p = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		group_root.setBackgroundColor(0xffffffff);
		group_root.setLayoutParams(group_root_p);
		
		TextView groupitme_title =  new TextView(context);
		RelativeLayout.LayoutParams groupitme_title_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		groupitme_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		groupitme_title.setTextColor(0xff6f6f6f);
		groupitme_title.setId(501);
		group_handle.put("groupitme_title", groupitme_title.getId());
		groupitme_title_p.setMargins(DensityUtils.dip2px(context,14), DensityUtils.dip2px(context,14), DensityUtils.dip2px(context,14), DensityUtils.dip2px(context,14));
		groupitme_title.setLayoutParams(groupitme_title_p);
		group_root.addView(groupitme_title);
		group_root.setTag(group_handle);
		
			return group_root;
			
		
	}
	
	
	/** 热门推荐 包 列表 错误 样式*/
	@SuppressLint("NewApi")
	public static View createerror_layout(Context context){
		Map<String,Integer> errorlayout_handle=new HashMap<String,Integer>();
		RelativeLayout pageerrLayout = new  RelativeLayout(context);
		// The root gets id 600 and is put in its own map, as listitem_root is; most other roots
		// here have no id.
		pageerrLayout.setId(600);
		errorlayout_handle.put("pageerrLayout",pageerrLayout.getId());
		ViewGroup.LayoutParams pageerrLayout_p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Light grey backdrop filling the parent; the column inside is centred on both axes by
		// CENTER_IN_PARENT.
		pageerrLayout.setBackgroundColor(0xffebebeb);
		pageerrLayout.setLayoutParams(pageerrLayout_p);
		
		/*错误界面*/
			RelativeLayout errorlayout_rel = new RelativeLayout(context);
			errorlayout_rel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			
			LinearLayout errorlayout_lin = new LinearLayout(context);
			RelativeLayout.LayoutParams errorlayout_lin_p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			errorlayout_lin_p.addRule(RelativeLayout.CENTER_IN_PARENT);
			errorlayout_lin.setOrientation(LinearLayout.VERTICAL);
			errorlayout_lin.setLayoutParams(errorlayout_lin_p);
			
				/*图片hoder区域*/
					RelativeLayout errorlayout_rel2 = new RelativeLayout(context);
					LinearLayout.LayoutParams errorlayout_rel2_p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					errorlayout_rel2_p.gravity=Gravity.CENTER_HORIZONTAL;
					errorlayout_rel2.setLayoutParams(errorlayout_rel2_p);
				
					ImageView img_error_layout = new ImageView(context);
					img_error_layout.setId(601);
					errorlayout_handle.put("img_error_layout", img_error_layout.getId());
					RelativeLayout.LayoutParams img_error_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					img_error_layout.setContentDescription(null);
					img_error_layout.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("pagefailed_bg.png",context));
					// Starts hidden while the spinner is visible, so a newly built panel shows the
					// loading state. Both views are reachable by id, so a caller can switch
					// between loading and failed.
					img_error_layout.setVisibility(View.GONE);
					img_error_layout.setLayoutParams(img_error_layout_p);
					errorlayout_rel2.addView(img_error_layout);
					
					ProgressBar  animProgress= new ProgressBar(context);					
					animProgress.setId(603);
					errorlayout_handle.put("animProgress", animProgress.getId());
					// The spinner is 30 units square and centred horizontally within the image
					// area.
					RelativeLayout.LayoutParams  animProgress_p = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
					animProgress_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				    animProgress.setLayoutParams(animProgress_p);
					errorlayout_rel2.addView(animProgress);
					
					
				errorlayout_lin.addView(errorlayout_rel2);
				
					
				/*错误文本*/
				TextView tv_error_layout = new TextView(context);
				LinearLayout.LayoutParams tv_error_layout_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tv_error_layout_p.gravity=Gravity.CENTER;
				tv_error_layout.setGravity(Gravity.CENTER_HORIZONTAL);
				tv_error_layout.setId(602);
				errorlayout_handle.put("tv_error_layout",tv_error_layout.getId());
				tv_error_layout_p.setMargins(0, DensityUtils.dip2px(context,10),0,0);
				// setLines(2) fixes the text's height at two lines even for a one-line message, so
				// the column keeps the same height when the message changes.
				tv_error_layout.setLines(2);
				tv_error_layout.setTextColor(0xFFBCBCBC);
				tv_error_layout.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv_error_layout.setLayoutParams(tv_error_layout_p);
				errorlayout_lin.addView(tv_error_layout);
				errorlayout_rel.addView(errorlayout_lin);
				pageerrLayout.addView(errorlayout_rel);
				
				
				// Keys pageerrLayout, img_error_layout, tv_error_layout and animProgress map to
				// 600, 601, 602 and 603.
				pageerrLayout.setTag(errorlayout_handle);
				return pageerrLayout;
		
	}
	
	
}
