/*
 * Drives both example chat screens under Robolectric with native graphics. startScreens starts
 * EmojiServerStub, then start builds each activity with the server's base URL and fixed app
 * credentials and pumps the main looper until the keyboard holds a ViewPager with at least one
 * page. show then prints the visible view tree and renders a 480x800 PNG into target/. The server
 * is stopped in a finally block, so it stops even when a screen shows no package.
 */
package com.ixdetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.EmojiServerStub;

/**
 * Starts the server stand-in and each example chat screen under Robolectric, prints what each
 * screen shows and writes a PNG of it to target/. Run with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void startScreens() throws Exception {
		String base = EmojiServerStub.start();
		System.out.println("server stand-in: " + base);
		try {
			// Only for this screen does start click the emoji button, whose listener calls
			// openKeyboard.
			show(start(BqmmSdkChatActivity.class, base, true), "example-bqmmsdk");
			show(start(BqmmChatActivity.class, base, false), "example-bqmm");
		} finally {
			EmojiServerStub.stop();
		}
	}

	private static Activity start(Class<? extends Activity> screen, String base, boolean openKeyboard) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("base_url", base).putExtra("app_id", "stub-app-id").putExtra("app_secret", "stub-app-secret");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		if (openKeyboard) {
			activity.findViewById(R.id.example_emoji).performClick();
		}
		View keyboard = activity.findViewById(R.id.example_keyboard);
		// Polls up to 300 times, 50 ms apart (about 15 seconds), idling the main looper so posted
		// callbacks run, and stops as soon as a ViewPager under the keyboard has an adapter with a
		// page.
		for (int i = 0; i < 300 && pages(keyboard) == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		if (pages(keyboard) == 0) {
			throw new AssertionError(screen.getSimpleName() + ": the keyboard shows no package");
		}
		// Twenty more idle passes (about one second) let work still queued after the first page
		// appears run before the screen is printed.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return activity;
	}

	/**
	 * Returns the page count of a ViewPager that has an adapter without looking inside it;
	 * otherwise the largest count among the children, or 0 when there is none.
	 */
	private static int pages(View view) {
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			return ((ViewPager) view).getAdapter().getCount();
		}
		int n = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n = Math.max(n, pages(((ViewGroup) view).getChildAt(i)));
			}
		}
		return n;
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root, "");
		// Measured and laid out at exactly 480x800 so the tree fills the bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target is resolved against the working directory; FileOutputStream throws if that folder
		// does not exist.
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is left out together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			line += " pages=" + ((ViewPager) view).getAdapter().getCount();
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
