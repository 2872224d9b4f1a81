// Stand-in for the Pangle (bytedance openadsdk) ad SDK entry point (no reachable registry):
// keeps the init config; start() marks the SDK ready and answers on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static TTAdConfig config;
    private static boolean ready;
    private static final TTAdManager manager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context ctx, TTAdConfig cfg) {
        config = cfg;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    // Fails with 4001 if init was not called with an app id; otherwise the SDK is ready before success().
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || config.appId == null || config.appId.isEmpty()) {
                if (callback != null) callback.fail(4001, "sdk not initialized");
                return;
            }
            ready = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }
}
