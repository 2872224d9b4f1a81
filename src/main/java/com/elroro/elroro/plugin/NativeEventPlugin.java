/*
 * Forwards events raised in native code to the web layer under the plugin name NativeEvent. The
 * web side registers a callback per eventName through addListener. Native code then calls
 * triggerEvent on this plugin instance, and notifyListeners delivers the payload to each callback
 * kept for that name. removeListener drops the callback again.
 */
package com.elroro.elroro.plugin;

import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * 原生事件插件
 * 用于将原生事件转发到前端
 */
@CapacitorPlugin(name = "NativeEvent")
public class NativeEventPlugin extends Plugin {

    private static final String TAG = "NativeEventPlugin";

    @Override
    public void load() {
        super.load();
    }

    /**
     * 注册事件监听器
     * @param call 包含 eventName 的插件调用
     */
    @Override
    @PluginMethod(returnType = PluginMethod.RETURN_CALLBACK)
    public void addListener(PluginCall call) {
        // A missing eventName rejects at once, so nothing is registered or kept alive for an
        // unnamed event.
        String eventName = call.getString("eventName");
        if (eventName == null) {
            call.reject("Must provide event name");
            return;
        }

        Log.d(TAG, "穿山甲: Adding listener for event: " + eventName);
        // 添加事件监听器
        // 这个call对象将会被Capacitor保留，以便在事件触发时使用
        call.setKeepAlive(true);
        
        // 调用父类方法，实际注册监听器
        super.addListener(call);
    }

    /**
     * 移除事件监听器
     * @param call 包含 eventName 的插件调用
     */
    @Override
    @PluginMethod
    public void removeListener(PluginCall call) {
        String eventName = call.getString("eventName");
        if (eventName == null) {
            call.reject("Must provide event name");
            return;
        }

        // The eventName is only checked and logged here, because the superclass reads the call
        // itself to find the listener to drop.
        Log.d(TAG, "Removing listener for event: " + eventName);
        // 调用父类方法，实际移除监听器
        super.removeListener(call);
        // The call is settled only after the superclass has removed the listener.
        call.resolve();
    }

    /**
     * 触发事件到前端
     * @param eventName 事件名称
     * @param data 事件数据
     */
    public void triggerEvent(String eventName, JSObject data) {
        // data must be non-null, because its toString is built into the log line before the event
        // is delivered.
        Log.d(TAG, "穿山甲: Triggering event: " + eventName + " with data: " + data.toString());
        notifyListeners(eventName, data);
    }
}
