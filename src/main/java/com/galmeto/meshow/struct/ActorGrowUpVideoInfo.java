/*
 * One video entry: cover, title, hit count, tag, URL and id.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpVideoInfo {
    public String coverUrl;

    public String title;

    public int hits;

    public String tag;

    public String videoUrl;

    public long videoId;
}
