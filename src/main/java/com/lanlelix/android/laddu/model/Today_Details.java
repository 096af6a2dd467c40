/*
 * Holds one entry of six String values plus an int id, set through the constructor or through
 * individual setters, with no validation.
 */
package com.lanlelix.android.laddu.model;

public class Today_Details {
    String driver_name,time,currency,card,status,image;
    /**
     * Unlike the other values, id is a primitive int, so an entry built with the no-argument
     * constructor has id 0 rather than null until setId is called.
     */
    int id;

    public Today_Details() {
    }

    /**
     * Argument order follows the field declarations, with id last.
     */
    public Today_Details(String driver_name, String time, String currency, String card, String status, String image, int id) {
        this.driver_name = driver_name;
        this.time = time;
        this.currency = currency;
        this.card = card;
        this.status = status;
        this.image = image;
        this.id = id;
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
