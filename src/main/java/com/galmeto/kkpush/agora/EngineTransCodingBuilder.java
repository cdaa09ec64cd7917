/*
 * Builds the mixed-stream layout for the engine held by a NormalEngineWrap and hands it to that
 * engine. It fills an RTMPConfig.Config when the engine is a URTCEngine_Push and an Agora
 * LiveTranscoding otherwise. Calls run create or obtain, then setEncodeParams, then setRegions or
 * setUsers, then setUrl, and finish with applyConfig. Regions are scaled by the output size
 * already stored, so the size must be set first. getKey condenses the size, plus the URTC layout,
 * into a string that applyConfig records and needsPush compares, so an unchanged layout is not
 * pushed again.
 */
package com.galmeto.kkpush.agora;

import android.text.TextUtils;

import com.galmeto.engine.agora.AgoraEngine_Push;
import com.galmeto.engine.common.KkLog;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.kkpush.push.RtcEngineHelper;
import com.galmeto.urtc.URTCEngine_Push;
import com.galmeto.urtcsdkapi.RTMPConfig;

import io.agora.rtc2.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建转码布局和方式
 *
 */
public class EngineTransCodingBuilder {
    /**
     * Only one of liveTranscoding and rtmpConfig is created, chosen by urtcMode. The other stays
     * null, and each mode-specific method reads only the one for its mode.
     */
    LiveTranscoding liveTranscoding;
    RTMPConfig.Config rtmpConfig;
    boolean urtcMode = false;
    NormalEngineWrap engineWrap;
    String url;
    /**
     * Set only by setRegions in URTC mode. It is "one" for a single region and "more" for any
     * other count, zero included, and it becomes part of the URTC key.
     */
    String layoutMode = "";

    public static EngineTransCodingBuilder create(NormalEngineWrap engineWrap) {
        EngineTransCodingBuilder builder = new EngineTransCodingBuilder();
        if( engineWrap.getEngine() instanceof URTCEngine_Push){
            builder.urtcMode = true;
            builder.rtmpConfig = new RTMPConfig.Config();
        }else {
            builder.liveTranscoding = new LiveTranscoding();
            builder.urtcMode = false;
        }
        builder.engineWrap=engineWrap;
        return builder;
    }

    /**
     * Reuses the given builder, keeping its accumulated config and its own engineWrap, unless it
     * is null or its mode no longer matches the engine type. For example, a URTC-mode builder
     * passed with an Agora engine is replaced by a fresh one.
     */
    public static EngineTransCodingBuilder obtain(EngineTransCodingBuilder builder, NormalEngineWrap engineWrap) {
        if ((builder == null) ||
                ( engineWrap.getEngine() instanceof URTCEngine_Push && !builder.urtcMode) ||
                (!(engineWrap.getEngine() instanceof URTCEngine_Push) && builder.urtcMode)
        ) {
            return EngineTransCodingBuilder.create(engineWrap);
        }
        return builder;
    }


    /**
     * Both branches store the param's width as the output height and its height as the output
     * width, so a 720x1280 param gives a 1280-wide, 720-high output. Only URTC mode also takes
     * bitrate and frame rate here.
     */
    public EngineTransCodingBuilder setEncodeParams(PushEnginParamType param) {
        if (urtcMode) {
            rtmpConfig.setHeight(param.getWidth());
            rtmpConfig.setWidth(param.getHeight());
            rtmpConfig.setVideoBitrate(param.getBitrate());
            rtmpConfig.setVideoFrameRate(param.getFps());
        } else {
            liveTranscoding.width = param.getHeight();
            liveTranscoding.height = param.getWidth();
        }
        return this;
    }

    /**
     * The callback runs while holding this builder's lock, the same lock applyConfig takes, so a
     * configure pass and an apply on one builder never interleave.
     */
    public synchronized void configure(Callback1<EngineTransCodingBuilder> proxy) {
        proxy.invoke(this);
    }

    public synchronized void applyConfig() {
        KkLog.debug("KKOut", "tanscoding builder urtc=" + urtcMode + " " + layoutMode);
        if (urtcMode) {
            // needsPush is checked before setPushInfo records the new key, so the comparison is
            // against the previously recorded push.
            if (!TextUtils.isEmpty(url) && needsPush()) {
                KkLog.debug("KKOut", "tanscoding builder set url=" + url);
                rtmpConfig.setUrl(url);
            }
            KkLog.debug("KKOut", "tanscoding builder set rtmpConfig");
            ((URTCEngine_Push) engineWrap.getEngine()).setRTMPConfig(rtmpConfig);
            // Push info is recorded on every URTC apply, even when no URL was set or the URL was
            // skipped.
            RtcEngineHelper.setPushInfo(url, getKey());
        } else {
            ((AgoraEngine_Push) engineWrap.getEngine()).setLiveTranscoding(liveTranscoding);
            // The transcoding layout is applied first. The RTMP push then starts only for a
            // non-empty URL whose key differs from the recorded one.
            boolean needPush = (!TextUtils.isEmpty(url) && needsPush());
            KkLog.debug("KKOut", "tanscoding builder set LiveTranscoding,need push=" + needPush);
            if (needPush) {
                engineWrap.setPushRtmp(true, url);
                RtcEngineHelper.setPushInfo(url, getKey());
            }
        }

    }

    public EngineTransCodingBuilder setRegions(List<Region> regions) {
        if (urtcMode) {
            if (regions.size() == 1) {
                layoutMode = "one";
            } else {
                layoutMode = "more";
            }
            rtmpConfig.getStreams().clear();
            for (int i = 0; i < regions.size(); i++) {
                RTMPConfig.Stream stream = new RTMPConfig.Stream();
                stream.setUid(regions.get(i).uid);
                // Each value is the fraction times the output size, truncated to int, and then >>
                // 1 << 1 clears the lowest bit to make it even. For example, x 0.3 on a 721-wide
                // output gives 216.3, then 216, while 0.5 on 545 gives 272. A negative value moves
                // down, so -3 becomes -4.
                stream.setX((int) ((regions.get(i).x * rtmpConfig.getWidth())) >> 1 << 1);
                stream.setY((int) (regions.get(i).y * rtmpConfig.getHeight()) >> 1 << 1);
                stream.setWidth((int) ((regions.get(i).width * rtmpConfig.getWidth())) >> 1 << 1);
                stream.setHeight((int) ((regions.get(i).height * rtmpConfig.getHeight())) >> 1 << 1);
                stream.setRenderMode(1);
                stream.setZOrder(regions.get(i).groupId);
                rtmpConfig.addStream(stream);
            }
        } else {
            ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<>();
            for (int i = 0; i < regions.size(); i++) {
                LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = regions.get(i).uid;
                user.x = (int) (regions.get(i).x * liveTranscoding.width);
                user.y = (int) (regions.get(i).y * liveTranscoding.height);
                user.width = (int) (regions.get(i).width * liveTranscoding.width);
                user.height = (int) (regions.get(i).height * liveTranscoding.height);
                user.alpha = 1;
                user.zOrder = regions.get(i).groupId;
                users.add(user);
            }
            liveTranscoding.setUsers(users);
        }
        return this;
    }

    /**
     * Joins the mode name, width and height with no separator, adding layoutMode in URTC mode.
     * URTC at 720x1280 with one region gives "urtc7201280one", and Agora at the same size gives
     * "agora7201280".
     */
    public String getKey() {
        String key;
        if (urtcMode) {
            key = "urtc";
            key += rtmpConfig.getWidth();
            key += rtmpConfig.getHeight();
            key += layoutMode;
        } else {
            key = "agora";
            key += liveTranscoding.width;
            key += liveTranscoding.height;
        }
        return key;
    }

    /**
     * Only the callback for the current mode is invoked, so the other one is never dereferenced
     * and may be null.
     */
    public EngineTransCodingBuilder configureTarget(Callback1<LiveTranscoding> agoraCb, Callback1<RTMPConfig.Config> urtcCb) {
        if (urtcMode) {
            urtcCb.invoke(rtmpConfig);
        } else {
            agoraCb.invoke(liveTranscoding);
        }
        return this;
    }

    /**
     * Returns true when nothing has been recorded yet, or when the recorded info's url field
     * differs from the current getKey().
     */
    public boolean needsPush() {
        RtcEngineHelper.PushInfo info = RtcEngineHelper.sPushInfo;
        return info == null || !TextUtils.equals(info.url, getKey());
    }

    public EngineTransCodingBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * In URTC mode each user is copied into a new stream, with coordinates rounded down to even
     * and render mode 1. In Agora mode the list itself goes to the transcoding.
     */
    public EngineTransCodingBuilder setUsers(ArrayList<LiveTranscoding.TranscodingUser> users) {
        if (urtcMode) {
            rtmpConfig.getStreams().clear();
            for (LiveTranscoding.TranscodingUser user : users) {
                RTMPConfig.Stream stream = new RTMPConfig.Stream();
                stream.setUid(user.uid);
                stream.setX(user.x >> 1 << 1);
                stream.setY(user.y >> 1 << 1);
                stream.setWidth(user.width >> 1 << 1);
                stream.setHeight(user.height >> 1 << 1);
                stream.setRenderMode(1);
                stream.setZOrder(user.zOrder);
                rtmpConfig.addStream(stream);
            }
        } else {
            liveTranscoding.setUsers(users);
        }
        return this;
    }
}
