/*
 * Gson fills data from the activation answer; getData returns null when the body has no data
 * object.
 */
package com.belvabex.sign_in.http.net;

/**
 * Answer of activation: the device's uniqueId.
 */
public class ActivationResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String uniqueId;

        public String getUniqueId() {
            return uniqueId;
        }
    }
}
