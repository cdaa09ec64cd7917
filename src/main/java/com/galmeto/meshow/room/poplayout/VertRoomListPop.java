/*
 * Shows a side popup, 140dp wide and full height, that lists rooms in a main IRecyclerView, with a
 * nested list of up to two recommended rooms placed above it as a header. updateRooms fills the
 * main list and requests family recommendations. The response goes through showRooms, which
 * filters and trims the recommendations, switches between the header and the empty view, fills the
 * nested adapter and removes equal entries from the main list. initView must run first because it
 * creates the views and adapters; the one-argument constructor calls it, but the four-argument one
 * does not.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetFamilyRecommendRoomsReq;

import java.util.Iterator;
import java.util.List;

public class VertRoomListPop extends PopupWindow {

    private final String logTag = "VertRoomListPop";

    private Context context;
    private View rootView;
    private View emptyView;

    private IRecyclerView recyclerView, footerRecyclerView;
    private VertRoomListAdapter adapter, footerAdapter;

    private View footerView;

    /**
     * Set on the first scroll and never cleared in this class, so loadMoreListener fires at most
     * once per popup instance.
     */
    private boolean hasScrolled; //是否滑动列表，点击列表条目不认为是滑动
    private View.OnClickListener loadMoreListener;

    public VertRoomListPop(Context context) {
        // Inflates the layout without a parent because the popup window itself hosts it.
        this(context, LayoutInflater.from(context).inflate(R.layout.vert_room_list_pop, null),
                Util.dpToPx2(140.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    public VertRoomListPop(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        // A non-null background lets the focusable popup be dismissed by outside touches and the
        // back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.RoomListPopupAnimation);
        this.context = context;
        rootView = contentView;
        // Turning clipping off lets the window extend past the screen edges.
        setClippingEnabled(false);
    }

    /**
     * 加载推荐房间
     * 如果当前房间是属于排除家族，则不请求推荐接口。
     *
     * @param familyId 房主家族ID
     */
    private void loadRecommendRooms(long familyId, long anchorId) {
        // Skips the request for family IDs of zero or below and for IDs that
        // Util.isUserIdInConfigList matches, and shows the empty state instead.
        if (familyId > 0 && !Util.isUserIdInConfigList(familyId)) {
            // A failed result clears the recommendations, so the empty view is shown rather than
            // stale rooms.
            HttpTaskManager.getInstance().submit(new GetFamilyRecommendRoomsReq(context, familyId, 1, 3,
                    new IHttpCallback<RoomParser>() {
                        @Override
                        public void onResult(RoomParser object) {
                            if (object.isSuccess()) {
                                showRooms(object.getRoomNodes(), anchorId);
                            } else {
                                showRooms(null, 0);
                            }
                        }
                    }));
        } else {
            showRooms(null, 0);
        }
    }

    // 移除playState为0的房间和房主的房间
    private void filterRooms(List<RoomNode> roomNodes, long anchorId) {
        // Uses the iterator's remove so entries can be dropped while walking the list. The list
        // passed in is modified in place.
        Iterator<RoomNode> iterator = roomNodes.iterator();
        while (iterator.hasNext()) {
            RoomNode roomNode = iterator.next();
            if (roomNode.playState == 0) {
                iterator.remove();
            } else if (roomNode.userId == anchorId) { //过滤掉显示房主的房间
                iterator.remove();
            }
        }
    }

    private void showRooms(List<RoomNode> list, long anchorId) {
        if (list != null && !list.isEmpty()) {
            filterRooms(list, anchorId);
            // Recommendations are only shown as a pair. After filtering, 4 rooms with one not
            // playing and one owned by the anchor leave 2, which are shown. 3 survivors are cut to
            // the first 2. A single survivor is cleared, so the empty view appears.
            if (list.size() < 2) {
                list.clear();
            } else if (list.size() > 2) {
                list = list.subList(0, 2);
            }
        }

        if (null != list && !list.isEmpty()) {
            footerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The nested adapter exists only after initView has run. Removing the recommended rooms
        // from the main adapter keeps equal entries from showing in both lists.
        if (null != footerAdapter) {
            footerAdapter.setRooms(list);
            adapter.removeRooms(list);
        }
    }

    /**
     * houseUserID is used as the family ID and userId as the anchor whose room is excluded. The
     * main list is set right after the request is submitted, so removing recommended rooms from it
     * depends on the result arriving after this setRooms call. When no request is made, showRooms
     * runs first with null and removes nothing.
     */
    public void updateRooms(List<RoomNode> list, long houseUserID, long userId) {
        loadRecommendRooms(houseUserID, userId);

        if (this.adapter != null) {
            adapter.setRooms(list);
        }
    }

    public View initView() {
        Log.logDoTaskMsgIn(logTag, "init View");

        emptyView = rootView.findViewById(R.id.empty_view);

        recyclerView = (IRecyclerView) rootView.findViewById(R.id.room_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new VertRoomListAdapter(context);
        recyclerView.setIAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any move out of the idle state, whether dragging or settling, counts as the
                // first scroll. A tap on an item does not change the scroll state.
                if (!hasScrolled && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hasScrolled = true;
                    if (loadMoreListener != null) {
                        // The listener receives a null view, so it must not rely on its argument.
                        loadMoreListener.onClick(null);
                    }
                }
            }
        });

        footerView = LayoutInflater.from(context).inflate(R.layout.vert_room_list_footer, null);
        // The recommendation block is added as a header, so it sits above the main rooms and
        // scrolls with them.
        recyclerView.addHeaderView(footerView);
        footerRecyclerView = (IRecyclerView) footerView.findViewById(R.id.room_list);
        footerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        footerRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        footerAdapter = new VertRoomListAdapter(context);
        footerRecyclerView.setIAdapter(footerAdapter);
        return rootView;
    }

    /**
     * The item listener is set only on the main adapter, so taps in the recommendation list open
     * the room without calling it. Like updateRooms, this needs initView to have run first.
     */
    public void setOnClickListeners(View.OnClickListener loadMore, View.OnClickListener itemListener) {
        loadMoreListener = loadMore;
        if (adapter != null) {
            adapter.setItemClickListener(itemListener);
        }
    }
}
