package com.elroro.elroro.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.ByteDance.ByteDanceSDK;
import com.DrariVik.DrariVik;
import com.DrariVik.HuaweiPay;
import com.IxriLin.WeChatSDK;
import com.IxveVel.IxveVel;
import com.MineVo.MobTechSDK;
import com.Mivatro.Openinstall;
import com.PrineMex.PrineMex;
import com.VelsaVel.VelsaVel;
import com.elroro.elroro.AlipayMgr;
import com.elroro.elroro.ChannelAdapt;
import com.elroro.elroro.ChannelAdaptBase;
import com.elroro.elroro.LauncherActivity;
import com.elroro.elroro.MainActivity;
import com.elroro.elroro.NativeMgr;
import com.elroro.elroro.mgr.CallBackMgr;
import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the app under Robolectric: starts LauncherActivity, follows it to
 * MainActivity as Android would, and talks to the bridge the way the web front end does, through the
 * "androidBridge" MessageHandler; replies are read back from what the bridge sends to the web view.
 */
public class AppHost {
    private static final Class<?>[] SINGLETONS = {NativeMgr.class, AlipayMgr.class, ChannelAdaptBase.class,
            ChannelAdapt.class, CallBackMgr.class, WeChatSDK.class, ByteDanceSDK.class, VelsaVel.class,
            PrineMex.class, Openinstall.class, MobTechSDK.class, DrariVik.class, HuaweiPay.class, IxveVel.class};

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final MessageHandler handler;
    private final Looper pluginLooper;
    private int nextId = 1;
    private int read = 0;

    private AppHost(ActivityController<MainActivity> controller) throws Exception {
        this.controller = controller;
        activity = controller.get();
        Bridge bridge = activity.getBridge();
        handler = (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
        Field thread = Bridge.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        pluginLooper = ((HandlerThread) thread.get(bridge)).getLooper();
        settle();
    }

    /** A fresh process: the app's singletons are dropped, as they would be by a new start. */
    public static AppHost start() throws Exception {
        newProcess();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return new AppHost(Robolectric.buildActivity(MainActivity.class, next).setup());
    }

    /** A fresh process started by a link: Android starts the activity that the manifest names for it. */
    public static AppHost startFromLink(Intent link) throws Exception {
        newProcess();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes " + link, target);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        return new AppHost(Robolectric.buildActivity(MainActivity.class, link).setup());
    }

    /** The same process after Android destroys MainActivity and builds it again, as on a configuration change. */
    public AppHost recreate() throws Exception {
        ShadowRecordingWebView.SCRIPTS.clear();
        return new AppHost(controller.recreate());
    }

    private static void newProcess() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ShadowRecordingWebView.SCRIPTS.clear();
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "130.0.6723.58";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    /** Posts a Capacitor message and returns its callback id. */
    public String post(String pluginId, String methodName, String options) throws Exception {
        String id = String.valueOf(nextId++);
        JSONObject message = new JSONObject().put("type", "message").put("callbackId", id)
                .put("pluginId", pluginId).put("methodName", methodName).put("options", new JSONObject(options));
        handler.postMessage(message.toString());
        settle();
        return id;
    }

    /** Posts a WebBridgePlugin call and returns its first reply, or null when none came. */
    public JSONObject call(String methodName, String options) throws Exception {
        String id = post("WebBridgePlugin", methodName, options);
        List<JSONObject> replies = replies(id);
        return replies.isEmpty() ? null : replies.get(0);
    }

    /** Every reply the bridge has sent for this callback id, in order. */
    public List<JSONObject> replies(String callbackId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject reply : newReplies(0)) {
            if (callbackId.equals(reply.optString("callbackId"))) {
                out.add(reply);
            }
        }
        return out;
    }

    /** The one reply the bridge has sent for this callback id. */
    public JSONObject onlyReply(String callbackId) throws Exception {
        List<JSONObject> replies = replies(callbackId);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /** Asserts a rejection with this message, and with this code or, when none is given, no code. */
    public static void assertRejected(JSONObject reply, String message, String... code) throws Exception {
        assertNotNull(reply);
        assertFalse(reply.toString(), reply.getBoolean("success"));
        JSONObject error = reply.getJSONObject("error");
        assertEquals(message, error.getString("message"));
        assertEquals(code.length == 0 ? null : code[0], error.optString("code", null));
    }

    /** The replies sent since the last call of this method (every reply the first time). */
    public List<JSONObject> newReplies() throws Exception {
        List<JSONObject> out = newReplies(read);
        read += out.size();
        return out;
    }

    private List<JSONObject> newReplies(int from) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<String> scripts = ShadowRecordingWebView.SCRIPTS;
        for (String script : scripts.subList(from, scripts.size())) {
            String prefix = "window.Capacitor.fromNative(";
            if (script.startsWith(prefix)) {
                out.add(new JSONObject(script.substring(prefix.length(), script.length() - 1)));
            } else {
                out.add(new JSONObject().put("script", script));
            }
        }
        return out;
    }

    /** Runs the plugin thread, the app's worker threads and the main thread until they are quiet. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(pluginLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Hands the app an activity result, as Android does when a page it started answers. */
    public void activityResult(int requestCode, int resultCode, Intent data) throws InterruptedException {
        activity.onActivityResult(requestCode, resultCode, data);
        settle();
    }

    public WebView webView() {
        return activity.getBridge().getWebView();
    }
}
