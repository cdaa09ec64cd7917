package com.galmeto.compservice.meshowfragment.model;

import android.view.View;

/**
 * 红包分享
 */
public interface IBonusSharePop {

    /**
     * 设置分享所需数据
     *
     * @param imagePath  分享图片路径
     * @param qrPath     二维码图片路径
     * @param qrBase     二维码链接
     * @param roomSource 房间来源
     */
    void setShareInfo(String imagePath, String qrPath, String qrBase, int roomSource);

    /**
     * 弹出分享pop
     *
     * @param parent 锚点View
     */
    void onShow(View parent);
}
