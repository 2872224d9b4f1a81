// Replacement for the Kwai open SDK: flags that steer KwaiOpenAPI.sendReq (store fallback, intent flags).
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
    public final boolean goToMarketAppNotInstall;
    public final boolean goToMarketAppVersionNotSupport;
    public final boolean newTaskFlag;
    public final boolean clearTaskFlag;
    public final boolean showDefaultLoading;

    private OpenSdkConfig(Builder b) {
        goToMarketAppNotInstall = b.notInstall;
        goToMarketAppVersionNotSupport = b.notSupport;
        newTaskFlag = b.newTask;
        clearTaskFlag = b.clearTask;
        showDefaultLoading = b.loading;
    }

    public static class Builder {
        private boolean notInstall, notSupport, newTask, clearTask, loading;

        public Builder setGoToMargetAppNotInstall(boolean v) {
            notInstall = v;
            return this;
        }

        public Builder setGoToMargetAppVersionNotSupport(boolean v) {
            notSupport = v;
            return this;
        }

        public Builder setSetNewTaskFlag(boolean v) {
            newTask = v;
            return this;
        }

        public Builder setSetClearTaskFlag(boolean v) {
            clearTask = v;
            return this;
        }

        public Builder setShowDefaultLoading(boolean v) {
            loading = v;
            return this;
        }

        public OpenSdkConfig build() {
            return new OpenSdkConfig(this);
        }
    }
}
