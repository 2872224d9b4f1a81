// Stand-in for the Huawei HMS IAP kit (no reachable registry serves it): ready but unpaid; owned
// purchases are only those a test added; the cashier answers cancelled (60000) unless given a paidResult.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_DATA_SIGNATURE = "inAppDataSignature";
    public static final int RETURN_CODE_CANCELLED = 60000;

    private static final List<Object[]> owned = new ArrayList<>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * This is a test hook with no HMS counterpart. The purchases added here, shared by every
     * client, are all that obtainOwnedPurchases returns.
     */
    public static synchronized void addOwnedPurchase(int priceType, String data, String signature) {
        owned.add(new Object[] {priceType, data, signature});
    }

    public static Intent paidResult(String data, String signature) {
        return new Intent().putExtra(IapClientHelper.EXTRA_RETURN_CODE, 0)
                .putExtra(EXTRA_PURCHASE_DATA, data).putExtra(EXTRA_DATA_SIGNATURE, signature);
    }

    private static <T> Task<T> done(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    /**
     * This always succeeds and reports the SIM operator as the carrier id, while the real check
     * fails, for example, when no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return done(new IsEnvReadyResult(tm == null ? null : tm.getSimOperator()));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            for (Object[] p : owned) {
                if ((int) p[0] == req.getPriceType()) {
                    data.add((String) p[1]);
                    signatures.add((String) p[2]);
                }
            }
        }
        return done(new OwnedPurchasesResult(data, signatures));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(ACTION_CASHIER).putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType()).putExtra("developerPayload", req.getDeveloperPayload());
        return done(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(IapClientHelper.EXTRA_RETURN_CODE, RETURN_CODE_CANCELLED),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_DATA_SIGNATURE));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String id : req.getProductIds()) {
                list.add(new ProductInfo(id, req.getPriceType()));
            }
        }
        return done(new ProductInfoResult(list));
    }
}
