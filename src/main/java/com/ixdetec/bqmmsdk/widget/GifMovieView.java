/*
 * Turns GIF bytes into a list of frame bitmaps with a matching list of delays, then picks the
 * frame to draw from elapsed uptime. All three loaders hand their bytes to setGifData, which
 * clears the old state, decodes every frame and restarts the clock; onMeasure and onDraw only read
 * that state. The URL loader reads on a worker thread and posts setGifData back to the main
 * looper, so the decoding and the list updates happen there and not on the worker.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.ixdetec.bqmmsdk.c.GifInfoParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animated GIF in a loop, from an asset, a local file or a URL; it measures to the GIF's
 * size. The frames are decoded once with Glide's GIF decoder.
 */
public class GifMovieView extends View {

	/**
	 * frames[i] is shown for delays[i] ms; both lists are cleared and filled together, so they
	 * always have the same size.
	 */
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	/**
	 * Length of one loop in ms; 0 when there are no frames or every delay is 0, and onDraw then
	 * stays on frame 0.
	 */
	private int totalDuration;
	private long startTime;
	private final Rect dest = new Rect();

	public GifMovieView(Context context) {
		super(context);
	}

	public void setMovieResourceByAssetFile(String assetName) {
		try {
			// On an IOException setGifData is never reached, so the GIF loaded before stays on
			// screen.
			setGifData(readAll(getContext().getAssets().open(assetName)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setMovieResourceByUri(String localFilePath) {
		try {
			setGifData(readAll(new FileInputStream(localFilePath)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the GIF on a new thread; it plays once it has arrived.
	 */
	public void setResource(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] data = readAll(new URL(url).openStream());
					// Views may only be changed on the main thread, so the bytes are handed over
					// there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							setGifData(data);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}

	private void setGifData(byte[] data) {
		frames.clear();
		delays.clear();
		totalDuration = 0;
		GifDecoder decoder = GifInfoParser.newDecoder();
		decoder.read(data);
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			decoder.advance();
			frames.add(decoder.getNextFrame());
			delays.add(decoder.getNextDelay());
			totalDuration += decoder.getNextDelay();
		}
		// Restarting the clock makes a newly loaded GIF begin at frame 0.
		startTime = SystemClock.uptimeMillis();
		// The measured size comes from the first frame, so a new GIF needs a new layout pass.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before any GIF is loaded this asks for 0 by 0, and resolveSize fits that to the parent's
		// spec.
		int width = frames.isEmpty() ? 0 : frames.get(0).getWidth();
		int height = frames.isEmpty() ? 0 : frames.get(0).getHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frames.isEmpty()) {
			return;
		}
		int frame = 0;
		int remaining = 0;
		if (totalDuration > 0) {
			// Delays 100, 200, 100 give a 400 ms loop; at 530 ms elapsed, time is 130, minus 100
			// leaves 30, under 200, so frame 1 shows with 170 ms left. The loop always stops
			// inside the list, since time is below the sum.
			long time = (SystemClock.uptimeMillis() - startTime) % totalDuration;
			while (time >= delays.get(frame)) {
				time -= delays.get(frame);
				frame++;
			}
			remaining = (int) (delays.get(frame) - time);
		}
		dest.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(frames.get(frame), null, dest, null);
		// A single frame needs no redraw; otherwise the next redraw is timed for when the current
		// frame's delay runs out.
		if (frames.size() > 1) {
			postInvalidateDelayed(remaining);
		}
	}
}
