package com.galmeto.kkai.ui.struct;

/**
 * Banner recommending the AI feature: picture, text and the url it opens.
 */
public class AiRecommendInfo {
    public String imageUrl;
    public String content;
    public String gotoUrl;
}
