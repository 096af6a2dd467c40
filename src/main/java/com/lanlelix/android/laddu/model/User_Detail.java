/*
 * Groups eighteen String values for one record, mixing contact values with trip values such as
 * addresses, cash, card and status, each with its own getter and setter. Nothing is derived or
 * checked. The object is only as complete as the constructor call or the setters that filled it.
 */
package com.lanlelix.android.laddu.model;

public class User_Detail {
    /**
     * All eighteen are package-private and start as null under the no-argument constructor.
     */
    String id,name,email,address,school,last,image,mobile,date,time,currency,rider_nm,rider_add,source_Address,desti_Address,cash,card,status;

    public User_Detail() {
    }

    /**
     * Takes all eighteen values by position in field order. Since each one is a String, swapping
     * two arguments, say source_Address and desti_Address, still compiles and stores each value
     * under the other's name.
     */
    public User_Detail(String id, String name, String email, String address, String school, String last, String image,
                       String mobile, String date, String time, String currency, String rider_nm, String rider_add, String source_Address,
                       String desti_Address, String cash, String card, String status) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.address = address;
        this.school = school;
        this.last = last;
        this.image = image;
        this.mobile = mobile;
        this.date = date;
        this.time = time;
        this.currency = currency;
        this.rider_nm = rider_nm;
        this.rider_add = rider_add;
        this.source_Address = source_Address;
        this.desti_Address = desti_Address;
        this.cash = cash;
        this.card = card;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    /**
     * Kept apart from cash; both are plain strings, and neither setter looks at the other.
     */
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
}
