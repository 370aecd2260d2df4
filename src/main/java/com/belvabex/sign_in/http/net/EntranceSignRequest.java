package com.belvabex.sign_in.http.net;

/**
 * Parameters of setSign: content is a sign-in code, a phone number or a name.
 */
public class EntranceSignRequest {

    private String project_id;
    private String event_id;
    private String content;

    public EntranceSignRequest(String project_id, String event_id, String content) {
        this.project_id = project_id;
        this.event_id = event_id;
        this.content = content;
    }
}
