package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating view of the typed red packets of a room (RedPacketDetailInfo.redPacketType set,
 * e.g. packets that ask for a verification before they can be grabbed). They float and are grabbed
 * like the plain ones of {@link RedPacketPopView}; this view also keeps the packets it was given,
 * so that {@link #reload()} shows them again after the room's pops were reset, and the texts of the
 * room's red packet notice.
 */
public class VerifyRedPacketPopView extends RedPacketPopView {

    private final List<RedPacketDetailInfo> packets = new ArrayList<>();
    private boolean showAnim;
    private String bottomText;
    private String topText;

    public VerifyRedPacketPopView(Context context, RoomPopStack popStack, boolean visible, long roomId,
                                  RoomListener.RoomRedPacketListener listener, View containerView) {
        super(context, popStack, visible, roomId, listener);
    }

    /** Whether the next packet is shown with its arrival animation. */
    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void show(RedPacketDetailInfo info) {
        if (info == null) {
            return;
        }
        packets.add(info);
        addPacket(info);
    }

    public void hide() {
        updateVisibility(false);
    }

    /** The room changed: the packets of the old room are gone. */
    public void reset() {
        packets.clear();
        dismiss();
    }

    /** The packets are grabbed in the room of this user (the room id is the owner's user id). */
    public void setUserId(long userId) {
        setRoomId(userId);
    }

    public void release() {
        packets.clear();
        onActivityDestroyed();
    }

    /** Shows the kept packets again (after the room's pops were closed). */
    public void reload() {
        List<RedPacketDetailInfo> kept = new ArrayList<>(packets);
        dismiss();
        for (RedPacketDetailInfo info : kept) {
            addPacket(info);
        }
    }

    /** Closes the view; its packets are kept for {@link #reload()}. */
    public void close(boolean animate) {
        dismiss();
    }

    public void updateText(String bottomText, String topText) {
        this.bottomText = bottomText;
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getTopText() {
        return topText;
    }

    /** The details pop of a packet was closed: the floating packet shows again. */
    public void onDetailsClosed() {
        updateVisibility(true);
    }
}
