package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 房主cp数据管理类
 */
public class DateHostModel extends BaseDateModel {
    /**
     * CP麦位信息观察者
     */
    public interface ISeatObserver extends BaseDateModel.ISeatObserver {

    }

    /**
     * Whether the current user holds a guest (secondary) seat.
     */
    public boolean isGuestOnSeat() {
        DateSeat seat = getSeatByUserId(CommonSetting.getInstance().getUserId());
        return seat != null && seat.isSecondarySeat();
    }

    /**
     * The seat with the given seatIndex, or null.
     */
    public DateSeat getSeatById(int seatIndex) {
        for (DateSeat seat : seats) {
            if (seat != null && seat.seatIndex == seatIndex) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Stores each speaker's volume on its seat (uid 0 is the local user) and tells the seat
     * observers about every seat that changed.
     */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (speakers == null) {
            return;
        }
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            long userId = speaker.uid == 0 ? CommonSetting.getInstance().getUserId() : speaker.uid;
            DateSeat seat = getSeatByUserId(userId);
            if (seat == null) {
                continue;
            }
            seat.volume = speaker.volume;
            for (IDataObserver observer : dataObservers) {
                if (observer instanceof BaseDateModel.ISeatObserver) {
                    ((BaseDateModel.ISeatObserver) observer).onSeatUpdated(seat);
                }
            }
        }
    }

    /**
     * Ends the current date round: pairings and choices are dropped, the seats stay.
     */
    public void clearDate() {
        for (DateSeat seat : seats) {
            if (seat != null) {
                seat.paired = false;
                seat.chosenSeat = null;
                seat.chooseFinished = false;
                seat.partnerSeat = null;
            }
        }
        for (IDataObserver observer : dataObservers) {
            observer.onDataChanged(seats);
        }
    }

    /**
     * Drops every seat and tells the observers.
     */
    public void clear() {
        seats.clear();
        for (IDataObserver observer : dataObservers) {
            observer.onDataChanged(seats);
        }
    }
}
