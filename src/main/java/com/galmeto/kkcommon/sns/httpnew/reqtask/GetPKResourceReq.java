/*
 * Loads the "qualifyingConfInfo" config entry through GetConfigInfoByKey and parses it into
 * PkResource, whose value list holds Item entries of PK resource URLs. Item fields are filled by
 * name, except eggUrl, which Gson's SerializedName maps from the JSON key "eggURL".
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.List;

/**
 * 获取pk资源的配置
 */
public class GetPKResourceReq extends GetConfigInfoByKey<GetPKResourceReq.PkResource> {

    public GetPKResourceReq(IHttpCallback<ObjectValueParser<PkResource>> callback) {
        super(callback);
    }

    @Override
    public ObjectValueParser<PkResource> createParser() {
        return new ObjectValueParser<PkResource>() {};
    }


    @Override
    public String getConfigKey() {
        return "qualifyingConfInfo";
    }

    /**
     * Kept from code shrinking, like Item, so the names used for parsing survive.
     */
    @Keep
    public static class PkResource {
        public List<Item> value;
    }

    @Keep
    public static class Item {
        public String swordComeURL;
        public String swordLeftURL;
        public String swordMidURL;
        public String swordRightURL;
        public String swordBigComeURL;
        @SerializedName("eggURL")
        public String eggUrl;

        public String frameSwordLightningURL;

        public String frameLightningURL;

        public String progressLightningURL;
    }
}
