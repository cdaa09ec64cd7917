// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.exception;

/** A failure reported by the recognition service. */
public class ServerException extends Exception {
    public final int code;
    public final String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message='" + message + "'}";
    }
}
