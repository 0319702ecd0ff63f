package com.ixdetec.bqmmsdk.resourceutil;

/**
 * The texts shown by the views, one set per language.
 */
public class UiStrings {

	public String pageLoadFailed, reload, clickToRefresh, packageInfoFailed, keyboardInitFailed, noDataRetry, loading,
			checkNetwork;
	public String download, downloading, downloadCompleted, downloaded, downloadedEmojis, favoriteEmojis, downloadList;
	public String remove, longPressPreview, copyright, serviceTerms, emojiStore, myEmojis, emojiBrand, sort, done,
			dragToSort;
}
