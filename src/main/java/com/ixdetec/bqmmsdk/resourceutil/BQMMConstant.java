/*
 * Process-wide mutable state shared across the SDK: the current load state, the cached package
 * lists, the keyboard's restored package index and last selected page, and a mode string.
 */
package com.ixdetec.bqmmsdk.resourceutil;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.c.FileDownloader;
import com.ixdetec.bqmmsdk.utils.Utils;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;

import java.util.List;

public class BQMMConstant {

	public enum LoadState{
		loading,
		success,
		fail
	};

	
	public static volatile LoadState loadStatus;

	public static volatile List<EmoticionPackage> emoticonPackages;
	public static volatile List<EmojiPackage> emojiPackages;

	public static volatile int restoredPackageIndex;
	public static volatile int lastSelectedPage;

	/**
	 * SdkConfig.reportEvents sends "im" while this holds its default literal and "remark"
	 * otherwise. In "bqmm_cm" mode, getMixedMessage writes non-emoji items as [~code].
	 */
	public static volatile String sdkMode = "bqmm_im";
	public final static String tag = Utils.makeLogTag(FileDownloader.class);
}
