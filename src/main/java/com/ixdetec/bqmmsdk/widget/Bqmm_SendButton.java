/*
 * Button that sends the contents of its linked Bqmm_Editview when clicked. The click reads the
 * edit text and loads from KJDB the emojis that have an image path and isDefaultEmoji '0'. It
 * passes the text and that list to the SDK's message parser and hands the parsed list to the send
 * listener. Only when a listener is set does it then clear the edit text and its emoji list.
 * Without setEditView, clicks do nothing.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.bqmmsdk.IMessageParser;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk;
import com.ixdetec.bqmmsdk.sdk.ISdkLitener;

import java.util.List;

public class Bqmm_SendButton extends Button {

	private Bqmm_Editview meditview;
	private Context mcontext;
	private ISdkLitener.ISendListener isendlistener;
	private IMessageParser messageParser;
	public Bqmm_SendButton(Context context) {
		super(context);
		init(context);
	}

	public Bqmm_SendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Bqmm_SendButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	

	private void init(Context context) {
		mcontext=context;
		
		// Registered in init, so every constructor wires it; calling setOnClickListener later
		// would replace the send behaviour.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(meditview!=null){
					String editcontent = meditview.getText().toString();
					// Empty text ends the click before any database query or send.
					if(editcontent.isEmpty()){
						return;
					}
					KJDB kjdb=KJDB.create(mcontext);
					// Selects emojis flagged '0', whereas the edit view's popup lookup uses '1'.
					List<Emoji> emojilist=kjdb.findAllByWhere(Emoji.class," pathofImage is not null"+" AND isDefaultEmoji = '0'");
					List<Object> messagecontent=BQMMSdk.getInstance().getMessageParser().parse(editcontent, emojilist);
					
					if(isendlistener!=null){
						isendlistener.send(messagecontent);
						
						// Clearing the text triggers the edit view's onTextChanged with empty
						// text, which skips the popup lookup. Clearing the emoji list keeps
						// deleteEmoji from searching for codes that are no longer in the text.
						meditview.setText("");
						meditview.getmEmojilist().clear();
					}
			}
			}
		});
	}

	public ISdkLitener.ISendListener getIsendlistener() {
		return isendlistener;
	}

	public void setIsendlistener(ISdkLitener.ISendListener isendlistener) {
		this.isendlistener = isendlistener;
	}
	/**
	 * 作用：设置输入框
	 * 
	 * @param mEditText
	 *            输入框对象
	 */
	public void setEditView(Bqmm_Editview mEditText) {
		this.meditview = mEditText;
	}

	/**
	 * 作用：得到输入框
	 * 
	 * @return 输入框对象
	 */
	public Bqmm_Editview getEditView() {
		return meditview;
	}

	
	/**
	 * Declares two send callbacks, one for a single face and one for parsed message content, the
	 * same shape of list the click handler produces.
	 */
	public interface IBqmmSendMessageListener {
		void onSendFace(Emoji emoji);
		void onSendEmoji(List<Object> messagecontent);
	}
}
