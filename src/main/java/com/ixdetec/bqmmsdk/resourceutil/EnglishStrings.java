/*
 * The constructor fills the same inherited UiStrings text fields with English wording.
 * StringsProvider.loadStrings picks this set only when SdkConfig's language is exactly "English";
 * any other value, including null, yields the Chinese set.
 */
package com.ixdetec.bqmmsdk.resourceutil;

public class EnglishStrings extends UiStrings {

    public EnglishStrings() {

		pageLoadFailed = "Loading failed, please check your network and connect later";
		reload = "Reload";
		clickToRefresh = "Try Again";
		packageInfoFailed = "Failed to get sticker pack";
		keyboardInitFailed = "Initialize failed, please check your network and connect later";
		noDataRetry = "Oops, no data. Touch to retry.";
		loading = "Loading";
		checkNetwork = "Please check your network and connect later";
		download = "Download";
		downloading = "Downloading";
		downloadCompleted = "Download Completed";
		downloaded = "Downloaded";
		downloadedEmojis = "Downloaded Stickers";
		favoriteEmojis = "Favored Stickers";
		// This is the same text as downloadedEmojis, so the download list and the downloaded tab
		// share one label in English.
		downloadList = "Downloaded Stickers";
		remove = "Delete";
		longPressPreview = "Long Press to Preview";
		copyright = "Copyright © 萌图";
		serviceTerms = "Service Terms";
		emojiStore = "Sticker Store";
		myEmojis = "My Stickers";
		emojiBrand = "Sticker Cloud";
		sort = "Sort";
		done = "Done";
		dragToSort = "Hold and drag to sort";
    }
}
