/*
 * Keeps the current room's delayed red packets in one synchronized, sorted list that is shared
 * with DelayRedPacketUiControl for display. fetchPackets fills the list when the room id changes
 * or the packets are released, and addPacket adds single pushed packets. A one-thread timer then
 * ticks every second, shows the head packet's countdown and drops the head once it has ended. Ids
 * removed while a fetch is in flight are recorded so the fetched list cannot bring them back, and
 * closing the UI sets needRefresh so a later verification refetches.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDelayRedPacketReq;
import com.galmeto.kkcommon.struct.DelayBonusBean;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DelayRedPacketControl {
    private Context context;
    private RoomListener.RoomRedPacketListener redPacketListener;
    private List<DelayRedPacket> packets;
    private boolean needRefresh; //是否需要刷新
    private DelayRedPacketUiControl uiControl;
    private ScheduledExecutorService timerService;
    private String TAG = "DelayRedPacketControl";
    private long roomId;
    private List<String> removedSendIds; //移除的sendId集合，避免重新拉取列表的时候已经移除，重新显示红包

    public DelayRedPacketControl(Context context, View rootView, DelayRedPacketUiControl.IDelayRedPacketUiControlListener listener,
                                 RoomListener.RoomRedPacketListener redPacketListener, boolean isAnchor) {
        this.context = context;
        // Synchronized because the timer thread removes entries while other calls add, clear and
        // refill the list; the same object goes to the UI control, so both see each change.
        packets = Collections.synchronizedList(new ArrayList<>());
        uiControl = new DelayRedPacketUiControl(context, rootView, packets, listener, redPacketListener, isAnchor);
        uiControl.setCloseCallback(() -> onRefreshRequested());
        this.redPacketListener = redPacketListener;
    }

    public void releasePacket() {
        stopTimer();
        // The list is emptied before the refetch; if the fetch fails or returns nothing, it stays
        // empty.
        KKNullCheck.ifNotEmpty(packets, list -> list.clear());
        fetchPackets();
    }

    private void fetchPackets() {
        // A non-null list marks a fetch in flight: removePacketLocal records ids only then, and
        // the callback resets it to null when the answer arrives, whatever the outcome.
        if (removedSendIds == null) {
            removedSendIds = new ArrayList<>();
        }
        HttpTaskManager.getInstance().submit(new GetDelayRedPacketReq(context, roomId, parser -> {
            if (parser.isSuccess()) {
                List<DelayRedPacket> list = ((DelayBonusBean) parser.getValue()).list;
                if (list != null && list.size() > 0) {
                    // Each recorded id removes at most its first match: with removed ids [a] and a
                    // response [a, b], the list becomes [b].
                    if (removedSendIds != null && removedSendIds.size() > 0) {
                        //若是有移除的业务请求，再次重新过滤
                        for (String ss : removedSendIds) {
                            for (int i = 0; i < list.size(); i++) {
                                DelayRedPacket packet = list.get(i);
                                if (ss != null && ss.equals(packet.sendId)) {
                                    list.remove(packet);
                                    break;
                                }
                            }
                        }
                    }

                    // The whole list is replaced only on a non-empty answer; an empty answer
                    // leaves the current packets and timer as they are.
                    packets.clear();
                    packets.addAll(list);
                    Collections.sort(packets);
                    postStartTimer();
                }
            } else {
                // A failed fetch stops the countdown but keeps any packets already held.
                stopTimer();
            }
            removedSendIds = null;
        }));

    }

    public void openPacket(DelayRedPacket packet) {
        if (packet == null) return;
        uiControl.joinBonus(packet.redId, redPacketListener);
    }

    public void addPacket(DelayRedPacket packet) {
        if (packet == null) return;
        packets.add(packet);
        Collections.sort(packets);
        // A new packet cancels a pending refresh, so a later verification will not trigger a
        // refetch.
        needRefresh = false;
        runIfAlive(() -> ensureTimer());
    }

    private void ensureTimer() {
        // Starts the timer only if none exists, but shows the UI every time.
        if (timerService == null) {
            postStartTimer();
        }
        uiControl.show();
    }

    public void stopTimer() {
        if (null != timerService) {
            // shutdown ends the periodic schedule without interrupting a tick that is running;
            // nulling the field lets startTimer create a new executor.
            timerService.shutdown();
            timerService = null;
            Log.logDoTaskMsgIn(TAG, "stopTimer");
        }
    }

    public void close() {
        stopTimer();
        uiControl.destroy();
    }

    public void setRoomId(long newRoomId) {
        Log.logDoTaskMsgIn(TAG, "onRoomInfo => " + newRoomId);
        // Repeating the same id does nothing, so only a real room change clears and refetches.
        if (roomId != newRoomId) {
            roomId = newRoomId;
            packets.clear();
            stopTimer();
            // The entry's view is posted first: the fetch's answer, posted after it, shows it.
            uiControl.showWithRemaining(roomId);
            fetchPackets();

        }
    }

    public void setVerification(String sendId, String verification) {
        try {
            KKCollection.forEach(packets, packet -> {
                if (!TextUtils.isEmpty(packet.sendId) && packet.sendId.equals(sendId)) {
                    packet.verification = verification;
                }
            });
            // The chain goes to onPacketsReady only while a refresh is pending and the last packet
            // in sort order already has a verification; otherwise onRemoveFailed tells the UI its
            // state changed.
            KKNullCheck.of(packets)
                    .filter(c -> isRefreshPending(c))
                    .filter(c -> {
                        int size = c.size();
                        if (size == 0) return false;
                        return !TextUtils.isEmpty(((DelayRedPacket) c.get(size - 1)).verification);
                    })
                    .then(l -> onPacketsReady(l))
                    .orElse(e -> onRemoveFailed(e));

        } catch (Exception e) {
        }
    }

    private Boolean isRefreshPending(List list) {
        return needRefresh;
    }

    private void onPacketsReady(List l) {
        // Clears the flag before refetching, so a second verification does not fetch again.
        needRefresh = false;
        fetchPackets();
    }

    private void onRemoveFailed(Object e) {
        uiControl.onStateChanged();
    }

    public void removePacket(String sendId) {
        runIfAlive(() -> removePacketLocal(sendId));
    }

    private void removePacketLocal(String sendId) {
        Log.logDoTaskMsgIn(TAG, "want to remove Packet => " + sendId);
        if (TextUtils.isEmpty(sendId)) {
            return;
        }
        // While a fetch is in flight the id is also recorded, so its answer is filtered by it.
        if (removedSendIds != null) {
            removedSendIds.add(sendId);
        }
        for (int i = 0; i < packets.size(); i++) {
            DelayRedPacket packet = packets.get(i);
            if (packet != null && sendId.equals(packet.sendId)) {
                // The packet is ended in place and stays in the list; only the first match is
                // affected.
                packet.end();
                Log.logDoTaskMsgIn(TAG, "remove Packet => " + sendId);
                break;
            }
        }
    }

    public void onEmptyRequested() {
        runIfAlive(this::showEmptyState);
    }

    private void showEmptyState() {
        uiControl.requestDismiss();
    }


    public void onUiStateChanged(boolean hidden) {
        runIfAlive(() -> refreshUiState(hidden));
    }

    private void refreshUiState(boolean hidden) {
        if (hidden) {
            uiControl.notifyHidden();
        } else if (!packets.isEmpty()) {
            uiControl.notifyShown();
        }
    }

    public void runIfAlive(Runnable runnable) {
        // Runs the task at once on the calling thread; only a null task is skipped and logged.
        if (runnable != null) {
            runnable.run();
        } else {
            Log.logDebug(TAG, "has self closed");
        }
    }


    /**
     * 使用ScheduledExecutorService，单线程计时
     */
    private void postStartTimer() {
        runIfAlive(() -> startTimer());
    }

    private void onRefreshRequested() {
        // Called by the UI's close callback: the countdown halts, and the next verification for
        // the last packet refetches the list.
        needRefresh = true;
        stopTimer();
    }


    private void startTimer() {
        if (timerService == null) {
            // A single thread runs the ticks, first at once and then every 1000 ms at a fixed
            // rate.
            timerService = Executors.newScheduledThreadPool(1);
            timerService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    // i is advanced by hand so that after the head is removed, the new head is
                    // checked at index 0 in the same tick.
                    // Held for the whole pass so that a clear, refill or removal from another thread
                    // cannot change the list between the size check and get.
                    synchronized (packets) {
                    while (i < packets.size()) {

                        DelayRedPacket packet = packets.get(i);
                        // Only the head's countdown is shown. With [A ended, B, C], A is removed
                        // and the UI gets size 2; B then becomes index 0 and is shown, and B and C
                        // each tick once.
                        if (i == 0) {
                            //只更新第一个红包的倒计时
                            long time = packet.getLeftTime();
                            uiControl.setCountdown(time);
                            if (packet.isTimeEnd()) {
                                //红包已经结束，移除后重新检查新的第一个
                                Log.logDoTaskMsgIn(TAG, "remove => " + packet.toString());
                                packets.remove(packet);
                                if (packets.isEmpty()) {
                                    // Stopping from inside the tick only ends later runs; the
                                    // while loop then exits because the size is 0.
                                    stopTimer();
                                }
                                uiControl.dispatchPopState(packets.size());
                                continue;
                            }
                        }
                        packet.tickSecond();
                        i++;
                    }
                    }

                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
            Log.logDoTaskMsgIn(TAG, "startTimer");
            uiControl.notifyShown();
        }
    }

}
