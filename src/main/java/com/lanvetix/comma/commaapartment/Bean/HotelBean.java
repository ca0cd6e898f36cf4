/*
 * Holds a summary of one apartment as serializable String fields with getters and setters and no
 * logic. Its names mix upper-case and lower-case forms, and the accessors copy that case exactly.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class HotelBean implements Serializable{


    private String id;
    private String APARTMENTNAME;
    private String ADDRESS;
    /**
     * The price is text, so sorting or comparing it numerically requires parsing at the point of
     * use.
     */
    private String PRICE;
    private String COMPLEMENT;
    private String img;

    /**
     * These accessors are written above the qu field. Java allows this because fields are class
     * members, so their order in the file has no effect.
     */
    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    private String qu;

    public String getISOPEN() {
        return ISOPEN;
    }

    public void setISOPEN(String ISOPEN) {
        this.ISOPEN = ISOPEN;
    }

    private String ISOPEN;

    /**
     * The names shi, qu and cd are kept exactly as they are. Their accessors use the same spelling
     * with a capitalised first letter.
     */
    private String shi;

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    private String cd;

    public String getCOMPLEMENT() {
        return COMPLEMENT;
    }

    public void setCOMPLEMENT(String COMPLEMENT) {
        this.COMPLEMENT = COMPLEMENT;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getAPARTMENTNAME() {
        return APARTMENTNAME;
    }

    public void setAPARTMENTNAME(String APARTMENTNAME) {
        this.APARTMENTNAME = APARTMENTNAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
