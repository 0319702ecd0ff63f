/*
 * Gives a ViewPager one EmojiPageFragment per emoji package and binds each package's icon into the
 * keyboard tab strip. setPackages and setKeyboardListener must be called before the pager asks for
 * pages, because getCount reads the list and getItem hands both the package and the listener to
 * each new fragment. A tab icon is decoded from the package's local file path when one is set;
 * otherwise the chat icon is loaded by Glide with a bundled asset as placeholder. getItemPosition
 * makes every EmojiPageFragment be rebuilt after a data change.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiKeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.FacePageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardTabs;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class EmojiPackagePagerAdapter extends FragmentStatePagerAdapter implements KeyboardTabs.TabBinder {
	/**
	 * Fixed at construction; only the value 1 gives the pager any pages.
	 */
	private final int pageType;
	private List<EmojiPackage> packages;
	private EmojiKeyboardListener listener;
	private Context context;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	public EmojiPackagePagerAdapter(FragmentManager fm, int pageType, Context context) {
		super(fm);
		this.pageType = pageType;
		this.context = context;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void bindTabView(int position, View tabView) {
		// The tab view's tag must be the layout factory's name-to-id map holding a
		// "tabItemImageView" entry.
		Map<String, Integer> ids = (Map<String, Integer>) tabView.getTag();
		ImageView imageView = (ImageView) tabView
				.findViewById(ids.get("tabItemImageView"));
		if (packages.get(position).getPathofchatIcon() != null && !packages.get(position).getPathofchatIcon().equals("")) {
			imageView.setImageBitmap(BitmapCreate.bitmapFromFile(packages.get(position).getPathofchatIcon(), 60, 40));
		} else {
			Glide.with(context)
					.load(packages.get(position).getChatIcon())
					.placeholder(
							DrawableFactory.loadAssetDrawable(
									"bqmm_keytab_eo_default.png", context))
					.into(imageView);
		}

	}

	@Override
	public int getCount() {
		// Only page type 1 is backed by packages, so getItem makes no page for any other type.
		if (pageType == 1) {
			return (packages == null) ? 0 : packages.size();
		} else
			return 0;
	}

	@Override
	public Fragment getItem(int position) {
		// For any page type other than 1 this returns null.
		EmojiPageFragment pageFragment = null;
		if (pageType == 1) {
			pageFragment = new EmojiPageFragment(position);
			pageFragment.setKeyboardListener(listener);
			Bundle bundle = new Bundle();
			// The package goes in as a fragment argument, which the state adapter keeps when it
			// saves and recreates fragments.
			bundle.putSerializable(FacePageFragment.FACE_FOLDER_PATH, this.packages.get(position));
			pageFragment.setArguments(bundle);
		}
		return pageFragment;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate these pages on notifyDataSetChanged, so
		// a new package list is shown; other fragment classes keep the default answer.
		if (object.getClass().getName().equals(EmojiPageFragment.class.getName())) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}
	
	public void setKeyboardListener(EmojiKeyboardListener listener) {
		this.listener = listener;
	}
	
	public void setPackages(List<EmojiPackage> packages) {
		this.packages = packages;
	}
}
