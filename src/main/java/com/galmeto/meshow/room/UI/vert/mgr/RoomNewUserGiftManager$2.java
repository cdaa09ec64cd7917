package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

/**
 * Forwards to showWatchAward, which itself ignores a null info.
 */
class RoomNewUserGiftManager$2 implements Callback1<NewUserWatchInfo> {
    RoomNewUserGiftManager owner;

    @Override
    public void invoke(NewUserWatchInfo newUserWatchInfo) {
        owner.showWatchAward(newUserWatchInfo);
    }
}
