/*
 * Remembers the room owner's user id and sex from room info and sends both through HttpMessageDump
 * under a fixed message code. A KK state event sends them in any build; switching out sends them
 * only in test releases.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RoomInfo;

public class ImAutoSenderManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {
    /**
     * 0 until room info arrives; both send paths skip sending while it is 0.
     */
    private long userId = 0;
    private int sex;

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.userId = roomInfo.getUserId();
        this.sex = roomInfo.getSex();
    }

    public void onKKStateEvent() {
        if (userId != 0) {
            HttpMessageDump.getInstance().sendNow(-65405,
                    new Number[] { userId, sex });
        }
    }

    public void onSwitchOut() {
        if (ReleaseConfig.isTestRelease && userId != 0) {
            HttpMessageDump.getInstance().sendNow(-65405,
                    new Number[] { userId, sex });
        }
    }

    public void onPopupDismissed(int num) {
        // do nothing
    }
}
