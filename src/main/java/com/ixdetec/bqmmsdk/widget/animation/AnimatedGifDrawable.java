/*
 * Animates an emoji or sticker by loading one decoded frame at a time into currentDrawable, under
 * the control of an outside caller. prepare resolves the frame list (gifInfo) in one of three
 * ways: from preferences, by parsing the GIF, or as a one-frame PNG. It then loads the first
 * frame. After that, advanceFrame and loadCurrentFrame alternate, and getFrameDuration gives each
 * frame's wait. Decoded frames go to the shared BQMMBitmapCache, and when no frame list can be
 * found, the resource-lost listener is told through a handler message.
 */
package com.ixdetec.bqmmsdk.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.c.DownloadInfo;
import com.ixdetec.bqmmsdk.c.GifInfoParser;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmsdk.widget.OnEmojiResourceLostListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;

public class AnimatedGifDrawable extends AnimationDrawable {

    /**
     * Delivers message 1001 to the resource-lost listener on the looper of the thread that built
     * the drawable. The weak reference keeps queued messages from holding the drawable alive.
     */
    private static class FrameHandler extends Handler {
        WeakReference<AnimatedGifDrawable> owner;

        FrameHandler(AnimatedGifDrawable drawable) {
            owner = new WeakReference<>(drawable);
        }

        @Override
        public void handleMessage(Message msg) {
            AnimatedGifDrawable drawable = owner.get();
            if (null == drawable) {
                return;
            }
            switch (msg.what) {
                case 1001://NotifyLost
                    if(null != drawable.resourceLostListener && null != drawable.resourceKey){
                        drawable.resourceLostListener.onEmojiResourceLost(drawable.resourceKey);
                    }
                    break;
            }
        }

    }

    private Handler handler = new FrameHandler(this);
    private Emoji emoji;
    private String resourceKey;
    private OnEmojiResourceLostListener resourceLostListener;

    public DownloadInfo gifInfo;
    /**
     * Index of the shown frame. It is -1 before the first advanceFrame, so loadCurrentFrame and
     * advanceFrame both start at frame 0.
     */
    private int currentFrame = -1;
    /**
     * Time of the last advanceFrame in milliseconds, read by EmojiSpan to subtract the load time
     * from the frame's wait.
     */
    public long frameStartTime;
    private Drawable currentDrawable;

    /**
     * Edge lengths in pixels for emoji and sticker bounds, shared by all instances.
     */
    public static int emojiSize = 40;
    public static int stickerSize = 120;

    /**
     * A bitmap-less drawable shared by every instance and shown until the first frame loads; its
     * bounds are set on each getCurrentDrawable call.
     */
    private static Drawable placeholderDrawable = new BitmapDrawable();
    public AnimatedGifDrawable(Emoji emoji, String resKey, OnEmojiResourceLostListener listener) {
        this.emoji = emoji;
        this.resourceKey = resKey;
        this.resourceLostListener = listener;

        currentDrawable = placeholderDrawable;
    }

    /**
     * Fills gifInfo according to the main image's extension. For any other extension, or a null
     * main image, gifInfo and the bounds are left unchanged.
     */
    private void setupFromEmoji() {
        if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
            // May yield null when no frame list has been stored yet under this package and guid;
            // checkGifInfo then parses the file.
            gifInfo = (DownloadInfo) PreferenceHelper.readObject(
                    BQMM.getInstance().getApplicationContext(), 
                    "bqmm_gif" + emoji.getPackageId(), 
                    emoji.getGuid());
            if (emoji.isEmoji()) {
                setBounds(0, 0, emojiSize, emojiSize);
            } else {
                setBounds(0, 0, stickerSize, stickerSize);
            }
        } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
            // A PNG becomes a one-frame list pointing at the thumbnail, so the same frame loop
            // shows it as a still image.
            gifInfo = new DownloadInfo();
            gifInfo.setCount(1);
            gifInfo.setName(emoji.getGuid());
            gifInfo.setItems(Collections.singletonList(emoji.getPathofThumb()));
            setBounds(0, 0, stickerSize, stickerSize);
        }
    }

    
    public Bitmap loadBitmap(String file, int maxWidth, int maxHeight) {
        return BQMMBitmapCache.decodeSampledBitmapFromFile(file, maxWidth, maxHeight);
    }

    
    /**
     * Wraps the index through the frame count, e.g. with 3 frames it goes -1, 0, 1, 2, 0. A count
     * of zero or less pins it to 0.
     */
    public void advanceFrame() {
        if (gifInfo == null) {
            return;
        }

        if (gifInfo.getCount() <= 0) {
            currentFrame = 0;
        } else {
            currentFrame = (currentFrame + 1) % gifInfo.getCount();
        }
        frameStartTime = System.currentTimeMillis();
    }

    /**
     * Returns the current frame's delay from getIndexes, raised to at least 100 ms (40 becomes
     * 100, 150 stays 150). It returns 0 for a missing or single-frame list or an index out of
     * range.
     */
    public int getFrameDuration() {

        if (gifInfo == null || gifInfo.getCount() <= 1 || currentFrame > gifInfo.getIndexes().size() || currentFrame < 0) {
            return 0;
        }

        int delay = gifInfo.getIndexes().get(currentFrame);
        return (delay < 100 ? 100 : delay);
    }

    public int getNumberOfFrames() {
        if (gifInfo == null) {
            return 0;
        }
        return gifInfo.getCount();
    }

    /**
     * Decodes the frame one past currentFrame, which the next advanceFrame makes current, so the
     * image is ready ahead of the step.
     */
    public void loadCurrentFrame() {
        if (null == gifInfo) {
            notifyResourceLost();
            return;
        }
        // An empty item list leaves the current drawable as it is.
        if (gifInfo.getItems().size() <= 0) {
            return;
        }

        int frameIndex;
        if (gifInfo.getCount() <= 0) {
            frameIndex = 0;
        } else {
            frameIndex = (currentFrame + 1) % gifInfo.getCount();
        }

        // The cache key is the list name followed by the frame index, e.g. name abc and frame 2
        // give abc2.
        Drawable image = BQMMBitmapCache.getInstance().getDrawable(gifInfo.getName()+frameIndex);
        if (image == null) {
            Bitmap bmp = null;
            if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                // GIF frames are decoded from the per-frame paths in items, capped at 240x240.
                // PNGs use the thumbnail at emojiSize.
                bmp = loadBitmap(gifInfo.getItems().get(frameIndex), 240, 240);
            } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                bmp = loadBitmap(emoji.getPathofThumb(), emojiSize, emojiSize);
            }
            if (bmp != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
                BQMMBitmapCache.getInstance().addImageToCache(gifInfo.getName()+frameIndex, bitmapDrawable);
                currentDrawable = bitmapDrawable;
            }else{
                // A failed decode shows the fallback drawable. The fallback is not cached, so the
                // next pass tries to decode again.
                Context context = BQMM.getInstance().getApplicationContext();
                currentDrawable = context.getResources().getDrawable(MResource.getIdByName(context, "drawable","bqmm_emoji_eo_fail_default"));
            }
        }else {
            currentDrawable = image;
        }
    }

    private void notifyResourceLost(){
        handler.sendEmptyMessage(1001);
    }

    /**
     * Runs once before the first frame; resetting currentFrame to -1 makes loadCurrentFrame load
     * frame 0. It reads preferences and may parse a file, so EmojiSpan calls it on its thread
     * pool.
     */
    public void prepare() {
        checkGifInfo();
        currentFrame = -1;
        loadCurrentFrame();
    }

    private void checkGifInfo() {
        setupFromEmoji();
        if (gifInfo != null) {
            return;
        }
        // Parses the GIF file, then rereads the same preference key. If nothing is found there,
        // gifInfo stays null and the next loadCurrentFrame reports the resource lost.
        if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
            GifInfoParser parser = new GifInfoParser(BQMM.getInstance().getApplicationContext());
            InputStream is = null;
            try {
                is = new FileInputStream(emoji.getPathofImage());
                parser.parse(is, emoji.getGuid(), emoji.getPackageId());
                is.close();
            } catch (IOException e) {
                // A read or parse failure is only logged, and the preference lookup below still
                // runs.
                Log.e("BQMMAnimatedGifDrawable", "checkGifInfo: IO异常" + emoji.getEmoText());
                e.printStackTrace();
            }
            gifInfo = (DownloadInfo) PreferenceHelper.readObject(
                    BQMM.getInstance().getApplicationContext(),
                    "bqmm_gif"+emoji.getPackageId(), emoji.getGuid());
        }
    }

    /**
     * Sets the bounds on each call so the shared placeholder and cached frames match this
     * instance's emoji or sticker size. EmojiSpan reads these bounds for the span's width and
     * height.
     */
    public Drawable getCurrentDrawable() {
        if (emoji.isEmoji()){
            currentDrawable.setBounds(0,0,emojiSize, emojiSize);
        }else{
            currentDrawable.setBounds(0, 0, stickerSize, stickerSize);
        }
        return currentDrawable;
    }
}
