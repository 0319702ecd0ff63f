/*
 * An EditText that shows emoji and face images as spans laid over their bracketed code text, so
 * the text still holds the codes under the images. addEmoji and addFace record each item in
 * emojiList and insert a span from createEmojiSpan at the cursor through insertAtCursor.
 * deleteEmoji pops the newest recorded item and removes its code from the text. The pixel sizes
 * emojiSize and faceSize set the bitmap and drawable bounds of each span; they are set in init and
 * by the size setters through toPixels. Pasting from the context menu looks up the clipboard's
 * codes with EmojiDao and inserts rebuilt spans in place of a plain paste.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.EditText;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.task.BQMMPopupViewTask;

import java.util.ArrayList;
import java.util.List;

public class BQMMEditView extends EditText implements MenuItem.OnMenuItemClickListener {

    private Context context;
    /**
     * Kept in insertion order, because deleteEmoji always takes the last element. Items that
     * arrive by paste are not added.
     */
    private List<Emoji> emojiList = new ArrayList<Emoji>();
    /**
     * Pixel edge of the square image for emoji (isEmoji true). It is read only when a span is
     * built.
     */
    private int emojiSize;
    /**
     * Pixel edge of the square image for faces (isEmoji false). It is read only when a span is
     * built.
     */
    private int faceSize;
    private Emoji mEmoji;

    public BQMMEditView(Context context) {
        super(context);
        init(context);
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BQMMEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // getTextSize is already in pixels, so a 42px text size gives 42px emoji. A text size of
        // zero or less falls back to 10dp.
        emojiSize = (int) (getTextSize() <= 0f ? DensityUtils.dip2px(this.context, 10f) : getTextSize());
        // Faces start at 100dp, whatever the text size.
        faceSize = DensityUtils.dip2px(this.context, 100f);
    }

    public Emoji getmEmoji() {
        return mEmoji;
    }

    public void setmEmoji(Emoji mEmoji) {
        this.mEmoji = mEmoji;
    }

    /**
     * setBQMMEditViewEmojiSize
     * 
     * @param unit 
     * The possible values for unit are: 
     * TypedValue.COMPLEX_UNIT_PX Pixels
     * TypedValue.COMPLEX_UNIT_DIP Device Independent Pixels
     * TypedValue.COMPLEX_UNIT_SP Scaled Pixels
     * TypedValue.COMPLEX_UNIT_PT Points
     * TypedValue.COMPLEX_UNIT_IN Inches
     * TypedValue.COMPLEX_UNIT_MM Millimeters
     * 
     * @param size
     * set the size of the emoji in BQMMEditView to size
     */
    public void setBQMMEditViewEmojiSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Only spans built after this call use the new size, because existing drawables keep the
        // bounds they were given. invalidate just redraws them.
        emojiSize = (int) toPixels(unit, size, r.getDisplayMetrics());
        this.invalidate();
    }

    /**
     * setBQMMEditViewFaceSize
     * 
     * @param unit
     * The possible values for unit are: 
     * TypedValue.COMPLEX_UNIT_PX Pixels
     * TypedValue.COMPLEX_UNIT_DIP Device Independent Pixels
     * TypedValue.COMPLEX_UNIT_SP Scaled Pixels
     * TypedValue.COMPLEX_UNIT_PT Points
     * TypedValue.COMPLEX_UNIT_IN Inches
     * TypedValue.COMPLEX_UNIT_MM Millimeters
     * 
     * @param size
     * set the size of the face in BQMMEditView to size
     */
    public void setBQMMEditViewFaceSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Like the emoji setter, this affects only faces inserted later; an unknown unit makes the
        // size 0.
        faceSize = (int) toPixels(unit, size, r.getDisplayMetrics());
        this.invalidate();
    }

    /**
     * Converts as TypedValue units do. For example, 12pt on a screen with xdpi 320 gives 12 × 320
     * / 72 ≈ 53.3, which callers cast to 53. Any unit not listed gives 0.
     */
    private float toPixels(int unit, float size, DisplayMetrics metrics) {
        float totalPixels = size;
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                totalPixels = size;
                break;
            case TypedValue.COMPLEX_UNIT_DIP:
                totalPixels = size * metrics.density;
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                totalPixels = size * metrics.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                totalPixels = size * metrics.xdpi * (1.0f / 72);
                break;
            case TypedValue.COMPLEX_UNIT_IN:
                totalPixels = size * metrics.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                totalPixels = size * metrics.xdpi * (1.0f / 25.4f);
                break;
            default:
                totalPixels = 0;
                break;
        }
        return totalPixels;
    }

    /**
     * Used only when rebuilding pasted items. Callers put "." before an emoji code and "~" before
     * a face code, so the result matches the prefixes deleteEmoji searches for.
     */
    private String wrapCode(String code) {
        return "[" + code + "]";
    }

    public void addEmoji(Emoji emoji) {
        emojiList.add(emoji);
        // true picks emojiSize in createEmojiSpan. The item is recorded before the span is built,
        // so it stays in the list even if building fails.
        insertAtCursor(createEmojiSpan(emoji.getPathofThumb(), emoji.getEmoCode(),true), this);
    }

    public void addFace(Emoji face) {
        emojiList.add(face);
        insertAtCursor(createEmojiSpan(face.getPathofThumb(), face.getEmoCode(),false), this);
    }

    /**
     * Takes back the most recently added item: the last occurrence of its code ("[." for an emoji,
     * "[~" for a face) is removed from the text in place, so the other emoji keep their images.
     */
    public void deleteEmoji() {

        // With nothing recorded there is nothing to take back, and the text is left untouched.
        if (emojiList.size() <= 0) {
            return;
        }
        Emoji emoji = emojiList.get(emojiList.size() - 1);

        // Built the same way createEmojiSpan builds the inserted text, so the search finds the
        // same string for the same code and kind.
        String emojiStr = BQMMMessageHelper.createEmojiString(emoji.getEmoCode(), emoji.isEmoji());
        // The entry is dropped before the search, so an item whose text the user already erased is
        // still used up by this call.
        emojiList.remove(emojiList.size() - 1);
        int start = getText().toString().lastIndexOf(emojiStr);
        if (start >= 0) {
            getText().delete(start, start + emojiStr.length());
        }
    }

    /**
     * Replaces any selected range, then inserts at the cursor that remains.
     */
    private void insertAtCursor(CharSequence text, EditText editText) {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        int selectionEnd = Selection.getSelectionEnd(editText.getText());

        if (selectionStart != selectionEnd) {
            editText.getText().replace(selectionStart, selectionEnd, "");
        }
        // Read again because deleting the range moves the cursor to its start. For example, a
        // selection of 3..7 becomes a cursor at 3, and the new text goes in at 3.
        selectionEnd = Selection.getSelectionEnd(editText.getText());

        editText.getText().insert(selectionEnd, text);
    }

    @SuppressLint("NewApi")
    private SpannableStringBuilder createEmojiSpan(String imgPath, String emojiCode, boolean isEmoji) {

        // If loading throws before the append, this builder comes back empty, so nothing visible
        // is inserted.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            Bitmap bitmap;
            Drawable d;
            if (isEmoji) {
                bitmap = BitmapCreate.bitmapFromFile(imgPath, emojiSize, emojiSize);
                d = new BitmapDrawable(getResources(), bitmap);
                d.setBounds(0, 0, emojiSize, emojiSize);
            } else {
                bitmap = BitmapCreate.bitmapFromFile(imgPath, faceSize, faceSize);
                d = new BitmapDrawable(getResources(), bitmap);
                d.setBounds(0, 0, faceSize, faceSize);
            }

            String em = BQMMMessageHelper.createEmojiString(emojiCode, isEmoji);

            spannableStringBuilder.append(em);
            DrawableSpan imageSpan = new DrawableSpan(d);
            // The span covers exactly the appended code. EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge out of the image.
            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - em.length(), spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

    public List<Emoji> getmEmojilist() {
        return emojiList;
    }

    public void setmEmojilist(List<Emoji> mEmojilist) {
        this.emojiList = mEmojilist;
    }

    @Override
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            // A paste is taken over only when the clipboard holds codes that EmojiDao knows.
            // Otherwise the break hands it to the default paste.
            case android.R.id.paste: {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null || clipboard.getText() == null) {
                    return false;
                }
                String msg = clipboard.getText().toString();
                Log.e("---粘贴板的内容---", msg);
                // Pasted items are never recorded in emojiList, so deleteEmoji cannot take them
                // back.
                List<Emoji> pastedEmojis = new EmojiDao().getEmojisByCodes(BQMMMessageHelper.getMsgEmojiCodes(msg));
                // No known emoji: the default paste runs.
                if (pastedEmojis == null || pastedEmojis.size() <= 0) {
                    break;
                }
                List<Object> objectList = BQMMMessageHelper.parseMixedMsg(msg, pastedEmojis);
                insertAtCursor(buildSpannableMessage(objectList), this);
                // Returning here instead of calling super stops the plain clipboard text from also
                // being pasted.
                return false;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @SuppressLint("NewApi")
    private SpannableStringBuilder buildSpannableMessage(List<Object> objectList){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for (int i = 0;i < objectList.size(); i++) {
            String em;
            // An exact class match, so only Emoji objects get images. Every other part is appended
            // through toString.
            if (objectList.get(i).getClass().equals(Emoji.class)) {
                Emoji emoji = (Emoji) objectList.get(i);
                if (emoji.isEmoji()) {
                    em = wrapCode("."+ emoji.getEmoCode());
                } else{
                    em = wrapCode("~"+ emoji.getEmoCode());
                }
                spannableStringBuilder.append(em);
                // An image is attached only when the guid is set and either the thumbnail is a
                // .png or the message has more than 10 parts. Otherwise the code stays as plain
                // text.
                if(emoji.getGuid()!=null && (emoji.getThumbail().endsWith(".png") || objectList.size() > 10)){
                    try {
                        // Uses the same emoji or face size choice as createEmojiSpan.
                        Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(),emoji.isEmoji()?emojiSize:faceSize,emoji.isEmoji()?emojiSize:faceSize);
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setBounds(0, 0, emoji.isEmoji()?emojiSize:faceSize, emoji.isEmoji()?emojiSize:faceSize);
                        DrawableSpan imageSpan = new DrawableSpan(drawable);
                        spannableStringBuilder.setSpan(imageSpan,spannableStringBuilder.length()-em.length(), spannableStringBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                spannableStringBuilder.append(objectList.get(i).toString());
            }
        }

        return spannableStringBuilder;
    }

    /**
     * The view leaves its window when its screen is destroyed; the shortcut popup's cached task,
     * which holds that screen, is let go then and made again on the next use.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BQMMPopupViewTask.release();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Routes menu items by id, so a paste from this menu gets the same emoji handling.
        return onTextContextMenuItem(menuItem.getItemId());
    }
}
