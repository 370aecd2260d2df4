package com.belvabex.sign_in.http.net;

/**
 * Parameters of getCount: the signed and not-signed counts of a project.
 */
public class EntranceSignCountRequest {

    private String project_id;

    public EntranceSignCountRequest(String project_id) {
        this.project_id = project_id;
    }
}
