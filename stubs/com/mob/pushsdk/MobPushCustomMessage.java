// Replacement for the MobPush SDK: a pass-through (custom) message.
package com.mob.pushsdk;

public class MobPushCustomMessage {
    private final String messageId;
    private final String content;

    MobPushCustomMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
