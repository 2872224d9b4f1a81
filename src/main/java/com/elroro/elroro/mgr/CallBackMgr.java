/*
 * Holds Capacitor plugin calls open under string keys so native code can settle them later, and
 * passes named events to the NativeEvent plugin. Each settle or post hops to a pooled worker
 * thread and then back to the main thread through the bridge. setBridge must run before any
 * resolve, reject or post. The concurrent map lets calls be saved and settled from different
 * threads.
 */
package com.elroro.elroro.mgr;

import android.util.Log;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.elroro.elroro.plugin.NativeEventPlugin;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallBackMgr {
    private Bridge bridge;
    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private static CallBackMgr instance;
    private CallBackMgr() {}

    public void setBridge(Bridge bridge){
        this.bridge = bridge;
    }

    /**
     * Holds one call per key. Saving under a key that is already present replaces the earlier call
     * without settling it.
     */
    private final Map<String, PluginCall> callbackMap = new ConcurrentHashMap<>();

    public void saveCallback(String key, PluginCall call) {
        if (call != null) {
            // Keep-alive stops the bridge from releasing the call when its plugin method returns,
            // so it can still be settled later.
            call.setKeepAlive(true);
            callbackMap.put(key, call);
        }
    }

    public void resolveCallback(String key, JSObject data) {
        PluginCall call = callbackMap.get(key);
        if (call != null) {
            // Goes through a worker thread and back to the main thread. The entry is removed on
            // the main thread, after the call settles, unless a newer call took the key, and the
            // call is released from the bridge.
            backgroundExecutor.execute(() -> {
                bridge.executeOnMainThread(() -> {
                    call.resolve(data);
                    callbackMap.remove(key, call);
                    bridge.releaseCall(call);
                });
            });
        }
    }

    /**
     * Follows the same path as resolveCallback. An unknown key is ignored.
     */
    public void rejectCallback(String key, String code, String errorMessage) {
        PluginCall call = callbackMap.get(key);
        if (call != null) {
            backgroundExecutor.execute(() -> {
                bridge.executeOnMainThread(() -> {
                    call.reject(code, errorMessage);
                    callbackMap.remove(key, call);
                    bridge.releaseCall(call);
                });
            });
        }
    }

    public void postMessage(String eventName, JSObject eventData) {
        // When the bridge is null, the event is dropped and only a log line is written.
        if (bridge != null) {
            Log.d("Callback", "穿山甲: 测试通知");
            backgroundExecutor.execute(() -> {
                bridge.executeOnMainThread(() -> {
                    // Looks up the plugin registered as NativeEvent, casts its instance and hands
                    // it the event name and data.
                    NativeEventPlugin instance = (NativeEventPlugin)bridge.getPlugin("NativeEvent").getInstance();
                    instance.triggerEvent(eventName, eventData);
                });
            });
        }else {
            Log.d("sss", "穿山甲: bridge为空");
        }
    }

    public static CallBackMgr getInstance() {
        if (instance == null){
            instance = new CallBackMgr();
        }
        return instance;
    }

}
