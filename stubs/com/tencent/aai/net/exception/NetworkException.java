// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.net.exception;

/** A request that failed: the connection, the HTTP status or the response body. */
public class NetworkException extends Exception {
    private final int code;

    public NetworkException(NetworkExceptionType type) {
        super(type.getMessage());
        this.code = type.getCode();
    }

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
