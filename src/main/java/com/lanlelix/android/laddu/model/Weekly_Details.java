/*
 * Holds one entry of eight String values and an int id, the same shape as Today_Details with date
 * and source_address added; each value has a plain getter and setter.
 */
package com.lanlelix.android.laddu.model;

public class Weekly_Details {
    String date,driver_name,time,source_address,currency,card,status,image;
    /**
     * id is a primitive int and defaults to 0 under the no-argument constructor, while the String
     * values default to null.
     */
    int id;

    public Weekly_Details() {
    }

    /**
     * date comes first and id last, matching the declaration order.
     */
    public Weekly_Details(String date, String driver_name, String time, String source_address, String currency, String card, String status, String image, int id) {
        this.date = date;
        this.driver_name = driver_name;
        this.time = time;
        this.source_address = source_address;
        this.currency = currency;
        this.card = card;
        this.status = status;
        this.image = image;
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource_address() {
        return source_address;
    }

    public void setSource_address(String source_address) {
        this.source_address = source_address;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
