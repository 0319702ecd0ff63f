package com.ixdetec.sop.api.request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixdetec.sop.api.models.ApiResponseObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Catches one answer. NetworkManager delivers on the paused main looper, so waitFor (which every
 * test uses to wait for background work) runs the looper, moving its clock on, until done or 20 s.
 */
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
        waitFor(() -> result != null);
        return (ApiResponseObject<T>) result;
    }

    public Throwable error() throws Exception {
        waitFor(() -> result != null);
        return (Throwable) result;
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not done in time", done.getAsBoolean());
    }
}
