/*
 * Parsed data for one user's interactive play option, holding its id, image address and name, kept
 * by @Keep.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

/**
 * =================================================================
 * Remark        单个用户互动玩法的数据解析实体类
 * =================================================================
 */
@Keep
public class InteractivePlayInfo {

    public int id;

    // 图片地址
    public String img;

    public String name;

}
