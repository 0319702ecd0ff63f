/*
 * A placeholder view that covers content while it loads, after a network failure, or when there is
 * no data. Its child tree comes from CodeXml_StoreList and is looked up through the tag's
 * name-to-id map. setErrorType switches the image, progress bar, text and clickability together
 * and records the state that the accessors report. Taps on the layout or its image go to one
 * listener, and only while the current state allows clicks.
 */
package com.ixdetec.bqmmsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.baseframe.utils.SystemTool;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreList;

import java.util.Map;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	/**
	 * Starts as loading, which matches the setErrorType call in init.
	 */
	private int mErrorState = NETWORK_LOADING;
	/**
	 * False while loading, so taps are ignored until an error or empty state is shown.
	 */
	private boolean clickEnable = true;
	private String strNoDataContent = "";
	private TextView tv;
	public ImageView img;
	private ProgressBar animProgress;
	private OnClickListener listener;

	private View root;

	public EmptyLayout(Context context) {
		super(context);

		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The child views must be assigned before setErrorType runs, because it dereferences img, tv
	 * and animProgress.
	 */
	private void init() {
		root = CodeXml_StoreList.createerror_layout(getContext());

		Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();

		img = (ImageView) root.findViewById(viewhandle.get("img_error_layout"));
		tv = (TextView) root.findViewById(viewhandle.get("tv_error_layout"));
		animProgress = (ProgressBar) root.findViewById(viewhandle.get("animProgress"));
		setBackgroundColor(0xFFFFFFFF);
		setOnClickListener(this);

		setErrorType(NETWORK_LOADING);
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image has its own click handler, so taps on it reach the listener under the
				// same clickEnable rule as taps on the layout.
				if (clickEnable && listener != null)
					listener.onClick(v);
			}
		});
		addView(root);
	}

	@Override
	public void onClick(View v) {
		if (clickEnable && listener != null)
			listener.onClick(v);
	}

	public void dismiss() {
		mErrorState = HIDE_LAYOUT;
		setVisibility(View.GONE);
	}

	public int getErrorState() {
		return mErrorState;
	}

	public boolean isLoadError() {
		return mErrorState == NETWORK_ERROR;
	}

	public boolean isLoading() {
		return mErrorState == NETWORK_LOADING;
	}

	public void setErrorMessage(String msg) {
		tv.setText(msg);
	}

	/**
	 * Any exception from setting the resource is swallowed, and the current image stays.
	 */
	public void setErrorImag(int imgResource) {
		try {
			img.setImageResource(imgResource);
		} catch (Exception e) {
		}
	}

	public void setNoDataContent(String noDataContent) {
		this.strNoDataContent = noDataContent;
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * An empty or unset custom text falls back to a built-in retry message.
	 */
	public void setTvNoDataContent() {
		if (StringUtils.isEmpty(strNoDataContent)) {
			tv.setText("糟糕，取不到数据勒，点击重试下吧~");
		} else {
			tv.setText(strNoDataContent);
		}
	}

	@SuppressLint("NewApi")
	public void setErrorType(int errorType) {
		// Every call first makes the layout visible. An unknown type changes nothing else, so the
		// stored state and child views stay as they were.
		this.setVisibility(View.VISIBLE);
		switch (errorType) {
		case NETWORK_ERROR:
			mErrorState = NETWORK_ERROR;

			tv.setText("没有网络啊~");
			// The asset shown for a network error depends on whether SystemTool reports Wi-Fi.
			if (SystemTool.isWiFi(getContext())) {
				img.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("page_icon_network.png", getContext()));
			} else {
				img.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("pagefailed_bg.png", getContext()));
			}

			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			clickEnable = true;
			break;
		case NETWORK_LOADING:
			mErrorState = NETWORK_LOADING;

			animProgress.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			tv.setText("加载中…");
			clickEnable = false;

			break;
		case NODATA:
			mErrorState = NODATA;
			img.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("page_icon_empty.png", getContext()));
			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			setTvNoDataContent();
			clickEnable = true;
			break;
		// Hiding goes through dismiss, which records the hidden state and sets GONE.
		case HIDE_LAYOUT:
			dismiss();
			break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Any hide records HIDE_LAYOUT, including a direct setVisibility(GONE) from outside, so
		// getErrorState matches the view even when setErrorType was not used. VISIBLE and other
		// values leave the stored state alone.
		if (visibility == View.GONE)
			mErrorState = HIDE_LAYOUT;
		super.setVisibility(visibility);
	}
}
