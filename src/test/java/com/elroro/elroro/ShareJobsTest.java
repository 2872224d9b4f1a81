/*
 * Drives the app's WebBridgePlugin through AppHost the way the web front end does, and checks how
 * WeChat login, pay and share, Douyin share, Kuaishou share and the generic share call settle
 * their callbacks. Each step posts a call and reads the Intent the app started from the
 * Robolectric shadow. It then feeds the other app's answer back by building that SDK's entry
 * activity with a reply Intent, and reads the single reply for the callback id. Packages installed
 * in or removed from the shadow PackageManager switch the app between its "not installed" failures
 * and the paths that reach the other app.
 */
package com.elroro.elroro;

import static com.elroro.elroro.host.AppHost.assertRejected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.ByteDance.ByteDanceEntryActivity;
import com.ByteDance.ByteDanceSDK;
import com.IxriLin.WeChatSDK;
import com.elroro.elroro.host.AppHost;
import com.elroro.elroro.wxapi.WXEntryActivity;
import com.kwai.opensdk.sdk.openapi.KwaiEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Prefix of the content URIs the shared files are expected to get; file() writes into
     * getFilesDir(), so a file name appended here gives the expected URI.
     */
    private static final String PROVIDER = "content://com.elroro.elroro.fileprovider/files/";
    private static final String WX = "com.tencent.mm";
    /**
     * Douyin share actions are this prefix followed by SHARE_TO_CONTACT or SHARE.
     */
    private static final String DY = "com.bytedance.sdk.open.douyin.action.";

    /** FileProvider caches its roots per process; each Robolectric test has its own data dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // A stale cache entry would still point at an earlier test's files directory, so the
        // content URIs asserted below would not match.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void wxLoginSettlesByWeChatAnswerAfterWxInit() throws Exception {
        AppHost app = AppHost.start();
        // Before wxInit, login is rejected at once with code -1, so call() sees the rejection as
        // its first reply.
        assertRejected(app.call("wxLogin", "{'state':'s1'}"), "请先初始化微信SDK-1", "-1");
        assertEquals(false, app.call("wxInit", "{'appId':'wx1234'}").getJSONObject("data").get("value"));

        String id = post(app, "wxLogin", "{'state':'s1'}");
        assertEquals("weixin://", next(app).getDataString());
        assertRejected(app.onlyReply(id), "发送授权请求失败，请确认微信已安装并且是最新版本-1", "-1");

        installWeChat(app);
        id = post(app, "wxLogin", "{'state':'s1'}");
        assertEquals(WX, next(app).getComponent().getPackageName());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "C0DE";
        // The reply echoes the code and state carried by the answer, not the state that was
        // posted.
        auth.state = "s1_1";
        wechatAnswers(app, 1, auth);
        JSONObject data = app.onlyReply(id).getJSONObject("data");
        assertEquals("C0DE", data.getString("code"));
        assertEquals("s1_1", data.getString("state"));

        id = post(app, "wxLogin", "{'state':'s2'}");
        // The same response object is reused with an error code; the rejection message is a fixed
        // text followed by that code, and the code is passed on as "-4".
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(app, 1, auth);
        assertRejected(app.onlyReply(id), "微信授权失败-4", "-4");

        // Drops intents queued by earlier steps so that next() returns the pay request.
        shadowOf(app.activity).clearNextStartedActivities();
        List<String> paid = new ArrayList<>();
        WeChatSDK.PayResultCallback record = new WeChatSDK.PayResultCallback() {
            public void onSuccess() {
                paid.add("paid");
            }

            public void onFailure(String error, int errorCode) {
                paid.add(error + errorCode);
            }
        };
        // Pay is called on the WeChatSDK singleton directly rather than through the bridge; its
        // request carries the appId given to wxInit.
        WeChatSDK.getInstance().pay("1900000109", "wx201410272009395522657a690389285100", "n1", "1412000000",
                "Sign=WXPay", "s1", record);
        assertEquals("wx1234", next(app).getStringExtra("_wxapi_payreq_appid"));
        // With WeChat removed, the second pay fails. The callback list holds only that failure,
        // because no answer was fed for the first pay.
        shadowOf(app.activity.getPackageManager()).removePackage(WX);
        WeChatSDK.getInstance().pay("1900000109", "wx201410272009395522657a690389285100", "n1", "1412000000",
                "Sign=WXPay", "s1", record);
        // onFailure appends the error code to the message, giving the text followed by -1.
        assertEquals(List.of("发送支付请求失败-1"), paid);
    }

    @Test
    public void wxShareSettlesByWeChatAnswer() throws Exception {
        AppHost app = AppHost.start();
        app.call("wxInit", "{'appId':'wx1234'}");
        // Checks on type, text and URL run before the installed check; only the complete text
        // share reaches it and is rejected with -1.
        assertRejected(app.call("wxShare", "{'text':'hi'}"), "分享类型不能为空");
        assertRejected(app.call("wxShare", "{'type':'text'}"), "分享文本不能为空");
        assertRejected(app.call("wxShare", "{'type':'web'}"), "网页链接不能为空");
        assertRejected(app.call("wxShare", "{'type':'text','text':'hi'}"), "发送分享请求失败", "-1");

        installWeChat(app);
        // Unlike file(), which writes three arbitrary bytes, this writes a real 8x8 PNG for the
        // image share.
        File png = new File(app.activity.getFilesDir(), "pic.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, Files.newOutputStream(png.toPath()));
        String id = post(app, "wxShare", "{'type':'image','scene':1,'image':'" + png + "'}");
        assertEquals(WX, next(app).getComponent().getPackageName());
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancel.errStr = "cancelled";
        wechatAnswers(app, 2, cancel);
        // The answer's errStr becomes the rejection message and its errCode -2 becomes the code.
        assertRejected(app.onlyReply(id), "cancelled", "-2");
    }

    @Test
    public void douYinShareHandsDouyinTheContentUriAndSettlesByAnswer() throws Exception {
        AppHost app = AppHost.start();
        assertRejected(app.call("douYinShare", "{'image':'x'}"), "分享类型不能为空");
        assertRejected(app.call("douYinShare", "{'type':'video','scene':2}"), "视频路径不能为空");
        assertRejected(app.call("douYinShare", "{'type':'web'}"), "网页链接不能为空");

        install(app, "com.ss.android.ugc.aweme");
        String pic = file(app, "pic.png");
        String id = post(app, "douYinShare", "{'type':'image','scene':0,'image':'" + pic + "'}");
        Intent sent = next(app);
        // In these cases scene 0 selects the SHARE_TO_CONTACT action; scene 3 below selects SHARE
        // with share_to_publish set.
        assertEquals(DY + "SHARE_TO_CONTACT", sent.getAction());
        // The local file path reaches Douyin as a FileProvider content URI, not as the raw path.
        assertEquals(List.of(PROVIDER + "pic.png"), sent.getStringArrayListExtra("douyin.image_paths"));
        douyinAnswers(app, 0, "");
        assertShared(app, id);

        Uri picked = Uri.fromFile(new File(pic));
        ByteDanceSDK.getInstance().onActivityResult(30002, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked.toString()), next(app).getStringArrayListExtra("douyin.image_paths"));

        String clip = file(app, "clip.mp4");
        id = post(app, "douYinShare", "{'type':'video','scene':3,'video':'" + clip + "'}");
        sent = next(app);
        assertEquals(DY + "SHARE", sent.getAction());
        assertEquals(List.of(PROVIDER + "clip.mp4"), sent.getStringArrayListExtra("douyin.video_paths"));
        assertTrue(sent.getBooleanExtra("douyin.share_to_publish", false));
        // A non-zero error code rejects with the answer's message, and with the code as a string.
        douyinAnswers(app, -3, "分享失败");
        assertRejected(app.onlyReply(id), "分享失败", "-3");

        // For a web share only the URL extra is checked; no answer is fed, so that callback stays
        // open.
        post(app, "douYinShare", "{'type':'web','scene':0,'url':'https://a.example/p','title':'T'}");
        assertEquals("https://a.example/p", next(app).getStringExtra("douyin.html_url"));
    }

    @Test
    public void kuaiShowShareAndShareType5SettleByKuaishouAnswer() throws Exception {
        AppHost app = AppHost.start();
        assertRejected(app.call("kuaiShowShare", "{'url':'x'}"), "分享类型不能为空");
        assertRejected(app.call("kuaiShowShare", "{'type':'web'}"), "网页链接不能为空");

        install(app, "com.smile.gifmaker");
        String id = post(app, "kuaiShowShare",
                "{'type':'web','scene':0,'url':'https://a.example/k','title':'T','description':'D'}");
        Intent sent = next(app);
        assertEquals("com.kwai.opensdk.action.REQUEST", sent.getAction());
        // The request is sent to the Kuaishou package explicitly.
        assertEquals("com.smile.gifmaker", sent.getPackage());
        assertEquals("https://a.example/k", sent.getStringExtra("kwai_webpage_url"));
        // Here code 1 settles as success, whereas a Douyin answer succeeds with 0.
        kwaiAnswers(app, 1, "ok");
        assertShared(app, id);

        // shareType 5 routes to Kuaishou, and the path given as url is passed unchanged rather
        // than as a content URI.
        id = post(app, "share", "{'shareType':5,'type':'video','scene':3,'url':'/sdcard/clip.mp4'}");
        assertEquals(List.of("/sdcard/clip.mp4"), next(app).getStringArrayListExtra("kwai_media_paths"));
        kwaiAnswers(app, -1, "fail");
        assertRejected(app.onlyReply(id), "fail", "-1");
    }

    @Test
    public void shareDispatchesWeChatAndDouyinByShareType() throws Exception {
        AppHost app = AppHost.start();
        // A share call without shareType gets one rejection text, and an unknown shareType such as
        // 99 gets another.
        assertRejected(app.call("share", "{'type':'web'}"), "未传支付类型");
        assertRejected(app.call("share", "{'shareType':99}"), "未传登录类型");
        // shareType 3 reaches WeChat's own checks, so the missing type is reported.
        assertRejected(app.call("share", "{'shareType':3}"), "分享类型不能为空");

        app.call("wxInit", "{'appId':'wx1234'}");
        installWeChat(app);
        // The WeChat web share below is still sent when the app lacks the INTERNET permission.
        withoutInternet(app);
        String id = post(app, "share", "{'shareType':3,'type':'web','url':'https://a.example/w'}");
        assertEquals(WX, next(app).getComponent().getPackageName());
        // An untouched SendMessageToWX.Resp settles the share as success.
        wechatAnswers(app, 2, new SendMessageToWX.Resp());
        assertShared(app, id);

        install(app, "com.ss.android.ugc.aweme");
        String clip = file(app, "clip.mp4");
        id = post(app, "share", "{'shareType':4,'type':'video','scene':2,'video':'" + clip + "'}");
        Intent sent = next(app);
        assertEquals(DY + "SHARE", sent.getAction());
        // Through share, scene 2 gives share_to_type 1 on the SHARE action.
        assertEquals(1, sent.getIntExtra("douyin.share_to_type", 0));
        douyinAnswers(app, 0, "");
        assertShared(app, id);
    }

    /**
     * Returns only the callback id without reading any reply, for calls that settle after an
     * answer is fed.
     */
    private static String post(AppHost app, String method, String options) throws Exception {
        return app.post("WebBridgePlugin", method, options);
    }

    /**
     * Takes the next intent from the shadow's queue of started activities, so each call consumes
     * one.
     */
    private static Intent next(AppHost app) {
        return shadowOf(app.activity).getNextStartedActivity();
    }

    private static void assertShared(AppHost app, String id) throws Exception {
        assertTrue(app.onlyReply(id).getJSONObject("data").getBoolean("success"));
    }

    /**
     * Signatures are empty unless given; only installWeChat passes one.
     */
    private static void install(AppHost app, String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(app.activity.getPackageManager()).installPackage(info);
    }

    /**
     * The content is irrelevant; the absolute path is what goes into the call options.
     */
    private static String file(AppHost app, String name) throws Exception {
        File f = new File(app.activity.getFilesDir(), name);
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f.getPath();
    }

    /** WeChat with its own signing certificate, read from the SDK that checks it, and a pay entry. */
    private static void installWeChat(AppHost app) throws Exception {
        byte[] sdk = ShareJobsTest.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")
                .readAllBytes();
        // Latin-1 maps each byte to one char, so the regex can find the hex text stored in the
        // class file.
        Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        assertTrue(m.find());
        install(app, WX, new Signature(m.group()));
        Bundle meta = new Bundle();
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.pay.Entry");
        // Set on the mutable package info, so later PackageManager lookups of WeChat see this
        // meta-data.
        shadowOf(app.activity.getPackageManager()).getInternalMutablePackageInfo(WX).applicationInfo.metaData = meta;
    }

    /** The SDK asks PackageManager.checkPermission; ShadowApplication.denyPermissions does not reach it. */
    private static void withoutInternet(AppHost app) {
        PackageManager pm = app.activity.getPackageManager();
        PackageInfo own = shadowOf(pm).getInternalMutablePackageInfo(app.activity.getPackageName());
        // Drops INTERNET from the app's requested permissions; the check below confirms
        // PackageManager now reports PERMISSION_DENIED (-1).
        own.requestedPermissions = Arrays.stream(own.requestedPermissions)
                .filter(p -> !Manifest.permission.INTERNET.equals(p)).toArray(String[]::new);
        assertEquals(-1, pm.checkPermission(Manifest.permission.INTERNET, app.activity.getPackageName()));
    }

    private static void wechatAnswers(AppHost app, int command, BaseResp resp) throws Exception {
        Bundle fields = new Bundle();
        // toBundle adds the response fields; the extras after it form the message envelope
        // WXEntryActivity reads, with the command type chosen per answer.
        resp.toBundle(fields);
        answer(app, WXEntryActivity.class, new Intent().putExtras(fields)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://sendresp")
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", b.a("weixin://sendresp", 0x28000000, WX))
                .putExtra("_wxapi_command_type", command));
    }

    private static void douyinAnswers(AppHost app, int code, String message) throws Exception {
        // The answer is marked "response" and carries the error code and message that settle the
        // pending call.
        answer(app, ByteDanceEntryActivity.class, new Intent().putExtra("douyin.type", "response")
                .putExtra("douyin.error_code", code).putExtra("douyin.error_msg", message));
    }

    private static void kwaiAnswers(AppHost app, int code, String message) throws Exception {
        answer(app, KwaiEntryActivity.class,
                new Intent().putExtra("kwai_error_code", code).putExtra("kwai_error_msg", message));
    }

    private static void answer(AppHost app, Class<? extends Activity> entry, Intent intent) throws Exception {
        // setup() runs the entry activity's lifecycle with this intent, as if the other app had
        // started it; settle() then lets the reply reach the web view's scripts.
        Robolectric.buildActivity(entry, intent).setup();
        app.settle();
    }
}
