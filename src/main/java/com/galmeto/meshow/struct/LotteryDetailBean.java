/*
 * Carries the settings of one draw as public fields with no behaviour of their own: start and
 * drawing times, name, prices, counts, description, several image lists, a group flag, the draw
 * and actor ids and a list of nested product links.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;
import java.util.List;

public class LotteryDetailBean {
    public long startTime;

    public long drawingTime;

    public String drawName;

    public long drawPrice;

    public long expressPrice;

    public int numberOfDrawing;

    public int prizeCount;

    public List<String> drawImgPath;

    public List<String> drawImg;

    public String drawDesc;

    public List<String> prizeImg;

    public List<String> prizeImgPath;

    public int isGroup;

    public ArrayList<BannerUrlBean> drawImgUrlsBannerUrls;

    public long drawId;

    public long actorId;

    /**
     * Wraps a single productUrl so that drawImgUrlsBannerUrls holds one link per element.
     */
    public static class BannerUrlBean {
        public String productUrl;
    }
}
