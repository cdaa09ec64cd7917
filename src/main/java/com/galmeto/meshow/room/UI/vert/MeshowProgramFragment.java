/*
 * Builds the vertical live-room screen for program rooms by extending the base vertical fragment
 * and swapping in program-specific managers for gifts, IM, chat, rank, room info and the top line
 * through its factory overrides. RoundRoomActManager supplies the current performer: its act list
 * feeds the room info and rank managers, its profile is the gift recipient and the follow target,
 * and a round act moves the viewer into that performer's room. Socket messages drive the rest: an
 * owner change shows a loading poster for the new actor through RoundRoomActChangeLoadingManager,
 * and a program end reloads the act list. The flag ownerMessageReceived is shared by the intent,
 * recharge and message paths. Several callbacks use the managers created in initManagers, so they
 * rely on it having run first.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomOwnerParser;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowProgRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowProgTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.ProgramChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProgramRoomImManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProgramVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomNewUserGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActChangeLoadingManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoundRoomActManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.ProgramMessageInListener;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.List;

/**
 * 节目（房间类型8）
 */
public class MeshowProgramFragment extends BaseMeshowVertFragment<MeshowConfigManager> {

    /**
     * Set by the first owner-changed message after each intent or recharge. That first message
     * therefore shows no poster, and the loading poster appears only from the second owner change
     * onward.
     */
    private boolean ownerMessageReceived = false;

    /**
     * Source of the current performer profile and of the act list. It is null until initManagers
     * runs, so the gift listener returns null and the menu dismiss callback skips it until then.
     */
    private RoundRoomActManager roundRoomActManager;
    /**
     * Shows and hides the loading poster used when the actor changes. scheduleRoundRoomRefresh
     * does nothing while this is null.
     */
    private RoundRoomActChangeLoadingManager roomActLoadingManager;

    private RoomNewUserGiftManager newUserGiftManager;

    /**
     * The new-user gift manager calls back here with a gift id and an amount, which go to
     * sendNewUserGift.
     */
    RoomNewUserGiftManager.IRoomNewUserGiftManagerListener newUserGiftListener = this::sendNewUserGift;
    
    RoomListener.ProgramRoomGiftListener programGiftListener = new RoomListener.ProgramRoomGiftListener() {

        @Override
        public UserProfile getProgramUser() {
            // Gives the program gift manager the current performer as the gift recipient. It
            // returns null before initManagers runs or when no profile is loaded.
            return roundRoomActManager != null ? roundRoomActManager.getUserProfile() : null;
        }
    };

    private RoomListener.RoundRoomActListener roundRoomActListener = new RoomListener.RoundRoomActListener() {
        @Override
        public void onRoundAct(RoomActInfo actInfo) {
            // A round act moves the viewer to the acting user's room, passing true as enterRoom's
            // flag.
            enterRoom(actInfo.getUserId(), true);
        }

        @Override
        public void onRoundActList(List<RoomActInfo> roomActInfoList, long modifyTime) {
            ((MeshowProgRoomInfoManager) roomInfoManager).onActInfoList(roomActInfoList, modifyTime);
            ((AlterRoomRankManager) rankManager).setRoomActInfos(roomActInfoList);
            Log.logHttpReturn("hsw", "modifyTime = " + modifyTime);
        }
    };

    @Override
    protected void initManagers() {
        super.initManagers();
        // Runs after super.initManagers. The cast that follows relies on createGiftManager
        // returning a ProgramVertRoomGiftManager.
        roundRoomActManager = new RoundRoomActManager(getCommonRoom(), rootView, popStack, roundRoomActListener);
        roomActLoadingManager = new RoundRoomActChangeLoadingManager(getCommonRoom(), rootView);

        ((ProgramVertRoomGiftManager) roomGiftManager).setProgramGiftListener(programGiftListener);

        if (bannerWebManager != null) {
            bannerWebManager.setAutoShowEnabled(false);
        }

        if (giftPlayerManager != null) {
            // Gift playback is turned off for room type 8 and on for any other type. For example,
            // type 9 leaves it enabled.
            if (getRoomType() == 8) { 
                giftPlayerManager.setEnabled(false);
            } else {
                giftPlayerManager.setEnabled(true);
            }
        }
        if (runwayManager != null) {
            // The runway and the rank views are hidden in this room.
            runwayManager.setHidden2(true);
        }

        if (rankManager != null) {
            rankManager.setHidden(true);
        }

        newUserGiftManager = new RoomNewUserGiftManager(getCommonRoom(), rootView, newUserGiftListener);
    }

    @Override
    public void handleIntent(Intent intent, boolean preHandled) {
        super.handleIntent(intent, preHandled);
        // After each handled intent, the next owner-changed message counts as the first one again.
        ownerMessageReceived = false;
    }

    @Override
    protected int getTopMargin() {
        // Room type 9 gets no top margin. Every other type uses the global top margin.
        if (getRoomType() == 9) {
            return 0;
        }
        return Global.topMargin;
    }

    @Override
    protected void onRoomPause() {
        // The program room info manager is paused after the base pause. The cast relies on
        // createRoomInfoManager.
        super.onRoomPause();
        ((MeshowProgRoomInfoManager) roomInfoManager).pause();
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        RoomMemMenuPop.MenuClickListener listener = super.getMenuClickListener();
        // Wraps the base listener and forwards every callback to it, with two exceptions.
        // onRankClick opens the PK rank battle for the clicked user, and onMenuDismiss also hides
        // the act pop.
        return new RoomMemMenuPop.MenuClickAndPKListener(listener) {
            @Override
            public boolean isAttentionBlocked() {
                return listener.isAttentionBlocked();
            }

            @Override
            public void onRankClick(long userId) {
                updatePkRankBattle(userId);
            }

            @Override
            public void onOpenHomePage(long userId) {
                listener.onOpenHomePage(userId);
            }

            @Override
            public void onMedalWallClick(long userId) {
                listener.onMedalWallClick(userId);
            }

            @Override
            public void onReportUser(CommitReportV2 report) {
                listener.onReportUser(report);
            }

            @Override
            public void onReportActor(CommitReportV2 report) {
                listener.onReportActor(report);
            }

            @Override
            public void onMenuClick(int action, long userId, String text, boolean checked, String extraText,
                    int extraValue, boolean firstFlag, boolean secondFlag) {
                listener.onMenuClick(action, userId, text, checked, extraText, extraValue, firstFlag, secondFlag);
            }
            
            @Override
            public void onMenuDismiss() {
                listener.onMenuDismiss();
                if (roundRoomActManager != null) {
                    roundRoomActManager.hideActPop();
                }
            }
        };
    }

    @Override
    public void openRecharge() {
        super.openRecharge();
        // A recharge resets the owner-message flag, the same way a new intent does.
        ownerMessageReceived = false;
        if (getRoomType() == 6856 && giftPlayerManager != null) {
            if (getRoomType() == 8) {
                giftPlayerManager.setEnabled(false);
            } else {
                giftPlayerManager.setEnabled(true);
            }
        }
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // Passes the room id, type and action on to the gift manager. initManagers later casts
        // roomGiftManager back to this class.
        return new ProgramVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, dialog, getRoomId(), getRoomType(), getRoomAction());
    }

    @Override
    protected RoomIMManager createRoomIMManager() {
        return new ProgramRoomImManager(getCommonRoom(), rootView, popStack, imStateListener);
    }

    @Override
    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        // When the end-of-room video is hidden, this shows the loading state, hides the
        // recommendations and queues hiding of the actor-change poster.
        return new RoomEndPlayerManager(getCommonRoom(), rootView, popStack, roomEndRecommendListener) {
            @Override
            public void onVideoHidden() {
                showLoadingState();
                roomEndRecommendListener.onRecommendVisible(false);
                scheduleRoundRoomRefresh();
            }
        };
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        return new MeshowConfigManager(getCommonRoom(), getRootView());
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Built once and cached in messageListener, wrapping the listener returned by the base
        // fragment.
        if (messageListener == null) {
            messageListener = new ProgramMessageInListener(
                    super.getMessageListener()) {
                @Override
                public void onRankUpdated(long oldId, long newId) {
                    if (roomInfoManager != null) {
                        // Only the new id is passed to the room info manager.
                        roomInfoManager.onUserIdChanged(newId);
                    }
                }

                @Override
                public void onRoomOwnerChanged(ProgRoomOwnerParser parser) {
                    // The global MeshowVertMgrFather and the paster layout are updated before the
                    // flag check. They therefore see every owner change, including the first.
                    MeshowVertMgrFather.getInstance().onProgramUser(parser.roomOwner);
                    if (pasterManager != null)
                        pasterManager.resetLayoutSelection();

                    // Example: the first owner message after an intent sets the flag and returns
                    // without a poster, and the second and later ones post the poster update.
                    if (!ownerMessageReceived) {
                        ownerMessageReceived = true;
                        return;
                    }

                    postPosterUpdate(parser.roomOwner);
                }

                @Override
                public void onProgramEnded() {
                    // Reloads the act list half a second after the program ends, passing false.
                    // Nothing happens if handler2 is null.
                    if (handler2 != null)
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                roundRoomActManager.loadActList(false);
                            }
                        }, 500);
                }

            };
        }
        return messageListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layoutResourceId008, container, false);
    }

    @Override
    protected IChatMessage.ChatClickListener getChatClickListener() {
        return new IChatMessage.ChatClickChainListener(super.getChatClickListener()) {
            @Override
            public void onMessageClick(IChatMessage message) {
                // When handleBackPressed reports that it handled something, the message click goes
                // no further.
                if (handleBackPressed()) {
                    return;
                }
                // Follow-type messages follow the current performer. With no performer profile, or
                // for any other message, the chained base listener handles the click.
                if (message instanceof IChatMessage.FollowClickAble) {
                    if (roundRoomActManager.getUserProfile() != null) {
                        followUser(roundRoomActManager.getUserProfile().getUserId());
                    } else {
                        super.onMessageClick(message);
                    }
                } else {
                    super.onMessageClick(message);
                }
            }
        };
    }

    @Override
    public int getRoomFlags() {
        // Encodes room type 8 into this fragment's flags.
        return KKType.FragmentType.encodeType1(8);
    }

    private void updateRoomPoster(UserProfile profile) {
        // Shows the loading overlay with the new owner's poster and nickname.
        roomActLoadingManager.showActorChangeLoading(profile.getRoomPoster(), profile.getNickName());
    }

    private void postPosterUpdate(final UserProfile profile) {
        // A null owner is skipped. Otherwise the poster update is posted to handler2, not run
        // inline.
        if (profile == null) {
            return;
        }
        handler2.post(() -> updateRoomPoster(profile));
    }

    private void refreshRoundRoomAct() {
        roomActLoadingManager.hideActorChangeLoading();
    }

    private void sendNewUserGift(int giftId, int amount) {
        // Sends the given gift id directly to this room through the gift manager. It does nothing
        // when there is no gift manager.
        if (roomGiftManager != null) {
            roomGiftManager.sendGiftDirect(giftId, getRoomId(), 1, true, false, 0L, 0, -1L);
        }
    }

    @Override
    public void scrollToTop() {
        Log.logDoTaskMsgIn("TEST", "MehsowProgramFragment     *****   onVideoPrepareEnd **** ");
        // After the base scroll, this queues hiding of the actor-change loading poster.
        super.scrollToTop();
        scheduleRoundRoomRefresh();
    }

    private void scheduleRoundRoomRefresh() {
        // The guard covers calls made before initManagers has created the loading manager.
        if (roomActLoadingManager == null) {
            return;
        }
        handler2.post(() -> refreshRoundRoomAct());
    }

    @Override
    protected RoomAudienceManager createAudienceManager() {
        return new RoomAudienceManager(getCommonRoom(), rootView, popStack, createAudienceListener(), rankListener);
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View root, RoomListener.RoomInfoClick clickListener, Context context) {
        // Clicking the avatar enters the performer's room, and clicking follow toggles the follow
        // state.
        MeshowProgRoomInfoClickListener roomInfoClickListener = new MeshowProgRoomInfoClickListener(clickListener) {
            @Override
            public void onProfileAvatarClick(UserProfile userProfile) {
                enterRoom(userProfile.getUserId(), true);
            }

            @Override
            public void onProfileFollowClick(UserProfile userProfile) {
                // When checkLoginForAction returns true, the follow action stops here.
                if (checkLoginForAction()) {
                    return;
                }
                long userId = userProfile.getUserId();
                // Example: if the signed-in user's follows already contain this userId, the click
                // unfollows; otherwise it follows.
                if (MeshowSetting.getInstance().getUserProfile().hasInFollows(userId)) {
                    unfollowUser(userId);
                } else {
                    followUser(userId);
                }
            }
        };
        return new MeshowProgRoomInfoManager(root, roomInfoClickListener, context);
    }

    @NonNull
    @Override
    protected ChatViewManager createChatViewManager() {
        return new ProgramChatViewManager(getCommonRoom(), getRoomAction(), rootView, getChatClickListener(), popStack);
    }

    @Override
    protected RoomRankManager createRoomRankManager() {
        // Must stay an AlterRoomRankManager, because onRoundActList casts rankManager to that
        // class.
        return new AlterRoomRankManager(rootView, getCommonRoom(), rankListener, createAudienceListener(), null, this, popStack);
    }

    @Override
    protected void resetManagers() {
        // After the base reset, the program room info view is shown again.
        super.resetManagers();
        ((MeshowProgRoomInfoManager) roomInfoManager).onRoomInfoShow();
    }

    /**
     * A click chain over the base room-info listener that adds performer avatar and follow
     * callbacks for MeshowProgRoomInfoManager.
     */
    public static abstract class MeshowProgRoomInfoClickListener extends RoomListener.OnRoomInfoClickChain {

        public MeshowProgRoomInfoClickListener(RoomListener.RoomInfoClick roomInfoClickListener) {
            super(roomInfoClickListener);
        }

        public abstract void onProfileAvatarClick(UserProfile userProfile);

        public abstract void onProfileFollowClick(UserProfile userProfile);
    }
    
    @Override
    protected BaseTopLineManager createTopLineManager(View view) {
        // A top-line click opens the act pop. Other top-line events go to the listener built by
        // createTopLineClickListener.
        return new MeshowProgTopLineManager(getRoomAction(), getActivity(), view, new MeshowProgTopLineClickListener(createTopLineClickListener()) {
            @Override
            public void onTopLineClick() {
                roundRoomActManager.showActPop();
            }
        });
    }
    
    /**
     * GuideListener wrapper that adds a top-line click callback for MeshowProgTopLineManager.
     */
    public static abstract class MeshowProgTopLineClickListener extends GuideListener {
        
        public MeshowProgTopLineClickListener(RoomListener.OnTopLineClickListener listener) {
            super(listener);
        }
        
        public abstract void onTopLineClick();
    
    }

}
