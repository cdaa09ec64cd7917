/*
 * One sign-in gift: an integer gift id and a count.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class SignInGiftInfo {
    public int giftId ;
    public int giftNum ;
}
