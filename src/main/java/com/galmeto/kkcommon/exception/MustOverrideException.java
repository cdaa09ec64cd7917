package com.galmeto.kkcommon.exception;

/**
 * Thrown when a subclass did not override a method that it must provide.
 */
public class MustOverrideException extends RuntimeException {

    public MustOverrideException(String method, Class<?> owner) {
        super("subclass of " + (owner == null ? null : owner.getName()) + " must override " + method);
    }
}
