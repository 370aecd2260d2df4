package com.belvabex.sign_in.model;

import java.util.List;

/**
 * A project with all of its persons, as changeStateForNet answers it for offline use.
 */
public class ChangeStateModleProject {

    private String id;
    private List<ChangeStateModlePerson> detail;

    public String getId() {
        return id;
    }

    public List<ChangeStateModlePerson> getDetail() {
        return detail;
    }
}
