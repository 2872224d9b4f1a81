/*
 * Shares images, videos and web pages through the DouYin open API from one shared instance that
 * holds the host activity, a lazily created api and the callback of the share in flight. share()
 * stores the callback and routes a numeric type and scene to the friend, forward or publish
 * helpers, whose path overloads first turn a file path into a FileProvider Uri. The reply arrives
 * in ByteDanceEntryActivity, which calls handleShareResponse to fire and clear the callback.
 * setActivity must run before any share, since it configures the SDK with that activity and the
 * helpers use activity_ to create the api and grant Uri access.
 */
package com.ByteDance;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import java.io.File;
import java.util.ArrayList;

public class ByteDanceSDK {
    private static ByteDanceSDK _instance;

    public enum ShareType {
        ShareImage,
        ShareVideo,
        ShareWebPage
    };

    public interface ShareResultCallback {
        void onSuccess();
        void onFailure(String errMsg, int errCode);
    }

    /**
     * Created on first use by the share helpers and set back to null by setActivity, so the next
     * share builds one for the new activity.
     */
    DouYinOpenApi api;

    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by share, fired at most once by handleShareResponse and then cleared, and reused by
     * onRequestPermissionsResult when it replays a share.
     */
    ShareResultCallback shareCallback;

    public Activity activity_ = null;
    final String TAG = "ByteDanceSDK";

    /**
     * 权限管理
     */
    final int permission_readAndWritePermission = 31002;

    /**
     * Arguments that onRequestPermissionsResult passes back to share once permissions are granted;
     * they start as type 0, scene 0 and empty strings.
     */
    int tempType = 0;
    int tempScene = 0;
    String tempContent = "";
    String tempParam1 = "";

    private ByteDanceSDK() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static ByteDanceSDK getInstance() {
        if (_instance == null) _instance = new ByteDanceSDK();
        return _instance;
    }

    /**
     * Activity回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 30002, the code openSystemGallery uses, is
        // handled; the host activity must forward its results here.
        if (resultCode == Activity.RESULT_OK && requestCode == 30002) {
            // 选择图片
            Uri uri = data.getData();
            // 第一步，从Uri获取Path
            String path = UriUtil.convertUriToPath(activity_, uri);
            //到这一步的时候才保证，安卓机能够实现功能
            File file = new File(path);
            if (!file.exists()) {
                Log.d(TAG, "");
            }
            // Passes the picked Uri to the Uri overload, so no FileProvider Uri is built; the path
            // converted above feeds only the existence check.
            shareToForward(ShareType.ShareImage, data.getData(), "");
        }
    }

    /**
     * 权限授予后的回调函数
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permission_readAndWritePermission: {
                // If request is cancelled, the result arrays are empty.
                boolean bAllPermissionsGranted = true;

                // An empty grantResults array leaves the flag true, so that case also replays the
                // share.
                for (int nIdx = 0; nIdx < grantResults.length; ++nIdx) {
                    if (PackageManager.PERMISSION_GRANTED != grantResults[nIdx]) {
                        bAllPermissionsGranted = false;
                        break;
                    }
                }
                // 接收用户完成权限申请后选择，根据用户授权处理，继续恢复分享逻辑
                if (bAllPermissionsGranted) {
                    // Replays share with the saved temp arguments and the callback still held,
                    // picking up where the permission request left off.
                    share(tempType, tempScene, shareCallback, tempContent, tempParam1);
                } else {
                    // Permission Denied
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    public void setActivity(Activity activity) {
        activity_ = activity;
        // Rebuilds the SDK config on every call, binding it to the newly set activity. The api is
        // dropped so that the next share creates it for this activity.
        api = null;
        // initSDK runs after activity_ is set because the config takes activity_ as its context.
        initSDK();
    }

    /**
     * 权限检查
     * @return
     */
    private boolean checkPermissions() {
        boolean result = true;
        // Checks every permission without stopping at the first denial; the result is true only if
        // all are granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity_, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * sdk 初始化
     */
    void initSDK() {
        // The host info and ticket services are the local implementations in this package, and the
        // tracker is told to start automatically.
        DouYinOpenSDKConfig sdkConfig = new DouYinOpenSDKConfig.Builder()
                .context(activity_)
                .clientKey("YOUR_CLIENT_KEY")
                .networkService(new OpenNetworkOkHttpServiceImpl())
                .imageService(new PicassoOpenImageServiceImpl())
                .hostInfoService(new OpenHostInfoServiceImpl())
                .hostTicketService(new OpenHostTicketServiceImpl())
                .autoStartTracker(true)
                .build();
        // Registers the config with the factory that the share helpers and ByteDanceEntryActivity
        // use to create their api objects.
        DouYinOpenApiFactory.initConfig(sdkConfig);
        OpenTrackerManager.start();
    }

    /**
     * 打开相册 选择图片
     */
    public void openSystemGallery() {
        // The dialog is built inside runOnUiThread so this method can be called from any thread.
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
                builder.setMessage("请选择图片").setPositiveButton("图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        // The pick result comes back to the host activity under request code 30002
                        // and must be forwarded to onActivityResult.
                        activity_.startActivityForResult(photoPickerIntent, 30002);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    private Uri getUriFromFile(String filePath) {
        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        File file = new File(path);
        // Returns null for a missing file; every caller logs and returns without sending a
        // request.
        if (!file.exists()) {
            return null;
        } else {
            // The authority is the package name plus ".fileprovider", so it must match a
            // FileProvider declared for the app whose paths cover the file.
            return FileProvider.getUriForFile(activity_,
                    activity_.getPackageName() + ".fileprovider",
                    file);
        }
    }

    /**
     * 分享回调
     * @param errCode
     * @param errMsg
     */
    public void handleShareResponse(int errCode, String errMsg) {
        if (shareCallback != null) {
            // The message, not the code, picks the branch: (0, "") reaches onSuccess, while (-1,
            // "Intent出错") reaches onFailure with both values.
            if (errMsg.isEmpty()) shareCallback.onSuccess();
            else shareCallback.onFailure(errMsg, errCode);
        }
        // Cleared even when no callback was set, so a second response for the same share finds
        // nothing to call.
        shareCallback = null;
    }

    /**
     * 创建分享任务
     * @param type
     * @param scene
     * @param callback
     * @param content
     * @param param1
     */
    public void share(int type, int scene, ShareResultCallback callback, String content, String param1) {
        // The callback is stored before routing, even for combinations that send nothing, such as
        // type 1 with scene 0, scene 1, or type 2 with any scene but 0.
        shareCallback = callback;
        if (type == 0) {        // 图片
            if (scene == 0) {       // 好友 参数: 分享内容
                shareImgToFriend(content);
            } else if (scene == 2) { // 转发 参数: 分享内容, mState
                shareToForward(ShareType.ShareImage, content, param1);
            } else if (scene == 3) { // 发布 参数: 分享内容, mState(视频描述)
                shareToPublish(ShareType.ShareImage, content, param1);
            }
        } else if (type == 1) { // 视频
            if (scene == 0) {       // 无好友 跳过

            } else if (scene == 2) { // 转发 参数: 视频地址
                shareToForward(ShareType.ShareVideo, content, param1);
            } else if (scene == 3) {
                shareToPublish(ShareType.ShareVideo, content, param1);
            }
        } else if (type == 2) { // 网页
            if (scene == 0) {       // 好友 参数: url，标题
                shareWebPageToFriend(content, param1);
            }
        }
    }

    /**
     * 分享图片给好友
     * @param path 路径
     */
    public void shareImgToFriend(String path) {
        // The path overload resolves a FileProvider Uri and defers to the Uri overload, which
        // stops if the file is missing.
        shareImgToFriend(getUriFromFile(path));
    }

    /**
     * 分享图片
     * @param uri 图片Uri
     */
    public void shareImgToFriend(Uri uri) {
        if (uri == null) {
            Log.e(TAG, "文件不存在");
            return;
        }
        if (api == null) api = DouYinOpenApiFactory.create(activity_);
        // Read access is granted on the content Uri to three fixed package names so the receiving
        // app can open the file.
        activity_.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ShareToContact.Request request = new ShareToContact.Request();
        ArrayList<String> list = new ArrayList<>();
        list.add(uri.toString());
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = list;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        request.callerLocalEntry = "com.ByteDance.ByteDanceEntryActivity";
        // The request is sent only when the installed app supports sharing to contacts; otherwise
        // nothing is sent and the callback stays pending.
        if (api.isAppSupportShareToContacts()) api.shareToContacts(request);
    }

    /**
     * 分享网页给好友
     * @param webPageUrl
     * @param title
     */
    public void shareWebPageToFriend(String webPageUrl, String title) {
        // A web page needs no file, so there is no Uri check or grant before the request.
        if (api == null) api = DouYinOpenApiFactory.create(activity_);

        ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
        contactHtmlObject.setHtml(webPageUrl);
        contactHtmlObject.setTitle(title);
        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlObject = contactHtmlObject;
        request.callerLocalEntry = "com.ByteDance.ByteDanceEntryActivity";
        if (api.isAppSupportShareToContacts()) api.shareToContacts(request);
    }

    /**
     * 转发图片/视频
     * @param type
     * @param path
     * @param mState
     */
    public void shareToForward(ShareType type, String path, String mState) {
        shareToForward(type, getUriFromFile(path), mState);
    }

    /**
     * 转发图片/视频
     * @param type
     * @param uri
     * @param mState
     */
    public void shareToForward(ShareType type, Uri uri, String mState) {
        if (uri == null) {
            Log.e(TAG, "文件不存在");
            return;
        }
        // Web pages are not forwarded; this returns without sending a request.
        if (type == ShareType.ShareWebPage) {
            return;
        }

        if (api == null) api = DouYinOpenApiFactory.create(activity_);
        activity_.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 代码为分享视频、图片
        Share.Request request = new Share.Request();
        request.callerLocalEntry = "com.ByteDance.ByteDanceEntryActivity";
        request.shareToType = 1;
        // An empty mState leaves the request's own value untouched.
        if (!mState.isEmpty()) request.mState = mState;

        MediaContent content = new MediaContent();
        ArrayList<String> list = new ArrayList<>();
        list.add(uri.toString());

        // ShareWebPage returned earlier, so one of these two branches always fills mMediaObject.
        if (type == ShareType.ShareImage) {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = list;
            content.mMediaObject = imageObject;
        } else if (type == ShareType.ShareVideo) {
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = list;
            content.mMediaObject = videoObject;
        }

        request.mMediaContent = content;
        api.share(request);
    }

    /**
     * 创作者发布图片/视频
     * @param type
     * @param path
     * @param mState 图片/视频的描述
     */
    public void shareToPublish(ShareType type, String path, String mState) {
        shareToPublish(type, getUriFromFile(path), mState);
    }

    /**
     * 创作者发布图片/视频
     * @param type
     * @param uri
     * @param mState 图片/视频的描述
     */
    public void shareToPublish(ShareType type, Uri uri, String mState) {
        if (uri == null) {
            Log.e(TAG, "文件不存在");
            return;
        }
        if (type == ShareType.ShareWebPage) {
            return;
        }

        if (api == null) api = DouYinOpenApiFactory.create(activity_);
        Share.Request request = new Share.Request();
        request.callerLocalEntry = "com.ByteDance.ByteDanceEntryActivity";
        // The mState text is set only when non-empty, as in shareToForward.
        if (!mState.isEmpty()) request.mState = mState;
        activity_.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity_.grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        MediaContent content = new MediaContent();
        ArrayList<String> list = new ArrayList<>();
        list.add(uri.toString());

        if (type == ShareType.ShareImage) {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = list;
            content.mMediaObject = imageObject;
        } else if (type == ShareType.ShareVideo) {
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = list;
            content.mMediaObject = videoObject;
        }

        request.mMediaContent = content;

        // The publish flag is set only if the app supports it, but the request is sent either way.
        if (api.isAppSupportShareToPublish()) request.shareToPublish = true;
        api.share(request);
    }
}
