package com.galmeto.meshow.push.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * One play of a multi-person PK: its type and name, the durations (minutes) it can run for and the
 * default one.
 */
@Keep
public class MultiPKPlayInfo {
    public int playType;
    public String playName;
    public ArrayList<Integer> times;
    public int defaultTime;
}
