/*
 * Specializes the vertical push screen for program rooms. It replaces the base IM, rank,
 * room-info, top-line and bottom-line managers with program versions, turns off gift playback and
 * banner auto-show, and hides the rank and runway views. It also adds a RoundRoomActManager whose
 * listener pushes the round list into the room-info manager and starts a countdown for the current
 * user's entry. Two views are hidden while preview runs, and the panel comes back when preview
 * stops. The overlay returns whenever the room becomes not ready. Socket traffic passes through a
 * ProgramMessageInListener that swallows some raw action codes and reloads room info when the
 * owner changes.
 */
package com.galmeto.meshow.push.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomOwnerParser;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.ProgramPushRoomInfoManager;
import com.galmeto.meshow.push.manager.ProgramPushTopLineManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProgramRoomImManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActManager;
import com.galmeto.meshow.room.sns.socket.ProgramMessageInListener;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeshowProgramPushFragment extends BaseMeshowVertPushFragment {
    /**
     * Created in initManagers; onExtraClick and onProgramEnded call it without a null check, so
     * they rely on initManagers having run.
     */
    private RoundRoomActManager roundRoomActManager;
    /**
     * Built when the fragment is constructed, before the manager it is given to exists.
     */
    private RoomListener.RoundRoomActListener roundRoomActListener = new RoomListener.RoundRoomActListener() {
        @Override
        public void onRoundActList(List<RoomActInfo> list, long time) {
            Log.debug("hsw", "onRefreshData " + time);
            ((ProgramPushRoomInfoManager) roomInfoManager).setProgramList(list, time);
            // Only the first entry matching the logged-in user starts a countdown. For [A, me,
            // me], only index 1 counts. If no entry matches, no countdown is started.
            for (int i = 0; i < list.size(); i++) {
                RoomActInfo roomActInfo = list.get(i);
                if (roomActInfo.getUserId() == MeshowSetting.getInstance().getUserId()) {
                    countDownManager.startCountDown(roomActInfo, time);
                    break;
                }
            }
        }

        @Override
        public void onRoundAct(RoomActInfo roomActInfo) {
            // Selecting a round entry opens the same user handling as a tap on that user in the
            // room.
            onRoomUserClick(roomActInfo.getUserId());
        }
    };
    /**
     * Both views are looked up in onViewCreated and stay null before it.
     */
    private View panelView;
    private View overlayView;

    private void hideOverlayViews() {
        // Does nothing until the room is ready; the view changes are handed to runOnMainThread.
        if (isRoomReady()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    panelView.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows only the panel again. The overlay stays hidden until setRoomReady(false) makes it
     * visible.
     */
    private void showOverlayViews() {
        if (isRoomReady()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    panelView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up after super.onViewCreated so that rootView is already set.
        panelView = rootView.findViewById(R.id.Oo0O〇);
        overlayView = rootView.findViewById(R.id.O0Oo〇OO);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.〇o8OOoO0, container, false);
    }

    @Override
    protected RoomIMManager createIMManager() {
        return new ProgramRoomImManager(getCommonRoom(), rootView, mPopStack, imStateListener);
    }

    @Override
    public void onPreviewStart() {
        super.onPreviewStart();
        hideOverlayViews();
    }

    public void onPreviewStop() {
        // Does not call a base method, unlike onPreviewStart.
        showOverlayViews();
    }

    @Override
    public void setRoomReady(boolean value) {
        super.setRoomReady(value);
        // The null check lets this run before onViewCreated has found the overlay view.
        if (!value) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayView != null) {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected PushBottomLineManager createBottomLineManager() {
        // Uses the createLive factory together with this screen's bottom-line click listener.
        return PushBottomLineManager.createLive(getCommonRoom(), rootView, getRoomId(), createBottomLineClickListener(), mPopStack);
    }

    @NonNull
    @Override
    protected PushRoomListener.PushTopLineClickListener createTopLineClickListener() {
        final PushRoomListener.PushTopLineClickListener defClickListener = super.createTopLineClickListener();
        return new PushRoomListener.ProgramPushTopLineClickListener(defClickListener) {
            @Override
            protected void onExtraClick() {
                // The extra top-line button opens the round activity pop.
                roundRoomActManager.showActPop();
            }
        };
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // When the manager goes to the background, hideActPop is posted through handlerCheck, so
        // it runs after the current call returns.
        roundRoomActManager = new RoundRoomActManager(getCommonRoom(),rootView, mPopStack, roundRoomActListener) {
            @Override
            public void setForeground(boolean isForegground) {
                super.setForeground(isForegground);
                if (!isForegground) {
                    handlerCheck.post(new Runnable() {
                        @Override
                        public void run() {
                            hideActPop();
                        }
                    });
                }
            }
        };

        // The rank manager is put in party mode and hidden; the changes below also turn off gifts,
        // banner auto-show and the runway.
        if (rankManager != null) {
            rankManager.setPartyMode(true);
            rankManager.setHidden(true);
        }

        if (giftPlayerManager != null) {
            giftPlayerManager.setEnabled(false);
        }

        if (bannerWebManager != null) {
            bannerWebManager.setAutoShowEnabled(false);
        }

        if (runwayManager != null) {
            runwayManager.setHidden2(true);
        }
        Log.info("yhw", "prog  mRoomGiftPlayerManager = " + giftPlayerManager);
    }

    @Override
    protected int getLayoutResId() {
        return R.id.o〇Oooo〇〇;
    }

    @Override
    protected RoomRankManager createRankManager() {
        // The argument between the audience listener and this fragment is passed as null.
        return new AlterRoomRankManager(rootView, getCommonRoom(), roomRankListener, createRoomAudienceListener(), null, this, mPopStack);
    }

    @Override
    public void onSwitchCamera() {
    }

    @Override
    public RoomMessageListener getMessageListener() {
        return new ProgramMessageInListener(super.getMessageListener()) {
            @Override
            public void onActorDown(long roomId) {
                // Room info is reloaded at once, while the vote reset is posted through
                // handlerCheck and runs later.
                mMainAction.reloadRoomInfo();
                handlerCheck.post(() -> resetVote());
            }

            private void resetVote() {
                if (voteManager != null) voteManager.reset();
            }

            @Override
            public void onRoomOwnerChanged(ProgRoomOwnerParser parser) {

            }

            @Override
            public void onProgRoomChange(ProgRoomChangeParser parser) {

            }

            @Override
            public void onRankUpdated(long roomId, long endSeconds) {
                // Updates the end time only when roomInfoManager is present.
                KKNullCheck.ifNotEmpty(roomInfoManager, manager -> manager.updateTime(endSeconds));
            }

            public void onPriceUpdate(long userId, long price) {

            }

            @Override
            public boolean onRawJsonEvent(int action, JSONObject json) {
                // Action 10010812 is consumed before the base listener sees it. Other actions go
                // to the base first, and a true result from the base ends handling there.
                if (action == 10010812) {
                    return true;
                }
                boolean result = super.onRawJsonEvent(action, json);
                if (result) return result;
                // The owner message is parsed and treated as onActorDown, with the owner's user id
                // as the argument.
                if (action == 10010809) {
                    ProgRoomOwnerParser programParser = new ProgRoomOwnerParser(json);
                    programParser.parse();
                    onActorDown(programParser.owner.getUserId());
                    return true;
                } else if (action == 10010813) {
                    // Action 10010813 is consumed only when the base did not handle it; any other
                    // action returns false.
                    return true;
                }
                return false;
            }

            @Override
            public void onProgramEnded() {
                // Ending the program closes any open round activity pop.
                roundRoomActManager.hideActPop();
            }
        };
    }

    @Override
    public long getUserId4() {
        // Returns 0 when room info has not loaded.
        return roomInfo != null ? roomInfo.getUserId() : 0;
    }

    @Override
    protected int getTopMargin() {
        // This screen uses no top margin.
        return 0;
    }

    @Override
    protected RoomWelfareLotteryManager createWelfareLotteryManager() {
        // Program rooms get no welfare lottery manager.
        return null;
    }

    @Override
    protected ArrayList<Long> getMicUserIds() {
        return null;
    }

    @Override
    public void setCoverImage(Bitmap bitmap, int top) {

    }

    @Override
    protected ProgramPushRoomInfoManager createRoomInfoManager(View section, PushRoomListener.PushRoomInfoClick roomInfoClick, Context context) {
        // Returning the program type is what lets the round listener cast roomInfoManager safely.
        return new ProgramPushRoomInfoManager(section, roomInfoClick, context);
    }

    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType10;
    }
    @NonNull
    @Override
    protected BasePushTopLineManager<PushRoomListener.ProgramPushTopLineClickListener> createTopLineManager() {
        // The cast holds because createTopLineClickListener here returns a
        // ProgramPushTopLineClickListener; each call builds a new listener around the base one.
        return new ProgramPushTopLineManager(rootView, (PushRoomListener.ProgramPushTopLineClickListener) createTopLineClickListener());
    }
}
