package com.galmeto.meshow.room.UI.hori.mgr;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Like TaskDanmuParser1, this always yields an empty Danmakus collection.
 */
class TaskDanmuParser2 extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        return new Danmakus();
    }
}
