/*
 * Declares how a play-list view receives a parsed room list or a load error code.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.ui.BaseMVPView;

public interface PlayListView extends BaseMVPView {
    void showRoomList(RoomParser roomParser);

    void showLoadError(long errorCode);
}
