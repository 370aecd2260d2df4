package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.StatisticsSign;

import java.util.List;

/**
 * Answer of showUserInfo: the person, with its ext_attr rows, as the first element.
 */
public class ShowUserResponse extends BaseResponse {

    private List<StatisticsSign> data;

    public List<StatisticsSign> getData() {
        return data;
    }
}
