// Replacement for the OpenInstall SDK: init options (device IMEI, optional).
package com.fm.openinstall;

public class Configuration {
    final String imei;

    private Configuration(String imei) {
        this.imei = imei;
    }

    public static class Builder {
        private String imei;

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Configuration build() {
            return new Configuration(imei);
        }
    }
}
