package com.ixdetec.bqmmsdk.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws an emoji image, at the bounds its drawable already has, in place of the code text it
 * covers.
 */
public class DrawableSpan extends ImageSpan {

	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}
}
