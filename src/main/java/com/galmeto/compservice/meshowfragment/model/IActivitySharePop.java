package com.galmeto.compservice.meshowfragment.model;

import android.view.View;

/**
 * 活动分享
 */
public interface IActivitySharePop {
    /**
     * 设置分享所需数据
     *
     * @param shareLink       分享链接
     * @param shareActivityId 分享的活动id
     */
    void setShareContent(String shareLink, int shareActivityId);

    /**
     * 弹出分享pop
     *
     * @param anchorView 锚点View
     */
    void showPopAt(View anchorView);
}
