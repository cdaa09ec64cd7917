/*
 * Runs a screen where the user types a six-digit SMS code sent to the phone passed in the intent,
 * then checks that code on the server by one of three requests chosen by the phoneSmsType extra.
 * The FromWhere extra picks the layout, the title, the tip text, whether the resend countdown
 * starts at once, which code type is asked for, and where the screen goes after success. Requests
 * are submitted to HttpTaskManager, and each result callback dismisses the shared progress dialog
 * before branching on the result code. A Timer task posts once a second to the handler, which
 * updates the resend button on the main thread. The screen registers with HttpMessageDump in
 * onCreate, unregisters in onDestroy, and finishes itself when a message with mode -65528 arrives.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RetrievePasswordReq;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.family.BindOperatorSuccessActivity;
import com.galmeto.meshow.family.FamilyBindOperatorActivity;
import com.galmeto.meshow.http.GetIdentifyPhoneReq;
import com.galmeto.meshow.http.IdentifyPhoneByTypeReq;
import com.galmeto.meshow.main.kgold.BindAlipayActivity;
import com.galmeto.meshow.main.kgold.KGoldAccountActivity;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.main.more.ResetPassword;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.struct.IdentifyPhoneByType;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The anonymous Handler holds an implicit reference to this activity, so its lint warning is
 * suppressed; onDestroy empties its queue and nulls the field, and the countdown task checks for
 * that null before posting.
 */
@SuppressLint("HandlerLeak")
public class VerifyCodeActivity extends BaseActivity implements IHttpCallback<Parser> {
    private TextView titleText;
    private ImageView leftButton;
    private Button submitButton;
    private ImageButton deleteButton;
    private EditText codeInput;
    private TextView tipText;
    private Button getCodeButton;
    /**
     * Seconds left on the resend countdown. The timer task decrements it on its background thread
     * and reads it there to choose between a tick message and the final message.
     */
    private int countdown;
    private Timer timer;
    private TimerTask timerTask;
    private CustomProgressDialog progressDialog;
    /**
     * Length of the resend countdown in seconds. setupByFromWhere raises it to 180 for the family
     * operator flow before any countdown runs, and onSendCodeResult restarts the countdown with
     * it.
     */
    private int waitSeconds = 60;
    private String phone;
    /**
     * Chooses both the code type requested and the submit path; it is 0 when the extra is absent.
     */
    private int smsType;
    /**
     * Key returned by HttpMessageDump.addCallback, kept so that onDestroy can unregister this
     * screen.
     */
    private String dumpId;
    /**
     * 脱敏手机号
     */
    private String showPhone;
    /**
     * Set only after a successful send in the ResetPassword flow; from then on onBackPressed asks
     * for confirmation before leaving.
     */
    private boolean codeSent = false;
    private String fromWhere;

    /**
     * Views may only be touched on the main thread, so the countdown task hands its work to this
     * handler. what 1 carries the remaining seconds as a string in obj, shows them before the
     * verify_code_common text and keeps the button disabled. what 2 restores the resend label,
     * enables the button and cancels the timer so that no more ticks arrive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is null for the what 2 message; the cast of null still succeeds and text goes
            // unused in that case.
            String text = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    getCodeButton.setText(text + getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                case 2:
                    getCodeButton.setText(R.string.again_verify_code);
                    getCodeButton.setEnabled(true);
                    timer.cancel();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The family operator flow gets its own layout and every other caller uses the shared
        // verify layout. Both layouts must supply the view ids that initViews looks up.
        setContentView(TextUtils.equals(getIntent().getStringExtra("FromWhere"), FamilyBindOperatorActivity.class.getSimpleName()) ? R.layout.kk_family_bind_operator_verify : R.layout.kk_user_verifycode);

        smsType = getIntent().getIntExtra("phoneSmsType", 0);
        phone = getIntent().getStringExtra("phone");
        showPhone = getIntent().getStringExtra("showPhone");
        // A caller may pass only the raw number. A masked form is then derived for display, but
        // only when no showPhone was given and the number passes Util.isValidPhoneNumber.
        if (TextUtils.isEmpty(showPhone) && Util.isValidPhoneNumber(phone)) {
            showPhone = Util.maskPhoneNumber(phone);
        }

        fromWhere = getIntent().getStringExtra("FromWhere");

        // Registering here lets onResult receive HttpMessageDump messages while the screen lives;
        // the returned id is needed for unregistering.
        dumpId = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        // setupByFromWhere uses the views bound by initViews, so initViews must run first;
        // setupByFromWhere may also start the countdown right away.
        setupByFromWhere();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(dumpId);
        // Cancelling the timer stops further ticks. The handler is then emptied and nulled, so a
        // tick that is already running finds no handler and posts nothing.
        if (timer != null) {
            timer.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "93", "99");
    }

    @Override
    public void onResult(Parser returnCode) {
        // Only mode -65528 is acted on, by closing the screen; every other mode is ignored.
        switch ((int) returnCode.getMode()) {
            case -65528:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its message are set up once. Later calls reuse the existing dialog and leave
     * its message unchanged.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected void requestVerifyCode() {
        showLoading(getString(R.string.kk_loading));

        // The order of the checks decides the code type. 40000025 gives 20 and 40000010 gives 2
        // whoever the caller is. Failing those, the family operator caller gives 74, and 40000024
        // from the "where" caller gives 30. Any other case gives 0, and no SMS is requested.
        int kkVerifyCodeType;
        if (smsType == 40000025) {
            kkVerifyCodeType = 20;
        } else if (smsType == 40000010) {
            kkVerifyCodeType = 2;
        } else if (TextUtils.equals(fromWhere, FamilyBindOperatorActivity.class.getSimpleName())) {
            kkVerifyCodeType = 74;
        } else if (smsType == 40000024 && TextUtils.equals(fromWhere, "where")) {
            kkVerifyCodeType = 30;
        } else {
            kkVerifyCodeType = 0;
        }
        if (kkVerifyCodeType == 0) {
            return;
        }

        // The callback receives the number as resolved by Util.resolvePhoneOrCard. The analytics
        // events below are posted without waiting for the send result.
        Util.resolvePhoneOrCard(phone, phoneNum -> sendSmsCode(kkVerifyCodeType, phoneNum));
        if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
            MeshowUtilActionEvent.insertNormalPage(this, "93", "9303"); //获取验证码
        } else if (TextUtils.equals(fromWhere, "where")) {
            MeshowUtilActionEvent.postParamList("719", "71903");
        }
    }

    /**
     * Builds the send request from the resolved number and the code type. Its result goes to
     * onSendCodeResult, which dismisses the progress dialog and, on success, starts the countdown.
     */
    private void sendSmsCode(final int kkVerifyCodeType, String phoneNum) {
        SendSmsReq getVerifyCodeReq = new SendSmsReq(VerifyCodeActivity.this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser object) throws Exception {
                onSendCodeResult(object);
            }
        }, phoneNum, kkVerifyCodeType);
        HttpTaskManager.getInstance().submit(getVerifyCodeReq);
    }

    /**
     * showProgress must run first because it creates the dialog on first use; until then the field
     * is null.
     */
    public void showLoading(String message) {
        showProgress(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the text exactly as typed; the watcher enables the submit button only at six
     * characters. 40000025 verifies the phone, 40000010 checks a password-reset code and opens
     * ResetPassWordActivity on success, and 40000024 identifies the phone by type.
     */
    protected void submitCode() {
        String codeStr = codeInput.getText().toString();
        Util.hideKeyboard(this, codeInput);

        showLoading(getString(R.string.verify_code_submit));
        if (smsType == 40000025) {
            submitPhoneVerify(codeStr);
        } else if (smsType == 40000010) {
            HttpTaskManager.getInstance().submit(new RetrievePasswordReq(phone, codeStr, new IHttpCallback<OpenplatformRegisterParser>() {
                @Override
                public void onResult(OpenplatformRegisterParser parser) throws Exception {
                    onResetPasswordResult(parser);
                }
            }));
        } else if (smsType == 40000024) {
            submitIdentifyType(codeStr);
        }
    }

    @Override
    public void finish() {
        if (TextUtils.equals(fromWhere, "where")) {
            MeshowUtilActionEvent.postParamList("719", "71904");
        }
        super.finish();
    }

    private void submitPhoneVerify(final String codeStr) {
        // Resolves the phone field first, then verifies the code against the resolved number.
        Util.resolvePhoneOrCard(phone, phoneNum -> verifyPhoneCode(codeStr, phoneNum));
    }

    /**
     * Confirm handler for the ResetPassword back prompt. It only closes the screen and sets no
     * result.
     */
    private void exitOnConfirm(KKDialog dialog) {
        finish();
    }

    private void submitIdentifyType(final String codeStr) {
        // The analytics event is posted when the request is started, not when its result arrives.
        Util.resolvePhoneOrCard(phone, phoneNum -> identifyPhoneByType(codeStr, phoneNum));
        if (TextUtils.equals(fromWhere, "where")) {
            MeshowUtilActionEvent.postParamList("719", "71902");
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
            new KKDialog.Builder(VerifyCodeActivity.this).setMessage(R.string.kk_verify_back_right).setPositiveButton(R.string.kk_quit, dialog -> confirmExitApplyLive(dialog)).create().show();
            MeshowUtilActionEvent.insertNormalPage(this, "93", "97");
            return;
        }

        if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), ResetPassword.class.getSimpleName()) && codeSent) {
            new KKDialog.Builder(VerifyCodeActivity.this).setMessage(R.string.kk_find_pwd_back_tip).setPositiveButton(R.string.kk_quit, dialog -> exitOnConfirm(dialog)).create().show();
            return;
        }

        super.onBackPressed();
    }

    /**
     * A TimerTask cannot be scheduled again once it has been scheduled, so each countdown gets a
     * new one, and the previous task is cancelled first. With a countdown of 60, the first run
     * happens at once and posts 59. The run that brings the count to 0 posts what 2, about 59
     * seconds after the start.
     */
    private TimerTask createCountdownTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                if (countdown == 0) {
                    Message msg1 = new Message();
                    msg1.what = 2;
                    // The field is copied to a local because onDestroy may null it on the main
                    // thread between the check and the send.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(msg1);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    String text = countdown + "";
                    msg.obj = text;

                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(msg);
                    }
                }
            }
        };

        return timerTask;
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        titleText = findViewById(R.id.kk_title_text);
        submitButton = findViewById(R.id.nextButton);

        leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a result; the analytics event is still posted after finish, since
                // finish does not stop this method.
                VerifyCodeActivity.this.finish();
                if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
                    MeshowUtilActionEvent.insertNormalPage(VerifyCodeActivity.this, "93", "98");
                }
            }
        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
        tipText = findViewById(R.id.kk_user_verifycode_tip);
        codeInput = findViewById(R.id.edt_input);

        getCodeButton = findViewById(R.id.get_code_button);
        codeInput.requestFocus();
        // A phone keypad suits numeric codes but still allows symbols, which the text watcher
        // removes.
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.kk_change_ver_phone_code);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so that it shows for the focused code field when the screen
        // opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        // Keeps the field to at most six characters, all digits, and enables submit only at
        // exactly six. When a keystroke breaks either rule, the character just before the cursor
        // is deleted and the text is set again, which runs this watcher a second time on the
        // shorter text.
        codeInput.addTextChangedListener(new TextWatcher() {
            private CharSequence lastSequence;
            private int selectionEnd;
            private int selectionStart;

            // The star quantifier lets an empty string count as digits, so clearing the field
            // never triggers a deletion.
            public boolean isDigitsOnly(String str) {
                return Pattern.compile("[0-9]*").matcher(str).matches();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved so that afterTextChanged can check the length of the current text.
                lastSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = codeInput.getSelectionStart();
                selectionEnd = codeInput.getSelectionEnd();

                // More than six characters means a seventh was typed or pasted. Deleting from
                // selectionStart - 1 assumes the cursor sits just after the added character.
                if (lastSequence.length() > 6) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;

                    codeInput.setText(s);
                    codeInput.setSelection(tempSelection);
                } else if (lastSequence.length() == 6) {
                    submitButton.setEnabled(true);
                    if (!isDigitsOnly(s.toString())) {
                        if (s.length() > 0) {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionStart;
                            codeInput.setText(s);
                            codeInput.setSelection(tempSelection);
                        }
                    }
                } else {
                    // Below six characters submit stays disabled; non-digits are still removed the
                    // same way.
                    submitButton.setEnabled(false);
                    if (!isDigitsOnly(s.toString())) {
                        if (s.length() > 0) {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionStart;
                            codeInput.setText(s);
                            codeInput.setSelection(tempSelection);
                        }
                    }
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posts the input-focus analytics event only for the PhoneNumActivity caller.
                if (hasFocus) {
                    if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
                        MeshowUtilActionEvent.insertNormalPage(VerifyCodeActivity.this, "93", "9301"); // 输入验证码
                    }
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestVerifyCode shows the loading dialog and sends the request; the countdown
                // restarts only when the send succeeds.
                requestVerifyCode();
                if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
                    MeshowUtilActionEvent.insertNormalPage(VerifyCodeActivity.this, "93", "9302");
                }
            }
        });
    }

    /**
     * The phone parameter is the resolved (encrypted) number and shadows the field. The profile
     * keeps the typed number of the field, as it keeps the masked showPhone.
     */
    private void verifyPhoneCode(final String codeStr, final String phone) {
        HttpTaskManager.getInstance().submit(new GetIdentifyPhoneReq(this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser obj) throws Exception {
                dismissProgressDialog();

                // Success stores the typed number and the masked number in both settings objects
                // and broadcasts 40000025 through HttpMessageDump. It then leaves by the first
                // route that matches: ApplyLiveHelper's go-live flow when backclass asks for it,
                // the room screen when a positive roomId was passed, the verify status page for
                // the KGold caller, or else simply finishing with RESULT_OK.
                if (obj.isSuccess()) {
                    // The two identify callers get the identify-success toast; every other caller
                    // gets the reset text.
                    if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE") ||
                            TextUtils.equals(fromWhere, KGoldAccountActivity.class.getSimpleName())) {
                        Util.showToastOnUiThread(getString(R.string.more_count_identify_success_phone));
                    } else {
                        Util.showToastOnUiThread(getString(R.string.reset_pwd_success));
                    }
                    MeshowSetting.getInstance().getUserProfile().setIdentifyPhone(VerifyCodeActivity.this.phone);
                    MeshowSetting.getInstance().setPhoneNum(VerifyCodeActivity.this.phone);
                    CommonSetting.getInstance().setIdentifyPhone(VerifyCodeActivity.this.phone);
                    MeshowSetting.getInstance().getUserProfile().setShowIdentifyPhone(showPhone);
                    MeshowSetting.getInstance().setShowPhoneNum(showPhone);
                    HttpMessageDump.getInstance().sendNow(40000025);
                    long roomId = getIntent().getLongExtra("roomId", -1);
                    String beforeIntentName = getIntent().getStringExtra("backclass");
                    // The go-live branch and the room branch leave the activity open; only the
                    // last two branches call finish.
                    if (beforeIntentName != null && TextUtils.equals(beforeIntentName, "ApplyLiveHelper")) {
                        setResult(RESULT_OK);
                        ApplyLiveHelper.getInstance().goLive(VerifyCodeActivity.this, new ApplyLiveHelper.GotoLiveListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onReady() {
                            }
                        }, true, false, true);
                    } else if (roomId > 0) {
                        try {
                            // The room activity class is loaded by name at run time. If it is not
                            // found, the exception is only printed and the screen stays open.
                            Intent intent = new Intent(VerifyCodeActivity.this, Class.forName("com.galmeto.kkcommon.activity.KKRoomActivity"));
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("enterFrom", EnterFromManager.FromItem.Verify_Phone.buildName());
                            // CLEAR_TOP brings an existing instance of the room activity to the
                            // front and closes the activities above it in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Util.startIntent(VerifyCodeActivity.this, intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(fromWhere, KGoldAccountActivity.class.getSimpleName())) {
                        openVerifyStatusPage();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (obj.getResultCode() == 1440006L) {
                    if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), KGoldAccountActivity.class.getSimpleName())) {
                        Util.showToastOnUiThread(getString(R.string.more_count_identify_success_phone));
                        openVerifyStatusPage();
                    } else if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
                        Util.showToastOnUiThread(getString(R.string.more_count_identify_success_phone));
                    } else {
                        Util.showToastOnUiThread(getString(R.string.reset_pwd_success));
                    }
                    MeshowSetting.getInstance().getUserProfile().setIdentifyPhone(VerifyCodeActivity.this.phone);
                    MeshowSetting.getInstance().getUserProfile().setShowIdentifyPhone(showPhone);
                    setResult(RESULT_OK);
                    finish();
                } else if (obj.getResultCode() == 1440009L) {
                    // 1440009 shows a dialog whose confirm finishes the screen with RESULT_OK.
                    Util.showDialogByResId(VerifyCodeActivity.this, R.string.kk_verify_code_overtime, dialog -> finishWithOk(dialog));
                } else {
                    // Any other code only shows its mapped message, so the user can try again.
                    Util.showToastOnUiThread(ErrorCode.getErrorMessage(obj.getResultCode()));
                }
            }

            private void finishWithOk(KKDialog dialog) {
                setResult(RESULT_OK);
                finish();
            }
        }, phone, codeStr));
    }

    /**
     * Gives 30 for the "where" caller and 74 for every other caller, the same code types
     * requestVerifyCode asks for from those callers.
     */
    private int getIdentifyType() {
        int identifyType;
        if (TextUtils.equals(fromWhere, "where")) {
            identifyType = 30;
        } else {
            identifyType = 74;
        }
        return identifyType;
    }

    private void identifyPhoneByType(final String codeStr, final String phone) {
        // Sends the code together with the identify type, the user id and operatorId, which is 0
        // when absent. On success the family caller first opens BindOperatorSuccessActivity,
        // passing operator_name through, and both branches then finish with RESULT_OK. On failure
        // the mapped error is shown and the screen stays open.
        HttpTaskManager.getInstance().submit(new IdentifyPhoneByTypeReq(this,
                new IHttpCallback<ObjectValueParser<IdentifyPhoneByType>>() {
                    @Override
                    public void onResult(ObjectValueParser<IdentifyPhoneByType> obj) throws Exception {
                        dismissProgressDialog();
                        if (obj.isSuccess()) {
                            if (TextUtils.equals(fromWhere, FamilyBindOperatorActivity.class.getSimpleName())) {
                                Intent intent = new Intent(VerifyCodeActivity.this, BindOperatorSuccessActivity.class);
                                intent.putExtra("operator_name", getIntent().getStringExtra("operator_name"));
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Util.showToastOnUiThread(getString(R.string.more_count_identify_success_phone));
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            Util.showToastOnUiThread(ErrorCode.getErrorMessage(obj.getResultCode()));
                        }
                    }
                }, phone, codeStr, getIdentifyType(), CommonSetting.getInstance().getUserId(),
                getIntent().getIntExtra("operatorId", 0)));
    }

    /**
     * Callers are checked in a fixed order and the first match wins. BindActivity identify,
     * PhoneNumActivity, StartKKLogin and the default case start the countdown at once, as if a
     * code had already been sent. ResetPassword and the family flow wait for the get-code tap
     * instead, and the ResetPassword branch enables that button explicitly.
     */
    private void setupByFromWhere() {
        String titleStr1;
        if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
            titleStr1 = getString(R.string.kk_phone_identify);
            submitButton.setText(R.string.kk_submit);
            startCountdown(waitSeconds);
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_phone_num_title, showPhone));
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), PhoneNumActivity.class.getSimpleName())) {
            titleStr1 = getString(R.string.kk_change_ver_phone_title_done);
            submitButton.setText(R.string.kk_submit);
            startCountdown(waitSeconds);
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_phone_num_title, showPhone));
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), ResetPassword.class.getSimpleName())) {
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_phone_num_is, showPhone));
            }
            titleStr1 = getString(R.string.forget);
            getCodeButton.setEnabled(true);
            submitButton.setText(R.string.kk_change_ver_phone_next);
        } else if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), StartKKLogin.class.getSimpleName())) {
            titleStr1 = getString(R.string.forget);
            submitButton.setText(R.string.kk_submit);
            startCountdown(waitSeconds);
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_phone_num_title, showPhone));
            }
        } else if (TextUtils.equals(fromWhere, FamilyBindOperatorActivity.class.getSimpleName())) {
            // Set before any countdown runs, so in this flow the 180-second wait applies from the
            // first successful send onward.
            waitSeconds = 180;

            titleStr1 = getString(R.string.kk_family_settled);
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_bind_operator_verify, getIntent().getStringExtra("operator_name"), showPhone));
            }
        } else {
            titleStr1 = getString(R.string.kk_phone_identify);
            submitButton.setText(R.string.kk_submit);
            startCountdown(waitSeconds);
            if (!TextUtils.isEmpty(showPhone)) {
                tipText.setText(getString(R.string.kk_phone_num_title, showPhone));
            }
        }

        // The title bar back button goes through onBackPressed, so the same confirm dialogs apply
        // to it.
        initTitleBar(titleStr1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
    }

    /**
     * Passing true to Timer makes its thread a daemon, so it won't keep the process alive. The
     * first tick runs at once and later ones every 1000 ms. Each call replaces the timer field,
     * and the handler's final message cancels whichever timer the field holds at that moment.
     */
    private void startCountdown(int countdown) {
        this.countdown = countdown;
        timer = new Timer(true);
        TimerTask tt = createCountdownTask();
        timer.schedule(tt, 0, 1000);
    }

    /**
     * Result 0 passes the login source, roomId, backclass and the caller on to
     * ResetPassWordActivity, then closes this screen. 1290104 shows its message in a confirm
     * dialog, and any other code shows a toast.
     */
    private void onResetPasswordResult(OpenplatformRegisterParser parser) throws Exception {
        dismissProgressDialog();
        long result = parser.getResultCode();
        if (result == 0L) {
            Intent intent = new Intent(VerifyCodeActivity.this, ResetPassWordActivity.class);
            intent.putExtra(UserLogin.LOGIN_FROM, getIntent().getStringExtra(UserLogin.LOGIN_FROM));
            intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
            intent.putExtra("backclass", getIntent().getStringExtra("backclass"));
            intent.putExtra("from_verify", fromWhere);
            startActivity(intent);
            finish();
        } else if (result == 1290104L) {
            String message = ErrorCode.getErrorMessage(result);
            Util.showConfirmDialog(VerifyCodeActivity.this, message);
        } else {
            String message = ErrorCode.getErrorMessage(result);
            Util.showToastOnUiThread(message);
        }
    }

    /**
     * Result 0 restarts the countdown with waitSeconds and, in the ResetPassword flow, sets
     * codeSent. 1220009 gets a toast in the family flow and, for other callers, a dialog whose
     * title and message follow smsType. Other codes show a toast with the mapped message.
     */
    private void onSendCodeResult(RcParser obj) throws Exception {
        dismissProgressDialog();
        if (obj.getResultCode() == 0L) {
            startCountdown(waitSeconds);
            if (TextUtils.equals(getIntent().getStringExtra("FromWhere"), ResetPassword.class.getSimpleName())) {
                codeSent = true;
            }
        } else if (obj.getResultCode() == 1220009L) {
            if (TextUtils.equals(fromWhere, FamilyBindOperatorActivity.class.getSimpleName())) {
                Util.showToastById(R.string.kk_phone_count_limit);
            } else {
                KKDialog.Builder builder = new KKDialog.Builder(VerifyCodeActivity.this);
                if (smsType == 40000010) {
                    builder.setTitle(R.string.forget_phone_failed);
                    builder.setMessage(R.string.forget_phone_count_limit);
                } else if (smsType == 40000025) {
                    builder.setTitle(R.string.kk_phone_identify_failed);
                    builder.setMessage(R.string.identify_phone_count_limit);
                } else {
                    builder.setTitle(R.string.bind_failed);
                    builder.setMessage(R.string.bind_phone_count_limit);
                }

                builder.setPositiveButton(R.string.kk_know).create().show();
            }
        } else {
            String mes = ErrorCode.getErrorMessage(obj.getResultCode());
            Util.showToastOnUiThread(mes);
        }
    }

    /**
     * Sets ApplyLiveHelper's isLoading flag before leaving with RESULT_OK.
     */
    private void confirmExitApplyLive(KKDialog dialog) {
        ApplyLiveHelper.getInstance().isLoading = true;
        setResult(RESULT_OK);
        finish();
    }

    private void openVerifyStatusPage() {
        // A verifyStatus of 0 (also the value when the extra is absent) or 3 opens
        // ApplyPersonalActivity with Type 5, and 2 opens BindAlipayActivity. Any other value opens
        // nothing.
        int verifyStatus = getIntent().getIntExtra("verifyStatus", 0);
        switch (verifyStatus) {
            case 0:
            case 3: {
                Intent intent = new Intent(this, ApplyPersonalActivity.class);
                intent.putExtra("Type", 5);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this, BindAlipayActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
