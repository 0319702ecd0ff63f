package com.ixdetec.bqmmsdk.c;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a GIF into one PNG file per frame under bqmm_gif/<packageId>/ and stores the frame paths
 * and delays (ms) as a DownloadInfo in the object store "bqmm_gif"+packageId under the emoji
 * guid, where AnimatedGifDrawable reads them back.
 */
public class GifInfoParser {
    private Context context;

    public GifInfoParser(Context context) {
        this.context = context;
    }

    /** A decoder that gives every frame as a new bitmap; GifMovieView uses it too. */
    public static GifDecoder newDecoder() {
        return new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
    }

    public void parse(InputStream gif, String emojiGuid, String packageId) throws IOException {
        GifDecoder decoder = newDecoder();
        if (decoder.read(gif, 0) != GifDecoder.STATUS_OK) {
            throw new IOException("not a readable gif: " + emojiGuid);
        }
        File dir = Utils.createFileDir(context, "bqmm_gif" + File.separator + packageId);
        List<String> paths = new ArrayList<String>();
        List<Integer> delays = new ArrayList<Integer>();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                throw new IOException("broken frame " + i + ": " + emojiGuid);
            }
            File file = new File(dir, emojiGuid + "_" + i + ".png");
            OutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getAbsolutePath());
            delays.add(decoder.getDelay(i));
        }
        DownloadInfo info = new DownloadInfo();
        info.setName(emojiGuid);
        info.setCount(paths.size());
        info.setItems(paths);
        info.setIndexes(delays);
        PreferenceHelper.writeObject(context, "bqmm_gif" + packageId, emojiGuid, info);
    }
}
