package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.StatisticsSign;

import java.util.List;

/**
 * Answer of searchUser: the persons whose name or phone number matches.
 */
public class SearchUserInfoResponse extends BaseResponse {

    private List<StatisticsSign> data;

    public List<StatisticsSign> getData() {
        return data;
    }
}
