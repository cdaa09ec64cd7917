/*
 * Describes one picture by its type code, path and URL.
 */
package com.galmeto.meshow.struct;

public class PicItemInfo {
    public int type;

    public String path;

    public String url;
}
