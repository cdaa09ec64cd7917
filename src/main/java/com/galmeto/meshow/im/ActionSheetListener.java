/*
 * Posts an action event tagged with the parent view's peer user id whenever the audio/video action
 * sheet reports an audio call, a video call or a dismissal.
 */
package com.galmeto.meshow.im;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.avchat.pop.IMAVActionSheetPop;

class ActionSheetListener implements IMAVActionSheetPop.IMActionSheetListener {
    /**
     * Must be assigned before any callback fires, because each callback reads its userInfo.
     */
    MeshowIMDetailView parentView;

    @Override
    public void onVideoCall() {
        MeshowUtilActionEvent.postParamList("190", "19034", String.valueOf(parentView.userInfo.getUserId()));
    }

    @Override
    public void dismiss() {
        MeshowUtilActionEvent.postParamList("190", "19035", String.valueOf(parentView.userInfo.getUserId()));
    }

    @Override
    public void onAudioCall() {
        MeshowUtilActionEvent.postParamList("190", "19033", String.valueOf(parentView.userInfo.getUserId()));
    }
}
