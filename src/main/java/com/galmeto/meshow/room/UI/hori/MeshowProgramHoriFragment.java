/*
 * Builds the horizontal program room screen. On top of the base managers, initManagers adds a
 * RoundRoomActManager, which reports acts back through roundRoomActListener, and a loading manager
 * for an owner-change overlay. Owner-change socket messages always update MeshowHoriMgrFather, and
 * every notice after the first posts that overlay through handler. Hiding the video or scrolling
 * to the top posts its dismissal. handleIntent and openRecharge reset the owner flag, so the next
 * owner notice after either call stays silent.
 */
package com.galmeto.meshow.room.UI.hori;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomOwnerParser;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.UI.hori.mgr.HoriRoomGiftManager;
import com.galmeto.meshow.room.UI.hori.mgr.MeshowHoriMgrFather;
import com.galmeto.meshow.room.UI.hori.mgr.ProgramHoriRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowProgHorizTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowProgRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActChangeLoadingManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActHoriChangeLoadingManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActManager;
import com.galmeto.meshow.room.sns.socket.ProgramMessageInListener;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.List;

public class MeshowProgramHoriFragment extends BaseMeshowHoriFragment<MeshowConfigManager> {

    /**
     * False until the first owner-change message since the last reset. While it is false, an owner
     * change updates shared state but shows no loading overlay.
     */
    private boolean ownerPending = false;

    private RoundRoomActChangeLoadingManager roomActLoadingManager;
    private RoundRoomActManager programRoomActManager;

    @Override
    public void handleIntent(Intent intent, boolean newIntent) {
        super.handleIntent(intent, newIntent);
        // Resets the flag after the base handles the intent, so the next owner notice counts as
        // the initial one. Example: new intent, then notice A (silent), then notice B (overlay
        // shown).
        ownerPending = false;
    }

    @Override
    protected void initManagers() {
        // The base managers are set up first, because the lines below read giftManager without a
        // null check and null-check giftPlayerManager and rankManager. The cast of giftManager
        // relies on createGiftManager returning a ProgramHoriRoomGiftManager.
        super.initManagers();
        roomActLoadingManager = new RoundRoomActHoriChangeLoadingManager(getCommonRoom(), rootView);
        // Uses the roundRoomActListener field, which is already set because field initializers run
        // at construction, before initManagers.
        programRoomActManager = new RoundRoomActManager(getCommonRoom(),
                rootView, popStack, roundRoomActListener) {
            @Override
            public int getManagerType() {
                return 2;
            }

        };

        ((ProgramHoriRoomGiftManager) giftManager).setProgramListener(giftListener);
        // Gift playback is off when the room type is 8 and on for any other type. Nothing changes
        // when there is no gift player manager.
        if (giftPlayerManager != null) {
            if (getRoomType() == 8) {
                giftPlayerManager.setEnabled(false);
            } else {
                giftPlayerManager.setEnabled(true);
            }
        }
        if (rankManager != null) {
            rankManager.setForceLoaded(true);
        }
    }

    @Override
    protected HoriRoomGiftManager createGiftManager() {
        return new ProgramHoriRoomGiftManager(getCommonRoom(), rootView, roomGiftListener, popStack, roomDialog,
                getRoomId(), getRoomType(), getRoomAction()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    public void openRecharge() {
        super.openRecharge();
        // Resets the flag after recharge opens, so the next owner notice again only arms it.
        ownerPending = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meshow_program_hori_room, container, false);
    }

    @Override
    protected RoomEndPlayerManager createEndPlayerManager() {
        return new RoomEndPlayerManager(getCommonRoom(), rootView, popStack, endRecommendListener) {
            @Override
            public void onVideoHidden() {
                // When the video hides, the loading state shows, the recommend listener is told it
                // is not visible, and the act loading overlay is dismissed, in that order.
                showLoadingState();
                endRecommendListener.onRecommendVisible(false);
                dismissRoomActLoading();
            }

            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    private void dismissRoomActLoading() {
        // Returns quietly if initManagers has not yet created the loading manager.
        if (roomActLoadingManager == null) {
            return;
        }
        // Show and hide are both posted through handler, so they run in posting order. A hide
        // posted after a show wins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomActLoadingManager.hideActorChangeLoading();
            }
        });
    }

    @Override
    public void scrollToTop() {
        Log.logDoTaskMsgIn("TEST", "MehsowProgramFragment     *****   onVideoPrepareEnd **** ");
        super.scrollToTop();
        // Also clears the act loading overlay after the base scrollToTop runs.
        dismissRoomActLoading();
    }

    @Override
    public RoomMessageListener getMessageListener() {
        if (roomMessageListener == null) {
            // Created once and cached in roomMessageListener. It wraps the base listener with
            // handling for rank, owner and program-end messages.
            roomMessageListener = new ProgramMessageInListener(super.getMessageListener()) {
                @Override
                public void onRankUpdated(long rank, long score) {
                    // The rank value is unused, and the score is passed to
                    // roomInfoManager.onUserIdChanged through KKNullCheck.ifNotEmpty.
                    KKNullCheck.ifNotEmpty(roomInfoManager, m -> m.onUserIdChanged(score));
                }

                @Override
                public void onRoomOwnerChanged(ProgRoomOwnerParser roomOwnerParser) {
                    // MeshowHoriMgrFather is updated on every notice, including the one that only
                    // arms the flag.
                    MeshowHoriMgrFather.getInstance().onProgramUser(roomOwnerParser.owner);
                    // The first owner notice only arms the flag; later ones show the change loading view
                    if (!ownerPending) {
                        ownerPending = true;
                        return;
                    }
                    showRoomOwnerLoading(roomOwnerParser.owner);
                }

                @Override
                public void onProgramEnded() {
                    // When a program ends, the act list is loaded again with false as its
                    // argument.
                    programRoomActManager.loadActList(false);
                }
            };
        }
        return roomMessageListener;
    }

    private void showRoomOwnerLoading(UserProfile owner) {
        // A null owner shows nothing, which keeps the posted runnable from calling getRoomPoster
        // and getNickName on a null reference.
        if (owner == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomActLoadingManager.showActorChangeLoading(owner.getRoomPoster(), owner.getNickName());
            }
        });
    }

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.encodeType2(8);
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        return new MeshowConfigManager(getCommonRoom(), rootView) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {

        // Wraps the base topLineClickListener. Tapping the top line icon does nothing, and tapping
        // the program entry opens the act pop-up from programRoomActManager.
        RoomListener.ProgHorizTopLineListener programTopLineListener = new RoomListener.ProgHorizTopLineListener(topLineClickListener) {
            @Override
            public void onTopLineIconClick() {

            }

            @Override
            public void onProgClick() {
                programRoomActManager.showActPop();
            }
        };
        return new MeshowProgHorizTopLineManager(rootView, programTopLineListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View root, RoomListener.RoomInfoClick roomInfoClickListener, Context context) {

        MeshowProgramFragment.MeshowProgRoomInfoClickListener infoClick = new MeshowProgramFragment.MeshowProgRoomInfoClickListener(roomInfoClickListener) {
            @Override
            public void onProfileFollowClick(UserProfile userProfile) {
                // Stops when checkNeedLogin returns true; otherwise the follow state toggles.
                // Example: if the profile's user id is already in MeshowSetting's follows,
                // cancelFollow is called, and if not, follow is called.
                if (checkNeedLogin()) return;

                long userId = userProfile.getUserId();
                if (MeshowSetting.getInstance().hasInFollows(userId)) {
                    cancelFollow(userId);
                } else {
                    follow(userId);
                }
            }

            // Avatar taps on the profile do nothing here.
            @Override
            public void onProfileAvatarClick(UserProfile userProfile) {

            }
        };
        return new MeshowProgRoomInfoManager(root, infoClick, context) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    private RoomListener.RoundRoomActListener roundRoomActListener = new RoomListener.RoundRoomActListener() {

        @Override
        public void onRoundAct(RoomActInfo actInfo) {
            // Each round act opens the user card for that act's user id.
            showUserCard(actInfo.getUserId());
        }

        // The act list and start time go to roomInfoManager, cast to MeshowProgRoomInfoManager,
        // which is the type createRoomInfoManager returns.
        @Override
        public void onRoundActList(List<RoomActInfo> actInfoList, long startTime) {
            ((MeshowProgRoomInfoManager) roomInfoManager).onActInfoList(actInfoList, startTime);
        }
    };

    RoomListener.ProgramRoomGiftListener giftListener = new RoomListener.ProgramRoomGiftListener() {
        @Override
        public UserProfile getProgramUser() {

            // Returns null until initManagers has created the act manager, and after that returns
            // the act manager's current user profile.
            if (programRoomActManager != null) {
                return programRoomActManager.getUserProfile();
            }
            return null;
        }
    };


    @Override
    protected RoomRankManager createRankManager() {
        // The rank manager receives this fragment itself and a new audience listener from
        // createAudienceListener.
        return new AlterRoomRankManager(rootView, getCommonRoom(),
                roomRankListener, createAudienceListener(), null, this, popStack) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }
}
