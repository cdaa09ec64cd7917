/*
 * Serializable horn message carrying sender profile, room and display codes, content and title
 * text.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class Horn implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String nickname;
    public String content;
    public long userId;
    public long roomId;
    public int roomSource;
    public int screenType;
    public String portrait;
    public int richLevel;
    public int propList;
    /**
     * nickName is a separate field from nickname; Java field names are case-sensitive, so setting
     * one leaves the other untouched.
     */
    public String nickName;
    public String title;
    public int sourceType;
    public int level;
    public int streamType;
}
