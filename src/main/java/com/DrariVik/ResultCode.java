/*
 * Request codes that match startActivityForResult calls to their onActivityResult handlers.
 */
package com.DrariVik;

public class ResultCode {
    //登录
    static int REQUEST_CODE_SIGN_IN = 7000;
    //检测IAP环境
    static int REQUEST_CODE_CHECK_PAY = 7001;
    //启动支付
    static int REQUEST_CODE_PAY = 7002;
}
