// Replacement for the MobPush SDK: opened by a notification tap; hands the message in its extras
// to every receiver's onNotifyMessageOpenedReceive, then finishes.
package com.mob.pushsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MobPushEntryActivity extends Activity {
    public static final String EXTRA_NOTIFY_ID = "mobpush.notifyId";    // long
    public static final String EXTRA_MESSAGE_ID = "mobpush.messageId";  // String
    public static final String EXTRA_TITLE = "mobpush.title";           // String
    public static final String EXTRA_CONTENT = "mobpush.content";       // String
    public static final String EXTRA_EXTRAS = "mobpush.extras";         // HashMap<String,String> or Bundle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        HashMap<String, String> extras = new HashMap<>();
        Bundle b = in.getBundleExtra(EXTRA_EXTRAS);
        if (b != null) {
            for (String k : b.keySet()) {
                Object v = b.get(k);
                extras.put(k, v == null ? null : String.valueOf(v));
            }
        } else {
            Serializable s = in.getSerializableExtra(EXTRA_EXTRAS);
            if (s instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) s).entrySet()) {
                    extras.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }
        MobPushNotifyMessage message = new MobPushNotifyMessage(in.getLongExtra(EXTRA_NOTIFY_ID, 0),
                in.getStringExtra(EXTRA_MESSAGE_ID), in.getStringExtra(EXTRA_TITLE),
                in.getStringExtra(EXTRA_CONTENT), extras);
        for (MobPushReceiver r : MobPush.receivers) r.onNotifyMessageOpenedReceive(this, message);
        finish();
    }
}
