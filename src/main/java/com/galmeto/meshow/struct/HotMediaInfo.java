/*
 * Setter-only page record: tag code, total page count, two path prefixes and the list of HotMedia
 * items. setNewsList stores the caller's list itself, so later changes to that list show through
 * this object.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * One page of the hot media list, as read by HotMediaParser.
 */
public class HotMediaInfo {

    private String tagCode;
    private int totalPage;
    private String pathPrefix;
    private String mediaPathPrefix;
    private List<HotMedia> newsList;

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public void setMediaPathPrefix(String mediaPathPrefix) {
        this.mediaPathPrefix = mediaPathPrefix;
    }

    public void setNewsList(List<HotMedia> newsList) {
        this.newsList = newsList;
    }
}
