// Stand-in for the Huawei HMS account kit (no reachable registry serves it): the requested scopes.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new AccountAuthParams(new String[] {"openid", "profile"});

    private final String[] scopes;

    AccountAuthParams(String[] scopes) {
        this.scopes = scopes;
    }

    public String[] getScopes() {
        return scopes.clone();
    }
}
