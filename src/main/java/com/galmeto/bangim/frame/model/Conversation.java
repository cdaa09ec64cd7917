/*
 * Base for conversations identified by peer id and conversation type. The natural order sorts by
 * the subclass's timestamp, newest first. Equality and hashing combine the runtime class, peer and
 * type.
 */
package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话
 */
public abstract class Conversation implements Comparable{
    protected TIMConversationType type;
    protected String peer;

    /**
     * 获取对方ID
     * @return
     */
    public String getPeer(){return peer;}
    /**
     * 获取会话排序用的时间戳
     */
    public abstract long getTimestamp();

    @Override
    public int compareTo(Object another) {
        // The comparison is inverted so that newer conversations sort first. For example, if this
        // conversation's timestamp is 100 and the other's is 200, diff is 100, the result is 1,
        // and this conversation sorts after the other. Equal timestamps give 0.
        int res = 0;
        if(another instanceof Conversation){
            long first = ((Conversation) another).getTimestamp();
            long second = getTimestamp();
            long diff = first - second;
            if(diff > 0){
                res = 1;
            }else if(diff < 0){
                res = -1;
            }
        }else{
            // Comparing with anything other than a Conversation throws instead of returning an
            // order.
            throw new ClassCastException();
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Conversation that = (Conversation) o;

        // Both peer and type must be non-null here and in hashCode, or these calls throw a
        // NullPointerException.
        return peer.equals(that.peer) && type == that.type;

    }

    @Override
    public int hashCode() {
        int result = peer.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }
}
