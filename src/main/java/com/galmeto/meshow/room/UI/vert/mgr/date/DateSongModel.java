/*
 * Holds the seats, a queue of queued users, CP seat entries, a whitelist of user ids and a
 * charm-sorted member list, and pushes changes to the registered observers. Seat updates attach
 * matching CpPlaySeat entries and reapply member charm values. Member updates write charm values
 * onto the host seat kept by HostModel and onto matching seats, then flag one member's seat as the
 * charm holder. Observers are called through IDataObserver, ISeatObserver or ISongDataObserver,
 * depending on which interface each implements.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 守护连唱数据管理类
 */
public class DateSongModel extends BaseDateModel {

    /**
     * Only updateSeats, setCpSeats and setRoomMembers take this lock; the other methods read and
     * write the same lists without it.
     */
    private final Object syncLock = new Object();
    /**
     * 排麦列表
     */
    protected List<DateSeat> songSeats = new ArrayList<>();
    /**
     * 默契座位
     */
    protected List<CpPlaySeat> cpSeats = new ArrayList<>();
    /**
     * 排麦白名单
     */
    protected List<Long> whitelistUserIds = new ArrayList<>();



    /**
     * 更新所有麦位信息
     *
     * @param seats 新的座位列表
     */
    public void updateSeats(List<DateSeat> seats) {
        synchronized (syncLock) {
            // The list is cleared even when the argument is null, so a null call empties the seats
            // and observers receive an empty list.
            this.seats.clear();
            if (seats != null) {

                this.seats.addAll(seats);
                // Reapplies the stored members' charm values to the new seat objects; with no
                // stored members this goes to clearAll instead.
                updateRoomMembers(roomMembers);
            }
            for (DateSeat seat : this.seats) {
                CpPlaySeat cpPlaySeat = new CpPlaySeat();
                cpPlaySeat.setUserId(seat.getUserId());
                cpPlaySeat.setPosition(seat.seatType);
                // Matching uses CpPlaySeat.equals against a probe holding only this seat's user
                // id, with the seat type as position. A seat with no match keeps whatever
                // cpPlaySeat it already had.
                int index = cpSeats.indexOf(cpPlaySeat);
                if (index != -1) {
                    seat.cpPlaySeat = cpSeats.get(index);
                }
            }
            for (IDataObserver observer : dataObservers) {
                observer.onDataChanged(this.seats);
            }
        }
    }


    /**
     * 更新音量指示信息
     */
    public void updateAudioVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Every listed seat is zeroed first, so seats whose users are missing from this report end
        // at 0. The host seat from HostModel is only touched when it is also in seats. The
        // speakers array must not be null.
        for (DateSeat seat : seats) {
            seat.charmRank = 0;
        }
        for (int i = 0; i < speakers.length; i++) {
            IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[i];
            // A uid of 0 means the local user, so it matches the host seat only when HostModel
            // reports the current user as host.
            if (HostModel.getHostSeat() != null
                    && ((speaker.uid > 0 && HostModel.getHostSeat().getUserId() == speaker.uid) || (speaker.uid == 0 && HostModel.isSelfHost()))) {
                // The volume is stored in charmRank, the same field the reset loop zeroed.
                HostModel.getHostSeat().charmRank = speaker.volume;
                for (IDataObserver observer : dataObservers) {
                    if (observer instanceof ISeatObserver) {
                        // 只通知第一个麦位观察者更新指定麦位信息
                        ((ISeatObserver) observer).onSeatUpdated(HostModel.getHostSeat());
                        break;
                    }
                }
                continue; // 跳过后续循环
            }

            for (int j = 0; j < seats.size(); j++) {
                DateSeat seat = seats.get(j);
                if (seat.isEmpty()) {
                    continue;
                }

                // Every seat was zeroed before the speakers loop. The scan stops at the match.
                if ((speaker.uid > 0 && seat.getUserId() == speaker.uid) ||
                        (speaker.uid == 0 && seat.isCurrentUser())) {

                    seat.charmRank = speaker.volume;
                    for (IDataObserver observer : dataObservers) {
                        if (observer instanceof ISeatObserver) {
                            // 只通知第一个麦位观察者更新指定麦位信息
                            ((ISeatObserver) observer).onSeatUpdated(seat);
                            break;
                        }
                    }
                    break; // 找到匹配的座位后跳出循环
                }
            }
        }
    }


    /**
     * 通知所有观察者麦位列表已变更
     */
    protected void notifySeatListChanged() {
        // Only ISeatObserver instances are called; plain IDataObserver ones get nothing.
        for (IDataObserver observer : dataObservers) {
            if (observer instanceof ISeatObserver) {// 同时通知更新座位列表
                ((ISeatObserver) observer).onSeatListUpdated(seats);
            }
        }
    }


    /**
     * 更新魅力值最高用户的魅力值信息。
     *
     * @param userId    用户ID
     * @param charmRank 魅力值
     */
    public void updateCurrentUserCharm(long userId, long charmRank) {
        // The id is stored even when it is zero or negative, but then no seat flag changes.
        this.currentUserId = userId;
        if (currentUserId > 0) {
            if (HostModel.isHost(currentUserId)) {
                HostModel.getHostSeat().charmUsed = true;
                // Example: with seats for users 5 and 7, userId 7 gives seat 7 charmUsed true and
                // the value, while seat 5 and the host seat get false. If the host is the user,
                // only the host seat keeps the flag.
                HostModel.getHostSeat().setCharmValue(charmRank);
                for (DateSeat seat : seats) {
                    seat.charmUsed = false;
                }
            } else {
                if (HostModel.getHostSeat() != null) {
                    HostModel.getHostSeat().charmUsed = false;
                }
                for (DateSeat seat : seats) {
                    if (seat.getUserId() == currentUserId) {// 更新该麦位的魅力值
                        seat.charmUsed = true;
                        seat.setCharmValue(charmRank);
                    } else {
                        seat.charmUsed = false;
                    }
                }
            }
        }
    }

    /**
     * 设置CP座位列表
     *
     * @param seats 包含CP座位信息的列表，用于更新当前的CP座位列表
     */
    public void setCpSeats(List<CpPlaySeat> seats) {
        synchronized (syncLock) {//同步加锁以确保线程安全
            // An empty list returns early and keeps the previous CP seats, so CP data cannot be
            // emptied here; a null list throws. New entries reach DateSeat objects only on the
            // next updateSeats call.
            if (seats.isEmpty()) {
                return;
            }
            // 清空当前的CP座位列表
            cpSeats.clear();
            // 添加新的CP座位信息
            cpSeats.addAll(seats);
        }
    }

    /**
     * 更新主持麦位信息并通知所有观察者。
     *
     * @param songSeat 主持麦位信息
     */
    public void updateSongSeat(DateSeat songSeat) {
        //设置主持麦位信息
        HostModel.setHostSeat(songSeat);
        //更新房间成员信息
        updateRoomMembers(roomMembers);
        //通知所有观察者歌曲列表已更新
        for (IDataObserver observer : dataObservers) {
            // Only ISongDataObserver instances are told, and only that the song list changed. The
            // host seat has already been replaced and charm values reapplied by then.
            if (observer instanceof ISongDataObserver) {
                ((ISongDataObserver) observer).onSongListChanged();
            }
        }
    }

    /**
     * 重置所有数据状态。
     * 该方法用于清空房间成员列表以及主持麦位和各座位的魅力值信息。
     */
    public void clearAll() {
        // 魅力值清空
        if (roomMembers != null) {
            // The member list is emptied in place, so a caller that passed this list to
            // setRoomMembers sees it empty too.
            roomMembers.clear();
        }
        // 主持麦位魅力值清空
        if (HostModel.getHostSeat() != null) {
            HostModel.getHostSeat().resetCharm();
        }
        // 座位魅力值清空
        for (DateSeat seat : seats) {
            // No observer is notified here; resetSongState does the same resets and then notifies.
            seat.resetCharm();
        }
    }

    /**
     * 通知所有观察者歌曲数据已清除。
     */
    public void notifySongDataCleared() {
        // 遍历所有注册的观察者
        for (IDataObserver observer : dataObservers) {
            // 检查观察者是否为歌曲数据观察者
            if (observer instanceof ISongDataObserver) {
                // 通知观察者歌曲数据已清除
                ((ISongDataObserver) observer).onSongCleared();
            }
        }
    }


    /**
     * 获取排麦列表
     */
    public List<DateSeat> getSongSeats() {
        // Returns the live queue list; setSongSeats and reset change its contents in place.
        return songSeats;
    }

    /**
     * 检查指定用户ID是否在演唱者座位列表中。
     *
     * @param singerId 需要检查的用户ID。
     * @return 如果用户ID在演唱者座位列表中，则返回true；否则返回false。
     */
    public boolean isUserInSongSeats(long singerId) {
        // 如果传入的用户ID小于等于0，直接返回false。
        if (singerId <= 0) {
            return false;
        }
        // 遍历演唱者座位列表，检查是否有匹配的用户ID。
        for (DateSeat seat : songSeats) {
            // 如果找到匹配的用户ID，则返回true。
            if (seat.getUserId() == singerId) {
                return true;
            }
        }
        // 遍历结束后未找到匹配的用户ID，返回false。
        return false;
    }

    /**
     * 获取指定用户ID在演唱者座位列表中的索引。
     *
     * @param singerId 用户ID，用于在演唱者座位列表中查找。
     * @return 如果用户ID在演唱者座位列表中找到，则返回其索引；否则返回-1。
     */
    public int getSongSeatIndex(long singerId) {
        // 如果传入的用户ID小于等于0，直接返回-1。
        if (singerId <= 0) {
            return -1;
        }
        // 遍历演唱者座位列表，查找是否有用户ID匹配。
        for (int i = 0; i < songSeats.size(); i++) {
            // 如果找到匹配的用户ID，则返回其索引。
            if (songSeats.get(i).getUserId() == singerId) {
                // The result is the queue position, 0 for the first in line; setSongSeats and
                // reset pass it to observers as the current user's place.
                return i;
            }
        }
        // 遍历结束后，如果没有找到匹配的用户ID，则返回-1。
        return -1;
    }

    /**
     * 更新房间成员列表，并处理魅力值的更新和魅力值最高用户的设置。
     *
     * @param members 房间成员列表，包含各个成员的信息。
     */
    public void updateRoomMembers(List<RoomMember> members) {
        // 如果成员列表不为空且存在至少一个成员，则进行处理。
        if (null != members && members.size() > 0) {
            // 遍历成员列表，更新魅力值。
            for (RoomMember songTopMem : members) {
                // 判断成员是否为主持，如果是，则更新主持麦位的魅力值。
                if (HostModel.isHost(songTopMem.getUserId())) {
                    // A host member only updates the host seat and skips the seat scan, even if
                    // the host also sits in seats.
                    HostModel.getHostSeat().setCharmValue(songTopMem.getCharmValue());
                    continue;
                }
                // 遍历座位列表，更新普通座位的魅力值。
                for (DateSeat songSeatMem : seats) {
                    if (songTopMem.getUserId() == songSeatMem.getUserId()) {
                        // Every seat with a matching id gets the value, not only the first.
                        songSeatMem.setCharmValue(songTopMem.getCharmValue());
                    }
                }
            }

            // 寻找列表中第一个不是本房间主播的成员。
            RoomMember currentUserSongInfo = null;
            for (int i = 0; i < members.size(); i++) {
                // With no roomInfo the first member is taken. Example: members [1, 2, 3] with
                // roomInfo user 1 picks member 2.
                if (null == roomInfo || members.get(i).getUserId() != roomInfo.getUserId()) {
                    currentUserSongInfo = members.get(i);
                    break;
                }
            }

            // 如果找到了该成员，则更新其魅力值信息。
            if (currentUserSongInfo != null) {
                // This variant sets the flags without notifying; setRoomMembers uses the notifying
                // one.
                updateCurrentUserCharm(currentUserSongInfo.getUserId(), currentUserSongInfo.getCharmValue());
            }
        } else {
            // A null or empty list resets charm through clearAll, which also empties the stored
            // member list.
            clearAll();
        }
    }


    /**
     * 重置歌曲状态数据并通知观察者。
     */
    public void resetSongState() {
        // 清空魅力值信息
        if (roomMembers != null) {
            roomMembers.clear();
        }
        // 重置主持麦位魅力值信息
        if (HostModel.getHostSeat() != null) {
            HostModel.getHostSeat().resetCharm();
        }
        // 重置座位魅力值信息
        for (DateSeat seat : seats) {
            seat.resetCharm();
        }
        for (IDataObserver observer : dataObservers) {
            if (observer instanceof ISongDataObserver) {// 通知观察者重置
                ((ISongDataObserver) observer).onSeatListReset(seats);
                ((ISongDataObserver) observer).onSongListChanged();
                // The break means only the first ISongDataObserver gets the reset and song-list
                // calls, whereas setSongSeats and reset call every ISongDataObserver.
                break;
            }
        }
    }


    /**
     * 更新魅力值最高用户的魅力值信息，并通知相关观察者进行更新。
     *
     * @param userId    用户ID
     * @param charmRank 魅力值
     */
    public void updateCurrentUserCharmAndNotify(long userId, long charmRank) {
        // 设置用户ID
        this.currentUserId = userId;
        // Flags are set as in updateCurrentUserCharm; the added step is notifySeatListChanged,
        // which runs only for positive ids.
        if (currentUserId > 0) {// 当用户ID大于0时
            if (HostModel.isHost(currentUserId)) {// 该用户是主持时
                // 更新主持麦位信息
                HostModel.getHostSeat().charmUsed = true;
                HostModel.getHostSeat().setCharmValue(charmRank);
                for (DateSeat seat : seats) {// 遍历所有麦位，重置魅力值使用状态
                    seat.charmUsed = false;
                }
            } else {// 该用户不是主持时
                // 重置主持麦位魅力值使用状态
                if (HostModel.getHostSeat() != null) {
                    HostModel.getHostSeat().charmUsed = false;
                }

                for (DateSeat seat : seats) {// 遍历所有麦位，更新该用户魅力值信息
                    if (seat.getUserId() == currentUserId) {
                        seat.charmUsed = true;
                        seat.setCharmValue(charmRank);
                    } else {
                        seat.charmUsed = false;
                    }
                }
            }
            // 通知麦位列表观察者更新数据
            notifySeatListChanged();
        }
    }


    /**
     * 设置排麦列表
     *
     * @param songSeats 新的排麦列表，为空时清空
     */
    public void setSongSeats(List<DateSeat> songSeats) {
        // Entries are copied into the model's own list, so later changes to the caller's list do
        // not alter the queue.
        this.songSeats.clear();
        if (songSeats != null) {
            this.songSeats.addAll(songSeats);
        }
        for (IDataObserver observer : dataObservers) {
            // The index is the current user's queue position, or -1 when that user is not queued.
            if (observer instanceof ISongDataObserver) {// 通知观察者排麦列表已更新
                ((ISongDataObserver) observer).onQueueUpdated(this.songSeats, getSongSeatIndex(CommonSetting.getInstance().getUserId()));
            }
        }
    }

    // region 排麦白名单
    /**
     * 检查指定用户ID是否在白名单中
     *
     * @param userId 用户ID
     * @return 如果用户ID在白名单中，则返回true；否则返回false
     */
    public boolean isUserInWhitelist(long userId) {
        // contains boxes the id and compares with Long.equals, so the match is by value.
        return whitelistUserIds.contains(userId);
    }

    /**
     * 设置排麦白名单。
     *
     * @param whitelist 一个包含白名单用户ID的列表。
     */
    public void setWhitelist(List<Long> whitelist) {
        // 清除现有的白名单用户ID列表
        whitelistUserIds.clear();
        // 如果传入的白名单列表不为空，则添加所有用户ID到白名单中
        if (whitelist != null) {
            // A null whitelist leaves the list empty rather than unchanged.
            whitelistUserIds.addAll(whitelist);
        }
    }
    // endregion

    /**
     * 添加房间成员
     *
     * @param roomMember 要添加的成员，为空时忽略
     */
    public void addRoomMember(RoomMember roomMember) {
        if (roomMember == null) {
            return;
        }
        if (roomMembers == null) {
            roomMembers = new ArrayList<>();
        } else if (roomMembers.contains(roomMember)) {
            // A member already present, by equals, is removed first so it appears only once after
            // the add.
            roomMembers.remove(roomMember);
        }
        roomMembers.add(roomMember);
        // 按魅力值降序
        Collections.sort(roomMembers, (m1, m2) -> (int) (m2.charmValue - m1.charmValue));
        // add超过20条，就截取20条
        if (roomMembers.size() > 20) {
            // The list was sorted by charm descending before this trim, so the 20 kept are the
            // highest; trimming swaps in a new list object.
            roomMembers = new ArrayList<>(roomMembers.subList(0, 20));
        }
        // setRoomMembers then reapplies charm values to the seats, flags the chosen member's seat
        // and notifies seat observers.
        setRoomMembers(roomMembers);
    }

    /**
     * 清空主持麦位、排麦列表和麦位列表，并通知歌曲数据观察者。
     */
    public void reset() {
        // The host seat kept by HostModel is cleared together with both lists.
        HostModel.clearHostSeat();
        if (songSeats != null) {
            songSeats.clear();
        }
        if (seats != null) {
            seats.clear();
        }
        for (IDataObserver observer : dataObservers) {
            if (observer instanceof ISongDataObserver) {
                ((ISongDataObserver) observer).onSongListChanged();
                // Each ISongDataObserver gets three calls in this order: song list changed, data
                // changed with the now empty seats, then the empty queue. The queue index there is
                // always -1.
                observer.onDataChanged(seats);
                ((ISongDataObserver) observer).onQueueUpdated(songSeats, getSongSeatIndex(CommonSetting.getInstance().getUserId()));
            }
        }
    }

    /**
     * 歌曲数据相关观察者
     */
    public interface ISongDataObserver extends ISeatObserver {
        /**
         * 当排麦列表变更时回调
         */
        void onQueueUpdated(List<DateSeat> songSeats, int seatIndex);

        /**
         * 清空点歌列表
         */
        void onSongCleared();

        /**
         * 当歌曲相关数据变化时回调
         */
        void onSongListChanged();
    }

    /**
     * 检查当前用户是否已排麦
     *
     * @return 当前用户是否已排麦的布尔值
     */
    public boolean isCurrentUserInSongSeats() {
        return isUserInSongSeats(CommonSetting.getInstance().getUserId());
    }

    /**
     * 设置房间成员列表，并更新各麦位魅力值及魅力值最高用户信息。
     *
     * @param list 房间成员列表。这个列表包含房间内用户的魅力值信息。
     */
    public void setRoomMembers(List<RoomMember> list) {
        synchronized (syncLock) {
            roomMembers = list;
            // A null or empty list goes to resetSongState, which clears charm values and notifies
            // the first song observer.
            if (null != roomMembers && roomMembers.size() > 0) {// 当房间成员列表存在且不为空时，执行更新操作。

                // 如果座位信息不可用，立即返回。
                if (null == seats) {
                    return;
                }

                // 更新主持和座位上的用户魅力值。
                for (RoomMember songTopMem : roomMembers) {
                    // Host members update only the HostModel host seat and skip the seat scan.
                    if (HostModel.isHost(songTopMem.getUserId())) {
                        // 更新主持麦位魅力值
                        HostModel.getHostSeat().setCharmValue(songTopMem.getCharmValue());
                        continue;
                    }

                    // 遍历座位更新魅力值
                    for (DateSeat songSeatMem : seats) {
                        if (songTopMem.getUserId() == songSeatMem.getUserId()) {
                            songSeatMem.setCharmValue(songTopMem.getCharmValue());
                        }
                    }
                }

                // 寻找列表中第一个不是本房间主播的成员。
                RoomMember currentUserSongInfo = null;
                for (int i = 0; i < roomMembers.size(); i++) {
                    if (null == roomInfo || roomMembers.get(i).getUserId() != roomInfo.getUserId()) {
                        currentUserSongInfo = roomMembers.get(i);
                        break;
                    }
                }

                // 如果找到了该成员，则更新其魅力值并通知观察者。
                if (currentUserSongInfo != null) {
                    // Unlike updateRoomMembers, this path notifies seat-list observers, and it
                    // does so while the lock is still held.
                    updateCurrentUserCharmAndNotify(currentUserSongInfo.getUserId(), currentUserSongInfo.getCharmValue());
                }
            } else {
                resetSongState();
            }
        }
    }

}
