package com.galmeto.basic.pomelo.utils.json;

/**
 * Error of the pomelo JSON objects.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
