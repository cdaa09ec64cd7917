/*
 * Builds request URLs for the app's HTTP API without sending anything: most public methods start a
 * JSONObject from createBaseParams (platform, app id, version, channel), add a numeric FuncTag
 * naming the server operation plus that operation's own keys, serialize it and append the
 * URL-encoded text to a base URL taken from MeshowServerConfig. Builders that need a session first
 * call isRequestBlocked and return null while the app has just started or no token is stored, and
 * several of them take the user id and token through createLoginParams. Signed requests put sv
 * last, computed by SecurityFunctionsUtil over all earlier keys. The class keeps no state: user
 * id, token, city, referrer and channel are read from CommonSetting, KKCommonApplication and
 * Global on each call, so a URL reflects the login state at the moment it is built.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.TaskType;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.FamilyApplyInfoBean;
import com.galmeto.kkcommon.struct.KKApplyForActor;
import com.galmeto.kkcommon.struct.KKApplyNameInfo;
import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.SecurityFunctionsUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.magic.Magic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final class with only static methods and no fields, so it holds nothing between calls; every
 * value it sends that is not a literal is read at call time from CommonSetting, Global,
 * KKCommonApplication, ReleaseConfig, Build or the arguments.
 */
public final class HttpRequestFormer {

    /**
     * Builds the order-record query with start and offset as the paging window and secretKey under
     * the orderId key. It does not consult isRequestBlocked, so it still returns a URL when no
     * token is stored, and the token key then carries whatever getToken returns.
     */
    public static String getOrderRecordUrl(long secretKey, int start, int offset) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 20006004);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("orderId", secretKey);
            params.put("start", start);
            params.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The encoded JSON is appended straight onto the base URL with no separator in between, so
        // the form of that base string decides where the server finds the parameter.
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Returns null instead of a URL while isRequestBlocked holds, so callers must test for null
     * before issuing the request. Sends the locally stored praise and comment states together with
     * the shared Global.maxType value as read at this moment.
     */
    public static String getMessageStateUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50006102);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("maxType", Global.maxType);
            params.put("praiseState", CommonSetting
                    .getInstance().getMsgPraiseState());
            params.put("comState", CommonSetting
                    .getInstance().getMsgComState());
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Public lookup by room id with no user identity and no login check; the base comes from
     * MeshowServerConfig.getHttpServerUrl rather than HTTP_SERVER.getUrl, unlike getRoomDetailUrl,
     * which sends the same keys with another FuncTag.
     */
    public static String getRoomUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001018);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Smallest request shape in the class: the four base keys plus a fixed FuncTag, with no user
     * identity and no login check.
     */
    public static String getSimpleUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51050303);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Sends the stored version code under version in addition to the v key that createBaseParams
     * fills from Util.getVersionCode; the two values come from separate getters.
     */
    public static String getVersionUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10011001);
            params.put("version", CommonSetting.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Login-gated: null while isRequestBlocked holds. operatetype is passed through unchanged,
     * with no range check, under the operateType key.
     */
    public static String getOperateUrl(int operatetype) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010113);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("operateType", operatetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Login-gated points-payment order sent to HTTP_CHARGE_API_JIFEN_ORDER, with paymentMode fixed
     * at 68, smscode under the verify key and a fixed returnUrl page string that is the same on
     * every call rather than taken from an argument.
     */
    public static String getJifenPayUrl(
            long pMoney,
            String productId, String mobile, String smscode) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            // FuncTag is put as a String here, unlike the int used by most builders, so the JSON
            // carries it quoted: "10005901" rather than 10005901.
            params.put("FuncTag", Integer.toString(10005901));
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("paymentMode", 68);
            params.put("payMoney", pMoney);
            params.put("mobile", mobile);
            params.put("productId", productId);
            params.put("verify", smscode);
            // 兑吧充值成功的返回页
            params.put("returnUrl",
                    "https://charge.example/recharge_success.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_CHARGE_API_JIFEN_ORDER.getUrl()
                + encodeParams(params.toString());
    }

    /**
     * Not login-gated and carries no user identity; only the caller's paymentMode is added before
     * the request goes to HTTP_CHARGE_API_JIFEN.
     */
    public static String getJifenOrderUrl(int paymentMode) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005073));
            params.put("paymentMode", paymentMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_JIFEN.getUrl() + encodeParams(params.toString());
    }

    /**
     * Same key set as getRoomUrl but a different FuncTag and the HTTP_SERVER base; no login check.
     */
    public static String getRoomDetailUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001031);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * 支付订单查询
     */
    public static String getPayOrderQueryUrl(String orderId, long maxWaitTime, int paymentMode) {
        // Null while isRequestBlocked holds. DeviceInfo.putDeviceInfo writes its keys before the
        // puts below, so any key it shares with them is overwritten by the later value.
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(jsonobject);
            jsonobject.put("FuncTag", Integer.toString(10005903));
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
            jsonobject.put("paymentMode", paymentMode);
            jsonobject.put("orderId", orderId);
            jsonobject.put("maxWaitTime", maxWaitTime);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // Goes to HTTP_PAY_ORDER_QUERY, a base separate from the charge endpoints used by the
        // order-creating builders such as getChargeUrl and getWechatPayUrl.
        return MeshowServerConfig.HTTP_PAY_ORDER_QUERY.getUrl()
                + encodeParams(jsonobject.toString());
    }

    /**
     * Sends the caller's userId rather than the stored one, next to the stored token, and does not
     * consult isRequestBlocked, so whatever getToken returns, empty included, goes out as is.
     */
    public static String getUserTokenUrl(long userId) {
        JSONObject jsonobject = createBaseParams();
        try {
            jsonobject.put(
                    "token", CommonSetting.getInstance()
                            .getToken());
            jsonobject.put("FuncTag", 51011301);
            jsonobject.put("userId", userId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(jsonobject.toString());
    }

    //添加收货地址
    public static String getAddAddressUrl(AddressInfoBean bean) {
        // Null while isRequestBlocked holds. The stored userId and token identify the caller; the
        // bean supplies the address.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010102);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // addressId is sent only when positive: a bean with id 0 omits the key entirely, while
            // a bean with id 7 sends addressId 7.
            if (bean.getAddressId() > 0) {
                params.put("addressId", bean.getAddressId());
            }
            // The consignee fields are put without any emptiness test; with Android's org.json a
            // null value removes the key instead of storing JSON null, while an empty string is
            // sent as an empty string.
            params.put("consigneeName", bean.getConsigneeName());
            params.put("consigneeMobile", bean.getConsigneeMobile());
            params.put("detailAddress", bean.getDetailAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    //上传身份信息
    public static String getIdCardUploadUrl(String idPicFont, String idPicBack, String idPicCompose) {
        // Null while isRequestBlocked holds. The three picture strings are put as given, with no
        // emptiness test.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010602);
            params.put("token", CommonSetting.getInstance().getToken());
            // userId is added only when the stored id is positive, so a zero or negative id leaves
            // the key out while the token is still sent.
            if (CommonSetting.getInstance().getUserId() > 0) {
                params.put("userId", CommonSetting.getInstance().getUserId());
            }
            params.put("idPicFont", idPicFont);
            params.put("idPicBack", idPicBack);
            params.put("idPicCompose", idPicCompose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. resType goes out under the resId key, and the catch takes
     * any Exception, not only JSONException, so a failing getter also ends as a partly filled URL.
     */
    public static String getResourceUploadUrl(int resType, String fileUrl) {
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();

        try {
            jsonobject.put("FuncTag", 10004021);
            jsonobject.put("resId", resType);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("fileUrl", fileUrl);
            jsonobject.put("token",
                    CommonSetting.getInstance().getToken());

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }

    //删除收货地址
    public static String getDeleteAddressUrl(AddressInfoBean bean) {
        // Unlike getAddAddressUrl, addressId is sent unconditionally here, even when it is 0 or
        // negative.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011405);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("addressId", bean.getAddressId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Builds its JSONObject directly instead of through createBaseParams, so of the base keys it
     * carries only a and platform, without v and c, and it does not check isRequestBlocked.
     */
    public static String getPictureUploadUrl(int pictureType, String fileUrl) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("FuncTag", 40000027);
            jsonobject.put("pictureType", pictureType);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("url", fileUrl);
            jsonobject.put("a", ReleaseConfig.appId);
            jsonobject.put("platform", 2);
            // The signature is computed over every key put so far; sv has to be the last put,
            // since a key added after this line would not be part of what getSignature was given.
            String sv = SecurityFunctionsUtil.getSignature(jsonobject);
            jsonobject.put("sv", sv);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }

    //申请家族长
    public static String getFamilyApplyUrl(FamilyApplyInfoBean bean) {
        // Null while isRequestBlocked holds. type and companyType are fixed at 1 and 2; every
        // other value comes from the bean, except cityId, which is read from CommonSetting.
        if (isRequestBlocked()) return null;
        JSONObject httpParams = createBaseParams();
        try {
            httpParams.put("FuncTag", 50008026);
            httpParams.put("token", CommonSetting.getInstance().getToken());
            httpParams.put("userId", CommonSetting.getInstance().getUserId());
            httpParams.put("type", 1);
            httpParams.put("operatorId", bean.operatorId);
            httpParams.put("companyType", 2);
            httpParams.put("familyName", bean.familyName);
            httpParams.put("familyLeaderName", bean.familyLeaderName);
            httpParams.put("phone", bean.phone);
            httpParams.put("password", bean.password);
            httpParams.put("idNum", bean.idNum);
            httpParams.put("idNumImg", bean.idNumImg);
            httpParams.put("profileImg", bean.profileImg);
            httpParams.put("companyName", bean.companyName);
            httpParams.put("manager", bean.manager);
            httpParams.put("businessLicense", bean.businessLicense);
            httpParams.put("businessLicenseImg", bean.businessLicenseImg);
            httpParams.put("bank", bean.bank);
            httpParams.put("bankUser", bean.companyName);
            httpParams.put("bankCard", bean.bankCard);
            httpParams.put("address", bean.address);
            httpParams.put("cityId", CommonSetting.getInstance().getCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(httpParams.toString());
    }

    /**
     * 执行URLEncoder编码, UTF-8格式.
     */
    private static String encodeParams(final String parameter) {
        // Returns null for a null or empty input and in the charset failure branch; callers
        // concatenate the result, so a null here turns into the text null at the end of the URL.
        if (TextUtils.isEmpty(parameter)) return null;
        try {
            // URLEncoder applies form encoding: a space becomes + and JSON braces, quotes, colons
            // and commas become percent escapes, so {"a":1} encodes to %7B%22a%22%3A1%7D.
            return URLEncoder.encode(parameter, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform is required to support, so this branch is not
            // reached in practice.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 短链转长链
     */
    public static String getShortenUrl(String shortUrl) {
        // Not login-gated; the shortUrl string is nested inside the JSON and escaped together with
        // it, not encoded on its own first.
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51090204);
            params.put("shortUrl", shortUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uri.encode is used here instead of encodeParams: it writes a space as %20 rather than +,
        // and its second argument is a set of characters to leave unescaped, here characters
        // Uri.encode already leaves alone, so the output matches the one-argument form.
        return MeshowServerConfig.HTTP_SERVER.getUrl() + Uri.encode(params.toString(), "UTF-8");
    }

    public static String getAddressCountUrl() {
        // Null while isRequestBlocked holds; carries only the login pair with its FuncTag, the
        // same shape createLoginParams produces, but built inline and on the getHttpServerUrl
        // base.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010306);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }


    public static String getUserDetailUrl() {
        // Null while isRequestBlocked holds; the same login-only body as getAddressCountUrl but on
        // the HTTP_SERVER base.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51050302);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getUserAccountUrl() {
        // Null while isRequestBlocked holds; login-only body on the HTTP_SERVER base, identical in
        // shape to getUserDetailUrl apart from FuncTag.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010112);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }


    /**
     * FuncTag comes from the caller, so one builder serves several operations with the same body.
     * Null while isRequestBlocked holds.
     */
    public static String getRealNameAuthUrl(KKApplyNameInfo bean, int FuncTag) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", FuncTag);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("realName", bean.realName);
            params.put("gender", bean.gender);
            params.put("identityNumber", bean.identityNumber);
            params.put("identityPictureOnHand", bean.identityPictureOnHand);
            // realName, gender, identityNumber, identityPictureOnHand and operatorId are put
            // unconditionally, while the front and back pictures, mobile and the two messaging ids
            // are added only when non-empty, so an empty string is never sent for those five.
            if (!TextUtils.isEmpty(bean.identityPictureFont))
                params.put("identityPictureFont", bean.identityPictureFont);
            if (!TextUtils.isEmpty(bean.identityPictureBack))
                params.put("identityPictureBack", bean.identityPictureBack);
            if (!TextUtils.isEmpty(bean.mobile))
                params.put("mobile", bean.mobile);
            if (!TextUtils.isEmpty(bean.qqNumber))
                params.put("qqNumber", bean.qqNumber);
            if (!TextUtils.isEmpty(bean.wechatNumber))
                params.put("wechatNumber", bean.wechatNumber);
            params.put("operatorId", bean.operatorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Sends the stored userId and device information without a token and without a login check;
     * the channel is added under its own key as a number, in addition to the c base key.
     */
    public static String getChannelInfoUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10007006);
            params.put("userId", CommonSetting.getInstance()
                    .getUserId());
            DeviceInfo.putDeviceInfo(params);
            try {
                params.put("channel", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Builds the four base keys itself rather than through createBaseParams, then signs the whole;
     * it is not login-gated even though it sends the stored token.
     */
    public static String getUploadUrl(int resType, String suffix, boolean isVideo) {
        JSONObject params = new JSONObject();
        try {
            params.put("platform", 2);
            params.put("a", ReleaseConfig.appId);
            params.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            params.put("v", Util.getVersionCode());
            params.put("FuncTag", 52080101);
            params.put("userId", CommonSetting.getInstance().getUserId());
            // mimeType is 1 when isVideo is true and 2 otherwise; resumeUp is fixed at 1.
            if (isVideo) {
                params.put("mimeType", 1);
            } else {
                params.put("mimeType", 2);
            }
            params.put("resumeUp", 1);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("resType", resType);
            // Keeps the text from the last dot on, dot included: "clip.final.mp4" gives ".mp4". A
            // suffix with no dot makes lastIndexOf return -1 and substring throw
            // StringIndexOutOfBoundsException, which the JSONException catch does not stop, and a
            // null suffix throws NullPointerException.
            params.put("suffix", suffix.substring(suffix.lastIndexOf(".")));
            // abroad is 2 when CommonSetting reports the abroad flag and 1 otherwise.
            params.put("abroad", CommonSetting.getInstance().isAbroad() ? 2 : 1);
            // Signed after every other key, so sv covers mimeType, suffix, abroad and the rest put
            // above.
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds; the three long values are passed through unchanged with
     * no range check.
     */
    public static String getFamilyListUrl(long familyId,
                                          long pageIndex, long countPerPage) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51040101);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("familyId", familyId);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Builds the third-party login request from an OpenPlatformUserInfo: no login gate, channel,
     * city, device information and referrer when present, unionId and avatar passed through
     * Magic.enp, and everything signed with sv last.
     */
    public static String getOpenLoginUrl(OpenPlatformUserInfo info) {
        String unionid = null;
        try {
            // unionid stays null when info.unionId is empty; otherwise it is uuid= followed by the
            // form-encoded id, so an id a b becomes uuid=a+b.
            unionid = !TextUtils.isEmpty(info.unionId) ? "uuid=" + URLEncoder.encode(info.unionId, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returning null on this failure means the caller gets no URL at all, unlike the later
            // encode failure for the avatar, which only drops one key.
            return null;

        }

        // cityId is read before the try so that a non-positive value can simply leave city out
        // further down.
        long cityId = KKCommonApplication.getInstance().getCityId();

        String sessionId = info.accessToken;
        // Magic.enp receives null when unionId was empty; its result is put under uuid just before
        // signing.
        String uuid = Magic.enp(unionid);
        JSONObject params = createBaseParams();
        try {
            try {
                params.put("channel", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // city is added only for a positive id, so 0 or a negative id sends no city key at
            // all.
            if (cityId > 0) params.put("city", cityId);
            DeviceInfo.putDeviceInfo(params);
            params.put("FuncTag", 40001003);
            params.put("gender", info.bindState);
            if (!TextUtils.isEmpty(sessionId))
                params.put("sessionId", sessionId);
            if (!TextUtils.isEmpty(info.openId))
                params.put("nickname", info.openId);
            params.put("openPlatform", info.getPlatformType());
            if (!TextUtils.isEmpty(info.nickname))
                params.put("photo", info.nickname);
            if (!TextUtils.isEmpty(info.avatar))
                try {
                    params.put("unionid", Magic.enp("unionid=" + URLEncoder.encode(info.avatar, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            // userId is added only when the stored id is positive and CommonSetting marks the user
            // as a visitor, so a non-visitor's stored id is not sent by this request.
            if (CommonSetting.getInstance().getUserId() > 0 && CommonSetting.getInstance().isVisitor())
                params.put("userId", CommonSetting.getInstance().getUserId());

            // Global.referrerId is shared mutable state; its value at the moment of the call is
            // what gets added and signed, and 0 or less leaves the key out.
            if (Global.referrerId > 0) {
                params.put("referrerId", Global.referrerId);
            }
            params.put("uuid", uuid);
            // Signing comes after every optional key so the signature covers whichever of them
            // were put.
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. Creates a charge order on HTTP_CHARGE_API_OLD with
     * paymentMode fixed at 2; appId and params are included only when non-empty, referrerId and
     * couponId only when positive, so 0 means neither is sent.
     */
    public static String getChargeUrl(
            long pMoney, long referrerId,
            int couponId, String appId, String params) {
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(jsonobject);
            jsonobject.put("FuncTag", 10005062);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
            jsonobject.put("paymentMode", 2);
            jsonobject.put("payMoney", pMoney);

            if (!TextUtils.isEmpty(appId))
                jsonobject.put("appId", appId);
            // The String argument named params is separate from the JSONObject; it goes in as one
            // string value under the params key, so its own contents are escaped once more inside
            // the JSON.
            if (!TextUtils.isEmpty(params))
                jsonobject.put("params", params);
            if (referrerId > 0) {
                jsonobject.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonobject.put("couponId", couponId);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_OLD.getUrl()
                + encodeParams(jsonobject.toString());
    }

    /**
     * Public paging query: not login-gated and sends no user identity, only familyId, pageIndex
     * and countPerPage.
     */
    public static String getFamilyMembersUrl(int familyId,//家族id
                                             int pageIndex,//当前页
                                             int countPerPage//每页显示条数
    ) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001023);
            params.put("familyId", familyId);
            params.put("countPerPage", countPerPage);
            params.put("pageIndex", pageIndex);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getPreUploadUrl(String fileId) {
        // A null fileId returns the empty string rather than null, a different sentinel from the
        // null returned by the login-gated builders.
        if (fileId == null) return "";
        JSONObject jsonobject = createBaseParams();
        try {
            jsonobject.put("FuncTag", 40000028);
            jsonobject.put("up", fileId);
            // Signed after fileId is put under up, so the signature covers the upload key together
            // with the base keys.
            String sv = SecurityFunctionsUtil.getSignature(jsonobject);
            jsonobject.put("sv", sv);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }

    /**
     * Generic builder for operations that need only the base keys and a FuncTag; getReportListUrl
     * and getBonusQuestionInfoUrl delegate to it.
     */
    public static String getFuncUrl(int FuncTag) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", FuncTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Uses TaskType.taskTypeIdAlt as FuncTag, whereas getTaskConfigUrl uses TaskType.taskTypeId;
     * the login pair, base and gate are otherwise the same.
     */
    public static String getTaskUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", TaskType.taskTypeIdAlt);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; familyId is sent with the stored token and userId.
     */
    public static String getFamilyInfoUrl(int familyId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 20010506);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("familyId", familyId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds, and that check fails on an empty token, so a returned URL
     * carries the non-empty token read at the check.
     */
    public static String getUserIdentityUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            //参数funtag
            params.put("FuncTag", 51030104);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            // userId is added only when the stored id is positive, so a zero id leaves the key out
            // while the token is still sent.
            if (CommonSetting.getInstance().getUserId() > 0) {
                params.put("userId", CommonSetting
                        .getInstance().getUserId());
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds; canceledId is sent unchanged next to the stored login
     * pair.
     */
    public static String getCancelUrl(long canceledId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10003002);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("canceledId", canceledId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * No login check and no user identity; start and num page through records for the given roomId
     * and userLevelHistId.
     */
    public static String getRoomRecordUrl(long roomId, long userLevelHistId,
                                          int start, int num) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010903);
            params.put("roomId", roomId);
            params.put("userLevelHistId", userLevelHistId);
            params.put("start", start);
            params.put("num", num);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * 魔法棒
     */
    public static String getMagicWandUrl(long userId, int magicWandId, long roomId) {
        // Sends the caller's userId with the stored token and does not consult isRequestBlocked,
        // so it still returns a URL when no token is stored.
        JSONObject params = createBaseParams();
        try {
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("FuncTag", 51011302);
            params.put("userId", userId);
            params.put("roomId", roomId);
            params.put("magicWandId", magicWandId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. realName and identityNumber are put unconditionally and
     * isOk is fixed at 1; the remaining strings are added only when non-empty.
     */
    public static String getActorApplyUrl(KKApplyForActor bean) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001020);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("realName", bean.realName);
            params.put("identityNumber", bean.identityNumber);
            params.put("identityPictureOnHand", bean.identityPictureFont);
            params.put("isOk", 1);
            if (!TextUtils.isEmpty(bean.identityPictureFont))
                params.put("identityPictureFont", bean.identityPictureFont);
            if (!TextUtils.isEmpty(bean.identityPictureBack))
                params.put("identityPictureBack", bean.identityPictureBack);
            if (!TextUtils.isEmpty(bean.gender))
                params.put("gender", bean.gender);
            if (!TextUtils.isEmpty(bean.mobile))
                params.put("mobile", bean.mobile);
            if (!TextUtils.isEmpty(bean.qqNumber))
                params.put("qqNumber", bean.qqNumber);
            if (!TextUtils.isEmpty(bean.wechatNumber))
                params.put("wechatNumber", bean.wechatNumber);
            if (!TextUtils.isEmpty(bean.operatorId))
                params.put("operatorId", bean.operatorId);
            // familyId is added whenever it is non-zero, so a negative id is still sent while 0
            // leaves the key out.
            if (bean.familyId != 0)
                params.put("familyId", bean.familyId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds. Uses the same FuncTag string, paymentMode slot and
     * HTTP_CHARGE_API_JIFEN base as getJifenCardUrl, with paymentMode fixed at 68 here.
     */
    public static String getRechargeUrl(int productId, String mobile, String smscode) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005075));
            params.put("paymentMode", 68);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // productId goes in as a number under the params key; mobile and smscode follow only
            // when non-empty, the latter under smsCode.
            params.put("params", productId);
            if (!TextUtils.isEmpty(mobile))
                params.put("mobile", mobile);
            if (!TextUtils.isEmpty(smscode))
                params.put("smsCode", smscode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_JIFEN.getUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds; pageCount is sent under countPerPage next to pageIndex.
     */
    public static String getPageListUrl(int pageIndex, int pageCount) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010608);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", pageCount);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());

    }

    /**
     * Sends the stored userId and token but does not consult isRequestBlocked, so with no token it
     * still returns a URL.
     */
    public static String getTaskListUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50010014);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; login-only body on the HTTP_SERVER base.
     */
    public static String getAccountInfoUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10002046);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; same login-only body as getAccountInfoUrl with another
     * FuncTag.
     */
    public static String getInfoUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10005030);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; FuncTag is read from TaskType.taskTypeId at call time
     * rather than being a literal.
     */
    public static String getTaskConfigUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", TaskType.taskTypeId);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }


    /**
     * Two routes: when isCdn is true and ReleaseConfig.isAutoUpdate is false, a static path on
     * HTTP_SERVER_WEB is built from the same values the JSON route would carry; in every other
     * case a normal FuncTag request on HTTP_SERVER is returned.
     */
    public static String getBannerUrl(int requestType, boolean isCdn) {
        if (isCdn && !ReleaseConfig.isAutoUpdate) {
            StringBuilder cdnBanner = new StringBuilder();

            try {
                // Each pair is written as key-value and pairs are joined by underscores, so
                // requestType 3 ends the segment with _bannerType-2_locationType-3, and the
                // segment is framed by /P/ and /json.js.
                cdnBanner.append("a").append("-").append(ReleaseConfig.appId)
                        .append("_").append("c").append("-")
                        .append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()))
                        .append("_").append("platform").append("-").append(2)
                        .append("_").append("v").append("-").append(Util.getVersionCode())
                        .append("_").append("bannerType").append("-").append(2)
                        .append("_").append("locationType").append("-").append(requestType);

            } catch (NumberFormatException e) {
                // If the source code is not a decimal integer, appending stops after c- and that
                // partly built segment is still used in the returned path.
                e.printStackTrace();
            }

            return MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/50002002/P/" + cdnBanner.toString() + "/json.js";
        }

        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50002002);
            params.put("locationType", requestType);
            params.put("bannerType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Same two routes as getBannerUrl, but the CDN route depends only on
     * ReleaseConfig.isAutoUpdate and its segment carries no bannerType or locationType pairs.
     */
    public static String getPlatformBannerUrl() {
        if (!ReleaseConfig.isAutoUpdate) {
            StringBuilder cdnBanner = new StringBuilder();

            try {
                cdnBanner.append("a").append("-").append(ReleaseConfig.appId)
                        .append("_").append("c").append("-")
                        .append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()))
                        .append("_").append("platform").append("-").append(2)
                        .append("_").append("v").append("-").append(Util.getVersionCode());

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/50001017/P/" + cdnBanner.toString() + "/json.js";
        }

        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001017);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds; companyId is sent under serviceCompanyId.
     */
    public static String getCompanyUrl(int companyId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010609);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("serviceCompanyId", companyId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());

    }

    /**
     * Asks for a verification code for phoneNum without needing a login; it shares FuncTag and
     * most keys with getLoginTokenUrl, which sends loginToken where this one sends phoneNum and
     * verifyCode.
     */
    public static String getSmsCodeUrl(String phoneNum, String type) {
        String devicemodel = Build.MODEL;
        String devicename = Util.getDeviceName();

        long userId = CommonSetting.getInstance().getUserId();

        long cityId = KKCommonApplication.getInstance().getCityId();

        JSONObject params = createBaseParams();

        try {
            // tk is a fixed number, the same literal getLoginTokenUrl sends.
            params.put("tk", 219);
            if (cityId > 0) params.put("city", cityId);
            // deviceModel and deviceName are put before DeviceInfo.putDeviceInfo, so a key of the
            // same name written there would replace them.
            params.put("deviceModel", devicemodel);
            params.put("deviceName", devicename);
            DeviceInfo.putDeviceInfo(params);
            params.put("FuncTag", 40001011);
            params.put("phoneNum", phoneNum);
            try {
                params.put("channel", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The type argument goes out under the verifyCode key.
            params.put("verifyCode", type);
            // userId is sent only for a visitor with a positive stored id; a registered user's id
            // is not added here.
            if (CommonSetting.getInstance().isVisitor() && userId > 0)
                params.put("userId", userId);
            if (Global.referrerId > 0L) {
                params.put("referrerId", Global.referrerId);
            }
            // Signed last, after the optional userId and referrerId, so the signature covers
            // whichever of them were put.
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds. addressId and isDefaultAddress are sent unconditionally.
     */
    public static String getEditAddressUrl(AddressInfoBean bean) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011404);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("addressId", bean.getAddressId());
            // Each text field is added only when non-empty, so a bean that holds just a new mobile
            // sends consigneeMobile beside the fixed keys and nothing for the other fields.
            if (!TextUtils.isEmpty(bean.getConsigneeName())) {
                params.put("consigneeName", bean.getConsigneeName());
            }
            if (!TextUtils.isEmpty(bean.getConsigneeMobile())) {
                params.put("consigneeMobile", bean.getConsigneeMobile());
            }
            if (!TextUtils.isEmpty(bean.getProvince())) {
                params.put("province", bean.getProvince());
            }
            if (!TextUtils.isEmpty(bean.getCity())) {
                params.put("city", bean.getCity());
            }
            if (!TextUtils.isEmpty(bean.getDistrict())) {
                params.put("district", bean.getDistrict());
            }
            if (!TextUtils.isEmpty(bean.getDetailAddress())) {
                params.put("detailAddress", bean.getDetailAddress());
            }
            params.put("isDefaultAddress", bean.getDefaultAddress());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Not login-gated. bizNo and certNo are sent as given and the stored userId unconditionally.
     */
    public static String getVerifyUrl(String bizNo, String certNo, int familyId, int userVerifyType) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 52020102);
            params.put("bizNo", bizNo);
            params.put("certNo", certNo);
            if (familyId > 0)
                params.put("familyId", familyId);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            // The token is put only when non-empty, so an anonymous call still produces a URL
            // without a token key.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()))
                params.put("token", CommonSetting
                        .getInstance().getToken());
            // -1 is the value that means not given: it leaves userVerifyType out, while 0 or any
            // other value is sent.
            if (userVerifyType != -1) {
                params.put("userVerifyType", userVerifyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Signed and not login-gated; sends the caller's userId with dp and no token.
     */
    public static String getDpQueryUrl(String dp, long userId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010107);
            jsonObject.put("userId", userId);
            jsonObject.put("dp", dp);
            jsonObject.put("sv", SecurityFunctionsUtil.getSignature(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonObject.toString());
    }

    /**
     * Null while isRequestBlocked holds; login-only body on the getHttpServerUrl base.
     */
    public static String getUserBindUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010304);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; roomId and userLevelHistId are sent next to the login
     * pair.
     */
    public static String getRoomOrderUrl(long roomId, long userLevelHistId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010901);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("roomId", roomId);
            params.put("userLevelHistId", userLevelHistId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Base keys plus a fixed FuncTag only, with no identity and no login check.
     */
    public static String getCodeUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10007005);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(jsonObject.toString());
    }

    /**
     * Null while isRequestBlocked holds, yet the userId sent is the caller's and not the stored
     * one.
     */
    public static String getCdnUrl(long userId, int cdnType, int type, String cid) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 60001004);
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("a", ReleaseConfig.appId);
            // A cdnType of 0 or less is replaced by 1, so -1 and 0 both send cdnType 1 while 3
            // sends 3.
            if (cdnType > 0) {
                params.put("cdnType", cdnType);
            } else {
                params.put("cdnType", 1);
            }
            params.put("type", type);
            // type is sent unconditionally but cid only when type is positive, so type 0 drops cid
            // even when one is given.
            if (type > 0)
                params.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. commitType is sent under pictureType and resId as given;
     * like getResourceUploadUrl it catches any Exception.
     */
    public static String getResourceCommitUrl(int resId, int commitType, String fileUrl) {
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();

        try {
            jsonobject.put("FuncTag", 10004022);
            jsonobject.put("resId", resId);
            jsonobject.put("pictureType", commitType);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("fileUrl", fileUrl);
            jsonobject.put("token",
                    CommonSetting.getInstance().getToken());

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }

    /**
     * Signed phone login with no login gate. bind is sent under type, and the stored token only
     * when non-empty.
     */
    public static String getPhoneLoginUrl(String phone, String verifyCode, int bind, long referrerId, int operatorId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag",
                    40000024);
            jsonObject.put("phoneNum", phone);
            jsonObject.put("verifyCode", verifyCode);
            // A positive referrerId goes out under userId and a positive operatorId under
            // operatorId; 0 or less leaves each key out.
            if (referrerId > 0)
                jsonObject.put("userId", referrerId);
            if (operatorId > 0)
                jsonObject.put("operatorId", operatorId);
            jsonObject.put("type", bind);
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
                jsonObject.put("token", CommonSetting
                        .getInstance().getToken());
            }
            // sv is put after the optional token so the signature covers it when present.
            jsonObject.put("sv", SecurityFunctionsUtil.getSignature(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonObject.toString());
    }

    /**
     * Login by a one-time loginToken; shares FuncTag, tk, device keys, channel, visitor userId and
     * referrer rules with getSmsCodeUrl and signs the result.
     */
    public static String getLoginTokenUrl(String loginToken) {
        String devicemodel = Build.MODEL;
        String devicename = Util.getDeviceName();

        long cityId = KKCommonApplication.getInstance().getCityId();
        long userId = CommonSetting.getInstance().getUserId();
        JSONObject params = createBaseParams();

        try {
            params.put("tk", 219);
            //城市
            if (cityId > 0) params.put("city", cityId);
            params.put("deviceModel", devicemodel);
            params.put("deviceName", devicename);
            DeviceInfo.putDeviceInfo(params);
            params.put("FuncTag",
                    40001011);
            params.put("loginToken", loginToken);
            try {
                params.put("channel", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                //渠道ID有问题
                e.printStackTrace();
            }

            // As in getSmsCodeUrl, the stored userId is included only for a visitor with a
            // positive id.
            if (CommonSetting.getInstance().isVisitor() && userId > 0)
                params.put("userId", userId);

            //推荐人ID
            if (Global.referrerId > 0L) {
                params.put("referrerId", Global.referrerId);
            }
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Public list query keyed by the given id under actorId, with start and offset as the window;
     * no identity, no login check.
     */
    public static String getActorListUrl(long id, int start, int offset) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 86010001);
            params.put("actorId", id);
            params.put("start", start);
            params.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Same body as getVersionUrl but a different FuncTag and the HTTP_CHARGE_SERVER base.
     */
    public static String getVersionCheckUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10005083);
            params.put("version", CommonSetting.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Sends only roomId besides the base keys; no user identity and no login check.
     */
    public static String getRoomLeaveUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011303);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Not login-gated and sends no token, only the stored userId. frame goes under fileUrl;
     * vframeSeconds and resumeUp are fixed at 1.
     */
    public static String getUploadMediaUrl(int resType, String frame, int eCloudType, String md5) {
        JSONObject params = createBaseParams();

        try {
            //media
            params.put("FuncTag", 52080102);
            params.put("userId", CommonSetting.getInstance().getUserId());
            // mimeType is 1 only when resType equals 0x1001 (4097) and 2 for any other value.
            if (resType == 0x1001) {
                params.put("mimeType", 1);
            } else {
                params.put("mimeType", 2);
            }
            params.put("resumeUp", 1);
            params.put("fileUrl", frame);
            params.put("vframeSeconds", 1);
            params.put("resType", resType);
            params.put("eCloudType", eCloudType);
            params.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * 新增收货地址
     *
     * @param bean
     * @return
     */
    public static String getCreateAddressUrl(AddressInfoBean bean) {
        // Null while isRequestBlocked holds.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011403);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Unlike getEditAddressUrl, every address field is put without an emptiness test, so
            // an empty string is sent as is, while a null value removes the key under Android's
            // org.json.
            params.put("consigneeName", bean.getConsigneeName());
            params.put("consigneeMobile", bean.getConsigneeMobile());
            params.put("province", bean.getProvince());
            params.put("city", bean.getCity());
            params.put("district", bean.getDistrict());
            params.put("detailAddress", bean.getDetailAddress());
            params.put("isDefaultAddress", bean.getDefaultAddress());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * No login check and no token; the stored userId is added only when positive.
     */
    public static String getRoomEnterUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 60001002);
            params.put("roomId", roomId);
            if (CommonSetting.getInstance().getUserId() > 0)
                params.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds; type is sent under pictureType.
     */
    public static String getPictureListUrl(int type) {
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            jsonobject.put("FuncTag", 10004001);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
            jsonobject.put("pictureType", type);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }


    /**
     * No isRequestBlocked check, and the token itself is never sent.
     */
    public static String getRoomStatusUrl() {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 20010013);
            // userId is sent only when a token is stored and the stored id is positive, so an id
            // left over without a token is not sent.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()) && CommonSetting.getInstance().getUserId() > 0)
                params.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }


    /**
     * Public lookup of the given userId; no token and no login check.
     */
    public static String getUserInfoByIdUrl(long userId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10005042);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds; login-only body on the HTTP_SERVER base.
     */
    public static String getLiveStatusUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001015);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }


    /**
     * Sends gameId with no identity or login check; getGameResultUrl sends the same key with
     * another FuncTag.
     */
    public static String getGameUrl(int gameId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51070308);
            params.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Sends count with no identity or login check.
     */
    public static String getCountUrl(int count) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51010307);
            params.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds; login-only body on the getHttpServerUrl base.
     */
    public static String getIncomeUrl() {
        if (isRequestBlocked()) return null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51030106);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonObject.toString());
    }

    /**
     * Picks the request by type; no login check. The city is read once and added only when
     * positive on either route.
     */
    public static String getLoginUrlByType(int type, String ups, String openId,
                                           String unionId, String sessionId) {
        JSONObject params = null;
        long cityId = KKCommonApplication.getInstance().getCityId();

        // Types -6 through -2 build a signed request around ups; 1, 2, 20 and 23 build a signed
        // request with the open-platform ids; any other type leaves params null and the method
        // returns the empty string.
        if (type == -6 || type == -5 || type == -4 || type == -3 || type == -2) {
            params = createBaseParams();

            // A null ups returns the empty string after createBaseParams has already run, so no
            // URL is produced for this route.
            if (ups == null) return "";
            try {
                if (cityId > 0) params.put("city", cityId);
                DeviceInfo.putDeviceInfo(params);
                params.put("FuncTag",
                        40000021);
                params.put("up", ups);
                String sv = SecurityFunctionsUtil.getSignature(params);
                params.put("sv", sv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 1 || type == 2 || type == 20 || type == 23) {
            params = createBaseParams();
            try {
                if (cityId > 0) params.put("city", cityId);
                DeviceInfo.putDeviceInfo(params);
                params.put("FuncTag",
                        40000002);
                params.put("loginType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // sessionId, unionId and openId are each optional; a failure putting sessionId or uuid
            // returns null, while a failure on unionid only drops that key.
            if (!TextUtils.isEmpty(sessionId)) {
                try {
                    params.put("sessionId", sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            if (!TextUtils.isEmpty(unionId)) {
                try {
                    // unionId is form-encoded, prefixed with unionid= and passed through Magic.enp
                    // before being put, so an id a b becomes the enp of unionid=a+b.
                    params.put("unionid", Magic.enp("unionid=" + URLEncoder.encode(unionId, "UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            if (!TextUtils.isEmpty(openId)) {
                try {
                    // openId goes out under uuid after the same encode-and-enp treatment with the
                    // prefix uuid=.
                    params.put("uuid", Magic.enp("uuid=" + URLEncoder.encode(openId, "UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            try {
                // Signing happens after all optional keys so the signature covers whichever were
                // put.
                String sv = SecurityFunctionsUtil.getSignature(params);
                params.put("sv", sv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both routes end here; params is null only for a type outside the two sets, which yields
        // the empty string rather than null.
        return params != null ? MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString()) : "";
    }

    /**
     * Sends the stored userId and token without a login gate, so it still returns a URL when no
     * token is stored.
     */
    public static String getWithdrawListUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010301);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonObject.toString());
    }

    /**
     * Same shape as getWithdrawListUrl, on the HTTP_SERVER base and with another FuncTag; no login
     * gate.
     */
    public static String getUserStatusUrl() {
        JSONObject httpParams = createBaseParams();
        try {
            httpParams.put("FuncTag", 10001025);
            httpParams.put("userId", CommonSetting.getInstance().getUserId());
            httpParams.put("token", CommonSetting.getInstance().getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(httpParams.toString());
    }

    /**
     * 微信支付
     */
    public static String getWechatPayUrl(
            long pMoney, long referrerId, int paymentMode,
            int couponId, String appId, String params) {
        // Null while isRequestBlocked holds. Same FuncTag string as getJifenPayUrl, but
        // paymentMode is the caller's and the base is HTTP_CHARGE_API.
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(jsonobject);
            jsonobject.put("FuncTag", Integer.toString(10005901));
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
            jsonobject.put("paymentMode", paymentMode);
            // openAppId is a fixed literal, the same one getWeChatInfoUrl sends; the optional keys
            // after payMoney follow the same rules as in getChargeUrl.
            jsonobject.put("openAppId", "YOUR_WECHAT_APP_ID");
            jsonobject.put("payMoney", pMoney);

            if (referrerId > 0) {
                jsonobject.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonobject.put("couponId", couponId);
            }
            if (!TextUtils.isEmpty(appId))
                jsonobject.put("appId", appId);
            if (!TextUtils.isEmpty(params))
                jsonobject.put("params", params);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API.getUrl()
                + encodeParams(jsonobject.toString());
    }

    /**
     * 创建基本参数
     */
    private static JSONObject createBaseParams() {
        // Each builder that calls this starts from these four keys. Only JSONException is caught:
        // a source code that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException, which leaves this method and the builder that called it.
        JSONObject params = new JSONObject();
        try {
            // The platform value 2 is a literal; several builders write the same literal on their
            // own, in JSON, in the CDN path or in a query string.
            params.put("platform", 2);//平台id
            params.put("a", ReleaseConfig.appId);
            params.put("v", Util.getVersionCode());//版本号
            // c is stored as an Integer, so the JSON holds a number: a source code "1005" becomes
            // c:1005, and "007" becomes 7.
            params.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));//渠道号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds a plain query string rather than encoded JSON: roomId is appended right after
     * getRoomHttpServerUrl, followed by userId, platform, softVersion and appId pairs, none of
     * them URL-escaped.
     */
    public static String getRoomStreamUrl(long roomId) {
        try {
            return new StringBuilder(MeshowServerConfig.getRoomHttpServerUrl()).append(roomId).append("&userId=")
                    .append(CommonSetting.getInstance().getUserId()).append("&platform=").append(2)
                    .append("&softVersion=").append(ReleaseConfig.defaultPort).append("&appId=").append(ReleaseConfig.appId)
                    .toString();
        } catch (Exception e) {
            // Any exception while building yields the empty string, not null.
            return "";
        }
    }

    /**
     * @param idNumber
     * @param certType 大于0时传入证件类型
     */
    public static String getIdCardVerifyUrl(String idNumber, int certType) {
        // Signed and not login-gated, with no user id or token; sv is computed after the optional
        // type key so it covers it when present.
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010106);
            jsonObject.put("idNum", idNumber);
            if (certType > 0) {
                jsonObject.put("type", certType);
            }
            jsonObject.put("sv", SecurityFunctionsUtil.getSignature(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonObject.toString());
    }


    public static String getFamilyCheckUrl(long userId,
                                           long checkId,
                                           int checkState,
                                           String checkReason) {
        // Null while isRequestBlocked holds. checkState is passed through unchanged under type.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51040102);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("familyId", userId);
            params.put("actorId", checkId);
            params.put("type", checkState);

            // checkReason is added only when non-empty, so a null or empty reason sends no key.
            if (!TextUtils.isEmpty(checkReason))
                params.put("checkReason", checkReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Public lookup by operatorId; no identity and no login check.
     */
    public static String getOperatorUrl(int operatorId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001025);
            params.put("operatorId", operatorId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds; login-only body on the HTTP_SERVER base.
     */
    public static String getRoomApplyUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 20010507);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }


    /**
     * Sends only roomId besides the base keys; no identity and no login check.
     */
    public static String getRoomSettingUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 50001030);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * 充值卡充值
     */
    public static String getCardPayUrl(
            int pMoney,
            int pPrice,
            String pCardCode,
            String pCardPwd,
            int pCardType,
            long referrerId, int couponId, String appId, String orderId) {
        // Null while isRequestBlocked holds. Recharge-card order on HTTP_CHARGE_API_OLD with
        // paymentMode fixed at 4; appId, referrerId and couponId follow the same optional rules as
        // getChargeUrl.
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(jsonobject);
            jsonobject.put("FuncTag", 10005017);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
            jsonobject.put("paymentMode", 4);
            // payMoney is pMoney times 100, computed in int before boxing: 50 becomes 5000, and
            // inputs above 21474836 overflow and wrap to a negative value.
            jsonobject.put("payMoney", pMoney * 100);

            jsonobject.put("orderId", orderId);
            // cardValue takes pPrice as given, without the times-100 scaling applied to payMoney;
            // orderId is put unconditionally.
            jsonobject.put("cardValue", pPrice);
            jsonobject.put("cardCode", pCardCode);
            jsonobject.put("cardPwd", pCardPwd);
            jsonobject.put("cardType", pCardType);
            if (!TextUtils.isEmpty(appId))
                jsonobject.put("appId", appId);
            if (referrerId > 0) {
                jsonobject.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonobject.put("couponId", couponId);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_OLD.getUrl()
                + encodeParams(jsonobject.toString());
    }

    /**
     * Counterpart of getShortenUrl: longUrl is nested in the JSON and the whole is passed through
     * Uri.encode rather than encodeParams.
     */
    public static String getLongToShortUrl(String longUrl) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51090203);
            jsonObject.put("longUrl", longUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + Uri.encode(jsonObject.toString(), "UTF-8");
    }


    /**
     * @param familyId       大于0时传入
     * @param userVerifyType 为-1时不传
     * @param referrerId     作为userId传入
     */
    public static String getCertUrl(int bizCode, String certName, String certNo, String returnUrl, int familyId, int userVerifyType, long referrerId) {
        // Not login-gated. bizCode, certName, certNo and returnUrl are put unconditionally;
        // returnUrl is the caller's, unlike the fixed one in getJifenPayUrl.
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 52020101);
            params.put("bizCode", bizCode);
            params.put("certName", certName);
            params.put("certNo", certNo);
            params.put("returnUrl", returnUrl);
            if (familyId > 0)
                params.put("familyId", familyId);
            params.put("userId", referrerId);
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()))
                params.put("token", CommonSetting
                        .getInstance().getToken());
            // As in getVerifyUrl, -1 leaves userVerifyType out while any other value, 0 included,
            // is sent.
            if (userVerifyType != -1) {
                params.put("userVerifyType", userVerifyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Not login-gated; the JSON is passed through Uri.encode rather than encodeParams, so spaces
     * become %20.
     */
    public static String getShareImageUrl(int projectId, String isShow, String roomId, int size, boolean isOval) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51120306);
            params.put("projectId", projectId);
            params.put("scene", isShow);
            params.put("page", roomId);
            params.put("width", size);
            // isOval is put as a JSON boolean under isHyaline, so the value reads true or false
            // rather than 1 or 0; the two string arguments go under scene and page.
            params.put("isHyaline", isOval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + Uri.encode(params.toString(), "UTF-8");
    }

    /**
     * Null while isRequestBlocked holds. mojiCardId fills the paymentMode slot and sId the params
     * slot, on the same FuncTag string and base as getRechargeUrl.
     */
    public static String getJifenCardUrl(int mojiCardId, int sId, String orderId, String smscode, String type) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005075));
            params.put("paymentMode", mojiCardId);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("params", sId);
            // Each of the three string arguments is added only when non-empty, so any of them may
            // be absent from the request.
            if (!TextUtils.isEmpty(orderId))
                params.put("mobile", orderId);
            if (!TextUtils.isEmpty(smscode))
                params.put("orderId", smscode);
            if (!TextUtils.isEmpty(type))
                params.put("cardCode", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_JIFEN.getUrl() + encodeParams(params.toString());
    }


    /**
     * Null while isRequestBlocked holds; sends the stored userId and token with the two given ids.
     */
    public static String getFollowUrl(long triggerId_and_roomId, long followedId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10003001);
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("followedIds", triggerId_and_roomId);
            params.put("roomId", followedId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * 刚启动或未登录(token为空)时屏蔽请求
     *
     * @return
     */
    private static boolean isRequestBlocked() {
        // True when KKCommon reports a recent start or no token is stored; every builder that
        // calls it returns null in that case, so this one condition governs all of them.
        return KKCommon.isRecentlyStarted() || TextUtils.isEmpty(CommonSetting.getInstance().getToken());
    }

    /**
     * Sends gameId with no identity or login check, the same key as getGameUrl under another
     * FuncTag.
     */
    public static String getGameResultUrl(int id) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51070309);
            params.put("gameId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. Sends the stored userId and nickname with the report.
     */
    public static String getReportUrl(CommitReportV2 reportBean) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51090101);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("reportTag", reportBean.getReportType());
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("nickname", CommonSetting.getInstance().getNickName());
            //被举报对象
            params.put("toUserId", reportBean.getLiveId());
            // This changes the caller's bean: an empty description is replaced by the text of
            // liveId, so liveId 123 leaves "123" both in the request and in the bean afterwards.
            if (TextUtils.isEmpty(reportBean.getDescription())) {
                reportBean.setDescription(String.valueOf(reportBean.getLiveId()));
            }
            params.put("toNickname", reportBean.getDescription());
            //被举报原因
            params.put("reportType", reportBean.getReasonCode());
            // The two numeric extras are added only when positive, so 0 leaves each key out.
            if (reportBean.getReportTime() > 0)
                params.put("roomId", reportBean.getReportTime());
            if (reportBean.getReportId() > 0)
                params.put("newsId", reportBean.getReportId());
            // The two string extras are added only when non-empty.
            if (!TextUtils.isEmpty(reportBean.getTargetName()))
                params.put("reason", reportBean.getTargetName());
            if (!TextUtils.isEmpty(reportBean.getContent()))
                params.put("evidenceUrls", reportBean.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * No login check and no token; both arguments are passed through unchanged.
     */
    public static String getWhiteListUrl(long actorId, int websiteId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011007);
            params.put("userId", actorId);
            params.put("whiteType", websiteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * No login check; inOperation is fixed at 0 beside the caller's areaCode.
     */
    public static String getAreaUrl(String areaCode) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51120102);
            params.put("areaCode", areaCode);
            params.put("inOperation", 0);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * No login check; only pageIndex varies, while countPerPage is fixed at 10 and type at 1.
     */
    public static String getRecommendUrl(int pageIndex) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10002038);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", 10);
            params.put("type", 1);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * 使用统一回调方法构造 URL
     * 构造参数: JSONObject
     * 返回值: URL字符串 (URLEncoded)
     *
     * @param FuncTag
     * @param callback
     * @return
     */
    public static String getUrlWithCallback(int FuncTag, Callback1<JSONObject> callback) {
        // The callback runs synchronously after the base keys and FuncTag are set and before
        // encoding, so whatever it puts is part of the URL, and a key it puts under an existing
        // name, FuncTag included, replaces the earlier value.
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", FuncTag);
            // A null callback is skipped, giving the same URL getFuncUrl builds for that FuncTag.
            if (callback != null)
                callback.invoke(params);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());

    }

    /**
     * Sends only roomId besides the base keys; no identity and no login check.
     */
    public static String getRoomTagUrl(long roomId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 20010022);
            params.put("roomId", roomId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }

    /**
     * Null while isRequestBlocked holds; login-only body on the getHttpServerUrl base.
     */
    public static String getIdentityUrl() {
        if (isRequestBlocked()) return null;
        JSONObject jsonobject = createBaseParams();
        try {
            jsonobject.put("FuncTag", 51010103);
            jsonobject.put("userId", CommonSetting
                    .getInstance().getUserId());
            jsonobject.put("token", CommonSetting
                    .getInstance().getToken());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(jsonobject.toString());
    }

    /**
     * Null while isRequestBlocked holds; addressId is sent unchanged next to the login pair.
     */
    public static String getAddressInfoUrl(long addressId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51011402);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("addressId", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }

    /**
     * 短信验证码登录url
     *
     * @param phone
     * @param verifyCode
     */
    public static String getSmsLoginUrl(String phone, String verifyCode) {

        // Signed and not login-gated; the city is added only when positive.
        long cityId = KKCommonApplication.getInstance().getCityId();
        JSONObject params = createBaseParams();
        try {
            //城市
            if (cityId > 0) params.put("city", cityId);
            params.put("FuncTag",
                    40000010);
            params.put("phoneNum", phone);
            params.put("verifyCode", verifyCode);
            // The stored userId is put without a positive check, unlike the visitor test in
            // getLoginTokenUrl, so a zero id is sent as 0.
            params.put("userId", CommonSetting.getInstance().getUserId());
            //SV 签名
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getShowMoneyUrl(long money, long userLeveId) {

        // Null while isRequestBlocked holds. Sends money under addShowMoney and userLeveId under
        // userLevelHistId, then signs.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {

            params.put("FuncTag", 52010902);
            params.put("token", CommonSetting
                    .getInstance().getToken());
            params.put("userId", CommonSetting
                    .getInstance().getUserId());
            params.put("addShowMoney", money);
            params.put("userLevelHistId", userLeveId);
            // platform is put again with the value createBaseParams already wrote, so neither the
            // key set nor the signed content changes because of this line.
            params.put("platform", 2);
            String signtaurl = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", signtaurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());
    }


    /**
     * Signed and not login-gated; the four values from param are put unconditionally after the
     * device keys.
     */
    public static String getAbnormalLoginUrl(abnormalLoginParam param) {
        String devicemodel = Build.MODEL;
        // Log.logHttpReturn records the model under the label deviceModel; params is not touched
        // by it.
        Log.logHttpReturn("deviceModel", devicemodel);
        String devicename = Util.getDeviceName();
        long cityId = KKCommonApplication.getInstance().getCityId();

        JSONObject params = createBaseParams();

        try {
            if (cityId > 0) params.put("city", cityId);//城市
            params.put("deviceModel", devicemodel);
            params.put("deviceName", devicename);
            DeviceInfo.putDeviceInfo(params);

            params.put("FuncTag",
                    40000022);
            params.put("phoneNum", param.phoneNum);

            params.put("verifyCode", param.verifyCode);

            // up and userId come from param, not from CommonSetting, so this request identifies
            // the user by what the caller passes.
            params.put("up", param.up);
            params.put("userId", param.userId);
            //SV 签名
            String sv = SecurityFunctionsUtil.getSignature(params);
            params.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());

    }


    /**
     * 收获地址列表
     *
     * @param pageIndex
     * @param countPerPage
     * @return
     */
    public static String getAddressPageUrl(int pageIndex, int countPerPage) {
        // Null while isRequestBlocked holds; the two paging values pass through unchanged.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {

            // 获得收货地址列表
            params.put("FuncTag", 51011401);
            params.put("userId", CommonSetting.getInstance().getUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeParams(params.toString());

    }

    /**
     * @param startTime
     * @param endTime
     * @param inTime      作为pageIndex传入
     * @param paymentMode
     */

    public static String getPaymentListUrl(
            long startTime,
            long endTime,
            int inTime,
            int paymentMode
    ) {
        // Null while isRequestBlocked holds. Sent to HTTP_CHARGE_API_JIFEN.
        if (isRequestBlocked()) return null;
        JSONObject httpParams = createBaseParams();
        try {
            httpParams.put("FuncTag", 10005076);
            httpParams.put("paymentMode", paymentMode);
            httpParams.put("userId", CommonSetting
                    .getInstance().getUserId());
            httpParams.put("token", CommonSetting
                    .getInstance().getToken());

            // state is fixed at 1, while startTime and endTime pass through unchanged with no
            // ordering check.
            httpParams.put("state", 1);
            httpParams.put("startTime", startTime);
            httpParams.put("endTime", endTime);
            httpParams.put("pageIndex", inTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_JIFEN.getUrl() + encodeParams(httpParams.toString());
    }

    /**
     * Base keys, the FuncTag, and the stored userId and token.
     */
    private static JSONObject createLoginParams(int funcTag) throws JSONException {
        // Unlike createBaseParams it lets a JSONException out, so callers that assign its result
        // inside a try keep params null when it fails.
        JSONObject params = createBaseParams();
        params.put("FuncTag", funcTag);
        params.put("userId", CommonSetting.getInstance().getUserId());
        params.put("token", CommonSetting.getInstance().getToken());
        return params;
    }

    /**
     * Null while isRequestBlocked holds, yet sends the caller's userId rather than the stored one,
     * next to the stored token.
     */
    public static String getApplyDeliveryUrl(long deliveryId, long userId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 51050508);
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("deliveryId", deliveryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getCheckPayWishSuccessUrl(String wishId) {
        if (isRequestBlocked()) return null;
        // params starts null so that, if createLoginParams throws, String.valueOf below turns it
        // into the text null instead of throwing NullPointerException.
        JSONObject params = null;
        try {
            params = createLoginParams(51050511);
            params.put("wishId", wishId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; sends the caller's userId with the stored token and
     * posterId.
     */
    public static String getDeleteUserPosterUrl(long posterId, long userId) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10004016);
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("posterId", posterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. accountKey goes in as a plain string value inside the
     * JSON; the only transformation applied is the URL encoding of the whole.
     */
    public static String getEncryptAccountUrl(long accountId, String accountKey, int accountType) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(51090302);
            params.put("accountId", accountId);
            params.put("accountKey", accountKey);
            params.put("accountType", accountType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; taskId is added to the login keys from createLoginParams.
     */
    public static String getFinishTaskUrl(long taskId) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(51010302);
            params.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; rewardId is added to the login keys from
     * createLoginParams.
     */
    public static String getRewardUrl(long rewardId) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(51010303);
            params.put("rewardId", rewardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; page and pageSize are sent unchanged.
     */
    public static String getBountyHistListUrl(int page, int pageSize, String filter) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(51050207);
            params.put("page", page);
            params.put("pageSize", pageSize);
            // filter is added only when non-empty, so a null or empty filter sends no key.
            if (!TextUtils.isEmpty(filter))
                params.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Produces the same URL getLoginFuncUrl would build for this FuncTag, null while blocked.
     */
    public static String getBountyInfoUrl() {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(52050206);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; roomId and goodsType are added to the login keys.
     */
    public static String getSetActionWishGoodsUrl(long roomId, int goodsType) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(51050502);
            params.put("roomId", roomId);
            params.put("goodsType", goodsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; roomId and posterId are added to the login keys.
     */
    public static String getSetPosterUrl(long roomId, long posterId) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(10004017);
            params.put("roomId", roomId);
            params.put("posterId", posterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Public list of the posters of userId; no token is needed.
     */
    public static String getViewPostersUrl(long userId) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 10004015);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Goes through getFuncUrl, so it is not login-gated and carries no identity.
     */
    public static String getReportListUrl() {
        return getFuncUrl(51070403);
    }

    /**
     * Goes through getFuncUrl, so it is not login-gated and carries no identity.
     */
    public static String getBonusQuestionInfoUrl() {
        return getFuncUrl(51050211);
    }

    /**
     * Goes through getLoginFuncUrl, so it returns null while isRequestBlocked holds.
     */
    public static String getBonusCountUrl() {
        return getLoginFuncUrl(52050201);
    }

    /**
     * Goes through getLoginFuncUrl, so it returns null while isRequestBlocked holds.
     */
    public static String getDailyBonusListUrl() {
        return getLoginFuncUrl(52050203);
    }

    /**
     * Goes through getLoginFuncUrl, so it returns null while isRequestBlocked holds.
     */
    public static String getSharBonusListUrl() {
        return getLoginFuncUrl(52050209);
    }

    /**
     * A FuncTag request that carries only the login keys; null while isRequestBlocked holds.
     */
    private static String getLoginFuncUrl(int funcTag) {
        // Used by the three bonus-list builders above; it is createLoginParams plus encoding with
        // nothing else added.
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(funcTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; bonusType and bonusId are added to the login keys.
     */
    public static String getNonDailyBonusListUrl(int bonusType, long bonusId) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(52050202);
            params.put("bonusType", bonusType);
            params.put("bonusId", bonusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Null while isRequestBlocked holds; bonusId is added to the login keys.
     */
    public static String getOpenNonDailyBonusUrl(long bonusId) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(52050204);
            params.put("bonusId", bonusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Delegates to getBonusKeyUrl, which supplies the login gate and keys.
     */
    public static String getOpenDailyBonusUrl(int bonusType, String bonusKey) {
        return getBonusKeyUrl(52050205, bonusType, bonusKey);
    }

    /**
     * Delegates to getBonusKeyUrl with another FuncTag.
     */
    public static String getOpenSharBonusUrl(int bonusType, String bonusKey) {
        return getBonusKeyUrl(52050210, bonusType, bonusKey);
    }

    /**
     * Delegates to getBonusKeyUrl with another FuncTag.
     */
    public static String getSharBonusStateUrl(int bonusType, String bonusKey) {
        return getBonusKeyUrl(52050212, bonusType, bonusKey);
    }

    /**
     * Shared by the three bonusType and bonusKey builders above, which differ only in FuncTag;
     * bonusKey is put as given, and a null bonusKey removes the key.
     */
    private static String getBonusKeyUrl(int funcTag, int bonusType, String bonusKey) {
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(funcTag);
            params.put("bonusType", bonusType);
            params.put("bonusKey", bonusKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * Public ranking query for the given userId; no token and no login check.
     */
    public static String getDailyRanksUrl(long userId, int pageNum, int pageSize) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 80010009);
            params.put("userId", userId);
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Public ranking query for the given userId; rankType and rankPeriod pass through unchanged.
     */
    public static String getTotalRanksUrl(long userId, int rankType, int rankPeriod) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", 80010010);
            params.put("userId", userId);
            params.put("rankType", rankType);
            params.put("rankPeriod", rankPeriod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Alipay order (FuncTag 10005062, paymentMode 2, as getChargeUrl) for a product.
     */
    public static String getAlipayInfoUrl(long productId, long amount, int channel, String orderId, String payToken) {
        // Null while isRequestBlocked holds; orderId and payToken are each added only when
        // non-empty.
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(10005062);
            // DeviceInfo keys are written after the login keys here, the reverse of getChargeUrl,
            // so a same-named key from DeviceInfo would replace userId or token.
            DeviceInfo.putDeviceInfo(params);
            params.put("paymentMode", 2);
            params.put("productId", productId);
            params.put("payMoney", amount);
            // This channel is the caller's int under its own key; the source code from
            // createBaseParams stays under c.
            params.put("channel", channel);
            if (!TextUtils.isEmpty(orderId))
                params.put("orderId", orderId);
            if (!TextUtils.isEmpty(payToken))
                params.put("payToken", payToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API_OLD.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * WeChat order (FuncTag 10005901 with the given paymentMode, as getWechatPayUrl) for a product.
     */
    public static String getWeChatInfoUrl(long productId, long amount, int paymentMode, int channel,
                                          String orderId, String payToken) {
        // Null while isRequestBlocked holds; mirrors getAlipayInfoUrl with the caller's
        // paymentMode and the HTTP_CHARGE_API base.
        if (isRequestBlocked()) return null;
        JSONObject params = null;
        try {
            params = createLoginParams(10005901);
            DeviceInfo.putDeviceInfo(params);
            params.put("paymentMode", paymentMode);
            // openAppId is the same fixed literal getWechatPayUrl sends.
            params.put("openAppId", "YOUR_WECHAT_APP_ID");
            params.put("productId", productId);
            params.put("payMoney", amount);
            params.put("channel", channel);
            if (!TextUtils.isEmpty(orderId))
                params.put("orderId", orderId);
            if (!TextUtils.isEmpty(payToken))
                params.put("payToken", payToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API.getUrl() + encodeParams(String.valueOf(params));
    }

    /**
     * QQ wallet order (FuncTag 10005901 with the given paymentMode); userId is the caller's.
     */
    public static String getQQWalletInfoUrl(int userId, long amount, int paymentMode, int channelId,
                                            String openId, String accessToken) {
        // Null while isRequestBlocked holds. FuncTag is a string as in getWechatPayUrl; openId and
        // accessToken are added only when non-empty, and no openAppId is sent.
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(params);
            params.put("FuncTag", Integer.toString(10005901));
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("paymentMode", paymentMode);
            params.put("payMoney", amount);
            params.put("channel", channelId);
            if (!TextUtils.isEmpty(openId))
                params.put("openId", openId);
            if (!TextUtils.isEmpty(accessToken))
                params.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API.getUrl() + encodeParams(params.toString());
    }

    /**
     * Null while isRequestBlocked holds. The int userId is the caller's, and extra goes under
     * params only when non-empty.
     */
    public static String getUnionPayOrderUrl(int userId, long amount, int channelId, String extra) {
        if (isRequestBlocked()) return null;
        JSONObject params = createBaseParams();
        try {
            DeviceInfo.putDeviceInfo(params);
            params.put("FuncTag", Integer.toString(10005026));
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("payMoney", amount);
            params.put("channel", channelId);
            if (!TextUtils.isEmpty(extra))
                params.put("params", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API.getUrl() + encodeParams(params.toString());
    }

    /**
     * Not login-gated and sends the stored userId.
     */
    public static String getQueryUnionPayMoneyUrl(String userToken) {
        JSONObject params = createBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005027));
            params.put("userId", CommonSetting.getInstance().getUserId());
            // An empty or null userToken falls back to the stored token, so a caller-supplied
            // token wins whenever it is non-empty.
            params.put("token", TextUtils.isEmpty(userToken) ? CommonSetting.getInstance().getToken() : userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_CHARGE_API.getUrl() + encodeParams(params.toString());
    }
}
