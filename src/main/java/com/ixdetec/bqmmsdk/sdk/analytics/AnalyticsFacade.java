/*
 * Static entry point for the SDK's usage analytics: every call is forwarded to one shared
 * EventReporter, which turns it into a stored event. Page time is measured by calling onResume and
 * later onPause with the same title, and counted events go through onEvent or onEventWithoutParam.
 * A null context in onResume or onPause, or a null param in onEvent, is logged and dropped before
 * it reaches the reporter.
 */
package com.ixdetec.bqmmsdk.sdk.analytics;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

/**
 * 度量管理对外调用接口
 * 
 * 
 */
public class AnalyticsFacade {

	/**
	 * One reporter for the whole process, so a start time recorded by onResume is still there when
	 * a later onPause with the same title runs.
	 */
	private static final EventReporter tracker = new EventReporter();
	/**
	 * Event titles: callers pass name.toString(), so EventType.openKeyboard is recorded under the
	 * title "openKeyboard".
	 */
	public enum EventType{
		/*
		 * DefaultKeyboard
		 */
		clickTabAt, //点击带tab的按钮
		clickSendButton, //点击发送按钮
		openKeyboard,//打开表情键盘
		closeKeyboard,//关闭表情键盘
		clickShopTab,//点击商店入口按钮
		clickDefaultTab,//点击默认表情页按钮
		clickRecommendTab,//点击推荐入口按钮
		clickPreloadTab,//点击预加载页面入口按钮
		clickDownloadedPackage,//点击表情专辑
		initializeKeyboardSuccess,
		initializeKeyboardFail,
		visitTimeOnKeyboard,
		
		
		/*
		 * PreloadPage
		 */
		downloadPreloadPackage,//下载预加载专辑


		clickBigEmojiOnKeyboard,//点击大表情
		clickSmallEmojiOnKeyboard,//点击小表情
		longPressBigEmojiOnKeyboard,//长按大表情
		longPressSmallEmojiOnKeyboard,//长按小表情
		clickPopupEmoji,
		downloadRecommendPackage,//下载专辑
		/*
		 * ShopPage
		 */
		clickBackButtonOnShopPage,//点击返回按钮
		clickSettingButtonOnShopPage,//点击设置按钮
		downloadPackageOnShopPage,//点击商店某个专辑的下载按钮
		clickPackageItemOnShopPage,
		clickShopBanner,//点击商店广告
		loadShopPageSuccess,
		loadShopPageFail,
		visitTimeOnShopPage,

		/*
		 * PackageDetailPage
		 */
		downloadPackageOnPackageDetailPage,
		longPressEmojiOnPackageDetailPage,//长按包的详情表情
		clickBackOnPackageDetailPage,
		loadPackageDetailPageSuccess,
		loadPackageDetailPageFail,
		visitTimeOnPackageDetailPage,

		
		
		/*
		 * My Emojis Page
		 */
		removePackageOnMyEmojisPage,//删除某个专辑
		clickBackOnMyEmojisPage,//点击返回按钮
		clickSortOnMyEmojisPage,//点击排序编辑按钮
		clickPackageItemOnEmojisPage,
		clickBackOnEmojiPreviewPage,
		downloadPackageOnEmojiPreviewPage,
		clickPackageItemOnEmojiPreviewPage,
		loadEmojiPreviewPageSuccess,
		loadPackageEmojiPreviewPageFail,
		visitTimeOnEmojiPreviewPage,
	}

	/**
	 * Page事件触发时调用,跟{@link AnalyticsFacade#onResume(Context, String)}配对使用
	 * 
	 */
	public static void onPause(Context cxt, String eventTitle) {
		if(cxt == null){
			KJLoger.debug("unexpected null context in onPause");
			return;
		}
		// The reporter emits a pageView only if onResume with the same title ran since the last
		// onPause; otherwise nothing is sent.
		tracker.onPause(cxt, eventTitle);
	}

	/**
	 * Page事件触发时调用,跟{@link AnalyticsFacade#onPause(Context, String)}配对使用
	 * 
	 */
	public static void onResume(Context cxt, String eventTitle) {
		if(cxt == null){
			KJLoger.debug("unexpected null context in onResume");
			return;
		}
		tracker.onResume(cxt, eventTitle);
	}

	/**
	 * 统计发生次数时事件触发，不需要属性参数。
	 * 
	 */
	public static void onEventWithoutParam(Context cxt, String eventTitle) {
		tracker.onEventWithoutParam(cxt, eventTitle);
	}

	/**
	 * 统计发生次数事件触发
	 * 
	 */
	public static void onEvent(Context cxt, String eventTitle, BQMMEventParam param) {
		// Events with no attributes must use onEventWithoutParam, since a null param here sends
		// nothing.
		if(param == null){
			KJLoger.debug("event param is null");
			return;
		}

		tracker.onEvent(cxt, eventTitle, param);
	}
}
