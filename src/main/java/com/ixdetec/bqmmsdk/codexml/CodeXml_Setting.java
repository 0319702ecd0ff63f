/*
 * Builds the settings screen and the row view for its list in code. Both methods give fixed ids to
 * their views (800s for the screen, 900s for the row), map the ids to names in a HashMap and store
 * that map as the root's tag, so children can be found later through getTag() and findViewById.
 * The screen is a white vertical column. At the top is the shared title view from
 * CodeXml_StoreList. Below it is a ScrollView holding a section label, an InnerListView, and two
 * buttons with a separator line between them. The row is an image, a name and a remove button,
 * with a thin line underneath.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.InnerListView;

import java.util.HashMap;
import java.util.Map;

public class CodeXml_Setting {
	
	/**
	 * 设置页 框架布局
	 */
	public static View createSettingView(Context context){
		Map<String , Integer> setting_handle = new HashMap<String , Integer>();
		LinearLayout setting_root = new LinearLayout(context);
		LinearLayout.LayoutParams setting_root_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setting_root.setBackgroundColor(Color.WHITE);
		setting_root.setOrientation(LinearLayout.VERTICAL);
		setting_root.setLayoutParams(setting_root_p);
		{
			// setId replaces any id the title view already had with 800, the value recorded under
			// list_title.
			View titleview = CodeXml_StoreList.createTitleView(context);
			titleview.setId(800);
			setting_handle.put("list_title", 800);
			setting_root.addView(titleview);
			
			// A ScrollView takes only one direct child, so every section below is wrapped in
			// setting_lin.
			ScrollView setting_scrollview = new ScrollView(context);
			LinearLayout.LayoutParams setting_scrollview_p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			setting_scrollview.setId(801);
			setting_handle.put("setting_scrollview", 801);
			setting_scrollview.setLayoutParams(setting_scrollview_p);
			{
				LinearLayout setting_lin = new LinearLayout(context);//setting_scrollview 子框架布局
				setting_lin.setOrientation(LinearLayout.VERTICAL);
				// LayoutParams here is the imported LinearLayout.LayoutParams.
				setting_lin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				{
					RelativeLayout setting_downlayout = new RelativeLayout(context);//setting_lin 子框架布局
					LinearLayout.LayoutParams setting_downlayout_p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Horizontal padding of 14dp lines the label and list up with the 14dp left
					// padding of the buttons further down.
					setting_downlayout.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
					setting_downlayout.setId(802);
					setting_handle.put("setting_downlayout", 802);
					setting_downlayout.setLayoutParams(setting_downlayout_p);
					{
						TextView setting_downtitle = new TextView(context);//setting_downlayout 第一个子框架布局
						setting_downtitle.setId(803);
						setting_handle.put("setting_downtitle", 803);

						RelativeLayout.LayoutParams setting_downtitle_p = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						setting_downtitle_p.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);

						// The size is in sp, so it follows the user's system font scale.
						setting_downtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						setting_downtitle.setTextColor(0xffbcbcbc);
						setting_downtitle.setText("已下载表情");
						setting_downtitle.setLayoutParams(setting_downtitle_p);
						setting_downlayout.addView(setting_downtitle);
						
						InnerListView setting_list = new InnerListView(context);//setting_downlayout 第二个子框架布局
						setting_list.setId(804);
						setting_handle.put("setting_list", 804);

						RelativeLayout.LayoutParams setting_list_p = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The BELOW rule reads the label's id (803) when it is added, so the
						// label's setId has to come first.
						setting_list_p.addRule(RelativeLayout.BELOW, setting_downtitle.getId());

						// A cache colour hint of 0 (transparent), a null divider and a divider
						// height of 0 together remove any separator or tint between list rows.
						setting_list.setCacheColorHint(0);
						setting_list.setDivider(null);
						setting_list.setDividerHeight(0);
						setting_list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
						// In NORMAL transcript mode the list scrolls to its newest row when data
						// changes, but only if the last row is already visible.
						setting_list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						setting_list.setLayoutParams(setting_list_p);
						setting_downlayout.addView(setting_list);
					}
					setting_lin.addView(setting_downlayout);
					
					Button setting_collection = new Button(context);//setting_lin 第二个子框架布局
					setting_collection.setId(805);//setting_collection
					setting_handle.put("setting_collection", 805);

					LinearLayout.LayoutParams setting_collection_p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// 0x00000000 is fully transparent, so only the text of the button shows
					// against the white page.
					setting_collection.setBackgroundColor(0x00000000);
					setting_collection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					setting_collection.setTextColor(0xff303030);
					setting_collection.setGravity(Gravity.LEFT);
					setting_collection.setText("我收藏的表情");
					setting_collection.setPadding(
							DensityUtils.dip2px(context, 14),
							DensityUtils.dip2px(context, 10),
							DensityUtils.dip2px(context, 14), 
							DensityUtils.dip2px(context, 10));
					setting_collection.setLayoutParams(setting_collection_p);
					// INVISIBLE hides the button but keeps its space in the layout, unlike GONE,
					// so the rows below do not move when it is shown.
					setting_collection.setVisibility(View.INVISIBLE);
					setting_lin.addView(setting_collection);
					
					TextView setting_fengge_line = new TextView(context);//setting_lin 第三个子框架布局
					// Height 1 is one raw pixel. This line has no id, so it is not in the handle
					// map.
					setting_fengge_line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					setting_fengge_line.setBackgroundColor(0xffbcbcbc);
					setting_fengge_line.setVisibility(View.INVISIBLE);
					setting_lin.addView(setting_fengge_line);
					
					// Styled the same way as setting_collection and likewise INVISIBLE to start
					// with.
					Button setting_record = new Button(context);//setting_lin 第四个子框架布局
					setting_record.setId(806);//setting_record
					setting_handle.put("setting_record", 806);
					LinearLayout.LayoutParams setting_record_p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					setting_record.setBackgroundColor(0x00000000);
					setting_record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					setting_record.setTextColor(0xff303030);
					setting_record.setGravity(Gravity.LEFT);
					setting_record.setText("表情下载列表");
					setting_record.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10),
							DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10));
					setting_record.setLayoutParams(setting_record_p);
					setting_record.setVisibility(View.INVISIBLE);
					setting_lin.addView(setting_record);
				}
				setting_scrollview.addView(setting_lin);
			}
			setting_root.addView(setting_scrollview);
		}
		
		setting_root.setTag(setting_handle);
		return setting_root;
	}
	
	
	
	/**
	 * Builds one list row. The root uses AbsListView.LayoutParams, the type a ListView expects for
	 * its item views. The LinearLayout constants used here have the same values.
	 */
	public static View createSettingitemview(Context context){
		Map<String,Integer> settingitem_handle=new HashMap<String,Integer>();
		RelativeLayout listitem_view = new RelativeLayout(context);
		AbsListView.LayoutParams listitem_view_p = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listitem_view.setBackgroundColor(0xffffffff);
        listitem_view.setId(900);
        settingitem_handle.put("listitem_view", 900);
		listitem_view.setLayoutParams(listitem_view_p);
		{
			ImageView settingitem_img = new ImageView(context);
			RelativeLayout.LayoutParams settingitem_img_p = new RelativeLayout.LayoutParams(
					DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
			// These 15dp margins do not last: the setMargins call two lines down replaces all four
			// sides, leaving 0dp left and right and 5dp top and bottom.
			settingitem_img_p.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15),DensityUtils.dip2px(context, 15)
					, DensityUtils.dip2px(context, 15));
			settingitem_img_p.addRule(RelativeLayout.CENTER_VERTICAL);
			settingitem_img_p.setMargins(0, DensityUtils.dip2px(context, 5), 0,  DensityUtils.dip2px(context, 5));
			settingitem_img.setLayoutParams(settingitem_img_p);
			settingitem_img.setId(901);
			settingitem_handle.put("settingitem_img", 901);
			listitem_view.addView(settingitem_img);
			
			// The remove button is 65x35dp, pinned to the right edge and centred vertically. It is
			// created before the name so the name's LEFT_OF rule can use its id.
			Button settingitem_del = new Button(context);
			RelativeLayout.LayoutParams settingitem_del_p = new RelativeLayout.LayoutParams(
					DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
			settingitem_del.setId(903);
			settingitem_handle.put("settingitem_del", 903);
			settingitem_del_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			settingitem_del_p.addRule(RelativeLayout.CENTER_VERTICAL);
			settingitem_del.setText("移除");
			settingitem_del.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 );
			settingitem_del.setTextColor(0xffe98182);
			// Its background drawable comes from CodeSelector.getDeleteBtn_BGS.
			settingitem_del.setBackgroundDrawable(CodeSelector.getDeleteBtn_BGS(context));
			settingitem_del.setGravity(Gravity.CENTER);
			settingitem_del.setLayoutParams(settingitem_del_p);
			listitem_view.addView(settingitem_del);
			
			TextView settingitem_name = new TextView(context);
			RelativeLayout.LayoutParams settingitem_name_p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			settingitem_name.setId(904);
			settingitem_handle.put("settingitem_name", 904);
			settingitem_name_p.addRule(RelativeLayout.CENTER_VERTICAL);
			// With MATCH_PARENT width, LEFT_OF the button and RIGHT_OF the image, the name
			// stretches across the gap between them. Both anchors already have their ids set at
			// this point.
			settingitem_name_p.addRule(RelativeLayout.LEFT_OF, settingitem_del.getId());
			settingitem_name_p.addRule(RelativeLayout.RIGHT_OF, settingitem_img.getId());
			settingitem_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			settingitem_name.setTextColor(0xff303030);
			// Single-line mode keeps a long name from making the row taller.
			settingitem_name.setSingleLine(true);
			settingitem_name.setGravity(Gravity.LEFT);
			settingitem_name_p.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5)
					, DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
			settingitem_name.setLayoutParams(settingitem_name_p);
			listitem_view.addView(settingitem_name);
		
			TextView item_blog_line = new TextView(context);
			item_blog_line.setId(905);
			settingitem_handle.put("item_blog_line", 905);
			// Height 1 is one raw pixel. The BELOW rule puts the line under the image, and the 5dp
			// bottom margin of the image sets the gap between them.
			RelativeLayout.LayoutParams item_blog_line_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			item_blog_line_p.addRule(RelativeLayout.BELOW, settingitem_img.getId());
			item_blog_line.setBackgroundColor(0xffbcbcbc);
			item_blog_line.setLayoutParams(item_blog_line_p);
			listitem_view.addView(item_blog_line);
		}
		// The tag holds the five row ids by name: 900, 901, 903, 904 and 905.
		listitem_view.setTag(settingitem_handle);
		return listitem_view;
	}
	
	
}
