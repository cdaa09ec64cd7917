/*
 * Shows an overlay over the room player while video is loading or absent, and keeps the recommend
 * pop on popStack in step with follow state and subtitle text. The overlay comes from a ViewStub
 * that is inflated lazily. Public entry points such as showLoadingState, showRetry, hideNoVideo,
 * showHasVideo and onHideRecommend call inflateView first and then defer the view change through
 * handlerCheck or runOnMain. videoHidden records whether the overlay was last hidden on purpose,
 * and restoreView relies on it. recommendListener is told whether recommendations should be
 * visible. RecommendClickListener reaches popStack and recommendListener directly, since both are
 * package-private.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.poplayout.RoomRecommandActorPop;

public class RoomEndPlayerManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState,
        IMeshowVertMgr.IRoomState, IMeshowVertMgr.IProgramState {
    private boolean inflated;
    View noVideoView;
    /**
     * hideView and hideWithCallback set this to true, and both show hints reset it to false.
     * restoreView reads it so it does not re-show an overlay that was hidden on purpose.
     */
    protected boolean videoHidden = false;
    private String recommendText;
    private boolean recommendShown = false;
    /**
     * Refreshed only in onRoomInfoChanged, and only for a logged-in user with a non-null room;
     * otherwise it keeps its last value.
     */
    boolean isFollowed = false;
    TextView statusText;
    RoomInfo roomInfo;
    Context context;
    View rootView;
    RoomListener.RoomEndRecommendListener recommendListener;
    RoomPopStack popStack;

    public RoomEndPlayerManager(Context context, View rootView, RoomPopStack popStack, RoomListener.RoomEndRecommendListener recommendListener) {
        this.context = context;
        this.rootView = rootView;
        this.recommendListener = recommendListener;
        this.popStack = popStack;
    }

    // Inflates the view stub only once; later calls are no-ops.
    private void inflateView() {
        if (inflated) {
            return;
        }

        // Any exception here is swallowed and leaves inflated false, so the next call tries again.
        // Views found before the failure may already be assigned.
        try {
            ViewStub stub = rootView.findViewById(R.id.room_end_stub);
            stub.inflate();
            noVideoView = rootView.findViewById(R.id.room_end_view);
            // The cast only holds when the overlay's parent is a RelativeLayout; a failed cast
            // lands in the catch below.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noVideoView.getLayoutParams();
            lp.topMargin = Global.topMargin;
            noVideoView.setLayoutParams(lp);
            statusText = noVideoView.findViewById(R.id.room_end_text);
            inflated = true;
        } catch (Exception e) {
        }
    }

    private void showNoVideoHint() {
        if (noVideoView != null) {
            videoHidden = false;
            noVideoView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.kk_room_end_no_video);
        }
        if (recommendListener != null) {
            // Recommendations are reported hidden while the no-video hint is up.
            recommendListener.onRecommendVisible(false);
        }
    }

    private void showLoadingHint() {
        if (noVideoView != null) {
            videoHidden = false;
            noVideoView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.kk_room_end_loading);
        }
    }

    private void hideView() {
        // Only a recommend pop is dismissed; any other pop on top of popStack stays open.
        if (popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof RoomRecommandActorPop) {
            popStack.dismissCurrent();
        }
        if (noVideoView != null) {
            videoHidden = true;
            noVideoView.setVisibility(View.GONE);
        }
    }

    private void updatePopState(boolean isFollow) {
        if (popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof RoomRecommandActorPop) {
            RoomRecommandActorPop pop = (RoomRecommandActorPop) popStack.getCurrentPopable();
            pop.setFollowed(isFollow);
        }
    }

    private void hideWithCallback(boolean isFollow) {
        if (popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof RoomRecommandActorPop) {
            popStack.dismissCurrent();
        }
        if (noVideoView != null) {
            videoHidden = true;
            noVideoView.setVisibility(View.GONE);
        }
        // Recommendations are reported visible only when the view is hidden because video is
        // present (showHasVideo). hideNoVideo passes false and sends no callback.
        if (isFollow && recommendListener != null) {
            recommendListener.onRecommendVisible(true);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo rooInfo) {
        this.roomInfo = rooInfo;
        if (!MeshowSetting.getInstance().isVisitor() && this.roomInfo != null)
            isFollowed = MeshowSetting.getInstance().getUserProfile().hasInFollows(this.roomInfo.getUserId());
    }

    public void onStateCode(int resultCode) {}

    public void onStart() { }

    public void onStop() { }

    public void showLoadingState() {
        inflateView();
        // Inflation runs immediately, while the text and visibility change is deferred through
        // handlerCheck.
        handlerCheck.post(() -> {
            showLoadingHint();
        });
    }

    public void onHideRecommend() {
        hideRecommend();
    }

    /**
     * Unlike hideView, this leaves videoHidden unchanged, so a later restoreView can show the
     * overlay again.
     */
    public void hideNoVideoView() {
        if (noVideoView != null)
            noVideoView.setVisibility(View.GONE);
    }

    public void onVideoStateChanged(boolean hasVideo, long uid) {
        // The computed follow state is passed to the pop as its followed state.
        runOnMain(() -> updatePopState(isFollowed));
    }

    public void onVideoHidden() {
        // Shows the loading text and tells the listener to hide recommendations in the same call.
        showLoadingState();
        if (recommendListener != null) {
            recommendListener.onRecommendVisible(false);
        }
        Log.logHttpReturn("hsw", "0124=== hide Video");
    }

    @Override
    public void destroy() {
        super.destroy();
        recommendShown = false;
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        // When the manager returns to the foreground in vertical layout, it clears the horizontal
        // fragment's room-shown flag if that flag is set.
        if (isVertical() && foreground && BaseMeshowHoriFragment.isRoomShown()) {
            BaseMeshowHoriFragment.resetRoomShown();
        }
    }

    public void showRetry() {
        inflateView();
        runOnMain(this::showNoVideoHint);
    }

    public void hideNoVideo() {
        Log.logHttpReturn("hsw", "0124=== hideNoVideo");
        setVideoState(false);
    }

    private void setVideoState(boolean hasVideo) {
        inflateView();
        handlerCheck.post(() -> hideWithCallback(hasVideo));
    }

    private void hideRecommend() {
        inflateView();
        handlerCheck.post(this::hideView);
    }

    public void setRecommendText(String text) {
        this.recommendText = text;
        // The text is always stored, but only a recommend pop that is already open gets it as its
        // subtitle right away.
        if (popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof RoomRecommandActorPop) {
            RoomRecommandActorPop pop = (RoomRecommandActorPop) popStack.getCurrentPopable();
            pop.setSubtitle(text);
        }
    }

    public void restoreView() {
        if (videoHidden) {
            return;
        }

        if (noVideoView != null)
            noVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgramUser(UserProfile userProfile) {
        hideRecommend();
    }

    @Override
    public void release2() {
        super.release2();
        recommendShown = false;
    }

    @Override
    public void pause() {
        super.pause();
        // Dismisses whatever pop is current, not only the recommend pop.
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    public void showHasVideo() {
        Log.logHttpReturn("hsw", "0124=== showHasVideo");
        setVideoState(true);
    }
}
