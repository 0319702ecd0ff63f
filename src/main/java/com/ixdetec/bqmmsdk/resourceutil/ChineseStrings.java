/*
 * The constructor fills the inherited UiStrings text fields with Chinese wording.
 * StringsProvider.loadStrings picks this set for "Chinese" and for any other or null language.
 */
package com.ixdetec.bqmmsdk.resourceutil;

public class ChineseStrings extends UiStrings {

    /**
     * These assignments run after the UiStrings constructor, so they replace any values set there.
     */
    public ChineseStrings() {

		pageLoadFailed = "页面加载失败，请检查网络后重试";
		reload = "重新加载";
		clickToRefresh = "点击刷新";
		packageInfoFailed = "获取表情包信息失败";
		keyboardInitFailed = "表情键盘初始化失败，请检查网络后重试";
		noDataRetry = "糟糕，取不到数据勒，点击重试下吧~";
		loading = "加载中…";
		checkNetwork = "请检查您的网络连接";
		download = "下载";
		downloading = "下载中";
		downloadCompleted = "下载完成";
		downloaded = "已下载";
		downloadedEmojis = "已下载表情";
		favoriteEmojis = "我收藏的表情";
		downloadList = "表情下载列表";
		remove = "移除";
		longPressPreview = "长按表情可预览";
		copyright = "Copyright © 萌图";
		serviceTerms = "服务声明";
		emojiStore = "萌图商店";
		myEmojis = "我的表情";
		emojiBrand = "萌图";
		sort = "排序";
		done = "完成";
		dragToSort = "拖动调整表情在键盘中的顺序";
    }
}
