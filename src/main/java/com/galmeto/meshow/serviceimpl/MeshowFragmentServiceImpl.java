/*
 * Implements MeshowFragmentService for the live-room module by passing calls on to room
 * singletons, utility helpers and request classes. The beforeOpenRoom overloads fill
 * RoomDataManager with a room list and an entry source before a room opens, and getRoomPosition
 * reads RoomDataCollection's loaded count. Factory methods return this module's popups and error
 * manager behind shared interfaces, and the game-match methods forward parser results unchanged to
 * the caller's callback.
 */
package com.galmeto.meshow.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.IActivitySharePop;
import com.galmeto.compservice.meshowfragment.model.IRoomErrorManager;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkbasiclib.pop.BaseBindPhonePoper;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.BindPhonePop;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.bonus.ActivitySharePop;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.poplayout.LoginPop;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.roomdata.RoomNodeWithBrothers;
import com.galmeto.meshow.room.sns.req.GetGameMatchInfoReq;
import com.galmeto.meshow.room.sns.req.GetMatchGameUserReq;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间mgr实现
 */
public class MeshowFragmentServiceImpl implements MeshowFragmentService {

    @Override
    public void sayHello() {
        Util.showToastOnUiThread("Hello common call meshowfragment");
    }

    @Override
    public void beforeOpenRoom(RoomNode roomNode) {
        // A node with brothers is checked first, so its recommendType is ignored and the brothers
        // list is used. Next, a positive recommendType passes no list and builds the entry source
        // from "Specify" plus "type.attribute"; for example, type 3 with attribute 5 gives "3.5".
        // Otherwise the node alone forms a one-item list.
        if (roomNode instanceof RoomNodeWithBrothers) {
            RoomDataManager.getInstance().initRooms(((RoomNodeWithBrothers) roomNode).brothers, roomNode.enterFrom);
        } else if (roomNode.recommendType > 0) {
            RoomDataManager.getInstance().initRooms(null,
                    Util.getHomeChannelFrom("Specify", roomNode.recommendType + "." + roomNode.recommendAttribute));
        } else {
            List<RoomNode> rooms = new ArrayList<>();
            rooms.add(roomNode);
            RoomDataManager.getInstance().initRooms(rooms, roomNode.enterFrom);
        }

    }

    @Override
    public void beforeOpenRoom(long roomId, String enterFrom) {
        // A positive id builds a bare node with only roomId set; a zero or negative id passes a
        // null list with the given entry source.
        if (roomId > 0) {
            RoomNode room = new RoomNode();
            room.roomId = roomId;
            List<RoomNode> rooms = new ArrayList<>();
            rooms.add(room);
            RoomDataManager.getInstance().initRooms(rooms, enterFrom);
        } else {
            RoomDataManager.getInstance().initRooms(null, enterFrom);
        }
    }

    @Override
    public void destroyRoomManager() {
        MeshowVertMgrFather.getInstance().destroy();
    }

    @Override
    public int getRoomPosition() {
        // Returns RoomDataCollection's static loadedCount field as the position.
        return RoomDataCollection.loadedCount;
    }

    @Override
    public void jump2LargeAmountPayH5(Context context) {
        MeshowUtil.openCustomerService(context);
    }

    @Override
    public void startLive(Context context) {
        // startLive and jump2Push both only reset the beauty config for the context.
        MeshowUtil.resetBeautyConfig(context);
    }

    @Override
    public void jump2Push(Context context) {
        MeshowUtil.resetBeautyConfig(context);
    }

    @Override
    public IActivitySharePop getActivitySharePop(Context context) {
        return new ActivitySharePop(context);
    }

    @Override
    public BaseLoginPoper getLoginPop(Context context) {

        return new LoginPop(context);
    }

    @Override
    public BaseBindPhonePoper getBindPhonePop(Context context) {
        return new BindPhonePop(context);
    }

    @Override
    public long getSongRoomHost() {
        // Any exception while reading the host seat, including a null seat, gives 0 as the host
        // id.
        try {
            return HostModel.getHostSeat().getUserId();
        } catch (Exception exception) {
            return 0;
        }
    }

    @Override
    public void jumpToWebView(Context context, String url, String title, boolean isShowH5Title) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(url)
                .setTitle(title)
                .setShowH5Title(isShowH5Title)
                .open();

    }

    @Override
    public void jumpToWebView(Context context, String url, String title, boolean isShowH5Title, Callback1<Intent> callback1) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(url)
                .setTitle(title)
                .setShowH5Title(isShowH5Title)
                .setIntentBuilder(intent -> {
                    // callback1 receives the intent built for the web view; the lambda then
                    // returns null because its type needs a return value.
                    callback1.accept(intent);
                    return null;
                })
                .open();
    }

    @Override
    public IRoomErrorManager newRoomErrorManager(Context context, RoomErrorListener roomErrorListener) {
        // Every manager made here gets true as its third constructor argument.
        return new RoomErrorManager(context, roomErrorListener, true);
    }

    @Override
    public void requestGameMatchInfo(Context context, int gameType, int gameId, Callback2<Long, RoomNode> cb) {
        // The result code and roomInfo are forwarded as they are, whether or not the request
        // succeeded, so cb must check the code itself.
        HttpTaskManager.getInstance().submit(new GetGameMatchInfoReq(context, gameType, gameId, parser -> cb.accept(parser.getResultCode(), parser.roomInfo)));
    }

    @Override
    public void requestGameUser(Context context, int gameType, int gameId, Callback3<Long, Long, Integer> cb) {
        // Like requestGameMatchInfo, this forwards the result code, room id and room source
        // without checking them first.
        HttpTaskManager.getInstance().submit(new GetMatchGameUserReq(context, gameType, gameId, parser -> cb.accept(parser.getResultCode(), parser.getRoomId(), parser.getRoomSource())));
    }

    @Override
    public void logout() {
        // MeshowSetting's logout4 runs first, then the shared Util.logoutUser.
        MeshowSetting.getInstance().logout4();
        Util.logoutUser();
    }
}
