/*
 * Serializable fan entry for a PK with ids, levels, rank, contribution and amount.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PKFansInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String nickname;
    public String portrait;
    public int richLevel;
    public int level;
    public long contribution;
    public int gender;
    public int rank;
    /**
     * gender and sex, nickname and nickName, and portrait and avatarUrl are separate fields, so
     * each reader must use whichever one the data filled.
     */
    public int sex;
    public String avatarUrl;
    public int vLevel;
    public String nickName;
    public long amount;
}
