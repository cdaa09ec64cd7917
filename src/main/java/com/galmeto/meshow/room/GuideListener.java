/*
 * Acts as the base for a link in the top-line click chain, passing the next listener to the parent
 * and adding two empty hooks for guide closing and the dismiss button.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * 处理新手引导的顶部点击
 */
public abstract class GuideListener extends RoomListener.OnTopLineClickChain {
    /**
     * 构造函数
     *
     * @param next 指定设置自己的下一个点击回调
     */
    public GuideListener(RoomListener.OnTopLineClickListener next) {
        super(next);
    }

    /**
     * 引导提示被关闭; 需要处理的子类覆写
     */
    public void onGuideClose() {
    }

    /**
     * 顶部栏的收起按钮被点击; 需要处理的子类覆写
     */
    public void onDismissClick() {
    }
}
