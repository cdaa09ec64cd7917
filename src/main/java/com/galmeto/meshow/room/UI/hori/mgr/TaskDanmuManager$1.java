package com.galmeto.meshow.room.UI.hori.mgr;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * manager and its danmakuView must be set before the view calls back, or 〇O8 fails on null.
 */
class TaskDanmuCallback implements DrawHandler.Callback {
    TaskDanmuManager manager;

    // 弹幕准备好后开始播放并拉取弹幕数据
    @Override
    public void 〇O8() {
        manager.danmakuView.〇80o();
        manager.requestBarrageInfo();
    }

    @Override
    public void O8〇oO8〇88() {

    }

    @Override
    public void 〇Ooo(DanmakuTimer timer) {

    }

    @Override
    public void 〇o0〇o0(BaseDanmaku danmaku) {

    }
}
