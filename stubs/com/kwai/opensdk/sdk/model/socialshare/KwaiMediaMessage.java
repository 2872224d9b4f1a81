// Replacement for the Kwai open SDK: a message to share (title, description, thumbnail and its media object).
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public Object mediaObject;
}
