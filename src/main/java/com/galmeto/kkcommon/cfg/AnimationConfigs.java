/*
 * Holds the URLs of animation assets in one static AniUrl that the rest of the app reads through
 * getAniUrl. fetchConfig submits an HTTP request for a JSON config, and at once loads the copy
 * cached on disk, or an empty AniUrl if there is none, so callers have values before the reply. On
 * a successful reply Gson fills a new AniUrl, which replaces the static copy and is written to the
 * cache for the next start. toAbsoluteUrl turns relative asset paths from the config into full
 * URLs.
 */
package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.sns.MeshowServerConfig;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;

public class AnimationConfigs {

    /**
     * Replaced as a whole by fetchConfig, never changed field by field.
     */
    private static AniUrl aniUrl = new AniUrl();

    @Keep
    public static class AniUrl implements Serializable {
        /**
         * Written to and read from the cache file with Java serialization; changing this value
         * makes earlier cached files unreadable as this class.
         */
        private static final long serialVersionUID = 6L;
        // PK 平局
        public String pk_draw;
        // PK 失败
        public String pk_fail;
        // PK 居中线条
        public String pk_line_center;
        // PK 胜利
        public String pk_win;
        // PK 开始
        public String pk_start;
        // 表情包存放路径头
        public String emo_path_pref;

        /**
         * Like the fields above, each is filled from the JSON key of the same name, and keys
         * missing from the reply stay null.
         */
        public String social_small_note_send_note_bubble;
        public String social_small_note_home_guide_1;
        public String social_small_note_home_guide_2;
        public String social_small_note_home_guide_2_v2;
        public String social_small_note_enter;
        public String social_small_note_enter_v2;
        public String social_small_note_enter_v3;
        public String social_small_note_bg;
        public String social_small_note_car_move;
        public String social_small_note_car_circulation;
        public String social_small_note_big;
        public String social_small_note_gesture_guide;

        public String social_recreation_enger;

        public String lucky_play_dice;
        public String lucky_play_line_center;

        public String lucky_play_line_center_result;
        // 红包特效
        public String social_task_red_packet;
        public String social_task_red_packet_lighting;
        // 红包开启
        public String social_task_red_packet_open;
        public String social_task_red_packet_particle;

        public String social_recreation_enger_v2;

        public String single_pk_skill_bg;
        public String single_pk_skill_coloured;
        public String single_pk_mvp_coloured;
    }

    // 相对地址转换为绝对地址
    public static String toAbsoluteUrl(String relativeUrl) {
        String absoluteUrl = null;

        if (!TextUtils.isEmpty(relativeUrl)) {
            absoluteUrl = relativeUrl.startsWith("http") ? relativeUrl : "https://apk.liveshow.example" + relativeUrl;
        }

        return absoluteUrl;
    }

    private static void cacheConfig(AniUrl aniUrl) {
        // The file is named after the class's simple name under Global.CACHE_PATH, so each
        // successful fetch overwrites the one cache file.
        Util.writeObjectToFile(aniUrl, Global.CACHE_PATH, AniUrl.class.getSimpleName());
    }

    private static AniUrl loadLocal() {
        return (AniUrl) Util.readSerializable(Global.CACHE_PATH, AniUrl.class.getSimpleName());
    }

    public static class AniParser extends Parser {

        public AniUrl config;

        /**
         * Returns 0 after parsing and -1 for an empty body or malformed JSON, which leaves config
         * null; a body of just "null" parses to a null config while still returning 0, which
         * fetchConfig guards against.
         */
        @Override
        public long parseBody(String body) {
            if (TextUtils.isEmpty(body)) {
                return -1L;
            }
            try {
                this.config = new Gson().fromJson(body, AniUrl.class);
                return 0;
            } catch (Exception e) {
                return -1L;
            }
        }

        @Override
        public boolean isSuccess() {
            // Success only when the result code is exactly 0.
            return getResultCode() == 0L;
        }
    }

    /**
     * The request for the animation config: not repeatable, parsed by AniParser, with its URL
     * passed through MeshowServerConfig.onLocalServer.
     */
    public static class GetAnimationConfig extends HttpTask<AniParser> {

        public GetAnimationConfig(IHttpCallback<AniParser> callback) {
            super(callback);
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public int getRequestType() {
            return 999900007;
        }

        @Override
        public AniParser createParser() {
            return new AniParser();
        }

        @Override
        public String getUrl() {
            return MeshowServerConfig.onLocalServer("https://apk.liveshow.example/share/mobile/animations/config.json");
        }
    }

    public static void fetchConfig() {
        // The callback keeps the current values unless the parse succeeded and produced a config.
        HttpTaskManager.getInstance().submit(new GetAnimationConfig(parser -> {
            if (parser.isSuccess() && parser.config != null) {
                aniUrl = parser.config;
                cacheConfig(aniUrl);
            }
        }));
        // Gives callers the cached values, or an empty AniUrl when there is no cache, until the
        // network reply arrives.
        aniUrl = loadLocal();
        if (aniUrl == null) {
            aniUrl = new AniUrl();
        }
    }

    public static AniUrl getAniUrl() {
        // Never returns null; a missing config gives an AniUrl with every field null.
        return aniUrl == null ? new AniUrl() : aniUrl;
    }
}
