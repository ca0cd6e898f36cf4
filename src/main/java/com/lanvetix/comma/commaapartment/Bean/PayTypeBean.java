package com.lanvetix.comma.commaapartment.Bean;

/**
 * One pay plan of a room as GetPayTypeModel reads it: its monthly rent (term_price) and
 * management fee (man_price), the shortest stay in months (min_term) and the months paid at a
 * time (min_month); all values as text.
 */
public class PayTypeBean {

    private String id;
    private String title;
    private String min_term;
    private String man_price;
    private String term_price;
    private String min_month;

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

    public String getMin_term() {
        return min_term;
    }

    public void setMin_term(String min_term) {
        this.min_term = min_term;
    }

    public String getMan_price() {
        return man_price;
    }

    public void setMan_price(String man_price) {
        this.man_price = man_price;
    }

    public String getTerm_price() {
        return term_price;
    }

    public void setTerm_price(String term_price) {
        this.term_price = term_price;
    }

    public String getMin_month() {
        return min_month;
    }

    public void setMin_month(String min_month) {
        this.min_month = min_month;
    }
}
