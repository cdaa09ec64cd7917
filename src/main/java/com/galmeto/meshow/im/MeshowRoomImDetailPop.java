/*
 * Wraps a MeshowIMDetailView as a RoomPopable so it can sit in a RoomPopStack. It forwards
 * activity results, keyboard panel state, room changes, settings and report callbacks to the view.
 * Creating it writes its identifier to Global.currentIdentify and release sets that to null, so
 * the global holds the identifier of the most recently created pop until some pop is released.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galmeto.bangim.app.common.view.BaseIMDetailView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class MeshowRoomImDetailPop implements RoomPopable {
    private RoomPopStack popStack;
    protected String identify;
    protected MeshowIMDetailView detailView;
    private final Context context;
    private Callback1<CommitReportV2> reportCallback;

    public MeshowRoomImDetailPop(RoomPopStack popStack, String identify, Context context, ImListener imListener) {
        this.popStack = popStack;
        this.identify = identify;
        this.context = context;
        detailView = new MeshowIMDetailView(context, popStack, identify, imListener);
        detailView.setAutoScroll(true);
        // Stays set until release, which clears it unconditionally.
        Global.currentIdentify = identify;
    }

    /**
     * requestCode is a long here; the activity's int value widens into it.
     */
    public void handleActivityResult(long requestCode, int resultCode, Intent data) {
        if (detailView != null) {
            detailView.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        detailView.showSystemTip(enabled);
    }

    /**
     * Toggles the auto-scroll that the constructor enables.
     */
    public void setDetailShown(boolean detailShown) {
        if (detailView != null) {
            detailView.setAutoScroll(detailShown);
        }
    }

    public void setFromType(int type) {
        detailView.setDetailType(type);
    }

    @Override
    public View getView() {
        return detailView.getRootView();
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    public void setLoadingState(boolean isLoading, int keyboardHeight) {
        if (detailView != null) {
            detailView.setPanelState(isLoading, keyboardHeight);
        }
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
        if (detailView != null) {
            detailView.onRoomChanged(roomInfo);
        }
    }


    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getAnimStyle() {
        return R.style.popStyle;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void setShowSettingCallback(BaseIMDetailView.ShowSettingCallback callback) {
        detailView.setShowSettingCallback(callback);
    }

    @Override
    public void release() {
        detailView.destroy();
        Global.currentIdentify = null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    /**
     * Despite its name, it only hides the view's close button.
     */
    public void refreshDetail() {
        detailView.hideCloseButton();
    }

    /**
     * Only hides the keyboard; the activity calls it when opening the settings sheet.
     */
    public void loadDetail() {
        detailView.hideKeyboard();
    }

    /**
     * Releases the view's presenter; the activity calls it from onPause.
     */
    public void pauseDetail() {
        detailView.releasePresenter();
    }

    /**
     * The callback is stored and also pushed to the view when the view exists.
     */
    public void setReportCallback(Callback1<CommitReportV2> reportCallback) {
        this.reportCallback = reportCallback;
        if (detailView != null) {
            detailView.setReportCallback(reportCallback);
        }
    }
}
