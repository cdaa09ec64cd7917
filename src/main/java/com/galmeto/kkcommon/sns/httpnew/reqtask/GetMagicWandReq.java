/*
 * Loads the cacheable, repeatable "magicWand" config entry through GetConfigInfoByKey and parses
 * it into MagicWandRes. Only the first MagicConfig in the value list is read. Its magicWandList
 * maps wand ids to tip text, and its path fields build the animation URLs. Each URL is pathPrefix,
 * then the top, start or circle part, then the wand id, then suffixApp.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.List;

public class GetMagicWandReq extends GetConfigInfoByKey<GetMagicWandReq.MagicWandRes> {

    public GetMagicWandReq(Context context, IHttpCallback<ObjectValueParser<MagicWandRes>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<MagicWandRes> createParser() {
        return new ObjectValueParser<MagicWandRes>() {

        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "magicWand";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class MagicWandRes {
        public List<MagicConfig> value;

        /**
         * Reads value.get(0) without a check, so callers check the size first. For example, prefix
         * "p/", part "top_", id 7 and suffix ".svga" give "p/top_7.svga".
         */
        private String _getUrl(int magicWandId, String path) {
            return this.value.get(0).pathPrefix + path + magicWandId + this.value.get(0).suffixApp;

        }

        /**
         * Scans the first config's wand list in order and returns the first matching tip. It
         * returns the empty string when value is empty or when no id matches.
         */
        public String getMagicTip(int id) {
            String tips = "";
            if (value.size() > 0) {
                for (int i = 0; i < value.get(0).magicWandList.size(); i++) {
                    Magic magic = value.get(0).magicWandList.get(i);
                    if (magic.magicWandId == id) {
                        tips = magic.magicWandTip;
                        break;
                    }
                }
            }
            return tips;
        }

        /**
         * Returns null when the config list is empty; the start and circle variants do the same.
         */
        public String getTopUrl(int magicWandId) {
            if (this.value.size() > 0) {
                return _getUrl(magicWandId, this.value.get(0).topAnimPreApp);
            }
            return null;
        }

        public String getStartUrl(int magicWandId) {
            if (this.value.size() > 0) {
                return _getUrl(magicWandId, this.value.get(0).startAnimPreApp);
            }
            return null;
        }

        public String getCircleUrl(int magicWandId) {
            if (this.value.size() > 0) {
                return _getUrl(magicWandId, this.value.get(0).circleAnimPreApp);
            }
            return null;

        }

    }

    @Keep
    public static class MagicConfig {
        public String pathPrefix;
        public String topAnimPreApp;
        public String startAnimPreApp;
        public String circleAnimPreApp;
        public String suffixApp;
        List<Magic> magicWandList;
    }

    @Keep
    public static class Magic {
        public int magicWandId;
        public String magicWandTip;
    }

}
