/*
 * Holds the full details of one apartment as serializable String fields, with getters and setters
 * only. Each value starts as null and is returned unchanged once set. Coordinates, price and
 * content are all text, so parsing and fallback choices happen wherever the bean is read, not in
 * this class. Upper-case and lower-case field names sit side by side, and each accessor matches
 * its field's case.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class HotelDetailBean implements Serializable{


    private String ID;
    private String CD;
    private String shi;
    private String qu;

    public String getCD() {
        return CD;
    }

    public void setCD(String CD) {
        this.CD = CD;
    }

    /**
     * These accessors come before the PRICE declaration just below them. Java allows this, and
     * reordering the members does not change behaviour.
     */
    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    private String PRICE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    private String APARTMENTNAME;
    private String CONTACT;
    private String PHONE;
    private String ADDRESS;
    /**
     * Both coordinates are stored as text. Code that places the apartment on a map must parse them
     * and deal with null or malformed values itself.
     */
    private String coordinateX;
    private String coordinateY;
    private String TRAFFIC;
    private String LISTIMG;
    private String ISOPEN;
    private String COMPLEMENT;
    /**
     * CONTENT and APPCONTENT are two separate strings. The getters never fall back from one to the
     * other, so an unset field simply returns null.
     */
    private String CONTENT;
    private String APPCONTENT ;
    /**
     * The lower-case appurl sits among upper-case fields. Its accessors are getAppurl and
     * setAppurl, which matter to anything that maps properties by name.
     */
    private String appurl;

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getAPARTMENTNAME() {
        return APARTMENTNAME;
    }

    public void setAPARTMENTNAME(String APARTMENTNAME) {
        this.APARTMENTNAME = APARTMENTNAME;
    }

    public String getCONTACT() {
        return CONTACT;
    }

    public void setCONTACT(String CONTACT) {
        this.CONTACT = CONTACT;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(String coordinateX) {
        this.coordinateX = coordinateX;
    }

    public String getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(String coordinateY) {
        this.coordinateY = coordinateY;
    }

    public String getTRAFFIC() {
        return TRAFFIC;
    }

    public void setTRAFFIC(String TRAFFIC) {
        this.TRAFFIC = TRAFFIC;
    }

    public String getLISTIMG() {
        return LISTIMG;
    }

    public void setLISTIMG(String LISTIMG) {
        this.LISTIMG = LISTIMG;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getISOPEN() {
        return ISOPEN;
    }

    public void setISOPEN(String ISOPEN) {
        this.ISOPEN = ISOPEN;
    }

    public String getCOMPLEMENT() {
        return COMPLEMENT;
    }

    public void setCOMPLEMENT(String COMPLEMENT) {
        this.COMPLEMENT = COMPLEMENT;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getAPPCONTENT() {
        return APPCONTENT;
    }

    public void setAPPCONTENT(String APPCONTENT) {
        this.APPCONTENT = APPCONTENT;
    }
}
