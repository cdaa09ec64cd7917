/*
 * A hot search word: its content, jump extra string and id.
 */
package com.galmeto.meshow.struct;

public class HotSearch {
    public String content;

    public String jumpExtra;

    public long wordId;
}
