/*
 * Lists downloaded emoji packages, and each row shows the package cover, its name and a delete
 * button. Deleting a package removes its package and emoji records from the KJDB store, deletes
 * its cache folder, drops it from the list and broadcasts a package-change notification within the
 * app. The adapter edits the same list object the caller passed in, so the caller sees each
 * removal.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeXml_Setting;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SettingListAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Shared with the caller and shrunk in place on delete; getCount and getView index into it
	 * directly.
	 */
	private List<EmojiPackage> pack_data;
	private KJDB kjdb;
	private LayoutInflater mInflater;
	private LocalBroadcastManager mLocalBroadcastManager;

	public SettingListAdapter(List<EmojiPackage> pack_data, Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.pack_data = pack_data;
		this.kjdb = KJDB.create(mcontext);
	}

	@Override
	public int getCount() {
		return pack_data.size();
	}

	@Override
	public Object getItem(int position) {
		return pack_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HandleView handleview = new HandleView();
		final EmojiPackage item = (EmojiPackage) getItem(position);
		if (convertView == null) {
			convertView = CodeXml_Setting.createSettingitemview(mcontext);
			// A freshly created row carries a map from view names to ids as its tag, and that map
			// must be read before the holder below replaces the tag.
			Map<String, Integer> viewhandle = (Map<String, Integer>) convertView.getTag();
			handleview.settingitem_img = (ImageView) convertView.findViewById(viewhandle.get("settingitem_img"));
			handleview.settingitem_name = (TextView) convertView.findViewById(viewhandle.get("settingitem_name"));
			handleview.settingitem_del = (Button) convertView.findViewById(viewhandle.get("settingitem_del"));
			handleview.item_blog_line = (TextView) convertView.findViewById(viewhandle.get("item_blog_line"));
			convertView.setTag(handleview);
			
		} else {
			handleview = (HandleView) convertView.getTag();
		}
		
		// Glide shows the bqmm_pic_bg drawable until the cover loads.
		Glide.with(mcontext).load(item.getCover()).
		placeholder(MResource.getIdByName(mcontext, "drawable", "bqmm_pic_bg")).into(handleview.settingitem_img);
		if (item.getName() != null) {
			handleview.settingitem_name.setText(item.getName());
		}
		// A new listener is set on each bind, so it captures the position this row was last drawn
		// for; notifyDataSetChanged after a delete rebinds rows and refreshes those positions.
		handleview.settingitem_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}
				// The package record goes first, then every emoji record whose packageId equals
				// the guid, then the folder named by the guid under CachePath. Example: deleting
				// position 2 of five packages leaves four, and the package that was at 3 is
				// redrawn at 2.
				kjdb.deleteByWhere(EmojiPackage.class, "guid='"
						+ pack_data.get(position).getGuid() + "'");
				kjdb.deleteByWhere(Emoji.class, "packageId='"
						+ pack_data.get(position).getGuid() + "'");
				FileUtils.DeleteFileByPath(MMSDKManager.CachePath
						+ File.separator
						+ pack_data.get(position).getGuid());
				pack_data.remove(position);
				notifyDataSetChanged();
				sendLocalBroadcast(1);
			}
		});
		
		// Set both ways because rows are reused: only the last row hides its divider line.
		if(position == pack_data.size()-1){
			handleview.item_blog_line.setVisibility(View.GONE);
		}else{
			handleview.item_blog_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class HandleView {
		ImageView settingitem_img;
		TextView settingitem_name,item_blog_line;
		Button settingitem_del;
	}
	
	
	protected void sendLocalBroadcast(int msgNumber) {
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mcontext);
		
		// The intent carries "1" under the same key as its action, and LocalBroadcastManager
		// delivers it only to receivers in this app's process.
		Intent intent = new Intent(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
		intent.putExtra(MMSDKManager.PACKAGECHANGE_NOTIFICATION, "1");
		mLocalBroadcastManager.sendBroadcast(intent);
	}
}
