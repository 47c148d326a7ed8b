/*
 * Carries one clearing record as strings: premises, address, start and end times, ids, plus a
 * display duration and a status. ClearingReport fills part of it from the server reply, and
 * Clearing_report_Adapter reads it to draw a row. It is Serializable, so a row can be sent to the
 * detail screen in an Intent extra.
 */
package com.dorvovel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape, and
 * changing the fields changes it.
 */
public class Clearing_Report_Pojo implements Serializable {

    String premisis_name;
    String address;
    String start_time;
    /**
     * Left null for a record with no finish time; ClearingReport sets it only for finished rows.
     */
    String end_time;
    String division_name;
    String comment_name;
    String clearingID;
    String premisesID;
    String divisionID;
    String commentID;
    String PrimisesDetailId;
    String PrimisesCodeName;
    /**
     * Duration text such as 00:07 or 2:05, built by ClearingReport from the start time and either
     * the finish time or the current time.
     */
    String time;
    /**
     * Status text: ClearingReport stores panding or finish, and the adapter only checks for
     * panding.
     */
    String color;

    public String getPremisis_name() {
        return premisis_name;
    }

    public void setPremisis_name(String premisis_name) {
        this.premisis_name = premisis_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDivision_name() {
        return division_name;
    }

    public void setDivision_name(String division_name) {
        this.division_name = division_name;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getPremisesID() {
        return premisesID;
    }

    public void setPremisesID(String premisesID) {
        this.premisesID = premisesID;
    }

    public String getDivisionID() {
        return divisionID;
    }

    public void setDivisionID(String divisionID) {
        this.divisionID = divisionID;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getClearingID() {
        return clearingID;
    }

    public void setClearingID(String clearingID) {
        this.clearingID = clearingID;
    }

    public String getPrimisesDetailId() {
        return PrimisesDetailId;

    }

    public void setPrimisesDetailId(String primisesDetailId) {
        PrimisesDetailId = primisesDetailId;
    }

    public String getPrimisesCodeName() {
        return PrimisesCodeName;
    }

    public void setPrimisesCodeName(String primisesCodeName) {
        PrimisesCodeName = primisesCodeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
