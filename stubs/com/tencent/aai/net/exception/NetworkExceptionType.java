// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.net.exception;

public enum NetworkExceptionType {
    SERVER_CONNECT_FAILED(-100, "server connect failed"),
    RESPONSE_PARSE_FAILED(-101, "response parse failed");

    private final int code;
    private final String message;

    NetworkExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
