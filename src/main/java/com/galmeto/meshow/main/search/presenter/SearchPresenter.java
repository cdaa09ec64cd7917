/*
 * Loads pages of live rooms for the search screen and keeps the search history in MeshowSetting.
 * loadNextPage asks for 20 rooms starting at startIndex. attachView restores startIndex from
 * settings and detachView saves it back, so paging resumes across screens. When a later page comes
 * back short after offline rooms are removed, the remaining rooms wait in pendingRooms while a
 * second request fills the gap from offset 0. The two lists are then merged before they reach the
 * view.
 */
package com.galmeto.meshow.main.search.presenter;

import android.content.Context;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.search.ISearchView;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchPresenter extends BasePresenter<ISearchView> {
    private Context context;
    /**
     * Offset of the next page to request; 0 means paging starts over.
     */
    private int startIndex;
    /**
     * Rooms kept from a short page while the refill request runs; set back to null once they are
     * merged.
     */
    private ArrayList<RoomNode> pendingRooms;

    public SearchPresenter(Context context) {
        this.context = context;
    }

    private void removeOfflineRooms(ArrayList<RoomNode> rooms) {
        Iterator<RoomNode> iter = rooms.iterator();
        while(iter.hasNext()) {
            RoomNode room = iter.next();
            // Rooms with playState 0 are dropped, and removing through the iterator keeps the loop
            // valid while the list shrinks.
            if(room.playState == 0) {
                iter.remove();
            }
        }
    }

    private void requestRooms(final int pageStart, final int pageSize) {

        HttpTaskManager.getInstance().submit(
                new ColumnDataReq(new IHttpCallback<RoomParser>() {
                    @Override
                    public void onResult(RoomParser result) throws Exception {
                        if (result.isSuccess() && isViewAttached()) {
                            ArrayList<RoomNode> rooms = result.getRoomNodes();
                            String prefix = result.getPathPrefix();
                            // Only pages after the first are filtered, so the first page keeps
                            // rooms in every playState.
                            if(pageStart > 0 && rooms != null) {
                                removeOfflineRooms(rooms);
                            }
                            int totalCount = rooms != null ? rooms.size() : 0;
                            // Example: the page at offset 40 returns 20 rooms and 6 are removed,
                            // leaving 14; those are saved and request(0, 6) fills the page.
                            // Because the refill uses pageStart 0, it lands in the else branch and
                            // cannot trigger another refill.
                            if (pageStart > 0 && totalCount < 20) {//过滤后不足一页，从头补足
                                if(totalCount > 0) {
                                    pendingRooms = new ArrayList<>();
                                    pendingRooms.addAll(rooms);
                                }
                                requestRooms(0,20-totalCount);
                            } else {
                                if (pendingRooms != null) {
                                    if (rooms == null) {
                                        rooms = pendingRooms;
                                    } else rooms.addAll(0, pendingRooms);
                                    totalCount = totalCount + pendingRooms.size();
                                    pendingRooms.clear();
                                    pendingRooms = null;
                                }

                                // A full-size page with results advances the offset by 20. A
                                // refill (pageSize 6 in the example) or an empty result resets it
                                // to 0, so the next load starts from the first page.
                                startIndex = pageSize >= 20 && totalCount > 0 ? pageStart + 20 : 0;
                                // An empty result leaves the view unchanged.
                                if(totalCount > 0) {
                                    getView().showSearchResult(SearchResultPresenter.toInterestBeans(rooms), prefix);
                                }
                            }

                        }
                    }
                }, 886, ColumnItem.cdnState.CDN_HAVE, pageStart, pageSize)
        );
    }

    public void saveSearchHistory(String str) {
        List<String> strList = MeshowSetting.getInstance().getSearchHistory();
        // The history is held to ten entries by deleting from index 9 before the new word is
        // added.
        if (strList.size() == 10) {
            MeshowSetting.getInstance().deleteOneHistory(9);
        } else if (strList.size() > 10) {
            for (int i = 9; i < strList.size(); i++) {
                MeshowSetting.getInstance().deleteOneHistory(i);
            }
        }
        MeshowSetting.getInstance().addSearchHistory(str);
    }

    public void clearSearchHistory() {
        MeshowSetting.getInstance().clearHistory();
    }

    @Override
    public void attachView(ISearchView view) {
        super.attachView(view);
        // Restores the offset saved by the last detachView.
        startIndex = MeshowSetting.getInstance().getRoomLevel();
    }

    public void loadNextPage() {
        requestRooms(startIndex, 20);
    }

    @Override
    public void detachView() {
        super.detachView();
        if(this.context != null)
            this.context = null;
        // Saves the offset so the next attachView resumes paging from here.
        MeshowSetting.getInstance().setRoomLevel(startIndex);
    }

    public void showSearchHistory() {
        List<String> strList = MeshowSetting.getInstance().getSearchHistory();
        if(isViewAttached()) {
            getView().showSearchHistory(strList);
        }
    }
}
