/*
 * Shows the outcome of an identity certification on one screen: a loading overlay first, then a
 * pass or fail layout. The texts, title and button actions of that layout depend on the cert type
 * held in CommonSetting and on whether a family id is set. onCreate reads the optional "state"
 * extra, binds the views, shows the loader and calls decideStatus. With no extra, or with
 * "isPassed", a phone value is fetched with EncryptPhoneOrldCardReq and passed to
 * ZmVerifyAuthResultReq, whose parser result selects showPassState or showFailState; "unPassed"
 * goes straight to the fail layout. Fields such as isFamilyCert, familyName, errorMsg and
 * isPending carry state between the async callbacks, the layout methods and onBackPressed.
 */
package com.galmeto.meshow.zmcert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.EncryptPhoneOrldCardReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.findpwd.FindPwdReSetPwdActivity;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardActivity;
import com.galmeto.meshow.push.apply.ApplyLiveActivity;
import com.galmeto.meshow.push.apply.http.CancelApplyReq;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.http.parser.ZmVerifyAuthResultParser;
import com.galmeto.meshow.zmcert.http.req.ZmVerifyAuthResultReq;

public class ZMCertStateActivity extends BaseActivity {
    private static final String TAG = ZMCertStateActivity.class.getSimpleName();
    /** 加载进度动画 */
    private AnimProgressBar loadingProgress;
    /** 加载进度动画布局 */
    private RelativeLayout loadingLayout;
    /** 状态图片  通过已通过显示对号  未通过显示失败叉号 */
    private ImageView stateImage;
    /** 状态标题文字 */
    private TextView stateTv;
    /** 状态动作按钮 */
    private Button actionButton;
    /** 用以显示错误信息或提示文字 */
    private TextView errorTv;
    /** 未通过需重新提交文字 */
    private  TextView errorResetTv;
    /** intent extra 表示当前的状态  isPassed 通过  unPassed 未通过 若不传则向后台查询结果 */
    private String state;

    /** 是否在审核中 */
    private boolean isPending = true;


    /**
     * Built by showFailState; its tail from offset 5 is both clickable and coloured.
     */
    private SpannableString resetSpannable;
    /** msg 用以显示错误原因 */
    private String errorMsg;
    /**
     * Stays -1 unless a successful pass result carries a userVerifyType other than -1.
     */
    private int verifyCode = -1;
    /**
     * Read from the intent's "errorCode" extra only when a state extra exists; a missing extra
     * gives 0, which ZMErrorCode maps to its generic text.
     */
    private int errorCode = 0;
    /**
     * Set by decideStatus before any request or layout method reads it: true when CommonSetting
     * holds a non-zero family id.
     */
    private boolean isFamilyCert;
    /**
     * Built by showFamilyPassState to colour the family name inside the pass tip.
     */
    private SpannableString familyPassSpannable;

    /**
     * Filled only by the family result callback, just before showPassState, so the family pass tip
     * can include it.
     */
    private String familyName;


    /**
     * Runs from the confirm dialog's positive button; the RcParser result goes to
     * onCancelApplyResult, which leaves the page only on success.
     */
    private void cancelApply(KKDialog kkDialog) {
        HttpTaskManager.getInstance().submit(new CancelApplyReq(this, (IHttpCallback<RcParser>) parser -> onCancelApplyResult(parser)));
    }


    /**
     * Must run after setContentView and before showProgress, because showProgress and
     * dismissProgress do nothing while these view fields are null.
     */
    private void initViews() {
        findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.kk_ffffff));
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadingProgress = findViewById(R.id.kk_zmcert_state_loading_progress);

        loadingLayout = findViewById(R.id.kk_zmcert_state_loading_layout);
        stateImage = findViewById(R.id.kk_zmcert_state_image);

        stateTv = findViewById(R.id.kk_zmcert_state_tv);
        errorTv = findViewById(R.id.kk_zmcert_error_tv);
        actionButton = findViewById(R.id.kk_zmcert_state_btn);
        errorResetTv = findViewById(R.id.kk_zmcert_error_reset_tv);
    }

    /**
     * Shared by the personal and family pass paths: it hides the reset hint and sets the success
     * image, then picks the layout by isFamilyCert.
     */
    private void showPassState() {
        errorResetTv.setVisibility(View.GONE);
        stateImage.setBackgroundResource(R.drawable.verify_id_card_success);

        if (isFamilyCert) {
            showFamilyPassState();
        }
        else {
            showSuccessState();
        }


    }

    /**
     * 展现认证失败的页面
     * @param finalTip true 最终失败，按钮只关闭当前页面
     *                 false 不是最终失败，按钮进入重新提交认证
     */
    private void showFailState(boolean finalTip) {
        // Clearing isPending makes a later back press set ApplyLiveHelper's isShowing flag.
        isPending = false;
        this.dismissProgress();
        int textRid = R.string.kk_send_gift_verify_f;
        title(getString(CommonSetting.getInstance().getZmCertType() == 4 ? R.string.kk_send_gift_verify_f : R.string.kk_zmcert_apply_failed));
        stateImage.setBackgroundResource(R.drawable.verify_id_card_fail);
        // Type 4 picks its own text for a final and a non-final fail; every other type shows the
        // generic failed text.
        stateTv.setText(CommonSetting.getInstance().getZmCertType() == 4 ? finalTip ? R.string.kk_send_gift_verify_f : R.string.kk_send_gift_verify_f_t : R.string.kk_zmcert_state_failed);
        errorResetTv.setVisibility(View.GONE);
        // With a state extra the message comes from the intent's errorCode through ZMErrorCode,
        // e.g. 3 gives the no-permission text; without one, errorMsg is whatever the result
        // callback stored.
        if (!TextUtils.isEmpty(state)) {
            errorCode = getIntent().getIntExtra("errorCode", 0);
            errorTv.setText(ZMErrorCode.getErrorMessage(errorCode));
        }
        else {
            errorTv.setText(errorMsg);
        }
        if (CommonSetting.getInstance().getZmCertType() == 1 ||
                CommonSetting.getInstance().getZmCertType() == 4)//类型1、4不显示错误信息
            errorTv.setVisibility(View.GONE);
        textRid = R.string.kk_zmcert_apply_failed_reset;

        String resetText = getString(textRid);
        resetSpannable = new SpannableString(resetText);

        // The clickable and coloured range runs from offset 5 to the end of the string, so the
        // reset string resource needs at least 5 characters or setSpan throws.
        int start = 5;
        resetSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget)//让不同文字响应不同事件
            {

                // Opens the apply page, logs a page event keyed by family or personal cert, then
                // closes this page.
                startActivity(new Intent(ZMCertStateActivity.this, ApplyLiveActivity.class));
                if (isFamilyCert)//家族长认证
                    MeshowUtilActionEvent.insertNormalPage(ZMCertStateActivity.this, "623", "62303");
                else//个播认证
                    MeshowUtilActionEvent.insertNormalPage(ZMCertStateActivity.this, "622", "62203");

                ZMCertStateActivity.this.finish();

            }

            @Override
            public void updateDrawState(TextPaint ds)//改变文字颜色
            {
                ds.setUnderlineText(false);  //去除默认的下划线
            }
        }, start, resetText.length(), 33);

        //让不同文字响应不同响应事件（在这里实现高亮点击之后变色）
        resetSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.eh_0197ff)),
                start, resetText.length(), 33);

        errorResetTv.setText(resetSpannable);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text is
        // coloured but inert.
        errorResetTv.setMovementMethod(LinkMovementMethod.getInstance());//使文字可点击
        errorResetTv.setHighlightColor(getResources().getColor(R.color.transparent)); //设置点击后文字颜色透明


        // Same split as the state text: type 4 shows an acknowledge label on a final fail and a
        // re-verify label otherwise, while other types show the generic reset label.
        int actionRid = CommonSetting.getInstance().getZmCertType() == 4 ? finalTip ? R.string.kk_s_i_know : R.string.kk_send_gift_verify_reset : R.string.kk_zmcert_reset;
        actionButton.setText(actionRid);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A final fail cannot be resubmitted, so the button only closes the page, skipping
                // finish if it is already finishing.
                if (finalTip) { //最终失败，代表无法重新提审
                    if (!ZMCertStateActivity.this.isFinishing()) {
                        ZMCertStateActivity.this.finish();
                    }
                } else {
                    // The personal path reopens ApplyPersonalActivity with "Type" set to the
                    // current cert type for types 0 to 4, and type 2 also sets isShowing; for any
                    // other type no activity starts, but the page still finishes below.
                    if (!isFamilyCert) {
                        Intent intent = new Intent(ZMCertStateActivity.this,
                                ApplyPersonalActivity.class);
                        if (CommonSetting.getInstance().getZmCertType() == 2) {
                            intent.putExtra("Type",2);
                            ApplyLiveHelper.getInstance().isShowing = true;
                            startActivity(intent);
                        }
                        if (CommonSetting.getInstance().getZmCertType() == 1){
                            intent.putExtra("Type", 1);
                            startActivity(intent);
                        }
                        if (CommonSetting.getInstance().getZmCertType() == 4){
                            intent.putExtra("Type",4);
                            startActivity(intent);
                        }
                        if (CommonSetting.getInstance().getZmCertType() == 0){
                            intent.putExtra("Type",0);
                            startActivity(intent);
                        }
                        if (CommonSetting.getInstance().getZmCertType() == 3){
                            intent.putExtra("Type",3);
                            startActivity(intent);
                        }
                    } else {
                        // The family path reopens ApplyFamilyActivity without extras.
                        Intent intent = new Intent(ZMCertStateActivity.this,
                                ApplyFamilyActivity.class);
                        startActivity(intent);
                    }
                    ZMCertStateActivity.this.finish();
                }
            }
        });
    }

    /**
     * The positive button triggers cancelApply; the neutral button has no handler of its own here.
     */
    private void showConfirmDialog(Context context, int title, int left, int right) {
        new KKDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(left, (kkDialog) -> cancelApply(kkDialog))
                .setNeutralButton(right)
                .create()
                .show();
    }


    /**
     * Set as the family pass button's click listener, so cancelling the family application needs a
     * confirmation first.
     */
    private void showCancelDialog(View view) {
        showConfirmDialog(this, R.string.kk_zmcert_state_dialog_msg, R.string.eh_ok, R.string.eh_cancel);
    }

    /**
     * Personal path, step one: sends the stored cert number, and the returned phone value is
     * handled by handlePersonalPhoneResult.
     */
    private void requestPhoneAuth() {
        HttpTaskManager.getInstance().submit(new EncryptPhoneOrldCardReq(CommonSetting.getInstance().getZmCertNo(), (IHttpCallback<SingleValueParser>) (parser) -> handlePersonalPhoneResult(parser)));
    }

    /*****************************
     *
     * 根据传入的状态决定如何获取认证结果
     *
     *****************************/
    private void decideStatus() {
        // A family id of 0 means a personal certification.
        if (CommonSetting.getInstance().getZmFamilyId() == 0) {
            isFamilyCert = false;
        } else {
            isFamilyCert = true;
        }

        // A state extra is handled by handleStateExtra; without one the server is asked directly.
        if (!TextUtils.isEmpty(state)) {
            handleStateExtra();
        }  else {
            queryVerifyState();
        }


    }

    /**
     * Picks the personal or family two-step query; both use the same phone request and differ in
     * the result handler.
     */
    private void queryVerifyState() {
        if (!isFamilyCert) {
            requestPhoneAuth();
        } else {
            queryFamilyVerifyState();
        }

    }


    /**
     * Family path, step one: the same phone request as requestPhoneAuth, but its result is handled
     * by handleFamilyPhoneResult.
     */
    private void queryFamilyVerifyState() {
        HttpTaskManager.getInstance().submit(new EncryptPhoneOrldCardReq(CommonSetting.getInstance().getZmCertNo(), (IHttpCallback<SingleValueParser>) (parser) -> handleFamilyPhoneResult(parser)));

    }

    /**
     * Personal path, step two: a non-empty phone value is sent with the stored biz number and cert
     * type, and the verify result decides the layout.
     */
    private void handlePersonalPhoneResult(SingleValueParser<String> parser) throws Exception {
        if (parser.isSuccess()) {
            String phone = parser.getValue();
            // If the phone request fails or returns an empty value, no result request is sent and
            // the fail page is shown instead.
            if (!TextUtils.isEmpty(phone)) {
                HttpTaskManager.getInstance().submit(new ZmVerifyAuthResultReq(new IHttpCallback<ZmVerifyAuthResultParser>() {
                    @Override
                    public void onResult(ZmVerifyAuthResultParser parser) throws Exception {
                        dismissProgress();
                        // The stored biz and cert numbers are cleared on every result, pass or
                        // fail, before any layout is shown.
                        CommonSetting.getInstance().setZMBizNo("");
                        CommonSetting.getInstance().setZMCertNo("");
                        if (parser.isSuccess()) {
                            if (parser.verifyResult) {
                                if (parser.userVerifyType != -1)
                                    verifyCode = parser.userVerifyType;
                                showPassState();
                            } else {
                                // With a state extra, showFailState reads the intent's errorCode
                                // instead, so the server message is kept only when no extra was
                                // passed.
                                if (TextUtils.isEmpty(state)) {
                                    errorMsg = parser.errorMessage;
                                }
                                showFailState(false);
                            }
                        } else {
                            // For type 4, this one result code ends in a final fail with the
                            // already-verified tip; any other failure code gives a resubmittable
                            // fail, its message in errorMsg and a toast.
                            if (CommonSetting.getInstance().getZmCertType() == 4 && parser.getResultCode() == 52010201L) {
                                errorMsg = ResourceUtil.getStringById(R.string.kk_send_gift_verified_tip);
                                showFailState(true);
                            } else  {
                                errorMsg = ErrorCode.getErrorMessage(parser.getResultCode());
                                showFailState(false);
                                Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
                            }
                        }
                    }
                }, CommonSetting.getInstance().getZmBizNo(), phone, CommonSetting.getInstance().getZmCertType()));
                return;
            }
        }
        // Reached when the phone request fails or returns an empty value.
        dismissProgress();
        showFailState(false);
    }

    /**
     * Family pass layout: the family name is highlighted in the tip, the button turns into a grey
     * cancel action, and then the ID photo check runs.
     */
    private void showFamilyPassState() {
        isPending = false;
        title(getString(R.string.kk_zmcert_family_wait_title));
        stateTv.setText(R.string.kk_zmcert_family_pass);
        if (!TextUtils.isEmpty(familyName)) {
            String tipText= getString(R.string.kk_zmcert_family_pass_tip, familyName);
            familyPassSpannable = new SpannableString(tipText);
            // Colours familyName from offset 13, e.g. a 4-character name covers offsets 13 to 17,
            // so the formatted string must place the name at offset 13.
            int start = 13;
            //让不同文字响应不同响应事件（在这里实现高亮点击之后变色）
            familyPassSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.eh_0197ff)),
                    start, start + familyName.length(), 33);
            errorTv.setText(familyPassSpannable);
        }
        actionButton.setText(R.string.kk_zmcert_canceled);
        actionButton.setBackground(ResourceUtil.getDrawableById(R.drawable.eh_999999_30_frame_rectangle));
        actionButton.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        actionButton.setOnClickListener((view) -> showCancelDialog(view));



        // Runs after the pass layout is set, so the upload prompt opens on top of it.
        checkUserVerifyInfo(this);


    }

    /**
     * Back-press exit for type 3: sets ApplyLiveHelper's isLoading flag, returns RESULT_OK and
     * closes the page.
     */
    private void onFamilyExitConfirm(KKDialog kkDialog) {
        ApplyLiveHelper.getInstance().isLoading = true;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Prompts for an ID photo upload unless the request succeeds with a value whose idPicStatus is
     * 1 or 2; a failed request or a null value also brings up the prompt.
     */
    private void checkUserVerifyInfo(Context context) {
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(context, new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                if (!parser.isSuccess() || parser.getValue() == null ||
                        (parser.getValue().idPicStatus !=1 && parser.getValue().idPicStatus !=2)) {
                    new KKDialog.Builder(context)
                            .setTitle(R.string.kk_zmcert_verify_id_dialog_msg)
                            .setPositiveButton(R.string.kk_upload_immediately, (kkDialog) -> {
                                Intent intent = new Intent(context, VerifyIdCardActivity.class);
                                // certName is passed on only when the server returned a non-empty
                                // one.
                                if (parser.getValue() != null && !TextUtils.isEmpty(parser.getValue().certName)) {
                                    intent.putExtra("certName", parser.getValue().certName);
                                }
                                context.startActivity(intent);
                            })
                            .setNeutralButton(R.string.kk_zmcert_verify_id_dialog_cancel)
                            .create()
                            .show();
                }
            }
        }));

    }

    /**
     * Family counterpart of handlePersonalPhoneResult: it also sends the family id, stores
     * familyName on a pass, and has no type-specific final-fail code.
     */
    private void handleFamilyPhoneResult(SingleValueParser<String> parser) throws Exception {
        if (parser.isSuccess()) {
            String phone = parser.getValue();
            if (!TextUtils.isEmpty(phone)) {
                HttpTaskManager.getInstance().submit(new ZmVerifyAuthResultReq(new IHttpCallback<ZmVerifyAuthResultParser>() {
                    @Override
                    public void onResult(ZmVerifyAuthResultParser parser) throws Exception {
                        dismissProgress();
                        CommonSetting.getInstance().setZMBizNo("");
                        CommonSetting.getInstance().setZMCertNo("");
                        if (parser.isSuccess()) {
                            if (parser.verifyResult) {
                                familyName = parser.familyName;
                                if (parser.userVerifyType != -1)
                                    verifyCode = parser.userVerifyType;
                                showPassState();
                            } else {
                                if (TextUtils.isEmpty(state)) {
                                    errorMsg = parser.errorMessage;
                                }
                                showFailState(false);
                            }
                        } else {
                            // Unlike the personal path, errorMsg is left unchanged here; the
                            // server's error text appears only as a toast.
                            showFailState(false);
                            Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
                        }
                    }
                }, CommonSetting.getInstance().getZmBizNo(), phone, CommonSetting.getInstance().getZmFamilyId(), CommonSetting.getInstance().getZmCertType()));
                return;
            }
        }
        dismissProgress();
        showFailState(false);
    }


    /**
     * Back-press exit for type 2: returns RESULT_OK and closes the page.
     */
    private void onExitConfirm(KKDialog kkDialog) {
        setResult(RESULT_OK);
        finish();
    }

    private void showSuccessState() {
        // Type 4 uses its own pass title, and all other types use the generic one.
        title(getString(CommonSetting.getInstance().getZmCertType() == 4 ? R.string.kk_send_gift_verify_p : R.string.kk_zmcert_apply_pass));
        // Types 1, 4 and 5 (the K-gold check) show the pass and a Done that closes the page.
        if (CommonSetting.getInstance().getZmCertType() == 1 || CommonSetting.getInstance().getZmCertType() == 4 || CommonSetting.getInstance().getZmCertType() == 5){
            stateTv.setText(getString(CommonSetting.getInstance().getZmCertType() == 4 ? R.string.kk_send_gift_verify_p_t : R.string.kk_payee_apply_persoanl_success));
            errorTv.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.kk_finish));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ZMCertStateActivity.this.isFinishing()) {
                        ZMCertStateActivity.this.finish();
                    }
                }
            });
        }else if (CommonSetting.getInstance().getZmCertType() == 0){
            // Type 0 sets the profile's actor tag to 1 and clears isPending; its button resets the
            // beauty config, logs a page event and goes back.
            CommonSetting.getInstance().getUserProfile().setActorTag(1);
            isPending = false;
            stateTv.setText(R.string.kk_zmcert_personal_pass);
            errorTv.setText(R.string.kk_zmcert_personal_pass_tip);
            actionButton.setText(R.string.kk_zmcert_live_now);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeshowUtil.resetBeautyConfig(ZMCertStateActivity.this);
                    MeshowUtilActionEvent.insertNormalPage(ZMCertStateActivity.this, "622", "62201");
                    onBackPressed();
                }
            });
        }else if (CommonSetting.getInstance().getZmCertType() == 2){
            // Type 2 continues to password reset: Done opens FindPwdReSetPwdActivity with the
            // current user id and then closes this page.
            stateTv.setText(getString(R.string.kk_payee_apply_persoanl_success));
            errorTv.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.kk_finish));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZMCertStateActivity.this, FindPwdReSetPwdActivity.class);
                    intent.putExtra("userId", CommonSetting.getInstance().getUserId());
                    startActivity(intent);
                    finish();
                }
            });
        }else if (CommonSetting.getInstance().getZmCertType() == 3){
            // Type 3 continues through ForgotPassWordActivity, opened with PhoneNumActivity's
            // simple name and phoneSmsType 40000025; any type not listed here keeps the layout's
            // own state text and button.
            stateTv.setText(getString(R.string.kk_payee_apply_persoanl_success));
            errorTv.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.kk_finish));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ForgotPassWordActivity.newIntent(ZMCertStateActivity.this, PhoneNumActivity.class.getSimpleName());
                    intent.putExtra("phoneSmsType", 40000025);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * "isPassed" is checked against the server again, while "unPassed" shows the fail layout from
     * the intent's errorCode; any other value matches neither branch, so the loader stays.
     */
    private void handleStateExtra() {
        if (TextUtils.equals(state, "isPassed")) {
            if (!isFamilyCert) {
                requestPhoneAuth();
            } else {
                queryFamilyVerifyState();
            }

        } else if (TextUtils.equals(state, "unPassed")) {
            showFailState(false);
        }
    }

    private void onCancelApplyResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            // A successful cancel sets applyState to -100 and goes back; a failed cancel leaves
            // the page as it is.
            ApplyLiveHelper.getInstance().applyState = -100;
            onBackPressed();
        }
    }

    /**
     * 关闭加载进度
     */
    public void dismissProgress() {
        // The null check makes calls that come before initViews do nothing.
        if (null != loadingProgress && null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
            loadingProgress.hideAll();
        }
    }

    @Override
    public void onBackPressed() {
        // Once a final layout has cleared isPending, ApplyLiveHelper's isShowing flag is raised on
        // leaving.
        if (!isPending) {
            ApplyLiveHelper.getInstance().isShowing = true;
        }
        if(isFamilyCert)
            MeshowUtilActionEvent.insertNormalPage(ZMCertStateActivity.this, "623", "62302");
        else
            MeshowUtilActionEvent.insertNormalPage(ZMCertStateActivity.this, "622", "62202");
        // Types 2 and 3 ask before quitting, and their dialog's positive button closes the page;
        // while finishing, or for other types, the default back handling runs.
        if (CommonSetting.getInstance().getZmCertType() == 2 && !isFinishing()) {
            new KKDialog.Builder(this)
                            .setTitle(R.string.kk_find_pwd_back_tip)
                            .setPositiveButton(R.string.kk_quit, kkDialog -> onExitConfirm(kkDialog))
                            .create()
                            .show();
        } else if (CommonSetting.getInstance().getZmCertType() == 3 && !isFinishing()) {
            new KKDialog.Builder(this)
                    .setTitle(R.string.kk_verify_back_right)
                    .setPositiveButton(R.string.kk_quit, kkDialog -> onFamilyExitConfirm(kkDialog))
                    .create()
                    .show();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_zmcert_state);
        // A null extra counts as empty in TextUtils.isEmpty, so decideStatus then queries the
        // server.
        state = getIntent().getStringExtra("state");
        initViews();
        showProgress();
        // decideStatus must come last: it needs the bound views, and it may dismiss the loader
        // that showProgress just showed.
        decideStatus();



    }

    /**
     * 显示加载进度
     */
    public void showProgress() {
        if (null != loadingProgress && null != loadingLayout) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgress.showLoading();
        }
    }
}
