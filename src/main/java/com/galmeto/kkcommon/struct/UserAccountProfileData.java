/*
 * Outer wrapper: data holds a UserAccountProfile, which holds the account info.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UserAccountProfileData {

    public UserAccountProfile data;
}
