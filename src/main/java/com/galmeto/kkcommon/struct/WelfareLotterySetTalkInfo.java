/*
 * Serializable phrase choice in the lottery setup: the words and whether they are selected.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WelfareLotterySetTalkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isSelect;
    public String words;
}
