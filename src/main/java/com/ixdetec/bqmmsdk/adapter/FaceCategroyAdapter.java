package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.Bqmm_Keyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.FacePageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardTabs;
import com.ixdetec.bqmmsdk.ui.keyboard.OnKeyBoardListener;

import java.util.List;
import java.util.Map;

/**
 * Pager adapter that builds one keyboard page per emoji package and supplies the tab icons to
 * KeyboardTabs.
 */
public class FaceCategroyAdapter extends FragmentStatePagerAdapter implements
		KeyboardTabs.TabBinder {
	private List<EmojiPackage> datas;
	private final int mode;
	private OnKeyBoardListener listener;

	public FaceCategroyAdapter(FragmentManager fm, int mode) {
		super(fm);
		this.mode = mode;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindTabView(int position, View image) {
		// The image's tag must be a map from view names to ids that holds a "tabItemImageView" key.
		Bitmap bitmap = BitmapCreate.bitmapFromFile(datas
				.get(position).getPathofchatIcon(), 60, 40);
		Map<String, Integer> viewhandle = (Map<String, Integer>) image.getTag();
		ImageView tab_img = (ImageView) image.findViewById(viewhandle.get("tabItemImageView"));
		tab_img.setImageBitmap(bitmap);
	}

	@Override
	public int getCount() {
		// Mode 1 shows one page per package, and a null list counts as zero pages; any other mode
		// has no page, since getItem builds pages only in mode 1.
		if (mode == Bqmm_Keyboard.LAYOUT_TYPE_FACE) {
			return datas == null ? 0 : datas.size();
		} else {
			return 0;
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		if (mode == Bqmm_Keyboard.LAYOUT_TYPE_FACE) {
			// Position 0 gets an EmojiPageFragment and every later package a FacePageFragment;
			// both receive their package under "face_folder_path".
			if (position == 0) {
				f = new EmojiPageFragment();
				((EmojiPageFragment) f).setOnOperationListener(listener);
				Bundle bundle = new Bundle();
				bundle.putSerializable(FacePageFragment.FACE_FOLDER_PATH,
						datas.get(position));
				f.setArguments(bundle);
			} else {
				f = new FacePageFragment();
				((FacePageFragment) f).setOnOperationListener(listener);
				Bundle bundle = new Bundle();
				bundle.putSerializable(FacePageFragment.FACE_FOLDER_PATH,
						datas.get(position));
				f.setArguments(bundle);
			}
		} 
		return f;
	}

	/**
	 * The listener reaches a fragment only when getItem creates it, so set it before pages are
	 * built.
	 */
	public void setOnOperationListener(OnKeyBoardListener onOperationListener) {
		this.listener = onOperationListener;
	}

	/**
	 * The list is stored as given and getCount reads it directly, so callers notify the pager
	 * after refreshing.
	 */
	public void refresh(List<EmojiPackage> datas) {
		this.datas = datas;
	}
}
