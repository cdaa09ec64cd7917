/*
 * Shows two feeds of live rooms in one list: a user-relative list from GetUserRelativeRoomsReq,
 * paged by start index, and a hot-rise list from RoomHotRiseDataReq, paged by page number. Both
 * feeds go into the same FollowTwoLineAdapter. onCreate builds the views, checks the token and the
 * network, then requests the first chunk of each feed. Pull-release and the retry button repeat
 * that pair from the start, while the adapter's load-more and more callbacks fetch later chunks.
 * Response callbacks return early once onDestroy has nulled the views, and login-related
 * broadcasts from HttpMessageDump can reload the list or show a retry view.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.MyAnchorParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomHotRiseDataReq;
import com.galmeto.kkcommon.struct.HotRiseRoomParser;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.myfollow.FollowTwoLineAdapter;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.sns.req.GetUserRelativeRoomsReq;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class OnLiveRoomActivity extends BaseActivity implements IHttpCallback {
    private final String logTag = OnLiveRoomActivity.class.getSimpleName();
    private String dumpTag;
    private AnimProgressBar progressBar;
    private ListView listView;
    private PullToRefresh pullToRefresh;

    private FollowTwoLineAdapter adapter;

    private ArrayList<RoomNode> roomList;
    private ArrayList<RoomNode> hotRoomList;

    private String userToken;
    private int totalCount;

    /**
     * Sets the entry source and action event on every node in place and returns the same list. A
     * null or empty list, or an empty where, passes through unchanged, so callers may pass a null
     * list.
     */
    private ArrayList<RoomNode> setRoomsEnterFrom(ArrayList<RoomNode> rooms, String where, int pageActEvent) {
        if (rooms != null && rooms.size() != 0 && !TextUtils.isEmpty(where)) {
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                rooms.get(i).enterFrom = where;
                rooms.get(i).pageActionEvent = pageActEvent;
            }
        }

        return rooms;
    }

    /**
     * The first chunk (startIdx 0) asks for 10 rooms and later chunks ask for 20 from startIdx. A
     * successful first chunk replaces roomList and later chunks append to it; errors show a toast
     * only for later chunks.
     */
    private void loadRelativeRooms(final int startIdx) {
        HttpTaskManager.getInstance().submit(new GetUserRelativeRoomsReq(this, (MyAnchorParser parser) -> {
            // onDestroy nulls these views, so a response that arrives after destruction is dropped
            // here.
            if (progressBar == null || listView == null) {
                return;
            }
            long result = parser.getResultCode();
            progressBar.hideAll();
            listView.setVisibility(View.VISIBLE);
            // The pull indicator is released whether or not the request succeeded.
            pullToRefresh.finishRefresh("");
            if (result == 0L) {
                ArrayList<RoomNode> rooms = parser.getRoomList();
                Log.logDoTaskMsgIn(logTag, "get room list size = " + rooms.size());
                // An empty first chunk clears old rooms and shows the adapter's empty item instead
                // of a list.
                if (rooms.size() == 0 && startIdx == 0) {
                    roomList.clear();
                    adapter.addEmptyItem();
                    return;
                }

                if (startIdx == 0) {
                    roomList.clear();
                }
                // The ".0" suffix and action event 0 mark rooms from this feed; the hot-rise feed
                // uses ".1" and 1.
                final String ROOM_FROM = EnterFromManager.FromItem.Home_Floating.buildName() + ".0";
                setRoomsEnterFrom(rooms, ROOM_FROM, 0);
                if (rooms.size() > 0) {
                    roomList.addAll(rooms);
                }
                totalCount = parser.getTotal();
                // The adapter gets the whole accumulated list, the chunk just received, and
                // whether that chunk is being appended.
                adapter.setHotNodes(totalCount, roomList, rooms, startIdx != 0);
            } else {
                Log.logError(logTag, "load room list error->" + result);
                if (startIdx != 0) {
                    Util.showToastOnUiThread(ErrorCode.getErrorMessage(result));
                }
            }

        }, startIdx, startIdx == 0 ? 10 : 20));
    }

    /**
     * Clearing on page 1 before the request makes getLastRoomIds send an empty string for the
     * first page. Later pages send the ids of the last rooms already held.
     */
    private void loadHotRiseRooms(final int page) {
        if (page == 1) {
            hotRoomList.clear();
        }
        HttpTaskManager.getInstance().submit(new RoomHotRiseDataReq(this, page, 20, getLastRoomIds(), new IHttpCallback<HotRiseRoomParser>() {
            @Override
            public void onResult(HotRiseRoomParser parser) throws Exception {
                if (progressBar == null || listView == null) {
                    return;
                }
                progressBar.hideAll();
                listView.setVisibility(View.VISIBLE);
                if (parser.isSuccess()) {
                    ArrayList<RoomNode> rooms = parser.rooms;
                    // An empty first page leaves the adapter untouched.
                    if ((rooms == null || rooms.size() == 0) && page == 1) {
                        return;
                    }

                    if (page == 1) {
                        // Cleared again so that the page 1 result replaces whatever hotRoomList
                        // holds when the response arrives.
                        hotRoomList.clear();
                    }
                    adapter.resetPaging(page != 1);
                    setRoomsEnterFrom(rooms, EnterFromManager.FromItem.Home_Floating.buildName() + ".1", 1);
                    if (rooms != null && rooms.size() > 0) {
                        hotRoomList.addAll(rooms);
                    }

                    // hasNextPage equal to 1 tells the adapter that more pages can be requested.
                    adapter.setFollowNodes(hotRoomList, rooms, page != 1, parser.hasNextPage == 1);
                } else {
                    // A failed later page only clears the adapter's loading state; a failed page 1
                    // changes nothing.
                    if (page != 1) {
                        adapter.clearLoading();
                    }
                }
            }
        }));
    }


    /**
     * Sets up the title bar with a hidden right button and a gone right text with an empty click
     * handler, then the list and refresh views.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.kk_title_text);
        titleView.setText(R.string.tab_title_my_attention);
        ImageView leftImgButton = findViewById(R.id.left_bt);
        leftImgButton.setOnClickListener(this::onBackClick);
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        TextView rightText = findViewById(R.id.right_bt_text);
        rightText.setText(R.string.kk_no_live_anchor);
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener((View v) -> {
        });
        initListViews();
        // Overrides the title set above, so the hot-living title is the one shown.
        titleView.setText(R.string.tab_title_hot_living);
    }

    private void initListViews() {
        pullToRefresh = findViewById(R.id.refresh_root);
        pullToRefresh.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRelease() {
                loadRelativeRooms(0);
                loadHotRiseRooms(1);
            }

            @Override
            public void onRefresh() {

            }
        });

        listView = findViewById(R.id.list);
        // Stays hidden behind the progress bar until the first response or a retry makes it
        // visible.
        listView.setVisibility(View.GONE);
        //创建自定义Adapter
        adapter = new FollowTwoLineAdapter(this);
        adapter.setListener(new FollowTwoLineAdapter.IFollowTwoLineAdaterListener() {
            @Override
            public void onLoadMore(int startFrom) {
                loadRelativeRooms(startFrom);
            }
        });
        listView.setAdapter(adapter);
        adapter.setOnRoomClickListener(new BaseTwoLineAdapter.OnRoomClickListener<RoomNode>() {
            @Override
            public void onRoomClick(RoomNode roomNode, int position) {
                OnLiveRoomActivity.this.onRoomClick(roomNode, position);
            }
        });
        adapter.setOnMoreListener(this::onPageRequested);

        progressBar = findViewById(R.id.progress);
        progressBar.showLoading();
    }

    /**
     * Joins the roomIds of up to the last ten hot rooms with commas. With 25 rooms, i runs from 15
     * to 24 and gives ten ids with no trailing comma; with 4 rooms, it starts at 0. Null nodes are
     * skipped.
     */
    private String getLastRoomIds() {
        String lastRoomIds = "";
        if (hotRoomList != null && hotRoomList.size() > 0) {
            for (int i = hotRoomList.size() - 10 < 0 ? 0 : hotRoomList.size() - 10; i < hotRoomList.size(); i++) {
                RoomNode node = hotRoomList.get(i);
                if (node != null) {
                    lastRoomIds += String.valueOf(node.roomId);
                    if (i < hotRoomList.size() -1) {
                        lastRoomIds += ",";
                    }
                }
            }
        }

        return lastRoomIds;
    }

    /**
     * Sets the base callback's backPressed flag before running the normal back handling.
     */
    private void onBackClick(View view) {
        ((BaseActivityCallback) callback).backPressed.set(true);
        onBackPressed();
    }

    private void onPageRequested(final int page) {
        loadHotRiseRooms(page);
    }

    /**
     * Tapping your own room does nothing unless the actor tag is positive. A room that is not
     * playing and is not a playback actor opens the user's profile. Otherwise the room's actor and
     * source 8 are stored globally before jumping into the room. The click statistic records "1"
     * when the position is known and "0" for -1.
     */
    private void enterRoom(RoomNode room, int position) {
        if (room.userId == MeshowSetting.getInstance().getUserId() && MeshowSetting.getInstance().getActorTAG() <= 0) {
            return;
        }
        if (room.playState == 0 && room.isPlaybackActor != 1) {
            Util.openUserProfile(this, room.userId, false, false, room.avatar, room.isActor());
        } else {
            Global.roomActorId = room.userId;
            Global.roomSource = 8;

            Util.jumpToRoom(this, room);

            //点击统计
            MeshowUtilActionEvent.postParamList("76", "7601", position == -1 ? "0" : "1");
        }
    }

    /**
     * type is a string resource shown by the progress bar's retry view. Tapping retry shows
     * loading and restarts both feeds without checking the token or the network again.
     */
    private void showRetryView(int type) {
        listView.setVisibility(View.GONE);
        progressBar.setRetryView(type);
        progressBar.setRetryClickListener((View v) -> {
            listView.setVisibility(View.GONE);
            progressBar.showLoading();

            loadRelativeRooms(0);
            loadHotRiseRooms(1);
        });
    }

    /**
     * A position of -1 means no list position, so loadedCount is updated only for real positions.
     */
    protected void onRoomClick(RoomNode room, int position) {
        if (room == null) {
            return;
        }
        if (position > -1) {
            RoomDataCollection.loadedCount = position;
        }
        enterRoom(room, position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_on_live_room_layout);
        // Registers for HttpMessageDump messages delivered to onResult(Parser); the tag is needed
        // to unregister in onDestroy.
        dumpTag = HttpMessageDump.getInstance().addCallback(this);

        // The lists must exist before any request is sent, because the callbacks clear them and
        // add to them.
        roomList = new ArrayList<RoomNode>();
        hotRoomList = new ArrayList<RoomNode>();

        initViews();

        // Without a token, or below without a network, the retry view is shown and no request is
        // made.
        if (MeshowSetting.getInstance().getToken() == null) {
            showRetryView(R.string.kk_login_not_yet);
            return;
        }

        if (Util.getNetworkType2(this) == 0) {
            showRetryView(R.string.kk_error_no_network);
            return;
        }

        userToken = MeshowSetting.getInstance().getFollowIds().trim();
        loadRelativeRooms(0);
        loadHotRiseRooms(1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dumpTag != null) {
            HttpMessageDump.getInstance().unregister(dumpTag);
            dumpTag = null;
        }

        // Nulling the views makes any still-pending request callbacks return early.
        listView.setAdapter(null);
        listView = null;
        progressBar = null;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        BaseActivityCallback.pageId = "76";
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.logDoTaskMsgIn(logTag, "==>onStop");
        super.onStop();
    }

    /**
     * Handles only five message modes, all read as AppMsgParser. Result 402101 opens safe login
     * only while this activity is on top. On success only the relative feed is reloaded from the
     * start; any other result shows the retry view.
     */
    @Override
    public void onResult(Parser httpParser) throws Exception {
        switch (httpParser.getMode()) {
            case 40000002:
            case 40000021:
            case 40000022:
            case 40001003:
            case 40001011:
                AppMsgParser appParser = (AppMsgParser) httpParser;
                // 异常登录
                if (httpParser.getResultCode() == 402101 && Util.isTopActivity(this)) {
                    MeshowUtil.openSafeLogin(this, (abnormalLoginParam) appParser.getData());
                    return;
                }

                long result = httpParser.getResultCode();
                if (result == 0L) {
                    loadRelativeRooms(0);
                } else {
                    Log.logError(logTag, "login failed->" + result);
                    showRetryView(R.string.kk_login_not_yet);
                }
                break;
        }
    }
}
