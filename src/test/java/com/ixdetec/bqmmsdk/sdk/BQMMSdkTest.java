/*
 * Drives the emoticon SDK end to end under Robolectric against EmojiServerStub, which is started
 * before each test and stopped after it. Tests open the example chat screen or the store screens
 * and click their views by id. They poll with waitFor until downloads, database writes or layout
 * have happened, then check KJDB rows, files, view texts and the reports the stub recorded.
 * Helpers share base, the stub's current URL, and chat, the open chat screen.
 */
package com.ixdetec.bqmmsdk.sdk;

import static android.os.Looper.getMainLooper;
import static com.ixdetec.sop.api.request.CallbackProbe.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.adapter.FaceAdapter;
import com.ixdetec.bqmmsdk.adapter.FaceCategroyAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.Bqmm_Keyboard;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDown;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageSetting;
import com.ixdetec.bqmmsdk.utils.EmptyLayout;
import com.ixdetec.bqmmsdk.utils.ImageDownLoader;
import com.ixdetec.bqmmsdk.utils.Utils;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.bqmmsdk.widget.Bqmm_Editview;
import com.ixdetec.example.BqmmSdkChatActivity;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.EmojiServerStub;

/**
 * The tall-screen qualifier matters because row() and findGrid read laid-out children, so every
 * row or cell a test touches must fit on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BQMMSdkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every activity that start creates is kept here, so tearDown can pause, stop and destroy them
	 * in start order before the stub stops.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	/**
	 * The stub's base URL; it is reassigned whenever a test restarts the stub, after which initSdk
	 * must run again to use it.
	 */
	private String base;
	private BqmmSdkChatActivity chat;

	@Before
	public void setUp() throws Exception {
		base = EmojiServerStub.start();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		EmojiServerStub.stop();
	}

	<T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass writes the target onto the given intent, so an intent taken from next() is
		// started as cls; setup() runs it through create, start, postCreate, resume and visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
		controllers.add(c);
		return c.get();
	}

	private Bqmm_Keyboard keyboard() {
		return BQMMSdk.getInstance().getKeyboard();
	}

	private ViewPager pager() {
		return (ViewPager) keyboard().findViewById(10000001);
	}

	private int pages() {
		// Returns 0 while the pager has no adapter yet, so polling on a page count can start
		// before the keyboard has built its pages.
		return pager().getAdapter() == null ? 0 : pager().getAdapter().getCount();
	}

	/** The example chat screen on first run, after the keyboard's first open downloaded the default package. */
	private void openChat() {
		chat = start(BqmmSdkChatActivity.class, new Intent().putExtra("base_url", base)
				.putExtra("app_id", "stub-app-id").putExtra("app_secret", "stub-app-secret"));
		// The click opens the keyboard, and waiting for exactly one page holds the test until the
		// pager has been filled.
		chat.findViewById(R.id.example_emoji).performClick();
		waitFor(() -> pages() == 1);
	}

	/** The chat screen with the default package and, from the store, the big faces of "pkg-moves". */
	private void openChatWithMoves() {
		openChat();
		downloadMoves();
		waitFor(() -> pages() == 2);
	}

	/** The store list once its rows are laid out. */
	private EmojiPackageList openStore() {
		EmojiPackageList list = start(EmojiPackageList.class, new Intent());
		// Waiting for a child at index 5 ensures that every row row() names, up to 4, is laid out.
		waitFor(() -> row(list, 5) != null);
		return list;
	}

	/** The list row at a flat position: header 0, "default" 1 with "pkg-faces" 2 and "pkg-moves" 3, "hot" 4. */
	private static View row(EmojiPackageList list, int position) {
		// getChildAt counts laid-out children from the first visible one, so these indexes equal
		// flat positions only while the list stays scrolled to the top.
		return ((ExpandableListView) list.findViewById(201)).getChildAt(position);
	}

	/** Downloads "pkg-moves" with its row's button in the store, the way a user does. */
	private void downloadMoves() {
		row(openStore(), 3).findViewById(403).performClick();
		// The database row for pkg-moves, not the button text, marks the download as finished.
		waitFor(() -> !KJDB.create(app).findAllByWhere(EmojiPackage.class, "guid='pkg-moves'").isEmpty());
	}

	/** The first grid of the keyboard page at index whose cells come from the given adapter class. */
	private GridView pageGrid(int index, Class<?> adapter) {
		// Pages are built after the switch, so the grid is polled for rather than read at once.
		pager().setCurrentItem(index);
		// A one-slot array lets the lambda store the grid it finds, since a lambda cannot assign a
		// local variable.
		GridView[] grid = new GridView[1];
		waitFor(() -> (grid[0] = findGrid(pager(), adapter)) != null && grid[0].getChildCount() > 0);
		return grid[0];
	}

	static GridView findGrid(View v, Class<?> adapter) {
		if (v instanceof GridView && adapter.isInstance(((GridView) v).getAdapter())) {
			return (GridView) v;
		}
		// The search is depth-first in child order and the first matching grid wins; the
		// instanceof test in the loop condition stops the loop for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = findGrid(((ViewGroup) v).getChildAt(i), adapter);
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	private List<String> messages() {
		List<String> out = new ArrayList<>();
		LinearLayout list = (LinearLayout) chat.findViewById(R.id.example_messages);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each child of the messages layout is cast to TextView, and the list keeps their
			// order.
			out.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return out;
	}

	private List<String> reports(String action) {
		List<String> out = new ArrayList<>();
		for (EmojiServerStub.Report r : EmojiServerStub.reports()) {
			// Emoticon usage posts are matched by the action appearing anywhere in their body's
			// text and yield the body's package_id; every other report is matched on its action
			// param.
			if (r.path().equals("/callbacks/emoticions") && r.body().toString().contains(action)) {
				out.add(String.valueOf(r.body().get("package_id")));
			} else if (action.equals(r.params().get("action"))) {
				out.add(r.params().get("package_id"));
			}
		}
		return out;
	}

	@Test
	public void firstOpenDownloadsTheDefaultPackageThenTogglesWithTheSoftKeyboard() {
		openChat();
		KJDB db = KJDB.create(app);
		assertEquals("pkg-faces", db.findAll(EmojiPackage.class).get(0).getGuid());
		List<Emoji> emojis = db.findAllByWhere(Emoji.class, "packageId='pkg-faces' AND isDefaultEmoji = '0'");
		assertEquals(2, emojis.size());
		// A non-empty thumb file shows that the images were written to disk, not only recorded in
		// the database.
		assertTrue(new File(emojis.get(0).getPathofThumb()).length() > 0);
		assertTrue(PreferenceHelper.readBoolean(app, "is_Frist_file", "is_Frist"));
		assertEquals(1, ((ViewGroup) ((ViewGroup) keyboard().findViewById(10000004)).getChildAt(0)).getChildCount());
		// The first page has three cells; as keyboardPagesEditSendAndPreview shows, clicking cell
		// 2 takes the last emoji back out.
		assertEquals(3, pageGrid(0, EmojiGridAdapter.class).getCount());

		assertTrue(keyboard().isShow());
		// With the keyboard shown, openKeyboard hides it and brings up the soft input; called
		// again, it shows the keyboard once more.
		BQMMSdk.getInstance().openKeyboard();
		assertFalse(keyboard().isShow());
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		BQMMSdk.getInstance().openKeyboard();
		assertTrue(keyboard().isShow());
		BQMMSdk.getInstance().closeKeyboard();
		assertFalse(keyboard().isShow());
		assertFalse(BQMMSdk.getInstance().isKeyboardOpen());
		BQMMSdk.getInstance().closeDefaultKeyboard(); // Robolectric's input method is never "active", so it stays

		// Clicking the shop button starts the store list from the chat screen.
		keyboard().findViewById(10000003).performClick();
		assertEquals("com.ixdetec.bqmmsdk.ui.store.EmojiPackageList",
				shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keyboardPagesEditSendAndPreview() {
		openChatWithMoves();
		Bqmm_Editview edit = (Bqmm_Editview) chat.findViewById(R.id.example_edit);
		GridView small = pageGrid(0, EmojiGridAdapter.class);
		small.performItemClick(small.getChildAt(0), 0, 0);
		assertEquals("[smile]", edit.getText().toString());
		// Cell 2 empties the edit view again, taking back the [smile] just added.
		small.performItemClick(small.getChildAt(2), 2, 0);
		assertEquals("", edit.getText().toString());

		GridView big = pageGrid(1, FaceAdapter.class);
		// A big face is sent at once as a chat message instead of being typed into the edit view,
		// and its send is reported for its package.
		big.performItemClick(big.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("[dance]"), messages());
		waitFor(() -> reports("send").contains("pkg-moves"));
		// The long-click listener is called directly with position and id 1 and should open a
		// preview popup.
		big.getOnItemLongClickListener().onItemLongClick(big, big.getChildAt(1), 1, 1);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void editViewSuggestsABigFaceAndSendButtonSendsParsedText() {
		openChatWithMoves();
		Bqmm_Editview edit = (Bqmm_Editview) chat.findViewById(R.id.example_edit);
		edit.setText("Dance");
		// Typing the text is enough to bring up the suggestion popup, which appears
		// asynchronously.
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		GridView faces = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// The first cell is built afresh with getView instead of waiting for the popup grid's
		// layout, and its child 2101 is the one clicked.
		faces.getAdapter().getView(0, null, faces).findViewById(2101).performClick();
		assertEquals(Arrays.asList("[dance]"), messages());
		assertEquals("", edit.getText().toString());
		assertFalse(popup.isShowing());

		edit.setText("hi");
		// With the cursor after "hi", the emoji picked next lands at the end, giving hi[laugh].
		edit.setSelection(2);
		GridView small = pageGrid(0, EmojiGridAdapter.class);
		small.performItemClick(small.getChildAt(1), 1, 0);
		chat.findViewById(R.id.example_send).performClick();
		assertEquals(Arrays.asList("[dance]", "hi[laugh]"), messages());
		assertEquals("", edit.getText().toString());
		waitFor(() -> reports("send").contains("pkg-faces"));
		chat.findViewById(R.id.example_send).performClick();
		assertEquals(2, messages().size());
	}

	private void initSdk() {
		// The URL is set before initConfig, here and wherever a test points the SDK at another
		// address.
		BQMMSdk.getInstance().setAppUrl(base);
		BQMMSdk.getInstance().initConfig(app, "stub-app-id", "stub-app-secret");
	}

	/** Holds what a fetch callback gave: an Emoji, a list of them, or the error. */
	static class Fetched implements BQMMSdk.IFetchEmojiByCodeCallback, BQMMSdk.IFetchEmojisByCodeListCallback {
		/**
		 * Volatile because the callbacks may run on another thread while waitFor reads the field;
		 * any outcome, success or error, makes it non-null.
		 */
		volatile Object value;

		public void onSuccess(Emoji emoji) {
			value = emoji;
		}

		public void onSuccess(List<Emoji> emojis) {
			value = emojis;
		}

		public void onError(Throwable exception) {
			value = exception;
		}
	}

	Emoji fetch(String code) {
		Fetched f = new Fetched();
		BQMMSdk.getInstance().fetchEmojiByCode(app, code, f);
		waitFor(() -> f.value != null);
		// The cast throws ClassCastException, failing the test, if the fetch ended in an error.
		return (Emoji) f.value;
	}

	@Test
	public void parseMsgAndFetchByCode() {
		initSdk();
		Emoji clap = fetch("clap");
		assertTrue(new File(clap.getPathofImage()).length() > 0);
		Fetched unknown = new Fetched();
		BQMMSdk.getInstance().fetchEmojiByCode(app, "nope", unknown);
		waitFor(() -> unknown.value instanceof Throwable);

		Fetched list = new Fetched();
		BQMMSdk.getInstance().fetchEmojiByCodeList(app, Arrays.asList("clap", "dance", "nope"), list);
		waitFor(() -> list.value != null);
		List<?> emojis = (List<?>) list.value;
		// Of three codes, two come back: the unknown one is dropped and clap keeps its first
		// place.
		assertEquals(2, emojis.size());
		assertEquals("clap", ((Emoji) emojis.get(0)).getEmoCode());
		assertTrue(new File(((Emoji) emojis.get(1)).getPathofImage()).getName().endsWith(".gif"));

		List<Object> parts = BQMMSdk.getInstance().parseMsg("hi[dance]");
		assertEquals("hi", parts.get(0));
		assertEquals("emo-dance", ((Emoji) parts.get(1)).getGuid());

		EmojiServerStub.stop(); // a stored code is answered from the database
		assertEquals("pkg-moves", fetch("clap").getPackageId());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent next(Activity from, Class<?> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void storeListShowsCategoriesAndBannerAndDownloadsARow() {
		initSdk();
		EmojiPackageList list = openStore();
		ExpandableListView lv = (ExpandableListView) list.findViewById(201);
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("Default", text(list, 501));
		waitFor(() -> text(list, 302).equals("Big moving faces")); // the banner comes by its own request
		AnimDownloadProgressButton button = (AnimDownloadProgressButton) row(list, 3).findViewById(403);
		List<String> labels = new ArrayList<>();
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				labels.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		button.performClick();
		// Polls until the button shows its finished label; the labels seen along the way must
		// include one starting with "下载中 ".
		waitFor(() -> button.getText().toString().equals("已下载"));
		assertTrue(labels.stream().anyMatch(l -> l.startsWith("下载中 ")));
		assertFalse(button.isEnabled());
		assertEquals(3, KJDB.create(app).findAllByWhere(Emoji.class, "packageId='pkg-moves'").size());
		waitFor(() -> reports("download").contains("pkg-moves"));

		((ViewPager) list.findViewById(301)).getChildAt(0).performClick();
		// Clicking the first banner page opens the package detail, whose serializable extra holds
		// pkg-moves.
		assertEquals("pkg-moves", ((EmoticionPackage) next(list, EmojiPackageDetail.class)
				.getSerializableExtra("EmoticionPackages")).getGuid());
	}

	@Test
	public void packageDetailShowsThePackageAndDownloadsIt() {
		initSdk();
		EmojiPackageList list = openStore();
		((ExpandableListView) list.findViewById(201)).performItemClick(row(list, 2), 2, 0);
		// Robolectric does not launch a recorded intent, so the test starts the detail screen
		// itself with that intent.
		EmojiPackageDetail detail = start(EmojiPackageDetail.class, next(list, EmojiPackageDetail.class));
		assertEquals("Faces", text(detail, 602));
		assertEquals("Small faces", text(detail, 605));
		assertEquals("copyright \u00a9 Stub art", text(detail, 608));
		// The preview grid fills only after the package's emojis load, so its count of 2 is polled
		// for.
		waitFor(() -> ((GridView) detail.findViewById(607)).getCount() == 2);
		detail.findViewById(604).performClick();
		waitFor(() -> text(detail, 604).equals("已下载"));
		assertEquals(2, KJDB.create(app).findAllByWhere(Emoji.class, "packageId='pkg-faces' AND isDefaultEmoji = '1'").size());
		// The show report is checked without waiting, so it must already be recorded by the time
		// the download finishes.
		assertTrue(reports("show").contains("pkg-faces"));
	}

	@Test
	public void emojiDetailShowsAnEmojiAndDownloadsItsPackage() {
		initSdk();
		// The detail screen receives the fetched emoji as the Emoji_Detail extra and fills in its
		// package name, Moves, by itself.
		EmojiDetail detail = start(EmojiDetail.class, new Intent().putExtra("Emoji_Detail", fetch("dance")));
		waitFor(() -> text(detail, 124).equals("Moves"));
		assertEquals(View.VISIBLE, detail.findViewById(126).getVisibility());
		detail.findViewById(123).performClick();
		waitFor(() -> text(detail, 123).equals("已下载"));
		assertEquals(1, KJDB.create(app).findAllByWhere(EmojiPackage.class, "guid='pkg-moves'").size());
	}

	@Test
	public void settingRemovesADownloadedPackageAndTheKeyboardFollows() {
		openChatWithMoves();
		EmojiPackageSetting setting = start(EmojiPackageSetting.class, new Intent());
		ListView rows = (ListView) setting.findViewById(804);
		// Only pkg-moves is listed; the default package stored on first open gives no row.
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("Moves", text(setting, 904));
		// Button 903 of that row deletes the package: its Emoji rows, its cache folder under
		// FileUtils.getRoot() and its list row all go, and the keyboard drops back to one page.
		setting.findViewById(903).performClick();
		assertTrue(KJDB.create(app).findAllByWhere(Emoji.class, "packageId='pkg-moves'").isEmpty());
		assertFalse(new File(FileUtils.getRoot(), "mmemoji_cache/pkg-moves").exists());
		assertEquals(0, rows.getAdapter().getCount());
		waitFor(() -> pages() == 1);

		EmojiPackageDown down = start(EmojiPackageDown.class, new Intent());
		// The screen's own root view is the first child of android.R.id.content, the frame that
		// holds the activity's content.
		ViewGroup root = (ViewGroup) ((ViewGroup) down.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("hello,你好", ((TextView) root.getChildAt(0)).getText().toString());
	}

	@Test
	public void storeListRetryReloadsAfterAFailedLoad() throws Exception {
		initSdk();
		// The stub is stopped next, so the store list's load fails and the empty layout shows its
		// error state.
		fetch("clap");
		EmojiServerStub.stop();
		EmojiPackageList list = start(EmojiPackageList.class, new Intent());
		EmptyLayout empty = (EmptyLayout) list.findViewById(202);
		waitFor(empty::isLoadError);
		// The restarted stub may have a new URL, so initSdk runs again before the retry click.
		base = EmojiServerStub.start();
		initSdk();
		empty.performClick();
		waitFor(() -> ((ExpandableListView) list.findViewById(201)).getExpandableListAdapter() != null);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void fetchByCodeListGivesTheStoredCodesWhenTheServerKnowsNoneOfTheOthers() {
		initSdk();
		fetch("clap");
		Fetched list = new Fetched();
		// The fetch above has stored clap and the server does not know nope, so only clap comes
		// back.
		BQMMSdk.getInstance().fetchEmojiByCodeList(app, Arrays.asList("clap", "nope"), list);
		waitFor(() -> list.value != null);
		assertEquals("clap", ((Emoji) ((List<?>) list.value).get(0)).getEmoCode());
		assertEquals(1, ((List<?>) list.value).size());
	}

	@Test
	public void firstOpenRetriesTheDefaultDownloadAfterAFailedPackageRequest() {
		// The activity is only created here, so the SDK can be pointed at a failing URL before
		// start runs the rest of the lifecycle.
		ActivityController<BqmmSdkChatActivity> c = Robolectric.buildActivity(BqmmSdkChatActivity.class,
				new Intent(app, BqmmSdkChatActivity.class).putExtra("base_url", base)
						.putExtra("app_id", "stub-app-id").putExtra("app_secret", "stub-app-secret")).create();
		controllers.add(c);
		BQMMSdk.getInstance().setAppUrl(base + "/none"); // the category request is out; the package request fails
		BQMMSdk.getInstance().initConfig(app, "stub-app-id", "stub-app-secret");
		chat = c.start().postCreate(null).resume().visible().get();
		// The test waits until view 10000006 is hidden after the failed package request, and the
		// shop button must still be enabled.
		waitFor(() -> keyboard().findViewById(10000006).getVisibility() == View.GONE);
		assertTrue(keyboard().findViewById(10000003).isEnabled()); // the shop button
		initSdk();
		chat.findViewById(R.id.example_emoji).performClick();
		waitFor(() -> pages() == 1);
	}

	@Test
	public void emojiDetailShowsAStoredPngFromItsFile() throws Exception {
		initSdk();
		Emoji clap = fetch("clap");
		EmojiServerStub.stop(); // with its package neither stored nor fetched
		EmojiDetail first = start(EmojiDetail.class, new Intent().putExtra("Emoji_Detail", clap));
		waitFor(() -> ((ImageView) first.findViewById(127)).getDrawable() != null);
		base = EmojiServerStub.start();
		initSdk();
		// Once pkg-moves, the package that clap belongs to, is stored, the detail screen is shown
		// again with the stub stopped and still gets its image.
		downloadMoves();
		EmojiServerStub.stop();
		EmojiDetail detail = start(EmojiDetail.class, new Intent().putExtra("Emoji_Detail", clap));
		waitFor(() -> ((ImageView) detail.findViewById(127)).getDrawable() != null);
	}

	@Test
	public void storeBannerOfThreeGoesBackAPage() throws Exception {
		initSdk();
		EmojiPackageList list = openStore();
		waitFor(() -> text(list, 302).equals("Big moving faces"));
		// initviewpage is private, so reflection feeds it three empty packages to build a
		// three-page banner.
		Method init = EmojiPackageList.class.getDeclaredMethod("initviewpage", List.class);
		init.setAccessible(true);
		init.invoke(list, Arrays.asList(new EmoticionPackage(), new EmoticionPackage(), new EmoticionPackage()));
		ViewPager pager = (ViewPager) list.findViewById(301);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2); // as the auto-scroll does
		pager.setCurrentItem(1); // the user goes back one page
		assertEquals(3, pager.getChildCount());
	}

	@Test
	public void faceCategoryAdapterOfAnotherModeHasNoPage() {
		FragmentActivity a = start(FragmentActivity.class, new Intent());
		ViewPager pager = new ViewPager(a);
		// Fragments are added to a container by view id, so the pager gets an id before its
		// fragment-backed adapter is set.
		pager.setId(1);
		a.setContentView(pager);
		pager.setAdapter(new FaceCategroyAdapter(a.getSupportFragmentManager(), Bqmm_Keyboard.LAYOUT_TYPE_MORE));
		// Idling the main looper runs the pending fragment work, so an empty pager afterwards
		// means that no page was made.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, pager.getChildCount());
	}

	/** One emoji not stored yet, in the form the fetch callers hand to downloadFace. */
	private static List<Map<String, Object>> toDownload(String guid, String code, String image) {
		Emoji emoji = new Emoji();
		emoji.setGuid(guid);
		emoji.setEmoCode(code);
		emoji.setMainImage(image);
		Map<String, Object> item = new HashMap<>();
		item.put("the_emoji", emoji);
		item.put("the_position", 0);
		// An ArrayList copy gives downloadFace a resizable list rather than the fixed-size list
		// from Arrays.asList.
		return new ArrayList<>(Arrays.asList(item));
	}

	@Test
	public void downloadFaceDeliversAStreamedEmojiNotYetStoredAndCachesIt() {
		ImageDownLoader loader = new ImageDownLoader(app);
		File dir = Utils.createFileDir(app, app.getFilesDir() + File.separator + "emojis_cache");
		Fetched list = new Fetched(), one = new Fetched();
		// Fetched implements both callback interfaces, so the cast picks which form of
		// downloadFace is called.
		loader.downloadFace((BQMMSdk.IFetchEmojisByCodeListCallback) list, KJDB.create(app),
				toDownload("emo-clap", "clap", base + "/img/blue.png?chunked"), Arrays.asList("clap"), dir);
		waitFor(() -> list.value != null);
		assertTrue(new File(((Emoji) ((List<?>) list.value).get(0)).getPathofImage()).length() > 0);
		loader.downloadFace((BQMMSdk.IFetchEmojiByCodeCallback) one, KJDB.create(app),
				toDownload("emo-dance", "dance", base + "/img/anim.gif?chunked"), Arrays.asList("dance"), dir);
		waitFor(() -> one.value != null);
		// The cache folder is set to the same directory before getBitmapCache looks up the gif's
		// stored path.
		loader.setCacheFileDir(app, dir.getPath());
		assertNotNull(loader.getBitmapCache(((Emoji) one.value).getPathofImage()));
	}

	@Test
	public void deleteEmojiTakesBackOnlyTheLastEmoji() {
		Bqmm_Editview edit = new Bqmm_Editview(start(Activity.class, new Intent()));
		for (String code : new String[] {"smile", "laugh", "laugh"}) {
			Emoji emoji = new Emoji();
			emoji.setEmoCode(code);
			emoji.setPathofThumb(code + ".png");
			edit.addEmoji(emoji);
		}
		edit.deleteEmoji();
		// Only the final [laugh] and its span go; the other two emojis keep their text and spans.
		assertEquals("[smile][laugh]", edit.getText().toString());
		assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
	}
}
