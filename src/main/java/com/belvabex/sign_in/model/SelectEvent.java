/*
 * Gson fills one of these for each getEvents entry. All fields are strings, so the unix-second
 * times must be parsed and multiplied by 1000 for millisecond APIs; for example, "90" becomes
 * 90000 ms.
 */
package com.belvabex.sign_in.model;

/**
 * One event of the logged-in account (getEvents). start_time and end_time are unix seconds.
 */
public class SelectEvent {

    private String id;
    private String name;
    private String logo;
    private String address;
    private String h5_start_time_w;
    private String start_time;
    private String end_time;
    private String place;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getH5_start_time_w() {
        return h5_start_time_w;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPlace() {
        return place;
    }
}
