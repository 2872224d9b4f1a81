// Replacement for the Kwai open SDK: a web page to share (its url).
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiWebpageObject {
    public String webpageUrl;
}
