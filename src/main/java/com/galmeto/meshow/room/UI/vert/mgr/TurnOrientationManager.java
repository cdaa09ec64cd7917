/*
 * Offers a button that asks the listener to turn orientation. It is shown only when the video size
 * snaps to 9:16, orientation is not locked and the room source is special. visibilityState keeps
 * the last requested visibility so stop and setResumed can apply it again, and setButtonVisibility
 * forces GONE while isActive is false. isShowing records whether the size check allowed the
 * button, and keyboard events hide and restore it on top of that.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class TurnOrientationManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {
    private View orientationButton;
    private boolean orientationLocked;
    private boolean hasOrientationButton;
    private boolean isShowing;
    private boolean isKeyboardShown;
    private int viewWidth;

    /**
     * Last visibility asked for, kept even while inactive so it can be applied again later.
     */
    private int visibilityState = 0;

    private int roomSource;

    public TurnOrientationManager(View rootView, int width, int roomSource, RoomListener.ITurnOrientation listener) {
        orientationButton = rootView.findViewById(R.id.turn_orientation_btn);
        viewWidth = width;
        this.roomSource = roomSource;
        // Without the button view every button-related method does nothing.
        hasOrientationButton = orientationButton != null;
        if (isButtonAvailable()) {
            orientationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTurnOrientation();
                    }
                }
            });
            // Starts hidden until onSizeChanged decides the video shape allows it.
            setButtonVisibility(View.GONE);
        }
    }

    /**
     * The requested value is stored before the active check, so a request made while inactive
     * takes effect on the next stop or setResumed.
     */
    private void setButtonVisibility(int visibility) {
        visibilityState = visibility;
        if (!isActive()) {
            if (orientationButton != null) {
                orientationButton.setVisibility(View.GONE);
            }
        } else {
            if (orientationButton != null) {
                orientationButton.setVisibility(visibility);
            }
        }
    }

    private boolean isButtonAvailable() {
        return hasOrientationButton;
    }

    public void refreshButton() {
        if (isButtonAvailable()) {
        }
    }

    public void onButtonRefresh() {
        if (isButtonAvailable()) {
        }
    }

    public void onAttach(int vertBehindHeight) {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isButtonAvailable()) {
        }
    }

    public void hideButtonIfNeeded() {
        if (isButtonAvailable() && isShowing) {
            setButtonVisibility(View.GONE);
        }
    }

    public void showButtonIfNeeded() {
        // Stays hidden while the keyboard is up even when the size check allows the button.
        if (isButtonAvailable() && isShowing && !isKeyboardShown) {
            setButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        isKeyboardShown = false;
        // Restores the button only if the size check allowed it and it is not already on screen.
        if (isButtonAvailable() && isShowing && !orientationButton.isShown()) {
            setButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        isKeyboardShown = true;
        if (isButtonAvailable() && isShowing && orientationButton.isShown()) {
            setButtonVisibility(View.GONE);
        }
    }

    public void setOrientationLocked(boolean locked) {
        orientationLocked = locked;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        if (isButtonAvailable()) {
            // For example, 1080 by 1920 gives 0.5625 and snaps to 9:16, while 900 by 1200 gives
            // 0.75 and snaps to 3:4; an exact tie at 0.65625 picks 9:16.
            float ratio = width / (float) height;
            // Snap to whichever of 3:4 or 9:16 is closer
            float screenRatio = !(Math.abs(0.75F - ratio) < Math.abs(0.5625F - ratio)) ? 0.5625F : 0.75F;
            if (!orientationLocked && screenRatio == 0.5625F && KKType.RoomSourceType.isSpecialSource(roomSource)) {
                setButtonVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) orientationButton.getLayoutParams();
                // Puts the button's top 39 dp above the bottom of a region that starts at
                // Global.videoTop and is height tall.
                p.topMargin = Global.videoTop + height - Util.dpToPx2(34) - Util.dpToPx2(5);
                orientationButton.setLayoutParams(p);
                isShowing = true;
            } else {
                isShowing = false;
                setButtonVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        if (isButtonAvailable()) {
        }
    }

    @Override
    public void release2() {
        // Releasing clears the lock, so the next size change may show the button again.
        super.release2();
        orientationLocked = false;
    }

    @Override
    public void start2() {
        // Hides the view directly without touching visibilityState, so a later stop or setResumed
        // brings back the stored state.
        super.start2();
        if (orientationButton != null) {
            orientationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing also clears the orientation lock.
        orientationLocked = false;
    }

    @Override
    public void stop() {
        super.stop();
        // Applies the stored visibility again, which still gives GONE if the manager is inactive.
        setButtonVisibility(visibilityState);
    }

    @Override
    public void setResumed(int visibility) {
        super.setResumed(visibility);
        setButtonVisibility(visibilityState);
    }
}
