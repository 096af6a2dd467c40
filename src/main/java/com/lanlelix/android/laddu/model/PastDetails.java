/*
 * Carries one record of twelve String values, each with a plain getter and setter and no checks.
 * Every value, including cash, cancel_charge and id, is kept as text. Any parsing or arithmetic on
 * them is therefore left to callers.
 */
package com.lanlelix.android.laddu.model;

public class PastDetails {
    /**
     * Package-private fields; a record made with the no-argument constructor holds null in each
     * until its setter is called.
     */
    String date,time,currency,rider_nm,rider_add,source_Address,desti_Address,rider_img,cash,status,id,cancel_charge;

    public PastDetails() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order, so rider_add comes fifth,
     * right after rider_nm, although its accessors are declared further down.
     */
    public PastDetails(String date, String time, String currency, String rider_nm, String rider_add, String source_Address, String desti_Address, String rider_img, String cash, String status, String id, String cancel_charge) {
        this.date = date;
        this.time = time;
        this.currency = currency;
        this.rider_nm = rider_nm;
        this.rider_add = rider_add;
        this.source_Address = source_Address;
        this.desti_Address = desti_Address;
        this.rider_img = rider_img;
        this.cash = cash;
        this.status = status;
        this.id = id;
        this.cancel_charge = cancel_charge;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRider_nm() {
        return rider_nm;
    }

    public void setRider_nm(String rider_nm) {
        this.rider_nm = rider_nm;
    }

    public String getSource_Address() {
        return source_Address;
    }

    public void setSource_Address(String source_Address) {
        this.source_Address = source_Address;
    }

    public String getDesti_Address() {
        return desti_Address;
    }

    public void setDesti_Address(String desti_Address) {
        this.desti_Address = desti_Address;
    }

    public String getRider_img() {
        return rider_img;
    }

    public void setRider_img(String rider_img) {
        this.rider_img = rider_img;
    }

    public String getRider_add() {
        return rider_add;
    }

    public void setRider_add(String rider_add) {
        this.rider_add = rider_add;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A String like cash, so a caller that adds it to a fare has to parse both first.
     */
    public String getCancel_charge() {
        return cancel_charge;
    }

    public void setCancel_charge(String cancel_charge) {
        this.cancel_charge = cancel_charge;
    }
}
