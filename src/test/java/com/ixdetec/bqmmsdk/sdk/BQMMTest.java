/*
 * Drives BQMM the way a chat screen would, under Robolectric, against the server EmojiServerStub
 * runs. setUp resets the static BQMMConstant state and starts the server. Most tests then call
 * open(), which configures BQMM and binds the three views. They wait with waitFor until the
 * background work shows up in views, database rows, DownloadManager callbacks or the requests the
 * server records. Helpers that seed stored packages or collect download states are called before
 * open(), so that what initConfig starts sees them.
 */
package com.ixdetec.bqmmsdk.sdk;

import static com.ixdetec.sop.api.request.CallbackProbe.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.adapter.EmojiAdapter;
import com.ixdetec.bqmmsdk.adapter.EmojiPackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.c.DownloadManager;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmsdk.resourceutil.EnglishStrings;
import com.ixdetec.bqmmsdk.resourceutil.ChineseStrings;
import com.ixdetec.bqmmsdk.task.BQMMPopupViewTask;
import com.ixdetec.bqmmsdk.ui.error.ErrorLayout;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.Bqmm_SendButton;
import com.ixdetec.bqmmsdk.widget.DrawableSpan;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.EmojiGridView2;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.EmojiServerStub;

/**
 * The front door BQMM used as an app uses it: initConfig, then a screen with the keyboard, the
 * edit view and the send button bound by load(), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BQMMTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BQMM bqmm = BQMM.getInstance();
	/**
	 * Each entry is {parts, containsEmoji} from onSendMixedMessage, so [0] is the list of String
	 * and Emoji parts and [1] the Boolean flag.
	 */
	private final List<Object[]> sent = new ArrayList<>();
	/**
	 * Stickers handed to onSendFace, in the order they were sent.
	 */
	private final List<Emoji> faces = new ArrayList<>();
	private ActivityController<FragmentActivity> controller;
	private FragmentActivity activity;
	private BQMMKeyboard keyboard;
	private BQMMEditView edit;
	private Bqmm_SendButton send;
	/**
	 * Root URL returned by EmojiServerStub.start(); open() passes it to SdkConfig and storePackage
	 * builds image URLs from it.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		// Started first, so base is known before open() or storePackage uses it.
		base = EmojiServerStub.start();
		// BQMMConstant fields are static, so one test's packages or load status would otherwise
		// reach the next test's waits and assertions.
		BQMMConstant.emojiPackages = null;
		BQMMConstant.loadStatus = null;
		BQMMConstant.sdkMode = "bqmm_im";
		// Undoes the CHINA region that settingsParsingClearingAndTeardown sets.
		bqmm.setRegion(null);
	}

	@After
	public void tearDown() {
		// destory runs before the activity goes away; other tests show it removes a
		// DownloadManager listener and ends the event timer thread.
		bqmm.destory();
		// Null when a test never built an activity, or when
		// shortcutPopupLetsGoOfAScreenThatIsDestroyed already destroyed its own and cleared the
		// field.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		EmojiServerStub.stop();
	}

	/** The app's part: a chat screen that calls initConfig, shows the three views, sets a send listener and load(). */
	private void open() {
		// setup() takes the activity through create, start and resume, so the inflated views
		// belong to a resumed screen.
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		// Set before initConfig so that requests it starts go to this test's server.
		SdkConfig.setBaseUrl(base);
		bqmm.initConfig(app, "stub-app-id", "stub-app-secret");
		activity.setContentView(R.layout.example_chat_bqmm);
		keyboard = (BQMMKeyboard) activity.findViewById(R.id.example_keyboard);
		edit = (BQMMEditView) activity.findViewById(R.id.example_edit);
		send = (Bqmm_SendButton) activity.findViewById(R.id.example_send);
		// All three views and the send listener are registered before load(), which binds them.
		bqmm.setKeyboard(keyboard);
		bqmm.setEditView(edit);
		bqmm.setSendButton(send);
		bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
			@Override
			public void onSendMixedMessage(List<Object> parts, boolean containsEmoji) {
				sent.add(new Object[] {parts, containsEmoji});
			}

			@Override
			public void onSendFace(Emoji face) {
				faces.add(face);
			}
		});
		bqmm.load();
	}

	/** A package stored by an earlier run: n emojis "c0".."c(n-1)" with text "T0".., and one sticker "f0". */
	private String storePackage(String guid, int n) throws Exception {
		// Files.copy without a replace option throws if icon.png already exists, so each test
		// calls this at most once.
		File png = new File(app.getFilesDir(), "icon.png");
		Files.copy(new File("stubs/data/img/yellow.png").toPath(), png.toPath());
		KJDB db = KJDB.create(app);
		EmojiPackage p = new EmojiPackage();
		p.setGuid(guid);
		p.setName(guid);
		// "1" is also the state a finished download leaves, as
		// initConfigKeepsStoredPackagesAndDownloadsTheOthers asserts for pkg-moves.
		p.setDownstate("1");
		p.setPathofchatIcon(png.getPath());
		db.save(p);
		// Runs n+1 times: indices 0..n-1 are emojis, index n is the sticker. With n=2 and guid
		// "pkg-faces" this saves c0/T0/pkg-faces0, c1/T1/pkg-faces1 and f0/T2/pkg-faces2. Those
		// per-emoji guids are what the callback reports are searched for.
		for (int i = 0; i <= n; i++) {
			Emoji e = new Emoji();
			e.setGuid(guid + i);
			e.setEmoCode(i == n ? "f0" : "c" + i);
			e.setEmoText("T" + i);
			e.setPackageId(guid);
			// Remote URLs point at this test's server, while the local paths already point at the
			// copied icon.
			e.setMainImage(base + "/img/yellow.png");
			e.setThumbail(base + "/img/yellow.png");
			e.setPathofThumb(png.getPath());
			e.setPathofImage(png.getPath());
			e.setIsEmoji(i < n);
			e.setIsDefaultEmoji("1");
			db.save(e);
		}
		// Returned so a caller can check that the stored package keeps this local icon path.
		return png.getPath();
	}

	private Emoji stored(String code) {
		// get(0) throws when no stored emoji has the code; storePackage gives each code once per
		// package.
		return new EmojiDao().getEmojisByCode(code).get(0);
	}

	private List<String> downloadStates() {
		final List<String> states = new ArrayList<>();
		// Records each change as "guid:state", e.g. "pkg-moves:DONE". The listener must be added
		// before open() so the earliest transitions are not missed.
		DownloadManager.getInstance().addListener(new DownloadListener() {
			@Override
			public void onStateChanged(DownloadTask task) {
				states.add(task.getPackage().getGuid() + ":" + task.state);
			}
		});
		return states;
	}

	private ViewPager keyboardPager() {
		// findViewById returns null when no view has this id yet, which is why callers check the
		// adapter inside waitFor.
		return (ViewPager) keyboard.findViewById(0x14000004);
	}

	/** The first laid-out list of the type under v with that many items. */
	private static <T extends AbsListView> T find(View v, Class<T> type, int count) {
		// A match must be of the type, already have laid-out children and report exactly count
		// items. Lists that are not laid out are skipped, so their getChildAt calls would fail.
		if (type.isInstance(v) && ((T) v).getChildCount() > 0 && ((T) v).getCount() == count) {
			return type.cast(v);
		}
		// Depth-first search in child order; the instanceof test in the condition ends the loop at
		// once for leaf views. Example: count 21 finds the first page of 25 emojis, which holds 20
		// plus the delete key.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, count);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<String> reports(String path) {
		List<String> out = new ArrayList<>();
		for (EmojiServerStub.Report r : EmojiServerStub.reports()) {
			if (r.path().equals(path)) {
				// Each request becomes "params body", so tests can search the whole list with
				// toString().contains.
				out.add(r.params() + " " + r.body());
			}
		}
		return out;
	}

	@Test
	public void initConfigKeepsStoredPackagesAndDownloadsTheOthers() throws Exception {
		String icon = storePackage("pkg-faces", 2);
		List<String> states = downloadStates();
		// A one-element array, because the anonymous receiver cannot assign to a local variable.
		final int[] broadcasts = {0};
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("notification_package"));

		open();
		// Waits for both the pkg-moves download and exactly one "notification_package" broadcast
		// before checking.
		waitFor(() -> states.contains("pkg-moves:DONE") && broadcasts[0] == 1);

		assertEquals(BQMMConstant.LoadState.success, BQMMConstant.loadStatus);
		// The order saved under these preference keys lists the stored package first, then the
		// downloaded one.
		assertEquals(new JSONArray(Arrays.asList("pkg-faces", "pkg-moves")).toString(),
				PreferenceHelper.readString(app, "key_eo_order_file", "key_eo_order"));
		assertEquals(icon, BQMMConstant.emojiPackages.get(0).getPathofchatIcon());
		assertEquals("1", BQMMConstant.emojiPackages.get(1).getDownstate());
		// No state change for pkg-faces shows the stored package was not downloaded again.
		assertFalse(states.toString().contains("pkg-faces"));
		List<Emoji> moves = new EmojiDao().getEmojisByPackageId("pkg-moves");
		// pkg-moves saves three emojis, and each thumb and image file it points at is non-empty.
		assertEquals(3, moves.size());
		for (Emoji e : moves) {
			assertTrue(new File(e.getPathofThumb()).length() > 0);
			assertTrue(new File(e.getPathofImage()).length() > 0);
		}
		assertTrue(new File(FileUtils.getpathBypackageid("pkg-moves", "", 0)).length() > 0);
		// Two packages in all, so refreshing did not save a second row for pkg-faces.
		assertEquals(2, new EmojiDao().getAllEmojiPackages().size());
	}

	@Test
	public void aPackageWhoseFilesAreMissingFailsItsDownload() throws Exception {
		// A fresh directory holding only server.json. The property is set just while a second
		// server starts, then cleared so later starts read the usual data.
		File data = Files.createTempDirectory("stub").toFile();
		Files.copy(new File("stubs/data/server.json").toPath(), new File(data, "server.json").toPath());
		System.setProperty("stub.data", data.getPath()); // the same data without its images
		base = EmojiServerStub.start();
		System.clearProperty("stub.data");
		storePackage("pkg-faces", 2);
		List<String> states = downloadStates();
		open();
		waitFor(() -> states.contains("pkg-moves:FAIL"));
		// "3" is the state the failed download leaves, and none of its emojis are saved.
		assertEquals("3", BQMMConstant.emojiPackages.get(1).getDownstate());
		assertTrue(new EmojiDao().getEmojisByPackageId("pkg-moves").isEmpty());
	}

	@Test
	public void failedFetchShowsTheErrorLayoutWhoseRetryQueriesAgain() {
		// With the server stopped before open(), the fetch fails.
		EmojiServerStub.stop();
		open();
		View loading = keyboard.findViewById(0x14000005);
		ErrorLayout error = (ErrorLayout) keyboard.findViewById(10000031);
		assertEquals(View.VISIBLE, loading.getVisibility());
		loading.measure(0, 0);
		assertEquals(48, loading.getMeasuredWidth());
		waitFor(() -> BQMMConstant.loadStatus == BQMMConstant.LoadState.fail);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(new ChineseStrings().pageLoadFailed, error.messageView.getText().toString());
		assertEquals(new ChineseStrings().reload, error.retryButton.getText().toString());

		// The click sets the state to loading at once, showing the loading view and hiding the
		// error. Because the server is still down, the error layout returns.
		error.retryButton.performClick();
		assertEquals(BQMMConstant.LoadState.loading, BQMMConstant.loadStatus);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(BQMMConstant.LoadState.fail, BQMMConstant.loadStatus);
	}

	@Test
	public void keyboardShowsAPagePerPackageThatFeedsTheEditView() throws Exception {
		storePackage("pkg-faces", 25);
		List<String> states = downloadStates();
		open();
		assertEquals(View.VISIBLE, keyboard.findViewById(0x14000005).getVisibility());
		// Two pages: the stored pkg-faces and the downloaded pkg-moves.
		waitFor(() -> keyboardPager().getAdapter() != null && keyboardPager().getAdapter().getCount() == 2);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) keyboard.findViewById(0x14000002)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		// The stored package's tab has its icon at once; pkg-moves gets one only after its
		// download finishes.
		assertNotNull(((ImageView) tabs.getChildAt(0).findViewById(0x15000002)).getDrawable());
		waitFor(() -> states.contains("pkg-moves:DONE"));
		assertNotNull(((ImageView) tabs.getChildAt(1).findViewById(0x15000002)).getDrawable());

		// 25 emojis: a page of 20 plus the delete key, then 5 plus the delete key, and a dot per page
		EmojiGridView2[] grid = new EmojiGridView2[1];
		waitFor(() -> (grid[0] = find(keyboard, EmojiGridView2.class, 21)) != null);
		ViewPager pages = (ViewPager) grid[0].getParent();
		assertEquals(2, pages.getAdapter().getCount());
		// Three parents up from the grid's pager is the package page, which holds one dot per grid
		// page.
		View page = (View) pages.getParent().getParent().getParent();
		assertEquals(2, ((ViewGroup) page.findViewById(0x16000002)).getChildCount());
		assertEquals("pkg-faces", ((Emoji) grid[0].getAdapter().getItem(0)).getPackageId());

		// Clicks at positions 0 and 1 add [.c0][.c1]. Position 20 on a page of 21 is the delete
		// key, which removes only the last emoji.
		grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
		grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
		assertEquals("[.c0][.c1]", edit.getText().toString());
		grid[0].performItemClick(grid[0].getChildAt(20), 20, 20);
		assertEquals("[.c0]", edit.getText().toString());

		// A long press opens a preview popup, and the latest popup is read back from the shadow
		// application.
		grid[0].getOnItemLongClickListener().onItemLongClick(grid[0], grid[0].getChildAt(3), 3, 3);
		PopupWindow preview = shadowOf(app).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		// the finger slides on to the next emoji, then lifts
		View next = grid[0].getChildAt(4);
		// Moving onto another cell closes the old preview and opens a new one; lifting the finger
		// closes that one too.
		grid[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, next.getLeft() + 1, next.getTop() + 1, 0));
		assertFalse(preview.isShowing());
		preview = shadowOf(app).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		grid[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, next.getLeft() + 1, next.getTop() + 1, 0));
		assertFalse(preview.isShowing());

		// Hiding and showing the keyboard adds closeKeyboard and openKeyboard to the stored
		// events, next to the click and long-press events above. The list is printed if the check
		// fails.
		keyboard.hideKeyboard();
		keyboard.showKeyboard();
		List<String> titles = new ArrayList<>();
		for (BQMMEvent e : new EmojiDao().getAllEvents()) {
			titles.add(e.getEvent_title());
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("clickSmallEmojiOnKeyboard",
				"longPressSmallEmojiOnKeyboard", "closeKeyboard", "openKeyboard")));
	}

	@Test
	public void editViewShowsEmojisAsUnitsAndOffersStickersByText() throws Exception {
		storePackage("pkg-faces", 2);
		open();
		edit.setText("ab");
		edit.setSelection(2);
		// With the cursor at 2, addEmoji inserts "[.c1]", five characters covered by one
		// DrawableSpan from 2 to 7.
		edit.addEmoji(stored("c1"));
		assertEquals("ab[.c1]", edit.getText().toString());
		DrawableSpan[] spans = edit.getText().getSpans(0, edit.length(), DrawableSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, edit.getText().getSpanStart(spans[0]));
		assertEquals(7, edit.getText().getSpanEnd(spans[0]));
		// One delete key removes the whole span, not just its last character.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("ab", edit.getText().toString());

		// the app passes what the user typed; a stored face with that text (any case) is offered
		bqmm.startShortcutPopupWindow(activity, "t1", edit);
		PopupWindow[] popup = new PopupWindow[1];
		waitFor(() -> (popup[0] = shadowOf(app).getLatestPopupWindow()) != null && popup[0].isShowing()
				&& find(popup[0].getContentView(), EmojiGridView.class, 1) != null);
		EmojiGridView list = find(popup[0].getContentView(), EmojiGridView.class, 1);
		// Clicking inside the single row sends c1 through onSendFace, clears the edit view, closes
		// the popup and reports guid pkg-faces1 to the callback path.
		list.getChildAt(0).findViewById(0x1c000001).performClick();
		assertEquals(1, faces.size());
		assertEquals("c1", faces.get(0).getEmoCode());
		assertEquals("", edit.getText().toString());
		assertFalse(popup[0].isShowing());
		waitFor(() -> reports("/callbacks/emoticions").toString().contains("pkg-faces1"));
	}

	@Test
	public void sendButtonSendsTheParsedTextAndClearsTheEditView() throws Exception {
		storePackage("pkg-faces", 2);
		open();
		edit.setText("hi ");
		edit.setSelection(3);
		// "hi " plus [.c0] is sent as ["hi ", Emoji c0] with the emoji flag true; the text and the
		// emoji list are then emptied.
		edit.addEmoji(stored("c0"));
		send.performClick();
		assertEquals(1, sent.size());
		List<?> parts = (List<?>) sent.get(0)[0];
		assertEquals("hi ", parts.get(0));
		assertEquals("c0", ((Emoji) parts.get(1)).getEmoCode());
		assertEquals(true, sent.get(0)[1]);
		assertEquals("", edit.getText().toString());
		assertTrue(edit.getmEmojilist().isEmpty());
		waitFor(() -> reports("/callbacks/emoticions").toString().contains("pkg-faces0"));

		// With the edit view empty, a second click sends nothing.
		send.performClick();
		assertEquals(1, sent.size());

		// In manual-clear mode plain text is sent as one String with the flag false, and the text
		// stays. The mode is switched off right after the click.
		bqmm.setIsManualClearBQMMEditView(true);
		edit.setText("plain");
		send.performClick();
		bqmm.setIsManualClearBQMMEditView(false);
		assertEquals(Arrays.asList("plain"), sent.get(1)[0]);
		assertEquals(false, sent.get(1)[1]);
		assertEquals("plain", edit.getText().toString());
	}

	@Test
	public void settingsParsingClearingAndTeardown() throws Exception {
		storePackage("pkg-faces", 2);
		open();
		// "a[.c0]b" splits into "a", Emoji c0 and "b"; an empty string gives null, not an empty
		// list.
		List<Object> parts = bqmm.parseMsg("a[.c0]b");
		assertEquals("a", parts.get(0));
		assertEquals("c0", ((Emoji) parts.get(1)).getEmoCode());
		assertEquals("b", parts.get(2));
		assertNull(bqmm.parseMsg(""));

		// With the region CHINA, "[~f0]" is first sent as plain text. After
		// setBQMMEditType(false), the same text arrives as sticker f0.
		bqmm.setRegion(BQMM.REGION_CONSTANTS.CHINA);
		edit.setText("[~f0]");
		send.performClick();
		assertEquals(Arrays.asList("[~f0]"), sent.get(0)[0]);
		bqmm.setBQMMEditType(false);
		edit.setText("[~f0]");
		send.performClick();
		assertEquals("f0", ((Emoji) ((List<?>) sent.get(1)[0]).get(0)).getEmoCode());
		// sdkMode stays "bqmm_im" after setBQMMSDKMode(true), and later callbacks carry
		// region=+86.
		bqmm.setBQMMSDKMode(true);
		assertEquals("bqmm_im", BQMMConstant.sdkMode);
		waitFor(() -> reports("/callbacks/emoticions").toString().contains("region=+86"));

		// Only ErrorLayouts built after setLanguage show its strings, so a new one is made for
		// each language.
		bqmm.setLanguage(BQMM.LANGUAGE_CONSTANTS.EN);
		ErrorLayout english = new ErrorLayout(activity);
		assertEquals(new EnglishStrings().pageLoadFailed, english.messageView.getText().toString());
		assertEquals(new EnglishStrings().reload, english.retryButton.getText().toString());
		bqmm.setLanguage(BQMM.LANGUAGE_CONSTANTS.CH);
		assertEquals(new ChineseStrings().pageLoadFailed, new ErrorLayout(activity).messageView.getText().toString());

		edit.addEmoji(stored("c1"));
		bqmm.clearBQMMEditView();
		assertEquals("", edit.getText().toString());
		assertTrue(edit.getmEmojilist().isEmpty());

		// destory removes exactly one DownloadManager listener; tearDown calls it again.
		int listeners = DownloadManager.getInstance().getListeners().size();
		bqmm.destory();
		assertEquals(listeners - 1, DownloadManager.getInstance().getListeners().size());
	}

	@Test
	public void recordedEventsAreUploadedByTheTimerAndThenDropped() throws Exception {
		open();
		// Hiding and showing the keyboard stores events in the database before the next
		// initConfig.
		keyboard.hideKeyboard();
		keyboard.showKeyboard();
		assertFalse(new EmojiDao().getAllEvents().isEmpty());

		// the next start of the app: its first timer tick uploads what the last session recorded
		bqmm.initConfig(app, "stub-app-id", "stub-app-secret");
		waitFor(() -> reports("/events").toString().contains("closeKeyboard")
				&& reports("/events").toString().contains("openKeyboard"));
		// Once uploaded, the events are deleted from the database.
		waitFor(() -> new EmojiDao().getAllEvents().isEmpty());
	}

	@Test
	public void destoryStopsTheEventTimerAndInitConfigStartsItAgain() throws Exception {
		// Threads alive before open(), so that the java.util.Timer thread ("Timer-" prefix)
		// started by it can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		keyboard.hideKeyboard();
		bqmm.destory();
		// destory ends the timer thread.
		waitFor(() -> !timer.isAlive());

		// initConfig with a user id starts uploads again, and they carry app_uid=user-1.
		bqmm.initConfig(app, "stub-app-id", "stub-app-secret", "user-1");
		waitFor(() -> reports("/events").toString().contains("app_uid=user-1"));
	}

	@Test
	public void storedPackagesWithoutASavedOrderShowWhenTheFetchFails() throws Exception {
		// The fetch fails, and there is no saved order preference, yet the one stored package
		// still gets a page.
		EmojiServerStub.stop();
		storePackage("pkg-faces", 2);
		open();
		waitFor(() -> keyboardPager().getAdapter() != null);
		assertEquals(1, keyboardPager().getAdapter().getCount());
		// a keyboard inflated after the failure shows them too
		activity.setContentView(R.layout.example_chat_bqmm);
		keyboard = (BQMMKeyboard) activity.findViewById(R.id.example_keyboard);
		// No wait here: the new keyboard's pager already has an adapter when it is inflated.
		assertEquals(1, keyboardPager().getAdapter().getCount());
	}

	@Test
	public void aPagerAdapterOfAnotherPageTypeMakesNoPage() {
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		ViewPager pager = new ViewPager(controller.get());
		pager.setId(0x14000004);
		controller.get().setContentView(pager);
		// The adapter is set on a pager with the keyboard pager's id, and adds no child view.
		pager.setAdapter(new EmojiPackagePagerAdapter(controller.get().getSupportFragmentManager(), 0, app));
		assertEquals(0, pager.getChildCount());
	}

	@Test
	public void aPackagePageKeepsItsCopyrightStripAndPreloadOverlay() {
		View page = LayoutFactory.createFragmentView(app);
		Map<String, Integer> ids = (Map<String, Integer>) page.getTag();
		// Measured and laid out at exactly 480 by 600 so heights are real; the tag maps view names
		// to the ids the page uses.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 600);
		View strip = (View) page.findViewById(ids.get("fragmentRadioGroup")).getParent();
		assertEquals(DensityUtils.dip2px(app, 40), strip.getHeight());
		assertNotNull(page.findViewById(ids.get("fragmentPreloadLinearLayout")));
		assertNotNull(page.findViewById(ids.get("fragmentTextViewPreloadName")));
	}

	@Test
	public void aPopupRowReusedForAnotherImageTypeShowsIt() {
		Emoji gif = new Emoji();
		gif.setMainImage("wave.gif");
		gif.setPathofImage("stubs/data/img/wave.gif");
		Emoji png = new Emoji();
		png.setMainImage("yellow.png");
		png.setPathofImage("stubs/data/img/yellow.png");
		png.setPathofThumb("stubs/data/img/yellow.png");
		EmojiAdapter adapter = new EmojiAdapter(app, Arrays.asList(gif, png, gif));
		// One row view is reused for gif, png, then gif again. The assertSame shows the recycled
		// view is returned, and each image type makes its own child view visible.
		View row = adapter.getView(0, null, null);
		assertSame(row, adapter.getView(1, row, null));
		assertEquals(View.VISIBLE, row.findViewById(0x1c000001).getVisibility());
		adapter.getView(2, row, null);
		assertEquals(View.VISIBLE, row.findViewById(0x1c000002).getVisibility());
	}

	@Test
	public void deleteEmojiTakesBackTheLastOneAndKeepsTheOthersImages() throws Exception {
		storePackage("pkg-faces", 2);
		open();
		edit.addEmoji(stored("c0"));
		edit.addEmoji(stored("c1"));
		edit.addEmoji(stored("c0"));
		// deleteEmoji takes back only the third emoji, so the earlier c0 with the same code keeps
		// its span.
		edit.deleteEmoji();
		assertEquals("[.c0][.c1]", edit.getText().toString());
		assertEquals(2, edit.getText().getSpans(0, edit.length(), DrawableSpan.class).length);
	}

	@Test
	public void shortcutPopupLetsGoOfAScreenThatIsDestroyed() {
		open();
		BQMMPopupViewTask first = BQMMPopupViewTask.create(activity);
		// The test destroys the screen itself and clears controller so tearDown does not destroy
		// it again.
		controller.pause().stop().destroy();
		controller = null;
		// a new screen of the same class gets a task of its own
		assertNotSame(first, BQMMPopupViewTask.create(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
	}
}
