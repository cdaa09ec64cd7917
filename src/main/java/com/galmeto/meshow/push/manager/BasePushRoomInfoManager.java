/*
 * Base for managers that own one room-info view. The subclass's createView supplies the view, and
 * the constructor binds it to the parent view and the click callback. Each public update method
 * posts its change to the main thread through runOnMain before touching the view. Room-info
 * changes from the base manager are stored and routed through updateRoomInfo, so they end in the
 * view's setRoomInfo.
 */
package com.galmeto.meshow.push.manager;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.push.manager.v.IPushRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public abstract class BasePushRoomInfoManager<T extends IPushRoomInfoView> extends BaseMeshowVertManager {

    private Context context;
    PushRoomListener.PushRoomInfoClick infoClick;
    T pushRoomInfoView;
    private RoomInfo roomInfo;

    public BasePushRoomInfoManager(View parent, PushRoomListener.PushRoomInfoClick infoClick, Context context) {
        super();
        this.context = context;
        // createView is called from this superclass constructor, so an override runs before the
        // subclass's field initializers and constructor body; a subclass field assigned there must
        // have no initializer, or that initializer would overwrite it.
        pushRoomInfoView = createView();
        pushRoomInfoView.bindView(parent, infoClick);
        this.infoClick = infoClick;
    }

    private void applyRoomInfo(RoomInfo roomInfo) {
        // Goes through the public updateRoomInfo, so the view update is posted to the main thread
        // once more rather than applied directly.
        updateRoomInfo(roomInfo);
    }


    private void updateRoomInfoView(RoomInfo roomInfo) {
        pushRoomInfoView.setRoomInfo(roomInfo);
    }

    private void updateViewCount(int count) {
        pushRoomInfoView.updateFansCount(count);
    }

    private void updateViewTime(long time) {
        pushRoomInfoView.setViewerCount(time);
    }

    protected abstract T createView();

    public void updateRoomInfo(RoomInfo roomInfo) {
        runOnMain(() -> updateRoomInfoView(roomInfo));
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The room info is kept in a field before the view update is queued on the main thread.
        runOnMain(() -> applyRoomInfo(roomInfo));
    }

    public void updateTime(long time) {
        runOnMain(() -> updateViewTime(time));
    }

    public void updateCount(int finalCount) {
        runOnMain(() -> updateViewCount(finalCount));
    }
}
