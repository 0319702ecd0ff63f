/*
 * Builds one emoji keyboard grid cell in code: a 50 by 60 dp RelativeLayout with a 30 dp square
 * ImageView centred in it. The image view's fixed id is stored under "keyboardimageview" in a map
 * set as the root's tag, which EmojiGridAdapter reads once to find the image view before replacing
 * the tag with its holder.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyboardItemFactory {
	
	@SuppressLint("NewApi")
	public static View createKeyboardItemView(Context context) {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// AbsListView.LayoutParams are used because the cell is returned straight to a grid as an
		// adapter item.
		relativeLayout.setLayoutParams(new AbsListView.LayoutParams(
				DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 60)));
		relativeLayout.setGravity(Gravity.CENTER);
		
		ImageView imageView = new ImageView(context);
		imageView.setId(1<<28 | 1<<25 | 1);
		ids.put("keyboardimageview", 1<<28 | 1<<25 | 1);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				 DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
		imageView.setLayoutParams(imageParams);
		// The rule is added after setLayoutParams but to the same params object, so it still
		// applies at layout.
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		imageView.setAdjustViewBounds(true);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setContentDescription(null);
		// CENTER_CROP fills the whole 30 dp square, cropping images that are not square.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		relativeLayout.addView(imageView);
		relativeLayout.setTag(ids);

		return relativeLayout;
	}

}
