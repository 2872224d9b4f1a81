/*
 * Robolectric tests of app start. AppHost.start must bring up MainActivity with both bridge
 * plugins and the dark WebView background. Below Android 12, the launcher must hop through
 * SplashActivity to MainActivity, with each hop finishing itself. getAppInfo must answer the
 * channel and version values of the build.
 */
package com.elroro.elroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.elroro.elroro.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startOpensMainActivityWithBothPluginsAndTheWebViewColour() throws Exception {
        AppHost app = AppHost.start();
        assertNotNull(app.activity.getBridge().getPlugin("WebBridgePlugin"));
        assertNotNull(app.activity.getBridge().getPlugin("NativeEvent"));
        assertEquals(Color.parseColor("#12121C"), shadowOf(app.webView()).getBackgroundColor());
    }

    @Test
    public void startBelowAndroid12GoesThroughSplashActivity() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Android 11 (R) so LauncherActivity takes the pre-12 path; the
        // finally block puts the real level back so later tests in the run are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent splash = shadowOf(launcher).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertTrue(launcher.isFinishing());
            // The intent the launcher started is fed into SplashActivity, chaining both hops the
            // way the device would.
            SplashActivity page = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertTrue(page.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void getAppInfoAnswersFromTheManifest() throws Exception {
        JSONObject data = AppHost.start().call("getAppInfo", "{}").getJSONObject("data");
        assertEquals("huawei", data.getString("channelName"));
        assertEquals("1.0.12", data.getString("versionName"));
        // versionName 1.0.12 goes with versionCode 12, values read from the manifest rather than
        // set by the test.
        assertEquals(12, data.getInt("versionCode"));
    }
}
