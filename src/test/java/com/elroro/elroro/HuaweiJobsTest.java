/*
 * Robolectric tests of the HMS paths of the bridge: sign-in, sign-out, the update check, in-app
 * payment and the purchase lists, with authType or payType 2 choosing them. Calls that open a
 * system page are checked by the request code and action of the started-for-result intent. They
 * are then settled by feeding an activity result back through AppHost. The upgrade info put into
 * AppUpdateClient is static and outlives a test, so it is cleared after each one.
 */
package com.elroro.elroro;

import static com.elroro.elroro.host.AppHost.assertRejected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.elroro.elroro.host.AppHost;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiJobsTest {

    @After
    public void clearStore() {
        // Putting null returns checkUpdate to the no-upgrade case for the next test.
        AppUpdateClient.putUpgrade(null);
    }

    /**
     * Takes the next started-for-result intent and asserts its request code and action; fails if
     * nothing was started.
     */
    private static IntentForResult nextPage(AppHost app, int requestCode, String action) {
        IntentForResult page = shadowOf(app.activity).getNextStartedActivityForResult();
        assertNotNull(page);
        assertEquals(requestCode, page.requestCode);
        assertEquals(action, page.intent.getAction());
        return page;
    }

    private static void assertNoPageOpened(AppHost app) {
        // Drains every remaining started-for-result record; only request code -1, a plain start,
        // is allowed, so any page opened for a result fails the test.
        for (IntentForResult page; (page = shadowOf(app.activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals(-1, page.requestCode);
        }
    }

    @Test
    public void authOpensSignInPageResolvesCodeThenLogoutSignsOut() throws Exception {
        AppHost app = AppHost.start();
        // auth gives no reply until the sign-in page answers; that page must open under request
        // code 7000 and full screen.
        String id = app.post("WebBridgePlugin", "auth", "{\"authType\":2}");
        assertTrue(app.replies(id).isEmpty());
        IntentForResult page = nextPage(app, 7000, "com.huawei.hms.account.SIGN_IN");
        assertTrue(page.intent.getBooleanExtra("intent.extra.isfullscreen", false));

        // RESULT_OK with an authorizationCode extra resolves the call with that value as
        // data.code.
        app.activityResult(7000, Activity.RESULT_OK, new Intent().putExtra("authorizationCode", "code-42"));
        JSONObject reply = app.onlyReply(id);
        assertTrue(reply.getBoolean("success"));
        assertEquals("code-42", reply.getJSONObject("data").getString("code"));

        ShadowLog.clear();
        // logout answers nothing to the caller; its success shows only under the DrariVik log tag,
        // so the log is cleared first to see this call alone.
        assertNull(app.call("logout", "{\"authType\":2}"));
        assertTrue(ShadowLog.getLogsForTag("DrariVik").stream().anyMatch(l -> "signOut Success".equals(l.msg)));
    }

    @Test
    public void cancelledSignInPageRejectsWithItsStatusCode() throws Exception {
        AppHost app = AppHost.start();
        String id = app.post("WebBridgePlugin", "auth", "{\"authType\":2}");
        nextPage(app, 7000, "com.huawei.hms.account.SIGN_IN");
        app.activityResult(7000, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 2012));
        // A cancel carrying statusCode 2012 rejects with the auth-failure message and that code.
        assertRejected(app.onlyReply(id), "授权失败: ", "2012");
    }

    @Test
    public void authAndLogoutRejectMissingOrNonHuaweiType() throws Exception {
        AppHost app = AppHost.start();
        // Missing authType, type 0 and type 1 all reject with the same message, and none of them
        // opens a page.
        assertRejected(app.call("auth", "{}"), "未传登录类型");
        assertRejected(app.call("auth", "{\"authType\":0}"), "未传登录类型");
        assertRejected(app.call("auth", "{\"authType\":1}"), "未传登录类型");
        assertRejected(app.call("logout", "{}"), "未传登录类型");
        assertNoPageOpened(app);
    }

    @Test
    public void checkUpdateResolvesAndShowsDialogOnlyForNewerVersion() throws Exception {
        AppHost app = AppHost.start();
        // With no upgrade stored, checkUpdate still succeeds but shows no dialog.
        assertTrue(app.call("checkUpdate", "{}").getBoolean("success"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version 1.0.13 with code 13 is newer than the app's 1.0.12 with code 12, so a dialog
        // naming 1.0.13 must show.
        AppUpdateClient.putUpgrade(new ApkUpgradeInfo("1.0.13", 13));
        assertTrue(app.call("checkUpdate", "{}").getBoolean("success"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.13"));
    }

    @Test
    public void checkIsCanPayResolves() throws Exception {
        AppHost app = AppHost.start();
        assertTrue(app.call("checkIsCanPay", "{\"payType\":2}").getBoolean("success"));
    }

    @Test
    public void payOpensCashierAndItsAnswerSettlesTheCall() throws Exception {
        AppHost app = AppHost.start();
        String pay = "{\"payType\":2,\"productId\":\"gem_60\",\"priceType\":0,\"developerPayload\":\"order-1\"}";
        String cancelled = app.post("WebBridgePlugin", "pay", pay);
        // The cashier opens under request code 7002 and carries productId, priceType and
        // developerPayload from the call unchanged.
        Intent cashier = nextPage(app, 7002, "com.huawei.hms.iap.CASHIER").intent;
        assertEquals("gem_60", cashier.getStringExtra("productId"));
        assertEquals(0, cashier.getIntExtra("priceType", -1));
        assertEquals("order-1", cashier.getStringExtra("developerPayload"));

        // A null result intent leaves the call pending; a cancel with an empty intent then rejects
        // it with code 60000.
        app.activityResult(7002, Activity.RESULT_CANCELED, null);
        assertTrue(app.replies(cancelled).isEmpty());
        app.activityResult(7002, Activity.RESULT_CANCELED, new Intent());
        assertRejected(app.onlyReply(cancelled), "支付失败：", "60000");

        String paid = app.post("WebBridgePlugin", "pay", pay);
        nextPage(app, 7002, "com.huawei.hms.iap.CASHIER");
        // paidResult builds a result whose purchase data and signature must come back unchanged as
        // purchaseData and purchaseDataSignature.
        app.activityResult(7002, Activity.RESULT_OK, IapClient.paidResult("{\"orderId\":\"o-1\"}", "sig-1"));
        JSONObject data = app.onlyReply(paid).getJSONObject("data");
        assertEquals("{\"orderId\":\"o-1\"}", data.getString("purchaseData"));
        assertEquals("sig-1", data.getString("purchaseDataSignature"));
    }

    @Test
    public void payWithMissingFieldRejectsBeforeCashier() throws Exception {
        AppHost app = AppHost.start();
        // productId, priceType and developerPayload are each required; dropping any one rejects
        // before the cashier opens.
        assertRejected(app.call("pay", "{\"payType\":2,\"priceType\":0,\"developerPayload\":\"p\"}"), "支付参数有误");
        assertRejected(app.call("pay", "{\"payType\":2,\"productId\":\"g\",\"developerPayload\":\"p\"}"), "支付参数有误");
        assertRejected(app.call("pay", "{\"payType\":2,\"productId\":\"g\",\"priceType\":0}"), "支付参数有误");
        assertNoPageOpened(app);
    }

    @Test
    public void purchaseListsAnswerHeldPurchasesOfTheirPriceType() throws Exception {
        AppHost app = AppHost.start();
        assertEquals(0, purchases(app, "getUnConfirmPurchaseDataList").length());
        assertEquals(0, purchases(app, "getSubscribePurchaseDataList").length());

        // One owned purchase is added for each priceType 0, 1 and 2. The unconfirmed list answers
        // only type 0 and the subscription list only type 2, so type 1 is in neither.
        IapClient.addOwnedPurchase(0, "consumable-a", "sig-a");
        IapClient.addOwnedPurchase(1, "permanent-b", "sig-b");
        IapClient.addOwnedPurchase(2, "subscription-c", "sig-c");
        JSONArray unconfirmed = purchases(app, "getUnConfirmPurchaseDataList");
        assertEquals(1, unconfirmed.length());
        assertEquals("consumable-a", unconfirmed.getJSONObject(0).getString("purchaseData"));
        assertEquals("sig-a", unconfirmed.getJSONObject(0).getString("signature"));
        JSONArray subscribed = purchases(app, "getSubscribePurchaseDataList");
        assertEquals(1, subscribed.length());
        assertEquals("subscription-c", subscribed.getJSONObject(0).getString("purchaseData"));
        assertEquals("sig-c", subscribed.getJSONObject(0).getString("signature"));
    }

    private static JSONArray purchases(AppHost app, String method) throws Exception {
        // Both lists answer under data.data, each entry holding purchaseData and signature.
        JSONObject reply = app.call(method, "{\"payType\":2}");
        assertTrue(reply.getBoolean("success"));
        return reply.getJSONObject("data").getJSONArray("data");
    }

    @Test
    public void queryProductDetailsStaysPending() throws Exception {
        AppHost app = AppHost.start();
        // queryProductDetails gives no immediate reply, even with valid product ids.
        assertNull(app.call("queryProductDetails",
                "{\"payType\":2,\"inAppProductIDs\":[\"gem_60\"],\"subsProductIDs\":[\"vip_month\"]}"));
    }

    @Test
    public void payCallsRejectMissingOrNonHuaweiType() throws Exception {
        AppHost app = AppHost.start();
        for (String method : new String[] {"checkIsCanPay", "pay", "getUnConfirmPurchaseDataList",
                "getSubscribePurchaseDataList", "queryProductDetails"}) {
            // Missing payType and payType 1 share one rejection message, while payType 0 gets the
            // message auth uses. The payType 1 case is skipped for queryProductDetails.
            assertRejected(app.call(method, "{}"), "未传支付类型");
            assertRejected(app.call(method, "{\"payType\":0}"), "未传登录类型");
            if (!method.equals("queryProductDetails")) {
                assertRejected(app.call(method, "{\"payType\":1,\"productId\":\"g\",\"priceType\":0,"
                        + "\"developerPayload\":\"p\"}"), "未传支付类型");
            }
        }
        assertNoPageOpened(app);
    }
}
