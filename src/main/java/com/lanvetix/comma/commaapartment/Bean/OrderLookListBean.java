/*
 * Holds one booking entry from a list as serializable String fields with getters and setters and
 * no logic. Each value starts as null and is returned exactly as set. The status appears in three
 * forms, a code and two labels, stored side by side, and the class does not derive any of them
 * from the others. Field and accessor names keep their mixed case, for example getMOBILE next to
 * getBespeakdate.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class OrderLookListBean implements Serializable{


    /**
     * Like every field here, this is free text with no check on what values it may hold.
     */
    private String SOURCE;
    private String ID;
    private String BESPEAKNO;
    private String bespeakdate;
    /**
     * The booking date and price are strings, so ordering by date or adding up prices means
     * parsing them first.
     */
    private String bespeakprice;
    private String MOBILE;
    private String TRUENAME;
    private String APARTMENTID;
    private String APARTMENTNAME;
    private String LISTIMG;
    private String REMARKS;
    private String USERNAME;
    private String ADDDATE;
    /**
     * The status code and its two labels below are set independently. Nothing keeps them
     * consistent, so whoever fills the bean must write all three together.
     */
    private String bespeakstatus;
    private String bespeakstatus_cn;
    private String bespeakstatus_en;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBESPEAKNO() {
        return BESPEAKNO;
    }

    public void setBESPEAKNO(String BESPEAKNO) {
        this.BESPEAKNO = BESPEAKNO;
    }

    public String getBespeakdate() {
        return bespeakdate;
    }

    public void setBespeakdate(String bespeakdate) {
        this.bespeakdate = bespeakdate;
    }

    public String getBespeakprice() {
        return bespeakprice;
    }

    public void setBespeakprice(String bespeakprice) {
        this.bespeakprice = bespeakprice;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getTRUENAME() {
        return TRUENAME;
    }

    public void setTRUENAME(String TRUENAME) {
        this.TRUENAME = TRUENAME;
    }

    public String getAPARTMENTID() {
        return APARTMENTID;
    }

    public void setAPARTMENTID(String APARTMENTID) {
        this.APARTMENTID = APARTMENTID;
    }

    public String getAPARTMENTNAME() {
        return APARTMENTNAME;
    }

    public void setAPARTMENTNAME(String APARTMENTNAME) {
        this.APARTMENTNAME = APARTMENTNAME;
    }

    public String getLISTIMG() {
        return LISTIMG;
    }

    public void setLISTIMG(String LISTIMG) {
        this.LISTIMG = LISTIMG;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getADDDATE() {
        return ADDDATE;
    }

    public void setADDDATE(String ADDDATE) {
        this.ADDDATE = ADDDATE;
    }

    public String getBespeakstatus() {
        return bespeakstatus;
    }

    public void setBespeakstatus(String bespeakstatus) {
        this.bespeakstatus = bespeakstatus;
    }

    public String getBespeakstatus_cn() {
        return bespeakstatus_cn;
    }

    public void setBespeakstatus_cn(String bespeakstatus_cn) {
        this.bespeakstatus_cn = bespeakstatus_cn;
    }

    public String getBespeakstatus_en() {
        return bespeakstatus_en;
    }

    public void setBespeakstatus_en(String bespeakstatus_en) {
        this.bespeakstatus_en = bespeakstatus_en;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }
}
