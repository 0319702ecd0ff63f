package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.c.FileDownloader;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finishes BQMM's code look-ups: each entry ("the_emoji", "the_position") still open for one of
 * the codes is resolved, an Emoji by downloading its main image into the cache folder (named as
 * the package downloads name them) and saving the row, a code the server left out by an Emoji that
 * carries only the code. Every entry then has the position -1, and the callback gets all the
 * emojis in entry order, once.
 */
public class EmojiFetcher {

    public EmojiFetcher(Context context) {
    }

    public void fetch(IFetchEmojisByCodeListCallback callback, EmojiDao dao, List<Map<String, Object>> entries,
                      List<String> codes, File cacheDir) {
        resolve(callback, dao, entries, codes, cacheDir, null);
    }

    /** big tells stickers from small emojis; the code-only emojis get isEmoji = !big. */
    public void fetchByType(IFetchEmojisByCodeListCallback callback, EmojiDao dao, List<Map<String, Object>> entries,
                            List<String> codes, File cacheDir, boolean big) {
        resolve(callback, dao, entries, codes, cacheDir, !big);
    }

    private void resolve(final IFetchEmojisByCodeListCallback callback, final EmojiDao dao,
                         final List<Map<String, Object>> entries, List<String> codes, final File cacheDir, Boolean isEmoji) {
        List<Map<String, Object>> downloads = new ArrayList<Map<String, Object>>();
        synchronized (entries) {
            for (String code : codes) {
                for (Map<String, Object> entry : entries) {
                    Object item = entry.get("the_emoji");
                    String entryCode = item instanceof Emoji ? ((Emoji) item).getEmoCode() : (String) item;
                    if ((Integer) entry.get("the_position") != -1 && !downloads.contains(entry) && code.equals(entryCode)) {
                        if (item instanceof Emoji) {
                            downloads.add(entry);
                        } else {
                            Emoji emoji = new Emoji();
                            emoji.setEmoCode(code);
                            if (isEmoji != null) {
                                emoji.setIsEmoji(isEmoji);
                            }
                            entry.put("the_emoji", emoji);
                            entry.put("the_position", -1);
                        }
                        break;
                    }
                }
            }
        }
        List<Emoji> finished = finishedList(entries);
        if (downloads.isEmpty() && finished != null) {
            callback.onSuccess(finished);
        }
        for (final Map<String, Object> entry : downloads) {
            BQMM.getInstance().getCommonThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Emoji emoji = (Emoji) entry.get("the_emoji");
                    String fileName = emoji.getMainImage().endsWith(".png")
                            ? "THUMB" + emoji.getGuid() + ".png" : "IMAGE" + emoji.getGuid() + ".gif";
                    if (FileDownloader.download(emoji.getMainImage(), cacheDir, fileName)) {
                        String path = new File(cacheDir, fileName).getAbsolutePath();
                        emoji.setPathofImage(path);
                        if (fileName.endsWith(".png")) {
                            emoji.setPathofThumb(path);
                        }
                        dao.saveEmoji(emoji);
                    }
                    List<Emoji> emojis;
                    // marked and checked under one lock, so only the task that finishes the last
                    // entry delivers
                    synchronized (entries) {
                        entry.put("the_position", -1);
                        emojis = finishedList(entries);
                    }
                    if (emojis != null) {
                        callback.onSuccess(emojis);
                    }
                }
            });
        }
    }

    /** The emojis in entry order, or null while an entry is still open. */
    private List<Emoji> finishedList(List<Map<String, Object>> entries) {
        List<Emoji> emojis = new ArrayList<Emoji>();
        for (Map<String, Object> entry : entries) {
            if ((Integer) entry.get("the_position") != -1) {
                return null;
            }
            emojis.add((Emoji) entry.get("the_emoji"));
        }
        return emojis;
    }
}
