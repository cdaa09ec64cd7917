/*
 * Holds the result of opening a bonus: receive flags and amounts, the records in getList, portrait
 * addresses, ids and the bonus type.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class BonusResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int rceiveResult;
    public int hasReceive;
    /**
     * Starts as an empty list, so a new bean can be appended to without a null check.
     */
    public ArrayList<BonusRecordMoneyBean> getList = new ArrayList<>(); // BonusOpenControl.toResultBean fills a new bean's list
    public int getAmount;
    public int amount;
    public int count;
    public String pathPrefix;
    public String portraitOriginal;
    public String redId;
    public long userId;
    public int hasWin;
    public int hasTakePartIn;
    public int redType;
}
