/*
 * One participant in a multi-person pk: ids, pk value, portrait, team, mic order, gender, nickname
 * and mute list. Two entries are equal when userId and linkId match, and sorting puts the highest
 * pkValue first.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @description: 多人pk 用户信息
 */
@Keep
public class MultiPKUserInfo implements Comparable<MultiPKUserInfo> {
    /**
     * 用户ID
     */
    public long userId;
    /**
     * 连线ID
     */
    public String linkId;
    /**
     * 当前PK值
     */
    public long pkValue;
    /**
     * 用户头像
     */
    public String portrait;
    /**
     * 用户队伍ID
     */
    public int teamId;
    /**
     * 当前麦序
     */
    public int index;
    /**
     * 用户性别
     */
    public int gender;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 禁言用户列表
     */
    public ArrayList<Long> muteList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiPKUserInfo that = (MultiPKUserInfo) o;
        return userId == that.userId &&
                Objects.equals(linkId, that.linkId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, linkId);
    }

    /**
     * Orders by pkValue, highest first. Equal values return 0.
     */
    @Override
    public int compareTo(MultiPKUserInfo o) {
        return Long.compare(o.pkValue, this.pkValue);
    }
}
