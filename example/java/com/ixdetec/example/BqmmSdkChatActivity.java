package com.ixdetec.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk;
import com.ixdetec.bqmmsdk.ui.keyboard.Bqmm_Keyboard;
import com.ixdetec.bqmmsdk.widget.Bqmm_Editview;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;

import java.util.List;

/**
 * The host app's part for front door BQMMSdk: a chat screen whose send listener shows each sent
 * message as a line of text. Extras: base_url (the API server), app_id, app_secret.
 */
public class BqmmSdkChatActivity extends FragmentActivity {

	private LinearLayout messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final BQMMSdk sdk = BQMMSdk.getInstance();
		sdk.setAppUrl(getIntent().getStringExtra("base_url"));
		sdk.initConfig(this, getIntent().getStringExtra("app_id"), getIntent().getStringExtra("app_secret"));
		// The keyboard starts its first download while it is inflated, so the SDK is set up first.
		setContentView(R.layout.example_chat_bqmmsdk);
		messages = (LinearLayout) findViewById(R.id.example_messages);
		sdk.setKeyboard((Bqmm_Keyboard) findViewById(R.id.example_keyboard));
		sdk.setEditView((Bqmm_Editview) findViewById(R.id.example_edit));
		sdk.setSendButton((Bqmm_SendButton) findViewById(R.id.example_send));
		sdk.setBqmmSendMsgListener(new Bqmm_SendButton.IBqmmSendMessageListener() {
			@Override
			public void onSendFace(Emoji face) {
				show("[" + face.getEmoCode() + "]");
			}

			@Override
			public void onSendEmoji(List<Object> parts) {
				StringBuilder text = new StringBuilder();
				for (Object part : parts) {
					text.append(part instanceof Emoji ? "[" + ((Emoji) part).getEmoCode() + "]" : part);
				}
				show(text.toString());
			}
		});
		sdk.load();
		findViewById(R.id.example_emoji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdk.openKeyboard();
			}
		});
	}

	private void show(String text) {
		TextView bubble = new TextView(this);
		bubble.setText(text);
		messages.addView(bubble);
	}

	@Override
	protected void onDestroy() {
		BQMMSdk.getInstance().destory();
		super.onDestroy();
	}
}
