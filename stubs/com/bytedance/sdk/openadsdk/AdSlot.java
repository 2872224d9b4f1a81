// Stand-in for the Pangle ad slot (no reachable registry): keeps the code id and load type.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final TTAdLoadType loadType;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        loadType = b.loadType;
    }

    public static class Builder {
        private String codeId;
        private TTAdLoadType loadType;

        public Builder setCodeId(String v) {
            codeId = v;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType v) {
            loadType = v;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
