/*
 * Serializable holder for one message row, made up of six string fields behind plain getters and
 * setters. MainListAdapter turns type into a label, shows information and paytime, and sends
 * informID when a row is deleted. There is no equals override, so list lookups match only the same
 * instance.
 */
package com.mirelix.linboard.MainMessage;

import java.io.Serializable;

public class PayInfoBackBean implements Serializable {
    String action;
    String tripID;
    /**
     * Holds a code string; MainListAdapter gives labels to "1" to "4" only.
     */
    String type;
    String information;
    String paytime;
    /**
     * The server id of this message; it becomes inform_id in a delete request.
     */
    String informID;

    public String getInformID() {
        return informID;
    }

    public void setInformID(String informID) {
        this.informID = informID;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
