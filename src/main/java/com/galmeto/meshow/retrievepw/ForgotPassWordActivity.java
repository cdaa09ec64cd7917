/*
 * Collects a phone number shown as "xxx xxxx xxxx" and sends a verification SMS for it, then moves
 * on to VerifyCodeActivity. The "from" intent extra decides the title, hint, tip and what the
 * top-right text button does. Next runs submitPhoneVerify, which strips spaces, shows a progress
 * dialog and submits a SendSmsReq. handleVerifyResult dismisses the dialog and either opens the
 * code screen or answers the error code with a dialog or toast. One of those dialogs leads to
 * confirmPhone, a second SMS request whose success opens StartPhoneLogin instead. The activity
 * stays registered with HttpMessageDump from onCreate to onDestroy.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.StartPhoneLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.CustomerServiceActivity;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.room.util.MeshowUtil;

public class ForgotPassWordActivity extends BaseActivity implements IHttpCallback<Parser> {

    /**
     * Tag returned by HttpMessageDump.addCallback in onCreate; onDestroy passes it back to
     * unregister.
     */
    String dumpTag;
    private TextView skipButton, phoneTipView, helpTextView, titleText;
    private EditText phoneEdit;
    private ImageButton clearButton;
    private Button nextButton;
    private View qqServiceView, wechatServiceView, phoneServiceView, songServiceView;
    private CustomProgressDialog progressDialog;
    private String phoneNumber;
    private String fromSource;
    /**
     * SMS type from the intent, defaulting to 40000025. getSmsType maps it to the request type,
     * and several result branches check it directly.
     */
    private int phoneSmsType;
    private boolean isPhoneBind;
    /**
     * Request code for VerifyCodeActivity; onActivityResult only finishes this screen for this
     * code.
     */
    private final int requestCodeVerify = 5;
    /**
     * Intent flags read in onCreate. setupByFrom applies them after its branch, so they override
     * whatever that branch set for the skip button and the tip.
     */
    boolean noSkip = false;
    boolean noInfo = false;

    /**
     * Positive action of the same-number dialog. Emptying the field goes through the text watcher,
     * which disables Next and hides the clear button; then the keyboard is toggled.
     */
    private void clearPhoneInput(KKDialog dialog) {
        phoneEdit.setText("");
        Util.toggleInputMethod(this);
    }

    private void onNextClick(View view) {
        submitPhoneVerify();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onWechatClick(View view) {
        openWechat();
    }

    /**
     * The "from" value is what setupByFrom, onBackPressed and the focus handler compare with
     * activity simple names.
     */
    public static Intent newIntent(Context context, String from) {
        Intent intent = new Intent(context, ForgotPassWordActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    private void onQqClick(View view) {
        openQq();
    }

    /**
     * Used by confirmPhone. It requests type 8 rather than getSmsType(), has no getSilentCodes
     * override, and sends its reply to handleSmsCodeResult.
     */
    private void sendSmsCode(String phone) {
        HttpTaskManager.getInstance().submit(
                new SendSmsReq(ForgotPassWordActivity.this, parser -> handleSmsCodeResult(parser), phone,
                        8));
    }

    /**
     * Must run after initViews, because every branch uses the views found there.
     */
    private void setupByFrom() {
        String title;
        // Entry from createPhoneIdentifyIntent: the tip is shown, and the skip button is labelled
        // skip and acts as back.
        if (TextUtils.equals(getIntent().getStringExtra("from"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
            phoneTipView.setVisibility(View.VISIBLE);
            title = getString(R.string.eh_phone_identify_title);
            skipButton.setText(R.string.kk_skip);
            skipButton.setOnClickListener(view -> onSkipClick(view));
        } else if (TextUtils.equals(getIntent().getStringExtra("from"), UserLogin.class.getSimpleName())) {
            title = getString(R.string.forget);
            phoneTipView.setVisibility(View.GONE);
            helpTextView.setText(R.string.kk_forgot_pwd_login_to_tip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(R.string.kk_contact_service);
            skipButton.setOnClickListener(view -> onContactServiceClick(view));

        } else if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
            title = getString(R.string.kk_change_ver_phone_title);
            phoneTipView.setVisibility(View.VISIBLE);
            phoneTipView.setText(R.string.kk_verify_phone_tip);
            phoneEdit.setHint(R.string.kk_forgot_phone_hint);
        } else {
            phoneTipView.setVisibility(View.GONE);
            title = getString(R.string.eh_phone_identify_title);
            skipButton.setText(R.string.kk_skip);
            skipButton.setVisibility(View.GONE);
            skipButton.setOnClickListener(view -> onCancelClick(view));
        }

        if (noSkip) {
            skipButton.setVisibility(View.GONE);
        }

        if (noInfo) {
            phoneTipView.setVisibility(View.GONE);
        }

        if (getIntent().getBooleanExtra("submit", false))
            nextButton.setText(R.string.kk_submit);

        // The title bar gets an empty title and the real title is written straight into titleText.
        // updateNextButton then sets Next's initial state from whatever the field holds.
        initTitleBar("", view -> onBackClick(view), null);
        titleText.setText(title);
        updateNextButton();
    }

    public static Intent createPhoneIdentifyIntent(Context context) {
        Intent intent = new Intent(context, ForgotPassWordActivity.class);
        intent.putExtra("from", BindActivity.class.getSimpleName() + "IDENTIFY_PHONE");
        return intent;
    }

    /**
     * Result of the login-SMS request from confirmPhone. Code 0 opens StartPhoneLogin with the
     * stripped number and closes this screen. Code 1220009 gets a message dialog. Any other code
     * gets its ErrorCode message as a toast, plus a log line.
     */
    private void handleSmsCodeResult(RcParser parser) throws Exception {
        if (parser.getResultCode() == 0L) {
            Log.logDoTaskMsgIn("ForgotPassWordActivity", "get sms code success");
            Intent intent = new Intent(ForgotPassWordActivity.this, StartPhoneLogin.class);
            intent.putExtra(UserLogin.LOGIN_FROM, Loading.class.getSimpleName());
            intent.putExtra("phoneNum", phoneNumber);
            startActivity(intent);
            finish();
        } else if (parser.getResultCode() == 1220009L) {
            Util.showMessageDialog(this, R.string.login_phone_count_limit);
        } else {
            Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
            Log.logDoTaskMsgIn("ForgotPassWordActivity", "get sms code failed = " + parser.getResultCode());
        }
    }

    /**
     * Positive button of the dialog shown for result code 1220011; it switches to the login-SMS
     * path.
     */
    private void onThunderRegistClick(KKDialog dialog) {
        confirmPhone();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        helpTextView = (TextView) findViewById(R.id.forgetHelpView);
        songServiceView = findViewById(R.id.song_service);
        phoneTipView = (TextView) findViewById(R.id.kk_user_forget_tip);
        skipButton = findViewById(R.id.right_bt_text);
        skipButton.setTextColor(ResourceUtil.getColorById(R.color.eh_0197ff));

        titleText = findViewById(R.id.eh_title_text);
        // Marks the back flag on the base callback and finishes directly, so this path never
        // reaches onBackPressed or its quit dialog.
        findViewById(R.id.left_bt).setOnClickListener(view -> {
            ((BaseActivityCallback) callback).backPressed.set(true);
            finish();
            MeshowUtilActionEvent.insertNormalPage(this, "26", "98");

        });
        findViewById(R.id.right_bt).setVisibility(View.GONE);

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(view -> onNextClick(view));

        phoneEdit = findViewById(R.id.kk_user_forget_et);
        // Phone keypad plus a 13-character limit, which is 11 digits and the two spaces the
        // formatter inserts.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        clearButton = findViewById(R.id.kk_user_forget_del);
        clearButton.setOnClickListener(view -> onClearClick(view));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are stripped only for the analytics value, which is posted on every
                // change that leaves the field at 13 characters.
                String phone = editable.toString().replaceAll(" +", "");
                updateNextButton();
                if (phoneEdit.getText().length() == 13)
                    MeshowUtilActionEvent.postParams("26", "2602", "phone", phone);
                if (phoneEdit.getText().length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any exception is swallowed and the text is left as entered, for example charAt
                // or setSelection receiving an out-of-range index.
                try {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // Reformat the number as "xxx xxxx xxxx"
                    StringBuilder stringBuilder = new StringBuilder();
                    // Keeps every non-space character, plus whatever sits at index 3 or 8.
                    // Whenever the builder reaches length 4 or 9 with a non-space last character,
                    // a space is inserted before that character. Example: typing a fourth digit
                    // turns "1381" into "138 1".
                    for (int i = 0; i < s.length(); i++) {
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            stringBuilder.append(s.charAt(i));
                            if ((stringBuilder.length() == 4 || stringBuilder.length() == 9) && stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                                stringBuilder.insert(stringBuilder.length() - 1, ' ');
                            }
                        }
                    }
                    // Text is only rewritten when formatting changed something, which also ends
                    // the nested call that setText triggers. In the example, start is 3 and before
                    // is 0, and builder[3] is a space, so index goes from 4 to 5, just after the
                    // new "1". A one-character deletion leaves index at start.
                    if (!stringBuilder.toString().equals(s.toString())) {
                        int index = start + 1;
                        if (stringBuilder.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        if (stringBuilder.length() > 0){
                            phoneEdit.setText(stringBuilder.toString());

                            phoneEdit.setSelection(index);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        qqServiceView = findViewById(R.id.qq_service);
        qqServiceView.setOnClickListener(view -> onQqClick(view));

        wechatServiceView = (View) findViewById(R.id.wechat_service);
        wechatServiceView.setOnClickListener(view -> onWechatClick(view));

        phoneServiceView = (View) findViewById(R.id.phone_service);
        phoneServiceView.setOnClickListener(view -> onPhoneServiceClick(view));

        phoneEdit.setOnFocusChangeListener(((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus)));
    }

    private void onClearClick(View view) {
        phoneEdit.setText("");
    }

    /**
     * Shown for result codes 1440004 and 1220015. The positive button clears the field; the
     * neutral button has no action of its own attached.
     */
    private void showSameNumberDialog(Context context, int message, int neutralBtn, int positiveBtn) {
        new KKDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveBtn, dialog -> clearPhoneInput(dialog))
                .setNeutralButton(neutralBtn).create2().show();
    }

    /**
     * Next is enabled only at exactly 13 characters, the full formatted length; the length filter
     * keeps the field from going beyond that.
     */
    private void updateNextButton() {
        if (phoneEdit.getText().length() == 13) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void onContactServiceClick(View view) {
        Intent intent = new Intent(this, CustomerServiceActivity.class);
        startActivity(intent);
    }

    private void onSkipClick(View view) {
        onBackPressed();
    }

    /**
     * getSilentCodes lists success plus the five error codes that handleVerifyResult answers
     * itself; 1220009 is not in the list. The reply goes to handleVerifyResult.
     */
    private void sendVerifySms(String phone) {
        HttpTaskManager.getInstance().submit(
                new SendSmsReq(ForgotPassWordActivity.this, parser -> handleVerifyResult(parser), phone,
                        getSmsType()) {
                    @Override
                    public long[] getSilentCodes() {
                        return new long[]{0L, 1440004L, 1220015L, 1280103L, 1440005L, 1220011L};
                    }
                });
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    /**
     * Strips spaces from the current field again and does nothing if the result is empty;
     * otherwise resolvePhoneOrCard hands a phone string to sendSmsCode.
     */
    private void confirmPhone() {
        phoneNumber = phoneEdit.getText().toString().replaceAll(" +", "");
        if(TextUtils.isEmpty(phoneNumber)) return;
        Util.resolvePhoneOrCard(phoneNumber, this::sendSmsCode);
    }

    /**
     * Maps the intent's SMS type to the request type: 40000010 gives 2, 40000025 (the onCreate
     * default) gives 20, and anything else gives 0.
     */
    private int getSmsType() {
        switch (phoneSmsType) {
            case 40000010:
                return 2;
            case 40000025:
                return 20;
            default:
                return 0;
        }
    }
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
                MeshowUtilActionEvent.insertNormalPage(this, "92", "9201");
            }

        }
    }

    private void onPhoneServiceClick(View view) {
        callService();
    }

    /**
     * Closes the progress dialog opened by submitPhoneVerify before branching on the result.
     */
    private void handleVerifyResult(RcParser parser) throws Exception {
        dismissProgress();
        if (parser.isSuccess()) {
            // Forwards this screen's extras: roomId (defaulting to -1), backclass, the two
            // statuses and the login source. The number is passed under both "phone" and
            // "phoneNum". The reply returns through onActivityResult with requestCodeVerify.
            Intent intent = new Intent(ForgotPassWordActivity.this, VerifyCodeActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("phoneSmsType", phoneSmsType);
            intent.putExtra("roomId", getIntent().getLongExtra("roomId", Long.valueOf(-1)));
            intent.putExtra("backclass", getIntent().getStringExtra("backclass"));
            intent.putExtra("applyStatus", getIntent().getIntExtra("applyStatus", 0));
            intent.putExtra("phoneNum", phoneNumber);
            intent.putExtra("verifyStatus", getIntent().getIntExtra("verifyStatus", 0));
            intent.putExtra("ForgotPassWordActivity", ForgotPassWordActivity.class.getSimpleName());
            intent.putExtra(UserLogin.LOGIN_FROM, getIntent().getStringExtra(UserLogin.LOGIN_FROM));
            intent.putExtra("FromWhere", fromSource);
            startActivityForResult(intent, requestCodeVerify);
        } else if (parser.getResultCode() == 1220009L) {
            // The count-limit wording depends on whether the SMS type is 40000010.
            Util.showConfirmDialog(this,
                    phoneSmsType == 40000010 ? getString(R.string.forget_phone_count_limit)
                            : getString(R.string.identify_phone_count_limit));
        } else if (parser.getResultCode() == 1220011L) {
            // For code 1220011, only the 40000010 type shows a dialog; other types show nothing.
            if (phoneSmsType == 40000010) {
                new KKDialog.Builder(this).setMessage(R.string.kk_need_thunder_regist)
                        .setPositiveButton(R.string.kk_thunder_regist, dialog -> onThunderRegistClick(dialog))
                        .setNeutralButton(R.string.kk_next_time).create2().show();
            }
        } else if (parser.getResultCode() == 1440004L) {
            showSameNumberDialog(ForgotPassWordActivity.this, R.string.kk_forget_pwd_word_phone_same_none,
                    R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
        } else if (parser.getResultCode() == 1440005L) {
            Util.showConfirmDialog(this, ErrorCode.getErrorMessage(parser.getResultCode()));
        } else if (parser.getResultCode() == 1220015L) {
            showSameNumberDialog(ForgotPassWordActivity.this, R.string.kk_forget_pwd_word_phone_same_none,
                    R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
        } else if (parser.getResultCode() == 1280103L) {
            Util.showToastById(R.string.kk_phone_inentify_error);
        }
    }

    /**
     * Sets the shared ApplyLiveHelper flag, which ChangePhoneTypeActivity.onActivityResult treats
     * like RESULT_OK, and also returns RESULT_OK itself.
     */
    private void onQuitConfirm(KKDialog dialog) {
        ApplyLiveHelper.getInstance().isLoading = true;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Hides the keyboard and posts analytics, then stores the stripped number and shows the
     * progress dialog. After that, resolvePhoneOrCard passes a phone string to sendVerifySms.
     */
    protected void submitPhoneVerify() {
        Util.hideKeyboard(this, phoneEdit);
        MeshowUtilActionEvent.insertNormalPage(null, "26", "2603");
        if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
            MeshowUtilActionEvent.postParams("92", "9202", "phone", phoneNumber);
        }
        phoneNumber = phoneEdit.getText().toString().replaceAll(" +", "");
        showProgress(getString(R.string.verify_code_submit));

        Util.resolvePhoneOrCard(phoneNumber, this::sendVerifySms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Any RESULT_OK is passed up to the caller, but only the
        // verify request code closes this screen.
        if (resultCode != RESULT_OK)
            return;
        setResult(RESULT_OK);
        if (requestCode == requestCodeVerify) {
            String backclass = getIntent().getStringExtra("backclass");
            if (!TextUtils.isEmpty(backclass) && TextUtils.equals(backclass, "ApplyLiveHelper")) {
                finish();
            } else
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
            MeshowUtilActionEvent.insertNormalPage(this, "92", "97");
        }

        MeshowUtilActionEvent.insertNormalPage(this, "26", "97");
        // When entered from PhoneNumActivity, a confirmation dialog appears and its quit button
        // runs onQuitConfirm. Every other source goes back normally.
        if (TextUtils.equals(fromSource, PhoneNumActivity.class.getSimpleName())) {
            new KKDialog.Builder(this).setMessage(R.string.kk_verify_back_right)
                    .setPositiveButton(R.string.kk_quit, dialog -> onQuitConfirm(dialog)).create2().show();
            MeshowUtilActionEvent.insertNormalPage(this, "93", "97");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_forgetpw);
        // These extras are read before initViews and setupByFrom, since setupByFrom and the later
        // requests depend on them.
        phoneSmsType = getIntent().getIntExtra("phoneSmsType", 40000025);
        isPhoneBind = getIntent().getBooleanExtra("isPhoneBind", isPhoneBind);
        noSkip = getIntent().getBooleanExtra("noSkip", false);
        noInfo = getIntent().getBooleanExtra("noInfo", false);
        // Registers this activity as an HttpMessageDump callback; onResult receives the dumped
        // messages until onDestroy unregisters the tag.
        dumpTag = HttpMessageDump.getInstance().addCallback(this);
        fromSource = getIntent().getStringExtra("from");
        initViews();
        setupByFrom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(dumpTag);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // pageId is static, so it holds the id set by whichever screen resumed last.
        BaseActivityCallback.pageId = "26";
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "26", "99");
    }

    public void callService() {
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, rather than
        // placing the call.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + Global.customerServicePhone)));
    }

    @Override
    public void onResult(Parser t) {
        // Only a message with mode -65528 acts here, by closing the screen.
        if (t.getMode() == -65528) {
            finish();
        }
    }

    /**
     * 加载dialog
     */
    public void initProgressDialog(String msg) {
        // The dialog is created only once. A later call with a different message keeps the first
        // one, because setMessage only runs on creation.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(ForgotPassWordActivity.this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgress(String msg) {
        initProgressDialog(msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openQq() {
        // Opens the chat URI only when that package is installed; otherwise a not-installed toast
        // is shown.
        if(MeshowUtil.isPackageInstalled(this,"com.tencent.mobileqq")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://www.service.example")));
        }else{
            Util.showToastById(R.string.kk_qq_not_install);
        }
    }

    public void openWechat() {
        // Intentionally does nothing.
    }

}
