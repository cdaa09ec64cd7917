package com.galmeto.meshow.room.UI.hori.mgr;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Always yields an empty Danmakus collection and reads no source data.
 */
class TaskDanmuParser1 extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        return new Danmakus();
    }
}
