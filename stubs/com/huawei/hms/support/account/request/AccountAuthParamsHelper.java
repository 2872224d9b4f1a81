// Stand-in for the Huawei HMS account kit (no reachable registry serves it): adds scopes to base params.
package com.huawei.hms.support.account.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountAuthParamsHelper {
    private final List<String> scopes;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        scopes = new ArrayList<>(Arrays.asList(base.getScopes()));
    }

    private AccountAuthParamsHelper add(String scope) {
        if (!scopes.contains(scope)) {
            scopes.add(scope);
        }
        return this;
    }

    public AccountAuthParamsHelper setEmail() {
        return add("email");
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return add("authorization_code");
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes.toArray(new String[0]));
    }
}
