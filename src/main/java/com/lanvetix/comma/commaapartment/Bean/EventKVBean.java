package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * One option of a picker item on an event's sign-up form.
 */
public class EventKVBean implements Serializable {
    private String id;
    private String option;

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
