package com.galmeto.kkcommon;

import com.galmeto.kkcommon.room.BaseKKFragment;

/**
 * Builds the room fragments for a room type; the room flags pick the fragment class. A null result
 * means the room type has no fragment for that orientation.
 */
public interface IFragmentFactory {

    BaseKKFragment newVertFragment(int oldRoomFlag, int newRoomFlag);

    BaseKKFragment newHoriFragment(int oldRoomFlag, int newRoomFlag);

    /**
     * Drops the references to the room.
     */
    void release();
}
