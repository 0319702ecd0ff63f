/*
 * Checks that BQMMMessageText turns emoji codes in a message into loading spans and then into the
 * served images, and that BQMM's code-list fetches answer from storage or the server that
 * EmojiServerStub starts. setUp points SdkConfig at that server and stores two packages before
 * initConfig runs. It then attaches a new view to a started activity, so each test starts with an
 * empty answer list and a view on screen. The helpers read the view's text as Spanned and compare
 * span bitmaps pixel by pixel with resources or with files under stubs/data/img. Background work
 * is awaited with CallbackProbe.waitFor, which runs the paused main looper; the tests about
 * dropped results also idle the looper themselves before asserting.
 */
package com.ixdetec.bqmmsdk.widget;

import static android.os.Looper.getMainLooper;
import static com.ixdetec.sop.api.request.CallbackProbe.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMSdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.widget.animation.AnimatedGifDrawable;
import com.ixdetec.bqmmsdk.widget.animation.EmojiSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.EmojiServerStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BQMMMessageTextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BQMMMessageText view;
    /**
     * Synchronized because a fetch may call addAll from a pool thread while the test thread polls
     * size() inside waitFor.
     */
    private final List<Emoji> answers = Collections.synchronizedList(new ArrayList<Emoji>());
    /**
     * Appends each successful batch in the order it is delivered, so positions in answers follow
     * call order and then code order; any onError is turned into a test failure.
     */
    private final IFetchEmojisByCodeListCallback collect = new IFetchEmojisByCodeListCallback() {
        @Override
        public void onSuccess(List<Emoji> emojis) {
            answers.addAll(emojis);
        }

        @Override
        public void onError(Throwable e) {
            fail(e.toString());
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server must be running, and its URL set, before initConfig below sends any request.
        SdkConfig.setBaseUrl(EmojiServerStub.start());
        BQMM.getInstance().setApplicationContext(app);
        // both packages are stored already, so initConfig downloads none and each code goes to the server
        for (String guid : new String[] {"pkg-faces", "pkg-moves"}) {
            EmojiPackage pkg = new EmojiPackage();
            pkg.setGuid(guid);
            new EmojiDao().saveEmojiPackage(pkg);
        }
        // Runs only after the application context is set and both packages are saved, so it finds
        // them already present.
        BQMM.getInstance().initConfig(app, "stub-app-id", "stub-app-secret");
        // setup() takes the activity through create, start and resume, so the view set as content
        // below is attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BQMMMessageText(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        EmojiServerStub.stop();
    }

    /**
     * Throws ClassCastException when the view holds plain text, so call it only after a message
     * that contained at least one code.
     */
    private <T> T[] spans(Class<T> type) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), type);
    }

    /**
     * Gives back the characters a span covers; for the first loading span of
     * "hi[.smile]and[.laugh]!" that is "[.smile]".
     */
    private String spanned(Object span) {
        Spanned text = (Spanned) view.getText();
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /**
     * Returns null for any drawable that is not a BitmapDrawable, so shows() stays false until a
     * span holds a plain bitmap frame.
     */
    private static Bitmap bitmap(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private boolean shows(DynamicDrawableSpan span, Bitmap expected) {
        Bitmap shown = bitmap(span.getDrawable());
        // sameAs compares size, config and every pixel, so a match means exactly this image is
        // drawn.
        return shown != null && shown.sameAs(expected);
    }

    private Bitmap resource(int id) {
        return bitmap(app.getResources().getDrawable(id));
    }

    private static Bitmap served(String name) {
        // The path is relative, so it resolves against the directory the test run starts in.
        return BitmapFactory.decodeFile("stubs/data/img/" + name);
    }

    @Test
    public void mixedMessageShowsLoadingThenEachEmojiBetweenTheText() {
        view.showMessage("m1", "hi[.smile]and[.laugh]!", BQMMMessageText.EMOJITYPE);
        // Read straight after showMessage without running the looper, so the loading spans must be
        // in place before any fetch returns.
        DynamicDrawableSpan[] loading = spans(DynamicDrawableSpan.class);
        assertEquals(2, loading.length);
        assertEquals("[.smile]", spanned(loading[0]));
        assertEquals("[.laugh]", spanned(loading[1]));
        assertTrue(shows(loading[0], resource(R.drawable.bqmm_emoji_loading)));
        assertTrue(shows(loading[1], resource(R.drawable.bqmm_emoji_loading)));

        // Polls until both codes are replaced by EmojiSpans; the server's data maps smile to
        // yellow.png and laugh to green.png.
        waitFor(() -> spans(EmojiSpan.class).length == 2
                && shows(spans(EmojiSpan.class)[0], served("yellow.png"))
                && shows(spans(EmojiSpan.class)[1], served("green.png")));
        // The shown text loses the dot: once loaded, "[.smile]" is displayed as "[smile]", and
        // each EmojiSpan covers that shorter form.
        assertEquals("hi[smile]and[laugh]!", view.getText().toString());
        assertEquals("[smile]", spanned(spans(EmojiSpan.class)[0]));
        assertEquals("[laugh]", spanned(spans(EmojiSpan.class)[1]));
    }

    @Test
    public void bigEmojiShowsLoadingThenItsAnimatedFrames() {
        // With FACETYPE the whole message is the single code "[~dance]".
        view.showMessage("f1", "[~dance]", BQMMMessageText.FACETYPE);
        assertTrue(shows(spans(DynamicDrawableSpan.class)[0], resource(R.drawable.bqmm_emoji_loading)));

        // Collects the distinct colours seen at one pixel across polls; a size of 2 proves the
        // animation moved on to another frame at least once while waitFor advanced the looper.
        Set<Integer> colours = new HashSet<>();
        waitFor(() -> {
            EmojiSpan[] shown = spans(EmojiSpan.class);
            // A poll is skipped unless there is exactly one EmojiSpan and its current drawable is
            // a bitmap.
            Bitmap frame = shown.length == 1 ? bitmap(shown[0].getDrawable()) : null;
            if (frame != null) {
                colours.add(frame.getPixel(8, 8));
            }
            return colours.size() == 2;
        });
        // the two frames of anim.gif: red, then blue
        assertEquals(new HashSet<>(Arrays.asList(0xFFE53935, 0xFF1E88E5)), colours);
        assertEquals("[dance]", view.getText().toString());
    }

    @Test
    public void unknownCodeShowsTheFailedImage() {
        view.showMessage("u1", "x[.nope]y", BQMMMessageText.EMOJITYPE);
        // A small code the server does not know ends on the bqmm_emoji_eo_fail_default image, and
        // the text and span keep the literal code.
        waitFor(() -> shows(spans(DynamicDrawableSpan.class)[0], resource(R.drawable.bqmm_emoji_eo_fail_default)));
        assertEquals("x[.nope]y", view.getText().toString());
        assertEquals("[.nope]", spanned(spans(DynamicDrawableSpan.class)[0]));

        view.showMessage("u2", "[~nope]", BQMMMessageText.FACETYPE);
        // A big code that fails uses a different image, bqmm_emoji_loadfail.
        waitFor(() -> shows(spans(DynamicDrawableSpan.class)[0], resource(R.drawable.bqmm_emoji_loadfail)));
    }

    @Test
    public void messageWithoutCodesIsPlainText() {
        view.showMessage("p1", "no codes here", BQMMMessageText.EMOJITYPE);
        assertEquals("no codes here", view.getText().toString());
        // With no codes the text is never made Spanned, which is why spans() must not be called
        // here.
        assertFalse(view.getText() instanceof Spanned);
    }

    @Test
    public void storedCodesAreAnsweredAtOnceInOrderWithoutTheServer() {
        // Saves emojis for codes "a" and "b" so that all three fetches below can be answered from
        // storage alone.
        EmojiDao dao = new EmojiDao();
        for (String code : new String[] {"a", "b"}) {
            Emoji emoji = new Emoji();
            emoji.setGuid("guid-" + code);
            emoji.setEmoCode(code);
            dao.saveEmoji(emoji);
        }
        // With the server down, any network request would end in onError and fail the test.
        EmojiServerStub.stop();
        List<String> codes = Arrays.asList("b", "a");
        BQMM.getInstance().fetchEmojisByCodeList(app, codes, collect);
        BQMM.getInstance().fetchBigEmojiByCodeList(app, codes, collect);
        BQMM.getInstance().fetchSmallEmojiByCodeList(app, codes, collect);
        // Asserted with no waitFor, so all three fetches must deliver before they return: 3 calls
        // × 2 codes = 6 answers.
        assertEquals(6, answers.size());
        // The value of i is 0, 2 and 4; each pair must follow the request order ["b", "a"], not
        // the order in which the emojis were saved.
        for (int i = 0; i < 6; i += 2) {
            assertEquals("guid-b", answers.get(i).getGuid());
            assertEquals("guid-a", answers.get(i + 1).getGuid());
        }
    }

    @Test
    public void smallFetchDownloadsSmallCodesIntoTheCacheAndLeavesABigOneAsItsCode() {
        // "smile" is a small code and "dance" a big one, so the small fetch resolves only the
        // first.
        BQMM.getInstance().fetchSmallEmojiByCodeList(app, Arrays.asList("smile", "dance"), collect);
        waitFor(() -> answers.size() == 2);
        assertEquals("emo-smile", answers.get(0).getGuid());
        assertTrue(answers.get(0).isEmoji());
        File image = new File(answers.get(0).getPathofImage());
        assertTrue(image.length() > 0);
        assertEquals("emojis_cache", image.getParentFile().getName());
        // Exactly one stored row for "smile" shows that the download saved the emoji once and did
        // not duplicate it.
        assertEquals(1, new EmojiDao().getEmojisByCode("smile").size());
        assertEquals("dance", answers.get(1).getEmoCode());
        // The big code comes back as a bare Emoji that carries only its code, with no guid.
        assertNull(answers.get(1).getGuid());
    }

    @Test
    public void lateResultForAnEarlierMessageIsDropped() {
        // Starts a real fetch for smile tied to message r1.
        view.showMessage("r1", "[.smile]", BQMMMessageText.EMOJITYPE);
        // reused while the list scrolls: the new message shows its placeholder and fetches nothing
        view.isScrolling(true);
        view.showMessage("r2", "[.laugh]", BQMMMessageText.EMOJITYPE);
        // the first message's fetch ends on the pool once its emoji is saved
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BQMM.getInstance().getCommonThreadPool();
        // Waits until r1's fetch has saved smile and no pool thread is still running, so its
        // result has been posted to the main thread.
        waitFor(() -> !new EmojiDao().getEmojisByCode("smile").isEmpty() && pool.getActiveCount() == 0);
        // Runs that posted result; the span still covering "[.laugh]" with the loading image shows
        // that r1's result was dropped.
        shadowOf(getMainLooper()).idle();
        assertEquals("[.laugh]", spanned(spans(DynamicDrawableSpan.class)[0]));
        assertTrue(shows(spans(DynamicDrawableSpan.class)[0], resource(R.drawable.bqmm_emoji_loading)));
    }

    @Test
    public void resultQueuedForAnEarlierMessageIsDroppedWhenHandled() throws Exception {
        // Scrolling first stops q1 from fetching anything itself, so the only result is the one
        // the test injects.
        view.isScrolling(true);
        view.showMessage("q1", "[.smile]", BQMMMessageText.EMOJITYPE);
        // The callback bound to q1, obtained so its onSuccess can be called directly.
        IFetchEmojisByCodeListCallback first = view.getCurrentHandlerMsg();
        Emoji smile = new Emoji();
        smile.setEmoCode("smile");
        // the first message's fetch reports on a pool thread, then the view is reused
        Thread report = new Thread(() -> first.onSuccess(Collections.singletonList(smile)));
        report.start();
        // join makes sure the result is queued on the main looper before the view is reused for
        // q2.
        report.join();
        view.showMessage("q2", "[.laugh]", BQMMMessageText.EMOJITYPE);
        // Only now does the queued smile result run, after q2 has taken the view; the text must
        // stay q2's literal code.
        shadowOf(getMainLooper()).idle();
        assertEquals("[.laugh]", view.getText().toString());
    }

    @Test
    public void spanStoppedAndStartedAgainRunsOneLoop() throws Exception {
        // prepared counts prepare() calls across loops; release holds the second call; shown
        // counts how often the span's callback runs.
        AtomicInteger prepared = new AtomicInteger();
        CountDownLatch release = new CountDownLatch(1);
        int[] shown = {0};
        AnimatedGifDrawable gif = new AnimatedGifDrawable(new Emoji(), "s1", null) {
            @Override
            public void prepare() {
                // the restarted loop holds its first frame until the test lets it go
                if (prepared.incrementAndGet() == 2) {
                    try {
                        // The timeout bounds the wait, so a loop that is never released still
                        // returns from prepare after 20 s instead of hanging the run.
                        release.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        // The lambda increments shown each time the span calls back, so shown stays 0 while no
        // frame has reached it.
        EmojiSpan span = new EmojiSpan(gif, () -> shown[0]++);
        span.start();
        // Spins until the first loop has entered prepare(), so stop() below interrupts a loop that
        // is already running.
        while (prepared.get() == 0) {
            Thread.sleep(5);
        }
        // the first loop's step is queued on the main thread when the span is stopped and started
        span.stop();
        span.start();
        // The restarted loop is now blocked in its prepare().
        waitFor(() -> prepared.get() == 2);
        // Running the looper delivers the old loop's queued step; shown must stay 0, so that step
        // is ignored and only one loop drives the span.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shown[0]);
        release.countDown();
        // Once released, the new loop must reach the callback.
        waitFor(() -> shown[0] > 0);
        // Stopped so that no animation loop keeps running after the test.
        span.stop();
    }
}
