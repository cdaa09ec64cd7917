// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.exception;

/** A failure on the device side (recording, configuration). */
public class ClientException extends Exception {
    public final int code;
    public final String message;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message='" + message + "'}";
    }
}
