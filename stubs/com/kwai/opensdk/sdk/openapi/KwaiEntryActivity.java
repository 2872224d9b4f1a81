// Replacement for the Kwai open SDK: the exported activity Kuaishou answers to; it reads the answer
// into a BaseResp, hands it to the KwaiOpenAPI listeners and finishes.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public class KwaiEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("kwai_error_code")) {
            BaseResp resp = new BaseResp();
            resp.errorCode = intent.getIntExtra("kwai_error_code", -1);
            resp.errorMsg = intent.getStringExtra("kwai_error_msg");
            resp.command = intent.getStringExtra("kwai_command");
            resp.transaction = intent.getStringExtra("kwai_transaction");
            KwaiOpenAPI.dispatch(resp);
        }
        finish();
    }
}
