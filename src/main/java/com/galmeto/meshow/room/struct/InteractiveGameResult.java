/*
 * Wraps a list of the interactive games on offer; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * =================================================================
 * Remark        可以参与的互动游戏总的实体类
 * =================================================================
 */
@Keep
public class InteractiveGameResult {
    public ArrayList<InteractiveGameInfo> data;
}
