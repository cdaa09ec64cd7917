/*
 * Flat public fields for one bonus: int flags hasWin, hasReceive, hasTakePartIn and hasDone,
 * counts and amounts, a getList of BonusRecordMoneyBean, user and room ids, times and condition
 * data.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BonusRecordMoneyBean;
import java.io.Serializable;
import java.util.List;

public class BonusInfoBean {
    public int hasWin;

    public int hasReceive;

    public int getAmount;

    public int hasTakePartIn;

    public int count;

    public int amount;

    public List<BonusRecordMoneyBean> getList;

    public String pathPrefix;

    public String portraitOriginal;

    public String redId;

    public long userId;

    public String conditionName;

    public long openTime;

    public long systemTime;

    public long validTime;

    public int state;

    public int hasDone;

    public long roomId;

    public String conditionTag;

    public int redType;

    /**
     * Typed as Serializable, so it can hold any serializable value; readers must check its runtime
     * type before using it.
     */
    public Serializable conditionTimes;
}
