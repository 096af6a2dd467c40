/*
 * Holds one upcoming record of seven String values, set all at once by the constructor or one by
 * one by setters; the getters return them unchanged.
 */
package com.lanlelix.android.laddu.model;

public class User_Detail_Upcoming {

    /**
     * Package-private and null until set, including cancel, which is a String like the rest rather
     * than a boolean flag.
     */
    String day,arrival_time,reporting_time,cancel,alakowe_taxi,source_address_upcoming,desti_address_upcoming;

    public User_Detail_Upcoming() {
    }

    /**
     * Positional in field order, so the two address arguments come last, source before
     * destination. Because both are Strings, the compiler cannot catch them being swapped.
     */
    public User_Detail_Upcoming(String day, String arrival_time, String reporting_time, String cancel, String alakowe_taxi, String source_address_upcoming, String desti_address_upcoming) {
        this.day = day;
        this.arrival_time = arrival_time;
        this.reporting_time = reporting_time;
        this.cancel = cancel;
        this.alakowe_taxi = alakowe_taxi;
        this.source_address_upcoming = source_address_upcoming;
        this.desti_address_upcoming = desti_address_upcoming;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getReporting_time() {
        return reporting_time;
    }

    public void setReporting_time(String reporting_time) {
        this.reporting_time = reporting_time;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getAlakowe_taxi() {
        return alakowe_taxi;
    }

    public void setAlakowe_taxi(String alakowe_taxi) {
        this.alakowe_taxi = alakowe_taxi;
    }

    public String getSource_address_upcoming() {
        return source_address_upcoming;
    }

    public void setSource_address_upcoming(String source_address_upcoming) {
        this.source_address_upcoming = source_address_upcoming;
    }

    public String getDesti_address_upcoming() {
        return desti_address_upcoming;
    }

    public void setDesti_address_upcoming(String desti_address_upcoming) {
        this.desti_address_upcoming = desti_address_upcoming;
    }
}
