/*
 * Holds a list of blacklist entries in data; @Keep stops shrinkers renaming it.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class BlackListInfo {
    public ArrayList<BlackListItem> data;
}
