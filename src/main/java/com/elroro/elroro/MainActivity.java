/*
 * Capacitor bridge activity that hosts the web view. It registers two plugins and hands itself to
 * the NativeMgr, AlipayMgr and ChannelAdapt singletons. It then forwards activity-result,
 * permission, new-intent and destroy callbacks to them. Back-key presses are sent to the web layer
 * as an event instead of closing the activity.
 */
package com.elroro.elroro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.elroro.elroro.mgr.CallBackMgr;
import com.elroro.elroro.plugin.NativeEventPlugin;
import com.elroro.elroro.plugin.WebBridgePlugin;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugin registration and the singleton activity references are set up before
        // super.onCreate, which builds the bridge.
        registerPlugin(NativeEventPlugin.class);
        registerPlugin(WebBridgePlugin.class);
        
        NativeMgr.getInstance().setActivity(this);
        NativeMgr.getInstance().getChannelName();

        AlipayMgr.getInstance().setActivity(this);

        ChannelAdapt.getInstance().setActivity(this);

        super.onCreate(savedInstanceState);
        // this.bridge exists only after super.onCreate, so CallBackMgr receives it here.
        CallBackMgr.getInstance().setBridge(this.bridge);
        AndroidBug5497Workaround.assistActivity(this);

        WebView capWebView = findViewById(R.id.webview);
        capWebView.setBackgroundColor(Color.parseColor("#12121C"));

        // 返回键监听
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // This callback is always enabled, so it replaces the default back action. The
            // activity stays open, and the "NativeEvent" plugin fires onBackPressed with an empty
            // payload for the web code to handle.
            @Override
            public void handleOnBackPressed() {
                ((NativeEventPlugin)MainActivity.this.bridge.getPlugin("NativeEvent").getInstance()).triggerEvent("onBackPressed", new JSObject());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the bridge and its plugins see the result before ChannelAdapt
        // forwards it to the SDKs.
        super.onActivityResult(requestCode, resultCode, data);
        ChannelAdapt.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to NativeMgr and then to ChannelAdapt.
        NativeMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelAdapt.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelAdapt.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        // ChannelAdapt is torn down only after super.onDestroy has run.
        super.onDestroy();
        ChannelAdapt.getInstance().onDestroy();
    }
}
