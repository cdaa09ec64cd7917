/*
 * Maps the whole socket message through GsonUtil into a set of combo-gift effects, each holding an
 * id and a price, and stores it in the public animationSet.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.GsonUtil;

import java.util.List;

import org.json.JSONObject;

public class ComboGiftAnimationParser extends SocketBaseParser {

    /**
     * Keep preserves these field names, which the JSON mapping matches to the message keys.
     */
    @Keep
    public static class ComboGiftAnimationItem {
        public int id;
        public long price;
    }

    @Keep
    public static class ComboGiftAnimationSet {
        public List<ComboGiftAnimationItem> effects;
    }

    public ComboGiftAnimationSet animationSet;

    public ComboGiftAnimationParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void parse() {
        animationSet = GsonUtil.fromJson(json.toString(), ComboGiftAnimationSet.class);
    }
}
