package com.galmeto.kkcommon;

import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;

/**
 * Base of the room activities. Fragments, managers and the application reach the room through
 * these members; the concrete room (BaseKKRoom and its subclasses) provides them.
 *
 * @param <T> type chosen by the concrete room
 */
public abstract class CommonRoom<T> extends BaseFragmentActivity {

    /**
     * Id of the current room, 0 when none.
     */
    public abstract long getRoomId();

    /**
     * Info of the current room, null before it is loaded.
     */
    public abstract RoomInfo getRoomInfo();

    public abstract int getRoomMode();

    public abstract int getRoomType();

    /**
     * Sud game running in the room, null when there is none.
     */
    public abstract SudRoomGameInfo getSudRoomGameInfo();

    /**
     * View id of the video surface.
     */
    public abstract int getSurfaceViewId();

    public abstract boolean isRoomClosed();

    /**
     * Leaves the room.
     */
    public abstract void exitRoom();

    /**
     * Releases the room's resources while its page stays, e.g. before a call starts.
     */
    public abstract void releaseRoom();

    /**
     * Ends a running audio/video chat of the room.
     */
    public abstract void exitAVChat();
}
