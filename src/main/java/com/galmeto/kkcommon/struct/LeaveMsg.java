/*
 * Adds the leave time and the user id to the AbstractMsg fields.
 */
package com.galmeto.kkcommon.struct;

/**
 * Description: 主播离开消息
 */
public class LeaveMsg extends AbstractMsg {
    public long leaveTime;
    public long userId;

}
