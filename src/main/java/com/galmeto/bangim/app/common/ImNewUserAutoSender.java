/*
 * Sends automatic IM requests for rooms that a recently registered, non-visitor user leaves within
 * 15 seconds of entering. It listens to app messages from HttpMessageDump for room enter, room
 * exit and IM-sent events. A quick exit queues an Item, and a one-second timer lets each pending
 * Item send requests at its scheduled ticks. Finished room ids and a permanent done flag are
 * stored in ConfigMapDatabase, so finished rooms are not queued again and the timer never starts
 * once the flag is stored. Sending an IM to a pending or finished room stops everything.
 */
package com.galmeto.bangim.app.common;

import android.text.TextUtils;

import com.galmeto.bangim.app.common.model.AutoSendReq;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief IM自动发送。
 */
public class ImNewUserAutoSender implements IHttpCallback {
    private static ImNewUserAutoSender instance;
    private int inRoomSource;
    /**
     * Seconds. onRoomExit uses the first entry as the quick-exit window; Item uses the later
     * entries as offsets for its second and third sends.
     */
    static int[] retryDelays = new int[] {15, 10, 60};
    private String dumpHandle;

    /**
     * Holds the shared instance that startAutoSend copies into instance.
     */
    static class Builder {
        static ImNewUserAutoSender sharedInstance = new ImNewUserAutoSender();
    }
    /**
     * Pending rooms keyed by room id; created on the first quick exit and read by the timer
     * thread.
     */
    Hashtable<Long, Item> pendingItems;
    /**
     * Incremented once a second by the timer; Item schedules are counted in these ticks.
     */
    int tickCount = 0;

    long currentRoomId = 0;
    long enterTime = 0;

    /**
     * Comma-separated finished room ids. Membership is tested by appending a comma and searching
     * for ",id,"; e.g. ",12,34" becomes ",12,34," and contains ",34,".
     */
    String doneRoomIds = "";
    private boolean autoSendDone;

    Timer tickTimer;
    public ImNewUserAutoSender() {
        Log.d("kkim", "Im auto send init");
        doneRoomIds = ConfigMapDatabase.getInstance().getString("done_room_ids");
        if (doneRoomIds == null) {
            doneRoomIds = "";
        }

        autoSendDone = ConfigMapDatabase.getInstance().getString("Done_IM_Auto_Send") != null;
        // Once the done flag is stored, the timer is never created and tickTimer stays null.
        if (autoSendDone) {
            return;
        }

        tickTimer = new Timer();

        // Runs onTick on the Timer thread immediately and then every 1000 ms.
        tickTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTick();
            }
        }, 0, 1000);
    }

    private void onTick() {
        tickCount ++;

        if (pendingItems != null) {
            // Walks a snapshot of the keys, so rooms added or removed meanwhile do not disturb
            // the traversal.
            for (Long key : new ArrayList<>(pendingItems.keySet())) {
                Item item = pendingItems.get(key);
                // An item returns true only after its last scheduled send; its room is then
                // recorded as done and dropped.
                if (item != null && item.trySend(tickCount)) {
                    //done
                    doneRoomIds += "," + item.roomId;
                    ConfigMapDatabase.getInstance().putValue("done_room_ids", doneRoomIds);

                    pendingItems.remove(key);
                }
            }

            // The timer stops only when the permanent done flag is set and nothing is pending.
            if (autoSendDone && pendingItems.size() == 0) {
                tickTimer.cancel();
            }
        }
    }

    private void markAutoSendDone() {
        autoSendDone = true;
        ConfigMapDatabase.getInstance().putValue("Done_IM_Auto_Send", "1");
    }

    private void removePendingRoom(long roomId) {
        Log.d("kkim", "Im auto send ==========fail");
        pendingItems.remove(roomId);
    }

    public static void startAutoSend() {

        // Visitors are skipped, and imnuDays defaults to 1 when unset. Within that many days of
        // registration the shared instance registers for messages; after that everything is
        // stopped.
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }

        Integer imValidDays = ConfigMapDatabase.getInstance().getInteger(KKType.AppParamType.imnuDays);
        if (imValidDays == null) {
            imValidDays = 1;
        }
        if (Util.isWithinDays(CommonSetting.getInstance().getRegisterTime(), imValidDays)) {
            if (instance == null) {
                instance = Builder.sharedInstance;
            }

            // registerMessageDump removes any earlier callback first, so repeated calls keep a
            // single registration.
            instance.registerMessageDump();
        } else {
            stopAutoSend();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be rescheduled, so ticking does not resume on this
     * instance.
     */
    public static void stopAutoSend() {
        if (instance != null) {
            HttpMessageDump.getInstance().removeCallback(instance.dumpHandle);

            if (instance.tickTimer != null) {
                instance.tickTimer.cancel();
            }

            if (instance.pendingItems != null) {
                instance.pendingItems.clear();
            }
        }
    }
    private void registerMessageDump() {
        if (!TextUtils.isEmpty(dumpHandle)) {
            HttpMessageDump.getInstance().removeCallback(dumpHandle);
        }
        dumpHandle = HttpMessageDump.getInstance().addCallback(this);
    }

    public void onRoomExit(Long id) {
        if (autoSendDone) return;
        // Queues only rooms that are neither pending nor finished, after a stay under 15 s. E.g.
        // entering at t and leaving at t+9000 ms queues the room; leaving at t+15000 ms does not.
        // An exit with enterTime 0 never qualifies.
        if (pendingItems == null || pendingItems.get(id) == null) {
            //未完成
            if (!(doneRoomIds != null && (doneRoomIds + ",").contains("," + id + ","))) {
                // 15s以内退出房间
                if (System.currentTimeMillis() - enterTime < retryDelays[0] * 1000) {
                    Log.d("kkim", "Im auto send outRoom start tick+" + id);
                    Item item = new Item(id, inRoomSource,  tickCount);
                    synchronized (ImNewUserAutoSender.class) {
                        if (pendingItems == null) {
                            pendingItems = new Hashtable<>();
                        }
                        pendingItems.put(id, item);
                    }
                }
            }
        }
        Log.d("kkim", "Im auto send outRoom=" + id);
        //退出当前房间。
        currentRoomId = 0;
        enterTime = 0;
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        //处理消息。
        if (parser instanceof AppMsgParser) {
            // The three message types route to enter, exit and IM-sent handlers; getTime supplies
            // the room id and getType the entry source.
            switch (parser.getMsgType()) {
                case -65405:
                    AppMsgParser msgParser = (AppMsgParser)parser;
                    onRoomEnter(msgParser.getTime(), msgParser.getType());
                    break;
                case -65404:
                    msgParser = (AppMsgParser)parser;
                    onRoomExit(msgParser.getTime());
                    break;
                case -65403:
                    msgParser = (AppMsgParser)parser;
                    onImSent(msgParser.getTime());
                    break;

            }
        }
    }

    public void onImSent(long id) {

        if (pendingItems == null) {
            return;
        }

        Item item = pendingItems.get(id);
        Log.d("kkim", "Im auto send sendImTo=" + id);
        // Stops when the IM goes to a room that is pending for the current user or already
        // finished, and posts an action event with the id.
        if ((item != null && item.userId == CommonSetting.getInstance().getUserId())
                || ((doneRoomIds + ",").contains("," + id + ",") ) ) {
            //发送成功。
            MeshowUtilActionEvent.postParams("190",
                    "19014", "param", id + "");
            stopAutoSend();
        }
    }

    public void onRoomEnter(Long roomId, int source) {

        // Entering a new room while one is current counts as leaving the old one first.
        if (currentRoomId != 0) {
            onRoomExit(currentRoomId);
        }
        Log.d("kkim", "Im auto send inRoom=" + roomId);
        //更新房间。
        currentRoomId = roomId;
        inRoomSource = source;
        enterTime = System.currentTimeMillis();
    }

    static class Item {
        long roomId;
        int[] tickSchedule = new int[retryDelays.length];

        private int source;  //来源
        long userId;

        /**
         * Ticks are absolute. With retryDelays {15, 10, 60} and now = 100, the schedule is {105,
         * 115, 165}, i.e. sends 5, 15 and 65 ticks after the exit.
         */
        public Item(long id, int source, int now) {

            this.roomId = id;
            this.source = source;
            userId = CommonSetting.getInstance().getUserId();
            tickSchedule[0] = 5;
            for (int i = 1; i < retryDelays.length; i++) {
                tickSchedule[i] = retryDelays[i] + 5;
            }

            for (int i = 0; i < tickSchedule.length; i++) {
                tickSchedule[i] += now;
            }
        }

        /**
         * Success posts an action event with the attempt count and room. One specific error code
         * sets the permanent done flag; any other failure on the first attempt removes the room
         * from pending before its later sends.
         */
        private void onAutoSendResult(int count, RcParser parser) throws Exception {

            if (parser.isSuccess()) {
                MeshowUtilActionEvent.postParams("190",
                        "19013", "param", count + "", "param1", roomId + "");
            } else {
                if (parser.getErrorCode() == 5111010302L) {
                    //不再自动发送
                    instance.markAutoSendDone();
                } else if (count == 1) {
                    //第一次请求失败，直接删除。
                    instance.removePendingRoom(roomId);
                }
            }
        }

        /**
         * Sends the request whose slot matches tickCount, with count 1 to 3; returns true when the
         * last slot fires, whatever that request's outcome.
         */
        public Boolean trySend(int tickCount) {

            for (int i=0; i < tickSchedule.length; i++) {

                if (tickSchedule[i] == tickCount) {
                    Log.d("kkim", "Im auto send to roomId=" + roomId + ",count=" + i + ",tick=" + tickCount);

                    int count = i + 1;
                    AutoSendReq autoSendReq = new AutoSendReq(roomId, count, source, parser -> onAutoSendResult(count, parser));
                    HttpTaskManager.getInstance().addTask(autoSendReq);

                    if (i == tickSchedule.length - 1) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
