package com.belvabex.sign_in.http.net;

/**
 * Parameters of getCountBySigned (flag "1") and getCountByNoSign (flag "0").
 */
public class StatisticsSignRequest {

    private String project_id;
    private String flag;

    public StatisticsSignRequest(String project_id, String flag) {
        this.project_id = project_id;
        this.flag = flag;
    }
}
