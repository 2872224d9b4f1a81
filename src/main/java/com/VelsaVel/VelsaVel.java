/*
 * Connects a host Activity to the Kwai open SDK for sharing images, videos and web pages, and
 * offers a system gallery picker. A single lazily created instance holds the Activity given to
 * setActivity, the SDK API object and the latest result callback. setActivity must run before any
 * method that uses activity_. share maps integer codes to the edit, publish or web-page methods,
 * each of which calls initSDK on first use, builds a request and sends it. The listener set up in
 * initSDK later reports the outcome to whichever callback share stored most recently.
 */
package com.VelsaVel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class VelsaVel {

    /**
     * Used as the context for dialogs, SDK calls, FileProvider and requests; it stays null until
     * setActivity is called.
     */
    public Activity activity_ = null;

    private static VelsaVel _instance = null;
    private IKwaiOpenAPI mKwaiOpenAPI;

    final String TAG = "VelsaVel";

    private VelsaVel(){ }

    public static VelsaVel getInstance(){

        // The instance is created on the first call and reused by every later call.
        if( _instance == null )
            _instance = new VelsaVel();
        return _instance;
    }

    protected void onResume()
    {

    }

    protected void onPause(){}



    /**
     * The host Activity must forward its own results here; only RESULT_OK with request code 30003,
     * from openSystemGallery, is handled.
     */
    public void onActivityResult(int requestCode , int resultCode , Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 30003:
                    Uri selectedImage = data.getData();

                    // For a content Uri from the picker, UriUtil resolves the path through media
                    // store queries.
                    String imagePath = UriUtil.convertUriToPath(activity_, selectedImage);

                    File f = new File(imagePath);
                    if(!f.exists())
                    {
                        Log.d(TAG,"");
                    }

                    data.getData();

                    break;
            }
        }

    }

    public void setActivity(Activity activity_){
        this.activity_ = activity_;
    }

    public void openSystemGallery(){

        // The dialog is built inside runOnUiThread, so this method may be called from a non-UI
        // thread.
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
                builder.setMessage("请选择图片").setPositiveButton(
                        "图片",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");
                                photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                // Request code 30003 must match the case in onActivityResult, or
                                // the pick result is ignored.
                                activity_.startActivityForResult(photoPickerIntent, 30003);
                            }
                        }
                );
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });

    }

    private Uri getUriFromFile(String path)
    {
        String temp = Uri.parse( path ).getPath();

        File f = new File(temp);
        if(f.exists() == false)
            return null;

        // The authority is the package name plus ".fileprovider"; it must match a FileProvider
        // declared by the app, or getUriForFile throws.
        return FileProvider.getUriForFile(activity_, activity_.getPackageName()+".fileprovider", f);
    }

    // -- 初始化快手SDK
    //region
    public void initSDK(){

        // Each call builds a new API object bound to activity_ and registers a new listener on it.
        mKwaiOpenAPI = new KwaiOpenAPI(activity_);

        OpenSdkConfig config = new OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(true)//如果未安装目标App, 是否需要跳转到应用市场下载
                .setGoToMargetAppVersionNotSupport(true)//如果版本不支持, 是否需要跳转到应用市场更新
                .setSetNewTaskFlag(true)//设置是否在Intent中添加FLAG_ACTIVITY_NEW_TASK
                .setSetClearTaskFlag(true)//设置是否在Intent中添加FLAG_ACTIVITY_CLEAR_TASK
                .setShowDefaultLoading(false)
                .build();
        mKwaiOpenAPI.setOpenSdkConfig(config);
        mKwaiOpenAPI.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {
            @Override
            public void onRespResult(BaseResp resp) {
                Log.i(TAG, "resp=" + resp);

                // An errorCode of 1 counts as success; any other code passes the SDK's message and
                // code to onFailure.
                if( resp.errorCode == 1){
                    // The callback is read when the response arrives, so it goes to the callback
                    // from the latest share call.
                    if(shareCallback!=null){
                        shareCallback.onSuccess();
                    }
                }else{
                    if(shareCallback!=null){
                        shareCallback.onFailure(resp.errorMsg, resp.errorCode);
                    }
                }

            }
        });
    }
    //endregion

    // -- 获取APP的图标
    public Bitmap getAppIconBitmap(Context context) {

        try {
            PackageManager pm = context.getPackageManager();

            Drawable btnDrawable = pm.getApplicationIcon(pm.getApplicationInfo(context.getPackageName(),0));
            Bitmap bitmapOrg = null;

            // A BitmapDrawable's bitmap is used directly; any other drawable is rendered at its
            // intrinsic size into a new ARGB_8888 bitmap.
            if ( btnDrawable instanceof BitmapDrawable)            {
                bitmapOrg = ((BitmapDrawable)btnDrawable).getBitmap();
            }else
            {
                //drawable to bitmap
                bitmapOrg = Bitmap.createBitmap(btnDrawable.getIntrinsicWidth(),
                        btnDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapOrg);
                btnDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                btnDrawable.draw(canvas);

            }

            return bitmapOrg;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so callers get null for any failure.
        return null;
    }

    // -- 获取APP的名字
    public String getAppName(Context context){
        PackageManager pm = null;

        try
        {
            pm = context.getPackageManager();

            // The label comes from this package's ApplicationInfo; a failed package lookup leads
            // to null.
            return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(),0)).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // -- 分享

    //image video page ...
    public enum ShareType
    {
        ShareImage,
        ShareVideo,
        ShareWebPage
    }

    public interface ShareResultCallback{
        public void onSuccess();
        public void onFailure(String msg, int code);
    }

    ShareResultCallback shareCallback;

    /**
     * Type 0 is image and type 1 is video, where action 2 opens the edit flow and action 3
     * publishes directly. Type 2 is a web page and is handled only with action 0. For example,
     * share(1, 3, cb, "/sdcard/v.mp4", …) calls shareToPublish(ShareVideo, path). val2 and val3
     * are used only as the web page title and description. Any other combination sends nothing,
     * but cb is still stored.
     */
    public void share( int type, int action, ShareResultCallback cb, String val1, String val2, String val3)
    {
        shareCallback = cb;

        if(type==0){
            //图片: 2 编辑, 3 直接发布
            if(action==2){
                shareToEdit(ShareType.ShareImage, val1);
            }else if(action==3){
                shareToPublish(ShareType.ShareImage, val1);
            }
        }else if(type==1){
            //视频: 2 编辑, 3 直接发布
            if(action==2){
                shareToEdit(ShareType.ShareVideo, val1);
            }else if(action==3){
                shareToPublish(ShareType.ShareVideo, val1);
            }
        }else if(type==2 && action==0){
            //网页分享给好友
            shareWebPageToFriend(val1, val2, val3);
        }

    }


    // - share to webpage to friend
    //region
    public void shareWebPageToFriend(String url, String title, String desc) {

        // The SDK is set up on first use, so share can be called without a separate initSDK call.
        if(mKwaiOpenAPI==null){
            initSDK();
        }

        ShareMessage.Req req = new ShareMessage.Req();
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "sharemessage";
        req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});
        req.message = new KwaiMediaMessage();
        req.message.mediaObject = new KwaiWebpageObject();
        ((KwaiWebpageObject) req.message.mediaObject).webpageUrl = url;
        // An empty title is replaced by the app name; title must not be null here.
        if( title.isEmpty()){
            title = getAppName(activity_);
        }
        req.message.title = title;
        req.message.description = desc;
        Bitmap bitmap = getAppIconBitmap(activity_);
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The app icon becomes the thumbnail. PNG is lossless, so the quality value of 100 has
            // no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            req.message.thumbData = output.toByteArray();
        }

        mKwaiOpenAPI.sendReq(req, activity_);
    }
    //endregion

    // - 直接交到快手分享
    public void shareToPublish(ShareType type, String mediaPath) {
        // A null or empty path only logs and returns, so no request is sent and the stored
        // callback is never invoked.
        if (mediaPath == null || mediaPath.isEmpty()) {

            Log.e(TAG, "文件不存在");
            return;
        }

        // Web pages are not published here; they go through shareWebPageToFriend instead.
        if(type==ShareType.ShareWebPage)
            return;

        if(mKwaiOpenAPI==null){
            initSDK();
        }

        // Any type that reaches this point and is not an image is a video.
        if(type == ShareType.ShareImage){
            SinglePicturePublish.Req req = new SinglePicturePublish.Req();
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SinglePicturePublish";
            req.setPlatformArray(new String[] { "kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> files = new ArrayList<>();
            files.add(mediaPath);
            // The request carries exactly one asset: the given path.
            req.mediaInfo.mMultiMediaAssets = files;
            mKwaiOpenAPI.sendReq(req, activity_);

        }else{

            SingleVideoPublish.Req req = new SingleVideoPublish.Req();
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SingleVideoPublish";
            req.setPlatformArray(new String[] { "kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> files = new ArrayList<>();
            files.add(mediaPath);
            req.mediaInfo.mMultiMediaAssets = files;
            mKwaiOpenAPI.sendReq(req, activity_);
        }
    }

    // - 交到快手编辑后再分享
    public void shareToEdit(ShareType type, String mediaPath) {

        // The guards match shareToPublish: a missing path or the web page type returns without
        // sending anything.
        if (mediaPath == null || mediaPath.isEmpty()) {

            Log.e(TAG, "文件不存在");
            return;
        }

        if(type==ShareType.ShareWebPage)
            return;

        if(mKwaiOpenAPI==null){
            initSDK();
        }

        if(type == ShareType.ShareImage){

            // The request is built in the same way as in shareToPublish, but uses the Edit request
            // classes and their transaction names.
            SinglePictureEdit.Req req = new SinglePictureEdit.Req();
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SinglePictureEdit";
            req.setPlatformArray(new String[] { "kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> files = new ArrayList<>();
            files.add(mediaPath);
            req.mediaInfo.mMultiMediaAssets = files;
            mKwaiOpenAPI.sendReq(req, activity_);

        }else{

            SingleVideoEdit.Req req = new SingleVideoEdit.Req();
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SingleVideoEdit";
            req.setPlatformArray(new String[] { "kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> files = new ArrayList<>();
            files.add(mediaPath);
            req.mediaInfo.mMultiMediaAssets = files;
            mKwaiOpenAPI.sendReq(req, activity_);

        }

    }


}
