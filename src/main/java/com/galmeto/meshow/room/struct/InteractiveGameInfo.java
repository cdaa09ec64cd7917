/*
 * Describes one interactive game, with a gift id, count and price each for the room, compere and
 * interacter, plus display text and image, and works out the game's total coin cost from them.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

/**
 * =================================================================
 * Remark        互动游戏的数据解析实体类
 * =================================================================
 */
@Keep
public class InteractiveGameInfo {

    //可用互动游戏类型
    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_ALL = 2;

    public int type;

    // 房间送出的礼物数量
    public int roomGiftNum;

    // 主持送出的礼物数量
    public int compereGiftNum;

    public int gameId;

    // 主播送出的礼物数量
    public int interacterGiftNum;

    public String describe;

    // 房间送出的礼物id
    public long roomGiftId;

    // 房间送出的礼物价格
    public long roomGiftPrice;

    //主持送出的礼物id
    public long compereGiftId;

    //主持送出的礼物价格
    public long compereGiftPrice;

    public long interacterGiftId;

    // 主播送出的礼物价格
    public long interacterGiftPrice;

    public String name;

    public String createTime;

    public String updateTime;

    // 图片
    public String img;

    // 获得送出游戏消耗的总金币
    public long getPrice(int interacterGiftNum) {
        // The parameter shadows the field, so this.interacterGiftNum is the configured count and
        // TYPE_SINGLE ignores the argument: room 10×2, compere 5×1 and interacter 4×3 give
        // 20+5+12=37.
        if (type == TYPE_SINGLE) {
            return roomGiftPrice * roomGiftNum + compereGiftNum * compereGiftPrice + this.interacterGiftNum * interacterGiftPrice;
        } else if (type == TYPE_ALL) {
            // TYPE_ALL also multiplies the interacter term by the argument, so the same values
            // with argument 2 give 20+5+4×3×2=49; any other type costs 0.
            return roomGiftPrice * roomGiftNum + compereGiftNum * compereGiftPrice + interacterGiftPrice * this.interacterGiftNum * interacterGiftNum;
        }
        return 0;
    }
}
