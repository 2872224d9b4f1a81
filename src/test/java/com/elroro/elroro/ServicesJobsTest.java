/*
 * Robolectric tests of the service calls of the bridge: ad startup and reward ads, push init with
 * alias and tags, install attribution from an opening link, install reports, quick login over the
 * phone line, and the Alipay checks. Results are read from replies, from SDK singletons through
 * reflection, from the mobpush preferences and from log tags. Several calls need an earlier one
 * first. Ads need afterPrivacyPolicy, install params and reports need openinstallInit, and
 * startQuickLogin needs a successful checkQuickLogin.
 */
package com.elroro.elroro;

import static com.elroro.elroro.host.AppHost.assertRejected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.IxveVel.IxveVel;
import com.Mivatro.Openinstall;
import com.VelsaVel.VelsaVel;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elroro.elroro.host.AppHost;
import com.mob.pushsdk.MobPushEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /**
     * Reads a non-public field by reflection through the given declaring class; owner is null for
     * a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Asserts a failure reply, printing it on mismatch, and returns its error code, or an empty
     * string when there is none.
     */
    private static String rejectCode(JSONObject reply) throws Exception {
        assertNotNull(reply);
        assertFalse(reply.toString(), reply.getBoolean("success"));
        return reply.getJSONObject("error").optString("code");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Grants READ_PHONE_STATE and sets the telephony line number; passing null covers a device
     * with no line.
     */
    private static void grantPhoneWithLine(String line) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(application.getSystemService(TelephonyManager.class)).setLine1Number(line);
    }

    @Test
    public void afterPrivacyPolicyStartsAdsFromConfigAndKuaishou() throws Exception {
        AppHost app = AppHost.start();
        assertTrue(app.call("afterPrivacyPolicy", "{}").getBoolean("success"));
        app.settle();
        // TTAdSdk's static config and IxveVel's reward-ad object are read by reflection to show
        // they were built from the app's configured ids after settle.
        Object config = field(null, TTAdSdk.class, "config");
        assertEquals("YOUR_TTAD_APP_ID", field(config, config.getClass(), "appId"));
        Object ad = field(IxveVel.getInstance(), IxveVel.class, "ttRewardVideoAd");
        assertNotNull(ad);
        assertEquals("YOUR_TTAD_REWARD_AD_ID", field(ad, ad.getClass(), "codeId"));
        // A non-null mKwaiOpenAPI shows the same call also set up the VelsaVel client.
        assertNotNull(field(VelsaVel.getInstance(), VelsaVel.class, "mKwaiOpenAPI"));
    }

    @Test
    public void showRewardAdPlaysAfterPrivacyPolicyAndRejectsBefore() throws Exception {
        AppHost app = AppHost.start();
        assertRejected(app.call("showRewardAd", "{}"), "未传激励视频类型");
        assertRejected(app.call("showRewardAd", "{\"rewardAdType\":0}"), "未传激励视频类型");
        // Missing type and type 0 reject with the type message. Before afterPrivacyPolicy no ad is
        // loaded, so type 2 rejects with the unloaded message and code -1.
        assertRejected(app.call("showRewardAd", "{\"rewardAdType\":2}"), "Reward Ad unloaded", "-1");
        app.call("afterPrivacyPolicy", "{}");
        app.settle();
        assertTrue(app.call("showRewardAd", "{\"rewardAdType\":2}").getBoolean("success"));

        List<String> shown = new ArrayList<>();
        IxveVel.RewardAdResultCallback record = new IxveVel.RewardAdResultCallback() {
            public void onSuccess() {
                shown.add("rewarded");
            }

            public void onFailure(String errorMsg, int errorCode) {
                shown.add(errorMsg + errorCode);
            }
        };
        // A loaded ad plays once: the first showVideoAd rewards, and the second finds nothing
        // loaded and fails with code -1.
        IxveVel.getInstance().showVideoAd(record);
        IxveVel.getInstance().showVideoAd(record);
        assertEquals(List.of("rewarded", "Reward Ad unloaded-1"), shown);
    }

    @Test
    public void initPushSdkResolvesAgainWithTappedNotificationExtras() throws Exception {
        AppHost app = AppHost.start();
        // initPushSDK resolves at once with save set, and later replies then arrive on the same
        // id.
        String id = app.post("WebBridgePlugin", "initPushSDK", "{}");
        List<JSONObject> replies = app.replies(id);
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getBoolean("success"));
        assertTrue(replies.get(0).getBoolean("save"));

        HashMap<String, String> extras = new HashMap<>();
        extras.put("orderId", "42");
        // A notification tap is simulated by opening MobPushEntryActivity with push extras; the
        // custom extras map must reach the web side as data of a later reply.
        Intent tap = new Intent(app.activity, MobPushEntryActivity.class)
                .putExtra("mobpush.notifyId", 7L).putExtra("mobpush.messageId", "m1")
                .putExtra("mobpush.title", "t").putExtra("mobpush.content", "c")
                .putExtra("mobpush.extras", extras);
        Robolectric.buildActivity(MobPushEntryActivity.class, tap).setup();
        app.settle();
        replies = app.replies(id);
        boolean delivered = false;
        // The first reply is the init answer, so only the later ones are searched for the tapped
        // extras.
        for (JSONObject reply : replies.subList(1, replies.size())) {
            delivered |= reply.getBoolean("success")
                    && "42".equals(reply.getJSONObject("data").optString("orderId"));
        }
        assertTrue(replies.toString(), delivered);
    }

    @Test
    public void setPushSdkAliasReachesThePushSdk() throws Exception {
        AppHost app = AppHost.start();
        // A missing or empty alias rejects and leaves no alias in the mobpush preferences.
        assertRejected(app.call("setPushSDKAlias", "{}"), "alias is empty");
        assertRejected(app.call("setPushSDKAlias", "{\"alias\":\"\"}"), "alias is empty");
        assertFalse(prefs("mobpush").contains("alias"));
        app.call("setPushSDKAlias", "{\"alias\":\"user-1\"}");
        assertEquals("user-1", prefs("mobpush").getString("alias", null));
    }

    @Test
    public void setPushSdkTagsReplacesTheTagSet() throws Exception {
        AppHost app = AppHost.start();
        assertRejected(app.call("setPushSDKTags", "{}"), "tags is empty");
        app.call("setPushSDKTags", "{\"tags\":[\"a\",\"b\"]}");
        // A second setPushSDKTags replaces the earlier set instead of adding to it, leaving only
        // c.
        app.call("setPushSDKTags", "{\"tags\":[\"c\"]}");
        assertEquals(new HashSet<>(Arrays.asList("c")), prefs("mobpush").getStringSet("tags", null));
    }

    @Test
    public void openInstallAttributesTheLinkThatOpenedTheApp() throws Exception {
        // Started without a link, getWakeUpParam stays pending.
        assertNull("no link: no wake-up", AppHost.start().call("getWakeUpParam", "{}"));
        // The link's channelCode and bindData query values must come back as channelCode and
        // wakeUpData for wake-up, and as channelCode and installData for install.
        AppHost app = AppHost.startFromLink(new Intent(Intent.ACTION_VIEW,
                Uri.parse("elroro://open?channelCode=c1&bindData=d1")));
        assertTrue(app.call("openinstallInit", "{}").getBoolean("success"));

        JSONObject wake = app.call("getWakeUpParam", "{}").getJSONObject("data");
        assertEquals("c1", wake.getString("channelCode"));
        assertEquals("d1", wake.getString("wakeUpData"));
        JSONObject install = app.call("getInstallParam", "{}").getJSONObject("data");
        assertEquals("c1", install.getString("channelCode"));
        assertEquals("d1", install.getString("installData"));

        List<String> got = new ArrayList<>();
        for (String who : new String[] {"a", "b"}) {
            // Two getInstall callers waiting together are each answered, in call order, after
            // settle.
            Openinstall.getInstance().getInstall(new Openinstall.Callback() {
                public void onSuccess(String channelCode, String bindData) {
                    got.add(who + channelCode);
                }

                public void onFailure(int errorCode) {
                    got.add(who + errorCode);
                }
            });
        }
        app.settle();
        assertEquals(List.of("ac1", "bc1"), got);

        // After recreate the wake-up params are still answered, so they outlive the activity
        // instance.
        app = app.recreate();
        assertEquals("c1", app.call("getWakeUpParam", "{}").getJSONObject("data").getString("channelCode"));
    }

    @Test
    public void getInstallParamWaitsForInitAndRejectsWithoutAttribution() throws Exception {
        AppHost app = AppHost.start();
        // Before openinstallInit, getInstallParam waits; after init with no attribution it rejects
        // with -1.
        assertNull(app.call("getInstallParam", "{}"));
        app.call("openinstallInit", "{}");
        assertEquals("-1", rejectCode(app.call("getInstallParam", "{}")));
    }

    @Test
    public void openInstallReportsAreRecordedOnlyAfterInit() throws Exception {
        AppHost app = AppHost.start();
        String point = "{\"pointId\":\"p1\",\"pointValue\":30,\"extraData\":{\"k\":\"v\"}}";
        // Reports made before init still answer success but write nothing under the OpenInstall
        // tag.
        assertTrue(app.call("reportEffectPoint", point).getBoolean("success"));
        assertTrue(app.call("reportRegister", "{}").getBoolean("success"));
        assertTrue(ShadowLog.getLogsForTag("OpenInstall").isEmpty());

        app.call("openinstallInit", "{}");
        app.call("reportEffectPoint", point);
        app.call("reportRegister", "{}");
        app.call("reportEffectPoint", "{\"pointId\":\"p2\",\"pointValue\":5,\"extraData\":{}}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OpenInstall");
        assertEquals(3, logs.size());
        assertEquals("reportEffectPoint pointId=p1 value=30 extras={k=v}", logs.get(0).msg);
        assertTrue(logs.get(1).msg.startsWith("reportRegister"));
        // An empty extraData map leaves the extras part out of the log line, as for p2.
        assertEquals("reportEffectPoint pointId=p2 value=5", logs.get(2).msg);
    }

    @Test
    public void checkQuickLoginAsksForPhoneStateThenPrefetchesTheMaskedNumber() throws Exception {
        AppHost app = AppHost.start();
        // Without productId, checkQuickLogin rejects with -2 before asking for any permission.
        assertEquals("-2", rejectCode(app.call("checkQuickLogin", "{}")));
        String check = app.post("WebBridgePlugin", "checkQuickLogin", "{\"productId\":\"p\"}");
        assertTrue(app.replies(check).isEmpty());
        // 300001 is the phone-state request code; the call waits for its result.
        assertEquals(300001, shadowOf(app.activity).getLastRequestedPermission().requestCode);
        grantPhoneWithLine("13812345678");
        app.activity.onRequestPermissionsResult(300001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        app.settle();
        // The prefetched number is masked, keeping the first three and last four digits with four
        // stars in between.
        assertEquals("138****5678", app.replies(check).get(0).getJSONObject("data").getString("phoneNumber"));

        app = AppHost.start();
        grantPhoneWithLine(null);
        // Permission granted but no line number rejects with -1.
        assertEquals("no line", "-1", rejectCode(app.call("checkQuickLogin", "{\"productId\":\"p\"}")));
    }

    @Test
    public void startQuickLoginNeedsASuccessfulCheck() throws Exception {
        AppHost app = AppHost.start();
        // Before a successful check, startQuickLogin rejects with -1; after one, it answers a
        // token and an accessToken that are non-empty and differ.
        assertEquals("-1", rejectCode(app.call("startQuickLogin", "{}")));
        grantPhoneWithLine("13812345678");
        app.call("checkQuickLogin", "{\"productId\":\"p\"}");
        JSONObject data = app.call("startQuickLogin", "{}").getJSONObject("data");
        assertFalse(data.getString("token").isEmpty());
        assertFalse(data.getString("accessToken").isEmpty());
        assertNotEquals(data.getString("token"), data.getString("accessToken"));
    }

    @Test
    public void alipaySettlesOnceByTheSdkResultAfterTheAppsOwnChecks() throws Exception {
        AppHost app = AppHost.start();
        assertRejected(app.call("alipay", "{}"), "未提供有效的支付宝支付订单信息");
        assertRejected(app.call("alipay", "{\"orderInfo\":\"\"}"), "未提供有效的支付宝支付订单信息");
        // Missing or empty orderInfo rejects first; a non-empty order with no Alipay app installed
        // rejects with the not-installed message.
        assertRejected(app.call("alipay", "{\"orderInfo\":\"app_id=1&biz_content=x\"}"), "支付宝应用未安装");

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing the Alipay package passes the app's own checks, so the call reaches the SDK.
        // settle is repeated up to 100 times because its answer can take more than one pass, and
        // that answer here is a failure.
        shadowOf(app.activity.getPackageManager()).installPackage(alipay);
        String id = app.post("WebBridgePlugin", "alipay", "{\"orderInfo\":\"app_id=1&biz_content=x\"}");
        for (int i = 0; i < 100 && app.replies(id).isEmpty(); i++) app.settle();
        assertFalse(app.onlyReply(id).getBoolean("success"));

        List<String> authed = new ArrayList<>();
        // A later auth through AlipayMgr gets its own single result and must not add a second
        // reply to the pay call.
        AlipayMgr.getInstance().auth("app_id=1&scope=auth_user", (success, result) -> authed.add(result));
        for (int i = 0; i < 100 && authed.isEmpty(); i++) app.settle();
        assertEquals(1, authed.size());
        assertEquals("the auth result is not the pay's", 1, app.replies(id).size());
    }
}
