/*
 * Plain data holder for one dashboard trip row. Dashboard_Adapter reads its name, time, card,
 * currency, image and id through the getters, and sends id to TripDetails as a string. status and
 * image are kept as raw strings.
 */
package com.lanlelix.android.laddu.model;

public class Dashboard_Details {
    String driver_name;
    String time;
    String currency;
    String card;
    String status;
    String image;
    int id;

    /**
     * Leaves every String null and id 0 until the setters run.
     */
    public Dashboard_Details() {
    }

    /**
     * Argument order is driver_name, time, currency, card, status, image, id; the first six are
     * all Strings, so swapped arguments still compile.
     */
    public Dashboard_Details(String driver_name, String time, String currency, String card, String status, String image, int id) {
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

    /**
     * Holds the amount text; the adapter puts the currency symbol in front when it shows it.
     */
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
