/*
 * Turns room socket messages (chat, gifts and money-flagged chat) into scrolling danmaku on a
 * DanmakuView that is inflated lazily from a ViewStub in the root view. onRoomInfoChanged
 * schedules inflation through runOnMain. Until that has run, danmakuView is null and the public
 * send, pause, resume, hide, show and clear calls do nothing. Message handlers build the display
 * text, then sendDanmaku picks a DanmuTools factory by DanmaType, sets a start time 200 past the
 * view's clock and routes the add through runOnMain. Activity pause and resume map to pausing and
 * resuming the view, and destroy clears and releases it.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;

import java.io.InputStream;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmaManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle{

    /**
     * Null until the first onRoomInfoChanged inflates it, and null again after destroy, so every
     * public method checks it before use.
     */
    private DanmakuView danmakuView;
    private BaseDanmakuParser danmakuParser;
    private String tag = DanmaManager.class.getSimpleName();
    private final View rootView;
    private Context context;
    public DanmaManager(Context context, View rootView) {
        super();
        this.context = context;
        this.rootView = rootView;
    }

    private void initDanmaku() {
        //初始化弹幕
        inflateDanmakuView();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo mRoomInfo) {
        // Repeated room-info changes are harmless, because inflateDanmakuView does nothing once
        // danmakuView exists.
        runOnMain(this::initDanmaku);
    }

    /**
     * 暂停弹幕
     */
    public void pauseDanmaku() {
        // Only a prepared view is paused; before preparation, or after release, this does nothing.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * 添加礼物弹幕
     */
    public void addGiftDanmaku(long giftId,String content) {
        // Gift danmaku carry no sender prefix, so null is passed. The gift id fills the userId
        // slot, which the GIFT branch of sendDanmaku does not read.
        sendDanmaku(giftId,null, content, DanmaType.GIFT);
    }


    /**
     * Picks the factory and text layout in sendDanmaku. GIFT and CHAT show content alone, and
     * MONEY puts the sender prefix in front of it.
     */
    public enum DanmaType {
        GIFT,
        CHAT,
        MONEY,
    }


    @Override
    public void destroy() {
        super.destroy();
        // releaseDanmakuView nulls the field, so calls made after destroy fall through their null
        // checks.
        releaseDanmakuView();
    }
    /**
     * 收到送弹幕的消息
     *
     * @param roomDanMaParser 送弹幕的消息解析器
     */
    public void onRoomDanmaMessage(RoomDanMaParser roomDanMaParser) {
        String content = roomDanMaParser.getContent();
        // The nickname is shortened by Util.truncateWithEllipsis with a limit of 5, then an ASCII
        // colon is appended.
        String senderParticipant = Util.truncateWithEllipsis(roomDanMaParser.getSenderNickName(), 5);
        senderParticipant += ":";
        addChatDanmaku(roomDanMaParser.getUserId(), senderParticipant, content);
    }

    /**
     * 添加聊天消息弹幕
     */
    public void addChatDanmaku( long userId, String senderParticipant, String content) {
        // Returns before anything is built while foreground is false; sendDanmaku repeats this
        // check for its other callers.
        if (!foreground) {
            return;
        }
        sendDanmaku( userId,senderParticipant, content, DanmaType.CHAT);
    }

    /**
     * 继续弹幕
     */
    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            // resume runs only when the view is paused, so a second onResume in a row does
            // nothing.
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        pauseDanmaku();
    }

    @Override
    public void onResume() {
        resumeDanmaku();
    }

    /**
     * 收到送礼物的消息
     *
     * @param sendGiftParser 送礼消息解析器
     * @param mMyUserId 当前用户的id
     */
    public void onGiftMessage(RoomSendGiftParser sendGiftParser, long mMyUserId) {
        // A gift with this fixed id returns at once and never produces a danmaku.
        boolean isPkGift = sendGiftParser.getGiftId() == 40000404;
        if (isPkGift)
            return;
        UserProfile sendUserProfile = sendGiftParser.getSender();
        UserProfile receiveUserProfile = sendGiftParser.getReceiver();
        String content;
        // There are two wordings. If the current user is the receiver, the receiver's name is left
        // out. Otherwise the text is sender name, resource string, receiver name, count, unit and
        // gift name.
        if (receiveUserProfile.getUserId() == mMyUserId) {
            content = sendUserProfile.getNickName() + ResourceUtil.getStringById(R.string.OOOo〇) + sendGiftParser.getGiftCount() + sendGiftParser.getGiftUnit()
                    + sendGiftParser.getGiftName();
        } else {
            content = sendUserProfile.getNickName() + ResourceUtil.getStringById(R.string.〇〇O〇0)
                    + receiveUserProfile.getNickName() + sendGiftParser.getGiftCount() + sendGiftParser.getGiftUnit()
                    + sendGiftParser.getGiftName();
        }
        // When gift animation is on in settings and Util.canShowGiftAnim allows it, only gifts
        // sent by the logged-in user become danmaku; otherwise every gift that reaches this point
        // does.
        if (!isPkGift && CommonSetting.getInstance().getRoomGiftAnim() && Util.canShowGiftAnim() ) {
            if (sendUserProfile.getUserId() == CommonSetting.getInstance().getUserId()) {
                addGiftDanmaku(sendUserProfile.getUserId(),content);
            }
        } else {
            addGiftDanmaku(sendUserProfile.getUserId(),content);
        }
    }

    private void inflateDanmakuView() {
        if (danmakuView == null) {
            try {
                // A ViewStub can be inflated only once, and the null check above stops a second
                // inflation. If the stub is missing, stub.inflate throws a NullPointerException,
                // which is caught below and leaves danmakuView null.
                ViewStub stub = rootView.findViewById(R.id.o0〇Oo00O〇);
                danmakuView = stub.inflate().findViewById(R.id.O0〇0〇O);
                // The empty parser means the view starts with no preloaded items and gets them
                // only through addDanmaku.
                danmakuParser = createParser(null);
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void prepared() {
                        // Playback starts by itself once preparation completes, so no caller needs
                        // to call start.
                        danmakuView.start();
                    }

                    @Override
                    public void updateTimer(DanmakuTimer danmakuTimer) {

                    }

                    @Override
                    public void drawingFinished() {

                    }

                    @Override
                    public void danmakuShown(BaseDanmaku baseDanmaku) {

                    }
                });
                // Every item drawn here uses the shared chat context settings, including money
                // items whose objects come from the money context's factory.
                danmakuView.prepare(danmakuParser, DanmuTools.getChatContext());
                danmakuView.enableDanmakuDrawingCache(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从数据流中创建解析器
     *
     * @param stream 数据流
     * @return 返回解析器
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // Either branch returns a parser whose parse yields an empty Danmakus; the stream is never
        // read.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        return new BaseDanmakuParser() {

            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    private void addDanmaku(BaseDanmaku baseDanmaku) {
        danmakuView.addDanmaku(baseDanmaku);
    }

    public void hideDanmaku() {
        KKNullCheck.runIfNotNull(danmakuView, view->view.hide());
    }

    public void showDanmaku() {
        KKNullCheck.runIfNotNull(danmakuView, view->view.show());
    }
    /** Removes every danmaku on screen (the user changed). */
    public void clear() {
        if (danmakuView != null) {
            danmakuView.clear();
        }
    }

    private void releaseDanmakuView() {
        if (danmakuView != null) {
            // dont forget release!
            danmakuView.clear();
            danmakuView.release();
            danmakuView = null;
        }
    }


    private void sendDanmaku(long userId,String senderParticipant, String content, DanmaType type) {
        if (!foreground) {
            return;
        }
        // Messages that arrive while isShown() is false, or that have empty content, are dropped,
        // not queued.
        if (danmakuView != null && danmakuView.isShown() && !TextUtils.isEmpty(content)) {
            BaseDanmaku baseDanmaku = null;
            // The start time is a short lead past the view's clock. For example, at current time
            // 10000 the item is stamped 10200.
            long time = danmakuView.getCurrentTime() + 200;
            switch (type) {
                case GIFT:
                    baseDanmaku = DanmuTools.createGiftDanmaku(time);
                    baseDanmaku.text = content;
                    break;
                // senderParticipant is not read here; the chat text is content alone.
                case CHAT:
                    baseDanmaku = DanmuTools.createChatDanmaku(userId,time);
                    baseDanmaku.text = content;
                    break;
                case MONEY:
                    baseDanmaku = DanmuTools.createMoneyDanmaku(time);
                    // Only MONEY puts the prefix into the text. For example, prefix "name：" and
                    // content "hi" give "name：hi".
                    baseDanmaku.text = senderParticipant + content;
                    break;
                default:
                    break;
            }
            // Each DanmuTools factory returns null when the library factory gives nothing, and
            // then nothing is added.
            if (baseDanmaku == null) {
                return;
            }
            // The item is copied into a final local so the lambda can capture it.
            final BaseDanmaku baseDanmaku1 = baseDanmaku;
            runOnMain(() -> {
                DanmaManager.this.addDanmaku(baseDanmaku1);
            });
        }
    }

    public void onChatMessage(MessageParser messageParser) {
        // Message types 1 and 2 never become danmaku.
        if (messageParser.getMsgType() == 1 || messageParser.getMsgType() == 2) {
            return;
        }
        // Flagged messages go to the money path only, and the chat path below is skipped.
        if (messageParser.mysEnabled) {
            onMoneyMessage(messageParser);
            return;
        }
        UserProfile userProfile = messageParser.getUserProfile();
        if (userProfile == null) {
            return;
        }
        long userId = userProfile.getUserId();
        // The content goes through APNGEmoManager.replaceEmoString before the emptiness check, so
        // the check applies to the replaced text.
        String chatMsg = APNGEmoManager.replaceEmoString(messageParser.getContent());
        if (!TextUtils.isEmpty(chatMsg) && !TextUtils.isEmpty(userProfile.getNickName())) {
            String senderParticipant = Util.truncateWithEllipsis(userProfile.getNickName(), 5);
            senderParticipant += ":";
            addChatDanmaku(userId,senderParticipant, chatMsg);
        }
    }

    public void onMoneyMessage(MessageParser messageParser) {
        // The same type filter as onChatMessage, repeated because this method is public and can be
        // called directly.
        if (messageParser.getMsgType() == 1 || messageParser.getMsgType() == 2) {
            return;
        }
        UserProfile userProfile = messageParser.getUserProfile();
        if(null == userProfile){
            return;
        }
        long userId = userProfile.getUserId();
        String chatMsg = APNGEmoManager.replaceEmoString(messageParser.getContent());
        if (!TextUtils.isEmpty(chatMsg) && !TextUtils.isEmpty(userProfile.getNickName())) {
            // Unlike chat, the nickname is not shortened and the suffix is a full-width colon.
            String senderParticipant = userProfile.getNickName();
            senderParticipant += "：";
            // Calls sendDanmaku directly instead of addChatDanmaku; the foreground check still
            // applies inside sendDanmaku.
            sendDanmaku(userId,senderParticipant, chatMsg, DanmaType.MONEY);
        }
    }
}
