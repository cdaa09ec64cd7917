/*
 * This is the first step of password recovery. The user enters a phone number or account id and
 * copies a captcha drawn on the device. Next is enabled only when the phone field has at least 11
 * characters and the captcha field is not empty. On click, the captcha and then the phone format
 * are checked, a progress dialog is shown, and Util.resolvePhoneOrCard passes its result to
 * requestAccountInfo. The response's retrieveType chooses the SMS screen, the bound-accounts
 * screen or the failure screen, each started with request code 24. RESULT_OK from any of them
 * closes this screen with RESULT_OK too.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.IdentifyCodeUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.appeal.AppealIdActivity;
import com.galmeto.meshow.http.GetAccountInfoReq;
import com.galmeto.meshow.struct.GetAccountInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入手机号或者id
 */
public class FindPwdPhoneOrIdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout; tapping outside the inputs hides the soft keyboard (see onClick).
     */
    private View rootView;

    /**
     * One instance both draws the captcha bitmap and returns the code that isImageCodeCorrect
     * compares against.
     */
    private IdentifyCodeUtil identifyCodeUtil;
    private EditInputLayout phoneInput,codeInput;
    private ImageView codeImage;
    private Button nextButton;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_phone);
        initViews();
        // Runs before the listeners are attached, so the button starts in the state the empty
        // fields imply, which is disabled.
        updateButtonState();
        addListeners();
    }

    private void initViews() {
        initTitleBar(getString(R.string.forget));
        // An account that cannot be found back by phone (stolen or blocked) is appealed from here.
        ((TextView) findViewById(R.id.title_right_text)).setText(R.string.account_appeal_id_title);
        findViewById(R.id.title_right_text).setOnClickListener(v -> startActivity(new Intent(this, AppealIdActivity.class)));

        identifyCodeUtil = IdentifyCodeUtil.getInstance();

        rootView = findViewById(R.id.kk_findpwd_phone_rootview);
        rootView.setOnClickListener(this);

        phoneInput = findViewById(R.id.kk_findpwd_phone_edit);
        phoneInput.getEditext().setSingleLine();
        // The 11-character cap together with the ">= 11" test in updateButtonState means Next can
        // only enable at exactly 11 characters.
        phoneInput.setMaxLength(11);
        phoneInput.getEditext().setHint(R.string.phone_login__hint);
        phoneInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        codeInput = (EditInputLayout) findViewById(R.id.kk_findpwd_code_edit);
        codeInput.setHint(getString(R.string.kk_find_pwd_phone_iamge_code_hint));
        codeInput.getEditext().setSingleLine();
        // Strips every character that is not an ASCII letter or digit and trims the captcha to 4
        // characters; see InputTextWatcher.
        codeInput.getEditext().addTextChangedListener(new InputTextWatcher(codeInput.getEditext(), "[^0-9a-zA-Z]", 4));

        codeImage = findViewById(R.id.kk_findpwd_code_iamge);
        codeImage.setOnClickListener(this);
        // The first captcha is drawn here; it is redrawn on tap, after a wrong entry and after
        // every server response.
        codeImage.setImageBitmap(identifyCodeUtil.createCodeBitmap());

        nextButton = findViewById(R.id.kk_findpwd_phone_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * Filters and length-limits an EditText in place. onTextChanged removes the characters matched
     * by the pattern and moves the cursor to the end. afterTextChanged then cuts anything past
     * maxLength and refreshes the Next button.
     */
    class InputTextWatcher implements TextWatcher{

        /**
         * 过滤不符合的字符正则表达式
         */
        private Pattern filterPattern;
        /**
         * 设置文本的最大长度默认为0不限制
         */
        private int maxLength = 0;
        /**
         * 当前长度
         */
        private int currentLength = 0;
        /**
         * 光标位置
         */
        int cursorPosition = 0;

        private EditText editText;

        /**
         * 构造函数
         */
        public InputTextWatcher(EditText editText,String filterStr,int maxLength) {
            // An empty or null filter leaves filterPattern null, so filterInput returns the text
            // unchanged.
            if (!TextUtils.isEmpty(filterStr)) {
                filterPattern = Pattern.compile(filterStr);
            }
            this.maxLength = maxLength;
            this.editText = editText;
        }

        public String filterInput(String value) {
            if (filterPattern != null) {
                Matcher m = filterPattern.matcher(value);
                value = m.replaceAll("");
            }
            return value;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // This is only a provisional value; whenever editText is set, it is replaced below by
            // the real length after filtering.
            currentLength = before + count;
            if (editText != null) {
                String content = editText.getText().toString();
                String tempStr = filterInput(content);
                if (!content.equals(tempStr)) {
                    // setText fires this watcher again. The nested pass finds nothing left to
                    // strip, so it does not recurse further. Example: typing "a-" gives "a", and
                    // setText("a") re-enters with content equal to tempStr.
                    editText.setText(tempStr);
                }
                int length = editText.length();
                // setText resets the selection, so the cursor is put back at the end.
                // afterTextChanged relies on this, because it deletes from maxLength up to the
                // selection end.
                editText.setSelection(length);
                currentLength = editText.length();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example with maxLength 4: "ab12c" has length 5 > 4 and the cursor is at 5, so
            // delete(4, 5) leaves "ab12". The deletion fires this watcher again, and the pass with
            // length 4 does nothing.
            if (maxLength>0&&currentLength > maxLength) {
                cursorPosition = editText.getSelectionEnd();
                editable.delete(maxLength, cursorPosition);
            }
            // codeInput also has a second watcher, added in addListeners, that calls
            // updateButtonState, so each edit refreshes the button more than once.
            updateButtonState();
        }
    }

    private void addListeners(){
        // The clear button appears only while the field has focus and holds text, and it is hidden
        // as soon as focus leaves.
        phoneInput.getEditext().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {
                    phoneInput.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(phoneInput.getText())) {
                        phoneInput.showClearButton();
                    }
                }
            }
        });
        // Every change to the phone number re-evaluates the Next button.
        phoneInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.getEditext().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    codeInput.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(codeInput.getText())) {
                        codeInput.showClearButton();
                    }
                }
            }
        });
        codeInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Next is enabled only when the phone field holds at least 11 characters and the captcha field
     * is not empty. Example: "1380013800" (10 characters) leaves it disabled whatever the captcha
     * holds.
     */
    private void updateButtonState() {
        boolean enable = false;
        String phoneNum = phoneInput.getText();
        if (!TextUtils.isEmpty(phoneNum) && phoneInput.getText().length() >= 11) {
            enable = true;
        }
        String idNum = codeInput.getText();
        if (TextUtils.isEmpty(idNum)) {
            enable = false;
        }

        nextButton.setEnabled(enable);
    }

    /**
     * Receives the string from Util.resolvePhoneOrCard and submits GetAccountInfoReq with it. The
     * callback routes on the returned GetAccountInfo or on the failure result code.
     */
    private void requestAccountInfo(final String phoneNum) {
        HttpTaskManager.getInstance().submit(new GetAccountInfoReq(this, new IHttpCallback<ObjectValueParser<GetAccountInfo>>() {
            @Override
            public void onResult(ObjectValueParser<GetAccountInfo> objectValueParser) throws Exception {
                // The progress dialog is dismissed and the captcha redrawn on every response,
                // success or not, so each captcha is good for one request only.
                dismissProgress();
                codeImage.setImageBitmap(identifyCodeUtil.createCodeBitmap());
                if (objectValueParser.isSuccess()) {
                    //根据retrieveType 检索类型（ 1手机，2用户Id）
                    //无手机绑定，账号id未绑定，无已认证过的按照提示失败
                    if (objectValueParser.getValue().retrieveType == 2&& TextUtils.isEmpty(objectValueParser.getValue().phoneNum)
                            && objectValueParser.getValue().boundAccounts.isEmpty() && objectValueParser.getValue().verifyStatus == 0) {
                        // The failure screen also uses request code 24, so RESULT_OK from it
                        // closes this screen as well.
                        startActivityForResult(new Intent(FindPwdPhoneOrIdActivity.this, FindPwdFailedActivity.class), 24);
                        return;
                    }
                    switch (objectValueParser.getValue().retrieveType) {
                        case 1:
                            //1:根据手机号显示短信
                            Intent intent = new Intent(FindPwdPhoneOrIdActivity.this, FindPwdVerfiySmsActivity.class);
                            intent.putExtra("phoneNum", objectValueParser.getValue().phoneNum);
                            intent.putExtra("showPhoneNum", objectValueParser.getValue().showPhoneNum);
                            intent.putExtra("isGetObtain", true);
                            intent.putExtra("retrieveType",1);
                            // The user id is stored in the shared MeshowSetting singleton, not in
                            // the intent, before the SMS screen is opened.
                            MeshowSetting.getInstance().setUserId(objectValueParser.getValue().userId);
                            startActivityForResult(intent, 24);
                            break;
                        case 2:
                            //2:显示已绑定账号
                            Intent intentBind = new Intent(FindPwdPhoneOrIdActivity.this, FindPwdIdActivity.class);
                            // The whole GetAccountInfo is passed as one extra under its class's
                            // simple name; the receiving screen must read it with the same key.
                            intentBind.putExtra(GetAccountInfo.class.getSimpleName(),objectValueParser.getValue());
                            startActivityForResult(intentBind, 24);
                            break;
                    }

                } else if (objectValueParser.getResultCode() == 5101010602L) {
                    //按输入是否为手机号提示不同信息
                    if (Util.isValidPhoneNumber(phoneInput.getText())) {
                        // The message depends on what the user typed, not on the server result:
                        // input that passes the phone check gets the phone-not-found text,
                        // anything else gets the id-not-found text.
                        Util.showToastOnUiThread(getString(R.string.kk_find_pwd_verfiy_phone_none));
                    } else {
                        Util.showToastOnUiThread(getString(R.string.kk_find_pwd_verfiy_id_none));
                    }
                } else if (objectValueParser.getResultCode() == 5101010603L) {
                    // This result code gets a confirm dialog instead of a toast. Any other failing
                    // code shows nothing beyond dismissing the progress dialog.
                    Util.showConfirmDialog(FindPwdPhoneOrIdActivity.this, getString(R.string.kk_find_pwd_verfiy_phone_exception));
                }
            }
        }, phoneNum));
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled by back or by an outside
     * touch, so the user waits for the response.
     */
    private void showProgress(){
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //判断图片编码是否正确
    private boolean isImageCodeCorrect(){
        // The comparison ignores case, so the entry "aB3x" matches the code "AB3X".
        return codeInput.getText().equalsIgnoreCase(identifyCodeUtil.getCode());
    }

    private void processPhoneNumber(){
        showProgress();
        // showProgress must come first; the dialog is dismissed only inside the requestAccountInfo
        // callback.
        Util.resolvePhoneOrCard(phoneInput.getText(),this::requestAccountInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens started from requestAccountInfo use code 24, so success from any of
        // them ends this screen with RESULT_OK.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_findpwd_code_iamge://图片验证码
                codeImage.setImageBitmap(identifyCodeUtil.createCodeBitmap());
                break;
            case R.id.kk_findpwd_phone_btn://下一步
                // The captcha is checked before the phone format. A wrong captcha clears the entry
                // and draws a new image, while a bad phone number keeps the current captcha.
                if (!isImageCodeCorrect()) {
                    Util.showToastOnUiThread(getString(R.string.kk_find_pwd_phone_iamge_code_error_tip));
                    codeInput.getEditext().setText(null);
                    codeImage.setImageBitmap(identifyCodeUtil.createCodeBitmap());
                    return;
                }
                if (!Util.isValidPhoneNumber(phoneInput.getText())) {
                    Util.showToastOnUiThread(getString(R.string.kk_find_pwd_verfiy_phone_no_format));
                    return;
                }

                processPhoneNumber();
                break;
            case R.id.kk_findpwd_phone_rootview:
                Util.hideSoftKeyboard(FindPwdPhoneOrIdActivity.this);
                break;
        }
    }
}
