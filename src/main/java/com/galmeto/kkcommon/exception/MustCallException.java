package com.galmeto.kkcommon.exception;

/**
 * Thrown when an object is used before a method that must be called first (usually init()).
 */
public class MustCallException extends RuntimeException {

    public MustCallException(String method) {
        super("must call " + method + " first");
    }

    public MustCallException(String method, Class<?> owner) {
        this(method, owner == null ? null : owner.getName());
    }

    public MustCallException(String method, String owner) {
        super("must call " + owner + "." + method + " first");
    }
}
