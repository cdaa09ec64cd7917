/*
 * Holds a poster list and its count; total starts at -1 until something sets it.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class UserPosters {
    public ArrayList<Poster> posterList;
    public int total = -1;
}
