// Stand-in for the Huawei HMS account kit (no reachable registry serves it): no account is signed
// in on this device, so silent sign-in fails (2002) and the sign-in page's intent is offered instead.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Task<AuthAccount> silentSignIn() {
        Task<AuthAccount> task = new Task<>();
        task.setException(new ApiException(new Status(AccountAuthManager.STATUS_SIGN_IN_REQUIRED)));
        return task;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("scopes", params.getScopes());
    }

    public Task<Void> signOut() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
