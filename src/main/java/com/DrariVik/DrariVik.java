/*
 * Gives the app one shared entry point that connects HMS account sign-in, app update checks and
 * in-app payment requests to callbacks the caller supplies. The caller sets the activity first.
 * Each operation then stores its callback in a field and hands the work to the account service or
 * to HuaweiPay. Results come back through task listeners or through onActivityResult, which the
 * host activity must forward here. Each kind of operation keeps only its latest callback, so a
 * second request made before the first finishes sends the first result to the newer callback.
 * HuaweiPay reads the activity and callback fields of this instance directly.
 */
package com.DrariVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class DrariVik {

    //实现authResultCallback 接口
    public interface AuthResultCallback {
        /**
         * Receives the authorization code taken from the AuthAccount, whether silent or
         * interactive sign-in produced it.
         */
        void onSuccess(String code);

        /**
         * Receives the ApiException status code of a failed interactive sign-in; a failed silent
         * sign-in opens the sign-in page instead of reaching here.
         */
        void onFailure(int resultCode);
    }

    /**
     * Reports the IAP environment check: onSuccess when ready, otherwise an IAP status code or 1
     * for a local failure in HuaweiPay.
     */
    public interface CheckPayResultCallback {
        void onSuccess();

        void onFailure(int resultCode);
    }

    public interface PayResultCallback {
        /**
         * Receives the purchase data and its signature as read from the cashier result intent.
         */
        void onSuccess(String inAppPurchaseData, String inAppDataSignature);

        /**
         * Receives the purchase return code, an IAP status code, or -2 when HuaweiPay could not
         * launch the cashier or caught a non-IAP exception.
         */
        void onFailure(int resultCode);
    }

    public interface PurchaseResultCallback {
        /**
         * Receives one item per owned purchase, in the order the IAP result lists them; nothing is
         * delivered when that result or its data list is null.
         */
        void onSuccess(PurchaseItem[] purchaseItems);

        void onFailure(int resultCode);

    }

    /**
     * Pairs one purchase data string with the signature at the same index of the owned-purchases
     * result.
     */
    public static class PurchaseItem {
        public String purchaseData;
        public String purchaseDataSignature;
    }

    final String TAG = "DrariVik";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DrariVik _instance = null;

    /**
     * 单例
     */
    public static DrariVik getInstance() {
        if (_instance == null) {
            _instance = new DrariVik();
        }
        return _instance;
    }

    private DrariVik() {
    }

    /**
     * Built on the first sign-in together with mAuthService and reused afterwards, so calling
     * logout before any auth call does nothing.
     */
    private AccountAuthParams mAuthParam;
    private AccountAuthService mAuthService;

    /**
     * Must be set before any sign-in, update or payment call, because HuaweiPay also reads it to
     * build IAP clients and launch resolution screens.
     */
    public Activity activity_ = null;
    /**
     * Overwritten by each auth call; whichever callback is stored when the result arrives is the
     * one notified.
     */
    AuthResultCallback authResultCallback = null;
    /**
     * HuaweiPay reads these fields when results arrive, so each payment method below stores its
     * callback before it starts the request.
     */
    public CheckPayResultCallback checkPayResultCallback = null;
    public PayResultCallback payResultCallback = null;
    public PurchaseResultCallback unConfirmPurchaseResultCallback = null;
    public PurchaseResultCallback subscribeResultCallback = null;

    /**
     * The host activity must call this from its own onActivityResult. Sign-in results are parsed
     * here, the two IAP request codes are passed to HuaweiPay, and any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ResultCode.REQUEST_CODE_SIGN_IN) {
            Log.i(TAG, "onActivitResult of sigInInIntent, request code: " + ResultCode.REQUEST_CODE_SIGN_IN);
            // The resultCode argument is not checked; only the parsed task decides success or
            // failure.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                dealWithResultOfSignIn(authAccountTask.getResult());
                Log.i(TAG, "onActivitResult of sigInInIntent, request code: " + ResultCode.REQUEST_CODE_SIGN_IN);
            } else {
                Log.e(TAG, "sign in failed : " + ((ApiException) authAccountTask.getException()).getStatusCode());
                if (authResultCallback != null) {
                    authResultCallback.onFailure(((ApiException) authAccountTask.getException()).getStatusCode());
                }
            }
        } else if (requestCode == ResultCode.REQUEST_CODE_CHECK_PAY || requestCode == ResultCode.REQUEST_CODE_PAY) {
            HuaweiPay.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setActivity(Activity activity) {
        activity_ = activity;
    }

    public void checkUpdate() {
        // The update result arrives asynchronously in Callback, which holds the activity only
        // through a weak reference.
        AppUpdateClient client = JosApps.getAppUpdateClient(activity_);
        client.checkAppUpdate(activity_, new Callback(activity_));
    }

    public void auth(AuthResultCallback cb) {
        // Stored first because the result may arrive later, either from a task listener or from
        // onActivityResult.
        authResultCallback = cb;
        silentSignInByHwId();
    }

    public void logout() {
        // There is nothing to sign out of until silentSignInByHwId has created the service.
        if (mAuthService == null) {
            return;
        }

        //登出
        Task<Void> signOutTask = mAuthService.signOut();
        // The outcome is only logged; no callback is notified.
        signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "signOut Success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "signOut fail");
            }
        });
    }

    /**
     * Tries silent sign-in first and falls back to the interactive sign-in page, whose result
     * returns to onActivityResult under REQUEST_CODE_SIGN_IN.
     */
    private void silentSignInByHwId() {
        // The params request email and an authorization code; dealWithResultOfSignIn passes that
        // code to the callback.
        if (mAuthParam == null) {
            Log.i(TAG, "authParam is null, create authParam");
            //创建授权请求帮助类AccountAuthParamsHelper并设置请求参数
            mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setEmail()
                    .setAuthorizationCode()
                    .createParams();

            //初始化AuthService对象
            mAuthService = AccountAuthManager.getService(activity_, mAuthParam);
        }

        //静默登录
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                dealWithResultOfSignIn(authAccount);
            }

        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Only an ApiException opens the sign-in page; any other exception ends the flow
                // without calling the callback.
                if (exception instanceof ApiException) {
                    // 静默登录失败，拉起授权页
                    Intent signinIntent = mAuthService.getSignInIntent();

                    // 全屏显示授权页
                    signinIntent.putExtra("intent.extra.isfullscreen", true);
                    // Needs activity_ to be set, and the result comes back through
                    // onActivityResult.
                    activity_.startActivityForResult(signinIntent, ResultCode.REQUEST_CODE_SIGN_IN);
                }
            }
        });
    }

    /**
     * The silent and interactive paths both end here, so both report the same authorization code
     * field.
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        Log.i(TAG, "sign in success");
        if (authResultCallback != null) {
            authResultCallback.onSuccess(authAccount.getAuthorizationCode());
        }
    }

    /**
     * Stored first because HuaweiPay reads checkPayResultCallback when the check finishes.
     */
    public void checkIsCanPay(CheckPayResultCallback cb) {
        checkPayResultCallback = cb;
        HuaweiPay.getInstance().checkIsCanPay();
    }

    /**
     * The result arrives either from a failed task or, after the cashier screen closes, through
     * onActivityResult under REQUEST_CODE_PAY.
     */
    public void startPay(String productId, int priceType, String developerPayload, PayResultCallback cb) {
        payResultCallback = cb;
        HuaweiPay.getInstance().startPay(productId, priceType, developerPayload);
    }

    /**
     * HuaweiPay queries owned purchases with price type 0 and reports them to this callback.
     */
    public void getUnConfirmPurchaseDataList(PurchaseResultCallback cb) {
        unConfirmPurchaseResultCallback = cb;
        HuaweiPay.getInstance().getUnConfirmPurchaseDataList();
    }

    /**
     * HuaweiPay queries owned purchases with price type 2 and reports them to this callback.
     */
    public void getSubscribePurchaseDataList(PurchaseResultCallback cb) {
        subscribeResultCallback = cb;
        HuaweiPay.getInstance().getSubscribePurchase();
    }

    public void queryProductDetails(List<String> productIds, List<String> subscriptionIds) {
        HuaweiPay.getInstance().queryProductDetails(productIds, subscriptionIds);
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * Holds the context weakly, so a pending update check does not by itself keep the activity
     * reachable.
     */
    private static class Callback implements CheckUpdateCallBack {
        final String TAG = "DrariVikCallback";
        private WeakReference<Context> mContextWeakReference;

        public Callback(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        /**
         * 检查更新信息
         */
        @Override
        public void onUpdateInfo(Intent intent) {
            // 处理检测结果
            if (intent != null) {
                // 获取状态码
                int status = intent.getIntExtra("status", -99);
                // Both integer extras default to -99 when absent, so a logged -99 means the intent
                // did not carry that field.
                Log.i(TAG, "check update status is:" + status);

                // 获取错误码
                int rtnCode = intent.getIntExtra("failcause", -99);
                String message = intent.getStringExtra("failreason");
                // 强制更新是否被取消
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                Log.i(TAG, "rtnCode = " + rtnCode + "rtnMessage = " + message);

                // 获取返回的升级包信息
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The dialog appears only when the intent carries an ApkUpgradeInfo and the weakly
                // held context is still available; otherwise the result is only logged.
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo apkUpgradeInfo = (ApkUpgradeInfo) info;
                    Context context = mContextWeakReference.get();
                    if (context != null) {
                        // SDK默认弹窗
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, apkUpgradeInfo, false);
                    }
                    Log.i(TAG, "check update success and there is a new update");
                }
                Log.i(TAG, "check update isExit=" + isExit);
                // When the compulsory update was cancelled, the whole process exits, whether or
                // not upgrade info was present.
                if (isExit) {
                    System.exit(0);
                }
            }
        }

        /**
         * The remaining update callbacks are empty, so store and market errors are ignored.
         */
        @Override
        public void onUpdateStoreError(int i) {
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }
    }
}
