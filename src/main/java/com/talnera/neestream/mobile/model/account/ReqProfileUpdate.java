/*
 * Plain mutable bean of the fields sent to update a profile; setters store each value as given,
 * without checks.
 */
package com.talnera.neestream.mobile.model.account;

public class ReqProfileUpdate {
    /**
     * userId is a primitive int and reads 0 until set, while every String field reads null.
     */
    private int userId;
    private String name;
    private String mobileNumber;
    private String address;
    private String emailId;
    /**
     * zipCode is text, so a code like 01234 keeps its leading zero.
     */
    private String zipCode;
    private String country;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
