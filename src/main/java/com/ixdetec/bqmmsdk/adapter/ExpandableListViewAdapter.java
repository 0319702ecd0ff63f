/*
 * Feeds an ExpandableListView from PackageCategory objects: groups are categories and children are
 * their EmoticionPackages, with rows built by CodeXml_StoreList and tagged with a name-to-id map.
 * getChildView shows each package's cover, name and intro and sets its download button from the
 * package's downstate. A click marks the package "2" and calls downloadpackage. downloadpackage
 * asks EmoticionPackageApiHandler for the emoticons, then builds an EmojiDownEntry, hands it to
 * EmojiDownloadManager and posts it through EmojiDownChange. State lives on the EmoticionPackage
 * objects, so every rebind shows whatever downstate they hold.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreList;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.utils.EmojiDownChange;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.EmoticionPackageApiHandler;

import java.util.List;
import java.util.Map;

/**
 * Store list: one group row per category and one package row per package, whose download button
 * (id 403) fetches the package's emoticons and queues its download; EmojiPackageList's watcher
 * then shows the progress on it.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context mcontext;
	private List<PackageCategory> mdata;

	public ExpandableListViewAdapter(Context context, List<PackageCategory> data) {
		mcontext = context;
		mdata = data;
	}

	@Override
	public int getGroupCount() {
		return mdata.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every category must have a non-null package list.
		return mdata.get(groupPosition).getEmoticionPackages().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mdata.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mdata.get(groupPosition).getEmoticionPackages().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = CodeXml_StoreList.creategroupItemView(mcontext);
		}
		Map<String, Integer> grouphandle = (Map<String, Integer>) convertView.getTag();
		((TextView) convertView.findViewById(grouphandle.get("groupitme_title")))
				.setText(mdata.get(groupPosition).getCategoryName());
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = CodeXml_StoreList.createListItemView(mcontext);
		}
		final EmoticionPackage item = mdata.get(groupPosition).getEmoticionPackages().get(childPosition);
		Map<String, Integer> itemhandle = (Map<String, Integer>) convertView.getTag();
		ImageView listitem_img = (ImageView) convertView.findViewById(itemhandle.get("listitem_img"));
		Glide.with(mcontext).load(item.getCover())
				.placeholder(MResource.getIdByName(mcontext, "drawable", "bqmm_pic_bg")).into(listitem_img);
		((TextView) convertView.findViewById(itemhandle.get("listitem_title"))).setText(item.getName());
		((TextView) convertView.findViewById(itemhandle.get("listitem_tro"))).setText(item.getIntro());
		final AnimDownloadProgressButton btn = (AnimDownloadProgressButton) convertView
				.findViewById(itemhandle.get("detail_btndown"));
		// downstate "1" gives a disabled button reading "已下载", "2" a disabled button with "下载中"
		// and the progress, and any other value, null included, an enabled "下载" button.
		if ("1".equals(item.getDownstate())) {
			btn.setState(0);
			btn.setEnabled(false);
			btn.setTextCoverColor(0xffbcbcbc);
			btn.setCurrentText("已下载");
		} else if ("2".equals(item.getDownstate())) {
			btn.setState(1);
			btn.setEnabled(false);
			btn.setTextCoverColor(0xffffffff);
			// downloadpro is scaled by 100 and rounded, so 0.374 shows 37; a negative value shows
			// 0.
			btn.setProgressText("下载中", item.getDownloadpro() < 0 ? 0 : Math.round(item.getDownloadpro() * 100));
		} else {
			btn.setState(0);
			btn.setEnabled(true);
			btn.setTextCoverColor(0xff36cab6);
			btn.setCurrentText("下载");
		}
		// A listener is set on every bind, replacing the one for the row's previous package, so a
		// recycled button acts on the package it now shows.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is written to the package before the request, so a rebind during the
				// request keeps the button disabled.
				item.setDownstate("2");
				btn.setState(1);
				btn.setProgressText("下载", 0);
				btn.setEnabled(false);
				downloadpackage(item);
			}
		});
		return convertView;
	}

	/**
	 * Fetches the package's emoticons, then queues its download (2n+1 files, isDefault "1") and
	 * reports "download"; on failure the row returns to "下载".
	 */
	private void downloadpackage(final EmoticionPackage item) {
		EmoticionPackageApiHandler packageApi = (EmoticionPackageApiHandler) MMSDKManager.getSdkManager()
				.getApiHandler(EmoticionPackageApiHandler.class.getName());
		packageApi.getPackageEmoticion(item.getGuid(), MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(),
				MMSDKManager.getAppUid(), new ResultCallback<EmoticionPackage>() {
					@Override
					public void onSuccess(ApiResponseObject<EmoticionPackage> result) {
						// A nonzero errorCode is handled like a transport failure by calling
						// onError directly.
						if (result.getErrorCode() != 0) {
							onError(new Exception("errorcode=" + result.getErrorCode()));
							return;
						}
						// The fetched emoticons replace the package's list before the entry's
						// total is computed from it.
						item.setEmoticions(result.getData().getEmoticions());
						EmojiDownEntry downentry = new EmojiDownEntry();
						downentry.setEmoticionPackage(item);
						downentry.setName(item.getName());
						downentry.setProgress(0);
						// Two files per emoticon plus one, so 12 emoticons give a total of 25.
						downentry.setTotal_size(item.getEmoticions().size() * 2 + 1);
						downentry.status = EmojiDownEntry.DownLoadStatus.downloading;
						downentry.setIsDefaultPackage("1");
						EmojiDownloadManager.getInstance().add(mcontext, downentry);
						EmojiDownChange.getInstance().postStatus(downentry);
						MMSDKManager.onPackageCallback(item.getGuid(), "download");
					}

					@Override
					public void onError(Throwable t) {
						// Resetting the package to "0" and notifying makes the list rebind the row
						// with an enabled "下载" button.
						item.setDownstate("0");
						notifyDataSetChanged();
					}
				});
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so the list delivers clicks on package rows.
		return true;
	}
}
