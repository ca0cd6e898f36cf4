/*
 * Holds one bill as plain text fields, each with a getter and setter, plus the selection flag
 * ischeck; nothing here parses or checks a value.
 */
package com.lanvetix.comma.commaapartment.Base;

/**
 * One bill of the user's stay. ischeck marks it chosen in the unpaid list's pay mode.
 */
public class BillBean {

    /**
     * The order, order-detail and bill-detail ids are kept as given; nothing here links them or
     * checks that they agree.
     */
    private String orderID;
    private String orderDetailID;
    private String billDetailID;
    private String subjectCode;
    private String subjectName;
    /**
     * amount stays text, so a caller that adds up the chosen bills has to parse each one and
     * decide what a blank or null amount counts as.
     */
    private String amount;
    private String billStatusCode;
    private String inputBillTime;
    private String closeTime;
    private String hotelID;
    /**
     * BillDetailContent keeps its capital first letter, yet its accessors are still
     * getBillDetailContent and setBillDetailContent; the setter's parameter shadows the field,
     * which is why it assigns through this.
     */
    private String BillDetailContent;
    private String icon;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderDetailID() {
        return orderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        this.orderDetailID = orderDetailID;
    }

    public String getBillDetailID() {
        return billDetailID;
    }

    public void setBillDetailID(String billDetailID) {
        this.billDetailID = billDetailID;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillStatusCode() {
        return billStatusCode;
    }

    public void setBillStatusCode(String billStatusCode) {
        this.billStatusCode = billStatusCode;
    }

    public String getInputBillTime() {
        return inputBillTime;
    }

    public void setInputBillTime(String inputBillTime) {
        this.inputBillTime = inputBillTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getHotelID() {
        return hotelID;
    }

    public void setHotelID(String hotelID) {
        this.hotelID = hotelID;
    }

    public String getBillDetailContent() {
        return BillDetailContent;
    }

    public void setBillDetailContent(String BillDetailContent) {
        this.BillDetailContent = BillDetailContent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * A new bean starts unchecked, because a boolean field defaults to false; the getter is named
     * ischeck() rather than isIscheck().
     */
    private boolean ischeck;

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
