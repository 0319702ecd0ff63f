/*
 * Text field that keeps a list of inserted emojis, in insertion order, alongside its text, where
 * each emoji is its bracketed code covered by an image span. addEmoji appends to the list and
 * inserts the span at the cursor, and deleteEmoji pops the last entry and removes the last
 * matching code. On each non-empty text change, a background thread looks up default emojis whose
 * text equals the whole input. It then shows up to three of them in a popup above the send button,
 * or dismisses the popup, and a timer closes it after four seconds. The context must be an
 * Activity, and setSendBtn must be called before text is typed, since the popup anchors on that
 * button.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;
import com.ixdetec.bqmmsdk.sdk.ISdkLitener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Bqmm_Editview extends EditText {

	private boolean isOpenFace = true;
	private Context mcontext;
	/**
	 * Ordered by insertion; deleteEmoji relies on the last element being the most recently added
	 * emoji, and Bqmm_SendButton clears this list after a send.
	 */
	private List<Emoji> mEmojilist = new ArrayList<Emoji>();
	private Bqmm_SendButton msendbtn;
	private PopupWindow popupWindow;
	private ISdkLitener.IEditListener mIEditListener;
	private Emoji mEmoji;
	private Timer timer;

	public Bqmm_Editview(Context context) {
		super(context);
		init(context);
	}

	public Bqmm_Editview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Bqmm_Editview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mcontext = context;

	}

	public Emoji getmEmoji() {
		return mEmoji;
	}

	public void setmEmoji(Emoji mEmoji) {
		this.mEmoji = mEmoji;
	}

	/**
	 * 作用：设置发送按钮
	 * 
	 * @param mSendBtn
	 *            发送按钮对象
	 */
	public void setSendBtn(Bqmm_SendButton mSendBtn) {
		this.msendbtn = mSendBtn;
	}

	/**
	 * 作用：得到发送按钮
	 * 
	 * @return 发送按钮对象
	 */
	public Bqmm_SendButton getSendBtn() {
		return msendbtn;
	}

	/**
	 * 转换输出表情code为字符串
	 */
	private String getEmojicodeStr(String code) {
		// For example, code "smile" gives "[smile]"; this must match the text built in getFace, or
		// deleteEmoji cannot find the emoji in the text.
		return "[" + code + "]";
	}

	/**
	 * 作用：在光标处插入一个表情，并将光标移到末尾
	 * 
	 * @param emoji 表情对象Emoji
	 */
	public void addEmoji(Emoji emoji) {

		mEmojilist.add(emoji);
		insert(getFace(emoji.getPathofThumb(), emoji.getEmoCode()), this);
		// The cursor always ends at the end of the text, even when the emoji was inserted in the
		// middle.
		moveCursorToEnd();
	}

	/**
	 * 作用：在输入框删除最后一个表情
	 */
	public void deleteEmoji() {
		// With no tracked emojis nothing is removed, including any bracketed text the user typed
		// by hand.
		if(mEmojilist.size()<=0){
			return;
		}
		String endEmoji = getEmojicodeStr(mEmojilist.get(mEmojilist.size() - 1)
				.getEmoCode());
		mEmojilist.remove(mEmojilist.size() - 1);
		// Only the last occurrence of that bracketed code goes, deleted in place so the other
		// emojis keep their image spans.
		int index = this.getText().toString().lastIndexOf(endEmoji);
		if(index >= 0){
			this.getText().delete(index, index + endEmoji.length());
		}
		moveCursorToEnd();

	}

	/**
	 * 退格键，作用在输入框
	 */
	private void backspace() {
		// Builds a soft-keyboard delete key-down event and runs it through this view's own key
		// handling, as if the user pressed backspace.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,
				0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		dispatchKeyEvent(event);
	}

	/**
	 * 设置光标到末尾
	 */
	private void moveCursorToEnd() {
		Spannable text = this.getText();
		if (text instanceof Spannable) {
			Selection.setSelection(text, text.length());
		}
	}

	/**
	 * 将文字填入到输入框中
	 */
	private void insert(CharSequence text, EditText input) {
		int iCursorStart = Selection.getSelectionStart(input.getText());
		int iCursorEnd = Selection.getSelectionEnd(input.getText());
		// A selected range is removed first, so the inserted text replaces it; for example, with
		// 2..5 selected, those characters go and the text is inserted at 2.
		if (iCursorStart != iCursorEnd) {
			input.getText().replace(iCursorStart, iCursorEnd, "");
		}
		// The end is read again because, after the replace, the selection collapses to where the
		// removed range began.
		int iCursor = Selection.getSelectionEnd(input.getText());
		input.getText().insert(iCursor, text);
	}

	/**
	 * 获取表情
	 */
	private SpannableStringBuilder getFace(String pathname, String codetext) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		try {
			Bitmap bit = BitmapCreate.bitmapFromFile(pathname, 0, 0);
			String tempText = "[" + codetext + "]";
			ssb.append(tempText);

			// The span covers exactly the bracketed code, so the image shows in its place while
			// toString() still yields "[code]", which deleteEmoji and the send button's parser
			// work from.
			ssb.setSpan(new ImageSpan(mcontext, bit),
					ssb.length() - tempText.length(), ssb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e) {
			// If the bitmap load throws, the builder comes back empty and nothing visible is
			// inserted, though addEmoji has already added the emoji to the list.
			e.printStackTrace();
			return ssb;
		}
		return ssb;

	}

	public List<Emoji> getmEmojilist() {
		return mEmojilist;
	}

	public void setmEmojilist(List<Emoji> mEmojilist) {
		this.mEmojilist = mEmojilist;
	}

	/**
	 * Callable when nothing is shown; it also cancels any pending auto-dismiss task.
	 */
	public void dismisspop() {
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		if(timer!=null){
			timer.cancel();
		}
		
	}

	@SuppressLint("NewApi")
	private void showPopUp(View v, int position,List<Emoji> emojis) {
		// Closes any earlier popup and its timer, so at most one popup is open at a time.
		dismisspop();
		// Trims the caller's list in place. For example, with 5 emojis, indices 4 and then 3 are
		// removed, leaving the first three.
		if(emojis.size()>3){
			// 最多保留前三个表情
			for(int i=emojis.size()-1;i>=3;i--){
				emojis.remove(i);
			}
		}
			
		LinearLayout layout=new LinearLayout(mcontext);
		layout.setBackground(CodeSelector.getImageFromAssetsFile("bqmm_pop_1.9.png", mcontext));
		layout.setPadding(DensityUtils.dip2px(mcontext, 5), DensityUtils.dip2px(mcontext, 5), DensityUtils.dip2px(mcontext, 5), DensityUtils.dip2px(mcontext, 15));
		
		EmojiGridView hor=new EmojiGridView(mcontext);
	
		LinearLayout.LayoutParams hor_p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(mcontext, 100));
		hor.setLayoutParams(hor_p);
		layout.addView(hor);
		BqmmHorListViewAdapter horAdapter=new BqmmHorListViewAdapter(mcontext, emojis);
		horAdapter.setFaceSelectListener(mIEditListener);
		hor.setAdapter(horAdapter);

	
		// Width is 100dp per emoji, so three matches give a 300dp popup; height is fixed at 100dp.
		popupWindow=new PopupWindow(layout, DensityUtils.dip2px(mcontext, emojis.size()*100), DensityUtils.dip2px(mcontext, 100));
		
		// Not focusable, so the text field keeps input focus while the popup is shown.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		int location[]=new int[2];
		v.getLocationOnScreen(location);
		// 根据位置决定弹窗相对锚点视图的水平对齐方式
		if(position%4==0){
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());
		}else if(position%4==3){
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-(popupWindow.getWidth()-v.getWidth()), location[1]-popupWindow.getHeight());
		}else{
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]-(popupWindow.getWidth()-v.getWidth())/2, location[1]-popupWindow.getHeight());
		}
		
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if(!TextUtils.isEmpty(text)){
			// Takes the text on the UI thread before starting the worker, so the query uses the
			// text as it was at this change.
			final String textmsg=this.getText().toString();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final KJDB kjdb=KJDB.create(mcontext);
					// Single quotes are doubled so the text stays one SQL string literal; for
					// example, it's becomes 'it''s'. Only the whole text matching emoText is
					// found, restricted to rows with an image path and isDefaultEmoji '1'.
					final List<Emoji> emojis=kjdb.findAllByWhere(Emoji.class, "emoText='"+textmsg.replace("'", "''")+"'"+" AND pathofImage is not null"+" AND isDefaultEmoji = '1'");
					((Activity)mcontext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// No match closes any popup left from earlier typing.
							if(emojis.size()<=0){
								dismisspop();
							}else{
								showPopUp(msendbtn,4,emojis);
								TimerTask task = new TimerTask() {
									
									@Override
									public void run() {
										
										((Activity)mcontext).runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												dismisspop();
											}
										});
									}
								};
								// A new Timer is made each time; the previous one was already
								// cancelled by dismisspop inside showPopUp. The task runs on the
								// timer's thread, so it posts the dismissal back to the UI thread.
								timer=new Timer();
								timer.schedule(task, 4000);
							}
						
						}
					});
					
				}
			}).start();
			
		}
		// The superclass is notified after the background lookup starts; the lookup does not delay
		// this call.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	public ISdkLitener.IEditListener getmIEditListener() {
		return mIEditListener;
	}

	public void setmIEditListener(ISdkLitener.IEditListener mIEditListener) {
		this.mIEditListener = mIEditListener;
	}
}
