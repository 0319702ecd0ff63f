package com.ixdetec.sop.api.request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixdetec.sop.api.models.ApiResponseObject;

import java.util.concurrent.Callable;

/** Catches one answer; NetworkManager delivers on the paused main looper, so waiting idles it. */
public class CallbackProbe<T> implements ResultCallback<T> {

    private volatile Object result;

    @Override
    public void onSuccess(ApiResponseObject<T> response) {
        result = response;
    }

    @Override
    public void onError(Throwable throwable) {
        result = throwable;
    }

    @SuppressWarnings("unchecked")
    public ApiResponseObject<T> response() throws Exception {
        idleUntil(() -> result != null);
        return (ApiResponseObject<T>) result;
    }

    public Throwable error() throws Exception {
        idleUntil(() -> result != null);
        return (Throwable) result;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.call());
    }
}
