/*
 * Builds a simple screen entirely in code: a full-size vertical layout with a centred text line
 * above an image drawn from an asset file. The data, widget and click hooks only defer to the base
 * activity.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;

public class EmojiPackageDown extends KJActivity {
	@SuppressLint("NewApi")
	@Override
	public void setRootView() {
		LinearLayout linearLayout = new LinearLayout(aty);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		TextView tev = new TextView(aty);
		tev.setText("hello,你好");
		LinearLayout.LayoutParams tev_p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the text is centred horizontally, while the image keeps the layout's default left
		// alignment.
		tev_p.gravity = Gravity.CENTER_HORIZONTAL;
		tev.setLayoutParams(tev_p);

		ImageView img = new ImageView(aty);
		img.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The asset is set as the view's background, so with wrap_content sizing the view takes
		// the drawable's size.
		img.setBackgroundDrawable(CodeSelector
				.getImageFromAssetsFile("setting2x.png", aty));

		linearLayout.addView(tev);
		linearLayout.addView(img);
		setContentView(linearLayout);
	}

	/**
	 * This screen loads no data of its own.
	 */
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
}
