package com.belvabex.sign_in.http;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Checks of an answer's body before it is used.
 */
public class ResponseUtil {

    /** Throws when the body is empty or not a JSON object. */
    public static void checkResponse(String content) {
        if (content == null || content.trim().length() == 0) {
            throw new JsonParseException("empty response");
        }
        if (!JsonParser.parseString(content).isJsonObject()) {
            throw new JsonParseException("response is not a JSON object: " + content);
        }
    }

    /** Throws as checkResponse(content) does, and when the body did not parse into a response. */
    public static void checkResponse(Object response, String content) {
        checkResponse(content);
        if (response == null) {
            throw new JsonParseException("response did not parse: " + content);
        }
    }
}
