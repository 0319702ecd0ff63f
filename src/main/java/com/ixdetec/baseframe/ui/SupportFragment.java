/*
 * Template for support fragments: the subclass builds the view, and initData runs inside
 * onCreateView, before the view is attached and before onViewCreated.
 */
package com.ixdetec.baseframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: onCreateView builds the view with inflaterView, then calls initData.
 */
public abstract class SupportFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	protected void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		initData();
		return view;
	}
}
