// Replacement for the Douyin open SDK (not served here): creates the DouYinOpenApi that sends share
// intents to the Douyin app (com.ss.android.ugc.aweme) and reads its answer intents.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenSDKConfig config;

    public static void initConfig(DouYinOpenSDKConfig sdkConfig) {
        // The config is stored but Api never reads it, while the real factory uses the client key
        // from this config to build its requests.
        config = sdkConfig;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new Api(activity);
    }

    private static final class Api implements DouYinOpenApi {
        static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
        static final String ACTION_SHARE = "com.bytedance.sdk.open.douyin.action.SHARE";
        static final String ACTION_SHARE_TO_CONTACT = "com.bytedance.sdk.open.douyin.action.SHARE_TO_CONTACT";
        static final String KEY_TYPE = "douyin.type";
        static final String TYPE_REQUEST = "request";
        static final String TYPE_RESPONSE = "response";
        static final String KEY_ERROR_CODE = "douyin.error_code";
        static final String KEY_ERROR_MSG = "douyin.error_msg";
        static final String KEY_CALLER_PACKAGE = "douyin.caller_package";
        static final String KEY_CALLER_LOCAL_ENTRY = "douyin.caller_local_entry";
        static final String KEY_IMAGE_PATHS = "douyin.image_paths";
        static final String KEY_VIDEO_PATHS = "douyin.video_paths";
        static final String KEY_STATE = "douyin.state";
        static final String KEY_SHARE_TO_TYPE = "douyin.share_to_type";
        static final String KEY_SHARE_TO_PUBLISH = "douyin.share_to_publish";
        static final String KEY_HTML_URL = "douyin.html_url";
        static final String KEY_HTML_TITLE = "douyin.html_title";

        private final Activity activity;

        Api(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            if (handler == null) {
                return false;
            }
            Bundle extras = intent == null ? null : intent.getExtras();
            String type = extras == null ? null : extras.getString(KEY_TYPE);
            if (TYPE_RESPONSE.equals(type) && extras.get(KEY_ERROR_CODE) instanceof Integer) {
                BaseResp resp = new BaseResp();
                resp.errorCode = extras.getInt(KEY_ERROR_CODE);
                resp.errorMsg = extras.getString(KEY_ERROR_MSG);
                handler.onResp(resp);
                return true;
            }
            if (TYPE_REQUEST.equals(type)) {
                BaseReq req = new BaseReq();
                req.callerLocalEntry = extras.getString(KEY_CALLER_LOCAL_ENTRY);
                handler.onReq(req);
                return true;
            }
            handler.onErrorIntent(intent);
            return false;
        }

        @Override
        public boolean isAppSupportShareToContacts() {
            // This checks only that the Douyin package is installed, while the real SDK also
            // checks that the installed Douyin version supports the feature.
            return isDouyinInstalled();
        }

        @Override
        public boolean isAppSupportShareToPublish() {
            return isDouyinInstalled();
        }

        private boolean isDouyinInstalled() {
            try {
                activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean share(Share.Request request) {
            if (request == null) {
                return false;
            }
            Intent intent = newRequestIntent(ACTION_SHARE, request, request.mMediaContent);
            intent.putExtra(KEY_STATE, request.mState);
            intent.putExtra(KEY_SHARE_TO_TYPE, request.shareToType);
            intent.putExtra(KEY_SHARE_TO_PUBLISH, request.shareToPublish);
            return send(intent);
        }

        @Override
        public boolean shareToContacts(ShareToContact.Request request) {
            if (request == null) {
                return false;
            }
            Intent intent = newRequestIntent(ACTION_SHARE_TO_CONTACT, request, request.mMediaContent);
            if (request.htmlObject != null) {
                intent.putExtra(KEY_HTML_URL, request.htmlObject.getHtml());
                intent.putExtra(KEY_HTML_TITLE, request.htmlObject.getTitle());
            }
            return send(intent);
        }

        private Intent newRequestIntent(String action, BaseReq request, MediaContent content) {
            Intent intent = new Intent(action);
            intent.setPackage(DOUYIN_PACKAGE);
            intent.putExtra(KEY_TYPE, TYPE_REQUEST);
            intent.putExtra(KEY_CALLER_PACKAGE, activity.getPackageName());
            if (request.callerLocalEntry != null) {
                intent.putExtra(KEY_CALLER_LOCAL_ENTRY, request.callerLocalEntry);
            }
            Object media = content == null ? null : content.mMediaObject;
            if (media instanceof ImageObject) {
                intent.putStringArrayListExtra(KEY_IMAGE_PATHS, ((ImageObject) media).mImagePaths);
            } else if (media instanceof VideoObject) {
                intent.putStringArrayListExtra(KEY_VIDEO_PATHS, ((VideoObject) media).mVideoPaths);
            }
            return intent;
        }

        private boolean send(Intent intent) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
