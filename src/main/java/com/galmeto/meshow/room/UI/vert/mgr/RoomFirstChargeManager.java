/*
 * Tracks the room owner's id and the current program user's id for a first-charge dialog. When a
 * dialog exists, the program user's id is passed to it as its room id. Each room change resets
 * both ids to the room's user id.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.widget.FirstChargeDialog;

public class RoomFirstChargeManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle,
        IMeshowVertMgr.IProgramState {
    private FirstChargeDialog chargeDialog;
    private long roomUserId;
    private long profileUserId;

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (null != roomInfo) {
            // Only a switch from an already known room (id above zero) to a different room calls
            // onResume. The first room info just records the id.
            if (0 < roomUserId && roomUserId != roomInfo.getUserId()) {
                onResume();
            }
            roomUserId = roomInfo.getUserId();
            profileUserId = roomInfo.getUserId();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onProgramUser(UserProfile profile) {
        if (null != profile) {
            // Ids of zero or below are ignored, so the profile id stays the room's user id.
            if (0 < profile.getUserId()) {
                profileUserId = profile.getUserId();
                if (null != chargeDialog) {
                    chargeDialog.setRoomId(profileUserId);
                }
            }
        }
    }
}
