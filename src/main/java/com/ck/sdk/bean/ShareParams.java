/*
 * Immutable share content: title, text and link are fixed in the constructor and read only through
 * getters.
 */
package com.ck.sdk.bean;

/** 分享内容 */
public class ShareParams {
    private String title;
    private String content;
    private String url;

    public ShareParams(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
