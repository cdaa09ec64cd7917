/*
 * Runs the audience panel of a room: a RecyclerView whose adapter holds the audience list and the
 * mic members, with a header row that shows the member count. Pages arrive through
 * setAudienceData, and the adapter's load-more hook asks audienceListener for the next range.
 * Header and count visibility are driven by addMember, removeMember, updateRankList and
 * postHeaderVisible. The views and adapter are built once, in initViews, which both constructors
 * call, so every other method assumes initViews has already run.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.adapter.AudienceAdapter;
import com.galmeto.meshow.room.widget.AudienceLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众列表管理UI及控制
 */

public class AudienceControl {
    private AudienceAdapter adapter;

    private Context context;
    private View rootView;

    private RecyclerView recyclerView;
    private View headerView;
    private TextView titleText;
    private TextView countText;
    /**
     * Set once an empty page comes back, so later load-more triggers end at once instead of asking
     * for more rows; the next non-empty page clears it.
     */
    private boolean isLoadEnd = false;
    private RoomListener.RoomAudienceListener audienceListener;

    /**
     * Must be set before initViews runs, because initViews passes it to the adapter's
     * setMetaEnabled; the four-argument constructor leaves it false.
     */
    private boolean rankEnabled = false;
    public AudienceControl(Context context, View rootView, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        this.context = context;
        this.rootView = rootView;
        initViews(audienceListener,rankListener);
        this.audienceListener = audienceListener;
    }

    public AudienceControl(Context context, View rootView, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener,boolean ranEnabled) {
        this.context = context;
        this.rootView = rootView;
        // Assigned ahead of initViews so the new adapter gets the caller's value.
        this.rankEnabled = ranEnabled;
        initViews(audienceListener,rankListener);
        // Stored after initViews, which hands the listener straight to the adapter; loadMore reads
        // this field later, when the adapter fires its load-more callback.
        this.audienceListener = audienceListener;
    }

    private void loadMore() {
        if (isLoadEnd) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else if (audienceListener != null && adapter != null) {
            // Asks for the next ten rows from the current item count, e.g. with 20 rows loaded it
            // requests 20 to 30.
            audienceListener.onSeatRange(adapter.getDefItemCount(), adapter.getDefItemCount() + 10);
        }
    }

    private void updateCountText(int count) {
        if (countText != null) {
            // A zero or negative count hides the text instead of showing "0".
            if (count > 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(ResourceUtil.getStringFormatted(R.string.audienceCountFormat, String.valueOf(count)));
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    public void setAudienceData(ArrayList<RoomMember> audienceList, int nextPageIndex, int total) {
        recyclerView.setVisibility(View.VISIBLE);
        // The first page goes through addAudienceList and later pages through appendAudienceList,
        // chosen by whether the adapter already has items.
        if (adapter.getDefItemCount() > 0) {
            adapter.appendAudienceList(nextPageIndex, total, audienceList);
        } else {
            adapter.addAudienceList(nextPageIndex, total, audienceList);
        }
        // A null or empty page counts as the end of the list: the load-more footer is ended and
        // isLoadEnd stops further requests.
        if (audienceList != null && audienceList.size() > 0) {
            isLoadEnd = false;
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            isLoadEnd = true;
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public void updateRankList(List<RoomMember> roomRankList) {
        if (adapter != null) {
            adapter.addMicMembers(roomRankList);
        }
        // Reads the list size outside the adapter check, so roomRankList must not be null.
        updateCountText(roomRankList.size());
    }

    public void setSeat(DateSeat seat) {
        if (seat == null) {
            titleText.setText(R.string.noSeat);
        } else {
            // The shown number is one more than seatType, e.g. seatType 0 is shown as 1; a null
            // seat shows the no-seat text.
            titleText.setText(context.getString(R.string.seatNumberFormat, String.valueOf(seat.seatType + 1)));
        }
        if(adapter != null){
            adapter.setSeat(seat);
        }
    }

    public void updateMember(RoomMember member) {
        if (adapter != null) {
            adapter.removeAudience(member);
        }
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
        if (adapter != null) {
            adapter.setRoomInfo(roomInfo);
        }
    }

    private void setHeaderVisible(boolean visible, boolean hasUser) {
        if (adapter != null) {
            adapter.setFlags(visible, hasUser);
            // The header is shown only when both flags are true; with a null adapter the flags are
            // not stored and the header is left as it is.
            if (visible && hasUser) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    public void postHeaderVisible(boolean visible, boolean hasUser) {
        // Posts to the main looper so callers on any thread can use it; the change runs later, not
        // before this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> setHeaderVisible(visible, hasUser));
    }

    public void addMember(RoomMember member, int count) {
        updateCountText(count);
        if (adapter != null) {
            adapter.removeFromMic(member);
        }
    }

    public void removeMember(RoomMember member, int count) {
        updateCountText(count);
        if (adapter != null) {
            adapter.moveToMic(member);
        }
    }

    public void clearAudience() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    public void insertMember(int index, RoomMember member) {
        if (adapter != null) {
            adapter.insertAudience(index, member);
        }
    }

    public void setRoomId(long roomId) {
        if (adapter != null) {
            adapter.loadAudienceInfo(roomId);
        }
    }

    public void initViews(RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        titleText = rootView.findViewById(R.id.audienceTitleText);
        recyclerView = rootView.findViewById(R.id.audienceRecyclerView);
        // Inflated with no parent and added to the adapter as its header below; countText starts
        // hidden with a count of 0.
        headerView = LayoutInflater.from(context).inflate(R.layout.audienceHeaderLayout, null, false);
        if (headerView != null) {
            countText = headerView.findViewById(R.id.audienceCountText);
            countText.setText(context.getString(R.string.audienceCountFormat, "0"));
            countText.setVisibility(View.GONE);
        }

        adapter = new AudienceAdapter(context, audienceListener,rankListener);
        adapter.addHeaderView(headerView);
        adapter.setMetaEnabled(rankEnabled);
        adapter.getLoadMoreModule().setLoadMoreView(new AudienceLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Starts with load-more open, so the first load-more trigger issues a request.
        isLoadEnd = false;
    }
}
