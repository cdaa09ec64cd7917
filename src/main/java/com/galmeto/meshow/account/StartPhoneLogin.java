/*
 * Runs a sign-in screen where the user logs in with a phone number and an SMS code. As the number
 * is typed, a text watcher reformats it into groups of 3, 4 and 4 digits separated by spaces (13
 * characters), and that length gates the code button. The code button strips the spaces, sends an
 * SMS request and, on success, starts a one-second Timer whose task posts messages to
 * countdownHandler so the button label changes on the main thread. The login button needs a
 * 13-character number, a 6-character code and the agreement box ticked. doLogin goes through
 * LoginManager, and its answer comes back through onResult, which is registered with
 * HttpMessageDump in onCreate and unregistered in onDestroy.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.privacy.PrivacyFactory;
import com.galmeto.meshow.room.chat.UrlClickSpan;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

import java.util.Timer;
import java.util.TimerTask;

public class StartPhoneLogin extends BaseActivity implements IHttpCallback<Parser> {
    public EditText phoneEdit;
    private View deletePhoneButton;
    private ImageButton deleteCodeButton;
    private EditText verifyCodeEdit;
    private Button verifyCodeButton;
    private Button loginButton;

    private String phoneNumber;
    private CustomProgressDialog progressDialog;
    private String requestDumpId;
    private TimerTask timerTask;
    private Timer timer = null;
    private boolean countingDown;
    private int countdown;

    private String initialPhoneNum;
    private boolean agreeChecked;


    /**
     * Setting the text runs the phone watcher, so the number gets formatted first. callOnClick
     * then runs the code button's listener directly, which requests an SMS right away;
     * requestVerifyCode strips the inserted spaces again.
     */
    public void fillPhoneNumber(String phoneNum) {
        if (phoneEdit != null) {
            phoneEdit.setText(phoneNum);
        }

        if (verifyCodeButton != null) {
            verifyCodeButton.callOnClick();
        }
    }

    /**
     * Removes every run of spaces, so "123 4567 8901" becomes "12345678901". Returns silently if
     * either field is empty. The stripped number is kept in phoneNumber so onResult can record it
     * after a successful login.
     */
    public void doLogin() {
        String phoneNum = phoneEdit.getText().toString().replaceAll(" +", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        phoneNumber = phoneNum;
        showProgress();
        LoginManager.getInstance().loginByPhone(phoneNum, verifyCode);
        MeshowUtilActionEvent.insertNormalPage(null, "30", "3003");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_start_phone_login_layout);
        // Registers before the views are built so login results reach onResult; the returned id is
        // the only handle for unregistering in onDestroy.
        requestDumpId = HttpMessageDump.getInstance().addCallback(this);
        initialPhoneNum = getIntent().getStringExtra("phoneNum");
        initViews();
        updateLoginButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops login results from arriving at a finished activity.
        HttpMessageDump.getInstance().unregister(requestDumpId);
        requestDumpId = null;

        dismissProgress();
        progressDialog = null;

        // Both the task and its Timer are cancelled so no more countdown ticks run after the
        // screen is gone.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }

        // Clearing queued messages stops pending ticks from touching views. Nulling the handler
        // also makes any timer run that is still in flight skip sending, because the task checks
        // for null.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    protected void onResume() {
        // The page id is assigned before super.onResume() runs.
        BaseActivityCallback.pageId = "30";
        super.onResume();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        int mode = parser.getMode();
        // Only responses with this mode are handled here; any other message delivered through the
        // dump is ignored.
        if (mode == 40001011) {
            dismissProgress();
            // On success, the number and the parser's second message are saved as an account, a
            // success report is sent, and MainActivity is brought to the front if this screen was
            // opened from Loading. The screen then finishes.
            if (parser.getResultCode() == 0) {
                UserLoginDBHelper.getInstance().submitAccountTask(phoneNumber, ((AppMsgParser) parser).getMessage2(), -4, 2);
                Util.showToastById(R.string.kk_room_http_login_success);
                reportLoginSuccess();
                if (TextUtils.equals(getIntent().getStringExtra(UserLogin.LOGIN_FROM), Loading.class.getSimpleName())) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }

                finish();
            } else if (parser.getResultCode() == 1310108L) {
                Util.showConfirmDialog(this, ErrorCode.getErrorMessage(parser.getResultCode()));
            } else if (parser.getResultCode() == 1130121L) {
                // This result code closes the screen with no message.
                finish();
            } else if (parser.getResultCode() == 1130120L
                    || parser.getResultCode() == 1130108L) {
            } else {
                // Any result code not matched above gets a toast with its error text and a log
                // entry.
                Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
                Log.logError(TAG, "phone login failed rc == " + parser.getResultCode());
            }
        }
    }

    /**
     * 13 is 11 digits plus the two spaces the phone watcher inserts. 6 matches the code field's
     * length filter. Both text watchers and the agreement checkbox call this, so the button tracks
     * all three inputs.
     */
    public void updateLoginButton() {
        if (phoneEdit.getText().length() == 13 && verifyCodeEdit.getText().length() == 6 && agreeChecked) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone);
        deletePhoneButton = findViewById(R.id.delete_phonenum_button);
        deletePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
            }
        });

        deleteCodeButton = findViewById(R.id.delete_code_button);
        deleteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText(null);
            }
        });

        verifyCodeButton = findViewById(R.id.get_verify_code);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
                MeshowUtilActionEvent.postParams("30", "3002", "param", phoneEdit.getText().toString().replaceAll(" ", ""));
            }
        });
        phoneEdit.setInputType(195);
        // The limit equals the formatted length, so the spaces count toward it.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text: characters at indexes 3 and 8 are kept even if they are
                // spaces, and any other space is dropped. Whenever the builder reaches length 4 or
                // 9 and ends in a non-space, a space goes in before that last character. Typing
                // "1234" produces sb "123 4".
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        deletePhoneButton.setVisibility(View.GONE);
                        verifyCodeButton.setEnabled(false);
                    } else {
                        deletePhoneButton.setVisibility(View.VISIBLE);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < s.length(); i++) {
                            if (i == 3 || i == 8 || s.charAt(i) != ' ') {  //剔除空格字符
                                sb.append(s.charAt(i));
                                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                                    //贴加空格,不重复贴加
                                    sb.insert(sb.length() - 1, ' ');
                                }
                            }
                        }
                        // Setting new text runs this watcher again. On that inner pass the text is
                        // already formatted, so sb equals s and the recursion stops.
                        if (!sb.toString().equals(s.toString())) {
                            // Puts the cursor after the edited character, skipping over an
                            // inserted space. Typing the 4th digit gives start 3 and before 0; sb
                            // has a space at 3, so index goes 4 to 5, after the "4". Deleting the
                            // space in "123 4567" gives start 3 and before 1; the space is
                            // restored and index goes 4 to 3, before it.
                            int index = start + 1;
                            if (start < sb.length() && sb.charAt(start) == ' ') {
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

                            phoneEdit.setText(sb.toString());
                            // Capped at the new length so the selection never goes past the end of
                            // the text.
                            phoneEdit.setSelection(Math.min(index, sb.length()));
                        }
                        updateLoginButton();
                        // Reads the field's current text, after any reformatting above, so the code
                        // button turns on only once 11 digits plus both spaces are present.
                        if (phoneEdit.getText().toString().length() == 13) {
                            verifyCodeButton.setEnabled(true);
                        } else {
                            verifyCodeButton.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the clear button only while the field has focus and holds text.
        phoneEdit.setOnFocusChangeListener((v,hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        verifyCodeEdit = findViewById(R.id.edit_verify_code);
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    deleteCodeButton.setVisibility(View.GONE);
                } else {
                    deleteCodeButton.setVisibility(View.VISIBLE);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus rules match the phone field: losing focus hides the clear button; gaining
                // it on an empty field logs an event instead.
                if (!hasFocus) {
                    deleteCodeButton.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString()))
                        deleteCodeButton.setVisibility(View.VISIBLE);
                    else {
                        MeshowUtilActionEvent.postSimple("30", "3005");
                    }
                }
            }
        });
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击登陆之后, 隐藏软键盘.
                Util.hideSoftKeyboard(StartPhoneLogin.this);
                doLogin();
            }
        });

        final ImageView btLeft = findViewById(R.id.left_bt);
        if (btLeft != null) {
            btLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the callback's backPressed flag before finishing, so the exit is
                    // recorded as a back navigation.
                    MeshowUtilActionEvent.insertNormalPage(null, "30", "3004");
                    ((BaseActivityCallback) StartPhoneLogin.this.callback).backPressed.set(true);
                    StartPhoneLogin.this.finish();
                }
            });
        }

        // A number passed in the "phoneNum" extra is prefilled and immediately triggers an SMS
        // request.
        if (!TextUtils.isEmpty(initialPhoneNum)) {
            fillPhoneNumber(initialPhoneNum);
        }

        //点击页面空白处隐藏软键盘
        findViewById(R.id.kk_start_phone_login_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(StartPhoneLogin.this);
            }
        });

        CheckBox agreeCb = findViewById(R.id.agree_check);
        // Reads the box's starting state; onCreate calls updateLoginButton after initViews, so the
        // button reflects it before any toggle.
        agreeChecked = agreeCb.isChecked();

        agreeCb.setOnCheckedChangeListener((buttonView,isChecked) -> onAgreeChanged(buttonView, isChecked));

        String agreementTipTxt = getString(R.string.kk_login_agree_tip);
        SpannableString spannableString = new SpannableString(agreementTipTxt);
        // Each callback's two integers become the start and end of a clickable span over the
        // matching link text inside the tip.
        Util.parseAndLoad(agreementTipTxt, ResourceUtil.getStringById(R.string.use_agree_link_1),
                (integer, integer2) -> setUserAgreementLink(spannableString, integer, integer2));
        Util.parseAndLoad(agreementTipTxt, ResourceUtil.getStringById(R.string.use_agree_link_2),
                (integer, integer2) -> setPrivacyLink(spannableString, integer, integer2));

        TextView agreementTipTv = findViewById(R.id.agree_tip);
        agreementTipTv.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the click spans; without it the links would
        // not respond.
        agreementTipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tapping either span opens the linked page in a WebViewBuilder screen with its own title.
     */
    private UrlClickSpan userAgreementSpan = new UrlClickSpan(Color.parseColor("#ff5b00")) {

        @Override
        public void onClick(View v) {
            new WebViewBuilder().setContext(StartPhoneLogin.this).setUrl(MeshowServerConfig.KK_USER_SERVICE_URL.getUrl()).setTitle(getString(R.string.kk_meshow_agreement_title)).disableWebview().open();
        }
    };

    private UrlClickSpan privacySpan = new UrlClickSpan(Color.parseColor("#ff5b00")) {

        @Override
        public void onClick(View v) {
            new WebViewBuilder().setContext(StartPhoneLogin.this).setUrl(PrivacyFactory.getInstance().getPrivacyUrl()).setTitle(getString(R.string.kk_private_agreement_title)).disableWebview().open();
        }
    };

    private void setUserAgreementLink(SpannableString spannableString, Integer integer, Integer integer2) {
        spannableString.setSpan(userAgreementSpan, integer, integer2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void setPrivacyLink(SpannableString spannableString, Integer integer, Integer integer2) {
        spannableString.setSpan(privacySpan, integer, integer2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }


    private void reportLoginSuccess() {

        HttpMessageDump.getInstance().sendNow(-65528);

    }

    private void sendSmsCode(String phoneNum) {
        // The result goes to onSmsCodeResult through the request's callback, not through onResult.
        HttpTaskManager.getInstance().submit(new SendSmsReq(this, parser -> onSmsCodeResult(parser), phoneNum, 8));
    }

    private void showProgress() {
        initProgressDialog();
        progressDialog.show();
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            deletePhoneButton.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(phoneEdit.getText().toString()))
                deletePhoneButton.setVisibility(View.VISIBLE);
            else {
                MeshowUtilActionEvent.postSimple("30", "3006");
            }
        }
    }

    /**
     * Cancels any earlier task, then builds one that runs on the Timer's background thread. Each
     * run decrements the shared countdown field and posts what=1 with the remaining seconds as a
     * string, or what=2 once the count reaches 0. The handler does the view changes on the main
     * thread.
     */
    private TimerTask createCountdownTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown = countdown - 1;

                try {

                    if (countdownHandler != null) {
                        if (countdown == 0) {
                            Message message = new Message();
                            message.what = 2;
                            countdownHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "" + countdown;
                            countdownHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        return timerTask;
    }

    /**
     * Success starts a 60-second countdown and moves focus to the code field. One result code gets
     * a message dialog about the send limit. Any other code is toasted and logged.
     */
    private void onSmsCodeResult(RcParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            startCountdown(60);
            Util.showToastById(R.string.get_verify_code);
            verifyCodeEdit.requestFocus();
        } else if (parser.getResultCode() == 1220009L) {
            Util.showMessageDialog(this, R.string.login_phone_count_limit);
        } else {
            Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
            Log.logDoTaskMsgIn(TAG, "get sms code failed = " + parser.getResultCode());
        }
    }

    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the checkbox state for updateLoginButton, then re-evaluates the button.
     */
    private void onAgreeChanged(CompoundButton buttonView ,  boolean isChecked) {
        agreeChecked = isChecked;
        updateLoginButton();
    }

    private void requestVerifyCode() {
        String phoneNum = phoneEdit.getText().toString().replaceAll(" +", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }

        // The stripped number goes through resolvePhoneOrCard, and the value that callback
        // supplies is what sendSmsCode sends.
        Util.resolvePhoneOrCard(phoneNum, (phone) -> sendSmsCode(phone));
    }

    /**
     * Cancels any earlier Timer so two countdowns never run together. The first run has no delay,
     * so with 60 the button reads "59s" at once and the end message comes at about 59 seconds.
     * Timer(true) uses a daemon thread.
     */
    private void startCountdown(int count) {
        countdown = count;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(createCountdownTask(), 0, 1000);
        countingDown = true;
    }

    /**
     * Created as a field on the main thread, so this no-argument Handler processes messages on the
     * main looper, where touching views is allowed.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            switch (msg.what) {
                case 1:   //time count down  正在倒计时
                    verifyCodeButton.setText(obj + "s");
                    verifyCodeButton.setTextColor(Color.parseColor("#0197ff"));
                    verifyCodeButton.setEnabled(false);
                    break;
                case 2:  //time to end 计时完成
                    verifyCodeButton.setText(R.string.again_verify_code);
                    verifyCodeButton.setTextColor(Color.parseColor("#333333"));
                    // After the countdown the button is re-enabled only if the number is still
                    // complete; otherwise the phone watcher enables it later.
                    if (phoneEdit.getText().length() == 13) {
                        verifyCodeButton.setEnabled(true);
                    }
                    // Cancelling here stops the Timer from running further ticks after the count
                    // reaches 0.
                    timer.cancel();
                    countingDown = false;
                    break;
            }
        }
    };

    /**
     * Created once and reused. It cannot be cancelled by touch or back, so it stays up until
     * onResult or onDestroy dismisses it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_logining));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

}
