/*
 * Payload that names an action id and how long it plays.
 */
package com.galmeto.kkcommon.meta.msg.send;

import androidx.annotation.Keep;

@Keep
public class MetaMsgAction {
    public String action; //动作id
    public int duration; //播放时间
}
