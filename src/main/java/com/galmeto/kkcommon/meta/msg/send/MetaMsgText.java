/*
 * Text bubble payload holding a user id, the text and how long the bubble shows.
 */
package com.galmeto.kkcommon.meta.msg.send;

import androidx.annotation.Keep;

@Keep
public class MetaMsgText {
    public String who; //userId
    public String message; //文字
    public long duration; //气泡播放时间
}
