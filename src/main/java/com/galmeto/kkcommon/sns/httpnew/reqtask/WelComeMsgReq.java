/*
 * Sends a room id and greeting text as a POST to the actor-info update path and parses the reply
 * into a BooleanData. The two @HttpParam fields carry this request's own values. The user id and
 * token are added as normal parameters.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

public class WelComeMsgReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    @HttpParam
    private long roomId;
    @HttpParam
    private String greetMsg;

    public WelComeMsgReq(Context context, long roomId, String greetMsg, IHttpCallback<ObjectValueParser<BooleanData>> callBackObj) {
        super(context, callBackObj);
        this.roomId = roomId;
        this.greetMsg = greetMsg;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        // The empty braces create an anonymous subclass, which records BooleanData as a superclass
        // type argument that reflection can read.
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR joins the two flags, so both the user id and the token are sent.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/roomApi/actor/updateActorInfo";
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
