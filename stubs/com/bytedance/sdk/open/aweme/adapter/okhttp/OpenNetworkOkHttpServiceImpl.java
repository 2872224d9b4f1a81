// Replacement for the Douyin open SDK OkHttp network adapter (not served here): handed to the config only.
package com.bytedance.sdk.open.aweme.adapter.okhttp;

public class OpenNetworkOkHttpServiceImpl {
}
