/*
 * Wraps one account record in userAccount; it is held in turn by UserAccountProfileData.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UserAccountProfile {

    public UserAccountProfileInfo userAccount;
}
