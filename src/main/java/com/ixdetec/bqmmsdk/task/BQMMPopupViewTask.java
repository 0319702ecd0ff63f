/*
 * Shows a small popup of matching emojis above an input view. The cached task gets its anchor,
 * search text and optional listener through setters; run then searches EmojiDao on the calling
 * thread and, on the Activity's UI thread, replaces any open popup with up to three emojis, closed
 * after four seconds by a PopupDismissTask on a Timer. The context must be an Activity, because
 * run and the dismiss task both cast it.
 */
package com.ixdetec.bqmmsdk.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.EmojiListeners.EmojiListener;
import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class BQMMPopupViewTask implements Runnable {

	/**
	 * Holds at most one task, always under the same fixed key.
	 */
	private static HashMap<String, BQMMPopupViewTask> instances = new HashMap<String, BQMMPopupViewTask>();
	private EmojiListener selectListener;
	Context context;
	private static String contextClassName = "";

	private BQMMPopupViewTask(Context cxt) {
		context = cxt;
	}
     
	public static BQMMPopupViewTask create(Context cxt){
		return getOrCreate(cxt);
	}
	
	/**
	 * Reuses the cached task only when the new context has the same class name as the last one.
	 * Two instances of one Activity class share the task, and it keeps the first context until
	 * release drops it. The first call always creates a task, because contextClassName starts as "".
	 */
	private static synchronized BQMMPopupViewTask getOrCreate(Context cxt){
		BQMMPopupViewTask task = instances
				.get("BQMMPopViewTaskContext");
		if (contextClassName.equals(cxt.getClass().getName())) {//同一个context
			/**
			 * 同一个上下文但是instances中取得的task无实际实例意味着当前context未使用过，新建实例，并把实例放入instances
			 */
			if (task == null) {
				task = new BQMMPopupViewTask(cxt);
				contextClassName = cxt.getClass().getName();
				instances.put("BQMMPopViewTaskContext", task);
			}
		} else {
			task = new BQMMPopupViewTask(cxt);
			contextClassName = cxt.getClass().getName();
			instances.put("BQMMPopViewTaskContext", task);
		}
		return task;
	}

	/**
	 * Lets go of the cached task, and with it the screen, anchor and listener it holds; the edit
	 * view calls this when it leaves its window. The next create makes a new task.
	 */
	public static synchronized void release() {
		instances.remove("BQMMPopViewTaskContext");
	}
	
	/**
	 * Both the popup's parent and the view whose screen position places it; must be set before
	 * run.
	 */
	View anchorView;

	public void setPopupViewAnchor(View view) {
		anchorView = view;
	}

	private String emojiText;

	public void setEmojiEmoText(String t) {
		emojiText = t;
	}

	public void setOnPopupViewEmojiSelectListener(EmojiListener listener) {
		selectListener = listener;
	}

	/**
	 * Created anew for each popup shown; cancelled by dismissPopup so an earlier scheduled dismiss
	 * does not fire.
	 */
	Timer timer;

	List<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	@Override
	public void run() {
		EmojiDao emojiDao = new EmojiDao();
		final List<Emoji> list = emojiDao.searchEmojisByText(emojiText);

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// No match closes the popup already showing instead of leaving old emojis up.
				if (list.size() <= 0) {
					dismissPopup();
					return;
				}
				// Kept in the field so dismissPopup, from a click or the timer, can close it.
				popupWindow = showPopup(anchorView, getEmojiSelectListener(),
						list);

				PopupDismissTask popupDismissTask = new PopupDismissTask(
						BQMMPopupViewTask.this);
				//将隐藏popup的任务放到timer中去，
				timer = new Timer();
				// 4 * 1000 ms: the popup closes four seconds after it appears unless dismissed
				// earlier.
				timer.schedule(popupDismissTask, 4 * 1000);
			}
		});

	}

	/**
	 * Returns the caller's listener if set, otherwise builds the default one once and caches it in
	 * selectListener, so later calls reuse it.
	 */
	final EmojiListener getEmojiSelectListener() {
		if (selectListener != null) {
			return selectListener;
		}

		/**
		 * 处理点击 EmojiGridView上事件<br>
		 * 首先把表情发送给用户代码传进来的listener;<br>
		 * 发送完表情，把EditText清空<br>
		 * 关闭自己
		 */
		selectListener = new EmojiListener() {
			@Override
			public void onEmojiClick(Emoji emoji) {
				// Without a send listener on BQMM the click does nothing and the popup waits for
				// the timer.
				if (null != BQMM.getInstance().getBqmmSendMsgListener()) {

					BQMM.getInstance().getBqmmSendMsgListener()
							.onSendFace(emoji);

					/**
					 * send之后清空edittext
					 */
					BQMM.getInstance().getEditView().setText("");
					
					//report emojis usage
					List<Emoticion> emojis = new ArrayList<Emoticion>();
					Emoticion emoticon = new Emoticion();
					emoticon.setGuid(emoji.getGuid());
					emoticon.setEmoCode(emoji.getEmoCode());
					emoticon.setEmoText(emoji.getEmoText());
					emojis.add(emoticon);
					if(emojis!=null&&emojis.size()>0)
						SdkConfig.reportEmojiUsage(context, "send", emojis);
					/**
					 * 关闭自己
					 */
					dismissPopup();
				}
			}
		};

		return selectListener;
	}

	PopupWindow popupWindow;

	/**
	 * Does nothing before a popup has been shown; cancelling the timer stops its pending dismiss
	 * from closing a later popup.
	 */
	final void dismissPopup() {
		if (popupWindow != null) {
			if (timer != null)
				timer.cancel();
			popupWindow.dismiss();
		}
	}

	@SuppressLint("NewApi")
	final PopupWindow showPopup(View parent, final EmojiListener selectListener,
			List<Emoji> emojis) {

		Context cxt = parent.getContext();

		/**
		 * 控制显示的个数
		 */
		int size = emojis.size();

		// Trims the list in place to its first three entries: with five matches, the element at
		// index 3 is removed twice, leaving the first three. The caller's list is changed.
		int showCountsInPop = 3;
		if (size > showCountsInPop) {
			for (int i = showCountsInPop; i < emojis.size(); i++) {
				emojis.remove(i);
				i--;
			}
		}

		LinearLayout linearLayout = new LinearLayout(cxt);
		linearLayout
				.setBackgroundDrawable(DrawableFactory.loadNinePatchAsset("bqmm_pop_1.9.png",cxt));
		linearLayout.setPadding(DensityUtils.dip2px(cxt,5),
				DensityUtils.dip2px(context,5), DensityUtils.dip2px(cxt,5), DensityUtils.dip2px(context,15));

		/**
		 * 表情grid
		 */
		EmojiGridView emojiGridView = new EmojiGridView(cxt);
		emojiGridView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		linearLayout.addView(emojiGridView);

		EmojiAdapter adapter = new EmojiAdapter(cxt, emojis);
		adapter.setClickListener(selectListener);
		emojiGridView.setAdapter(adapter);

		// Closes the previous popup and cancels its timer before run replaces the field with the
		// new one.
		dismissPopup();

		// 100 dp wide per emoji and 100 dp high, so three emojis give a 300 dp by 100 dp popup.
		PopupWindow popupWindow = new PopupWindow(linearLayout,
				DensityUtils.dip2px(cxt,emojis.size() * 100), DensityUtils.dip2px(cxt,100));
		// Not focusable, so the popup does not take focus from the window behind it.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		// The y position is the anchor's top minus the popup height, putting the popup's bottom
		// edge on the anchor's top edge.
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		/**
		 * 显示在parent上方
		 */
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				(location[1] - popupWindow.getHeight()));

		return popupWindow;
	}

}
