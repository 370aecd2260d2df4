package com.belvabex.sign_in.http.net;

import com.belvabex.sign_in.model.EntranceSignInfo;

import java.util.List;

/**
 * Answer of setSign: the person signed in (1) or already signed in (7), or the candidates (2).
 */
public class EntranceSignResponse extends BaseResponse {

    private List<EntranceSignInfo> data;

    public List<EntranceSignInfo> getData() {
        return data;
    }
}
