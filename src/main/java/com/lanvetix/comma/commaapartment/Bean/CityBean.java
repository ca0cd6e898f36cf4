package com.lanvetix.comma.commaapartment.Bean;

/**
 * One city of the city list. firstletter is the pinyin initial the index bar groups by; isCheck
 * marks the row chosen on the city screen.
 */
public class CityBean {

    private String id;
    private String citycode;
    private String cityname;
    private String firstletter;
    private boolean isCheck;

    public void setId(String id) {
        this.id = id;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
