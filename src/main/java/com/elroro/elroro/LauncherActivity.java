/*
 * Launch entry that picks a splash path. On API 31 and above it installs the system splash screen
 * and opens MainActivity directly. Otherwise it opens SplashActivity. Either way it finishes
 * itself, so back navigation never returns to it.
 */
package com.elroro.elroro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 如果系统版本为 Android 12 或以上，直接启动主活动
            SplashScreen.installSplashScreen(this);
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // 如果我们使用 Android 12 以下的系统，会跳到自己做的闪屏页
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }
}
