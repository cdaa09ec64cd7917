/*
 * Custom danmaku message with sheet type, sheet id and owner id; -1 marks an unset id.
 */
package com.galmeto.kkcommon.struct;

/**
 * 自定义弹幕
 *
 */
public class MsgSheet extends AbstractMsg {

    /**
     * 表单类型
     */
    public int sheetType;
    /**
     * 表单Id
     */
    public long sheetId = -1;
    /**
     * 拥有者Id
     */
    public long ownerId = -1;

    @Override
    public boolean equals(Object anObject) {
        return anObject instanceof MsgSheet
                && super.equals(anObject)
                && ((MsgSheet) anObject).ownerId == ownerId;
    }

    @Override
    public String toString() {
        return "MsgSheet:[" + mTitle + "," + mContent + "," + mType + "]";
    }
}
