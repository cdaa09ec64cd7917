/*
 * Declares the fragment-layer services that other modules call through this interface: login and
 * bind-phone popups, activity sharing, logout, game user and match requests, room setup and
 * teardown, live start, room position and song-room host queries, and web-view navigation.
 * Implementations are found elsewhere and supply the behaviour; the interface only fixes the
 * signatures and the callback types through which asynchronous results such as game user data or a
 * matched RoomNode come back.
 */
package com.galmeto.compservice.meshowfragment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.galmeto.compservice.meshowfragment.model.IActivitySharePop;
import com.galmeto.compservice.meshowfragment.model.IRoomErrorManager;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkbasiclib.pop.BaseBindPhonePoper;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;

@Keep
public interface MeshowFragmentService {
    void sayHello();
    /**
     * 直接跳转手机直播
     * @param context context
     */
    void jump2Push(Context context);

    /**
     * 跳转到大额充值
     * @param context context
     */
    void jump2LargeAmountPayH5(Context context);

    /**
     * 打开活动分享pop
     */
    IActivitySharePop getActivitySharePop(Context context);
    /**
     * 退出登录
     */
    void logout();
    /**
     * 请求游戏用户信息
     */
    void requestGameUser(Context context, int sourceType, int gameId, Callback3<Long, Long, Integer> onSuccess);
    /**
     * 请求游戏匹配房间信息
     */
    void requestGameMatchInfo(Context context, int sourceType, int gameId, Callback2<Long, RoomNode> onSuccess);
    /**
     * 开房时，为房间预留的参数
     */
    void beforeOpenRoom(long userId, String url);
    /**
     * 开房时，为房间预留的参数
     */
    void beforeOpenRoom(RoomNode node);
    /**
     * 销毁房间管理器
     */
    void destroyRoomManager();
    /**
     * 开始直播
     */
    void startLive(Context context);
    /**
     * 获取当前房间位置
     *
     * @return 获取当前房间位置
     */
    int getRoomPosition();

    /**
     * 唱歌房主播的id
     */
    long getSongRoomHost();

    /**
     * 获取弹出式登入框
     *
     */
    BaseLoginPoper getLoginPop(Context mContext);


    /**
     * 获取弹出式绑定手机框
     * 显示绑定手机号码弹窗
     *
     */
    BaseBindPhonePoper getBindPhonePop(Context context);

    /**
     * 跳转到webview
     */
    void jumpToWebView(Context context, String url, String title, boolean isScreenPort);

    /**
     * Builds a room error manager for the given context that reports dismiss, retry and close
     * actions to the listener passed in.
     */
    IRoomErrorManager newRoomErrorManager(Context context, RoomErrorListener roomErrorListener);

    /**
     * This overload adds a callback that receives the Intent used for the web-view jump.
     */
    void jumpToWebView(Context context, String url, String title, boolean isScreenPort, Callback1<Intent> onjump);
}
