/*
 * Red packet holding an amount and a finished flag, shallow-cloneable and ordered for sorting.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RedPacket implements Comparable<RedPacket>, Serializable, Cloneable {
    static final long serialVersionUID = 1L;

    public long amount; // 金额
    public boolean isFinished; // 是否领完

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
    public int compareTo(RedPacket another) {
        // Unfinished packets sort before finished ones, and within the same state larger amounts
        // come first, e.g. unfinished 50, then unfinished 20, then finished 100.
        if (!another.isFinished && isFinished) {
            return 1;
        }
        if (another.isFinished && !isFinished) {
            return -1;
        }
        if (another.amount > amount) {
            return 1;
        }
        return another.amount == amount ? 0 : -1;
    }
}
