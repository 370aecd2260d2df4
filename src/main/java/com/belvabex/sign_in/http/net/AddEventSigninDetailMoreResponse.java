package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.AddEventSigninDetailMore;

import java.util.List;

/**
 * Answer of addEventSigninDetailMore: the sign-in id of each uploaded code.
 */
public class AddEventSigninDetailMoreResponse extends BaseResponse {

    private List<AddEventSigninDetailMore> data;

    public List<AddEventSigninDetailMore> getData() {
        return data;
    }
}
