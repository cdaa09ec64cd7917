/*
 * Holds one red packet's status, amounts, counts, times and sender details. It can be serialized,
 * copied with clone and sorted with compareTo.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * 红包数据
 */

public class RedPacket  implements Comparable<RedPacket>, Serializable, Cloneable {
    /**
     * 红包类型
     */
    public int type;
    /**
     * 0待领取 1已领取为领完 2已领完
     */
    public int status;
    /**
     * 红包ID
     */
    public long redPacketId;
    public long amount;
    /**
     * 红包价值
     */
    public long totalAmount;
    /**
     * 房间ID
     */
    public String roomId;
    /**
     * 过期时间
     */
    public long expireTime;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 红包总数
     */
    public int totalCount;
    /**
     * 剩余数量
     */
    public int remainCount;
    /**
     * 红包标题
     */
    public String title;
    /**
     * 祝福语
     */
    public String greeting;
    /**
     * 发送人头像
     */
    public String senderIcon;
    /**
     * 发送人姓名
     */
    public String senderName;
    /**
     * 礼包头像
     */
    public String giftUrl;
    /**
     * 是否已领取
     */
    public boolean received;
    /**
     * token
     */
    public String token;

    /**
     * 剩余个数
     */
    public int count;

    /**
     * super.clone copies every field directly. All fields are primitives or Strings, so the copy
     * shares only immutable values. Because the class implements Cloneable the catch block should
     * not run; if it did, the method would return null.
     */
    @Override
    public RedPacket clone() {
        RedPacket o = null;
        try {
            o = (RedPacket) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(RedPacket o) {
        //已领取的排在后面 剩下的按金额从大到小排
        if (o.received == false && received){
            return 1;
        }
        if (o.received == true && !received){
            return -1;
        }
        // The arguments are swapped to get a descending order: an amount of 5 against 9 gives
        // Long.compare(9, 5) = 1, so the packet of 5 sorts after the packet of 9.
        return Long.compare(o.amount, amount);
    }
}
