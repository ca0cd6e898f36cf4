/*
 * Carries the title, text, image and link used when sharing the app, as four strings that start
 * null and are set one by one.
 */
package com.lanvetix.comma.commaapartment.Bean;

/**
 * 分享APP的信息
 */
public class ShareAPPBean {
    private String title;
    private String content;
    private String img;
    /**
     * Kept as the given text; nothing here checks that it is a well-formed link.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
