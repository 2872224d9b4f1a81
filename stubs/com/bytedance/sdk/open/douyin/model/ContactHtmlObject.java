// Replacement for the Douyin open SDK (not served here): web page (url and title) shared to a contact.
package com.bytedance.sdk.open.douyin.model;

public class ContactHtmlObject {
    private String html;
    private String title;

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
