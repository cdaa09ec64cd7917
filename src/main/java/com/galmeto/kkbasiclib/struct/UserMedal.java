/*
 * Holds one medal a user owns, with its icons, level, on-shelf status, seat position and validity
 * fields, plus static helpers that search a medal list. Each helper returns null for a null list
 * and when nothing matches. findByMedalId and findByUserId stop at the first match in list order,
 * while findSuperMedal compares every on-shelf entry. createDefault returns null whatever list it
 * is given.
 */
package com.galmeto.kkbasiclib.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMedal implements Serializable {

    private String desc; // 描述
    private int sortIndex; // 排序
    private int status; // 状态(0:下架不能选择显示,1:上架可以选择显示)
    private String medalName; // 该勋章的名称
    private String smallIcon; //勋章图标(头像边框)
    private String largeIcon; //勋章图标(尺寸大)
    private int medalId;
    private int medalLevel;
    private int position;//勋章在头像边框上的位置 0表示默认位置 1,2,3,4表示勋章在座位上的位置
    private int flag;// 有效时长标准(0:有起止时间,1:永久,2:有效天数)
    private long endTime;
    private long userId;
    private int count;//有效天数
    /**
     * A fixed serial version keeps serialized medals readable after compatible field changes.
     */
    private static final long serialVersionUID = -5759456813541827707L;

    public int getMedalLevel() {
        return medalLevel;
    }

    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns null for every input, so callers get no default medal and must handle null.
     */
    public static UserMedal createDefault(ArrayList<UserMedal> medalArrayList) {
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The user's top medal: of the medals on shelf (status 1), the one with the highest level; the
     * first in list order among equal levels. Null for a null list or when none is on shelf.
     */
    public static UserMedal findSuperMedal(ArrayList<UserMedal> medalArrayList) {
        if (medalArrayList == null) {
            return null;
        }
        UserMedal top = null;
        for (UserMedal medal : medalArrayList) {
            // Null entries are skipped, and a later medal replaces top only when its level is
            // strictly higher; for entries (status 1, level 2), (0, 5), (1, 5), (1, 5), top
            // becomes the first, skips the off-shelf second, becomes the third and stays there.
            if (medal != null && medal.getStatus() == 1 && (top == null || medal.getMedalLevel() > top.getMedalLevel())) {
                top = medal;
            }
        }
        return top;
    }

    public static UserMedal findByMedalId(ArrayList<UserMedal> medalArrayList, int medalId) {
        if (medalArrayList == null) {
            return null;
        }

        // Elements must be non-null, since each one checked before a match is dereferenced; status
        // is ignored, so an off-shelf medal can be returned.
        for (int i = 0; i < medalArrayList.size(); i++) {
            if (medalArrayList.get(i).getMedalId() == medalId) {
                return medalArrayList.get(i);
            }
        }
        return null;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * A user may hold many medals; this returns only the first with that userId in list order, and
     * like findByMedalId it needs non-null elements.
     */
    public static UserMedal findByUserId(ArrayList<UserMedal> medalArrayList, long userId) {
        if (medalArrayList == null) {
            return null;
        }
        for (int i = 0; i < medalArrayList.size(); i++) {
            if (medalArrayList.get(i).getUserId() == userId) {
                return medalArrayList.get(i);
            }
        }
        return null;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
