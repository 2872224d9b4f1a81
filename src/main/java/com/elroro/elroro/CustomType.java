/*
 * Enums that name the auth, payment, reward-ad and share providers. ChannelAdaptBase compares Auth
 * and Share values to pick which SDK handles a call.
 */
package com.elroro.elroro;

public class CustomType {
    // MARK: - 授权
    public enum Auth {
        None,
        WeChat,
        Huawei,
        Google,
        NetEase,
        Facebook,
        Zalo
    }

    // MARK: - 支付
    public enum Pay {
        None,
        WeChat,
        Huawei,
        Google
    }

    // MARK: - 激励视频广告
    public enum RewardAd {
        None,
        Admob,
        TTAd, // 穿山甲
    }

    // MARK: - 分享
    public enum Share {
        None,
        Facebook,
        TikTok,
        WeChat,
        DouYin,
        KuaiShou,
    }
}
