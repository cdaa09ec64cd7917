/*
 * Abstract base for managers that send date-room requests: fetching the seat queue, updating charm
 * values, applying for or leaving a seat and changing a seat's status. Room info changes are
 * ignored at this level, so subclasses only have to supply the five requests.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public abstract class BaseDateMsgRequestor extends BaseMeshowVertManager {

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    /*** 请求排麦列表 */
    public abstract void requestSongSeats();

    /*** 请求更新魅力值 */
    public abstract void requestCharmUpdate(long userId, long myCharmValue, int otherCharmValue, int cpCharmValue);

    /*** 请求上麦 */
    public abstract void requestSeatApply(long userId, int toPosition, Callback1<Long> errorCallback);

    /*** 请求下麦 */
    public abstract void requestSeatLeave(long userId);

    /*** 请求更改席位状态 */
    public abstract void requestSeatStatus(long targetId, int positionId, int newStatus);

}
