package com.belvabex.sign_in.http.net;

/**
 * Parameters of changeStateForNet: every project of the event with its persons.
 */
public class ChangeStateForNetRequest {

    private String event_id;

    public ChangeStateForNetRequest(String event_id) {
        this.event_id = event_id;
    }
}
