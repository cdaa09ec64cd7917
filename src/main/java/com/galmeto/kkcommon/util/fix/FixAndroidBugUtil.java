/*
 * Works around platform bugs by using reflection to reach framework internals. It nulls static
 * singletons and caches, clears the views the input method manager holds, swaps a view's context
 * and writes a named field found along a class chain. Each helper stands alone and catches its own
 * reflection failures, so a class or field that is absent simply makes the call do nothing. The
 * TextLine cache field is resolved once at class load and reused. Device gating pairs a
 * model-prefix list with a boolean expression checked against an integer.
 */
package com.galmeto.kkcommon.util.fix;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.Util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FixAndroidBugUtil {
    /**
     * Stays null when the class or field cannot be found, and clearTextLineCache then returns at
     * once.
     */
    private static final Field textLineCacheField;
    static {
        // A local is used because a final static must be assigned exactly once, and the catch path
        // has to assign null after the attempt fails.
        Field textLineCacheField1;
        try {
            Class<?> textLineClazz = Class.forName("android.text.TextLine");
            textLineCacheField1 =  textLineClazz.getDeclaredField("sCached");
            textLineCacheField1.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            textLineCacheField1 = null;
        }

        textLineCacheField = textLineCacheField1;
    }

    /**
     * 清空 android.os.UserManager.sInstance
     */
    public static void clearUserManagerInstance(){
        Field userManagerInstanceFiled = null;
        try {
            Class<?> UmClazz = Class.forName("android.os.UserManager");
            userManagerInstanceFiled = UmClazz.getDeclaredField("sInstance");
        } catch (Exception e) {
        }

        // A failed lookup leaves the field null and skips the write; passing null as the target
        // below writes the static field itself.
        if (null != userManagerInstanceFiled){
            userManagerInstanceFiled.setAccessible(true);
            try {
                userManagerInstanceFiled.set(null, null);
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Prefixes that isBlockedModel matches with a case-sensitive startsWith, so "vivo X21A"
     * matches "vivo X21". The list is public and mutable, so callers can change it before
     * checking.
     */
    public static List<String> modelPrefixes = new ArrayList<>();
    public static String scriptExpression = "$0>2110&&$0<2180";
    static {
        modelPrefixes.add("vivo X21");
        modelPrefixes.add("vivo Y85");
    }
    /**
     * Built lazily on the first checkScriptValue call from the expression as it stands then; a
     * later change to scriptExpression does not rebuild it and only affects the empty check.
     */
    static KKScript.KKScriptBoolParser scriptParser;
    /**
     * 判断 vc 是否满足 scriptExpression 表达式
     */
    public static boolean checkScriptValue(int vc) {
        if (null == scriptParser){
            scriptParser = KKScript.createBoolParser(scriptExpression);
        }

        if (TextUtils.isEmpty(scriptExpression))
        {
            return false;
        }

        // The int is passed as its decimal string, so 2150 becomes the single argument "2150".
        return scriptParser.setArgs(vc + "").evaluate();
    }

    public static void setViewContext(Context context, View... v) {
        try {
            Field mContextField = View.class.getDeclaredField("mContext");
            mContextField.setAccessible(true);

            // One Field lookup serves all views; if setting one view throws, the catch ends the
            // loop and the later views keep their old context.
            for (int i = 0; i < v.length; i++){
                    mContextField.set(v[i], context);
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    // 清空 com.android.server.pm.EncryptFramworkUtils.sContentResolver
    public static void clearEncryptResolver(){
        Field encryptContentResolverFiled = null;
        try {
            Class<?> UmClazz = Class.forName("com.android.server.pm.EncryptFramworkUtils");
            encryptContentResolverFiled = UmClazz.getDeclaredField("sContentResolver");
        } catch (Exception e) {
        }

        if (null != encryptContentResolverFiled){
            encryptContentResolverFiled.setAccessible(true);
            try {
                encryptContentResolverFiled.set(null, null);
            } catch (IllegalAccessException e) {
            }
        }
    }
    /**
     * Nulls every slot of the array held in the cached static field and leaves its length
     * unchanged. It returns early if the field was not resolved at load or holds null now.
     */
    public static void clearTextLineCache() {
        Field textLineCacheField = FixAndroidBugUtil.textLineCacheField;
        if (null == textLineCacheField)
        {
            return;
        }

        Object textLineCache = null;
        try {
            textLineCache = textLineCacheField.get(null);
        } catch (Exception ignored) {
        }

        if (null == textLineCache)
        {
            return;
        }

        int length = Array.getLength(textLineCache);
        for (int i = 0 ; i < length; i++)
        {
            Array.set(textLineCache, i, null);
        }
    }

    public static void clearInputMethodViews(Context context){
        if (context == null){
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null){
                return;
            }

            // All three fields are looked up before any is changed, so if any one is missing the
            // catch fires and nothing is cleared.
            Field mField_curRootView=imm.getClass().getDeclaredField("mCurRootView");//在InputMethodManager中找 mCurRootView

            Field mField_servedView=imm.getClass().getDeclaredField("mServedView");//在InputMethodManager中找 mServedView

            Field mField_nextServedView = imm.getClass().getDeclaredField("mNextServedView");//在InputMethodManager中找到 mNextServedView

            // Each field is made accessible just before its own read, so a failure on a later
            // field leaves the earlier ones already nulled.
            if(!mField_curRootView.isAccessible()){
                mField_curRootView.setAccessible(true);
            }

            Object mView_curRootView=mField_curRootView.get(imm);

            if(mView_curRootView != null){
                //如果mView_curRootView不为空，置空
                mField_curRootView.set(imm, null);
            }

            if(!mField_servedView.isAccessible()){
                mField_servedView.setAccessible(true);
            }

            Object mView_servedView=mField_servedView.get(imm);

            if(mView_servedView != null){
                //如果mView_servedView不为空 置空
                mField_servedView.set(imm, null);
            }

            if(!mField_nextServedView.isAccessible()){
                mField_nextServedView.setAccessible(true);
            }

            Object mView_nextServedView=mField_nextServedView.get(imm);

            if(mView_nextServedView != null){
                //如果mView_nextServedView不为空 置空
                mField_nextServedView.set(imm, null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean isBlockedModel(){
        // An empty or missing model returns false without consulting the prefixes.
        String model = Util.getSystemProperty("ro.product.model");
        if (!TextUtils.isEmpty(model) && null != modelPrefixes && modelPrefixes.size() > 0) {
            for (int i = 0; i < modelPrefixes.size(); i++){
                if (model.startsWith(modelPrefixes.get(i))){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Walks from the runtime class up through its superclasses and writes the first declared field
     * with that name, so a subclass field hides a same-named parent field. A null instance throws
     * from getClass, while an unknown name or a failed write is silently ignored.
     */
    public static void setFieldValue(Object instance, String field, Object value){
        Class cls = instance.getClass();
        Field clickListenerField = null;
        boolean superCond = false;
        // 沿父类链查找字段
        while(!superCond && cls != null){
            try {
                clickListenerField = cls.getDeclaredField(field);
                superCond = true;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        if(clickListenerField != null){
            try {
                clickListenerField.setAccessible(true);
                clickListenerField.set(instance, value);
            } catch (Exception ignored) {

            }
        }
    }
}
