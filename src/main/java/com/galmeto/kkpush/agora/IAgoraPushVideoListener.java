/*
 * Push listener that also tracks per-user video: it is told when a uid's SurfaceView is added or
 * removed, and it supplies a uid's Region.
 */
package com.galmeto.kkpush.agora;

import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region;

public interface IAgoraPushVideoListener extends IBaseAgoraPushListener {
    /**
     * 视频流渲染信息
     */
    void onVideoSurfaceAdded(long uid, SurfaceView videoInfo);

    /**
     * 待移除的视频流
     */
    void onVideoSurfaceRemoved(long uid, SurfaceView videoInfo);

    Region getRegion(long uid);
}
