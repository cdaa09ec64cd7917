package com.galmeto.kkcommon.struct;

public class GiveSunshineReturn {
    /**
     * Stays null unless assigned, so check it before use.
     */
    public String message;
    // how much sunshine was given
    public int count;
}
