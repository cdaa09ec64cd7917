/*
 * Declares what a game room host supplies: owner and mode queries, seat taking and lock checks,
 * profile display, seat actions, user clicks, the root view and seat-change notices.
 */
package com.galmeto.meshow.room.game;

import android.view.View;

import com.galmeto.kkcommon.struct.UserProfile;

public interface ICommonGameCallback {

    boolean isOwner();

    void takeSeat(int start, int end);

    void showProfile(UserProfile profile);

    void onSeatAction(UserProfile profile, int index, int gameType, long userId, boolean isOpen);

    int getMode();

    View getRootView();

    boolean isSeatLocked();

    void setActionEnabled(boolean enabled);

    void onUserClick(long userId);

    void onSeatChanged(int index);
}
