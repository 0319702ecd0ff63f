/*
 * Exercises the API client that SdkConfig builds, through services it registers, against the
 * server that EmojiServerStub starts. setUp points SdkConfig at that server, initialises it with
 * an app id and secret, and sets the token, platform version and app id used in requests. Services
 * are looked up by class name. Each request reports to a CallbackProbe, whose response() or
 * error() waits by running the main looper. The report tests then read back what the server
 * recorded from EmojiServerStub.reports(), finding each one by path. Other tests cover token
 * renewal, a refused token and an unsigned request.
 */
package com.ixdetec.sop.api.request.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.CallbackProbe;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.exception.PlatformException;
import com.ixdetec.sop.utils.PlatformUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.EmojiServerStub;

/** BQMM's API stack: SdkConfig's registry and services against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started and its URL set before init, so every client built by init uses
        // this host.
        SdkConfig.setBaseUrl(EmojiServerStub.start());
        SdkConfig.init("stub-app-id", "stub-app-secret");
        SdkConfig.setToken("device-1");
        SdkConfig.setPlatformVersion("15");
        SdkConfig.setAppId("user-1");
    }

    @After
    public void tearDown() {
        EmojiServerStub.stop();
    }

    private static <T> T service(Class<T> cls) {
        // Services are keyed by fully qualified class name; cast throws ClassCastException if the
        // registered object is of another type.
        return cls.cast(SdkConfig.getApiClient().getService(cls.getName()));
    }

    @Test
    public void fetchesPackagesAndRenewsAnExpiredToken() throws Exception {
        PackageService packages = service(PackageService.class);
        CallbackProbe<EmoticionPackage> list = new CallbackProbe<>();
        packages.fetchPackageDetails("device-1", "Android15", "user-1", list);
        List<EmoticionPackage> all = list.response().getDataList();
        assertEquals("pkg-faces", all.get(0).getGuid());
        assertEquals("smile", all.get(0).getEmoticions().get(0).getEmoCode());
        assertTrue(all.get(0).getEmoticions().get(0).getIsEmoji());

        // After the server's tokens expire, the next request must still succeed, so the client has
        // to get a new token and retry on its own.
        EmojiServerStub.expireTokens();
        CallbackProbe<EmoticionPackage> one = new CallbackProbe<>();
        packages.getPackageDetail("pkg-moves", "device-1", "Android15", "user-1", one);
        assertEquals(3, one.response().getData().getEmoticions().size());

        CallbackProbe<EmoticionPackage> unknown = new CallbackProbe<>();
        packages.getPackageDetail("no-such", "device-1", "Android15", "user-1", unknown);
        // An unknown package guid fails with an IOException, not the PlatformException used for a
        // refused token.
        assertTrue(unknown.error() instanceof IOException);
    }

    @Test
    public void fetchesEmoticonsByCodesInRequestOrder() throws Exception {
        EmoticonService emoticons = service(EmoticonService.class);
        CallbackProbe<Emoticion> all = new CallbackProbe<>();
        emoticons.fetchEmoticonsByCodes(context, Arrays.asList("smile", "nope", "dance"), "device-1", "Android15",
            "user-1", all);
        List<Emoticion> found = all.response().getDataList();
        // One entry per requested code, in request order; the unknown code yields an entry whose
        // guid reads as the string "null", not a null reference.
        assertEquals(Arrays.asList("emo-smile", "null", "emo-dance"),
            Arrays.asList(found.get(0).getGuid(), found.get(1).getGuid(), found.get(2).getGuid()));

        CallbackProbe<Emoticion> big = new CallbackProbe<>();
        emoticons.fetchBigEmoticonsByCodes(context, Arrays.asList("smile", "dance"), "d", "o", "u", big);
        // The big fetch resolves only "dance"; "smile", a small code, comes back with guid "null".
        assertEquals("null", big.response().getDataList().get(0).getGuid());
        assertEquals("emo-dance", big.response().getDataList().get(1).getGuid());

        CallbackProbe<Emoticion> small = new CallbackProbe<>();
        emoticons.fetchSmallEmoticonsByCodes(context, Arrays.asList("smile", "dance"), "d", "o", "u", small);
        // The small fetch is the mirror case: "smile" resolves and "dance" gives "null".
        assertEquals("emo-smile", small.response().getDataList().get(0).getGuid());
        assertEquals("null", small.response().getDataList().get(1).getGuid());
    }

    @Test
    public void postsReportsTheServerHolds() throws Exception {
        // Neither this call nor reportEmojiUsage takes a callback, so the check below waits for
        // all 3 reports to reach the server.
        SdkConfig.reportPackage("pkg-faces", "download");
        Emoticion smile = new Emoticion();
        smile.setGuid("emo-smile");
        smile.setEmoText("Smile");
        smile.setPackage_id("pkg-faces");
        SdkConfig.reportEmojiUsage(context, "send", Arrays.asList(smile));
        BQMMEvent event = new BQMMEvent();
        event.setEvent_title("keyboard");
        event.setEvent_type("count");
        event.setTimestamp("1");
        event.setEvent_param("{\"index\":2}");
        CallbackProbe<String> events = new CallbackProbe<>();
        SdkConfig.reportEvents(context, Arrays.asList(event), events);
        // Waits first for the events response, an errorCode of 0, then for the other two reports.
        assertEquals(0, events.response().getErrorCode().intValue());
        CallbackProbe.waitFor(() -> EmojiServerStub.reports().size() == 3);

        EmojiServerStub.Report pkg = report("/callbacks/package");
        assertEquals("download", pkg.params().get("action"));
        assertEquals("pkg-faces", pkg.params().get("package_id"));
        // The usage report sends a JSON body with a list "usages"; each entry carries emoji_id and
        // package_id.
        Map<?, ?> usage = (Map<?, ?>) ((List<?>) report("/callbacks/emoticions").body().get("usages")).get(0);
        assertEquals("emo-smile", usage.get("emoji_id"));
        assertEquals("pkg-faces", usage.get("package_id"));
        Map<String, Object> sent = report("/events").body();
        assertEquals("im", sent.get("sdk_mode"));
        // event_param is sent as the same JSON string it was set to, not as a nested object.
        assertEquals("{\"index\":2}", ((Map<?, ?>) ((List<?>) sent.get("events")).get(0)).get("event_param"));
    }

    /**
     * Returns the first recorded report on the given path; throws an AssertionError naming the
     * path when none matches.
     */
    private static EmojiServerStub.Report report(String path) {
        for (EmojiServerStub.Report report : EmojiServerStub.reports()) {
            if (report.path().equals(path)) {
                return report;
            }
        }
        throw new AssertionError(path);
    }

    @Test
    public void aRefusedTokenIsReportedAsAnError() throws Exception {
        // Re-initialising with a different secret makes the server refuse the token, which reaches
        // the callback as a PlatformException.
        SdkConfig.init("stub-app-id", "wrong-secret");
        CallbackProbe<EmoticionPackage> list = new CallbackProbe<>();
        service(PackageService.class).fetchPackageDetails("device-1", "Android15", "user-1", list);
        assertTrue(list.error() instanceof PlatformException);
    }

    /** requestWithParams without a signature, which no service uses yet. */
    static class UnsignedReport extends com.ixdetec.sop.api.request.ApiClient<String> {
        void send(Map<String, String> params, ResultCallback<String> callback) {
            // The third argument false asks for the request to be sent without a signature.
            requestWithParams("/callbacks/package", params, false, callback);
        }
    }

    @Test
    public void anUnsignedRequestSendsTheCallersParams() throws Exception {
        UnsignedReport unsigned = new UnsignedReport();
        // Only the constructor matters: it calls registerClients, which registers unsigned with
        // ReportService's host and the same credentials, and the instance itself is not kept.
        new ApiClient(service(ReportService.class).getHost(), "stub-app-id", "stub-app-secret") {
            @Override
            protected void registerClients() {
                registerClient(unsigned);
            }
        };
        // clientParams supplies the device, platform and user fields, and package_id is added to
        // the returned map.
        Map<String, String> params = PlatformUtils.clientParams("device-1", "Android15", "user-1");
        params.put("package_id", "pkg-faces");
        CallbackProbe<String> sent = new CallbackProbe<>();
        unsigned.send(params, sent);
        assertEquals(0, sent.response().getErrorCode().intValue());
        // The server's recorded body holds package_id, so the caller's map is sent as given.
        assertEquals("pkg-faces", report("/callbacks/package").body().get("package_id"));
    }
}
