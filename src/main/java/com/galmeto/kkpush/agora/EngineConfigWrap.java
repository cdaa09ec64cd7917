/*
 * Puts one push-config API in front of two engine configs, URtcEngineConfig or AgoraEngineConfig,
 * chosen when the wrapper is built. Common KKPushConfig getters and setters pass straight to the
 * wrapped config. Engine-specific calls test its type with instanceof and cast to it. These calls
 * do nothing, or return null or 0, when the config is neither type. The preset methods write audio
 * and video settings for whichever engine is wrapped, based on an app config flag and a
 * PushEnginParamType.
 */
package com.galmeto.kkpush.agora;

import com.galmeto.engine.agora.AgoraEngineConfig;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.urtc.URtcEngineConfig;

/**
 * The wrapped config holds all the state; the wrapper stores only the reference.
 */
public class EngineConfigWrap<T extends KKPushConfig> extends KKPushConfig {
    /**
     * Mutable statics that setAudioScenario compares against; defaultAudioScenario starts at 0 and
     * chatAudioScenario at 1.
     */
    public static int defaultAudioScenario;
    public static int chatAudioScenario = 1;
    private T config;

    /**
     * True wraps a new URtcEngineConfig and false a new AgoraEngineConfig; the wrapper is returned
     * as a raw type.
     */
    public static EngineConfigWrap createConfig(boolean urtcEngine) {
        return new EngineConfigWrap(urtcEngine ? new URtcEngineConfig() : new AgoraEngineConfig());
    }

    /**
     * The config must not be null, because every delegating method below dereferences it directly.
     */
    public EngineConfigWrap(T config) {
        this.config = config;
    }

    public T getConfig() {
        return config;
    }

    /**
     * From here to getRtmpURL, each override only calls the same method on the wrapped config, so
     * values are stored and read there.
     */
    @Override
    public void setPreviewWidth(int width) {
        config.setPreviewWidth(width);
    }

    @Override
    public void setPreviewHeight(int height) {
        config.setPreviewHeight(height);
    }

    @Override
    public int getPreviewWidth() {
        return config.getPreviewWidth();
    }

    @Override
    public int getPreviewHeight() {
        return config.getPreviewHeight();
    }

    @Override
    public void setVideoFormat(int videoformat) {
        config.setVideoFormat(videoformat);
    }

    @Override
    public int getVideoFormat() {
        return config.getVideoFormat();
    }

    @Override
    public void setDstVideoFormat(int videoformat) {
        config.setDstVideoFormat(videoformat);
    }

    @Override
    public int getDstVideoFormat() {
        return config.getDstVideoFormat();
    }

    @Override
    public void setNoVideo(boolean isNoTransmitVideo) {
        config.setNoVideo(isNoTransmitVideo);
    }

    @Override
    public boolean isNoVideo() {
        return config.isNoVideo();
    }

    @Override
    public void setVideoRotate(int videorotate) {
        config.setVideoRotate(videorotate);
    }

    @Override
    public int getVideoRotate() {
        return config.getVideoRotate();
    }

    //设置编码信息
    @Override
    public void setEncodeType(int encodetype) {
        config.setEncodeType(encodetype);
    }

    @Override
    public int getEncodeType() {
        return config.getEncodeType();
    }

    @Override
    public void setVideoFrameRate(int framrate) {
        config.setVideoFrameRate(framrate);
    }

    @Override
    public int getVideoFrameRate() {
        return config.getVideoFrameRate();
    }

    @Override
    public void setProfile(int profile) {
        config.setProfile(profile);
    }

    @Override
    public int getProfile() {
        return config.getProfile();
    }

    @Override
    public void setVideoWidth(int width) {
        config.setVideoWidth(width);
    }

    @Override
    public int getVideoWidth() {
        return config.getVideoWidth();
    }

    @Override
    public void setVideoHeight(int height) {
        config.setVideoHeight(height);
    }

    @Override
    public int getVideoHeight() {
        return config.getVideoHeight();
    }

    @Override
    public void setVideoBitRate(int bitrate) {
        config.setVideoBitRate(bitrate);
    }

    @Override
    public int getVideoBitRate() {
        return config.getVideoBitRate();
    }

    @Override
    public void setAudioChannel(int audioChannelCount) {
        config.setAudioChannel(audioChannelCount);
    }

    @Override
    public int getAudioChannel() {
        return config.getAudioChannel();
    }

    @Override
    public void setAudioSampleRate(int audioSampleRate) {
        config.setAudioSampleRate(audioSampleRate);
    }

    @Override
    public int getAudioSampleRate() {
        return config.getAudioSampleRate();
    }

    @Override
    public void setAudioBitRate(int audioBitRate) {
        config.setAudioBitRate(audioBitRate);
    }

    @Override
    public int getAudioBitRate() {
        return config.getAudioBitRate();
    }

    @Override
    public void setAudioInterval(int interval_ms) {
        config.setAudioInterval(interval_ms);
    }

    @Override
    public int getAudioInterval() {
        return config.getAudioInterval();
    }

    @Override
    public void setRtmpURL(String rtmpURL) {
        config.setRtmpURL(rtmpURL);
    }

    @Override
    public String getRtmpURL() {
        return config.getRtmpURL();
    }

    /**
     * Casts are needed because these setters exist on the concrete configs; for any other config
     * type the value is dropped silently.
     */
    @Override
    public void setAppID(String appID) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setAppID(appID);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setAppID(appID);
        }
    }

    @Override
    public void setChannelKey(String channelKey) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelKey(channelKey);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setChannelKey(channelKey);
        }
    }

    @Override
    public void setUid(int uid) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setUid(uid);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setUid(uid);
        }
    }

    @Override
    public int getUid() {
        return config.getUid();
    }

    @Override
    public void setChannelName(String channelName) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelName(channelName);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setChannelName(channelName);
        }
    }

    @Override
    public String getChannelName() {
        if (config instanceof URtcEngineConfig) {
            return ((URtcEngineConfig) config).getChannelName();
        } else if (config instanceof AgoraEngineConfig) {
            return ((AgoraEngineConfig) config).getChannelName();
        }
        // Reached only when the config is neither type, so callers such as getChannelName2 can get
        // null.
        return null;
    }

    public void setClientRole(int clientRole) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setClientRole(clientRole);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setClientRole(clientRole);
        }
    }

    public int getClientRole() {
        if (config instanceof URtcEngineConfig) {
            return ((URtcEngineConfig) config).getClientRole();
        } else if (config instanceof AgoraEngineConfig) {
            return ((AgoraEngineConfig) config).getClientRole();
        }
        // The same fallback as getChannelName, but 0 instead of null.
        return 0;
    }

    /**
     * The four channel-video setters map to setChannelVideo* on URtc and to the *_Agora setters on
     * Agora, not to the general video fields.
     */
    public void setChannelVideoWidth(int width) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelVideoWidth(width);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setVideoWidth_Agora(width);
        }
    }

    public void setChannelVideoHeight(int height) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelVideoHeight(height);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setVideoHeight_Agora(height);
        }
    }

    public void setChannelVideoBitRate(int bitRate) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelVideoBitRate(bitRate);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setVideoBitRate_Agora(bitRate);
        }
    }

    public void setChannelVideoFrameRate(int frameRate) {
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setChannelVideoFrameRate(frameRate);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setVideoFrameRate_Agora(frameRate);
        }
    }

    public void setAudioScenario(int audioScenario) {
        // The default value is checked first, so if both statics are set equal, the default branch
        // wins. Only URtc is changed: 3 when isUrtcAudioMeet is true, else 0. An Agora config, or
        // any other value, is left unchanged.
        if (audioScenario == defaultAudioScenario) {
            if (config instanceof URtcEngineConfig)
                ((URtcEngineConfig) config).setAudioScenario(!AppConfig.getInstance().getConfig().isUrtcAudioMeet() ? 0 : 3);
        } else if (audioScenario == chatAudioScenario) {
            if (config instanceof URtcEngineConfig) {
                ((URtcEngineConfig) config).setAudioScenario(0);
            }
        }
    }

    public void applyAudioPreset(boolean portrait) {
        // URtc gets only an audio scenario from the app config flag, while Agora gets AEC on,
        // audio profile 3 in portrait or 5 in landscape, scenario 3, video profile -1, an empty
        // permission key and width/height swapping turned on.
        if (config instanceof URtcEngineConfig) {
            ((URtcEngineConfig) config).setAudioScenario(!AppConfig.getInstance().getConfig().isUrtcAudioMeet() ? 0 : 3);
        } else if (config instanceof AgoraEngineConfig) {
            ((AgoraEngineConfig) config).setAudioAec(true);
            ((AgoraEngineConfig) config).setAudioprofile_Agora(portrait ? 3 : 5);
            ((AgoraEngineConfig) config).setAudioscenario_Agora(3);
            ((AgoraEngineConfig) config).setVideoProfile(-1);
            ((AgoraEngineConfig) config).setPermissionKey("");
            ((AgoraEngineConfig) config).setWapWidthAndHeight(true);
        }
        // In landscape, the general video width and height are set to 0 for either engine type,
        // after the engine-specific settings above.
        if(!portrait){
            config.setVideoHeight(0);
            config.setVideoWidth(0);
        }
    }

    /**
     * Goes through the engine-specific channel setters, so an unknown config type ignores all four
     * values.
     */
    public void applyChannelParams(PushEnginParamType param) {
        setChannelVideoHeight(param.getWidth());
        setChannelVideoWidth(param.getHeight());
        setChannelVideoBitRate(param.getBitrate());
        setChannelVideoFrameRate(param.getFps());
    }

    /**
     * Writes the parameters into the general video fields of the wrapped config, whatever its
     * type, instead of the channel fields.
     */
    public void applyVideoParams(PushEnginParamType param) {
        config.setVideoHeight(param.getWidth());
        config.setVideoWidth(param.getHeight());
        config.setVideoBitRate(param.getBitrate());
        config.setVideoFrameRate(param.getFps());
    }
}
