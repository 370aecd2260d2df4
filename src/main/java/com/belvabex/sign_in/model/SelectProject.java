package com.belvabex.sign_in.model;

/**
 * One sign-in project of an event (getProjects). created_time is unix seconds.
 */
public class SelectProject {

    private String id;
    private String title;
    private String created_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_time() {
        return created_time;
    }
}
