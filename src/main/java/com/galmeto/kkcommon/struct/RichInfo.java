/*
 * Serializable rich-list entry with a ranking, an amount count, profile fields and userId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RichInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ranking;
    public int consumeShowMoneyNum;
    public int gender;
    public String portrait;
    public String nickname;
    public long userId;
}
