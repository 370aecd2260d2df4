package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.ChangeStateModleProject;

import java.util.List;

/**
 * Answer of changeStateForNet: every project of the event with its persons.
 */
public class ChangeStateForNetResponse extends BaseResponse {

    private List<ChangeStateModleProject> data;

    public List<ChangeStateModleProject> getData() {
        return data;
    }
}
