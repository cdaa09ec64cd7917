/*
 * Serializable profile of a user together with the count of wins they contributed, in
 * contributionWinNum.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WinningContribution implements Serializable {

    private static final long serialVersionUID = 1L;

    public String portrait;
    public long userId;
    public int gender;
    public String nickname;
    public int contributionWinNum;
}
