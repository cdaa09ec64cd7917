/*
 * Holds the popup status, today's sign-in status and the list of sign-in gifts.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SignInPopInfo {
    public int popStatus;
    public int todaySigninStatus; //今天签到状态
    public ArrayList<SignInGiftInfo> list;
}
