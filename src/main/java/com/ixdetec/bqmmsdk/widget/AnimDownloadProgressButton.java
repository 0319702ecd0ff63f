package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Download button: state 0 shows its label; state 1 (downloading) fills the part of the button
 * that the progress percent covers, under the text, e.g. "下载中 45%".
 */
public class AnimDownloadProgressButton extends TextView {
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int state;
	private float progress;

	public AnimDownloadProgressButton(Context context) {
		super(context);
		progressPaint.setColor(0xff36cab6);
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public void setProgressText(String text, float progressPercent) {
		progress = progressPercent;
		setText(text + " " + Math.round(progressPercent) + "%");
	}

	public void setCurrentText(CharSequence text) {
		setText(text);
	}

	public void setTextCoverColor(int color) {
		setTextColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state == 1) {
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
		}
		super.onDraw(canvas);
	}
}
