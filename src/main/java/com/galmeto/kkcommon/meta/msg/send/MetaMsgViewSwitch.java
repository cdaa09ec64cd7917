/*
 * View-switch payload holding an on or off status, with a type that stays 2 for 2D.
 */
package com.galmeto.kkcommon.meta.msg.send;

import androidx.annotation.Keep;

@Keep
public class MetaMsgViewSwitch {
    public boolean status;
    public int type = 2; //2D固定用2
}
