// Replacement for the Douyin open SDK (not served here): keeps the settings given to its Builder.
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;

public class DouYinOpenSDKConfig {
    private final Context context;
    private final String clientKey;
    private final OpenNetworkOkHttpServiceImpl networkService;
    private final PicassoOpenImageServiceImpl imageService;
    private final OpenHostInfoService hostInfoService;
    private final OpenHostTicketService hostTicketService;
    private final boolean autoStartTracker;

    private DouYinOpenSDKConfig(Builder b) {
        context = b.context;
        clientKey = b.clientKey;
        networkService = b.networkService;
        imageService = b.imageService;
        hostInfoService = b.hostInfoService;
        hostTicketService = b.hostTicketService;
        autoStartTracker = b.autoStartTracker;
    }

    public static class Builder {
        private Context context;
        private String clientKey;
        private OpenNetworkOkHttpServiceImpl networkService;
        private PicassoOpenImageServiceImpl imageService;
        private OpenHostInfoService hostInfoService;
        private OpenHostTicketService hostTicketService;
        private boolean autoStartTracker;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder networkService(OpenNetworkOkHttpServiceImpl networkService) {
            this.networkService = networkService;
            return this;
        }

        public Builder imageService(PicassoOpenImageServiceImpl imageService) {
            this.imageService = imageService;
            return this;
        }

        public Builder hostInfoService(OpenHostInfoService hostInfoService) {
            this.hostInfoService = hostInfoService;
            return this;
        }

        public Builder hostTicketService(OpenHostTicketService hostTicketService) {
            this.hostTicketService = hostTicketService;
            return this;
        }

        public Builder autoStartTracker(boolean autoStartTracker) {
            this.autoStartTracker = autoStartTracker;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
