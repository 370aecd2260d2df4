package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.SelectEvent;

import java.util.List;

/**
 * Answer of getEvents: the events of the logged-in account.
 */
public class SelectEventsResponse extends BaseResponse {

    private List<SelectEvent> data;

    public List<SelectEvent> getData() {
        return data;
    }
}
