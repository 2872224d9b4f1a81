// Replacement for the MobPush SDK: a notification message (id, title, content, extras).
package com.mob.pushsdk;

import java.util.HashMap;

/**
 * Holds a notification's id, message id, title, content and extras, all fixed when it is built;
 * getExtrasMap returns the stored map itself.
 */
public class MobPushNotifyMessage {
    private final long mobNotifyId;
    private final String messageId;
    private final String title;
    private final String content;
    private final HashMap<String, String> extras;

    MobPushNotifyMessage(long mobNotifyId, String messageId, String title, String content,
                         HashMap<String, String> extras) {
        this.mobNotifyId = mobNotifyId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    public long getMobNotifyId() {
        return mobNotifyId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getExtrasMap() {
        return extras;
    }
}
