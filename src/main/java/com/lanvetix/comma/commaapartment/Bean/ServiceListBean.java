/*
 * Carries one service entry's title, content, add date and image path as strings, each null until
 * its setter runs; unlike the room and user beans, it is not Serializable.
 */
package com.lanvetix.comma.commaapartment.Bean;

/**
 * 我预约的服务
 */
public class ServiceListBean {

    private String id;
    private String title;
    private String content;
    /**
     * The date stays as the text given; nothing here parses it or checks its format.
     */
    private String adddate;
    private String server_img;

    public void setId(String id) {
        this.id = id;
    }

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

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getServer_img() {
        return server_img;
    }

    public void setServer_img(String server_img) {
        this.server_img = server_img;
    }
}
