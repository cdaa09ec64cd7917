/*
 * A headline: URL, long message id, title and share image URL.
 */
package com.galmeto.meshow.struct;

public class HeadLine {
    public String url;

    public long msgid;

    public String title;

    public String shareimgurl;
}
