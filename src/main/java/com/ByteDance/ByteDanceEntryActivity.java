/*
 * Receives the reply the share SDK sends back after a share started by ByteDanceSDK, and hands the
 * result to that shared instance. onCreate builds an api object and lets handleIntent dispatch the
 * intent to onReq, onResp or onErrorIntent, and each of these finishes the activity.
 */
package com.ByteDance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class ByteDanceEntryActivity extends AppCompatActivity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;

    final String TAG = "ByteDanceEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // handleIntent calls back into this activity, so the handlers below run only after the api
        // is created here.
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG,"成功");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A zero errorCode is reported with an empty message, which handleShareResponse treats as
        // success even if resp.errorMsg has text.
        if (resp.errorCode == 0) {
            ByteDanceSDK.getInstance().handleShareResponse(0,"");
        } else {
            ByteDanceSDK.getInstance().handleShareResponse(resp.errorCode, resp.errorMsg);
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An unreadable intent is reported as code -1 with a non-empty message, so the waiting
        // callback gets onFailure.
        ByteDanceSDK.getInstance().handleShareResponse(-1,"Intent出错");
        finish();
    }
}
