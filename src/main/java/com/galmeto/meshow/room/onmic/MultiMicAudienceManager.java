/*
 * Extends RoomAudienceManager for multi-mic rooms and implements the mic and room state callbacks,
 * most of which have empty bodies. Each user id maps to a sequence number in a per-room map that
 * is cleared on every new room. The counter behind those numbers is static and keeps counting
 * across rooms and instances. onMicText and onMicEnabled are the only mic callbacks with bodies:
 * the first passes the local user id to setRoomId, and the second forwards a built live-list
 * request to the main action as a title.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiMicAudienceManager extends RoomAudienceManager implements IMeshowVertMgr.IMicState, IMeshowVertMgr.IRoomState {
    private final IFrag2MainAction mainAction;
    public MultiMicAudienceManager(Context context, View roomView, RoomPopStack popSatck, IFrag2MainAction mainAction, RoomListener.RoomAudienceListener listener, RoomListener.RoomRankListener rankListener) {
        super(context, roomView, popSatck, listener, rankListener);
        this.mainAction = mainAction;
    }

    @Override
    public void onNewRoom(RoomInfo roomInfo) {

        super.onNewRoom(roomInfo);
        // Numbers from the previous room are dropped here, but the static counter is not reset.
        userSequences.clear();
    }

    @Override
    public void onStart2() {
        super.onStart2();

    }

    HashMap<Long, Integer> userSequences = new HashMap<>();
    /**
     * Static and starting at 1, so numbers keep rising across rooms for the life of the process.
     */
    static int sequence = 1;

    /**
     * Writes the number onto member.sortIndex and records it under the user id; a second call for
     * the same user overwrites it with a larger number, for example 1 and then 2.
     */
    public void assignSequence(RoomMember member){
        member.sortIndex = sequence++;
        userSequences.put(member.getUserId(), member.sortIndex);
    }
    @Override
    public void onStop2() {
        super.onStop2();
    }

    @Override
    public void onMicOpen() {

    }

    @Override
    public void onMicText(String content) {
        setRoomId(MeshowSetting.getInstance().getUserId());
    }

    @Override
    public void onMicEnabled(boolean isSocketHor) {
        // A false flag does nothing; only true sends the request to the main action.
        if (isSocketHor) {
            mainAction.onTitleChanged(MeshowSocketMessagFormer.buildLiveListRequest());
        }
    }

    @Override
    public void onMicUser(long userId, int score) {

    }

    @Override
    public void onMicStatus(int type) {

    }

    @Override
    public void onMicListUpdate(long anchorId, ArrayList<Long> currentIds, ArrayList<Long> micIds) {

    }

    public void setRoomId(long PlayerId) {

    }

    @Override
    public void onMicVolume(int state) {

    }

    @Override
    public void onMicChanged(long userId, int seconds) {

    }

    @Override
    public void onMicSpeaking(long userId, int volume) {

    }

    @Override
    public void onMicClose() {

    }

    @Override
    public void onMicName(String name) {

    }

    @Override
    public void onRoomStatus(int status) {

    }

    @Override
    public void onRoomEnter() {

    }

    @Override
    public void onRoomLeave() {

    }
}
