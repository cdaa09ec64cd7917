package com.galmeto.meshow.push.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The plays a multi-person PK offers, with the notice shown above them.
 */
@Keep
public class MultiPKPlayData {
    public String noticeContent;
    public ArrayList<MultiPKPlayInfo> playList;
}
