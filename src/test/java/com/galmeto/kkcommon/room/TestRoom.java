package com.galmeto.kkcommon.room;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * A room screen without fragments (the fragment factory of KKRoomActivity is not in the build yet):
 * only BaseKKRoom's own loading of the room runs.
 */
public class TestRoom extends BaseKKRoom {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(this);
        layout.setId(android.R.id.custom);
        setContentView(layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseKKFragment createFragment(int roomSource, int streamType) {
        return null;
    }

    @Override
    public BaseKKFragment createFragmentForMode(int roomSource, int streamType) {
        return null;
    }

    @Override
    protected int getVideoContainerId() {
        return android.R.id.custom;
    }

    @Override
    public int getRoomLayoutId() {
        return android.R.id.custom;
    }
}
