/*
 * Shows a form whose content depends on the account's state and submits it through a chain of HTTP
 * requests. onCreate builds the views with the submit button disabled, then asks the server for
 * verification info; the reply sets registerType, which picks the visible input group: name and ID
 * card, phone and SMS code, or password. Each input's text watcher calls
 * updateRegisterButtonState, so submit is enabled only when the fields for the current type are
 * complete. Submitting either checks the password first (type 3, which then swaps to the phone
 * form) or encrypts phone and ID card in one batch and sends the results in a DrawDownReq. A
 * one-second Timer countdown after an SMS is sent, together with phone validity, decides when the
 * code button is enabled.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BatchEncryptPhoneOrIdCardReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CheckPasswordReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.DrawDownReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.struct.UserVerifyInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisteredBeginActivity extends BaseActivity {

    /*
    * 1:已实名认证
    * 2:已绑定手机号
    * 3:已设置密码
    * 4:其他
    * */
    private int registerType = 4;
    private TextView getCodeText;
    private TextView beginRegisteredText;
    private LinearLayout rootView;
    /**
     * Seconds left before another SMS code may be requested. isPhoneValid treats any value above
     * zero as invalid, so the code button stays disabled while it counts.
     */
    private int countdown;
    private EditText idCardEdit, nameEdit, phoneEdit, codeEdit, passwordEdit;
    private EditInputLayout idCardInputLayout, nameInputLayout, phoneInputLayout, codeInputLayout,
            passwordInputLayout;
    private ImageView passwordToggleImage;
    private LinearLayout nameCardLayout, phoneLayout;
    private RelativeLayout passwordLayout;
    private TextView typeTitleText;
    /**
     * Starts true to match the password input type set in initPasswordInput.
     * togglePasswordVisibility flips it along with the input type and icon.
     */
    private boolean passwordHidden = true;
    /**
     * Set only after a successful CheckPasswordReq in type 3. It changes both the submit rule in
     * updateRegisterButtonState and the action taken in onBeginRegisterClick.
     */
    private boolean passwordVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_registered_begin);
        initViews();

        // Runs after initViews because the response handler writes to the views looked up there.
        // Until the reply arrives, or if it fails, registerType stays 4 and the layout stays as
        // inflated.
        loadUserVerifyInfo();
    }

    /**
     * 过滤非法输入
     */
    class InputTextWatcher implements TextWatcher {

        /**
         * Characters matching this pattern are removed from the text. It stays null when no
         * pattern is given, and the input then passes through unchanged.
         */
        private Pattern pattern;
        /**
         * Zero or less turns off length trimming in afterTextChanged.
         */
        private int maxLength = 0;
        private EditText editText;
        /**
         * Length seen by the last onTextChanged. afterTextChanged compares it with maxLength.
         */
        private int inputLength = 0;

        int cursorPosition = 0;

        /**
         * 输入过滤
         *
         * @param _pattern   正则表达式
         * @param maxLength  最大输入长度
         * @param editText   EditText实例
         */
        public InputTextWatcher(EditText editText, String _pattern, int maxLength) {
            // A null or empty pattern leaves pattern null, so only the length limit applies.
            if (!TextUtils.isEmpty(_pattern))
                this.pattern = Pattern.compile(_pattern);

            this.maxLength = maxLength;
            this.editText = editText;
        }

        /**
         * 过滤非法字符
         * @param str   需要过滤的字符串
         * @return      过滤好的字符串
         */
        public String filterInput(String str) {
            if (pattern != null) {
                // replaceAll removes every match. With "[^0-9xX]", "12a3x" becomes "123x".
                Matcher matcher = pattern.matcher(str);
                return matcher.replaceAll("");
            }
            return str;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Used only when editText is null; otherwise it is replaced below by the length after
            // filtering.
            inputLength = before + count;
            if (editText != null) {
                String input = editText.getText().toString();
                String filterStr = filterInput(input);
                // setText runs this watcher again, but the second pass finds nothing to remove, so
                // the recursion stops after one round.
                if (!input.equals(filterStr))
                    editText.setText(filterStr);
                // The cursor goes to the end after every change, including edits in the middle of
                // the text.
                editText.setSelection(editText.length());      //光标置于最后
                inputLength = editText.length();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deletes from maxLength up to the selection end. Because the cursor was put at the
            // end above, this drops everything past the limit. With max 18 and 19 characters,
            // delete(18, 19) removes the last one.
            if (maxLength > 0 && inputLength > maxLength) {
                cursorPosition = editText.getSelectionEnd();
                s.delete(maxLength, cursorPosition);
            }
            // Every edit re-evaluates whether submit may be enabled.
            updateRegisterButtonState();
        }
    }

    /**
     * Looks up the shared views and wires the click and touch handlers, then builds each input
     * group. All groups are built here; onVerifyInfoResult later chooses which ones are visible.
     */
    private void initViews() {
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_count_registered);

        ImageView backButton = findViewById(R.id.left_bt);
        backButton.setOnClickListener(this::onBackClick);

        rootView = findViewById(R.id.root_view);
        rootView.setOnTouchListener(this::onRootTouch);

        typeTitleText = findViewById(R.id.type_title_tv);
        nameCardLayout = findViewById(R.id.name_card_ll);
        phoneLayout = findViewById(R.id.phone_ll);
        passwordLayout = findViewById(R.id.login_password_rl);

        beginRegisteredText = findViewById(R.id.begin_registered_tv);
        // Disabled until the register type is known and the inputs it needs are complete.
        setRegisterButtonEnabled(false);
        beginRegisteredText.setOnClickListener(this::onBeginRegisterClick);

        initNameAndIdCardInputs();
        initPhoneAndCodeInputs();
        initPasswordInput();
    }

    /**
     * 初始化姓名和身份证输入项。
     */
    private void initNameAndIdCardInputs() {
        nameInputLayout = findViewById(R.id.apply_personal_name_edit);
        idCardInputLayout = findViewById(R.id.apply_personal_num_edit);
        nameEdit = nameInputLayout.getEditext();
        idCardEdit = idCardInputLayout.getEditext();
        nameEdit.setOnClickListener(this::showNameCursor);
        idCardEdit.setOnClickListener(this::showIdCardCursor);
        nameEdit.setOnFocusChangeListener(this::onNameFocusChanged);
        idCardEdit.setOnFocusChangeListener(this::onIdCardFocusChanged);
        nameEdit.setTextSize(16);
        // The name gets Util's special-character filter plus a watcher with no pattern, so its
        // watcher only limits it to 16 characters.
        Util.setNoSpecialCharFilter(nameEdit);
        nameInputLayout.setHint(getString(R.string.kk_input_real_name));
        nameEdit.addTextChangedListener(new InputTextWatcher(nameEdit, null, 16));

        idCardEdit.setTextSize(16);
        idCardInputLayout.setHint(getString(R.string.kk_input_real_card_num));
        // The ID card keeps only digits and x/X, up to 18 characters.
        idCardEdit.addTextChangedListener(new InputTextWatcher(idCardEdit, "[^0-9xX]", 18));
    }

    /**
     * 初始化手机号和验证码输入项。
     */
    private void initPhoneAndCodeInputs() {
        phoneInputLayout = findViewById(R.id.apply_personal_phone_num_edit);
        codeInputLayout = findViewById(R.id.apply_personal_verification_code_edit);
        phoneEdit = phoneInputLayout.getEditext();
        codeEdit = codeInputLayout.getEditext();
        phoneEdit.setOnClickListener(this::showPhoneCursor);
        codeEdit.setOnClickListener(this::showCodeCursor);
        phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChanged);
        codeEdit.setOnFocusChangeListener(this::onCodeFocusChanged);
        phoneEdit.setTextSize(16);
        phoneInputLayout.setHint(getString(R.string.kk_input_link_phone));
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setLines(1);
        phoneEdit.setNextFocusDownId(codeEdit.getId());
        // 11 digits plus the two spaces the watcher below inserts, so "123 4567 8901" fits
        // exactly.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11 + 2)});

        /* 添加手机号输入变化监听器，控制显示 */
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text, dropping spaces except at index 3 and 8. Whenever the result
                // reaches length 4 or 9 without a trailing space, a space goes in before the last
                // character. Typing "4" after "123" gives "1234", which becomes "123 4".
                StringBuilder newPhoneStr = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // 不在第3、8位的空格字符过滤掉
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        newPhoneStr.append(s.charAt(i));
                        // 当长度为4,9,且末尾没有空格字符的情况下,添加空格字符
                        if ((newPhoneStr.length() == 4 || newPhoneStr.length() == 9) && newPhoneStr.charAt(newPhoneStr.length() - 1) != ' ') {
                            newPhoneStr.insert(newPhoneStr.length() - 1, ' ');
                        }
                    }
                }

                // Reformats only when the text changed. setText re-enters this watcher, and the
                // second pass produces the same string, so it stops.
                if (!newPhoneStr.toString().equals(s.toString())) {
                    // The cursor defaults to just after the edited character. If a space now sits
                    // at start, an insert (before == 0) skips past it and a delete steps back.
                    // Otherwise a one-character delete steps back. Typing "4" after "123" (start
                    // 3) lands at 5, after "123 4".
                    int index = start + 1;
                    if (start < newPhoneStr.length() && newPhoneStr.charAt(start) == ' ') {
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
                    phoneEdit.setText(newPhoneStr.toString());
                    // Clamped because dropped spaces can leave index past the new end.
                    phoneEdit.setSelection(Math.min(index, newPhoneStr.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButtonState();

                // The code button follows isPhoneValid, which also requires the countdown to be
                // finished.
                if (isPhoneValid()) {
                    setCodeButtonEnabled(true);
                } else {
                    setCodeButtonEnabled(false);
                }
            }
        });
        codeEdit.setTextSize(16);
        codeInputLayout.setHint(getString(R.string.kk_change_ver_phone_code));
        codeEdit.setLines(1);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Six digits, the exact length updateRegisterButtonState requires.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Code length affects the submit state for types 2, 4 and verified 3.
                    updateRegisterButtonState();
            }
        });

        getCodeText = findViewById(R.id.get_verification_code_tv);
        setCodeButtonEnabled(false);

        getCodeText.setOnClickListener(this::onCodeButtonClick);

    }

    private void initPasswordInput() {
        passwordInputLayout = findViewById(R.id.apply_personal_psw_edit);
        passwordEdit = passwordInputLayout.getEditext();
        passwordToggleImage = findViewById(R.id.is_show_account_password);

        passwordEdit.setOnClickListener(this::showPasswordCursor);
        passwordEdit.setOnFocusChangeListener(this::onPasswordFocusChanged);
        passwordEdit.setTextSize(16);
        passwordInputLayout.setHint(getString(R.string.kk_input_kk_psd));
        // The password is capped at 16 characters and starts hidden, matching passwordHidden =
        // true.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setLines(1);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    // An unverified type 3 needs only a non-empty password.
                    updateRegisterButtonState();
            }
        });
        passwordToggleImage.setOnClickListener(this::togglePasswordVisibility);
    }

    private void showNameCursor(View v) {
        nameEdit.setCursorVisible(true);
    }

    private void showIdCardCursor(View v) {
        idCardEdit.setCursorVisible(true);
    }

    private void showPhoneCursor(View v) {
        phoneEdit.setCursorVisible(true);
    }

    private void showCodeCursor(View v) {
        codeEdit.setCursorVisible(true);
    }

    private void showPasswordCursor(View v) {
        passwordEdit.setCursorVisible(true);
    }

    /**
     * Switches between the hidden and visible password input types and their eye icons. When the
     * field has focus, the cursor is then put back at the end of the text.
     */
    private void togglePasswordVisibility(View v) {
        if (passwordHidden) {
            passwordHidden = false;
            passwordToggleImage.setBackgroundResource(R.drawable.kk_pwd_open_eye);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordHidden = true;
            passwordToggleImage.setBackgroundResource(R.drawable.kk_pwd_close_eye);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (passwordEdit.hasFocus() && passwordEdit.getText() != null) {
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * Each focus handler hides its layout's clear button on blur. On focus it shows the button
     * only if the field has text, so focusing an empty field leaves it as is.
     */
    private void onIdCardFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            idCardInputLayout.hideClearButton();
        } else if (!TextUtils.isEmpty(idCardEdit.getText().toString()) && hasFocus) {
            idCardInputLayout.showClearButton();
        }
    }

    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            nameInputLayout.hideClearButton();
        } else if (!TextUtils.isEmpty(nameEdit.getText().toString()) && hasFocus) {
            nameInputLayout.showClearButton();
        }
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            phoneInputLayout.hideClearButton();
        } else if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && hasFocus) {
            phoneInputLayout.showClearButton();
        }
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            codeInputLayout.hideClearButton();
        } else if (!TextUtils.isEmpty(codeEdit.getText().toString()) && hasFocus) {
            codeInputLayout.showClearButton();
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            passwordInputLayout.hideClearButton();
        } else if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && hasFocus) {
            passwordInputLayout.showClearButton();
        }
    }

    /**
     * Hides the keyboard and moves focus to the root, which makes the fields lose focus and their
     * handlers hide the clear buttons. Returning false lets the touch carry on to other handlers.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        Util.hideSoftKeyboard(RegisteredBeginActivity.this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return false;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCodeButtonClick(View view) {
        requestVerifyCode();
    }

    private void onBeginRegisterClick(View view) {
        // 根据不同的注册类型,请求不同的接口
        if (registerType == 3 && !passwordVerified) {
            // 需要先请求校验密码接口
            checkPasswordThenNext();
        } else {
            // Reached for types 1, 2, 4 and for type 3 after the password passed. A verified type
            // 3 therefore submits with userType 2.
            submitEncryptRequest();
        }
    }

    /**
     * 先加密手机号和证件号，再提交 DrawDownReq，userType: 1 已实名认证用户 2 其他用户
     */
    private void submitEncryptRequest() {
        // Strips the formatting spaces, leaving just the digits.
        String phone = phoneEdit.getText().toString().replace(" ", "");
        String idCard = idCardEdit.getText().toString();
        // Only non-empty values are added, always phone before ID card, so the list has zero to
        // two entries. onEncryptedInfoResult relies on that order.
        ArrayList<String> encryptList = new ArrayList<>();
        if(!TextUtils.isEmpty(phone)) {
            encryptList.add(phone);
        }
        if(!TextUtils.isEmpty(idCard)) {
            encryptList.add(idCard);
        }
        HttpTaskManager.getInstance().submit(
                new BatchEncryptPhoneOrIdCardReq(encryptList, (result) -> {
                    onEncryptedInfoResult(encryptList, phone, idCard, result);
                }));
    }

    /**
     * Runs only on success and when the reply has as many items as were sent. It then pops them in
     * the sending order: the phone first if one was sent, then the ID card. With only an ID card,
     * the list holds one item, phoneEncrypted is "" and the item becomes idCardEncrypted. Any
     * other case does nothing, and exceptions are printed and swallowed.
     */
    private void onEncryptedInfoResult(ArrayList<String> encryptList, String phone, String idCard, DataListParser result) throws Exception {
        if (result.isSuccess()) {
            try {
                ArrayList<String> encryptedInfo = (ArrayList<String>) result.getList();
                if(encryptedInfo != null && encryptedInfo.size() == encryptList.size()) {
                    String phoneEncrypted = !TextUtils.isEmpty(phone) ? encryptedInfo.remove(0) : "";
                    String idCardEncrypted = !TextUtils.isEmpty(idCard) ? encryptedInfo.remove(0) : "";
                    // userType is 1 only for registerType 1; every other type sends 2.
                    HttpTaskManager.getInstance().submit(new DrawDownReq(this, registerType == 1 ? 1 : 2,
                            nameEdit.getText().toString(), idCardEncrypted, phoneEncrypted, codeEdit.getText().toString(),
                            this::onDrawDownResult));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, marks the password verified and swaps to the phone form with empty phone and
     * code fields. The phone setText runs updateRegisterButtonState, which now applies the phone
     * rule. A failure only shows a toast, so the user can retry.
     */
    private void checkPasswordThenNext() {
        HttpTaskManager.getInstance().submit(
                new CheckPasswordReq(this, passwordEdit.getText().toString(), new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser result) throws Exception {
                        if (result.isSuccess()) {
                            passwordVerified = true;
                            typeTitleText.setText(R.string.kk_write_result_phone);
                            nameCardLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.VISIBLE);
                            passwordLayout.setVisibility(View.GONE);
                            phoneInputLayout.setHint(getString(R.string.kk_change_ver_phone_hint));
                            beginRegisteredText.setText(R.string.kk_start_registered);
                            phoneEdit.setText("");
                            codeEdit.setText("");
                            updateRegisterButtonState();
                        } else {
                            Util.showToastById(R.string.kk_registered_psw_wrong);
                        }
                    }
                })
        );
    }

    /**
     * On success, opens the success screen and closes this one. On failure, each listed result
     * code maps to its own toast, and any other code shows nothing.
     */
    private void onDrawDownResult(RcParser result) throws Exception {
        if (result.isSuccess()) {
            startActivity(new Intent(this, RegisteredSuccessActivity.class));
            finish();
        } else {
            if (result.getResultCode() == 5101011402L)
                Util.showToastById(R.string.kk_draw_down_name_error);
            else if (result.getResultCode() == 5101011403L)
                Util.showToastById(R.string.kk_draw_down_phone_code_error);
            else if (result.getResultCode() == 5101011405L)
                Util.showToastById(R.string.kk_draw_down_same_day);
            else if (result.getResultCode() == 5101011407L)
                Util.showToastById(R.string.kk_draw_down_actor_underdue_period);
            else if (result.getResultCode() == 5101011408L)
                Util.showToastById(R.string.kk_draw_down_family);
            else if (result.getResultCode() == 5101011409L)
                Util.showToastById(R.string.kk_draw_down_private);
            else if (result.getResultCode() == 5101011410L)
                Util.showToastById(R.string.kk_draw_down_broker);
            else if (result.getResultCode() == 5101011411L)
                Util.showToastById(R.string.kk_draw_down_no_phone);
        }
    }

    private void requestVerifyCode() {
        // Needs a 13-character formatted phone and no running countdown. Removing spaces then
        // leaves 11 digits, and sendVerifyCode is passed to Util.resolvePhoneOrCard as the
        // callback that receives the phone string to send.
        if(!isPhoneValid()) return;
        String phone = phoneEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone)) return;
        Util.resolvePhoneOrCard(phone, this::sendVerifyCode);
    }

    private void sendVerifyCode(String phone) {
        HttpTaskManager.getInstance()
                .submit(new SendSmsReq(this, (result) -> {
                    onSendCodeResult(result);
                }, phone, 61));
    }

    /**
     * stopCountdown runs first and leaves timer, timerTask and countdown at null, null and 0. So a
     * new Timer and TimerTask are built, and countdown must be set to 60 after that call, not
     * before.
     */
    private void onSendCodeResult(RcParser result) throws Exception {
        if (result.isSuccess()) {
            stopCountdown();
            countdown = 60;
            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
            }

            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> updateCountdown());
                    }

                    // Runs on the UI thread once per tick. Ticks with countdown 60 down to 1 show
                    // the number and keep the button disabled. At 0 it restores the label,
                    // re-checks the phone, and stops the timer.
                    private void updateCountdown() {
                        if (countdown > 0) {
                            getCodeText.setText(getString(R.string.again_verify_code) + "(" + countdown + ")");
                            setCodeButtonEnabled(false);
                        } else {
                            getCodeText.setText(getString(R.string.again_verify_code));
                            // Checked again because the phone may have been edited during the
                            // countdown.
                            boolean isPhoneValid = isPhoneValid();
                            if(isPhoneValid) {
                                setCodeButtonEnabled(true);
                            } else {
                                setCodeButtonEnabled(false);
                            }
                            stopCountdown();
                        }
                        // After the final tick, stopCountdown has set 0, so this leaves -1.
                        // isPhoneValid still treats that as finished.
                        countdown--;
                    }
                };
            }

            // The first tick fires at once, so "(60)" shows immediately, then one follows every
            // 1000 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
            Util.showToastById(R.string.get_verify_code);
        } else {
            // Two result codes get their own messages; any other code shows ErrorCode's message
            // for it.
            if (result.getResultCode() == 1220016L) {
                Util.showToastById(R.string.kk_input_link_phone_error);
            } else if (result.getResultCode() == 1220009L) {
                Util.showToastById(R.string.login_phone_count_limit);
            } else {
                Util.showToastOnUiThread(ErrorCode.getErrorMessage(result.getResultCode()));
            }
        }
    }

    /**
     * Enabled uses dark text and disabled uses white, alongside the view's enabled state.
     */
    private void setCodeButtonEnabled(boolean enabled) {
        getCodeText.setEnabled(enabled);
        if (enabled) {
            getCodeText.setTextColor(ContextCompat.getColor(RegisteredBeginActivity.this, R.color.kk_333333));
        } else {
            getCodeText.setTextColor(ContextCompat.getColor(RegisteredBeginActivity.this, R.color.kk_ffffff));
        }
    }

    private void setRegisterButtonEnabled(boolean enabled) {
        beginRegisteredText.setEnabled(enabled);
        if (enabled)
            beginRegisteredText.setTextColor(ContextCompat.getColor(RegisteredBeginActivity.this, R.color.kk_333333));
        else
            beginRegisteredText.setTextColor(ContextCompat.getColor(RegisteredBeginActivity.this, R.color.kk_999999));
    }

    /**
     * Type 1 needs a name and an ID card of 15 or 18 characters: at least 15, not 16 or 17, with
     * the watcher capping it at 18. Types 2, 4 and a verified 3 need a 13-character phone, which
     * is 11 digits plus two spaces, and a 6-digit code. An unverified 3 needs only a non-empty
     * password.
     */
    private void updateRegisterButtonState() {
        boolean isEnabled;
        switch (registerType) {
            case 1:
                isEnabled = !TextUtils.isEmpty(nameEdit.getText().toString())
                        && !TextUtils.isEmpty(idCardEdit.getText().toString())
                        && idCardEdit.getText().toString().length() >= 15
                        && !(idCardEdit.getText().toString().length() == 16)
                        && !(idCardEdit.getText().toString().length() == 17);
                break;

            case 2:
                isEnabled = !TextUtils.isEmpty(phoneEdit.getText().toString())
                        && phoneEdit.getText().toString().length() == 13
                        && !TextUtils.isEmpty(codeEdit.getText().toString())
                        && codeEdit.getText().toString().length() == 6;
                break;

            case 3:
                if (passwordVerified) {
                    isEnabled = !TextUtils.isEmpty(phoneEdit.getText().toString())
                            && phoneEdit.getText().toString().length() == 13
                            && !TextUtils.isEmpty(codeEdit.getText().toString())
                            && codeEdit.getText().toString().length() == 6;
                } else {
                    isEnabled = !TextUtils.isEmpty(passwordEdit.getText().toString());
                }
                break;

            case 4:
                isEnabled = !TextUtils.isEmpty(phoneEdit.getText().toString())
                        && phoneEdit.getText().toString().length() == 13
                        && !TextUtils.isEmpty(codeEdit.getText().toString())
                        && codeEdit.getText().toString().length() == 6;
                break;

            default:
                isEnabled = false;
                break;
        }

        setRegisterButtonEnabled(isEnabled);
    }

    /**
     * Measures the formatted text, so 13 means 11 digits. Requiring countdown <= 0 makes this mean
     * "a code may be requested now", not just that the number looks complete.
     */
    private boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString();
        return !TextUtils.isEmpty(phone)
                && phone.length() == 13
                && countdown <= 0;
    }

    /**
     * Zeroes the countdown and cancels and drops both the timer and its task, so the next
     * successful send starts fresh. It is called before each restart, when the countdown ends, and
     * in onDestroy.
     */
    private void stopCountdown() {
        countdown = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Both are null whenever no countdown is running.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further ticks post UI updates once the activity is destroyed.
        stopCountdown();
    }

    private void loadUserVerifyInfo() {
        HttpTaskManager.getInstance().submit(
                new GetUserVerifyInfoReq(this, (result) -> onVerifyInfoResult(result))
        );
    }

    /**
     * Picks the type in priority order: verifyStatus 2 gives 1; else a profile with an identify
     * phone gives 2; else a saved password gives 3; else 4. A failed request changes nothing. The
     * setText("") calls below run the text watchers, which recompute the submit button under the
     * new type.
     */
    private void onVerifyInfoResult(ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            UserVerifyInfo info = (UserVerifyInfo) result.getValue();
            if (info != null && info.verifyStatus == 2) {
                registerType = 1;
            } else if (!TextUtils.isEmpty(MeshowSetting.getInstance().getUserProfile() != null? MeshowSetting.getInstance().getUserProfile().getIdentifyPhone() : null)) {
                registerType = 2;
            } else if (CommonSetting.getInstance().hasPassWord()){
                registerType = 3;
            } else {
                registerType = 4;
            }

            switch (registerType) {
                case 1:
                    typeTitleText.setText(R.string.kk_count_mine_write_data);
                    nameCardLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    beginRegisteredText.setText(R.string.kk_start_registered);
                    nameEdit.setText("");
                    idCardEdit.setText("");
                    break;

                case 2:
                    typeTitleText.setText(R.string.kk_count_mine_write_data);
                    nameCardLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    phoneInputLayout.setHint(getString(R.string.kk_input_link_phone));
                    beginRegisteredText.setText(R.string.kk_start_registered);
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    break;

                case 3:
                    typeTitleText.setText(R.string.kk_count_mine_write_data);
                    nameCardLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    // The phone hint is set now, even though the phone group is hidden, because
                    // checkPasswordThenNext shows that group later.
                    phoneInputLayout.setHint(getString(R.string.kk_change_ver_phone_hint));
                    beginRegisteredText.setText(R.string.next);
                    passwordEdit.setText("");
                    break;

                case 4:
                    typeTitleText.setText(R.string.kk_write_result_phone);
                    nameCardLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    phoneInputLayout.setHint(getString(R.string.kk_change_ver_phone_hint));
                    beginRegisteredText.setText(R.string.kk_start_registered);
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    break;

                default:
                    break;
            }
        }
    }
}
