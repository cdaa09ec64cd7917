/*
 * Drives a room game's match cover and status text from match states reported by a listener.
 * States 0 to 3, or above 6, update the status text, which is visible only in state 0. Unless the
 * cover is already running, such a state also posts a check that starts the cover after 10 seconds
 * in state 0, or at once in any other such state. The status update and the cover start each run
 * only when the cover view is close to 4:3. Otherwise they wait in deferredAction and
 * pendingAction until onSizeChanged finds a fitting size. Other states, cancelMatch and resetMatch
 * drop the pending cover start and reset the cover; UI work reaches the main thread through
 * runOnUi.
 */
package com.galmeto.meshow.room.game.dice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.GameSeat;

/**
 * Match presentation for room games such as dice
 */
public class RoomGameMatchManager {

    protected Context context;

    protected ICommonAction commonAction;

    protected View view;

    protected Handler handler;

    protected RoomInfo roomInfo;

    protected RoomGameRegionManager regionManager;

    protected IRoomGameMatchListener listener;

    /**
     * Cover start that is waiting for a fitting ratio. layoutCheckRunnable sets it, onSizeChanged
     * runs and clears it, and cancelMatch and resetMatch clear it.
     */
    protected After pendingAction;

    /**
     * Status update that is waiting for a fitting ratio; only the latest one is kept, and
     * runDeferredAction runs it once.
     */
    private After deferredAction;

    protected GameCoverManager coverManager;

    private TextView statusText;

    private RelativeLayout container;

    protected RelativeLayout.LayoutParams containerParams;

    protected CommonGameInfo gameInfo;

    /**
     * starts the cover once the layout ratio fits, otherwise keeps it pending
     */
    private Runnable layoutCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Stored before the check, so that if the ratio does not fit yet, onSizeChanged can
            // still start the cover later.
            pendingAction = new After() {
                @Override
                public void execute() {
                    coverManager.start();
                }
            };

            if(isLayoutRatioValid()) {
                pendingAction.execute();
                pendingAction =null;
            }
        }
    };


    public RoomGameMatchManager(Context context, ICommonAction commonAction, View view, IRoomGameMatchListener gameListener) {

        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.commonAction = commonAction;
        this.view = view;
        this.listener = gameListener;

        coverManager = new GameCoverManager(this.view);

        // initialize region
        regionManager = new RoomGameRegionManager(new RoomGameRegionManager.DiceRegionListener() {
            @Override
            public boolean isBlocked() {
                if (gameListener != null) {
                    return gameListener.isCoverShowing();
                }
                return false;
            }

            @Override
            public void onPosSelected(long selectUserId) {
                // Taps select a seat only in the states that show the match; without a listener
                // the state is -1, so nothing is selected.
                if (gameListener != null && ((getMatchState() >= 0 && getMatchState() <= 3)|| getMatchState() > 6)) {
                    gameListener.onSeatSelected(selectUserId);
                }
            }
        });

        statusText = view.findViewById(R.id.game_match_status);

        container = view.findViewById(R.id.game_match_container);

        // Height is three quarters of screen width, e.g. 1080 gives 810, the same as the default
        // cover size.
        containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(Global.screenWidth * 3/4));

        container.setLayoutParams(containerParams);
    }

    private void updateStatusText() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only state 0 shows the text; every other state hides it.
                if (getMatchState() == 0) {
                    statusText.setVisibility(View.VISIBLE);
                }else {
                    statusText.setVisibility(View.GONE);
                }
            }
        });

    }

    private void hideStatusText() {
        statusText.setVisibility(View.GONE);
    }

    private void doResetMatch() {
        resetMatch();
    }

    private void runDeferredStatusUpdate() {
        updateStatusText();
    }

    public Region getRegion(long userId) {
        if (regionManager == null) {
            return null;
        }
        return regionManager.getUserRegion(userId);
    }


    /**
     * event on match state changed
     * -------------------------------------------------------
     * if the state is 0..3 or above 6, update the status text
     * (deferred until the layout ratio fits) and schedule the cover
     * unless it is already running;
     * <p>
     * otherwise hide the status text and cancel the match.
     */
    public void onMatchStateChanged(int matchState) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (matchState >= 0 && matchState < 4 || matchState > 6) {
                    updateMatchStatus();
                    if (!coverManager.isRunning()) {
                        // schedule cover start, 10 seconds delay while state is 0
                        scheduleResetMatch();
                    }
                } else {
                    hideStatusTextSafely();
                    cancelMatch();
                }
            }
        });
    }

    /**
     * On room information setter.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
    }


    /**
     * layout size changed action
     * -----------------------------------------------------------
     * run the pending action if layout ratio satisfied,
     * and then run the deferred action if layout ratio satisfied
     */
    public void onSizeChanged(int w, int h) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The pending cover start runs before the deferred status update, and each one is
                // cleared after running so it fires only once.
                if (pendingAction != null && isLayoutRatioValid()) {
                    pendingAction.execute();
                    pendingAction = null;
                }
                runDeferredAction();
            }
        });

    }


    /**
     * dispatch touch to agent region
     */
    public void dispatchTouch(float x, float y) {
        if (regionManager != null) {
            regionManager.onTouchAt(x, y);
        }
    }

    /**
     * check layout ratio satisfied (4:3 within a tolerance of 10)
     */
    public boolean isLayoutRatioValid() {
        // Without a listener or a cover view the ratio counts as unfit, so pending work keeps
        // waiting.
        if (listener == null || listener.getCoverView() == null) {
            return false;
        }

        int w;
        int h;
        var margin = ((ViewGroup.MarginLayoutParams) listener.getCoverView().getLayoutParams());
        if (margin == null) {
            return false;
        }
        w = margin.width;
        h = margin.height;

        // Compares 3w with 4h instead of dividing. For 1080 by 810, 3240 - 3240 = 0 and the check
        // passes; for 1080 by 820, the difference is -40 and it fails.
        if (Math.abs(w * 3 - h * 4) > 10) {
            return false;
        }

        return true;
    }


    /**
     * on game information changed
     */
    public void setGameInfo(CommonGameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }

        this.gameInfo = gameInfo;

        // Seat order sets the region index: the first seat's user gets 0 and the second seat's
        // user gets 1; a missing seat leaves its region as it was.
        if (getFirstSeat() != null) {
            updateRegionSeat(getFirstSeat().userId, 0);
        }

        if (getSecondSeat() != null) {
            updateRegionSeat(getSecondSeat().userId, 1);
        }

    }


    /**
     * cancel match status
     */
    public void cancelMatch() {

        // Cleared at once on the calling thread, while the cover reset may be posted to the main
        // thread.
        pendingAction =null;
        if(handler!=null && layoutCheckRunnable!=null) {
            handler.removeCallbacks(layoutCheckRunnable);
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                coverManager.reset();
            }
        });
    }

    protected void updateMatchStatus() {
        // set statusText
        if (isLayoutRatioValid()) {
            updateStatusText();
        } else {
            // Replaces any earlier deferred update; runDeferredAction runs it once the ratio fits.
            deferredAction = () -> {
                runDeferredStatusUpdate();

            };
        }


    }

    protected int getMatchState() {
        // -1 stands for no listener and falls outside every state range checked in this class.
        var state = -1;
        if (listener != null) {
            state = listener.getMatchState();
        }
        return state;
    }


    public void resetRegion() {
        if (regionManager != null) {
            regionManager.clearGamePos();
        }

    }


    public void updateRegionSeat(long userId, int seatId) {
        if (regionManager == null) {
            return;
        }
        regionManager.setGamePos(userId, seatId);
    }

    protected void runDeferredAction() {
        if (deferredAction != null && isLayoutRatioValid()) {
            deferredAction.execute();
            deferredAction = null;
        }
    }

    protected void runOnUi(Runnable runnable) {
        // On the main thread the work runs synchronously; elsewhere it is queued on the main
        // looper behind anything already posted.
        if (Util.isMainThread()) {
            runnable.run();
        } else {
            handler.post(
                    () -> {
                        runnable.run();
                    }
            );
        }
    }


    /**
     * clear all handler callbacks
     */
    public void clearCallbacks() {
        // Also drops queued runOnUi work and the scheduled cover check.
        handler.removeCallbacksAndMessages(null);
    }

    public void scheduleResetMatch() {
        // In state 0 the cover check waits 10 seconds; any other state posts it with no delay, and
        // each call posts one more run.
        var delay = getMatchState() == 0 ? 10_000 : 0;
        handler.postDelayed(layoutCheckRunnable, delay);
    }

    public void resetMatch() {

        // reset region match seat
        resetRegion();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideStatusTextSafely();
                cancelMatch();
            }
        });
        // Cleared directly as well, because off the main thread cancelMatch only runs later.
        pendingAction = null;
    }

    public void postResetMatch() {
        // Goes through runOnUi, so the region reset in resetMatch also happens on the main thread.
        runOnUi(() -> doResetMatch());
    }


    protected void hideStatusTextSafely() {
        runOnUi(() -> {
            hideStatusText();
        });
    }

    protected GameSeat getFirstSeat() {
        return listener == null ? null : listener.getFirstSeat();
    }

    protected GameSeat getSecondSeat() {
        return listener == null ? null : listener.getSecondSeat();
    }


    /**
     * Source of seats, the cover view and the match state; this class checks the listener for null
     * before each use.
     */
    public interface IRoomGameMatchListener {
        GameSeat getFirstSeat();

        GameSeat getSecondSeat();

        View getCoverView();

        int getMatchState();

        void onSeatSelected(long userId);

        boolean isCoverShowing();
    }

    /**
     * When run, applies params to the manager's cover; both fields must be set before it is
     * posted.
     */
    static class CoverLayoutRunnable implements Runnable {
        RoomGameMatchManager manager;
        RelativeLayout.LayoutParams params;
        @Override
        public void run() {
            manager.coverManager.updateLayoutParams(params);
        }
    }
}
