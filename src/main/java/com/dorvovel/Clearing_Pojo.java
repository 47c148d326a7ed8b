/*
 * Holds a premises, a division and a comment, each as a name with a separate id string, through
 * plain getters and setters with no checks; unset fields stay null.
 */
package com.dorvovel;

public class Clearing_Pojo {
    /**
     * Fields are package-private, so code in com.dorvovel can also read and write them without the
     * accessors.
     */
    String premises;
    String premisesID;

    String division;
    String divisionID;

    String comment;
    String commentID;

    public String getPremises() {
        return premises;
    }

    public void setPremises(String premises) {
        this.premises = premises;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
}
