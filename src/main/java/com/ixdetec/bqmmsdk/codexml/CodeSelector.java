/*
 * Builds view backgrounds in code instead of XML resources. These are state-list drawables for
 * buttons, list and grid items, tabs and page indicator dots, plus plain fills, with icons decoded
 * from the app's assets. Each call constructs new drawables, so two views given backgrounds by
 * separate calls do not share drawable state. A StateListDrawable uses the first entry whose state
 * set matches the view's state, so the order of addState calls decides which image wins when
 * several states hold at once.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.io.IOException;
import java.io.InputStream;

public class CodeSelector {
	/**
	 * Example: a selected view that is neither pressed nor focused shows icon_more_pressed, and
	 * adding focus makes it show icon_keyboard_nor; a pressed view that is not selected matches no
	 * entry and draws nothing.
	 */
	public static StateListDrawable getBtn_Store_BGS(Context context){
		StateListDrawable bgs = new StateListDrawable();
		bgs.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected,
				-android.R.attr.state_pressed }, getImageFromAssetsFile("icon_more_nor.png", context));
		bgs.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_selected,
				-android.R.attr.state_pressed }, getImageFromAssetsFile("icon_more_pressed.png", context));
		bgs.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected,
				-android.R.attr.state_pressed }, getImageFromAssetsFile("icon_keyboard_nor.png", context));
		bgs.addState(
				new int[]{ android.R.attr.state_selected,
						android.R.attr.state_pressed }, getImageFromAssetsFile("icon_more_pressed.png", context));
		return bgs;
	}
	public static StateListDrawable getItemClick_BGS(Context context){
		StateListDrawable bgs = new StateListDrawable();
		// Checked, focused, selected and pressed items all get the same gray fill; any other
		// enabled item is white, and a disabled one matches no entry.
		bgs.addState(new int[]{android.R.attr.state_checked}, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEFEFEF, 0xFFEFEFEF }));
		bgs.addState(new int[]{android.R.attr.state_focused}, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEFEFEF, 0xFFEFEFEF }));
		bgs.addState(new int[]{android.R.attr.state_selected}, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEFEFEF, 0xFFEFEFEF }));
		bgs.addState(new int[]{android.R.attr.state_pressed}, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEFEFEF, 0xFFEFEFEF }));
		GradientDrawable nomalDraw = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE,
						Color.WHITE });
		bgs.addState(new int[]{android.R.attr.state_enabled}, nomalDraw);
		return bgs;
	}
	public static StateListDrawable getTab_BGS(Context context){
		GradientDrawable pressDraw = new GradientDrawable();
		// Focused or pressed tabs get the tinted fill, and other enabled tabs are transparent.
		pressDraw.setColor(0x6633B5E5);
		GradientDrawable nomalDraw = new GradientDrawable();
		nomalDraw.setColor(Color.TRANSPARENT);
		StateListDrawable bgs = new StateListDrawable();
		bgs.addState(new int[]{android.R.attr.state_focused}, pressDraw);
		bgs.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
		bgs.addState(new int[]{android.R.attr.state_enabled}, nomalDraw);
		return bgs;
	}
	public static GradientDrawable getPic_bg(Context context,int color){
		// Both gradient stops use the same color, so the result is a solid fill.
		return new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, color });
	}
	/**
	 * 下载按钮状态选择
	 */
	public static StateListDrawable getDownLoad_BGS(Context context){
		GradientDrawable disableDraw = new GradientDrawable();
		disableDraw.setColor(Color.TRANSPARENT);
		GradientDrawable checkDraw = new GradientDrawable();
		checkDraw.setColor(0x6633B5E5);
		GradientDrawable nomalDraw = new GradientDrawable();
		nomalDraw.setColor(Color.TRANSPARENT);
		StateListDrawable bgs = new StateListDrawable();
		// Placed first so a disabled button stays transparent even while focused or pressed.
		bgs.addState(new int[]{-android.R.attr.state_enabled}, disableDraw);//状态=不可用
		bgs.addState(new int[]{android.R.attr.state_focused}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_pressed}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_enabled}, nomalDraw);//状态=可用
		return bgs;
	}
	public static StateListDrawable getDeleteBtn_BGS(Context context){
		GradientDrawable disableDraw = new GradientDrawable();
		disableDraw.setColor(Color.TRANSPARENT);
		// Stroke width and corner radius are in pixels, giving a thin gray outline with rounded
		// corners in the enabled and disabled states.
		disableDraw.setStroke(1, Color.rgb(188, 188, 188));
		disableDraw.setCornerRadius(5);
		GradientDrawable checkDraw = new GradientDrawable();
		checkDraw.setColor(0x6633B5E5);
		GradientDrawable nomalDraw = new GradientDrawable();
		nomalDraw.setColor(Color.TRANSPARENT);
		nomalDraw.setStroke(1, Color.rgb(188, 188, 188));
		nomalDraw.setCornerRadius(5);
		StateListDrawable bgs = new StateListDrawable();
		bgs.addState(new int[]{-android.R.attr.state_enabled}, disableDraw);//状态=不可用
		bgs.addState(new int[]{android.R.attr.state_focused}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_pressed}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_enabled}, nomalDraw);//状态=可用
		return bgs;
	}
	public static StateListDrawable getGridItem_BGS(Context context){
		GradientDrawable disableDraw = new GradientDrawable();
		disableDraw.setColor(Color.TRANSPARENT);
		disableDraw.setCornerRadius(5);
		GradientDrawable checkDraw = new GradientDrawable();
		checkDraw.setColor(0x66BCBCBC);
		GradientDrawable nomalDraw = new GradientDrawable();
		nomalDraw.setColor(Color.TRANSPARENT);
		nomalDraw.setCornerRadius(5);
		StateListDrawable bgs = new StateListDrawable();
		// No default entry is added, so an item in none of these states draws no background.
		bgs.addState(new int[]{android.R.attr.state_focused}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_pressed}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_long_pressable}, checkDraw);
		bgs.addState(new int[]{android.R.attr.state_selected}, checkDraw);
		return bgs;
	}
	public static StateListDrawable getViewPagePoint_BGS(Context context){
		GradientDrawable nomalDraw = new GradientDrawable();
		nomalDraw.setColor(0x55000000);
		// Both dots are 5dp squares converted to pixels, which sets the drawable's intrinsic size.
		nomalDraw.setSize(DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 5.0f));
		GradientDrawable focusDraw = new GradientDrawable();
		focusDraw.setColor(0xAAFFFFFF);
		focusDraw.setSize(DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 5.0f));
		StateListDrawable bgs = new StateListDrawable();
		// A disabled dot is dim whatever its focus; an enabled dot shows the light fill only when
		// focused and otherwise matches no entry.
		bgs.addState(new int[]{-android.R.attr.state_enabled}, nomalDraw);
		bgs.addState(new int[]{android.R.attr.state_focused}, focusDraw);
		return bgs;
	}
	public static Drawable getFacePagePoint_BGS(Context context){
		StateListDrawable bgs = new StateListDrawable();
		// A checked point shows point_selected.png, and any other enabled one shows
		// point_normal.png.
		bgs.addState(new int[]{android.R.attr.state_checked}, getImageFromAssetsFile("point_selected.png", context));
		bgs.addState(new int[]{android.R.attr.state_enabled}, getImageFromAssetsFile("point_normal.png", context));
		return bgs;
	}
	public static Drawable getPackageListPoint_BGS(Context context) {
		StateListDrawable bgs = new StateListDrawable();
		// Same images and order as getFacePagePoint_BGS.
		bgs.addState(new int[]{android.R.attr.state_checked}, getImageFromAssetsFile("point_selected.png", context));
		bgs.addState(new int[]{android.R.attr.state_enabled}, getImageFromAssetsFile("point_normal.png", context));
		return bgs;
	}
	public static Drawable getImageFromAssetsFile(String fileName, Context context)
    {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try
        {
            // The stream is closed only after decoding. If the asset cannot be opened, the error
            // is printed and the method still returns a BitmapDrawable wrapping a null bitmap,
            // which draws nothing.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return new BitmapDrawable(image);

    }
}
