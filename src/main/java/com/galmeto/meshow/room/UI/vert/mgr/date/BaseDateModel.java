/*
 * Holds the seat list, room members, room info, current user id and observer list shared by the
 * date-room models, and answers seat queries by user id. Subclasses such as DateSongModel fill the
 * seats and notify observers; this class only registers and removes them. Every seat lookup scans
 * the seats in order and treats a user id of zero or less as not seated.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 约定（相亲房）管理初始业务数据的管理类
 */
public class BaseDateModel {

    /**
     * Created once and never replaced here; getSeats hands out this same live list.
     */
    protected List<DateSeat> seats = new ArrayList<>();

    /**
     * 房间成员
     */
    protected List<RoomMember> roomMembers;

    protected long currentUserId;
    /**
     * 数据更新观察者列表
     */
    protected List<IDataObserver> dataObservers = new ArrayList<>();


    protected List<Long> pendingUserIds = new ArrayList<>();
    /**
     * 房间信息
     */
    protected RoomInfo roomInfo;

    /**
     * 添加数据观察者
     *
     * @param observer 要添加的观察者，为空时不添加
     * @return 是否添加成功，观察者为空时返回false
     */
    public boolean addDataObserver(IDataObserver observer) {
        // ArrayList.add always returns true, so false only means a null observer. Duplicates are
        // not checked, so an observer added twice is notified twice.
        return observer != null && dataObservers.add(observer);
    }

    /**
     * 判断用户是否已经上麦
     *
     * @param singerId 用户ID
     */
    public boolean hasUserOnSeat(long singerId) {
        // Ids of zero or less never match, even a seat whose user id is zero.
        if (singerId <= 0) {
            return false;
        }
        for (DateSeat seat : seats) {
            if (seat.getUserId() == singerId) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断当前用户是否在可用的麦位上
     *
     * @return 如果当前用户在可用的麦位上，则返回true；否则返回false。
     */
    public boolean isCurrentUserSeated() {
        // Uses the logged-in user id from CommonSetting and the stricter active-seat test, which
        // also filters by seat type.
        return isUserOnActiveSeat(CommonSetting.getInstance().getUserId());
    }

    /**
     * 设置房间信息
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }


    /**
     * 获取当前所有麦位列表
     */
    public List<DateSeat> getSeats() {
        return seats;
    }


    /**
     * 根据用户ID获取指定麦位信息
     *
     * @param userId 用户ID
     */
    public DateSeat getSeatByUserId(long userId) {
        if (userId <= 0) {
            return null;
        }
        for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) {
                return seat;
            }
        }
        return null;
    }

    public boolean isUserOnOpenSeat(long userId) {
        if (userId <= 0) {
            return false;
        }
        for (DateSeat seat : seats) {
            // A seat counts only when it is neither occupied nor locked and holds this user id;
            // the first such seat ends the scan.
            if (!seat.isOccupied() && !seat.isLocked() && seat.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    public boolean isUserOnActiveSeat(long userId) {
        if (userId <= 0) {
            return false;
        }
        for (DateSeat seat : seats) {
            if (!seat.isOccupied() && !seat.isLocked() && seat.getUserId() == userId) {
                int seatType = seat.seatType;
                // Beyond the open-seat test, only seat types 0, 1, 4 and 5 count; other types keep
                // the scan going.
                if (seatType == 0 || seatType == 1 || seatType == 4 || seatType == 5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除数据观察者
     *
     * @param observer 要移除的观察者，为空时忽略
     */
    public void removeDataObserver(IDataObserver observer) {
        if (observer != null) {
            // ArrayList.remove drops only the first matching entry, so an observer added twice
            // stays registered once.
            dataObservers.remove(observer);
        }
    }


    /**
     * 数据观察者接口
     */
    public interface IDataObserver {
        /**
         * 当数据发生变化时回调
         *
         * @param updatedSeats 更新后的座位列表
         */
        void onDataChanged(List<DateSeat> updatedSeats);
    }

    /**
     * 麦位信息观察者
     */
    public interface ISeatObserver extends IDataObserver {
        /**
         * 当座位更新时回调
         *
         * @param seat 更新后的麦位信息
         */
        void onSeatUpdated(DateSeat seat);

        /**
         * 当座位列表更新时回调
         *
         * @param seats 更新后的座位列表
         */
        void onSeatListUpdated(List<DateSeat> seats);

        /**
         * 重置数据时回调
         */
        void onSeatListReset(List<DateSeat> seats);
    }

    public boolean isCurrentUserOnOpenSeat() {
        // Same as isCurrentUserSeated but without the seat type filter.
        return isUserOnOpenSeat(CommonSetting.getInstance().getUserId());
    }
}
