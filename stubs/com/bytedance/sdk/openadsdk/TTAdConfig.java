// Stand-in for the Pangle ad SDK config (no reachable registry): keeps what the builder is given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final boolean useMediation;
    final boolean supportMultiProcess;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        debug = b.debug;
        useMediation = b.useMediation;
        supportMultiProcess = b.supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private boolean useMediation;
        private boolean supportMultiProcess;

        public Builder appId(String v) {
            appId = v;
            return this;
        }

        public Builder appName(String v) {
            appName = v;
            return this;
        }

        public Builder debug(boolean v) {
            debug = v;
            return this;
        }

        public Builder useMediation(boolean v) {
            useMediation = v;
            return this;
        }

        public Builder supportMultiProcess(boolean v) {
            supportMultiProcess = v;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
