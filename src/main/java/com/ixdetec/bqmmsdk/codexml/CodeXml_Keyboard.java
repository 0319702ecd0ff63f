/*
 * Builds the keyboard panel, its tab cells and its face pages as view trees in code rather than
 * from XML layouts. Each static method creates a fresh hierarchy and gives fixed numeric ids to
 * the views worth finding later. It records those ids in a name-to-id HashMap and stores the map
 * as the root's tag, so a child can be found by getting the map from getTag() and passing the id
 * to findViewById. Sizes are given in dp and turned into pixels by DensityUtils.dip2px. Asset
 * backgrounds come from CodeSelector. The methods share no state.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardTabs;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

public class CodeXml_Keyboard {
	@SuppressLint("NewApi")
	public static View createtool_box(Context context){
		// Maps each lookup name to the id given to that view; it is attached to the root as its
		// tag just before returning.
		Map<String, Integer> viewhandle = new HashMap<String, Integer>();

		// Root of the panel. Its rows are stacked from the bottom up: the tab bar sits at the
		// bottom, the divider is ABOVE the tab bar, and the pager area is ABOVE the divider.
		RelativeLayout layout_face = new RelativeLayout(context);
		layout_face.setId(10000005);//normal_layout
		viewhandle.put("keyboard_layoutface", 10000005);
		LayoutParams layout_face_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout_face.setLayoutParams(layout_face_p);
		
		
		RelativeLayout rel_boxtab = new RelativeLayout(context);
		LayoutParams rel_boxtab_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rel_boxtab_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rel_boxtab.setLayoutParams(rel_boxtab_p);
		// The tab bar needs an id because the divider's ABOVE rule refers to it.
		rel_boxtab.setId(100000011);
		viewhandle.put("rel_boxtab", 100000011);
		layout_face.addView(rel_boxtab);
		
		
		Button btn_store = new Button(context);
		LayoutParams btn_store_p =  new LayoutParams(
				DensityUtils.dip2px(context, 60),
				DensityUtils.dip2px(context, 40));
		btn_store.setId(10000003);
		viewhandle.put("keyboard_checkBox", 10000003);
		// The store button takes its background from the mm_store.png asset through CodeSelector.
		btn_store.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("mm_store.png", context));
		btn_store.setLayoutParams(btn_store_p);
		rel_boxtab.addView(btn_store);
		
		
		LinearLayout key_emojitab= new LinearLayout(context);
		key_emojitab.setBackgroundColor(0x55dddddd);
		key_emojitab.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams key_emojitab_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// addRule copies the id value at this moment, so the store button's setId must run before
		// it. The tab strip then fills the width to the right of the 60dp button.
		key_emojitab_p.addRule(RelativeLayout.RIGHT_OF, btn_store.getId());
		key_emojitab.setLayoutParams(key_emojitab_p);
		
		KeyboardTabs tabs= new KeyboardTabs(context);
		LinearLayout.LayoutParams tabs_p=new 
			LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dip2px(context, 40));
		tabs.setId(10000004);
		viewhandle.put("keyboard_pagerslidint", 10000004);
		tabs.setVisibility(View.VISIBLE);
		// A background colour of 0 is fully transparent ARGB, so the tab strip shows the
		// translucent grey of key_emojitab behind it.
		tabs.setBackgroundColor(0);
		
		tabs.setIndicatorColor(0);
		tabs.setShouldExpand(true);
		tabs.setTabPaddingLeftRight(DensityUtils.dip2px(context, 14));
		tabs.setUnderlineColor(0);	
		tabs.setLayoutParams(tabs_p);
		key_emojitab.addView(tabs);
		rel_boxtab.addView(key_emojitab);
		
		
		TextView divider= new TextView(context);
		// Height 1 is one raw pixel, not 1dp, so the divider stays as thin as the screen can draw
		// it.
		LayoutParams divider_p=new LayoutParams(
				LayoutParams.MATCH_PARENT,1);
		divider.setId(10000002);
		viewhandle.put("keyboard_tev1", 10000002);
		divider.setBackgroundColor(0xff5f5f5f);
		divider_p.addRule(RelativeLayout.ABOVE, rel_boxtab.getId());
		divider.setLayoutParams(divider_p);
		layout_face.addView(divider);
		

		RelativeLayout rel_viewpage = new RelativeLayout(context);
		LayoutParams rel_viewpage_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height together with ABOVE the divider lets this area take whatever height
		// is left above the divider and tab bar.
		rel_viewpage_p.addRule(RelativeLayout.ABOVE, divider.getId());
		rel_viewpage.setLayoutParams(rel_viewpage_p);
		rel_viewpage.setId(100000012);
		viewhandle.put("rel_viewpage", 100000012);
		layout_face.addView(rel_viewpage);
		
        
		ViewPager viewpage = new ViewPager(context);
		viewpage.setId(10000001);
		LayoutParams viewpageparams=new LayoutParams(
				LayoutParams.MATCH_PARENT,DensityUtils.dip2px(context, 200));
		// The pager has a fixed height of 200dp and is centred vertically inside the area when the
		// area is taller than that.
		viewpageparams.addRule(RelativeLayout.CENTER_VERTICAL);
		viewpage.setLayoutParams(viewpageparams);
		viewhandle.put("keyboard_viewpage", 10000001);
		rel_viewpage.addView(viewpage);
		
				
		// This view is added after the pager in the same RelativeLayout, so it draws on top of the
		// pager, centred in the area.
		GifMovieView progress = new GifMovieView(context);
		RelativeLayout.LayoutParams progress_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progress.setId(10000006);// drawer_progress
		viewhandle.put("keyboard_pro", 10000006);
		progress_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress.setLayoutParams(progress_p);
		rel_viewpage.addView(progress);
		
		
		layout_face.setTag(viewhandle);
		return layout_face;
		
	}
	
	
	
	/**
	 * Builds one tab cell: a 60x40dp box with the CodeSelector tab background and a 30x30dp image
	 * centred inside it. The root uses plain ViewGroup.LayoutParams, so it assumes no particular
	 * container type.
	 */
	@SuppressLint("NewApi")
	public static View createTabItemView(Context context) {
		Map<String , Integer> tabitem_handle = new HashMap<String , Integer>(); 
		
		RelativeLayout tab_bg = new RelativeLayout(context);
        tab_bg.setId(11000000);//xml_tab_bg
        tabitem_handle.put("tab_bg", 11000000);
		ViewGroup.LayoutParams tab_bg_p = new ViewGroup.LayoutParams(
				DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 40));
		tab_bg.setPadding(0, 0, 0, 0);
		tab_bg.setBackgroundDrawable(CodeSelector.getTab_BGS(context));
		tab_bg.setLayoutParams(tab_bg_p);
		
		ImageView tab_img = new ImageView(context);
      	tab_img.setId(11000001);//xml_tab_img
      	tabitem_handle.put("tab_img",11000001);
      	tab_img.setPadding(0, 0, 0, 0);
      	RelativeLayout.LayoutParams tab_img_p = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
		tab_img_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		tab_img.setLayoutParams(tab_img_p);
		tab_bg.addView(tab_img);
		tab_bg.setTag(tabitem_handle);
		return tab_bg;
	}
	
	/**
	 * Builds a 200dp-tall vertical column. Its first child is a MATCH_PARENT wrapper holding a
	 * 185dp ViewPager, and below that comes a horizontal RadioGroup 15dp tall with a 6dp bottom
	 * margin. The pager and the RadioGroup are registered under frag_pager_face and frag_point.
	 */
	public static View createFacepageView(Context context){
       Map<String,Integer> facepage_handle =new HashMap<String, Integer>();
		LinearLayout facepage_lin = new LinearLayout(context);//xml 布局的顺序1 开始
		ViewGroup.LayoutParams facepage_lin_p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 200));
		facepage_lin.setGravity(Gravity.CENTER);
		facepage_lin.setOrientation(LinearLayout.VERTICAL);
		facepage_lin.setLayoutParams(facepage_lin_p);
		{
			LinearLayout facepage_lin_1 = new LinearLayout(context);//xml 布局的顺序2 开始
			facepage_lin_1.setId(12000011);//xml_facelin_pager
			facepage_handle.put("facepage_lin_1",12000011);
			ViewGroup.LayoutParams facepage_lin_1_p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			facepage_lin_1.setGravity(Gravity.CENTER);
			facepage_lin_1.setOrientation(LinearLayout.VERTICAL);
			facepage_lin_1.setLayoutParams(facepage_lin_1_p);
			{
				ViewPager frag_pager_face = new ViewPager(context);//xml 布局的顺序3 开始
				frag_pager_face.setId(12000001);//xml_face_pager
				facepage_handle.put("frag_pager_face",12000001);
				LinearLayout.LayoutParams frag_pager_face_p = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 185));
				// Centres the pager inside its wrapper.
				frag_pager_face_p.gravity = Gravity.CENTER;
				frag_pager_face.setLayoutParams(frag_pager_face_p);
				facepage_lin_1.addView(frag_pager_face);
			}
			facepage_lin.addView(facepage_lin_1);//xml 布局的顺序2 结束
			
			RadioGroup frag_point = new RadioGroup(context);
			frag_point.setId(12000002);//xml_point_radiogroup
			facepage_handle.put("frag_point",12000002);
			LinearLayout.LayoutParams frag_point_p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 15));
			frag_point_p.setMargins(0, 0, 0,  DensityUtils.dip2px(context, 6));
			frag_point.setGravity(Gravity.CENTER_HORIZONTAL);
			// The RadioGroup is built empty. Its buttons are laid out in a row and centred by the
			// gravity set above.
			frag_point.setOrientation(LinearLayout.HORIZONTAL);
			frag_point.setLayoutParams(frag_point_p);
			facepage_lin.addView(frag_point);
		}//xml 布局的顺序1 结束
		
		facepage_lin.setTag(facepage_handle);
		return facepage_lin;
	}
	
}
