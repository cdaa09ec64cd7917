/*
 * Shows a two-column grid of categories fetched from the server. When one is tapped, it requests
 * rooms for that category, drops offline ones, picks one at random and opens MainActivity's live
 * tab with that room. reload fetches the category list; an item click goes through loadCataRooms
 * to loadRooms, whose request callbacks all end in enterRandomRoom. The isFinished flag is set by
 * every route that leaves the page, and it makes late responses do nothing. A category with no
 * online rooms falls back to one fixed category, and an empty category list skips the page
 * straight to the live tab.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetNewUserGuideReq;
import com.galmeto.meshow.room.sns.req.ColumnCityReq;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetKKHotRoomListReq;
import com.galmeto.meshow.room.sns.req.GetProvinceRoomsReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.NewUserGuideCata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NewUserGuideActivity extends BaseActivity {
    private static final String TAG = NewUserGuideActivity.class.getSimpleName();

    private IRecyclerView recyclerView;

    private NewUserGuideAdapter adapter;

    /**
     * Set when the page navigates away or is destroyed; both response paths check it so a late
     * reply cannot start MainActivity a second time.
     */
    private boolean isFinished = false;

    private AnimProgressBar loadingBar;

    /**
     * Category requested through ColumnDataReq when the chosen one has no online rooms;
     * enterRandomRoom compares against it so the fallback runs at most once per tap.
     */
    private static int fallbackCataId = 886; // 默认 fallback 的分类

    private void hideLoading() {
        if (loadingBar == null) {
            return;
        }

        loadingBar.hideAll();
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_new_user_guide_layout);

        // Clears the stored choice on every create, so only a tap made during this visit leaves a
        // value behind.
        ConfigMapDatabase.getInstance().putValue("new_user_guide_page", "");

        initViews();
        reload();
    }

    private void initViews() {
        findViewById(R.id.right_bt_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivityCallback)callback).backPressed.set(true);
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        loadingBar = findViewById(R.id.loading_progress);

        adapter = new NewUserGuideAdapter(this);
        recyclerView.setIAdapter(adapter);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }

                NewUserGuideCata cata = (NewUserGuideCata) v.getTag();
                // Hot (type 1) is not recorded; nearby (type 2) is stored as "42" and any other
                // type as its id, e.g. cataId 886 is stored as "886".
                if (cata != null && cata.type != 1) {
                    // 记录选择的频道
                    ConfigMapDatabase.getInstance().putValue("new_user_guide_page", cata.type == 2 ? 42 + "" : cata.cataId + "");
                }
                loadCataRooms(cata.type, cata.cataId);
            }
        });
    }

    private void showLoading() {
        if (loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.showLoading();
    }

    private void reload() {
        showLoading();

        loadNewUserGuide();
    }

    private void loadCataRooms(int type, int cataId) {
        showLoading();
        loadRooms(type, cataId);
    }

    /**
     * Type 1 requests the hot list, type 2 the nearby rooms from one of three sources, and any
     * other type the column for cataId. Each request's callback forwards the same type and cataId,
     * so enterRandomRoom can tag the entry and decide on fallback.
     */
    private void loadRooms(int type, int cataId) {
        // 1 为热门频道
        if (type == 1) {
            HttpTaskManager.getInstance().submit(new GetKKHotRoomListReq(roomParser -> {
                onHotRoomsLoaded(type, cataId, roomParser);
            }, type, ColumnItem.cdnState.API, 0, 10));
        }// 2 为附近
        else if (type == 2) {
            // With known city info, a positive city id queries province rooms by city and
            // province; otherwise the city column is asked with an empty key.
            if (KKCommonApplication.getInstance().cityInfo != null) {
                int provinceId = KKCommonApplication.getInstance().cityInfo.getProvinceId();
                int cityId = KKCommonApplication.getInstance().cityInfo.getCityId();
                if (cityId > 0) {
                    HttpTaskManager.getInstance().submit(new GetProvinceRoomsReq(cityId, provinceId, 0, 10, roomParser -> {
                        onProvinceRoomsLoaded(type, cataId, roomParser);
                    }));
                } else {
                    HttpTaskManager.getInstance().submit(new ColumnCityReq(nearByParser -> {
                        onCityRoomsLoaded(type, cataId, nearByParser);
                    }, "", ColumnItem.cdnState.API, 0, 10));
                }
            } else if (MeshowSetting.getInstance().isAreaSelected()) {
                // 先查询本省的
                int areaId = MeshowSetting.getInstance().getAreaId();
                if (areaId > 0) {
                    HttpTaskManager.getInstance().submit(new GetProvinceRoomsReq(areaId, 0, 0, 10, roomParser -> {
                        onSelfProvinceRoomsLoaded(type, cataId, roomParser);
                    }));
                } else {
                    HttpTaskManager.getInstance().submit(new ColumnCityReq(nearByParser -> {
                        onNearbyCityRoomsLoaded(type, cataId, nearByParser);
                    }, "", ColumnItem.cdnState.API, 0, 10));
                }
            } else {
                hideLoading();
            }
        } else {
            HttpTaskManager.getInstance().submit(new ColumnDataReq(roomParser -> {
                onColumnDataLoaded(type, cataId, roomParser);
            }, cataId, ColumnItem.cdnState.API, 0, 10));
        }
    }

    /**
     * These six handlers forward unchanged to enterRandomRoom; NearByParser results are accepted
     * there as RoomParser.
     */
    private void onHotRoomsLoaded(int type, int cataId, RoomParser roomParser) throws Exception {
        enterRandomRoom(roomParser, type, cataId);
    }

    private void onSelfProvinceRoomsLoaded(int type, int cataId, RoomParser roomParser) throws Exception {
        enterRandomRoom(roomParser, type, cataId);
    }

    private void onProvinceRoomsLoaded(int type, int cataId, RoomParser roomParser) throws Exception {
        enterRandomRoom(roomParser, type, cataId);
    }

    private void onNearbyCityRoomsLoaded(int type, int cataId, NearByParser nearByParser) throws Exception {
        enterRandomRoom(nearByParser, type, cataId);
    }

    private void onCityRoomsLoaded(int type, int cataId, NearByParser nearByParser) throws Exception {
        enterRandomRoom(nearByParser, type, cataId);
    }

    private void onColumnDataLoaded(int type, int cataId, RoomParser roomParser) throws Exception {
        enterRandomRoom(roomParser, type, cataId);
    }

    /**
     * A failed response only hides the loading bar, leaving the grid usable for another tap
     * without any retry view.
     */
    private void enterRandomRoom(RoomParser roomParser, int type, int cataId) {
        if (isFinished) {
            return;
        }

        hideLoading();

        if (roomParser.isSuccess()) {
            ArrayList<RoomNode> rooms = roomParser.getRoomNodes();
            removeOfflineRooms(rooms);

            if (rooms.size() > 0) {
                // Uniform pick over the remaining online rooms, e.g. with 3 rooms nextInt(3)
                // yields index 0, 1 or 2.
                RoomNode room = rooms.get(new Random().nextInt(rooms.size()));

                // The entry source mirrors the value stored on click: "Hot", "42" for nearby, else
                // the category id as text.
                if (type == 1) {
                    room.enterFrom = Util.getHomeChannelFrom("Hot", null);
                } else if (type == 2) {
                    room.enterFrom = Util.getHomeChannelFrom("42", null);
                } else {
                    room.enterFrom = Util.getHomeChannelFrom("" + cataId, null);
                }

                Intent intent = new Intent(this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("Fragment", "live");
                intent.putExtra("newUserGuideRoom", room);
                startActivity(intent);

                MeshowUtilActionEvent.insertRoomCateRemark(this, "643", "64301", room.roomId, "" + cataId, null);

                // Set before finish so any response still in flight is ignored.
                isFinished = true;

                finish();
            } else {
                // 需要 fallback
                if (cataId != fallbackCataId) {
                    loadRooms(0, fallbackCataId);
                }

            }
        }
    }

    /**
     * Filters in place through the iterator, since removing through the list while looping would
     * throw ConcurrentModificationException; playState 0 entries are dropped.
     */
    private void removeOfflineRooms(ArrayList<RoomNode> rooms) {
        Iterator<RoomNode> iterator = rooms.iterator();
        while (iterator.hasNext()) {
            RoomNode node = iterator.next();
            if (node.playState == 0) {
                iterator.remove();
            }
        }
    }

    private void loadNewUserGuide() {
        HttpTaskManager.getInstance().submit(new GetNewUserGuideReq(this, new IHttpCallback<ObjectValueParser<GetNewUserGuideReq.CataListInfo>>() {
            @Override
            public void onResult(ObjectValueParser<GetNewUserGuideReq.CataListInfo> object) throws Exception {
                if (isFinished) {
                    return;
                }

                hideLoading();

                if (object.isSuccess()) {
                    // A successful reply with no value or no categories leaves nothing to choose,
                    // so the page opens the live tab and closes.
                    if (object.getValue() == null || object.getValue().cataList == null || object.getValue().cataList.isEmpty()) {
                        Intent intent = new Intent(NewUserGuideActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("Fragment", "live");
                        startActivity(intent);

                        isFinished = true;

                        finish();
                    } else {
                        showCatalogs(object.getValue().cataList);
                    }

                } else {
                    // On failure the bar stays visible as a retry view with the message for the
                    // result code; retry runs reload, which shows loading and requests the list
                    // again.
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingBar.setRetryView(ErrorCode.getErrorMessage(object.getResultCode()));
                    loadingBar.setRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reload();
                        }
                    });
                }
            }
        }));
    }

    private void showCatalogs(List<NewUserGuideCata> catalogs) {
        if (adapter == null) {
            return;
        }

        adapter.setItems(catalogs);
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the live tab is opened, and the flag stops a pending response
        // from navigating again.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("Fragment", "live");
        startActivity(intent);

        isFinished = true;
    }

    @Override
    protected void onResume() {
        // Page id 643 matches the id logged with the room-entry event and is assigned before the
        // base resume runs.
        BaseActivityCallback.pageId = "643";
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isFinished = true;
    }
}
