/*
 * Builds the standard horizontal show room on BaseMeshowHoriFragment by supplying its layout,
 * config manager, member menu listener and message listener through the base's hooks. A right-menu
 * chain adds invite and recharge actions on top of the base right-menu listener. The two small
 * click listener classes at the end forward view clicks to those actions. Room socket messages go
 * through a MeshowVertMessageInListener that wraps the base listener and ignores user state
 * updates.
 */
package com.galmeto.meshow.room.UI.hori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MeshowVertMessageInListener;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class MeshowHorizontalFragment extends BaseMeshowHoriFragment<MeshowConfigManager> {

    /**
     * Set on each keyboard hide, and true when the hide height exceeds 70% of the screen height.
     */
    private boolean isFullHeight = false;
    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {

        @Override
        public void onClose() {

        }
    };

    /**
     * Extends the base right-menu chain with two abstract actions that subclasses must implement,
     * and passes the wrapped listener to the chain's constructor.
     */
    public abstract static class MeshowVertRightMenuListener extends RoomListener.RightMenuChain {
        public MeshowVertRightMenuListener(RoomListener.BaseRightMenuListener l) {
            super(l);
        }

        public abstract void onInviteClick();

        public abstract void onRechargeClick();
    }

    /**
     * Built during construction from the inherited rightMenuListener. That field already holds
     * whatever the base class's initialization assigned, because superclass initialization runs
     * before this field initializer.
     */
    MeshowVertRightMenuListener rightMenuListener2 = new MeshowVertRightMenuListener(rightMenuListener) {
        @Override
        public boolean isMenuEnabled() {
            // Always reports the menu as enabled, whatever the wrapped listener would say.
            return true;
        }

        @Override
        public void onInviteClick() {
            // The action event is posted before the red packet view opens, and both use the
            // current room id.
            MeshowUtilActionEvent.postEvent("310", "31003", getRoomId(), null);
            MeshowUtil.openRedPacket(getCommonRoom(), getRoomId(), getRoomType());
        }

        @Override
        public void onMenuItemClick() {
            // rightMenuListener is read at call time and the click is passed straight through.
            rightMenuListener.onMenuItemClick();
        }

        @Override
        public void onRechargeClick() {
            // The page is recorded for the room before the recharge screen opens.
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31004");
            Util.openRecharge(getCommonRoom(), getRoomId());
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meshow_hori_room, container, false);
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Fetched once per call. The returned wrapper forwards every callback to this instance
        // except the two report actions, which do nothing.
        final RoomMemMenuPop.MenuClickListener superListener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickListener() {
            @Override
            public boolean isAttentionBlocked() {
                return superListener.isAttentionBlocked();
            }

            @Override
            public void onFansClubClick(NameCardInfo data) {
                superListener.onFansClubClick(data);
            }

            @Override
            public void onMedalWallClick(long userId) {
                superListener.onMedalWallClick(userId);
            }

            @Override
            public void onOpenHomePage(long userId) {
                superListener.onOpenHomePage(userId);
            }

            @Override
            public void onReportActor(CommitReportV2 commitReport2) {

            }

            @Override
            public void onReportUser(CommitReportV2 commitReport2) {

            }

            @Override
            public void onMenuClick(int menuItem, long userId, String userName, boolean blockGift, String anchorName, int anonyFollow, boolean reject, boolean transBag) {
                superListener.onMenuClick(menuItem, userId, userName, blockGift, anchorName, anonyFollow, reject, transBag);
            }

            @Override
            public void onMenuDismiss() {
                superListener.onMenuDismiss();
            }
        };
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Created only on the first call and cached, so the base listener is wrapped once.
        // Per-user state updates are dropped by the empty onUserStates.
        if (roomMessageListener == null) {
            roomMessageListener = new MeshowVertMessageInListener(super.getMessageListener()) {
                @Override
                public void onUserStates(ArrayList<Long> roomId, ArrayList<Integer> states) {

                }
            };
        }
        return roomMessageListener;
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
    protected void onSpecialUrlClick() {
    }

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.encodeType2(1);
    }

    @Override
    public void onKeyboardHide(int width, int height) {
        // Example: with a screen height of 2000 the threshold is 1400, so a height of 1500 sets
        // isFullHeight and 1000 clears it.
        isFullHeight = height > Global.screenHeight * 0.7;
        super.onKeyboardHide(width, height);
    }

    @Override
    protected void onActorChanged(long userId) {
        // Passes the new actor id to roomInfoManager.onUserIdChanged through
        // KKNullCheck.ifNotEmpty.
        KKNullCheck.ifNotEmpty(roomInfoManager, m -> m.onUserIdChanged(userId));
    }

    /**
     * Forwards a view click to the fragment's invite action. fragment must be assigned before the
     * first click, because onClick dereferences it.
     */
    static class InviteClickListener implements View.OnClickListener {

        MeshowHorizontalFragment fragment;

        @Override
        public void onClick(View v) {
            fragment.rightMenuListener2.onInviteClick();
        }
    }

    /**
     * Works like InviteClickListener but triggers the recharge action instead.
     */
    static class RechargeClickListener implements View.OnClickListener {

    MeshowHorizontalFragment fragment;

      @Override
      public void onClick(View v) {
          fragment.rightMenuListener2.onRechargeClick();
      }
    }
}
