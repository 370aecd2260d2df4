package com.belvabex.sign_in.http.net;

/**
 * Answer of getCount: the signed and not-signed counts of a project.
 */
public class EntranceSignCountResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String signin_num;
        private String nosignin_num;

        public String getSignin_num() {
            return signin_num;
        }

        public String getNosignin_num() {
            return nosignin_num;
        }
    }
}
