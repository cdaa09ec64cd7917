package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.date.DateDataManager;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

public class DateSeat extends RoomMember {

    public static final int seatWidth;
    public static final int seatHeight;
    public static final int quarterScreenWidth;

    static {
        quarterScreenWidth = Global.screenWidth / 4;
        seatWidth = (int) (Global.screenWidth * 3.0f / 4.0f / 2.0f);
        seatHeight = seatWidth;
    }

    // 位置类型
    public int seatType;
    /** Set by the guest-list parsers from the slot's isLock flag. */
    public boolean locked;
    /** False for an applicant listed with the seats but not sitting on one. */
    public boolean onSeat = true;
    /** Speaking volume last reported for the seat's user, 0 when silent. */
    public int volume;
    /** Whether the seat is paired with a partner seat. */
    public boolean paired;
    /** Seat that this seat's user chose in the choosing round; null until chosen. */
    public DateSeat chosenSeat;
    /** Set once this seat's user has made the choice. */
    public boolean chooseFinished;
    /** Score of the seat's user in the current round. */
    public long score;
    /** Open state of the seat as last switched by the host. */
    public boolean opened;
    /** Whether the seat currently holds the top charm value. */
    public boolean topCharm;
    /** Whether the seat shows its cover image. */
    public boolean showCover;
    /** When set, the free-seat marker is not shown. */
    public boolean hideFlag;
    /** Mic audit state, 1 when the mic is on. */
    public int micState;
    /** Role of the seat's user in the song room. */
    public int role;
    /** Lock state of a song-room seat, 1 when locked. */
    public int lockStatus;
    /** Whether the hat decoration may be shown on the seat. */
    public boolean hatEnabled;
    /** Amount shown for the seat, e.g. the sum paid for its frame. */
    public long amount;
    // 在麦上还是钉在位置上
    public boolean pinned;
    // 位置是否被静音
    public boolean muted;
    // 麦的开关
    public boolean micOn;
    // 是否有人
    public boolean occupied;
    // 是否使用了魅力值
    public boolean charmUsed;
    // 模式，0为免费
    public int mode = 1;
    // 魅力值排名
    public int charmRank = 0;
    // CP组队的位置对象
    public DateSeat partnerSeat;
    // 魅力值的位置要不要显示
    public boolean visible = true;
    // 位置状态：1有人，2锁定
    public int status;

    public int seatIndex;
    // 设备id
    public String deviceId;
    // 平台
    public int platform;
    // 音频状态
    public int audioState;
    // 周富豪值
    public long weekRichValue;
    // 位置状态
    public int positionState;
    // 麦位序号
    public int position;
    // 直播状态
    public int liveState;
    // 是否正在说话
    public boolean isTalking;
    public int countdown = 0;
    public long charmTime;
    public PiaRoleSeat roleSeat;
    public CpPlaySeat cpPlaySeat;

    /**
     * Reads status, not the occupied flag; the two are set separately.
     */
    public boolean isOccupied() {
        return status == 1;
    }

    public List<DateConfigValueInfo> getCharmConfigs() {
        return DateDataManager.getInstance().getValueList();
    }

    public boolean isCurrentUser() {
        return this.getUserId() == CommonSetting.getInstance().getUserId();
    }

    /** Seat type 1: the primary (host) seat. */
    public boolean isPrimarySeat() {
        return seatType == 1;
    }

    /** The sponsor (tyrant) seat is held as a Sponsor. */
    public boolean isSponsor() {
        return this instanceof Sponsor;
    }

    /** Seat type 2: the secondary (guest) seat. */
    public boolean isSecondarySeat() {
        return seatType == 2;
    }

    /**
     * Empty only when neither a user id nor a stealth id is set.
     */
    public boolean isEmpty() {
        return this.userId <= 0 && this.mStealthId <= 0;
    }

    /**
     * Resets identity, partner, mode (back to paid) and index; status, mute and charm are kept.
     */
    public void clearSeat() {
        this.setUserId(0);
        this.setStealthId(0);
        this.setPortraitUrl("");
        this.setNickName("");
        this.occupied = false;
        this.partnerSeat = null;
        this.mode = 1;
        this.seatIndex = 0;
    }

    /**
     * The larger of a fifth of the screen width and 75dp.
     */
    public static int getDefaultSeatSize() {
        int defaultSeatWidth;
        if (Global.screenWidth / 5 > Util.dpToPx2(75.0f)) {
            defaultSeatWidth = Global.screenWidth / 5;
        } else {
            defaultSeatWidth = Util.dpToPx2(75.0f);
        }
        return defaultSeatWidth;
    }

    /**
     * status, micOn, visible, seatIndex, countdown, charmTime and the role seats take no part in
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DateSeat dateMan = (DateSeat) o;

        if (seatType != dateMan.seatType) return false;
        if (pinned != dateMan.pinned) return false;
        if (muted != dateMan.muted) return false;
        if (occupied != dateMan.occupied) return false;
        if (charmUsed != dateMan.charmUsed) return false;
        if (mode != dateMan.mode) return false;
        if (charmRank != dateMan.charmRank) return false;
        return partnerSeat != null ? partnerSeat.equals(dateMan.partnerSeat) : dateMan.partnerSeat == null;

    }

    /**
     * Hashes exactly the fields equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + seatType;
        result = 31 * result + (pinned ? 1 : 0);
        result = 31 * result + (muted ? 1 : 0);
        result = 31 * result + (partnerSeat != null ? partnerSeat.hashCode() : 0);
        result = 31 * result + (occupied ? 1 : 0);
        result = 31 * result + (charmUsed ? 1 : 0);
        result = 31 * result + mode;
        result = 31 * result + charmRank;
        return result;
    }

    public boolean isFree() {
        return mode == 0;
    }

    /**
     * Strictly above 30, so rank 30 is not high.
     */
    public boolean isHighCharm() {
        return charmRank > 30;
    }

    /**
     * 1-based index of the first range with minCharm <= charm < maxCharm, e.g. ranges [0,100) and
     * [100,500) with charm 100 give 2. Returns 0 when nothing matches.
     */
    public int getCharmLevel() {
        List<DateConfigValueInfo> valueList = DateDataManager.getInstance().getValueList();
        if (valueList == null) {
            return 0;
        } else {
            for (int i = 0; i < valueList.size(); i++) {
                DateConfigValueInfo configValueInfo = valueList.get(i);
                if (getCharmValue() < configValueInfo.maxCharm && getCharmValue() >= configValueInfo.minCharm) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Clears the flag and the value but keeps charmRank.
     */
    public void resetCharm() {
        charmUsed = false;
        this.setCharmValue(0);
    }

    public boolean isLocked() {
        return status == 2;
    }

    public boolean hasVolume() {
        return volume > 0;
    }

    public boolean isSpeaking() {
        return isTalking;
    }

    public boolean isMicOff() {
        return muted;
    }

    /**
     * Unlike clearSeat, also clears status, mute, voice and charm.
     */
    public void resetAll() {
        clearSeat();
        resetCharm();
        status = 0;
        muted = false;
        isTalking = false;
        volume = 0;
    }

    @Override
    public DateSeat clone() {
        return (DateSeat) super.clone();
    }

    /**
     * Maps the 1-based level back to its list entry; null at level 0.
     */
    public DateConfigValueInfo getCharmConfig() {
        int level = getCharmLevel();
        return level > 0 ? DateDataManager.getInstance().getValueList().get(level - 1) : null;
    }

    /**
     * A negative first value always returns false.
     */
    public boolean isCharmReached() {
        long firstCharmValue = DateDataManager.getInstance().getFirstValue();
        if (firstCharmValue < 0) {
            return false;
        } else {
            return getCharmValue() >= firstCharmValue;
        }
    }

}
