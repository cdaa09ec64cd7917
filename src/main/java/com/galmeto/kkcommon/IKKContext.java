package com.galmeto.kkcommon;

/**
 * Context that knows whether the activity it belongs to has been destroyed.
 */
public interface IKKContext {

    boolean isDestroyed();
}
