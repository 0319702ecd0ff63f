/*
 * Repeats the API checks through MMSDKManager: doLoadSdk points it at the server that
 * EmojiServerStub starts with an app id and secret, and setUp then sets the device number, OS and
 * user uid. Handlers are looked up by class name from getSdkManager(). Answers arrive in
 * CallbackProbe objects and are awaited the same way. The tests cover fetching packages,
 * categories, the index banner and emoticons, and getting a new token after expiry. They also
 * check the usage reports the server records, that requests fail with PlatformException under a
 * wrong secret, and that BaseApiHandler's non-public executePost, called by reflection, puts its
 * params in the body.
 */
package com.ixdetec.sop.api.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.request.CallbackProbe;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.exception.PlatformException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.EmojiServerStub;

/** BQMMSdk's API stack: MMSDKManager's registry and handlers against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MelinkSdkManagerTest {

    @Before
    public void setUp() throws Exception {
        MMSDKManager.doLoadSdk(EmojiServerStub.start(), "stub-app-id", "stub-app-secret");
        MMSDKManager.setDeviceNo("device-2");
        MMSDKManager.setAndroidOs("15");
        MMSDKManager.setAppUid("user-2");
    }

    @After
    public void tearDown() {
        EmojiServerStub.stop();
    }

    private static <T> T handler(Class<T> cls) {
        // Handlers are keyed by fully qualified class name; cast throws ClassCastException on a
        // mismatch.
        return cls.cast(MMSDKManager.getSdkManager().getApiHandler(cls.getName()));
    }

    @Test
    public void fetchesPackageDetailAndRenewsAnExpiredToken() throws Exception {
        EmoticionPackageApiHandler packages = handler(EmoticionPackageApiHandler.class);
        CallbackProbe<EmoticionPackage> first = new CallbackProbe<>();
        packages.getPackageEmoticion("pkg-faces", "device-2", "15", "user-2", first);
        // pkg-faces is expected to hold 2 emoticons.
        assertEquals(2, first.response().getData().getEmoticions().size());

        // The request right after expiry must still succeed, so the handler gets a new token and
        // retries.
        EmojiServerStub.expireTokens();
        CallbackProbe<EmoticionPackage> again = new CallbackProbe<>();
        packages.getPackageDetail("pkg-moves", "device-2", "15", "user-2", again);
        assertEquals("Moves", again.response().getData().getName());
    }

    @Test
    public void fetchesCategoriesAndTheIndexBanner() throws Exception {
        CategoryApiHandler categories = handler(CategoryApiHandler.class);
        CallbackProbe<PackageCategory> list = new CallbackProbe<>();
        categories.getCategoryList("device-2", "15", "user-2", list);
        assertEquals(2, list.response().getDataList().size());

        CallbackProbe<PackageCategory> byCode = new CallbackProbe<>();
        // The category code "default" is expected to lead with pkg-faces.
        categories.getCategoryDetailsByCode("default", "device-2", "15", "user-2", byCode);
        assertEquals("pkg-faces", byCode.response().getData().getEmoticionPackages().get(0).getGuid());

        CallbackProbe<AdBannerInfo> banner = new CallbackProbe<>();
        // The "index" banner is expected to lead with pkg-moves.
        handler(AdBannerApiHandler.class).getAdBanner("index", "device-2", "15", "user-2", banner);
        assertEquals("pkg-moves", banner.response().getData().getEmoticionPackages().get(0).getGuid());
    }

    @Test
    public void fetchesEmoticonsByCode() throws Exception {
        EmoticionApiHandler emoticons = handler(EmoticionApiHandler.class);
        CallbackProbe<Emoticion> one = new CallbackProbe<>();
        emoticons.getEmojiDetailByCode("wave", "device-2", "15", "user-2", one);
        assertEquals("emo-wave", one.response().getData().getGuid());

        CallbackProbe<Emoticion> unknown = new CallbackProbe<>();
        emoticons.getEmojiDetailByCode("nope", "device-2", "15", "user-2", unknown);
        // An unknown single code fails with an IOException.
        assertTrue(unknown.error() instanceof IOException);

        CallbackProbe<Emoticion> some = new CallbackProbe<>();
        emoticons.getEmojiDetailByCodeList(RuntimeEnvironment.getApplication(), Arrays.asList("smile", "nope", "clap"),
                "device-2", "15", "user-2", some);
        List<Emoticion> found = some.response().getDataList();
        // Unlike the list fetch in EmoticonService, the unknown code leaves no entry: the second
        // result is already "clap".
        assertEquals(Arrays.asList("smile", "clap"), Arrays.asList(found.get(0).getEmoCode(), found.get(1).getEmoCode()));
    }

    @Test
    public void postsUsageReportsTheServerHolds() throws Exception {
        // Neither callback here takes a ResultCallback, so the test waits until the server holds 2
        // reports.
        MMSDKManager.onPackageCallback("pkg-moves", "show");
        Emoticion clap = new Emoticion();
        clap.setGuid("emo-clap");
        clap.setEmoText("Clap");
        MMSDKManager.onEmojiCallback(RuntimeEnvironment.getApplication(), "pkg-moves", "view", Arrays.asList(clap));
        CallbackProbe.waitFor(() -> EmojiServerStub.reports().size() == 2);

        for (EmojiServerStub.Report report : EmojiServerStub.reports()) {
            // Every report carries the device number set in setUp as device_no.
            assertEquals("device-2", report.params().get("device_no"));
            if (report.path().equals("/callbacks/package")) {
                assertEquals("show", report.params().get("action"));
            } else {
                // Any report not on /callbacks/package is the usage report, which carries
                // package_id and an action per usage in its body.
                assertEquals("pkg-moves", report.body().get("package_id"));
                Map<?, ?> usage = (Map<?, ?>) ((List<?>) report.body().get("usages")).get(0);
                assertEquals("view", usage.get("action"));
            }
        }
    }

    @Test
    public void aRefusedTokenFailsEachKindOfRequest() throws Exception {
        // Reloading with a wrong secret makes every later token request fail, so each of the three
        // calls below must end in a PlatformException.
        MMSDKManager.doLoadSdk(EmojiServerStub.start(), "stub-app-id", "wrong-secret");
        CallbackProbe<Emoticion> get = new CallbackProbe<>();
        handler(EmoticionApiHandler.class).getEmojiDetailByCode("wave", "device-2", "15", "user-2", get);
        assertTrue(get.error() instanceof PlatformException);
        CallbackProbe<String> form = new CallbackProbe<>();
        handler(CallbackApiHandler.class).syncPackageUsage("pkg-moves", "show", "15", "device-2", "user-2", form);
        assertTrue(form.error() instanceof PlatformException);
        CallbackProbe<Emoticion> entity = new CallbackProbe<>();
        handler(EmoticionApiHandler.class).getEmojiDetailByCodeList(RuntimeEnvironment.getApplication(),
                Arrays.asList("wave"), "device-2", "15", "user-2", entity);
        assertTrue(entity.error() instanceof PlatformException);
    }

    @Test
    public void aPostWithParametersOffTheUrlSendsThemInTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("action", "show");
        // executePost is not public, so the test reaches it by reflection and setAccessible.
        Method post = BaseApiHandler.class.getDeclaredMethod("executePost", String.class, Map.class, ResultCallback.class);
        post.setAccessible(true);
        CallbackProbe<String> sent = new CallbackProbe<>();
        post.invoke(handler(CallbackApiHandler.class), "/callbacks/package", params, sent);
        // Waits for the reply, so the server has recorded the post before the body is read; it
        // must be the first report in this test.
        sent.response();
        assertEquals("show", EmojiServerStub.reports().get(0).body().get("action"));
    }
}
