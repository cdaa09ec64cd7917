package com.galmeto.kkpush.room;

/**
 * Builds the push (broadcaster) room fragments; the screen type picks the fragment class.
 */
public interface IPushFragmentFactory {

    BaseKKPushFragment newFragment(int screenType);

    BaseKKPushFragment newPreviewFragment();

    /**
     * Drops the references to the room.
     */
    void release();
}
