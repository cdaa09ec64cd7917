package com.galmeto.kkcommon.meta;

/**
 * Events of the meta (3D avatar) room from the meta engine.
 */
public interface IMetaRoomListener {

    /** The result of entering the scene; 0 is success. */
    void onEnterResult(int result);

    /** The user the scene is currently focused on changed. */
    void onCurrentUserChanged(long userId);

    /** A room feature (seat switches, clothing room, ...) was enabled or disabled. */
    void onFeatureStatusChanged(int type, boolean enable);
}
