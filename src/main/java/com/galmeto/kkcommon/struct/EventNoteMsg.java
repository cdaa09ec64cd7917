package com.galmeto.kkcommon.struct;

/**
 * Description: 系统公告
 */
public class EventNoteMsg extends AbstractMsg {
    /**
     * 公告内容
     */
    public String noteContent;
}
