package com.galmeto.meshow.room.UI.hori.mgr;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * manager and its danmakuView must be set before the view calls back, or prepared fails on null.
 */
class TaskDanmuCallback implements DrawHandler.Callback {
    TaskDanmuManager manager;

    // 弹幕准备好后开始播放并拉取弹幕数据
    @Override
    public void prepared() {
        manager.danmakuView.start();
        manager.requestBarrageInfo();
    }

    @Override
    public void drawingFinished() {

    }

    @Override
    public void updateTimer(DanmakuTimer timer) {

    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {

    }
}
