/*
 * Serializable user profile: path prefix, portrait, role type, nickname and user id.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class EBusinessUserProfile implements Serializable {
    public String pathPrefix;

    public String portrait;

    public int roleType;

    public String nickname;

    public long userId;
}
