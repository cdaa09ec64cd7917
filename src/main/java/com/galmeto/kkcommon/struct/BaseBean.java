/*
 * Common result fields: `code` and `message` as strings, plus `MsgTag` and `TagCode`.
 */
package com.galmeto.kkcommon.struct;

public class BaseBean {
    public String code;
    public String message;

    public int MsgTag;
    public String TagCode;

}
