/*
 * Sends a signed POST to /userApi/personalHomePage/updateInfo on the HTTP_SERVER_SG base URL, with
 * the user id and token flags set. The constructor passes the UserProfile to fillFromProfile,
 * which copies only non-empty strings and in-range numbers, so absent values stay null. Nickname
 * error codes are registered in addition to the parent's, and the reply is read by an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfileInfoReq extends HttpTaskV2ErrorToast<RcParser> {
    
    @HttpParam
    private String overCity;
    
    @HttpParam
    private String wantCity;
    
    @HttpParam
    private String nickname;
    
    @HttpParam
    private String height;
    
    @HttpParam
    private String introduce;
    
    /**
     * gender, trade and city are boxed Integers, so a value that was never set stays null rather
     * than reading as 0.
     */
    @HttpParam
    private Integer gender;
    
    @HttpParam
    private Integer trade;
    
    @HttpParam
    private Integer city;
    
    @HttpParam(type = 3)
    private List<Long> labelList;
    
    @HttpParam
    private String birthday;

    public UpdateProfileInfoReq(Context context, UserProfile profile, IHttpCallback<RcParser> callback) {
        super(context, callback);
        // profile must be non-null, because fillFromProfile reads it without a null check.
        fillFromProfile(profile);
    }

    private void fillFromProfile(UserProfile profile) {
        if (!TextUtils.isEmpty(profile.getOverCity())) {
            overCity = profile.getOverCity();
        }
        if (!TextUtils.isEmpty(profile.getWantCity())) {
            wantCity = profile.getWantCity();
        }
        if (!TextUtils.isEmpty(profile.getNickName())) {
            nickname = profile.getNickName();
        }
        if (!TextUtils.isEmpty(profile.height)) {
            height = profile.height;
        }

        if (!TextUtils.isEmpty(profile.getIntroduce())) {
            introduce = profile.getIntroduce();
        }

        // Sex and trade accept 0 and above, so -1 means unset. City needs a positive id, so 0 is
        // treated as unset as well.
        if (profile.getSex() > -1) {
            gender = profile.getSex();
        }
        if (profile.trade > -1) {
            trade = profile.trade;
        }
        if (profile.getCityId() > 0) {
            city = profile.getCityId();
        }
        // Labels are sent only when the list exists and isClearLabel is set. labelList then holds
        // each label's labelId in list order; for example, labels with ids 5 and 9 give [5, 9]. An
        // existing empty list with the flag set gives an empty list rather than null.
        if (profile.labelList != null && profile.isClearLabel){
            labelList = new ArrayList<>();
            for (LabelDTO labelDTO: profile.labelList) {
                labelList.add(labelDTO.labelId);
            }
        }
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            birthday = profile.getBirthday();
        }
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerNicknameErrors(builder);
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/userApi/personalHomePage/updateInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * @return 请求方式 "POST" 或者 "GET"
     */
    @Override
    public String getMethod() {
        return "POST";
    }
}
