/*
 * Carries one banner's data as serializable text fields, with plain getters and setters and no
 * logic. Each value is returned exactly as set, so null means it was never filled. The image, link
 * and type fields are stored independently, and the class does not choose one of them.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class HomeBannerBean implements Serializable{


    private String apptypeid;
    private String appurl;
    private String mobileimg;
    /**
     * This is the only upper-case field here, and its accessors are getID and setID. Renaming it
     * changes the serialized field name and the bean property name.
     */
    private String ID;
    private String title;
    private String url;
    private String bannerimg;
    private String type;

    public String getApptypeid() {
        return apptypeid;
    }

    public void setApptypeid(String apptypeid) {
        this.apptypeid = apptypeid;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getMobileimg() {
        return mobileimg;
    }

    public void setMobileimg(String mobileimg) {
        this.mobileimg = mobileimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBannerimg() {
        return bannerimg;
    }

    public void setBannerimg(String bannerimg) {
        this.bannerimg = bannerimg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
