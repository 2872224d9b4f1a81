// Stand-in for the Huawei HMS account kit (no reachable registry serves it): gives the auth service
// and reads the sign-in page's answer (authorization code, or status code; neither or no intent = cancelled).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    public static final String EXTRA_AUTHORIZATION_CODE = "authorizationCode";
    public static final String EXTRA_STATUS_CODE = "statusCode";
    public static final int STATUS_SIGN_IN_REQUIRED = 2002;
    public static final int STATUS_CANCELLED = 2012;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        Task<AuthAccount> task = new Task<>();
        String code = data == null ? null : data.getStringExtra(EXTRA_AUTHORIZATION_CODE);
        if (code != null) {
            task.setResult(new AuthAccount(code));
        } else {
            int status = data == null ? STATUS_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, STATUS_CANCELLED);
            task.setException(new ApiException(new Status(status)));
        }
        return task;
    }
}
