/*
 * Serializable permission for one setting type of one user.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserSettingPermissionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public int type;
    public int permission;

    /**
     * 1 grants the setting asked for.
     */
    public boolean hasPermission() {
        // Any value other than 1, including the default 0, counts as not granted.
        return permission == 1;
    }
}
