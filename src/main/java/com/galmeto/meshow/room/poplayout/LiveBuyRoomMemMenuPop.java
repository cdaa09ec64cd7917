/*
 * A member menu for live-buy rooms that adjusts the base RoomMemMenuPop view using a list of user
 * ids from the listener. getView rebuilds that list on every call. It then either hides the luck
 * id and manage section or shows them by isSecretUser and isMe, and wires the at-him item.
 * Clicking at-him shows a toast when clicks are disabled and the list is not empty; otherwise it
 * dismisses the popup and sends menu code 17 to the listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class LiveBuyRoomMemMenuPop extends RoomMemMenuPop {


    public LiveBuyRoomMemMenuPop(Context context, String nickName, long userId, boolean isGuest, UserProfile actorInfo, RoomInfo roomInfo, boolean isViewAdminist, boolean isControlAdmin) {
        super(context, nickName, userId, isGuest,  actorInfo,  roomInfo,  isViewAdminist,  isControlAdmin);

    }

    private List<Long> userIds = new ArrayList<>();

    @Override
    public View getView() {
        rootView = super.getView();
        // A fresh local list is filled only when the listener implements LiveBuyMenuListener and
        // returns a non-null list; otherwise it stays empty.
        List<Long> userIds = new ArrayList<>();
        if (menuListener!=null&&menuListener instanceof LiveBuyMenuListener){
            List<Long>  mUserIds = ((LiveBuyMenuListener) menuListener).getUserIds();
            if (mUserIds!=null){
                userIds.addAll(mUserIds);
            }
        }
        // This branch runs when clicks are enabled and the current user is not listed; the else
        // branch covers disabled clicks or a listed current user.
        if (!clicksDisabled && !userIds.contains(MeshowSetting.getInstance().getUserId())) {
            // Hides the luck id and manage layout only for a target who is not the current user,
            // not the room's user id and not in the list.
            if (userId != MeshowSetting.getInstance().getUserId()
                     && roomInfo != null && roomInfo.getUserId() != userId && !userIds.contains(userId)) {
                luckIdText.setVisibility(View.GONE);
                rootView.findViewById(R.id.mem_menu_manage_layout).setVisibility(View.GONE);
            }
        } else {
            luckIdText.setVisibility(isSecretUser ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.mem_menu_manage_layout).setVisibility(isMe ? View.GONE : View.VISIBLE);

            View viewAtHim = rootView.findViewById(R.id.mem_menu_at_him);
            // The lambda captures this call's local list, which onMenuItemClick checks for
            // emptiness.
            viewAtHim.setOnClickListener(v -> onMenuItemClick(userIds,v));

            if (isMe || !isGuest) {
                if (cardInfo != null && cardInfo.isActor()) {
                    viewAtHim.setVisibility(View.GONE);
                } else {
                    viewAtHim.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.mem_menu_placeholder).setVisibility(View.GONE);
                }
            } else {
                viewAtHim.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    private void onMenuItemClick(List<Long> userIds,View v) {
        // With clicks disabled, an empty list still lets the click through to the listener.
        if (clicksDisabled && userIds.size() > 0) {
            Util.showToastById(R.string.live_buy_cannot_at);
        } else {
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
            
            if (menuListener != null) {
                menuListener.onMenuClick(17, userId, nickName,
                        isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
            }
        }
    }

    public interface LiveBuyMenuListener extends MenuClickListener {
         List<Long> getUserIds();
    }
}
