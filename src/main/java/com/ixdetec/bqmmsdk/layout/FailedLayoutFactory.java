/*
 * Builds in code a full-size, vertical, centred error panel: an asset image, a network error
 * message and a reload button. Each child gets a fixed id, and the root's tag is a map from names
 * to those ids, so callers find the views with findViewById and the name. Colours, text sizes and
 * strings are fetched by resource name through ResourceLookup with a literal value passed as
 * fallback. No click handling is attached to the button, so a caller must add it through
 * "failedbutton".
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.resourceutil.StringsProvider;
import com.ixdetec.bqmmsdk.widget.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

public class FailedLayoutFactory {

	public static View createFailedLayout(Context context) {
		// This map is the only record of the ids; it becomes the root's tag at the end, so a
		// caller that overwrites the tag loses the lookup.
		Map<String, Integer> ids = new HashMap<String, Integer>();
		
		LinearLayout failedLayout = new LinearLayout(context);
		// The id is bit 28 combined with a small index; every panel built here reuses the same
		// four ids, so two panels in one hierarchy share them.
		failedLayout.setId(1<<28 | 1);
		ids.put("failedloadlayout", 1<<28 | 1);
		failedLayout.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		failedLayout.setGravity(Gravity.CENTER);
		failedLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setId(1<<28 | 2);
		ids.put("failedimage", 1<<28 | 2);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png", context));
		failedLayout.addView(imageView);
		
		TextView textView = new TextView(context);
		textView.setId(1<<28 | 3);
		ids.put("failedtext", 1<<28 | 3);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		textView.setLayoutParams(textParams);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(ResourceLookup.getColor(context, "bqmm_shop_network_error_text_color", 0xffbcbcbc));
		// TextView.setTextSize(float) reads the value in sp, so the fallback 18 means 18 sp.
		textView.setTextSize(ResourceLookup.getTextSize(context, "bqmm_shop_network_error_text_size", 18));
		textView.setText(ResourceLookup.getString(context, "bqmm_shop_network_error_text", StringsProvider.Defaults.networkErrorText));
		failedLayout.addView(textView);
		
		Button button = new Button(context);
		button.setId(1<<28 | 4);
		ids.put("failedbutton", 1<<28 | 4);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 45));
		buttonParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 10),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(ResourceLookup.getColor(context, "bqmm_reload_button_text_color", 0xff36cab6));
		// This must come before the layer below: it gives the button a ColorDrawable background,
		// which getBackground then returns as the bottom layer.
		button.setBackgroundColor(ResourceLookup.getColor(context, "bqmm_reload_button_background_color", 0xffffffff));
		// The selector adds the border and the pressed highlight over the colour.
		button.setBackgroundDrawable(new LayerDrawable(new Drawable[] { button.getBackground(),
				DrawableFactory.createReloadButtonBackground(context) }));
		button.setText(ResourceLookup.getString(context, "bqmm_reload_button_text", StringsProvider.Defaults.reloadButtonText));
		button.setTextSize(ResourceLookup.getTextSize(context, "bqmm_reload_button_text_size", 14));
		failedLayout.addView(button);
		
		// The tag is set last, once all four ids are in the map.
		failedLayout.setTag(ids);

		return failedLayout;
	}
	
}
