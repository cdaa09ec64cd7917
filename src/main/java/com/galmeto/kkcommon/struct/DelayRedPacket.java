package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DelayRedPacket implements Serializable, Comparable<DelayRedPacket> {

    private static final long serialVersionUID = 1L;

    public long systemTime;
    public int redType;
    public String sendId;
    public String redId;
    public String verification;
    public String pathPrefix;
    public String portraitOriginal;
    public int gender;
    public String nickname;
    public long amount;
    public long openTime;
    public long roomId;
    public String redName;
    public int intimacyLimit;

    /**
     * Remaining milliseconds until the packet opens. Taken from openTime and the server time on
     * first use, then counted down by tickSecond.
     */
    private transient long leftTime;
    private transient boolean leftTimeSet;

    public long getLeftTime() {
        if (!leftTimeSet) {
            long now = systemTime > 0 ? systemTime : System.currentTimeMillis();
            leftTime = Math.max(0, openTime - now);
            leftTimeSet = true;
        }
        return leftTime;
    }

    /**
     * One second has passed on the countdown.
     */
    public void tickSecond() {
        leftTime = Math.max(0, getLeftTime() - 1000);
    }

    /**
     * Ends the countdown at once, e.g. when the packet was taken away.
     */
    public void end() {
        getLeftTime();
        leftTime = 0;
    }

    public boolean isTimeEnd() {
        return getLeftTime() <= 0;
    }

    /**
     * Packets that open earlier come first.
     */
    @Override
    public int compareTo(DelayRedPacket o) {
        return Long.compare(openTime, o.openTime);
    }

    @Override
    public String toString() {
        return "DelayRedPacket{sendId='" + sendId + "', redId='" + redId + "', openTime=" + openTime
                + ", systemTime=" + systemTime + ", leftTime=" + leftTime + "}";
    }
}
