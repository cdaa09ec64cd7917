/*
 * Wraps a single interactive play entry under the field data, kept by @Keep.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

/**
 * =================================================================
 * Remark        互动玩法的数据解析总的实体类
 * =================================================================
 */
@Keep
public class InteractivePlayResult {
    public InteractivePlayInfo data;
}
