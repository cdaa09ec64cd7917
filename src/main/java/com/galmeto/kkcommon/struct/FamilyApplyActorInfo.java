/*
 * Serializable record of one actor's application with ids, names, portrait paths, levels,
 * fansCount and applyTime, and a state code held as long rather than int.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class FamilyApplyActorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String realName;
    public String nickName;
    public long applyTime;
    public String portrait;
    public int actorLevel;
    public long fansCount;
    public long state;
    public int gender;
    public int richLevel;
    public String userName;
    public String portraitUrl;
}
