package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.SelectProject;

import java.util.List;

/**
 * Answer of getProjects: the projects of an event.
 */
public class ProjectsResponse extends BaseResponse {

    private List<SelectProject> data;

    public List<SelectProject> getData() {
        return data;
    }
}
