package com.galmeto.kkcommon.struct;

/**
 * 房间秘书消息
 *
 */
public class SecretaryMsg extends AbstractMsg {
    /** 消息类型 */
    public int msgType;
    /** 发消息时间 **/
    public long sendTime;
}
