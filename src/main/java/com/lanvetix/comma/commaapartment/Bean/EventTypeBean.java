/*
 * Holds a fee-type code with English and Chinese names, all as text; only the code can be read
 * back, and the names have setters alone.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * An event's fee type (typefee): code "1" free, "2" paid.
 */
public class EventTypeBean implements Serializable {
    private String code;
    private String name_en;
    private String name_cn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }
}
