/*
 * Holds push-streaming, camera and beauty settings as one process-wide instance backed by the KKSp
 * store from KKSpUtil. init must run before getInstance. The constructor first sets encoder and
 * beauty values by device brand, then loadSettings overlays whatever is saved, so a saved beauty
 * value replaces the brand default. Setters change the field and the store together; some commit
 * synchronously, others apply in the background. loadSettings and setDefinition also publish the
 * definition's bitrate, divided by 1000, to KKCommonApplication under "definition_bitrate".
 */
package com.galmeto.kkpush;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera.CameraInfo;
import android.os.Build;

import com.galmeto.android.KKSp;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKBaseSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkpush.push.PushEnginParamType;

import java.util.ArrayList;

public class PushSetting extends KKBaseSetting {

    private final String tag = PushSetting.class.getSimpleName();

    /**
     * Store for every persisted value; it must be assigned before loadSettings runs, since every
     * read goes through it.
     */
    private KKSp sp;

    private final String settingSpName = "setting";


    /**
     * loadSettings reads this key with the front-camera constant as fallback, not the field's
     * current value.
     */
    private final String cameraIdKey = "saved_camera_id";


    private final String beautySkinSoftenKey = "room_beauty_skin_soften";

    private final String skinToneClarityKey = "room_beauty_skin_tone_clarity";
    private final String skinToneBrightKey = "room_beauty_skin_tone_bright";

    private final String eyeEnlargementKey = "room_beauty_eye_enlargement";
    private final String faceSlenderKey = "room_beauty_face_slender";

    private final String skinToneStyleKey = "room_beauty_skin_tone_style";
    private final String skinToneStyleLevelKey = "room_beauty_skin_tone_style_level";
    private final String skinToneRuddyLevelKey = "room_beauty_skin_tone_ruddy_level";// 暖肤气色等级
    private final String faceShrinkLevelKey = "room_beauty_face_shrink_level";// 瘦脸下颚等级

    //自定义美颜强度
    private final String TAG_ST_BEAUTIFY_REDDEN_STRENGTH = "ROOM_ST_BEAUTIFY_REDDEN_STRENGTH";
    /**
     * These keys hold the beauty strengths that loadSettings reads back, each using the brand
     * default as fallback when nothing is saved.
     */
    private final String TAG_ST_BEAUTIFY_SMOOTH_STRENGTH = "ROOM_ST_BEAUTIFY_SMOOTH_STRENGTH";//磨皮
    private final String TAG_ST_BEAUTIFY_WHITEN_STRENGTH = "ROOM_ST_BEAUTIFY_WHITEN_STRENGTH";//美白
    private final String TAG_ST_BEAUTIFY_CONSTRACT_STRENGTH = "ROOM_ST_BEAUTIFY_CONSTRACT_STRENGTH";//对比度
    private final String TAG_ST_BEAUTIFY_SATURATION_STRENGTH = "ROOM_ST_BEAUTIFY_SATURATION_STRENGTH";//饱和度
    private final String TAG_ST_BEAUTIFY_ENLARGE_EYE_RATIO = "ROOM_ST_BEAUTIFY_ENLARGE_EYE_RATIO";//大眼
    private final String TAG_ST_BEAUTIFY_SHRINK_FACE_RATIO = "ROOM_ST_BEAUTIFY_SHRINK_FACE_RATIO";//瘦脸
    private final String TAG_ST_BEAUTIFY_SHRINK_JAW_RATIO = "ROOM_ST_BEAUTIFY_SHRINK_JAW_RATIO";//下颚
    private final String TAG_ST_BEAUTIFY_NARROW_FACE_STRENGTH = "ROOM_ST_BEAUTIFY_NARROW_FACE_STRENGTH";//小脸
    private final String TAG_ST_BEAUTIFY_DEHIGHLIGHT_STRENGTH = "ROOM_ST_BEAUTIFY_DEHIGHLIGHT_STRENGTH";//高光

    /**
     * The filter index key and three strength keys; the strength keys map in order to slots 0, 1
     * and 2 of faceFilterStrengths.
     */
    private final String KEY_TAG_ST_FACE_FILTER_INDEX = "st_face_filter_index";
    private final String KEY_TAG_ST_BABY_PINK_FILTER_STRENGTH = "st_face_filter_baby_strength";
    private final String KEY_TAG_ST_MODERN_FILTER_STRENGTH = "st_face_filter_modern_strength";
    private final String KEY_TAG_ST_SE_FILTER_STRENGTH = "st_face_filter_se_strength";

    /**
     * Flash and mic state are written under these keys, but loadSettings does not read them, so
     * each start begins at the field defaults 2 and 1.
     */
    private final String flashStateKey = "current_flash_state";
    private final String micStateKey = "current_mic_state";
    private final String flipStateKey = "current_flip_state";


    /**
     * True once init has run; lets callers check before getInstance, which throws otherwise.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    //推流专用参数
    private int definition = PushEnginParamType.P720.getId();
    private int pkMode = PushEnginParamType.PK_MODE.getId();
    private int p180Param = PushEnginParamType.P180.getId();
    private int dateModeParam = PushEnginParamType.DATE_MODE.getId();
    /**
     * Set by init; the parameter of the same name in loadSettings hides this field there.
     */
    private static Context appContext;

    /**
     * Replaced on every init call, so a second init builds a new object with freshly loaded
     * settings, while references fetched earlier keep the old one.
     */
    private static PushSetting instance;
    //基础设置
    private int cameraId = CameraInfo.CAMERA_FACING_FRONT;

    /*====================编码参数，按机型调整=====================*/
    private int fpsDefault = 15;
    /**
     * These initializers equal the default brand case; applyBrandStreamDefaults overwrites all
     * eight in every branch, and loadSettings does not read them from the store.
     */
    private int videoFrameRate = 60;
    private int encodeQuality = 50;
    private int audioBitrate = 50;
    private int videoBitrate = 50;
    private int videoBitrateMax = 60;
    private int gopSize = 15;
    private int keyFrameInterval = 50;
    private int audioSampleRateLevel = 50;

    /*====================皮肤美白相关====================*/
    private int whitenStrength = 70;// 美白
    private int smoothStrength = 70;// 磨皮

    /*====================美型设置====================*/
    private int enlargeEyeRatio = 70;// 大眼
    private int shrinkFaceRatio = 50;// 瘦脸
    private int narrowFaceStrength = 50;// 小脸
    private int shrinkJawRatio = 10;// 下颚
    private int reddenStrength = 10;
    private int dehighlightStrength = 15;// 高光
    /**
     * Contrast and saturation are not touched by the brand switch, so they stay 0 unless a value
     * is saved.
     */
    private int contrastStrength = 0;// 对比度
    private int saturationStrength = 0;// 饱和度

    /*====================滤镜强度====================*/

    private int faceFilterIndex = 1;
    /**
     * One strength per model file in faceFilterModelNames, in the same order, matching the three
     * strength keys read in loadSettings.
     */
    private int[] faceFilterStrengths = new int[]{65, 65, 65};
    private String[] faceFilterModelNames = new String[]{"filter_style_babypink.model", "filter_style_modern.model", "filter_style_se.model"};
    private int flashState = 2;
    private int micState = 1;
    /**
     * pushEnabled, previewEnabled and roomNodes live only in memory; no code here saves them.
     */
    private boolean pushEnabled = true;
    private final String shortVideoCameraIdKey = "saved_short_video_camera_id";
    private final String pushDefinitionKey = "push_definition";
    /**
     * No initializer, so this is 0 until loadSettings reads it with the front-camera constant as
     * fallback.
     */
    private int shortVideoCameraId;
    private int ipConfigWay = 1;
    private final String ipConfigWayKey = "current_ip_config_way";
    /**
     * -1 is what loadSettings keeps when nothing is saved.
     */
    private int shareSelectedItem = -1;
    private final String shareSelectedItemKey = "share_selected_item";

    /**
     * setMicMode enforces this range, but loadSettings takes the stored value as is.
     */
    private int micMode = 1; // 取值 1 或 2

    private final String micModeKey = "saved_push_mic_mode";
    private boolean firstAudioPush = true;
    private final String firstAudioPushKey = "saved_is_first_audio_push";
    private ArrayList<RoomNode> roomNodes = new ArrayList<>();
    private boolean previewEnabled = true;
    private int previewMode = 1;

    /**
     * A null context fails fast with MustCallException. Otherwise the context is kept, and a new
     * instance replaces any earlier one, reading settings on the calling thread.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new MustCallException("init()", PushSetting.class);
        }
        appContext = context;
        instance = new PushSetting(context);
    }

    /**
     * 获取单例实例
     * @return PushSetting 单例实例
     */
    public static PushSetting getInstance() {
        // There is no lazy creation here, because building an instance needs a Context that only
        // init supplies.
        if (instance == null) {
            throw new IllegalStateException("call init() first.");
        }
        return instance;
    }

    /**
     * Resolves the stored definition id; getDefinitionBitrate relies on it and handles a null
     * result.
     */
    public PushEnginParamType getDefinitionType() {
        return PushEnginParamType.fromId(getDefinition());
    }

    public PushEnginParamType getPkModeType() {
        return PushEnginParamType.fromId(this.pkMode);
    }

    public PushEnginParamType getP180Type() {
        return PushEnginParamType.fromId(this.p180Param);
    }

    public PushEnginParamType getDateModeType() {
        return PushEnginParamType.fromId(this.dateModeParam);
    }

    public int getSaturationStrength() {
        return saturationStrength;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * commit writes before returning, unlike the apply-based setters; the value is not reloaded at
     * startup.
     */
    public void setMicState(int micState) {
        this.micState = micState;

        Editor editor = sp.edit();
        editor.putInt(micStateKey, micState);
        editor.commit();
    }

    public int getWhitenStrength() {
        return whitenStrength;
    }

    /**
     * apply updates the store in the background, so the field is current at once while the disk
     * write may lag.
     */
    public void setFirstAudioPush(boolean firstAudioPush) {
        this.firstAudioPush = firstAudioPush;
        Editor editor = sp.edit();
        editor.putBoolean(firstAudioPushKey, this.firstAudioPush);

        editor.apply();
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isFirstAudioPush() {
        return firstAudioPush;
    }

    public int getMicMode() {
        return micMode;
    }

    /**
     * Synchronous commit, as in setMicState; like mic state, it is not restored by loadSettings.
     */
    public void setFlashState(int flashState) {
        this.flashState = flashState;
        Editor editor = sp.edit();
        editor.putInt(flashStateKey, flashState);
        editor.commit();
    }

    /**
     * Each read passes the current field as fallback, so a missing key keeps the brand or
     * initializer default; the two camera ids fall back to the front camera instead. Ends by
     * publishing the definition bitrate so other code can read it from KKCommonApplication.
     */
    protected void loadSettings(Context appContext) {
        cameraId = sp.getInt(cameraIdKey, CameraInfo.CAMERA_FACING_FRONT);
        shortVideoCameraId = sp.getInt(shortVideoCameraIdKey, CameraInfo.CAMERA_FACING_FRONT);

        whitenStrength = sp.getInt(TAG_ST_BEAUTIFY_WHITEN_STRENGTH, whitenStrength);
        smoothStrength = sp.getInt(TAG_ST_BEAUTIFY_SMOOTH_STRENGTH, smoothStrength);
        enlargeEyeRatio = sp.getInt(TAG_ST_BEAUTIFY_ENLARGE_EYE_RATIO, enlargeEyeRatio);
        shrinkFaceRatio = sp.getInt(TAG_ST_BEAUTIFY_SHRINK_FACE_RATIO, shrinkFaceRatio);
        narrowFaceStrength = sp.getInt(TAG_ST_BEAUTIFY_NARROW_FACE_STRENGTH, narrowFaceStrength);
        shrinkJawRatio = sp.getInt(TAG_ST_BEAUTIFY_SHRINK_JAW_RATIO, shrinkJawRatio);
        reddenStrength = sp.getInt(TAG_ST_BEAUTIFY_REDDEN_STRENGTH, reddenStrength);
        dehighlightStrength = sp.getInt(TAG_ST_BEAUTIFY_DEHIGHLIGHT_STRENGTH, dehighlightStrength);
        contrastStrength = sp.getInt(TAG_ST_BEAUTIFY_CONSTRACT_STRENGTH, contrastStrength);
        saturationStrength = sp.getInt(TAG_ST_BEAUTIFY_SATURATION_STRENGTH, saturationStrength);

        faceFilterIndex = sp.getInt(KEY_TAG_ST_FACE_FILTER_INDEX, faceFilterIndex);
        // Slot order must match faceFilterModelNames, since the index and strengths are read
        // separately.
        faceFilterStrengths[0] = sp.getInt(KEY_TAG_ST_BABY_PINK_FILTER_STRENGTH, faceFilterStrengths[0]);
        faceFilterStrengths[1] = sp.getInt(KEY_TAG_ST_MODERN_FILTER_STRENGTH, faceFilterStrengths[1]);
        faceFilterStrengths[2] = sp.getInt(KEY_TAG_ST_SE_FILTER_STRENGTH, faceFilterStrengths[2]);

        ipConfigWay = sp.getInt(ipConfigWayKey, ipConfigWay);
        shareSelectedItem = sp.getInt(shareSelectedItemKey, shareSelectedItem);
        micMode = sp.getInt(micModeKey, micMode);
        firstAudioPush = sp.getBoolean(firstAudioPushKey, firstAudioPush);
        // This read must stay before the publish below, so the published bitrate matches the
        // loaded definition.
        definition = sp.getInt(pushDefinitionKey, definition);

        KKCommonApplication.getInstance().putIntegerExtra("definition_bitrate", getDefinitionBitrate());
    }

    /**
     * Divides the enum's bitrate by 1000, e.g. 1500000 gives 1500, and returns 0 when fromId
     * yields null for the stored id.
     */
    private int getDefinitionBitrate() {
        PushEnginParamType definitionType = getDefinitionType();
        if (definitionType != null) {
            return definitionType.getBitrate() / 1000;
        }
        return 0;
    }

    /**
     * Stored through apply, so the disk write is asynchronous; loadSettings restores it.
     */
    public void setIpConfigWay(int ipConfigWay) {
        this.ipConfigWay = ipConfigWay;

        Editor editor = sp.edit();
        editor.putInt(ipConfigWayKey, ipConfigWay);

        editor.apply();
    }

    /**
     * The value is stored first, then the field updated; apply makes the disk write asynchronous.
     */
    public void setShortVideoCameraId(int cameraId) {
        Editor editor = sp.edit();
        editor.putInt(shortVideoCameraIdKey, cameraId);

        editor.apply();
        this.shortVideoCameraId = cameraId;
    }

    public int getShrinkFaceRatio() {
        return shrinkFaceRatio;
    }

    public int getEnlargeEyeRatio() {
        return enlargeEyeRatio;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getIpConfigWay() {
        return ipConfigWay;
    }

    /**
     * 是否为前置摄像头
     */
    public boolean isFrontCamera() {
        return cameraId == CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 设置画质定义
     */
    public void setDefinition(int definitionType) {
        // The id is stored without checking it against PushEnginParamType; an id with no match
        // publishes a bitrate of 0.
        this.definition = definitionType;

        Editor editor = sp.edit();
        editor.putInt(pushDefinitionKey, this.definition);
        editor.commit();
        // Republished on every change, so readers of "definition_bitrate" follow the current
        // definition.
        KKCommonApplication.getInstance().putIntegerExtra("definition_bitrate", getDefinitionBitrate());
    }

    /**
     * Null or empty clears the current list in place; otherwise the field takes the caller's list
     * itself, so later changes by the caller show up here, and a later clear empties the caller's
     * list too.
     */
    public void setRoomNodes(ArrayList<RoomNode> roomNodes) {
        if (roomNodes == null || roomNodes.size() == 0) {
            this.roomNodes.clear();
        } else {
            this.roomNodes = roomNodes;
        }
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public int getRednessStrength() {
        return reddenStrength;
    }

    public int getNarrowFaceStrength() {
        return narrowFaceStrength;
    }

    public int getFlashState() {
        return flashState;
    }

    /**
     * isFrontCamera compares against this value; apply writes asynchronously after the key is set.
     */
    public void setCameraId(int cameraId) {
        Editor editor = sp.edit();
        editor.putInt(cameraIdKey, cameraId);

        editor.apply();
        this.cameraId = cameraId;
    }

    public void setMicMode(int micMode) {
        // Values outside 1–2 are ignored without error and nothing is written; 3, for example,
        // leaves the saved mode unchanged.
        if (micMode < 1 || micMode > 2) {
            return;
        }

        this.micMode = micMode;

        Editor editor = sp.edit();
        editor.putInt(micModeKey, this.micMode);
        editor.apply();
    }

    public int getSmoothStrength() {
        return smoothStrength;
    }

    public int getShrinkJawRatio() {
        return shrinkJawRatio;
    }

    public int getShortVideoCameraId() {
        return shortVideoCameraId;
    }

    public int getContrastStrength() {
        return contrastStrength;
    }

    public int getMicState() {
        return micState;
    }

    /**
     * Push mode saved for the broadcaster (the mic mode, as setMicMode keeps it), 1 when none is saved.
     */
    public int getPushMode() {
        return micMode;
    }

    /**
     * Whether recording the live is offered to this broadcaster.
     */
    public boolean isRecordEnabled() {
        // Read from the store on each call rather than kept in a field, so a value written
        // elsewhere is seen on the next call.
        return sp.getBoolean("push_record_enabled", false);
    }

    /**
     * Saved recording state: 0 none, 1 recording, 2 recorded.
     */
    public int getRecordState() {
        return sp.getInt("push_record_state", 0);
    }

    public boolean isRecording() {
        // True only for saved state 1; any other value, including the default 0, gives false.
        return getRecordState() == 1;
    }

    /**
     * Text of the live's share, null when none is saved.
     */
    public String getShareContent() {
        return sp.getString("push_share_content", null);
    }

    /**
     * Where the video being published comes from; saved for the publish request.
     */
    public void setPublishFrom(int publishFrom) {
        // Kept only in the store, with no field mirroring it in this class.
        sp.putInt("publish_from", publishFrom);
    }

    public String getShareSubtitle() {
        // Read from the store on each call, with null as the fallback passed in.
        return sp.getString("push_share_subtitle", null);
    }

    public int getDehighlightStrength() {
        return dehighlightStrength;
    }

    /**
     * Order matters: sp must exist before loadSettings reads it, and brand defaults come before
     * loading so that saved settings replace them. Build.BRAND is matched exactly, case included.
     */
    public PushSetting(Context appContext) {
        this.sp = KKSpUtil.getSp();
        String brand = Build.BRAND;
        applyBrandStreamDefaults(brand);
        applyBrandBeautyDefaults(brand);
        this.loadSettings(appContext);
    }

    private void applyBrandStreamDefaults(String brand) {
        // Brand strings are compared exactly, so a brand differing only in letter case takes the
        // default branch. Two brand strings share one branch, and each branch sets all eight
        // encoder values, the default branch matching the field initializers.
        switch(brand) {
            case "OPPO":
                this.videoBitrate = 57;
                this.videoFrameRate = 58;
                this.audioBitrate = 68;
                this.keyFrameInterval = 63;
                this.encodeQuality = 53;
                this.videoBitrateMax = 57;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            case "vivo":
                this.videoBitrate = 45;
                this.videoFrameRate = 43;
                this.audioBitrate = 45;
                this.keyFrameInterval = 25;
                this.encodeQuality = 30;
                this.videoBitrateMax = 30;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            case "HUAWEI":
            case "HONOR":
                this.videoBitrate = 45;
                this.videoFrameRate = 50;
                this.audioBitrate = 50;
                this.keyFrameInterval = 30;
                this.encodeQuality = 30;
                this.videoBitrateMax = 35;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            case "Xiaomi":
                this.videoBitrate = 40;
                this.videoFrameRate = 60;
                this.audioBitrate = 40;
                this.keyFrameInterval = 30;
                this.encodeQuality = 30;
                this.videoBitrateMax = 40;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            case "samsung":
                this.videoBitrate = 40;
                this.videoFrameRate = 60;
                this.audioBitrate = 50;
                this.keyFrameInterval = 50;
                this.encodeQuality = 30;
                this.videoBitrateMax = 20;
                this.gopSize = 0;
                this.audioSampleRateLevel = 50;
                return;
            case "Meizu":
                this.videoBitrate = 56;
                this.videoFrameRate = 68;
                this.audioBitrate = 67;
                this.keyFrameInterval = 80;
                this.encodeQuality = 59;
                this.videoBitrateMax = 38;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            case "Meitu":
                this.videoBitrate = 36;
                this.videoFrameRate = 23;
                this.audioBitrate = 48;
                this.keyFrameInterval = 51;
                this.encodeQuality = 34;
                this.videoBitrateMax = 36;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
                return;
            default:
                this.videoBitrate = 50;
                this.videoFrameRate = 60;
                this.audioBitrate = 50;
                this.keyFrameInterval = 30;
                this.encodeQuality = 50;
                this.videoBitrateMax = 60;
                this.gopSize = 30;
                this.audioSampleRateLevel = 50;
        }
    }

    private void applyBrandBeautyDefaults(String brand) {
        // Uses the same exact-match rule; each branch sets eight beauty values and leaves contrast
        // and saturation alone. loadSettings later replaces any of them that have a saved value.
        switch(brand) {
            case "OPPO":
                this.whitenStrength = 23;
                this.smoothStrength = 60;
                this.enlargeEyeRatio = 21;
                this.shrinkFaceRatio = 11;
                this.narrowFaceStrength = 13;
                this.shrinkJawRatio = 18;
                this.reddenStrength = 35;
                this.dehighlightStrength = 4;
                return;
            case "vivo":
                this.whitenStrength = 20;
                this.smoothStrength = 60;
                this.enlargeEyeRatio = 14;
                this.shrinkFaceRatio = 11;
                this.narrowFaceStrength = 12;
                this.shrinkJawRatio = 15;
                this.reddenStrength = 30;
                this.dehighlightStrength = 15;
                return;
            case "HUAWEI":
            case "HONOR":
                this.whitenStrength = 11;
                this.smoothStrength = 69;
                this.enlargeEyeRatio = 23;
                this.shrinkFaceRatio = 47;
                this.narrowFaceStrength = 20;
                this.shrinkJawRatio = 15;
                this.reddenStrength = 30;
                this.dehighlightStrength = 16;
                return;
            case "Xiaomi":
                this.whitenStrength = 33;
                this.smoothStrength = 61;
                this.enlargeEyeRatio = 12;
                this.shrinkFaceRatio = 23;
                this.narrowFaceStrength = 36;
                this.shrinkJawRatio = 21;
                this.reddenStrength = 17;
                this.dehighlightStrength = 12;
                return;
            case "samsung":
                this.whitenStrength = 37;
                this.smoothStrength = 69;
                this.enlargeEyeRatio = 16;
                this.shrinkFaceRatio = 15;
                this.narrowFaceStrength = 24;
                this.shrinkJawRatio = 43;
                this.reddenStrength = 20;
                this.dehighlightStrength = 10;
                return;
            case "Meizu":
                this.whitenStrength = 38;
                this.smoothStrength = 70;
                this.enlargeEyeRatio = 23;
                this.shrinkFaceRatio = 44;
                this.narrowFaceStrength = 31;
                this.shrinkJawRatio = 23;
                this.reddenStrength = 33;
                this.dehighlightStrength = 15;
                return;
            case "Meitu":
                this.whitenStrength = 21;
                this.smoothStrength = 67;
                this.enlargeEyeRatio = 18;
                this.shrinkFaceRatio = 44;
                this.narrowFaceStrength = 20;
                this.shrinkJawRatio = 22;
                this.reddenStrength = 34;
                this.dehighlightStrength = 11;
                return;
            default:
                this.whitenStrength = 70;
                this.smoothStrength = 70;
                this.enlargeEyeRatio = 70;
                this.shrinkFaceRatio = 50;
                this.narrowFaceStrength = 50;
                this.shrinkJawRatio = 10;
                this.reddenStrength = 10;
                this.dehighlightStrength = 15;
        }
    }
}
