/*
 * A TextView that shows chat messages carrying bracketed emoji or sticker codes: placeholder
 * images first, then images fetched asynchronously. showMessage picks a path by msgType. A face
 * message shows one loading image and fetches with fetchBigEmojiByCodeList, an emoji message puts
 * a loading image over each code and fetches with fetchEmojisByCodeList, and any other text is
 * shown as it is. Each call makes a new FetchCallback, turns the previous one off and sets the
 * view tag to the msgId. A result is applied only while its callback is active and the tag still
 * matches, and results from other threads go through WeakMessageHandler. EmojiSpan animation
 * starts and stops with attachment, visibility and each setText. The static reloadTaskCollection
 * keeps a message's reload from onEmojiResourceLost from starting twice.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.widget.animation.AnimatedGifDrawable;
import com.ixdetec.bqmmsdk.widget.animation.EmojiSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BQMMMessageText extends TextView implements OnEmojiResourceLostListener {
    private MessageInfo msgInfo;
    /**
     * True between attach and detach. setText starts span animations only while it is true.
     */
    private Boolean mAttachedToWindow=false;
    private static final String TAG = "BQMMMessageText";
    /**
     * While true, showMessage shows placeholders only. No fetch starts when it is cleared; a later
     * showMessage call is needed for that.
     */
    private boolean isScrolling = false;
    /**
     * Built with the thread the view is created on, so results from other threads are applied on
     * that thread's looper.
     */
    final Handler handler = new WeakMessageHandler(this);
    private static final int SINGLEFACE_UPDATEUI = 111;
    private static final int MIXED_UPDATE = 112;
    public static final String FACETYPE = "facetype";
    public static final String EMOJITYPE = "emojitype";
    /**
     * The callback of the message now shown. showMessage also stores it as lastHandlerMsg, so the
     * next call can turn it off.
     */
    private FetchCallback currentHandlerMsg;
    private FetchCallback lastHandlerMsg;
    /**
     * Static, so shared by every instance. It holds the msgIds whose reload has started; each is
     * removed once that message reaches its final or failed display.
     */
    private static Hashtable<String, String> reloadTaskCollection = new Hashtable<String, String>();

    public BQMMMessageText(Context context) {
        this(context, null);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttachedToWindow = false;
    }

    /**
     * Read only by showMessage.
     */
    public void isScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    /** This method is called when we are attached to a window */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        Log.d(TAG, "onAttachedToWindow: ");
        startAnimatedImageSpans();
    }

    /** This method is called when we are detached from a window */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
        Log.d(TAG, "onDetachedFromWindow: ");
        stopAnimatedImageSpans();
    }

    /** This method is called when a visibility state change happens to this TextView */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        /**
         * We call startAnimatedImageSpans when the TextView is visible and stopAnimatedImageSpans when it's invisible or gone
         */
        switch (visibility) {
            case View.VISIBLE:
                startAnimatedImageSpans();
                break;
            case View.GONE:
            case View.INVISIBLE:
                stopAnimatedImageSpans();
                break;

            default:
                break;
        }
    }


    public void setText(CharSequence text, TextView.BufferType type) {
        /** We must stop EmojiSpans before we set a new text to the TextView */
        stopAnimatedImageSpans();

        /** we update the TextView text */
        super.setText(text, type);

        /** we start the AnimatedImageSpans when the TextView is attached to a Window; the flag may still be null while the superclass constructor runs */
        if (mAttachedToWindow != null && mAttachedToWindow) {
            startAnimatedImageSpans();
        }
    }

    /**
     * This method returns the Array of EmojiSpan in the text of the TextView
     */
    private EmojiSpan[] getGifSpansInText(CharSequence text) {
        // Only stored text of type SpannedString is searched. Any other type gives null, and both
        // callers then skip starting or stopping.
        if (text instanceof SpannedString) {
            SpannedString buffer = (SpannedString) text;
            return buffer.getSpans(0, buffer.length(), EmojiSpan.class);
        }
        return null;
    }

    /**
     * This method starts the animation for all the EmojiSpans
     */
    private void startAnimatedImageSpans(EmojiSpan[] spans) {
        for (EmojiSpan span : spans) {
            span.start();
        }
    }

    /**
     * This method stops the animation for all the EmojiSpans
     */
    private void stopAnimatedImageSpans(EmojiSpan[] spans) {
        for (EmojiSpan span : spans) {
            span.stop();
        }
    }

    /**
     * This method starts the animation for all the AnimatedImageSpans
     */
    private void startAnimatedImageSpans() {
        EmojiSpan[] spans = this.getGifSpansInText(this.getText());
        if (spans != null) {
            startAnimatedImageSpans(spans);
        }
    }

    /**
     * This method stops the animation for all the AnimatedImageSpans
     */
    private void stopAnimatedImageSpans() {
        EmojiSpan[] spans = this.getGifSpansInText(this.getText());
        if (spans != null) {
            stopAnimatedImageSpans(spans);
        }
    }

    /**
     * set big emoji (sticker) display size
     * 
     * @param size the size in pixels
     */
    public void setBigEmojiShowSize(int size) {
        // Static, so it changes the sticker size for every BQMMMessageText. Only drawables and
        // placeholders built after the call use it.
        AnimatedGifDrawable.stickerSize = size;
    }

    /**
     * set small emoji display size
     * 
     * @param size the size in pixels
     */
    public void setSmallEmojiShowSize(int size) {
        // Static as well, and it applies to every instance. Used for codes starting with "[." and
        // for emoji drawables built later.
        AnimatedGifDrawable.emojiSize = size;
    }

    /**
     * The order matters: FetchCallback's constructor reads msgInfo's id, so msgInfo and its msgId
     * must be set before the callback is made.
     */
    public void showMessage(String msgId, String msg, String msgType) {
        msgInfo = new MessageInfo(msg, msgType);
        msgInfo.setMsgId(msgId);

        // The old callback is turned off, so a late result for the previous message is ignored.
        if (lastHandlerMsg != null) {
            lastHandlerMsg.setActive(false);
        }
        currentHandlerMsg = new FetchCallback(this);

        currentHandlerMsg.setActive(true);

        lastHandlerMsg = currentHandlerMsg;

        // The tag is the msgId that callbacks and the handler compare against before they touch
        // the text.
        this.setTag(msgId);

        if (msgInfo.getMsgType().equals(FACETYPE)) {
            currentHandlerMsg.setMixed(false);

            // show the loading placeholder
            loadDefaultFaceView();

            if (!isScrolling) {
                fetchEmojiByFaceMsg();
            }
        } else if (msgInfo.getMsgType().equals(EMOJITYPE)) {
            currentHandlerMsg.setMixed(true);
            // false picks loading images over each code, not failure images.
            preloadEmojiView(msg, false); // preLoad Emoji MSG
            if (!isScrolling) {
                fetchEmojiByMixedMsg();
            }
        } else {
            // Plain text has nothing to reload, so any reload entry for this id is cleared.
            removeMsgIdFromCollection(msgInfo.getMsgId());
            this.setText(msg);
        }
    }


    private void fetchEmojiByMixedMsg() {

        // mixed is false when no codes were found, so such a message is shown as plain text with
        // no fetch.
        if (!msgInfo.isMixed()) {
            removeMsgIdFromCollection(msgInfo.getMsgId());
            this.setText(msgInfo.getDisplayText());
            return;
        }

        BQMM.getInstance().fetchEmojisByCodeList(getContext(), msgInfo.getEmojiCodes(), getCurrentHandlerMsg());

    }

    private void fetchEmojiByFaceMsg() {
        BQMM.getInstance().fetchBigEmojiByCodeList(getContext(), msgInfo.getEmojiCodes(), getCurrentHandlerMsg());

    }

    private void loadDefaultFaceView() {
        String loadingString = "加载中...";
        // The drawable is found by resource name through MResource. The span covers the whole
        // loading string, so the image is drawn in its place.
        Drawable s = getContext().getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "bqmm_emoji_loading"));
        s.setBounds(0, 0, AnimatedGifDrawable.stickerSize, AnimatedGifDrawable.stickerSize);
        ImageSpan face = new ImageSpan(s);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(loadingString);
        spannableStringBuilder.setSpan(face, spannableStringBuilder.length() - loadingString.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannableStringBuilder);
    }

    private void loadFailFaceView() {
        String failString = "加载失败.";
        Drawable s = getContext().getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "bqmm_emoji_loadfail"));
        s.setBounds(0, 0, AnimatedGifDrawable.stickerSize, AnimatedGifDrawable.stickerSize);
        ImageSpan face = new ImageSpan(s);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(failString);
        spannableStringBuilder.setSpan(face, spannableStringBuilder.length() - failString.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A failed display ends the reload, so a later lost-resource event can start another one.
        removeMsgIdFromCollection(msgInfo.getMsgId());
        this.setText(spannableStringBuilder);
    }

    /**
     * Every caller here passes msgInfo's own id, which is the key removed.
     */
    private void removeMsgIdFromCollection(String msgId) {

        if (reloadTaskCollection.get(msgId) != null) {
            reloadTaskCollection.remove(msgInfo.msgId);
        }
    }

    private void preloadEmojiView(String msg, boolean isLoadFail) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Matches "[", then "." or "~", then one or more characters that are not brackets, then
        // "]". For "hi[.smile]!" this gives "hi", then "[.smile]" under an image, then "!".
        Pattern p = Pattern.compile("\\[[\\.~]([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);
        Matcher ms = p.matcher(msg);
        int pos = 0;
        while (ms.find()) {
            if (!msg.substring(pos, ms.start()).equals("")) {
                ssb.append(msg.substring(pos, ms.start()));
            }
            ssb.append(ms.group(0));
            Drawable loading = null;
            if (isLoadFail) {
                loading = getContext().getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "bqmm_emoji_eo_fail_default"));
                // Runs once for each code; removing a key that is already gone does nothing,
                // because of the get check.
                removeMsgIdFromCollection(msgInfo.getMsgId());
            } else {
                loading = getContext().getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "bqmm_emoji_loading"));
            }

            // The pattern allows only "." or "~" after the bracket, so one of these two branches
            // always sets the bounds.
            if (ms.group(0).startsWith("[.")) {
                loading.setBounds(0, 0, AnimatedGifDrawable.emojiSize, AnimatedGifDrawable.emojiSize);
            } else if (ms.group(0).startsWith("[~")) {
                loading.setBounds(0, 0, AnimatedGifDrawable.stickerSize, AnimatedGifDrawable.stickerSize);
            }
            ImageSpan face = new ImageSpan(loading);
            ssb.setSpan(face, ssb.length() - ms.group(0).length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos = ms.end();
        }
        // Text after the last code, or the whole message when nothing matched.
        if (pos < msg.length()) {
            ssb.append(msg.substring(pos));
        }
        this.setText(ssb);
    }

    private void loadFailMixedView() {
        // show the failure placeholder for each emoji code
        preloadEmojiView(msgInfo.getDisplayText(), true);
    }

    // show Msg
    private void showMsg(List<Object> commentMsg) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < commentMsg.size(); i++) {
            if (commentMsg.get(i).getClass().equals(Emoji.class)) {
                Emoji emoji = (Emoji) commentMsg.get(i);
                // An animated image needs both a non-empty guid and a non-empty image path. Any
                // other emoji gets the failure image.
                if (emoji.getGuid() != null && !emoji.getGuid().equals("") && emoji.getPathofImage() != null && emoji.getPathofImage().length() > 0) {
                    String em = "[" + emoji.getEmoCode() + "]";
                    spannableStringBuilder.append(em);
                    AnimatedGifDrawable agd = new AnimatedGifDrawable(emoji, msgInfo.getMsgId(), this);
                    // These EmojiSpans are what startAnimatedImageSpans finds and starts after
                    // setText.
                    EmojiSpan emojiSpan = new EmojiSpan(agd, new EmojiSpan.ViewUpdateListener(this));
                    spannableStringBuilder.setSpan(emojiSpan, spannableStringBuilder.length() - em.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                else {
                    // A code that came without brackets (an emoji with a guid but no image) is
                    // wrapped as its kind, so the failure image gets the size of "[." or "[~".
                    String em = emoji.getEmoCode().startsWith("[") ? emoji.getEmoCode() : BQMMMessageHelper.createEmojiString(emoji.getEmoCode(), emoji.isEmoji());
                    spannableStringBuilder.append(em);
                    // If em starts with neither "[." nor "[~", no bounds are set here.
                    Drawable failImage = getContext().getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "bqmm_emoji_eo_fail_default"));
                    if (em.startsWith("[.")) {
                        failImage.setBounds(0, 0, AnimatedGifDrawable.emojiSize, AnimatedGifDrawable.emojiSize);
                    } else if (em.startsWith("[~")) {
                        failImage.setBounds(0, 0, AnimatedGifDrawable.stickerSize, AnimatedGifDrawable.stickerSize);
                    }
                    ImageSpan face = new ImageSpan(failImage);
                    spannableStringBuilder.setSpan(face, spannableStringBuilder.length() - em.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {
                spannableStringBuilder.append(commentMsg.get(i).toString());
            }
        }
        // The message has reached its final form, so its reload entry is cleared and a later
        // lost-resource event can reload it again.
        removeMsgIdFromCollection(msgInfo.getMsgId());

        this.setText(spannableStringBuilder);
    }

    private Handler getMsgHandler() {
        return handler;
    }

    /**
     * An inner class, so the constructor can reach lastHandlerMsg on the view.
     */
    class MessageInfo {
        private List<String> emojiCodes;
        private String displayText;
        private String sourceText;
        private boolean mixed;
        private String msgType;
        private String msgId;

        public MessageInfo(String msg, String msgType) {
            this.msgType = msgType;
            displayText = msg;
            emojiCodes = BQMMMessageHelper.getMsgEmojiCodes(msg);
            // Face messages are never mixed; other types are mixed only when at least one code was
            // found. For example, "hello" gives no codes, so it is not mixed.
            this.mixed = (msgType.equals(FACETYPE) ? false : (emojiCodes != null && emojiCodes.size() > 0));
            sourceText = msg;
            // showMessage turns off the previous callback again right after this, so this call and
            // that one have the same effect.
            if (lastHandlerMsg != null) {
                lastHandlerMsg.setActive(false);
            }
        }

        public String getMsgType() {
            return msgType;
        }

        public boolean isMixed() {
            return mixed;
        }

        public List<String> getEmojiCodes() {
            return emojiCodes;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getSourceText() {
            return sourceText;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

    }

    /**
     * Static with a weak reference, so a pending fetch does not keep the view alive.
     */
    private static class FetchCallback implements IFetchEmojisByCodeListCallback {
        WeakReference<BQMMMessageText> textRef;
        private boolean active;
        private boolean mixed;
        /** The message this callback fetches for; its results are applied only while the view shows it. */
        private String msgId;

        public void setActive(boolean active) {
            this.active = active;
        }

        FetchCallback(BQMMMessageText textView) {
            this.textRef = new WeakReference<BQMMMessageText>(textView);
            // The id is captured now, so a result arriving on another thread is compared with the
            // id it was fetched for.
            this.msgId = textView.msgInfo.getMsgId();
        }

        @Override
        public void onSuccess(List<Emoji> emojiList) {

            // A callback that was turned off by a newer showMessage drops its result.
            if (!active) {
                return;
            }
            BQMMMessageText textView = textRef.get();
            if (textView == null) {
                return;
            }

            // On the main thread the result is applied directly. A null list shows the failure
            // view without a tag check.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

                if (null == emojiList) {
                    if (mixed) {
                        textView.showMixedMsg(null);
                    } else {
                        textView.showFaceMsg(null);
                    }
                } else {

                    if (!textView.getTag().equals(textView.msgInfo.getMsgId())) { // 内容矫正
                        return;
                    }
                    if (mixed) {
                        // Parsing uses the source text with the fetched list, to get text parts
                        // and Emoji objects in order for showMsg.
                        textView.showMixedMsg(BQMMMessageHelper.parseMixedMsg(textView.msgInfo.getSourceText(), emojiList));
                    } else {
                        textView.showFaceMsg(emojiList);
                    }
                }
            } else {

                // Off the main thread the captured id is checked first. Parsing happens here, so
                // the handler gets a ready list.
                if (!textView.getTag().equals(msgId)) { // 内容矫正
                    return;
                }
                Message msg = new Message();
                msg.what = mixed ? MIXED_UPDATE : SINGLEFACE_UPDATEUI;
                // The id travels with the message, so handleMessage can check the tag again on its
                // own thread.
                msg.getData().putString("msgId", msgId);
                if (null == emojiList) {
                    msg.obj = null;
                } else {
                    msg.obj = mixed ? BQMMMessageHelper.parseMixedMsg(textView.msgInfo.getSourceText(), emojiList) : emojiList;
                }

                textView.getMsgHandler().sendMessage(msg);
            }
        }

        @Override
        public void onError(Throwable e) {

            if (!active) {
                return;
            }
            BQMMMessageText textView = textRef.get();
            if (textView == null) {
                return;
            }
            // As in onSuccess, this path is applied directly, but only after the tag check.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (!textView.getTag().equals(textView.msgInfo.getMsgId())) { // 内容矫正
                    return;
                }
                if (mixed) {
                    textView.showMixedMsg(null);
                } else {
                    textView.showFaceMsg(null);
                }
            } else {
                if (!textView.getTag().equals(msgId)) { // 内容矫正
                    return;
                }
                Message msg = new Message();
                msg.what = mixed ? MIXED_UPDATE : SINGLEFACE_UPDATEUI;
                msg.getData().putString("msgId", msgId);
                // A null obj makes the handler show the failure view.
                msg.obj = null;
                textView.getMsgHandler().sendMessage(msg);
            }
        }

        public void setMixed(boolean isMixed) {
            this.mixed = isMixed;
        }

    };

    /**
     * Static with a weak reference so queued messages do not keep the view alive. Each message is
     * dropped when the view no longer shows the msgId it was fetched for, since the view may have
     * been reused while the message waited.
     */
    private static class WeakMessageHandler extends Handler {
        WeakReference<BQMMMessageText> textRef;

        WeakMessageHandler(BQMMMessageText textView) {
            this.textRef = new WeakReference<BQMMMessageText>(textView);
        }

        public void handleMessage(Message msg) {
            BQMMMessageText textView = textRef.get();
            // The view may have been reused while the message waited in the queue, so the tag is
            // checked again here.
            if (textView == null || !textView.getTag().equals(msg.getData().getString("msgId"))) {
                return;
            }
            switch (msg.what) {
                case SINGLEFACE_UPDATEUI:
                    if (msg.obj == null) {
                        textView.showFaceMsg(null);
                    } else {
                        textView.showFaceMsg((List<Emoji>) msg.obj);
                    }
                    break;
                case MIXED_UPDATE:
                    if (msg.obj == null) {
                        textView.showMixedMsg(null);
                    } else {
                        textView.showMixedMsg((List<Object>) msg.obj);
                    }
                default:
                    break;
            }
        }
    };

    private void showFaceMsg(List<Emoji> faceList) {

        if (faceList == null || faceList.size() <= 0) {
            loadFailFaceView();
        } else {
            // Only the first element is used, so a face message shows one sticker.
            Object emojiItem = faceList.get(0);
            if (emojiItem instanceof Emoji) {
                Emoji emoji = (Emoji) emojiItem;
                // A face with an empty guid cannot be drawn, so the failure view is shown.
                if (emoji.getGuid() == null || emoji.getGuid().equals("")) {
                    loadFailFaceView();
                    return;
                }
                List<Object> faceMsg = new ArrayList<Object>();
                faceMsg.add(emojiItem);
                showMsg(faceMsg);
            } else {
                loadFailFaceView();
            }
        }
    }

    private void showMixedMsg(List<Object> messageList) {

        // Only null means failure; an empty list makes showMsg set empty text.
        if (messageList == null) {
            loadFailMixedView();
        } else {
            showMsg(messageList);
        }
    }

    public FetchCallback getCurrentHandlerMsg() {
        return currentHandlerMsg;
    }

    public void setCurrentHandlerMsg(FetchCallback currentHandlerMsg) {
        this.currentHandlerMsg = currentHandlerMsg;
    }

    public FetchCallback getLastHandlerMsg() {
        return lastHandlerMsg;
    }

    public void setLastHandlerMsg(FetchCallback lastHandlerMsg) {
        this.lastHandlerMsg = lastHandlerMsg;
    }

    @Override
    public void onEmojiResourceLost(String msgId) {
        // Events for a message this view no longer shows are ignored.
        if (msgInfo == null || !msgId.equals(msgInfo.getMsgId())) {
            return;
        }

        // One reload per msgId until a final display removes the entry. For example, a first event
        // for "m1" reloads and records it, a second event before display is ignored, and after
        // showMsg clears "m1" a new event reloads again.
        if (reloadTaskCollection.get(msgId) != null) {
            return;
        }

        // If the list is scrolling, this reload shows placeholders only.
        showMessage(msgId, msgInfo.getDisplayText(), msgInfo.getMsgType());

        reloadTaskCollection.put(msgId, msgId);
    }
}
