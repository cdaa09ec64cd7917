/*
 * Serializable switches of the teenager mode: enabled, password set, night mode, daily limit and
 * active; each one defaults to false.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserTeenagerModeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isEnable;
    public boolean isPasswordSet;
    public boolean isNightMode;
    public boolean isDailyLimit;
    public boolean isActive;
}
