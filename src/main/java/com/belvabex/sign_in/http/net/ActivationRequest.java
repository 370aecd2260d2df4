package com.belvabex.sign_in.http.net;

/**
 * Parameters of activation. sign is the MD5 of "100001" + version_code + "android" + version +
 * imei + "2" + the app secret.
 */
public class ActivationRequest {

    private String imei;
    private String version;
    private String version_code;
    private String sign;

    public ActivationRequest(String imei, String version, String version_code, String sign) {
        this.imei = imei;
        this.version = version;
        this.version_code = version_code;
        this.sign = sign;
    }
}
