/*
 * Fetches one config entry by key from /config/getConfigInfoByKey on the HTTP_SERVER_NEW server,
 * choosing the parser class from the key string, with a generic GetConfigInfoByKeyParser for any
 * key not listed. Requests are cacheable and repeatable, and equals and hashCode compare the key
 * on top of the parent's checks, so two requests for the same key compare equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.BountyNewUserConfigInfoParser;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.http.parser.GetFreeGiftConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GetMatchGameSvgaParser;
import com.galmeto.kkcommon.sns.http.parser.GetNewRechargeConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GetPetResParser;
import com.galmeto.kkcommon.sns.http.parser.GetRechargeConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GetTeamPKVideoParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserLevelUpResourceParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取配置信息
 */
public class GetConfigInfoByKeyReq extends HttpTaskV2ErrorToast<Parser> {
    @HttpParam
    public String key;

    public GetConfigInfoByKeyReq(Context context, String key, IHttpCallback<Parser> cb) {
        super(context, cb);
        this.key = key;
    }


    public GetConfigInfoByKeyReq(String key, IHttpCallback<Parser> cb) {
        super(cb);
        this.key = key;
    }


    /**
     * This constructor sets only the key; the parent gets its no-argument constructor, with no
     * context or callback.
     */
    public GetConfigInfoByKeyReq(String key) {
        this.key = key;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public Parser createParser() {
        Parser parser = null;
        // key must be non-null by this point, since a switch on a null String throws
        // NullPointerException; equals and hashCode by contrast accept a null key.
        switch (key) {
            case "teamPkVideo":
                parser = new GetTeamPKVideoParser();
                break;
            case "roshamboSvga":
                parser = new GetMatchGameSvgaParser();
                break;
            case "petRes":
                parser = new GetPetResParser();
                break;
            case "userLevelUpResource":
                parser = new GetUserLevelUpResourceParser();
                break;
            case "bountyNewUserCount":
                parser = new BountyNewUserConfigInfoParser();
                break;
            case "newUserFreeGiftConf":
                parser = new GetFreeGiftConfigParser();
                break;
            // These three keys share one case group, so for example "firstNewUserRechargeConf" and
            // "newUserRechargeConf" both get a GetNewRechargeConfigParser.
            case "newUserRechargeConf":
            case "secondNewUserRechargeConf":
            case "firstNewUserRechargeConf":
                parser = new GetNewRechargeConfigParser();
                break;
            case "newUserConfInfo":
                parser = new GetRechargeConfigParser();
                break;
            // Any other key, including one that differs only in letter case from those above, gets
            // the generic parser, as String switch matching is case-sensitive.
            default:
                parser = new GetConfigInfoByKeyParser();
                break;
        }
        return parser;
    }

    @Override
    protected String getPath() {
        return "/config/getConfigInfoByKey";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        GetConfigInfoByKeyReq that = (GetConfigInfoByKeyReq) o;

        // Two null keys are equal; a null and a non-null key are not.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null key contributes 0, matching equals, which treats null keys as equal.
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
