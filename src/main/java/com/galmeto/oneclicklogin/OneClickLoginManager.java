/*
 * Wraps the JVerification one-click login SDK. initSdk starts the SDK and records whether
 * verification is available; preLogin records whether pre-login succeeded. Both results are bits
 * in Global.oneClickLoginFlags: bit 1 for availability and bit 2 for pre-login. login builds a
 * custom auth page and then opens it. The page's extra buttons report a chosen alternative login
 * method through a weakly held callback, but only while privacyChecked is true, and the page event
 * listener keeps that flag in step with the SDK checkbox. defaultPrivacyState must be set before
 * login, because buildAuthPage reads it when the page is built.
 */
package com.galmeto.oneclicklogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.privacy.PrivacyFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneClickLoginManager {
    /**
     * Held weakly so the manager does not keep the caller's callback reachable; login replaces it
     * on each call.
     */
    static WeakReference<Callback1<Integer>> weakLoginCallback;
    /**
     * Holds the inflated row of alternative login buttons, which notifyCustomClick clicks after
     * reporting a choice.
     */
    static WeakReference<View> weakAuthView;

    /**
     * Tracks the SDK's privacy checkbox. Each page build resets it to defaultPrivacyState, and
     * page events then update it.
     */
    static boolean privacyChecked;

    /**
     * Returns false whatever the SDK or flag state is.
     */
    public static boolean isSupported() {
        return false;
    }



    /**
     * Creates three custom views and the two agreement entries, then installs them through
     * setCustomUIWithConfig. login calls this right before loginAuth, so the config is in place
     * when the page opens.
     */
    private static void buildAuthPage(Context context) {

         RelativeLayout.LayoutParams buttonParams;


         // Reset here so a checkbox state from an earlier page does not carry over into a new
         // login.
         privacyChecked = defaultPrivacyState;



        Button customButton = new Button(context);
        customButton.setText(R.string.other_login_methods_change_690);
        customButton.setTextColor(0xFF333333);
        customButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        customButton.setBackgroundColor(ResourceUtil.getColorById(R.color.white) );
        // Acts on ACTION_DOWN only and returns true from notifyCustomClick to consume the gesture;
        // every other action returns false.
        customButton.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                MeshowUtilActionEvent.postParamList("722", "72201", "1", "1") ;
               return notifyCustomClick(7);
            }else {
                return false;
            }
        });
        buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the button 300dp below the top of the page, centred horizontally.
        int top = Util.dpToPx2(300);
        buttonParams.setMargins(0, top,0,0);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        customButton.setLayoutParams(buttonParams);

        RelativeLayout.LayoutParams otherLoginTypeParams;
        View line = LayoutInflater.from(context).inflate(R.layout.one_click_login_other_ways, null);
        otherLoginTypeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginTypeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        otherLoginTypeParams.setMargins(Util.dpToPx2(70),0,Util.dpToPx2(70), Util.dpToPx2(80));
        otherLoginTypeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        line.setLayoutParams(otherLoginTypeParams);

        // Stored so notifyCustomClick can click this row after reporting a choice.
        weakAuthView = new WeakReference<>(line);
        // Each alternative reports its own id: other_type1 to other_type3 send 2 to 4, other_type4
        // sends 5, and the custom button above sends 7.
        line.findViewById(R.id.other_type1).setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                MeshowUtilActionEvent.postParamList("722", "72201", "1", "2") ;
                return notifyCustomClick(2);
            }else {
                return false;
            }
        });
        line.findViewById(R.id.other_type2).setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                MeshowUtilActionEvent.postParamList("722", "72201", "1", "3") ;
                return notifyCustomClick(3);
            }else {
                return false;
            }
        });
        line.findViewById(R.id.other_type3).setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                MeshowUtilActionEvent.postParamList("722", "72201", "1", "4") ;
                return notifyCustomClick(4);
            }else {
                return false;
            }
        });
        line.findViewById(R.id.other_type4).setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                MeshowUtilActionEvent.postParamList("722", "72201", "1", "6") ;
                return notifyCustomClick(5);
            }else {
                return false;
            }
        });
        // Closing this element shows other_type4 and hides the element itself.
        line.findViewById(R.id.other_type0_not_found_close).setOnClickListener((v)->{
            line.findViewById(R.id.other_type4).setVisibility(View.VISIBLE);
            line.findViewById(R.id.other_type0_not_found_close).setVisibility(View.GONE);
        } );



        // Small note pinned 15dp above the bottom edge, added to the page with no click handler.
        TextView line2 = new TextView(context);
        line2.setText(R.string.phone_number_only_login_for_this_time_691);
        line2.setTextColor(0x88000000);
        line2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        line2.setBackgroundColor(ResourceUtil.getColorById(R.color.white) );
        buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int bottom = Util.dpToPx2(15);
        buttonParams.setMargins(0, 0,0,bottom);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        line2.setLayoutParams(buttonParams);


        // Agreement entries built from string resources and server-provided URLs: user service
        // first, then the privacy policy.
        PrivacyBean userServiceBean = new PrivacyBean(context.getString(R.string.i_me_affirm_btn_19), MeshowServerConfig.KK_USER_SERVICE_URL.getUrl(), context.getString(R.string.user_agreement_688));
        PrivacyBean privacyPolicyBean =  new PrivacyBean(context.getString(R.string.social_a1), PrivacyFactory.getInstance().getPrivacyUrl(), context.getString(R.string.privacy_policy_link_690));

        List<PrivacyBean> privacyBeans = new ArrayList<>();
        privacyBeans.add(userServiceBean);
        privacyBeans.add(privacyPolicyBean);


        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // The SDK's own hint toast is enabled only when the checkbox starts unticked, that is,
        // when defaultPrivacyState is false.
        builder.enableHintToast(defaultPrivacyState?false:true, Toast.makeText(context, R.string.please_check_the_box_first_689, Toast.LENGTH_SHORT))
                .setNavColor(0xFFD630)
                .setNavText("")
                .setNavTextColor(0xFF333333)
                .setNavReturnImgPath("umcsdk_close")
                .setNavReturnBtnRightOffsetX(10)
                .setLogoOffsetY(50)
                .setLogoImgPath("app_icon")
                .setLogoWidth(90) //单位dp
                .setLogoHeight(90) //单位dp
                .setLogoHidden(false)
                .setNumFieldOffsetY(95+105)
                .setNumberColor(0xFF333333)
              .setNumberSize(21)
                .setNumberTextBold(true)
                .setSloganBottomOffsetY(0)
                .setSloganTextColor(0xC5FFFFFF)
                .setLogBtnOffsetY(40+200)
                .setLogBtnText(context.getString(R.string.one_click_login))
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnWidth(305)
                .setLogBtnHeight(45)
                .setLogBtnImgPath("umcsdk_login_btn_bg") //图片路径非必要参数
                .setUncheckedImgPath("umcsdk_uncheck")
                .setCheckedImgPath("umcsdk_check")
  .addCustomView(customButton, true, (context1, view) -> {
                })
                .addCustomView(line2, false, null)
                .addCustomView(line, true, (context1, view) -> {
                })
                .setAppPrivacyColor(0xA6000000, 0xFF0197FF)
                .setPrivacyTextSize(11)
                .setPrivacyCheckboxSize(22)
				.setPrivacyCheckboxInCenter(false)
                .setPrivacyNameAndUrlBeanList(privacyBeans)
                .setPrivacyText(context.getString(R.string.i_me_read_btn_19), context.getString(R.string.and_link))
                .setPrivacyOffsetX(20)
                .setPrivacyOffsetY(30)
                .setPrivacyState(defaultPrivacyState)
        ;
        JVerificationInterface.setCustomUIWithConfig(builder.build());
    }

    /**
     * Returns true on every path so the touch is consumed. Without a ticked checkbox it only shows
     * a toast and reports nothing. Otherwise it passes id to the login callback and then clicks
     * the stored button row, both through KKNullCheck.callIfAlive.
     */
    private static boolean notifyCustomClick(int id) {
        if (!privacyChecked) {
            Util.showToastById(R.string.please_check_the_box_first_689);
            return true;
        }
        KKNullCheck.callIfAlive(weakLoginCallback, (callback) -> callback.invoke(id));
        KKNullCheck.callIfAlive(weakAuthView, (view -> view.performClick()));
        return true;
    }



    /**
     * Reads bit 1 of the shared flags, which checkVerifyEnable sets or clears.
     */
    public static boolean isVerifyAvailable() {
       return (Global.oneClickLoginFlags & 1) == 1;
    }

    /**
     * Reads bit 2, which the preLogin callback sets or clears.
     */
    public static boolean isPreLoginDone() {
        return (Global.oneClickLoginFlags & 2) == 2;
    }

     public static class OtherType {
     }

     /**
      * Starting checkbox state for the auth page. It is true unless initWithPrivacy passes
      * something else.
      */
     static boolean defaultPrivacyState = true;

    /**
     * Asks the SDK and updates bit 1. On success it ORs in 1; on failure it ANDs with 2, which
     * keeps only the pre-login bit. Example: flags 3 become 2 when verification is unavailable.
     */
    public static boolean checkVerifyEnable(Context ctx) {
        boolean enable;
        enable = JVerificationInterface.checkVerifyEnable(ctx);
        if (enable) {
            Global.oneClickLoginFlags |= 1;
        } else {
            Global.oneClickLoginFlags &= 2;
        }
        return enable;
    }

    public static void setAuthEnabled(Context ctx,boolean isEnabled) {
        JCollectionAuth.setAuth(ctx,isEnabled);
    }

    /**
     * initSdk runs first, so the new defaultPrivacyState is stored after the SDK init call; it is
     * not used until login builds the page.
     */
    public static void initWithPrivacy(Context ctx, boolean enableDebugLog, boolean defaultPrivacyState) {
        initSdk(ctx, enableDebugLog);
        OneClickLoginManager.defaultPrivacyState = defaultPrivacyState;
    }

    public static void initSdk(Context ctx, boolean enabled) {
        JCoreInterface.setImLBSEnable(ctx, false);
        JVerificationInterface.setDebugMode(enabled);
        // Only result code 8000 triggers checkVerifyEnable; any other code leaves the flags as
        // they are.
        JVerificationInterface.init(ctx, (i, s) -> {
            if(i == 8000) {
                checkVerifyEnable(ctx);
            }
        });
    }

    public static void preLogin(Context ctx, Callback2<Integer,String> preLoginCallbackIn) {
        // Code 7000 sets bit 2. Any other code ANDs with 1, which drops bit 2 and keeps only the
        // availability bit. The caller's callback, if non-null, then receives the raw code and
        // message.
        JVerificationInterface.preLogin(ctx, 5000, (i, s) -> {
            if(i == 7000) {
                Global.oneClickLoginFlags |= 2;
            } else {
                Global.oneClickLoginFlags &= 1;
            }
            if(preLoginCallbackIn != null) {
                preLoginCallbackIn.accept(i, s);
            }
        });
    }
    /**
     * Stores loginCallbackIn weakly for the custom buttons, builds the page, then opens it.
     * loginCallbackIn2, if non-null, receives the SDK's auth result.
     */
    public static void login(Context ctx, Callback1<Integer> loginCallbackIn, Callback3<Integer,String,String> loginCallbackIn2) {
        weakLoginCallback = new WeakReference<>(loginCallbackIn);
        buildAuthPage(ctx);
        JVerificationInterface.loginAuth(ctx, true, (i, s, s1) -> {
            if(loginCallbackIn2 != null) {
                loginCallbackIn2.accept(i, s, s1);
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String s) {
                // Only event text that mentions "checkbox" changes privacyChecked: text containing
                // "unchecked" sets it false, and any other checkbox text sets it true. Null or
                // empty text is ignored.
                if (!TextUtils.isEmpty(s) && s.contains("checkbox")) {
                    privacyChecked = !s.contains("unchecked");
                }
                // Every page event is logged, whether or not it concerns the checkbox.
                Log.logHttpReturn("hsw", "jiguang s" + s + "," + i);
            }
        });
    }
}
