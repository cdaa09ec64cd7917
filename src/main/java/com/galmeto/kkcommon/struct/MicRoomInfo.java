/*
 * Mic-link room data (on-mic flag, theme, room id, poster, source and type), kept by @Keep and
 * serializable.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 连麦房间信息
 */
@Keep
public class MicRoomInfo extends BaseBean implements Serializable {

    /**
     * A fixed id keeps serialized forms readable across builds only while the value stays the
     * same.
     */
    private static final long serialVersionUID = 21L;

    /**
     * 是否在麦上
     */
    public int isOnMicrophone;
    /**
     * 房间主题
     */
    public String roomTheme;
    /**
     * 房间Id
     */
    public long microphoneRoomId;

    /**
     * 海报地址
     */
    public String poster_path_128;

    public int roomSource;
    public int roomType;
}
