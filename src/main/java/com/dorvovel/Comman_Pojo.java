/*
 * Holds one row of a list read from the server, and extends Clearing_Pojo. Its underscore-named
 * accessors for division, premises and comment do no work of their own: they forward to
 * Clearing_Pojo's getters and setters, so both naming styles reach the same Clearing_Pojo values.
 * The eight address and code fields are kept here, each with a plain getter and setter.
 */
package com.dorvovel;

/**
 * One row of the common lists (division, premises category, comment) or of a user's premises
 * codes. The name and id pairs are those of Clearing_Pojo; a premises code also carries its
 * detail id, address parts and division.
 */
public class Comman_Pojo extends Clearing_Pojo {
    /**
     * These fields are package-private, so code in com.dorvovel can also read or write them
     * without the setters. Each is null until it is set.
     */
    String premisesdetailID, premisescode, address1, address2, area, city, state, pincode;

    public String getDivison_id() {
        return getDivisionID();
    }

    public void setDivison_id(String divison_id) {
        setDivisionID(divison_id);
    }

    public String getDivison_name() {
        return getDivision();
    }

    public void setDivison_name(String divison_name) {
        setDivision(divison_name);
    }

    public String getPremises_id() {
        return getPremisesID();
    }

    public void setPremises_id(String premises_id) {
        setPremisesID(premises_id);
    }

    /**
     * Premises and comment names have only setters in this underscore style, so reading them back
     * goes through Clearing_Pojo.
     */
    public void setPremises_name(String premises_name) {
        setPremises(premises_name);
    }

    public String getComment_id() {
        return getCommentID();
    }

    public void setComment_id(String comment_id) {
        setCommentID(comment_id);
    }

    public void setComment_name(String comment_name) {
        setComment(comment_name);
    }

    public String getPremisesdetailID() {
        return premisesdetailID;
    }

    public void setPremisesdetailID(String premisesdetailID) {
        this.premisesdetailID = premisesdetailID;
    }

    public String getPremisescode() {
        return premisescode;
    }

    public void setPremisescode(String premisescode) {
        this.premisescode = premisescode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
