/*
 * Wraps a MeshowIMDetailView for one chat target string so a room popup host can show it as a
 * RoomPopable. Both constructors build the view for the given target and turn loading on; the
 * first also hands the view a finish-parent listener. The popup spans full width and height, sits
 * at x 0 with a y derived from screen metrics, uses the bottom animation and is dismissed on
 * rotation. Almost every other method passes straight through to the view, so the wrapper holds
 * little state beyond its callbacks.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.app.common.view.BaseIMDetailView;
import com.galmeto.bangim.app.common.view.BaseIMSettingPopView;
import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MeshowIMDetailPopable implements RoomPopable {
    protected MeshowIMDetailView detailView;
    protected String chatTarget;
    protected OnUICallback uiCallback;
    private Context context;

    private BaseIMSettingPopView.SettingCallback settingCallback;
    private Callback1<CommitReportV2> reportCallback;

    /**
     * text becomes both chatTarget and the view's target; the listener reaches the view before
     * loading is enabled.
     */
    public MeshowIMDetailPopable(String text, Context context, MeshowIMDetailView.FinishParentListener listener) {
        this.chatTarget = text;
        this.context = context;
        detailView = new MeshowIMDetailView(context, text);
        detailView.setFinishParentListener(listener);
        detailView.setLoadingEnabled(true);
    }

    public MeshowIMDetailPopable(String text, Context context) {
        this.chatTarget = text;
        this.context = context;
        detailView = new MeshowIMDetailView(context, text);
        detailView.setLoadingEnabled(true);
    }

    public void setUiCallback(OnUICallback callback) {
        this.uiCallback = callback;
    }

    @Override
    public View getView() {
        // The UI callback reaches the view only here, so a callback set after getView has run
        // takes effect at the next getView call.
        detailView.setUiCallback(uiCallback);
        return detailView.getContentView();
    }


    @Override
    public int getAnimationStyle() {
        return R.style.PopBottomAnimation;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        // Offsets from the screen bottom by 160 dp plus the navigation bar when virtual keys are
        // present. Only the dp part is cast, so its fraction is dropped: screenHeight 1280,
        // density 1.33, no virtual key gives 1280 - (int) 212.8 - 0 = 1068.
        boolean hasVirtualKey = Util.hasVirtualKey();
        int nevigationBar = hasVirtualKey ? Global.navigationBarHeight : 0;
        return Global.screenHeight - (int) ((160) * Global.density) - nevigationBar;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void updateKeyboard(boolean isVisible, int height) {
        if (detailView != null)
            detailView.updateKeyboard(isVisible, height);
    }

    @Override
    public boolean dismissOnRotation() {
        return true;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        if (detailView != null) {
            detailView.setRoomInfo(roomInfo);
        }
    }

    public void setSettingCallback(BaseIMSettingPopView.SettingCallback settingCallback) {
        this.settingCallback = settingCallback;
    }

    @Override
    public void release() {
        detailView.release();
    }

    public void clearView() {
        detailView.clearView();
    }

    /**
     * The callback is kept and also sent to the view at once, not deferred to getView like the UI
     * callback.
     */
    public void setReportCallback(Callback1<CommitReportV2> callback) {
        reportCallback = callback;
        if (detailView != null)
            detailView.setReportCallback(callback);
    }

    public void setShowSettingCallback(MeshowIMDetailView.ShowSettingCallback callback) {
        detailView.setShowSettingCallback(callback);
    }

    public void setInputEnabled(boolean isEnabled) {
        detailView.setInputEnabled(isEnabled);
    }

    public void setDetailFrom(BaseIMDetailView.IMDetailFrom detailFrom) {
        detailView.setDetailFrom(detailFrom);
    }

    public void setLoadingEnabled(boolean isEnabled) {
        if (detailView != null) {
            detailView.setLoadingEnabled(isEnabled);
        }
    }

    /**
     * requestCode is a long here and is passed on unchanged to the view.
     */
    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        if (detailView != null)
            detailView.onActivityResult(requestCode, resultCode, data);
    }

    public void hideView() {
        detailView.hideView();
    }

    public void showPopup() {
        detailView.showPopup();
    }

    public void refresh() {
        detailView.refresh();
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public String getStatKey() {
        return null;
    }
}
