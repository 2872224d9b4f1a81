/*
 * Runs the IAP operations for DrariVik: the environment check, purchase, owned-purchase queries
 * and product lookups, each on an IapClient built from DrariVik's stored activity. Each result
 * goes to whichever callback field the DrariVik singleton holds when it arrives; a null field
 * drops the outcome. Steps that need a screen are started with startResolutionForResult under a
 * ResultCode request code and finish later in onActivityResult, which DrariVik forwards here.
 * Local failures use fixed codes: 1 for the environment check, -2 for purchase and query paths.
 */
package com.DrariVik;

import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

/**
 * Wraps the IAP client calls. Every outcome goes to a callback field stored on DrariVik, so the
 * matching DrariVik method must store its callback before calling here.
 */
public class HuaweiPay {

    final String TAG = "HuaweiPay";

    /**
     * Created by the first getInstance call and then shared by every DrariVik method.
     */
    private static HuaweiPay _instance = null;

    /**
     * 单例
     */
    public static HuaweiPay getInstance() {
        if (_instance == null) {
            _instance = new HuaweiPay();
        }
        return _instance;
    }

    private HuaweiPay() {
    }

    /**
     * activity onActivityResult 结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //检测IAP环境
        if (requestCode == ResultCode.REQUEST_CODE_CHECK_PAY) {
            // A null intent from the environment-check screen is dropped without notifying the
            // callback.
            if (data != null) {
                // A response code of 0 counts as success; any nonzero code goes to onFailure
                // unchanged.
                int iapBackPayStatus = IapClientHelper.parseRespCodeFromIntent(data);
                if (iapBackPayStatus == 0) {
                    if (DrariVik.getInstance().checkPayResultCallback != null) {
                        DrariVik.getInstance().checkPayResultCallback.onSuccess();
                    }
                } else {
                    if (DrariVik.getInstance().checkPayResultCallback != null) {
                        DrariVik.getInstance().checkPayResultCallback.onFailure(iapBackPayStatus);
                    }
                }
            }
            //启动支付
        } else if (requestCode == ResultCode.REQUEST_CODE_PAY) {
            // A null intent here is logged and the pay callback is not called.
            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }

            // Parses the cashier result with a new client, which still needs DrariVik's activity
            // to be set.
            IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);
            PurchaseResultInfo purchaseResultInfo = client.parsePurchaseResultInfoFromIntent(data);
            // Only return code 0 yields purchase data. The listed codes and the default branch
            // both report the raw return code, so a return code of 60051 reaches onFailure(60051).
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                case -1:
                case 60051:
                case 1:
                    // 支付失败
                    if (DrariVik.getInstance().payResultCallback != null) {
                        DrariVik.getInstance().payResultCallback.onFailure(purchaseResultInfo.getReturnCode());
                    }
                    break;
                case 0:
                    // 支付成功
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    if (DrariVik.getInstance().payResultCallback != null) {
                        DrariVik.getInstance().payResultCallback.onSuccess(inAppPurchaseData, inAppDataSignature);
                    }
                    break;
                default:
                    if (DrariVik.getInstance().payResultCallback != null) {
                        DrariVik.getInstance().payResultCallback.onFailure(purchaseResultInfo.getReturnCode());
                    }
                    break;
            }
        }
    }

    /**
     * {@see isEnvReady}
     */
    public void checkIsCanPay() {
        // Asks the IAP service whether purchases can be made. Success notifies the callback at
        // once, while failures are sorted by exception type and status code.
        IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);

        Task<IsEnvReadyResult> task = client.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                result.getCarrierId();
                if (DrariVik.getInstance().checkPayResultCallback != null) {
                    DrariVik.getInstance().checkPayResultCallback.onSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an IapApiException carries a status to inspect; any other exception becomes
                // onFailure(1).
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // For status 60050 the outcome is left to the resolution screen, whose result
                    // returns to onActivityResult under REQUEST_CODE_CHECK_PAY.
                    if (status.getStatusCode() == 60050) {
                        // 用户未登录，引导用户登录
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(DrariVik.getInstance().activity_, ResultCode.REQUEST_CODE_CHECK_PAY);
                            } catch (IntentSender.SendIntentException exp2) {
                                // Failing to launch the resolution is reported as 1, the same code
                                // used for non-IAP exceptions.
                                if (DrariVik.getInstance().checkPayResultCallback != null) {
                                    DrariVik.getInstance().checkPayResultCallback.onFailure(1);
                                }
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // 用户所在的服务国的当前无法使用IAP服务
                        if (DrariVik.getInstance().checkPayResultCallback != null) {
                            // This status code is passed to the caller unchanged.
                            DrariVik.getInstance().checkPayResultCallback.onFailure(60054);
                        }
                    }
                } else {
                    if (DrariVik.getInstance().checkPayResultCallback != null) {
                        DrariVik.getInstance().checkPayResultCallback.onFailure(1);
                    }
                }
            }
        });
    }

    /**
     * @param productId        商品唯一标识
     * @param priceType        商品类型，0：消耗型商品; 1：非消耗型商品; 2:订阅型商品
     * @param developerPayload 应用在调用支付接口时传递的附加信息（developerPayload）
     */
    public void startPay(String productId, int priceType, String developerPayload) {
        // The request carries the caller's product ID, price type and payload as given; priceType
        // is not checked here.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload(developerPayload);

        IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);

        // createPurchaseIntent only prepares the cashier. The purchase outcome arrives later in
        // onActivityResult under REQUEST_CODE_PAY.
        Task<PurchaseIntentResult> task = client.createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 获取用于跳转华为IAP收银台的intent,并完成后续的拉起操作
                Status status = result.getStatus();
                // The cashier is launched through the status resolution; if the intent cannot be
                // sent, the callback gets -2.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(DrariVik.getInstance().activity_, ResultCode.REQUEST_CODE_PAY);
                    } catch (IntentSender.SendIntentException exp) {
                        if (DrariVik.getInstance().payResultCallback != null) {
                            DrariVik.getInstance().payResultCallback.onFailure(-2);
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 支付失败，处理错误
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    // An IAP failure reports its own status code; any other exception reports -2.
                    int returnCode = apiException.getStatusCode();
                    if (DrariVik.getInstance().payResultCallback != null) {
                        DrariVik.getInstance().payResultCallback.onFailure(returnCode);
                    }
                } else {
                    if (DrariVik.getInstance().payResultCallback != null) {
                        DrariVik.getInstance().payResultCallback.onFailure(-2);
                    }
                }
            }
        });
    }

    /**
     * 查询已购买的消耗型商品
     */
    public void getUnConfirmPurchaseDataList() {
        // Owned-purchase queries return parallel lists of purchase data and signatures, which are
        // joined below into PurchaseItem entries.
        OwnedPurchasesReq req = new OwnedPurchasesReq();

        //0：消耗型商品; 1：非消耗型商品; 2:订阅型商品
        req.setPriceType(0);

        IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);

        Task<OwnedPurchasesResult> task = client.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result or data list returns without calling the callback, while an empty
                // list gives onSuccess with an empty array.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                // The array is sized from the data list, and for each index i the signature at i
                // is read too, so the signature list must be at least as long. For example, two
                // data strings give items 0 and 1, paired with signatures 0 and 1.
                DrariVik.PurchaseItem[] purchaseItems = new DrariVik.PurchaseItem[result.getInAppPurchaseDataList().size()];
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String inAppSignature = result.getInAppSignature().get(i);
                    DrariVik.PurchaseItem item = new DrariVik.PurchaseItem();
                    item.purchaseData = inAppPurchaseData;
                    item.purchaseDataSignature = inAppSignature;
                    purchaseItems[i] = item;
                }
                // Only the unconfirmed-purchase callback is notified here; subscription results
                // use a separate field.
                if (DrariVik.getInstance().unConfirmPurchaseResultCallback != null) {
                    DrariVik.getInstance().unConfirmPurchaseResultCallback.onSuccess(purchaseItems);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Same failure mapping as startPay: the IAP status code when available, otherwise
                // -2.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    if (DrariVik.getInstance().unConfirmPurchaseResultCallback != null) {
                        DrariVik.getInstance().unConfirmPurchaseResultCallback.onFailure(returnCode);
                    }
                } else {
                    if (DrariVik.getInstance().unConfirmPurchaseResultCallback != null) {
                        DrariVik.getInstance().unConfirmPurchaseResultCallback.onFailure(-2);
                    }
                }
            }
        });
    }

    /**
     * 查询已购买的订阅型商品
     */
    public void getSubscribePurchase() {
        // Follows the same flow as getUnConfirmPurchaseDataList, but with price type 2 and results
        // sent to subscribeResultCallback.
        OwnedPurchasesReq req = new OwnedPurchasesReq();

        // 0：消耗型商品; 1：非消耗型商品; 2:订阅型商品
        req.setPriceType(2);

        IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);

        Task<OwnedPurchasesResult> task = client.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 获取数据
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                // Each signature is matched to the data string at the same index, as in the
                // consumable query, so both lists must line up.
                DrariVik.PurchaseItem[] purchaseItems = new DrariVik.PurchaseItem[result.getInAppPurchaseDataList().size()];
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String inAppSignature = result.getInAppSignature().get(i);
                    DrariVik.PurchaseItem item = new DrariVik.PurchaseItem();
                    item.purchaseData = inAppPurchaseData;
                    item.purchaseDataSignature = inAppSignature;
                    purchaseItems[i] = item;
                }
                if (DrariVik.getInstance().subscribeResultCallback != null) {
                    DrariVik.getInstance().subscribeResultCallback.onSuccess(purchaseItems);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Reports the status code on an IAP failure and -2 for anything else.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    if (DrariVik.getInstance().subscribeResultCallback != null) {
                        DrariVik.getInstance().subscribeResultCallback.onFailure(returnCode);
                    }
                } else {
                    if (DrariVik.getInstance().subscribeResultCallback != null) {
                        DrariVik.getInstance().subscribeResultCallback.onFailure(-2);
                    }
                }
            }
        });
    }

    /**
     * Issues two product-info requests: price type 0 with productIds, and price type 2 with
     * subscriptionIds. No DrariVik callback receives their results.
     */
    public void queryProductDetails(List<String> productIds, List<String> subscriptionIds) {
        ProductInfoReq req = new ProductInfoReq();

        // 0：消耗型商品; 1：非消耗型商品; 2:订阅型商品
        req.setPriceType(0);

        // 商品ID 列表，商品ID在AppGallery Connect网站由您填写
        req.setProductIds(productIds);

        IapClient client = Iap.getIapClient(DrariVik.getInstance().activity_);

        Task<ProductInfoResult> task = client.obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                result.getProductInfoList();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatusCode();
                }
            }
        });

        // The second request has the same shape but uses the subscription price type and ID list.
        ProductInfoReq req2 = new ProductInfoReq();
        // 0：消耗型商品; 1：非消耗型商品; 2:订阅型商品
        req2.setPriceType(2);

        // 商品ID 列表，商品ID在AppGallery Connect网站由您填写
        req2.setProductIds(subscriptionIds);

        client = Iap.getIapClient(DrariVik.getInstance().activity_);

        client.obtainProductInfo(req2);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                result.getProductInfoList();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatusCode();
                }
            }
        });

    }


}
