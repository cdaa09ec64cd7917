/*
 * Places and shows the room's user id text inside containerView. The requested visibility is kept
 * in a field and reapplied on stop and on resume, while isActive() forces the text hidden whatever
 * was asked. reset, pause, start2, release2 and destroy clear the request to GONE. The text view
 * is looked up lazily, the first time an id or a size arrives.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public abstract class BaseMeshowVertConfigManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {
    /**
     * The last visibility asked for, not what the view shows; isActive() can override it.
     */
    private int visibility = View.GONE;

    private View containerView;

    protected TextView valueText;

    public BaseMeshowVertConfigManager(View view) {
        this.containerView = view;
    }

    private void showUserId(RoomInfo roomInfo) {

        if (null == roomInfo) return;

        if (null == valueText) {
            initText();
        }

        valueText.setText(String.valueOf(roomInfo.getUserId()));
    }

    private void initText() {
        valueText = containerView.findViewById(R.id.user_id_text);
        // Clears any compound drawables so only the id text shows.
        valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void applyVisibility(int visibility) {
        this.visibility = visibility;
        if (null != valueText) {
            // While active the text is hidden even when VISIBLE is asked for, but the request is
            // still stored for a later call.
            if (isActive()) {
                valueText.setVisibility(View.GONE);
            } else {
                valueText.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Posted to the main thread because it touches the view; showUserId ignores a null
        // roomInfo.
        runOnMain(new Runnable() {
            public void run() {
                showUserId(roomInfo);
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        applyVisibility(this.visibility);
    }

    @Override
    public void setResumed(int resumed) {
        super.setResumed(resumed);

        // Zero reapplies the stored request. Any other value hides the text, if it exists, and
        // stores GONE.
        if (resumed == 0) {
            applyVisibility(this.visibility);
        } else {
            hide();
        }
    }

    public void reset() {
        if (null != valueText) {
            valueText.setVisibility(View.GONE);
        }
        visibility = View.GONE;

    }

    public void onClear() {
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    public void hide() {
        if (null != valueText) {
            applyVisibility(View.GONE);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);

        if (null == valueText) {
            initText();
        }


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) valueText.getLayoutParams();

        if (fullScreen) {
            lp.topMargin = Util.dpToPx2(58);
            lp.rightMargin = Util.dpToPx2(10);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Passing 0 removes the opposite rule, so the text is pinned to one side only.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        } else {
            // Example: a 72 px status bar, h of 800 and 22 dp converting to 66 px give a top
            // margin of 806 px.
            lp.topMargin = Global.statusBarHeight + h - Util.dpToPx2(22);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        valueText.setLayoutParams(lp);

        // Every size change asks for VISIBLE, which isActive() can still override.
        applyVisibility(View.VISIBLE);
    }

    public void onOrientationChanged() {

    }

    @Override
    public void release2() {
        super.release2();
        reset();
    }

    @Override
    public void start2() {
        super.start2();
        reset();
    }

    public void show4() {

        if(valueText == null) {
            initText();
        }

        applyVisibility(View.VISIBLE);
    }

    @Override
    public void pause() {
        super.pause();
        reset();
    }
}
