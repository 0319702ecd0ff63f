/*
 * Runs HTTP GET and POST requests on a shared thread pool and reports each outcome through an
 * Android Handler. get and post queue a Runnable from requestTask. The worker calls
 * NetworkRequest, packs the result or the caught exception together with the callback into a
 * Bundle, and sends it to mResponseHandler. That handler then calls onSuccess or onFailure on the
 * thread whose Looper it was bound to.
 */
package com.ixdetec.sop.api.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkManager {

    private final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9, but it adds threads
     * beyond the core only once the 128-slot queue is full.
     */
    private final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final int KEEP_ALIVE = 1;
    private ThreadPoolExecutor poolExecutor;
    private final BlockingDeque<Runnable> mPoolWorkQueue =
            new LinkedBlockingDeque<Runnable>(128);
    private static NetworkManager networkManager;

    private final int Response_Success = 100;
    private final int Response_Fail = 101;
    private final String Response_String = "response_string";
    private final String Response_Callback = "response_callback";
    private final String Response_Throwable = "response_throwable";

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * callbacks run there.
     */
    private Handler mResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            ResponseHandler callback = (ResponseHandler) bundle.getSerializable(Response_Callback);

            switch (msg.what) {
                case Response_Success:
                    // A missing or null result string reaches onSuccess as an empty string.
                    callback.onSuccess(bundle.getString(Response_String, ""));
                    break;
                case Response_Fail:
                    Throwable e = (Throwable) bundle.getSerializable(Response_Throwable);
                    // onFailure is called only when an exception was stored.
                    if (e != null) {
                        callback.onFailure(e);
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily on the first call, and every caller shares the same pool and Handler.
     */
    public static NetworkManager getInstance() {
        if (networkManager == null) {
            networkManager = new NetworkManager();
        }
        return networkManager;
    }

    private NetworkManager() {
        poolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, this.mPoolWorkQueue);
    }

    public void get(String url, Map<String, String> params, ResponseHandler handler) {
        poolExecutor.execute(requestTask(url, params, true, handler));
    }

    public void post(String url, String params, ResponseHandler handler) {
        poolExecutor.execute(requestTask(url, params, false, handler));
    }

    private Runnable requestTask(final String url, final Object params,
                                 final boolean isGetMethod, final ResponseHandler callback) {
        return new Runnable() {
            @Override
            public void run() {
                String result = null;
                // Obtaining the message with mResponseHandler sets its target, which sendToTarget
                // below relies on.
                Message message = Message.obtain(mResponseHandler);
                Bundle bundle = new Bundle();
                try {
                    if (isGetMethod) {
                        result = NetworkRequest.getRequestResult(url, (Map)params);
                    } else {
                        result = NetworkRequest.getPostRequestResult(url, (String)params);
                    }
                    message.what = Response_Success;
                    bundle.putString(Response_String, result);
                } catch (Exception e) {
                    message.what = Response_Fail;
                    bundle.putSerializable(Response_Throwable, e);
                }

                // The callback travels inside the Bundle for both outcomes, because handleMessage
                // has no other way to find it.
                bundle.putSerializable(Response_Callback, callback);
                message.setData(bundle);
                message.sendToTarget();
            }
        };
    }

    /**
     * Extends Serializable so the callback can be stored with putSerializable in the message
     * Bundle.
     */
    public interface ResponseHandler extends Serializable {

        void onSuccess(String response);

        void onFailure(Throwable error);
    }
}
