// Replacement for the Douyin open SDK (not served here): share calls to the Douyin app and reading its answers.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

public interface DouYinOpenApi {
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppSupportShareToContacts();

    boolean isAppSupportShareToPublish();

    boolean share(Share.Request request);

    boolean shareToContacts(ShareToContact.Request request);
}
