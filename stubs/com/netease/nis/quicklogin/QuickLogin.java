// Stand-in for the NetEase one-click login SDK (no reachable registry): reads the SIM's
// own line number, answers it masked, and hands out fresh UUID-based tokens; no page is opened.
package com.netease.nis.quicklogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

/**
 * Reads the SIM's line number on the calling thread and keeps it. It posts a masked copy to the
 * listener on the main thread. onePass gives an access code only after a prefetch has succeeded.
 */
public class QuickLogin {
    private static QuickLogin instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String businessId;
    private boolean debug;
    private UnifyUiConfig uiConfig;
    private String number;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) instance = new QuickLogin();
        return instance;
    }

    public void init(Context ctx, String businessId) {
        context = ctx.getApplicationContext();
        this.businessId = businessId;
    }

    public void setDebugMode(boolean on) {
        debug = on;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String token = UUID.randomUUID().toString();
        String line = null;
        String error = null;
        if (context == null) {
            error = "not initialized";
        } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            error = "no READ_PHONE_STATE permission";
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                line = tm == null ? null : tm.getLine1Number();
            } catch (SecurityException e) {
                error = "no READ_PHONE_STATE permission";
            }
            if (error == null && (line == null || line.isEmpty())) error = "no line number";
        }
        number = error == null ? line : null;
        String masked = error == null ? mask(line) : null;
        String msg = error;
        main.post(() -> {
            if (listener == null) return;
            if (msg == null) listener.onGetMobileNumberSuccess(token, masked);
            else listener.onGetMobileNumberError(token, msg);
        });
    }

    // Error code 1001: nothing was prefetched.
    public void onePass(QuickLoginTokenListener listener) {
        String token = UUID.randomUUID().toString();
        String accessCode = number == null ? null : UUID.randomUUID().toString();
        main.post(() -> {
            if (listener == null) return;
            if (accessCode != null) listener.onGetTokenSuccess(token, accessCode);
            else listener.onGetTokenError(token, 1001, "no mobile number prefetched");
        });
    }

    /**
     * Does nothing in this stub, whereas the SDK's quitActivity closes its login page.
     */
    public void quitActivity() {
    }

    /**
     * Example: "12345678901" keeps 3 leading and 4 trailing digits, giving "123****8901".
     */
    static String mask(String n) {
        int tail = Math.min(4, n.length() / 2);
        int head = n.length() > 7 ? 3 : 0;
        StringBuilder sb = new StringBuilder(n.substring(0, head));
        for (int i = head; i < n.length() - tail; i++) sb.append('*');
        return sb.append(n.substring(n.length() - tail)).toString();
    }
}
