/*
 * Holds one service type's id, title, image path and description as strings, each null until set.
 */
package com.lanvetix.comma.commaapartment.Bean;

/**
 * 服务类型：id 1 ems 2 清洁 3 维修 4 开锁 5 续租
 */
public class ServiceTypeBean {

    /**
     * The id is text, so matching it against the type codes listed above takes string equality,
     * not numeric comparison.
     */
    private String id;
    private String title;
    private String server_img;
    private String describe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getServer_img() {
        return server_img;
    }

    public void setServer_img(String server_img) {
        this.server_img = server_img;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
