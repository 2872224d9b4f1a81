/*
 * Robolectric tests of the general bridge calls on MainActivity, each on a fresh AppHost with
 * assertions on the JSON replies. They cover NativeEvent listeners for the back key and posted
 * events, window and screen queries, URL and settings intents, notification state, the
 * phone-number permission flow and the kept device id. call is used where a reply is expected at
 * once. post, then settle, then replies(id) is used where the answer comes later, such as after a
 * permission result.
 */
package com.elroro.elroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elroro.elroro.host.AppHost;
import com.elroro.elroro.mgr.CallBackMgr;
import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Both phone permissions, in the order the test expects them to be requested and granted.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};

    @Test
    public void backKeyAndNativeEventsReachTheListener() throws Exception {
        AppHost app = AppHost.start();
        // addListener without an eventName must answer with success false.
        String missing = app.post("NativeEvent", "addListener", "{}");
        assertFalse(app.replies(missing).get(0).getBoolean("success"));

        String listener = app.post("NativeEvent", "addListener", "{\"eventName\":\"onBackPressed\"}");
        // While a listener holds onBackPressed, a back press is sent to the web side instead of
        // closing the activity, so exactly one reply arrives and the activity is not finishing.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.settle();
        assertEquals(1, app.replies(listener).size());
        assertFalse(app.activity.isFinishing());

        // removeListener is matched by the listener's callback id; after it, a second back press
        // adds no reply.
        app.post("NativeEvent", "removeListener", "{\"eventName\":\"onBackPressed\",\"callbackId\":\"" + listener + "\"}");
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.settle();
        assertEquals(1, app.replies(listener).size());

        String other = app.post("NativeEvent", "addListener", "{\"eventName\":\"adEvent\"}");
        // CallBackMgr.postMessage reaches listeners registered under the same event name, and its
        // payload arrives as the reply's data.
        CallBackMgr.getInstance().postMessage("adEvent", new JSObject().put("step", "shown"));
        app.settle();
        assertEquals("shown", app.replies(other).get(0).getJSONObject("data").getString("step"));
    }

    @Test
    public void setNavigationBarColorFallsBackToBlack() throws Exception {
        AppHost app = AppHost.start();
        assertTrue(app.call("setNavigationBarColor", "{\"color\":\"#336699\"}").getBoolean("success"));
        assertEquals(Color.parseColor("#336699"), app.activity.getWindow().getNavigationBarColor());
        // An unparsable colour such as abc still answers success, but the bar is set to black.
        assertTrue(app.call("setNavigationBarColor", "{\"color\":\"abc\"}").getBoolean("success"));
        assertEquals(Color.BLACK, app.activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void getSafeAreaAnswersTheScreen() throws Exception {
        AppHost app = AppHost.start();
        JSONObject data = app.call("getSafeArea", "{}").getJSONObject("data");
        // The safe area answers the full display size in pixels and the density as scale.
        assertEquals(app.activity.getResources().getDisplayMetrics().widthPixels, data.getInt("width"));
        assertEquals(app.activity.getResources().getDisplayMetrics().heightPixels, data.getInt("height"));
        assertEquals(app.activity.getResources().getDisplayMetrics().density, data.getDouble("scale"), 0.001);
    }

    @Test
    public void getLanguagesKeepsThePreferenceOrder() throws Exception {
        AppHost app = AppHost.start();
        // Locales set as simplified Chinese then US English must come back as language tags in
        // that same order, zh-CN then en-US.
        app.activity.getResources().getConfiguration().setLocales(new LocaleList(Locale.SIMPLIFIED_CHINESE, Locale.US));
        JSONObject data = app.call("getLanguages", "{}").getJSONObject("data");
        assertEquals("[\"zh-CN\",\"en-US\"]", data.getJSONArray("value").toString());
    }

    @Test
    public void openUrlOpensWhatSomeAppHandles() throws Exception {
        AppHost app = AppHost.start();
        assertFalse(app.call("openUrl", "{}").getBoolean("success"));

        // With no app able to handle the URL, openUrl still answers success but starts nothing.
        assertTrue(app.call("openUrl", "{\"url\":\"https://example.com/a\"}").getBoolean("success"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // A browser activity with a VIEW filter for the https scheme is registered so the URL
        // resolves; the next started intent is then a VIEW of the same URL.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        app.call("openUrl", "{\"url\":\"https://example.com/a\"}");
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
    }

    @Test
    public void notificationSwitchAndSettings() throws Exception {
        AppHost app = AppHost.start();
        NotificationManager manager = app.activity.getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(app.call("checkNotificationEnabled", "{}").getJSONObject("data").getBoolean("isEnabled"));
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(app.call("checkNotificationEnabled", "{}").getJSONObject("data").getBoolean("isEnabled"));

        // openNotificationSettings gives no immediate reply and opens the app's notification
        // settings for this package.
        assertNull(app.call("openNotificationSettings", "{}"));
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.elroro.elroro", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void getPhoneNumberAsksPermissionThenAnswersTheLineNumber() throws Exception {
        AppHost app = AppHost.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(app.activity.getSystemService(TelephonyManager.class)).setLine1Number("13812345678");

        // The first call gives no reply yet: it requests both phone permissions and waits for the
        // result.
        String granted = app.post("WebBridgePlugin", "getPhoneNumber", "{}");
        assertTrue(app.replies(granted).isEmpty());
        assertEquals(List.of(PHONE), List.of(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(application).grantPermissions(PHONE);
        // 200001 is the request code the test hands back for the phone request; with both granted,
        // the pending call resolves with the line number.
        app.activity.onRequestPermissionsResult(200001, PHONE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertEquals("13812345678", app.replies(granted).get(0).getJSONObject("data").getString("phoneNumber"));

        shadowOf(application).denyPermissions(PHONE);
        app = AppHost.start();
        String denied = app.post("WebBridgePlugin", "getPhoneNumber", "{}");
        // A fresh host gives a new pending call; one denied permission out of the two is enough to
        // reject it with code -2.
        app.activity.onRequestPermissionsResult(200001, PHONE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertEquals("-2", app.replies(denied).get(0).getJSONObject("error").getString("code"));
    }

    @Test
    public void getDeviceIdAnswersTheDeviceIdWithoutPlayServices() throws Exception {
        AppHost app = AppHost.start();
        Settings.Secure.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The second call must return the first value even though ANDROID_ID changed in between.
        assertEquals("a1b2c3d4", app.call("getDeviceID", "{}").getJSONObject("data").getString("value"));
        Settings.Secure.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("a1b2c3d4", app.call("getDeviceID", "{}").getJSONObject("data").getString("value"));
    }

    @Test
    public void deviceIdWithoutAndroidIdIsGeneratedOnceAndKept() throws Exception {
        // With ANDROID_ID cleared, the id must be generated and kept, so two separate hosts answer
        // the same non-empty value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String first = AppHost.start().call("getDeviceID", "{}").getJSONObject("data").getString("value");
        String again = AppHost.start().call("getDeviceID", "{}").getJSONObject("data").getString("value");
        assertNotEquals("", first);
        assertEquals(first, again);
    }
}
