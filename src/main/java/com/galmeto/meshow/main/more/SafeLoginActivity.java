/*
 * Runs an extra SMS check after an abnormal login. It reads an abnormalLoginParam from the
 * launching intent, asks the server for an SMS code, and lets the user enter a six-digit code,
 * which is sent through LoginManager.verifyLogin. Replies to the SMS request come back through the
 * per-request callback in sendSmsRequest. The verify-login reply comes back through onResult,
 * because onCreate registers the activity with HttpMessageDump. A Timer thread counts down the
 * resend wait and posts each tick to countdownHandler, which updates the resend button on the main
 * thread.
 */
package com.galmeto.meshow.main.more;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SafeLoginActivity extends BaseActivity implements IHttpCallback<Parser> {
    private View deleteButton;
    private Button nextButton;
    private EditText codeInput;
    /**
     * Stays null when the intent has no "param" extra; onCreate then stops before wiring any
     * views.
     */
    abnormalLoginParam loginParam;
    private long userId;
    /**
     * verifyToken is filled from the param's phoneNum and passed to the SMS lookup; phoneNumber is
     * filled from its token and shown in the phone info text.
     */
    private String verifyToken, phoneNumber;
    TextView phoneInfoView;
    /**
     * Key returned by HttpMessageDump.addCallback, kept so onDestroy can unregister; it is cleared
     * afterwards so the unregister runs at most once.
     */
    private String dumpKey;

    private Button getCodeButton;
    private ProgressDialog progressDialog;

    private void updatePhoneInfo() {
        phoneInfoView.setText(getString(R.string.kk_safelogin_phoneinfo, phoneNumber));
    }

    private void initViews() {
        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        phoneInfoView = findViewById(R.id.phone_info);
        // The phone text is filled only when the value is non-empty; otherwise the layout's own
        // text stays.
        if(!TextUtils.isEmpty(phoneNumber)) updatePhoneInfo();

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(v -> onNextClick(v));

        View verifyCodeInput = findViewById(R.id.verify_code_in);
        codeInput = findViewById(R.id.edt_input);
        codeInput.requestFocus();
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.account_phone_hint);
        codeInput.setBackground(null);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard for the input that just requested focus.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        deleteButton = verifyCodeInput.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(v -> onClearClick(v));
        codeInput.setOnFocusChangeListener((v, hasFocus) -> onCodeFocusChanged(v, hasFocus));

        codeInput.addTextChangedListener(new TextWatcher() {
            private CharSequence beforText;
            private int temSelEnd, tempselStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the edited text itself, so beforText reflects the content after the change,
                // and afterTextChanged checks the new length.
                beforText = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tempselStart = codeInput.getSelectionStart();
                temSelEnd = codeInput.getSelectionEnd();
                // Over six characters, the character just before the cursor is removed. Example:
                // six digits with the cursor at the end, then a seventh typed, gives selection 7
                // and deletes range 6..7, restoring the six; setText then re-enters this watcher
                // at length 6.
                if (beforText.length() > 6) {
                    editable.delete(tempselStart - 1, temSelEnd);
                    int tempSelection = tempselStart;
                    codeInput.setText(editable);
                    codeInput.setSelection(tempSelection);
                } else if (beforText.length() == 6) {
                    // Exactly six characters enables Next; a non-digit in that text is removed the
                    // same way as an overflow character.
                    nextButton.setEnabled(true);
                    if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                        editable.delete(tempselStart - 1, temSelEnd);
                        int tempSelection = tempselStart;
                        codeInput.setText(editable);
                        codeInput.setSelection(tempSelection);
                    }
                } else {
                    // Below six characters Next stays disabled, so only a full-length code can be
                    // submitted.
                    nextButton.setEnabled(false);
                    if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                        editable.delete(tempselStart - 1, temSelEnd);
                        int tempSelection = tempselStart;
                        codeInput.setText(editable);
                        codeInput.setSelection(tempSelection);
                    }
                }
            }

            public boolean isDigitsOnly(String str) {
                // The star quantifier also matches the empty string, so a cleared field counts as
                // digits only and is left alone.
                return Pattern.compile("[0-9]*").matcher(str).matches();
            }

        });

        getCodeButton = findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(v -> onGetCodeClick(v));

        // The first SMS request goes out as soon as the views are wired.
        requestSmsCode();
    }

    private void onGetCodeClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(this, "95", "9502");
        requestSmsCode();
    }

    private void onClearClick(View v) {
        codeInput.setText("");
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            MeshowUtilActionEvent.insertNormalPage(this, "95", "9501");
        }
    }

    private void onNextClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(this, "95", "9503");
        submitVerifyCode();
    }

    protected void submitVerifyCode() {
        String code = codeInput.getText().toString();
        Util.hideKeyboard(this, codeInput);

        showProgressDialog(getString(R.string.verify_code_submit));
        // The code rides in the same loginParam the activity was started with; the reply arrives
        // in onResult, which closes the dialog.
        loginParam.verifyCode = code;
        LoginManager.getInstance().verifyLogin(loginParam);
    }

    private void onCancelClick(View v) {
        // Cancelling logs the current user out before closing, and no result is set, so the caller
        // gets the default result.
        Util.logoutUser();
        MeshowUtilActionEvent.insertNormalPage(this, "95", "9504");
        finish();
    }

    protected void requestSmsCode() {
        Util.resolvePhoneOrCard(verifyToken, phone -> sendSmsRequest(phone));
    }

    private Timer countdownTimer;
    private int remainingSeconds;
    private int codeWaitSeconds = 60;
    private TimerTask countdownTask;

    /**
     * Created during activity construction, so it handles messages on the main thread. what 1
     * carries the remaining seconds as text; what 2 means the countdown reached zero.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    getCodeButton.setText(text + getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                case 2:
                    getCodeButton.setText(R.string.again_verify_code);
                    getCodeButton.setEnabled(true);
                    // Stops the Timer so no further ticks drive remainingSeconds below zero.
                    countdownTimer.cancel();
                    break;
            }
        }
    };

    private TimerTask createCountdownTask() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; it only decrements and posts, leaving all button
                // changes to countdownHandler.
                remainingSeconds--;
                Message msg = null;
                if (remainingSeconds == 0) {
                    msg = new Message();
                    msg.what = 2;
                    countdownHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    msg.obj = remainingSeconds + "";
                    countdownHandler.sendMessage(msg);
                }
            }
        };
        return countdownTask;
    }

    private void startCountdown(int seconds) {
        remainingSeconds = seconds;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // A cancelled Timer cannot take new tasks, so each countdown gets a fresh daemon Timer.
        // With delay 0 the first tick fires at once: starting from 60, the button shows 59
        // immediately, and 0 is reached 59 seconds later, which re-enables the button.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0, 1000);
    }

    /**
     * 处理获取短信验证码
     */
    private void handleSmsCodeResponse(RcParser parser) throws Exception {
        // A successful send restarts the full wait, replacing the countdown started in onCreate.
        if (parser.getResultCode() == 0) {
            startCountdown(codeWaitSeconds);
            Log.logDoTaskMsgIn(TAG, "get sms code success");
        } else if (parser.getResultCode() == 1220009) {
            Util.showToastById(R.string.login_phone_count_limit);
        } else {
            Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
            Log.logDoTaskMsgIn(TAG, "get sms code failed = " + parser.getResultCode());
        }
    }

    public void initProgressDialog(String message) {
        // The message is applied only when the dialog is first created; later calls reuse the
        // dialog with its first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgressDialog(String message) {
        initProgressDialog(message);
        progressDialog.show();
    }
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the param check, so the unregister in onDestroy pairs with it on every
        // path.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        setContentView(R.layout.kk_activity_safe_login);

        loginParam = (abnormalLoginParam) getIntent().getSerializableExtra("param");
        // Without a param, the activity shows the bare layout with no listeners, SMS request or
        // countdown.
        if (loginParam == null) return;
        verifyToken = loginParam.phoneNum;
        phoneNumber = loginParam.token;
        userId = loginParam.userId;
        initViews();

        startCountdown(codeWaitSeconds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
        if (countdownTimer != null) {
            // Cancelling here keeps the Timer thread from posting ticks to the handler after the
            // activity is gone.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // 40000022: verify login result
        if (parser.getMode() == 40000022) {
            dismissProgressDialog();
            long rc = parser.getResultCode();
            if (rc == 0) {
                // The caller sees RESULT_OK only on a zero result code; the account is then saved
                // with the current UP value from MeshowSetting.
                setResult(RESULT_OK);
                UserLoginDBHelper.getInstance().submitAccountTask(loginParam.account, MeshowSetting.getInstance().getUP(), loginParam.loginType, 2);
                finish();
            } else {
                // On failure the activity stays open with the progress dialog already dismissed,
                // so the user can correct the code and press Next again.
                Util.showToastOnUiThread(ErrorCode.getErrorMessage(rc));
            }
        }
    }

    private void sendSmsRequest(String phone) {
        // The parser from each SMS reply is handed to handleSmsCodeResponse through the lambda,
        // and userId is sent along with the resolved phone.
        HttpTaskManager.getInstance().submit(
                new SendSmsReq(
                        SafeLoginActivity.this,
                        parser -> {
                            handleSmsCodeResponse(parser);
                        },
                        phone,
                        userId,
                        29)
        );
    }

}
