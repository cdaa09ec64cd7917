package com.galmeto.kkpush.agora;

/**
 * Base type for the video push callbacks a room hands to the Agora video live; subclasses
 * implement every callback of {@link IAgoraPushVideoListener}.
 */
public abstract class AgoraPushVideoAction implements IAgoraPushVideoListener {
}
