// Replacement for the OpenInstall SDK (attribution server unreachable): attribution is read on the device
// from the link that opened the app, i.e. the intent data Uri query parameters "channelCode" (channel) and
// "bindData" (data); the first such link since install is kept in SharedPreferences "openinstall".
package com.fm.openinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import java.util.Map;

public class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static Context context;
    private static Configuration config;

    public static void preInit(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // Also records the link of the activity passed in, if it is the first one seen.
    public static void init(Context ctx, Configuration configuration) {
        context = ctx.getApplicationContext();
        config = configuration;
        if (ctx instanceof Activity) {
            AppData link = readLink(((Activity) ctx).getIntent());
            if (link != null) recordFirst(link);
        }
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        AppData link = readLink(intent);
        if (link == null) return;
        if (context != null) recordFirst(link);
        if (adapter != null) adapter.onWakeUp(link);
    }

    // Answers later on the main thread, as the service's reply would.
    public static void getInstall(AppInstallListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null || config == null) {
            main.post(() -> listener.onInstallFinish(null, new Error("not initialized", false)));
            return;
        }
        SharedPreferences p = prefs();
        AppData data = p.contains("channel")
                ? new AppData(p.getString("channel", ""), p.getString("data", "")) : null;
        main.post(() -> listener.onInstallFinish(data, null));
    }

    public static void reportRegister() {
        Log.i(TAG, "reportRegister imei=" + (config == null ? null : config.imei));
    }

    public static void reportEffectPoint(String pointId, long value) {
        Log.i(TAG, "reportEffectPoint pointId=" + pointId + " value=" + value);
    }

    public static void reportEffectPoint(String pointId, long value, Map<String, String> extras) {
        Log.i(TAG, "reportEffectPoint pointId=" + pointId + " value=" + value + " extras=" + extras);
    }

    // A link is a hierarchical data Uri carrying channelCode and/or bindData; a missing one reads as "".
    private static AppData readLink(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical()) return null;
        String channel = uri.getQueryParameter("channelCode");
        String data = uri.getQueryParameter("bindData");
        if (channel == null && data == null) return null;
        return new AppData(channel == null ? "" : channel, data == null ? "" : data);
    }

    private static void recordFirst(AppData link) {
        SharedPreferences p = prefs();
        if (p.contains("channel")) return;
        p.edit().putString("channel", link.getChannel()).putString("data", link.getData()).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("openinstall", Context.MODE_PRIVATE);
    }
}
