/*
 * Builds drawables in code rather than from XML resources: state selectors made of solid
 * GradientDrawables, and bitmap or nine-patch drawables decoded from the app's assets folder. A
 * StateListDrawable uses the first added state set that matches the view's state, so each selector
 * adds its specific states before the plain enabled fallback. The asset loaders serve the layout
 * factories and adapters for placeholders and error images, and loadNinePatchAsset supplies the
 * two dots of the point selector.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmsdk.widget.ResourceLookup;

import java.io.IOException;
import java.io.InputStream;

public class DrawableFactory {

	public static StateListDrawable createSelectorDrawable(Context context) {
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(0x6633B5E5);
		
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x00000000);
		
		// Focused and pressed are added before enabled; were enabled first, a pressed enabled view
		// would match it and never show the highlight.
		StateListDrawable stateListDrawable = new StateListDrawable();	
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);
		return stateListDrawable;
	}
	
	public static StateListDrawable createReloadButtonBackground(Context context) {
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(0x00000000);
		// GradientDrawable takes the corner radius and, below, the stroke width in pixels, not dp.
		disabledDrawable.setCornerRadius(5);
		
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(0x6633B5E5);
		
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x00000000);
		normalDrawable.setCornerRadius(5);
		
		// Only the disabled and normal states get the border; the pressed state has neither border
		// nor rounded corners.
		disabledDrawable.setStroke(1, ResourceLookup.getColor(context, "bqmm_reload_button_border_color", 0xffbcbcbc));
		normalDrawable.setStroke(1, ResourceLookup.getColor(context, "bqmm_reload_button_border_color", 0xffbcbcbc));
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The negated attribute matches only views that are not enabled, and it comes first so
		// disabled wins over the enabled entry at the end.
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },
				disabledDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);
		return stateListDrawable;
	}
	
	public static Drawable createPointDrawable(Context context) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The checked state shows the selected dot and any other enabled state the normal dot, so
		// this suits checkable views.
		stateListDrawable.addState(new int[] { android.R.attr.state_checked },
				loadNinePatchAsset("bqmm_point_selected.9.png", context));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				loadNinePatchAsset("bqmm_point_normal.9.png", context));
		return stateListDrawable;
	}
	
	public static Drawable loadAssetDrawable(String path, Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		Bitmap image = null;
		// If opening the asset throws, the error is only printed and the returned BitmapDrawable
		// wraps a null bitmap; a failed decode also leaves it null.
		try {
			is = assetManager.open(path);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(image);
	}
	
	/**
	 * The asset must be a compiled nine-patch so that the bitmap carries a chunk. If opening
	 * fails, the error is only logged and the null stream leads to an exception at its close.
	 */
	public static Drawable loadNinePatchAsset(String path, Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap image = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] chunk = image.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);
		// The empty Rect gives the drawable zero padding.
		return new NinePatchDrawable(image, chunk, new Rect(), null);
	}
	
}
