package com.ixdetec.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;

import java.util.List;

/**
 * The host app's part for front door BQMM: a chat screen whose send listener shows each sent
 * message in a BQMMMessageText bubble. Extras: base_url (the API server), app_id, app_secret.
 */
public class BqmmChatActivity extends FragmentActivity {

	private LinearLayout messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BQMM bqmm = BQMM.getInstance();
		SdkConfig.setBaseUrl(getIntent().getStringExtra("base_url"));
		bqmm.initConfig(this, getIntent().getStringExtra("app_id"), getIntent().getStringExtra("app_secret"));
		// The keyboard reads the stored packages while it is inflated, so the SDK is set up first.
		setContentView(R.layout.example_chat_bqmm);
		messages = (LinearLayout) findViewById(R.id.example_messages);
		final BQMMEditView edit = (BQMMEditView) findViewById(R.id.example_edit);
		bqmm.setKeyboard((BQMMKeyboard) findViewById(R.id.example_keyboard));
		bqmm.setEditView(edit);
		bqmm.setSendButton((Bqmm_SendButton) findViewById(R.id.example_send));
		// Typed text that equals a sticker's text offers that sticker in the shortcut popup.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				BQMM.getInstance().startShortcutPopupWindow(BqmmChatActivity.this, s.toString(), edit);
			}
		});
		bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
			@Override
			public void onSendMixedMessage(List<Object> parts, boolean hasEmoji) {
				show(BQMMMessageHelper.getMixedMessage(parts), BQMMMessageText.EMOJITYPE);
			}

			@Override
			public void onSendFace(Emoji face) {
				show(BQMMMessageHelper.createEmojiString(face.getEmoCode(), false), BQMMMessageText.FACETYPE);
			}
		});
		bqmm.load();
	}

	private void show(String msg, String type) {
		BQMMMessageText bubble = new BQMMMessageText(this);
		messages.addView(bubble);
		bubble.showMessage(String.valueOf(messages.getChildCount()), msg, type);
	}

	@Override
	protected void onDestroy() {
		BQMM.getInstance().destory();
		super.onDestroy();
	}
}
