/*
 * Serializable description of a room game: its id, type, status, game room id, open state and the
 * minimum app version, which Gson reads from the ehVersion key. supportVersion checks that minimum
 * against the running app.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;

@Keep
public class SudRoomGameInfo implements Serializable {
    private static final long serialVersionUID = 4673301265481507697L;

    /**
     * 房间gameID
     */
    public long gameId;

    /**
     * 游戏类型
     */
    public int gameType;

    /**
     * 房间游戏状态
     */
    public int roomGameStatus;

    /**
     * 游戏房间id
     */
    public String gameRoomId;

    /**
     * 开通状态
     */
    public int openStatus;

    public int gameRoomType;

    /**
     * 最小版本号，不大于0时不限制
     */
    @SerializedName("ehVersion")
    public int minVersion;

    public boolean supportVersion() {
        // Passes when minVersion is 0 or less, or when the app's version code reaches it; e.g.
        // minVersion 120 passes at version code 120 but fails at 119.
        return minVersion <= 0 || Util.getVersionCode() >= minVersion;
    }
}
