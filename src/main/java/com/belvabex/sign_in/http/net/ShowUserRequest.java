package com.belvabex.sign_in.http.net;

/**
 * Parameters of showUserInfo: the person, the event, and the project ("0" when the person is not
 * signed in).
 */
public class ShowUserRequest {

    private String register_id;
    private String event_id;
    private String project_id;

    public ShowUserRequest(String register_id, String event_id, String project_id) {
        this.register_id = register_id;
        this.event_id = event_id;
        this.project_id = project_id;
    }
}
