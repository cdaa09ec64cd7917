/*
 * System message that adds a text content to the common message fields.
 */
package com.galmeto.kkcommon.struct;

/**
 * 系统消息
 *
 */
public class SystemMsg extends AbstractMsg {
    public String content;
}
