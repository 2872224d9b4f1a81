/*
 * Receives WeChat's answers. On each launch or new intent, the intent goes through the WeChat
 * API's handleIntent with this activity as the event handler, and the activity then finishes. Auth
 * answers go to WeChatSDK as code, state and error code. Share answers settle whatever
 * shareCallback WeChatSDK holds at that moment, as a success only on ERR_OK and as a failure with
 * errStr and errCode otherwise.
 */
package com.elroro.elroro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.IxriLin.WeChatSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app by opening this activity. Auth answers go to WeChatSDK.handleAuthResponse,
 * share answers settle the pending shareCallback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when this instance is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The API is built with the app id from the WeChatSDK singleton and hands answers to
        // onResp here; finish follows so the activity shows nothing of its own.
        WXAPIFactory.createWXAPI(this, WeChatSDK.getInstance().appID, false).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            WeChatSDK.getInstance().handleAuthResponse(auth.code, auth.state, auth.errCode);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WeChatSDK.ShareResultCallback callback = WeChatSDK.getInstance().shareCallback;
            // With no pending share callback, the answer is dropped.
            if (callback == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onSuccess();
            } else {
                callback.onFailure(resp.errStr, resp.errCode);
            }
        }
    }
}
