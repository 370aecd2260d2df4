/*
 * Sent through getParams, so event_id goes out as a form parameter of that name.
 */
package com.belvabex.sign_in.http.net;

/**
 * Parameters of getProjects.
 */
public class ProjectsRequest {

    private String event_id;

    public ProjectsRequest(String event_id) {
        this.event_id = event_id;
    }
}
