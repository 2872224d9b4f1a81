// Stand-in for the NetEase quick-login page look (no reachable registry): keeps what the builder is given.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Only keeps the builder's values; no code here reads them to lay out a page.
 */
public class UnifyUiConfig {
    final Builder values;

    private UnifyUiConfig(Builder b) {
        values = b;
    }

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    public static class Builder {
        int navigationHeight;
        String navigationTitle;
        boolean dialogMode;
        int dialogWidth;
        int dialogHeight;
        int dialogX;
        int dialogY;
        boolean dialogBottom;
        Drawable navigationIconDrawable;
        String logoIconName;
        int privacyDpSize;
        View customView;
        String customViewId;
        int customViewPosition;
        CustomViewListener customViewListener;

        public Builder setNavigationHeight(int v) {
            navigationHeight = v;
            return this;
        }

        public Builder setNavigationTitle(String v) {
            navigationTitle = v;
            return this;
        }

        public Builder setDialogMode(boolean on, int width, int height, int x, int y, boolean bottom) {
            dialogMode = on;
            dialogWidth = width;
            dialogHeight = height;
            dialogX = x;
            dialogY = y;
            dialogBottom = bottom;
            return this;
        }

        public Builder setNavigationIconDrawable(Drawable v) {
            navigationIconDrawable = v;
            return this;
        }

        public Builder setLogoIconName(String v) {
            logoIconName = v;
            return this;
        }

        public Builder setPrivacyDpSize(int v) {
            privacyDpSize = v;
            return this;
        }

        public Builder addCustomView(View view, String id, int position, CustomViewListener listener) {
            customView = view;
            customViewId = id;
            customViewPosition = position;
            customViewListener = listener;
            return this;
        }

        /**
         * The context argument is ignored. The config keeps this same builder, so setter calls
         * made after build still change it.
         */
        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
