/*
 * Serializable record of one red-packet claim: the claimer's id and nickname, the amount, the
 * claim time and the packet type.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RedPacketGetInfo implements Serializable {
    public static final long serialVersionUID = -821544757673946531L;

    public long userId;// 领取人ID
    public String nickName;// 领取人昵称
    public long amount;// 领取金额
    public long getTime;// 领取时间
    public int type; // 红包类型
}
