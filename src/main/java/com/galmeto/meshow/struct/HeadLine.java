package com.galmeto.meshow.struct;

public class HeadLine {
    public String url;

    public long msgid;

    public boolean title;

    public boolean shareimgurl;
}
