package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.ixdetec.baseframe.bitmap.BitmapCreate;

/**
 * Memory cache of decoded images shared by the whole process, an eighth of the heap in size.
 * LruCache is thread-safe, so the frame tasks may call it from the pool threads.
 */
public class BQMMBitmapCache {
    private static BQMMBitmapCache instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static synchronized BQMMBitmapCache getInstance() {
        if (instance == null) {
            instance = new BQMMBitmapCache();
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void addImageToCache(String key, BitmapDrawable drawable) {
        put(key, drawable.getBitmap());
    }

    /** A new drawable over the cached bitmap, or null when the key is not cached. */
    public Drawable getDrawable(String key) {
        Bitmap bitmap = get(key);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Decodes the file subsampled towards maxWidth x maxHeight; null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int maxWidth, int maxHeight) {
        return BitmapCreate.bitmapFromFile(path, maxWidth, maxHeight);
    }
}
