/*
 * Loads one page of column room data for a PlayListView. The arguments go straight into a
 * ColumnDataReq, and its callback sends the whole parser to the view on success or only its result
 * code on failure.
 */
package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.PlayListView;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.struct.ColumnItem;

public class PlayListPresenter extends BasePresenter<PlayListView> {
    /**
     * No paging state is kept here; the caller supplies start and pageSize for each page and
     * decides which page to request next.
     */
    public void loadColumnData(int source, ColumnItem.cdnState cdnState, int start, int pageSize) {
        HttpTaskManager.getInstance()
                .submit(new ColumnDataReq(getContext(),
                        new IHttpCallback<RoomParser>() {
                            @Override
                            public void onResult(final RoomParser parser) {
                                if (parser.isSuccess()) {
                                    getView().showRoomList(parser);
                                } else {
                                    getView().showLoadError(parser.getResultCode());
                                }
                            }
                        }
                        , source
                        , cdnState
                        , start
                        , pageSize));
    }
}
