/*
 * Wraps the WeChat OpenSDK IWXAPI in a singleton that sends login, share and payment requests for
 * the Activity given to setActivity. After init registers the app, auth, share and pay each store
 * their caller's callback in a public field, build a request and send it through api. A send that
 * fails or throws is reported to that callback at once. Later results are forwarded by
 * handleAuthResponse and handlePayResponse, which take the response fields as arguments; nothing
 * in this class calls them. Each call overwrites its callback field, so only the most recent auth,
 * share or pay caller is notified.
 */
package com.IxriLin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeChatSDK {
    public Activity activity_ = null;
    /**
     * Overwritten by init with the registered id; pay copies it into every PayReq.
     */
    public String appID = "YOUR_WECHAT_APP_ID";
    final String TAG = "WeChatSDK";
    /**
     * Created in init and null until then; auth, share and pay check for null first, while
     * isWXAppInstalled dereferences it directly and so needs init to have run.
     */
    private IWXAPI api;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static WeChatSDK _instance = null;

    private WeChatSDK() {
    }

    public static WeChatSDK getInstance() {
        if (_instance == null) {
            _instance = new WeChatSDK();
        }
        return _instance;
    }

    public void setActivity(Activity a) {
        this.activity_ = a;
    }

    public boolean init(String appId) {
        // activity_ must be set first. Every other call needs api, which stays null until this
        // runs. Returns whether registration succeeded. The id is kept in appID for pay and answers.
        appID = appId;
        api = WXAPIFactory.createWXAPI(activity_, appId, true);
        return api.registerApp(appId);
    }

    /**
     * Used by auth only to choose log text and whether to try the fallback launch; the request is
     * sent either way.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    // 支付结果回调接口
    public interface PayResultCallback {
        void onSuccess();

        void onFailure(String error, int errorCode);
    }

    // 登录结果回调接口
    public interface AuthResultCallback {
        void onSuccess(String code, String state);

        void onFailure(String error, int errorCode);
    }

    // 分享结果回调接口
    public interface ShareResultCallback {
        void onSuccess();

        void onFailure(String error, int errorCode);
    }

    // 当前支付回调
    public PayResultCallback payCallback;

    // 当前授权回调
    public AuthResultCallback authCallback;

    // 当前分享回调
    public ShareResultCallback shareCallback;

    /**
     * 处理支付响应结果
     *
     * @param errCode 错误码
     */
    public void handlePayResponse(int errCode) {
        // ERR_OK is success and ERR_USER_CANCEL a cancel by the user; any other code is a failure.
        // The raw errCode is passed on in both failure cases.
        if (errCode == BaseResp.ErrCode.ERR_OK) { // 支付成功
            if (payCallback != null) {
                payCallback.onSuccess();
            }
            Log.d(TAG, "微信支付成功");
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { // 支付取消
            if (payCallback != null) {
                payCallback.onFailure("微信支付取消", errCode);
            }
            Log.e(TAG, "微信支付失败: errCode=" + errCode);
        } else { // 支付失败
            if (payCallback != null) {
                payCallback.onFailure("微信支付失败", errCode);
            }
            Log.e(TAG, "微信支付失败: errCode=" + errCode);
        }
    }

    /**
     * 处理授权响应结果
     *
     * @param code    授权码
     * @param state   状态码
     * @param errCode 错误码
     */
    public void handleAuthResponse(String code, String state, int errCode) {
        // code and state are passed on only when errCode is ERR_OK.
        if (errCode == BaseResp.ErrCode.ERR_OK) { // 授权成功
            if (authCallback != null) {
                authCallback.onSuccess(code, state);
            }
            Log.d(TAG, "微信授权成功");
        } else { // 授权失败
            if (authCallback != null) {
                authCallback.onFailure("微信授权失败", errCode);
            }
            Log.e(TAG, "微信授权失败: errCode=" + errCode);
        }
    }

    /**
     * 微信授权登录
     *
     * @param scope              应用授权作用域
     * @param state              自定义状态码, 发送时会追加时间戳
     * @param authResultCallback 授权结果回调
     */
    public void auth(String scope, String state, AuthResultCallback authResultCallback) {
        // Stored before the api check so a later handleAuthResponse reaches this caller. Every
        // failure path here calls it directly, so authResultCallback must not be null.
        authCallback = authResultCallback;
        
        if (api == null) {
            authCallback.onFailure("请先初始化微信SDK", -1);
            return;
        }
        
        // 检查微信安装状态
        boolean isWXInstalled = isWXAppInstalled();
        if (!isWXInstalled) {
            Log.w(TAG, "微信SDK检测到设备未安装微信应用，但仍将尝试发起授权");
        }
        
        // 为state追加时间戳
        final String uniqueState = state + "_" + System.currentTimeMillis();
        
        Log.d(TAG, "发起微信授权: scope=" + scope + ", state=" + uniqueState + 
               ", 微信安装状态: " + isWXInstalled);
        
        // The state sent is the caller's state plus an underscore and the current millis; for
        // example, state "abc" at time 123456 is sent as "abc_123456".
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = uniqueState;
        
        try {
            // True only means the request was handed over; the login result comes later through
            // handleAuthResponse.
            boolean result = api.sendReq(req);
            Log.d(TAG, "微信授权请求发送结果: " + result);
            if (!result) {
                // 发送失败且未检测到微信时，尝试直接启动微信
                if (!isWXInstalled) {
                    Log.d(TAG, "尝试使用备用方式启动微信");
                    try {
                        // 尝试启动微信应用作为备用方式
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("weixin://"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task. This only
                        // opens the app and does not resend the auth request.
                        activity_.startActivity(intent);
                        Log.d(TAG, "已尝试使用Intent启动微信");
                        // 授权请求并未发出，微信不会回调，下面仍回调失败
                    } catch (Exception e) {
                        Log.e(TAG, "使用Intent启动微信失败", e);
                    }
                }
                
                Log.e(TAG, "发送微信授权请求失败");
                // -1 is the code this class uses for every failure it detects itself, in auth,
                // share and pay alike.
                authCallback.onFailure("发送授权请求失败，请确认微信已安装并且是最新版本", -1);
            } else {
                // 请求发送成功，等待微信客户端回调
                Log.d(TAG, "微信授权请求已发送，等待回调...");
            }
        } catch (Exception e) {
            // Any exception while sending becomes a failure callback with the exception message
            // appended.
            Log.e(TAG, "发送微信授权请求异常", e);
            authCallback.onFailure("发送授权请求异常: " + e.getMessage(), -1);
        }
    }

    /**
     * Joins the type prefix and the current millis; for example, "img" at time 1700 gives
     * "img1700". Two requests of the same type in the same millisecond get the same id.
     */
    private String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * 微信分享
     *
     * @param type          分享类型 0-文本, 1-图片, 2-网页
     * @param scene         分享场景 0-会话, 1-朋友圈, 2-收藏
     * @param shareCallback 分享结果回调
     * @param content       分享内容/图片路径/网页URL
     * @param title         标题
     * @param description   描述
     * @param thumbUrl      缩略图URL
     */
    public void share(int type, int scene, ShareResultCallback shareCallback,
                      String content, String title, String description, String thumbUrl) {
        // Stored before the api check; the private share helpers report through this field, not
        // through the parameter. shareCallback must not be null, because the failure paths call it
        // without a check.
        this.shareCallback = shareCallback;
        if (api == null) {
            shareCallback.onFailure("请先初始化微信SDK", -1);
            return;
        }

        // A type other than 0, 1 or 2 matches no case, so nothing is sent and the callback is
        // never called.
        switch (type) {
            case 0: // 文本分享
                shareText(scene, content);
                break;
            case 1: // 图片分享
                shareImage(scene, content, title, description);
                break;
            case 2: // 网页分享
                shareWebpage(scene, content, title, description, thumbUrl);
                break;
        }
    }

    // 分享文本
    private void shareText(int scene, String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also serves as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = getWXScene(scene);

        // Only a failed send is reported. Nothing in this class calls shareCallback.onSuccess, so
        // a successful share produces no callback.
        if (!api.sendReq(req)) {
            shareCallback.onFailure("发送分享请求失败", -1);
        }
    }

    // 分享图片
    private void shareImage(int scene, String imagePath, String title, String description) {
        try {
            // For paths starting with "http", this downloads the image on the calling thread
            // before sharing.
            Bitmap bitmap = getBitmapFromPath(imagePath);
            if (bitmap == null) {
                shareCallback.onFailure("无法加载图片", -1);
                return;
            }

            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = title;
            msg.description = description;

            // 压缩缩略图
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            bitmap.recycle();
            // Passing true makes bmpToByteArray recycle the thumbnail once it has been
            // PNG-encoded.
            msg.thumbData = bmpToByteArray(thumbBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = getWXScene(scene);

            if (!api.sendReq(req)) {
                shareCallback.onFailure("发送分享请求失败", -1);
            }
        } catch (Exception e) {
            // Any exception from decoding, scaling or sending becomes a failure with its message
            // appended.
            shareCallback.onFailure("分享图片失败: " + e.getMessage(), -1);
        }
    }

    // 分享网页
    private void shareWebpage(int scene, String url, String title, String description, String thumbUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // 加载缩略图
        if (thumbUrl != null && !thumbUrl.isEmpty()) {
            try {
                Bitmap thumbBitmap = getBitmapFromUrl(thumbUrl);
                if (thumbBitmap != null) {
                    // The same 120x120 scaling as shareImage. The downloaded bitmap is recycled
                    // once the scaled copy exists.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, 120, 120, true);
                    thumbBitmap.recycle();
                    msg.thumbData = bmpToByteArray(scaledBitmap, true);
                }
            } catch (Exception e) {
                Log.e(TAG, "加载缩略图失败", e);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getWXScene(scene);

        if (!api.sendReq(req)) {
            shareCallback.onFailure("发送分享请求失败", -1);
        }
    }

    // 获取本地图片Bitmap
    private Bitmap getBitmapFromPath(String path) {
        try {
            // The "http" prefix covers both http and https URLs, which are sent to the network
            // loader.
            if (path.startsWith("http")) {
                // 网络图片
                return getBitmapFromUrl(path);
            } else {
                // 本地图片
                String localPath = path;
                if (path.startsWith("file://")) {
                    localPath = path.replace("file://", "");
                }
                // decodeFile returns null for a missing or undecodable file, which shareImage
                // reports as an image load failure.
                return BitmapFactory.decodeFile(localPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "获取图片失败", e);
            return null;
        }
    }

    // 从网络URL获取Bitmap
    private Bitmap getBitmapFromUrl(String urlString) {
        try {
            // Any failure, including a malformed URL or an HTTP error status thrown by
            // getInputStream, is logged and yields null. decodeStream also returns null for data
            // that is not an image.
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "从URL获取图片失败", e);
            return null;
        }
    }

    // Bitmap转换为字节数组
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe here because compress has already written the encoded bytes into
        // output.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 微信支付
     *
     * @param partnerId      商户号
     * @param prepayId       预支付交易会话ID
     * @param nonceStr       随机字符串
     * @param timeStamp      时间戳
     * @param packageValue   扩展字段
     * @param sign           签名
     * @param payCallback    支付结果回调
     */
    public void pay(String partnerId, String prepayId, String nonceStr, String timeStamp,
                  String packageValue, String sign, PayResultCallback payCallback) {
        this.payCallback = payCallback;
        
        if (api == null) {
            // Unlike auth and share, a null payCallback is tolerated on every path.
            if (payCallback != null) {
                payCallback.onFailure("请先初始化微信SDK", -1);
            }
            return;
        }

        PayReq request = new PayReq();
        // Uses the appID field, which init sets to the registered appId.
        request.appId = appID;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        
        // A failed send reaches payCallback here; otherwise the outcome comes through
        // handlePayResponse.
        if (!api.sendReq(request) && payCallback != null) {
            payCallback.onFailure("发送支付请求失败", -1);
        }
    }

    // 辅助函数: 转换分享场景
    private int getWXScene(int scene) {
        // Maps 0 to chat, 1 to timeline and 2 to favorites. Any other value, such as 5 or -1,
        // falls back to chat.
        switch (scene) {
            case 0:
                return SendMessageToWX.Req.WXSceneSession; // 会话
            case 1:
                return SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
            case 2:
                return SendMessageToWX.Req.WXSceneFavorite; // 收藏
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

    /**
     * Clears nothing: api, appID and the callback fields keep their values.
     */
    public void logout() {
    }

    // 挂起
    protected void onPause() {
    }

    // 恢复
    protected void onResume() {
    }

    /**
     * Results never arrive here; they reach callers only through handleAuthResponse and
     * handlePayResponse.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
