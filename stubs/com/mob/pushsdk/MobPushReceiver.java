// Replacement for the MobPush SDK: listener for messages, notification taps, alias and tag changes.
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {
    void onCustomMessageReceive(Context context, MobPushCustomMessage message);

    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);

    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);

    // operation: 1 add, 3 clean; errorCode 0 = success.
    void onTagsCallback(Context context, String[] tags, int operation, int errorCode);

    // operation: 1 set; errorCode 0 = success.
    void onAliasCallback(Context context, String alias, int operation, int errorCode);
}
