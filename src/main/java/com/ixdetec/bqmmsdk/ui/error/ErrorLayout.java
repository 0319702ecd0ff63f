/*
 * Reusable load-failure view: builds a layout with FailedLayoutFactory, finds its image, message
 * and retry button through the id map that factory stores in the root view's tag, and adds that
 * layout as a child. Callers such as the keyboard attach behavior through the public fields.
 */
package com.ixdetec.bqmmsdk.ui.error;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.FailedLayoutFactory;

import java.util.Map;

/**
 * 
 * 描述：可复用的加载失败布局
 */
public class ErrorLayout extends LinearLayout {
	/**
	 * 布局资源
	 */
	private View contentView;

	/**
	 * 失败图片
	 */
	public ImageView imageView;
	/**
	 * 重试按钮
	 */
	public Button retryButton;
	/**
	 * 失败文案
	 */
	public TextView messageView;

	public ErrorLayout(Context cxt) {
		super(cxt);
		initView();
	}

	private void initView() {
		contentView = FailedLayoutFactory.createFailedLayout(getContext());
		// The tag maps names to view ids, so these keys must match the ones the factory stores.
		@SuppressWarnings("unchecked")
		Map<String, Integer> tags = (Map<String, Integer>) contentView
				.getTag();
		imageView = (ImageView) contentView
				.findViewById(tags.get("failedimage"));
		messageView = (TextView) contentView.findViewById(tags
				.get("failedtext"));
		retryButton = (Button) contentView.findViewById(tags
				.get("failedbutton"));
		addView(contentView);
	}
}
