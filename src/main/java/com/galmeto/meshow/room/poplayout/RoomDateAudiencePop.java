/*
 * Room panel that lists a date seat's audience and hands rendering and member changes to
 * AudienceControl. The four-argument constructor inflates the layout through the View constructor,
 * stores the context, listeners and rank flag, and then builds the control from them. The
 * View-only constructor leaves the control null, so every update method becomes a no-op.
 * bindRoomAndSeat gives the room and seat to the control and asks the audience listener for the
 * first range. Results arrive through postAudienceList, which queues the list update on the
 * content view's message queue. release clears the shown audience after the base release.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.AudienceControl;

import java.util.ArrayList;

public class RoomDateAudiencePop extends RoomPopableWithWindow {
    private RoomListener.RoomAudienceListener audienceListener;
    private AudienceControl audienceControl;
    private View contentView;
    private Context context;
    private RoomInfo roomInfo;
    private boolean rankEnabled = false;
    private RoomListener.RoomRankListener rankListener;

    public RoomDateAudiencePop(Context context, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        this(context, audienceListener, rankListener, false);
    }

    /**
     * The delegated constructor must run first so contentView is set before initControl passes it
     * to AudienceControl.
     */
    public RoomDateAudiencePop(Context context, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener, boolean rankEnabled) {
        this(LayoutInflater.from(context).inflate(R.layout.dateAudienceLayout, null));
        this.context = context;
        this.audienceListener = audienceListener;
        this.rankListener = rankListener;
        this.rankEnabled = rankEnabled;
        // Called last because AudienceControl is built from the context, view, listeners and rank
        // flag assigned just above.
        initControl();
    }

    public RoomDateAudiencePop(View contentView) {
        this.contentView = contentView;
    }

    private void initControl() {
        audienceControl = new AudienceControl(context, contentView, audienceListener, rankListener, rankEnabled);
    }

    private void updateAudienceList(ArrayList<RoomMember> list, int count, int totalCount) {
        if (null != audienceControl) {
            audienceControl.setAudienceData(list, count, totalCount);
        }
    }

    private void requestAudienceList() {
        if (null != audienceListener) {
            // Requests the audience seat range with arguments 0 and 10; the list comes back
            // through postAudienceList.
            audienceListener.onSeatRange(0, 10);
        }
    }

    private void loadAudienceForUser(long userId) {
        requestAudienceList();
        // Only in rank mode is the control given an id, and the value passed is the bound
        // profile's user id.
        if (rankEnabled && null != audienceControl) {
            audienceControl.setRoomId(userId);
        }
    }

    public void addMember(RoomMember member) {
        if (null != audienceControl) {
            audienceControl.updateMember(member);
        }
    }

    public void postAudienceList(ArrayList<RoomMember> audienceList, int beginIndex, int totalCount) {
        // Posting to the content view makes the update run on its UI thread even when the list is
        // delivered from elsewhere; beginIndex is passed on as the control's count argument.
        contentView.post(() -> updateAudienceList(audienceList, beginIndex, totalCount));
    }

    public void updateMember(int newCount, RoomMember lastMember) {
        if (null != audienceControl) {
            audienceControl.insertMember(newCount, lastMember);
        }
    }

    @Override
    public Drawable getBackground() {
        // Uses the context stored by the four-argument constructor to turn a colour resource into
        // the panel background.
        return context.getResources().getDrawable(R.color.audienceBgColor);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(411f);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        // Reports true unconditionally, whatever the window state.
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void release() {
        // The base release runs before the audience is cleared.
        super.release();
        if (null != audienceControl) {
            audienceControl.clearAudience();
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.popAnimStyle;
    }

    public void bindRoomAndSeat(RoomInfo roomInfo, DateSeat dateSeat) {
        this.roomInfo = roomInfo;
        if (null != audienceControl) {
            audienceControl.updateRoomInfo(roomInfo);
            audienceControl.setSeat(dateSeat);
        }
        // RoomInfo is used here through its UserProfile type; a null room skips the audience
        // request, while the control still receives the null room and the seat.
        UserProfile profile = this.roomInfo;
        if (null != profile) {
            loadAudienceForUser(profile.getUserId());
        }

    }
}
