/*
 * Holds an account's user id, nickname and uuid; @Keep preserves these names.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UserAccountProfileInfo {
    public long userId;

    public String nickname;

    public String uuid;
}
