/*
 * One blacklist entry with user id, nickname, portrait, gender and level, kept unrenamed by @Keep.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class BlackListItem {
    public int gender;
    public String portrait;

    public int userLevel;

    public String nickName;

    public long userId;
}
