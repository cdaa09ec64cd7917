/*
 * Base for requests whose URL, signature and headers come from an HttpRequestBuilder that is
 * filled with common params and with @HttpParam-annotated fields. The constructor creates the
 * builder from getBaseUrl, getPath, getMethod and needsSignature, and adds nothing else at that
 * point. When getUrl, getRequestType or getRequestKey finds the builder not ready, addCommonParams
 * puts in the common params, the userId and token chosen by getNormalParamFlags, and each
 * annotated subclass field. build is then called with getDebugToken. getHeaders turns the
 * builder's string params, plus an optional Signature, into request headers.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.galmeto.kkbasiclib.callbacks.TCallback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTaskV2<T extends Parser> extends HttpTask<T> {

    /**
     * Shared by every instance and incremented once per addCommonParams call. Its new value is
     * sent as Nonce when getDebugToken is null.
     */
    static int requestCounter = 0;
    HttpRequestBuilder requestBuilder;

    abstract protected String getPath();

    public HttpTaskV2(Context context) {
        super(context);
        initRequestBuilder();
    }

    public HttpTaskV2(IHttpCallback<T> callback) {
        super(callback);
        initRequestBuilder();
    }

    public HttpTaskV2() {
        super();
        initRequestBuilder();
    }

    public HttpTaskV2(Context context, IHttpCallback<T> callback) {
        super(context, callback);
        initRequestBuilder();
    }

    /**
     * Runs inside every constructor, before any subclass field is assigned. Overrides of
     * getBaseUrl, getPath, getMethod and needsSignature must therefore not depend on instance
     * fields.
     */
    private void initRequestBuilder(){
        (requestBuilder = new HttpRequestBuilder(getBaseUrl(), getPath()))
                .setPost(getMethod().equals("POST"));
        requestBuilder.setSigned(needsSignature());
    }

    /**
     * Null whenever ReleaseConfig.isAutoUpdate is set; otherwise it is the result of
     * getApiVersion. A request that does not override getApiVersion gets null either way.
     */
    private String getDebugToken(){
        if(ReleaseConfig.isAutoUpdate){
            return null;
        }
        return getApiVersion();
    }

    /**
     * Picks the test key id when ReleaseConfig.isTestRelease is set and the release one otherwise;
     * addCommonParams sends it as AccessKeyId.
     */
    static String getAccessKeyId(){
        return ReleaseConfig.isTestRelease ? "YOUR_TEST_ACCESS_KEY_ID" : "YOUR_ACCESS_KEY_ID";
    }

    /**
     * The value goes in under the annotation's key, or under the field name when that key is
     * empty. A null value returns false only when must() is set and is skipped otherwise. Type 2
     * goes through addJsonParam as a JSONObject and type 3 as a JSONArray, both parsed from
     * GsonUtil.toJson text; any other type passes the raw value. Primitive fields come back boxed
     * from field.get, so they are never null.
     */
    private boolean addParam(HttpRequestBuilder builder,Field field,HttpParam requestParam,int type)
            throws IllegalAccessException, JSONException {
        String name = field.getName();
        Object value = field.get(this);
        String tmpKey = requestParam.key();
        if(!"".equals(tmpKey))
            name = tmpKey;
        if (value == null) {
            if( requestParam.must() ){
                Log.e("hsw", "the must param " + name + " is null");
                return false;
            }
        } else {
            if ( type == 2) {
                builder.addJsonParam(name, new JSONObject(GsonUtil.toJson(value)));
            }else if(type == 3){
                builder.addParam(name, new JSONArray(GsonUtil.toJson(value)));
            } else {
		        builder.addParam(name, value);
            }
        }
        return true;
    }

    /**
     * Walks from the runtime class upward and stops at the first class whose simple name contains
     * HttpTaskV2. Fields of HttpTaskV2, HttpTaskV2ErrorToast, HttpTaskV2ErrorDialog and their
     * ancestors are never scanned; for ActorLiveStateReq only type and status are returned.
     */
    private Field[] collectFields(Class<?> cls){
        List<Field> fields = new ArrayList<>();
        Class<?> clazz = cls;
        while(clazz != null && !clazz.getSimpleName().contains("HttpTaskV2")) {
            fields.addAll(new ArrayList<>(Arrays.asList(
                    clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }
        Field[] fas = new Field[fields.size()];
        fields.toArray(fas);
        return fas;
    }

    /**
     * Builds on first use like getUrl does. When addCommonParams fails, it skips build and still
     * returns the builder's getSignature value.
     */
    @Override
    public final int getRequestType() {
        if(!requestBuilder.isReady()) {
            if(addCommonParams(requestBuilder)) {
                requestBuilder.build(getDebugToken());
            }
        }
        return requestBuilder.getSignature();
    }

    @Override
    public String getErrorMessage(T parser){
        return super.getErrorMessage(parser);
    }

    /**
     * Returning false stops build from running; overrides must call super and respect its result.
     */
    @CallSuper
    protected  boolean addCommonParams(HttpRequestBuilder builder){
        long sendTime = System.currentTimeMillis();
        requestCounter ++;
        builder.putStringParam("AccessKeyId", getAccessKeyId());
        // Nonce and Timestamp are sent only when no debug token applies; otherwise build receives
        // the token instead.
        if(getDebugToken() == null){
            builder.putStringParam("Nonce", String.valueOf(requestCounter));
            builder.putStringParam("Timestamp", String.valueOf(sendTime));
        }
        builder.putStringParam("platform", String.valueOf(2));
        builder.putStringParam("a", String.valueOf(ReleaseConfig.appId));
        builder.putStringParam("c", CommonSetting.getInstance().getSourceCode());
        builder.putStringParam("v",String.valueOf(Util.getVersionCode()));
        // Only a Boolean true stored under this metadata key adds swTraceIgnore; a missing entry
        // adds nothing.
        Boolean ignoreTrace = (Boolean) KKCommonApplication.getInstance().getMetaData("sw_trace_ignore");
        if(ignoreTrace != null && ignoreTrace){
            builder.putStringParam("swTraceIgnore",String.valueOf(true));
        }
        // Flags of 0, such as COMMON or DEVICE_INFO, skip both checks. For userId and token alike,
        // must fails when the value is missing, optional always puts it, and neither puts it only
        // when present. Example: USER is 402; 402 >> 1 = 201 has bit 0 set, so userId is must, and
        // 402 >> 8 = 1 makes token must too.
        int flags = getNormalParamFlags();
        if(flags > 0) {
            if (!NormalParam.checkParam(flags, 16, (must, optional) -> {
                long userId = CommonSetting.getInstance().getUserId();
                // userId counts as missing at 0 or below. With optional set, the else branch puts
                // it anyway, 0 included.
                if (userId <= 0 && !optional) {
                    if (must) {
                        Log.e("hsw", "the must param userId is null");
                        return false;
                    }
                } else {
                    builder.putStringParam("userId", String.valueOf(userId));
                }
                return true;
            })) {
                return false;
            }
            if (!NormalParam.checkParam(flags, 128, (must, optional) -> {
                String token = CommonSetting.getInstance().getToken();
                // token counts as missing when null or empty, and the same must and optional rules
                // apply.
                if (TextUtils.isEmpty(token) && !optional) {
                    if (must) {
                        Log.e("hsw", "the must param token is null");
                        return false;
                    }
                } else {
                    builder.putStringParam("token", token);
                }
                return true;
            })) {
                return false;
            }
        }
        // Fields are read here rather than at construction, so values assigned in subclass
        // constructors are present. Setters must run before the URL is first built. Any exception,
        // including a JSONException from addParam, prints a stack trace and fails the whole build.
        Field[] allDeclaredFields = collectFields(getClass());
        for (Field field : allDeclaredFields) {
            try {
                // Needed because request fields are private.
                field.setAccessible(true);
                HttpParam requestParam = field.getAnnotation(HttpParam.class);
                if (requestParam != null &&  !addParam(builder, field, requestParam, requestParam.type())) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 指定baseUrl
     */
    protected String getBaseUrl(){
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    /**
     * Returns an empty string when addCommonParams fails, and build is not called in that case.
     */
    @Override
    public final String getUrl() {
        if(!requestBuilder.isReady()) {
            if(!addCommonParams(requestBuilder)){
                return "";
            }
            requestBuilder.build(getDebugToken());
        }
        return requestBuilder.getUrl();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The Signature header is added only when needsSignature is true and signUrl returns
        // non-empty text. Every entry of the builder's string params is then copied in as a
        // header.
        if(needsSignature()){
            String signature = requestBuilder.signUrl();
            if(!TextUtils.isEmpty(signature))
                headers.put("Signature", signature);
        }
        headers.putAll(requestBuilder.getStringParams());
        // 只输出header名称，避免token等敏感值进入日志
        Log.d("hsw", getPath() + " head:" + headers.keySet());
        return headers;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * Fixed at 2 and final, so no subclass can change it.
     */
    @Override
    protected final int getHttpType() {
        return 2;
    }

    /**
     * Overrides must call super so that both the inherited errors and the signature errors from
     * ErrorFactoryV2 stay registered.
     */
    @Override
    @CallSuper
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerSignatureErrors(errorBuilder);
    }

    /**
     * 需要签名
     */
    public boolean needsSignature(){
        return false;
    }

    /**
     * api版本
     */
    public String getApiVersion(){
        return null;
    }

    /**
     * 普通参数配置
     */
    public int getNormalParamFlags(){
        return 0;
    }

    /**
     * Each base param is one bit at 0x10 or above. Its must bit (1) and optional bit (2) are
     * shifted left by param >> 4, so USER_ID's modifiers use bits 1 and 2 and TOKEN's use bits 8
     * and 9.
     */
    public final static class NormalParam{

        private static Boolean invokeCallback(TCallback2<Boolean, Boolean, Boolean> checker, int nativeFlags){
            boolean optional = (nativeFlags & 0x0002) == 0x0002;
            boolean must = (nativeFlags & 0x0001) == 0x0001;
            return checker.call(must, optional);
        }

        /**
         * Returns true without calling checker when the param's bit is absent. Otherwise it shifts
         * flags right by param >> 4 so the modifier bits land at bits 0 and 1. Example:
         * USER_ID_OPTIONAL is 20; 20 >> 1 = 10, so must is false and optional is true.
         */
        public static Boolean checkParam(int flags, int param, TCallback2<Boolean, Boolean, Boolean> checker){
            if((flags & param) == param){
                int nativeFlags = (flags) >> (param >> 4);
                return invokeCallback(checker, nativeFlags);
            }else{
                return true;
            }
        }

        public static int markOptional(int param){
            return param | (0x0002 << (param >> 4));
        }

        public static int markMust(int param){
            return param | (0x0001 << (param >> 4));
        }

        /**
         * USER_ID = 16 | (1 << 1) = 18, TOKEN = 128 | (1 << 8) = 384, and USER_ID_OPTIONAL = 16 |
         * (2 << 1) = 20.
         */
        public static final int USER_ID = markMust(0x0010);
        public static final int TOKEN = markMust(0x0080);
        public static final int USER_ID_OPTIONAL = markOptional(0x0010);
        public static final int MY_USER_ID = USER_ID;
        public static final int MY_USER_ID_OPTIONAL = USER_ID_OPTIONAL;
        /** The logged-in user's identity: userId and token, both required. */
        public static final int USER = USER_ID | TOKEN;
        public static final int USER_INFO = USER;
        /** Only the common params (AccessKeyId, platform, a, c, v), which every request carries. */
        public static final int COMMON = 0;
        /** The device fields travel in the common params, so this adds no base param. */
        public static final int DEVICE_INFO = 0;
    }

    /**
     * 请求key需要含有userId
     * @return 含有userId的请求key
     */
    @Override
    public final String getRequestKey() {
        // Calling getUrl first builds the params. The userId string param, when present, is
        // appended to the URL, so the same URL requested for different users yields different
        // keys.
        String url = getUrl();
        String userId = requestBuilder.stringParams.get("userId");
        if (userId != null) {
            return url + userId;
        }
        return url;
    }
}
