/*
 * Collects a real name and ID number, lets the user accept an agreement, and starts an
 * Alipay-based identity check. onCreate reads the "Type" extra into activityType, then bindViews
 * and setupInputViews wire the form. The text watchers, the checkbox and onResume all re-check the
 * submit button through updateSubmitButtonState. Pressing submit leads through a confirmation
 * dialog to onSubmitConfirmed, which shows a progress dialog and sends the ID number to
 * EncryptPhoneOrldCardReq; that result feeds requestZmApply, which sends ZmApplyForActorReq. On
 * success the returned bizNo and the ID are stored in CommonSetting and, for authMode 1, the
 * Alipay app is opened and this screen finishes.
 */
package com.galmeto.meshow.zmcert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.EncryptPhoneOrldCardReq;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.kgold.KGoldManager;
import com.galmeto.meshow.push.apply.PreApplyLiveActivity;
import com.galmeto.meshow.zmcert.http.parser.ZmApplyForActorParser;
import com.galmeto.meshow.zmcert.http.req.ZmApplyForActorReq;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class ApplyPersonalActivity extends BaseActivity {

    /**
     * Stays 0 until the submit handler finds the Alipay app installed. In the apply callback, 1
     * opens the Alipay page, 2 calls startSecondaryVerify, and any other value does neither.
     */
    private int authMode; // 1:只有支付宝认证
    /**
     * Filled by the submit handler: from the intent's "userId" extra for type 2, otherwise from
     * CommonSetting for a non-visitor. It stays 0 for a visitor of any other type and is sent with
     * the apply request.
     */
    private long userId;
    private SpannableString agreementSpan;
    private LinearLayout rootView;
    private EditInputLayout nameLayout;
    private EditInputLayout certNumLayout;
    private EditText nameEdit;
    private EditText certNumEdit;
    private CheckBox agreeCheckBox;
    private TextView agreeTextView;
    private Button submitButton;
    private CustomProgressDialog progressDialog;
    /**
     * Comes from the "Type" intent extra (-1 if absent) and is forced to 0 when launched with the
     * PreApplyLiveActivity tag. Types 2 and 3 change the title tip and back handling, 4 changes
     * the button and tip text, and 5 also stores the real name in KGoldManager; the value is saved
     * as the cert type and sent with the request.
     */
    private int activityType;

    private void bindViews() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackButtonClicked);
        nameLayout = findViewById(R.id.kk_apply_personal_name_edit);
        certNumLayout = findViewById(R.id.kk_apply_personal_num_edit);
        agreeCheckBox = findViewById(R.id.kk_apply_personal_checkbox);
        agreeTextView = findViewById(R.id.kk_apply_personal_agree_tv);
        submitButton = findViewById(R.id.kk_apply_personal_btn);
        rootView = findViewById(R.id.kk_apply_personal_rootview);
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Dialog callback for the download prompt; it opens the Alipay mobile site in whatever app
     * handles ACTION_VIEW.
     */
    private void openAlipayWebsite(@SuppressWarnings("unused") KKDialog dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://m.alipay.com");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Passes the server-provided verifyUrl, URL-encoded as a query parameter, to the Alipay app
     * through its URI scheme, then finishes this screen. A null parser does nothing.
     */
    private void openAlipayPage(ZmApplyForActorParser parser) {
        if (parser == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(parser.verifyUrl)));
        startActivity(intent);
        finish();
    }

    private void startSecondaryVerify(ZmApplyForActorParser parser) {
    }

    /**
     * Second step of submission, run with the encryption result. The progress dialog is dismissed
     * here only when encryption failed or returned an empty value, because no further request
     * follows. Otherwise the encrypted string goes into ZmApplyForActorReq and the dialog stays up
     * until that callback.
     */
    private void requestZmApply(String identifyId, String realName, SingleValueParser parser) throws Exception {
        if (!parser.isSuccess() || TextUtils.isEmpty((String) parser.getValue())) {
            dismissProgress();
        }
        if (parser.isSuccess()) {
            String optString = (String) parser.getValue();
            if (!TextUtils.isEmpty(optString)) {
                HttpTaskManager.getInstance().submit(
                        new ZmApplyForActorReq(this,
                                new IHttpCallback<ZmApplyForActorParser>() {
                                    @Override
                                    public void onResult(ZmApplyForActorParser sParser) throws Exception {
                                        // Dismissed before checking success, so a failed apply
                                        // does not leave the loading dialog showing.
                                        dismissProgress();
                                        if (sParser.isSuccess()) {
                                            // Written before leaving the screen so later steps can
                                            // read the business number, the raw ID number and the
                                            // cert type; the family id is reset to 0.
                                            CommonSetting.getInstance().setZMBizNo(sParser.bizNo);
                                            CommonSetting.getInstance().setZMCertNo(identifyId);
                                            CommonSetting.getInstance().setZMFamilyId(0);
                                            CommonSetting.getInstance().setZmCertType(activityType);
                                            if (activityType == 5) {
                                                KGoldManager.Companion.getInstance().setUserName(realName);
                                            }
                                            switch (authMode) {
                                                case 1:
                                                    openAlipayPage(sParser);
                                                    break;
                                                case 2:
                                                    startSecondaryVerify(sParser);
                                                    break;
                                            }
                                            // The page event is recorded after the mode-specific
                                            // step, including when openAlipayPage has already
                                            // called finish.
                                            MeshowUtilActionEvent.insertNormalPage(ApplyPersonalActivity.this, "620", "62001");
                                        }
                                    }
                                },
                                authMode,
                                realName, optString, activityType, userId));
            }
        }
    }

    /**
     * Reads both fields at submit time. The raw ID number is captured in the lambda, so the later
     * callback stores the unencrypted value while the request carries the encrypted one.
     */
    private void submitEncryptedInfo() {
        String realName = nameEdit.getText().toString();
        String identifyId = certNumEdit.getText().toString();
        HttpTaskManager.getInstance()
                .submit(new EncryptPhoneOrldCardReq(identifyId, (parser) -> requestZmApply(identifyId, realName, parser)));
    }

    /**
     * The loading dialog shown here is dismissed in the ZmApplyForActor callback, or when
     * encryption fails.
     */
    private void onSubmitConfirmed(@SuppressWarnings("unused") KKDialog dialog) {
        showLoading(getString(R.string.kk_loading));
        submitEncryptedInfo();
    }

    private void onQuitConfirmed(@SuppressWarnings("unused") KKDialog dialog) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Only the agree button continues to submission; the neutral button just closes the dialog and
     * nothing is sent.
     */
    private void showAlipayTipDialog() {
        KKDialog.Builder builder = new KKDialog.Builder(this);
        builder.setMessage(R.string.kk_to_alipay_tip).setPositiveButton(R.string.kk_agree, this::onSubmitConfirmed).setNeutralButton(R.string.kk_not_agree).create2()
                .show();
    }

    /**
     * Per-field watcher that strips characters matching filterRegex and caps the text at
     * maxLength. A null or empty regex means no stripping, and a maxLength of 0 means no cap.
     */
    class InputTextWatcher implements TextWatcher {
        private Pattern filterPattern;
        private int maxLength = 0;
        private int currentLength = 0;
        private EditText editText;
        int selectionEnd = 0;

        public InputTextWatcher(EditText editText, String filterRegex, int number) {
            if (!TextUtils.isEmpty(filterRegex)) {
                this.filterPattern = Pattern.compile(filterRegex);
            }
            this.maxLength = number;
            this.editText = editText;
        }

        public String filter(String userInput) {
            if (filterPattern != null) {
                return filterPattern.matcher(userInput).replaceAll("");
            }
            return userInput;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Provisional value, replaced by the full text length whenever editText is set.
            currentLength = count + before;
            if (editText != null) {
                String userInput = editText.getText().toString();
                String filteredInput = filter(userInput);
                if (!userInput.equals(filteredInput)) {
                    // Replacing the text fires this watcher again. On that nested pass the text
                    // already equals its filtered form, so setText is not called again and the
                    // recursion stops.
                    editText.setText(filteredInput);
                }
                // The cursor moves to the end after every change, including edits made in the
                // middle of the text.
                editText.setSelection(editText.length());
                currentLength = editText.length();
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            // Trims from maxLength up to the cursor. For example, with a cap of 18 and 19
            // characters typed with the cursor at the end, delete(18, 19) leaves 18 characters.
            if (maxLength > 0 && currentLength > maxLength) {
                selectionEnd = editText.getSelectionEnd();
                s.delete(maxLength, selectionEnd);
            }
            updateSubmitButtonState();
        }
    }

    /**
     * The single place that decides whether submit is allowed. It needs nameLayout, certNumLayout
     * and submitButton bound, so it works only after bindViews.
     */
    private void updateSubmitButtonState() {
        String realName = nameLayout.getText().toString();
        String identifyId = certNumLayout.getText().toString();
        boolean enabled = !TextUtils.isEmpty(realName);
        // Because the watcher caps this field at 18, only lengths 15 and 18 pass. For example, 17
        // characters keeps the button disabled, while 18 enables it if the name and checkbox also
        // allow.
        if (TextUtils.isEmpty(identifyId) || identifyId.length() < 15 || (identifyId.length() == 16 || identifyId.length() == 17)) {
            enabled = false; // 身份证号码不完整，不能提交
        }
        if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
            enabled = false; // 没有同意条款
        }
        submitButton.setEnabled(enabled);
    }

    private void setupInputViews() {
        if (activityType == 2 || activityType == 3) {
            TextView textView = findViewById(R.id.kk_apply_personal_title_tip_tv);
            textView.setText(getString(R.string.kk_find_pwd_reset_apply_tip));
        }

        if (activityType == 4) {
            submitButton.setText(R.string.kk_submit);
            TextView textView = findViewById(R.id.kk_apply_personal_title_tip_tv);
            textView.setText(getString(R.string.kk_send_gift_verify_tip));
        }

        // The edit texts come from the layouts, so this must run after bindViews; both fields get
        // the same styling.
        nameEdit = nameLayout.getEditext();
        nameEdit.setBackground(null);
        nameEdit.setTextSize(16);
        nameEdit.setTextColor(ResourceUtil.getColorById(R.color.kk_black_85));
        nameEdit.setHintTextColor(ResourceUtil.getColorById(R.color.kk_black_25));
        Util.setNoSpecialCharFilter(nameEdit);
        nameLayout.setHint(getString(R.string.kk_apply_personal_name_hint));
        // The name field has no regex stripping beyond the special-character filter set above and
        // is capped at 16 characters.
        nameEdit.addTextChangedListener(new InputTextWatcher(nameEdit, null, 16));

        certNumEdit = certNumLayout.getEditext();
        certNumEdit.setBackground(null);
        certNumEdit.setTextSize(16);
        certNumEdit.setTextColor(ResourceUtil.getColorById(R.color.kk_black_85));
        certNumEdit.setHintTextColor(ResourceUtil.getColorById(R.color.kk_black_25));
        certNumLayout.setHint(getString(R.string.kk_apply_personal_num_hint));
        // The ID field keeps only digits and x or X and is capped at 18 characters.
        certNumEdit.addTextChangedListener(new InputTextWatcher(certNumEdit, "[^0-9xX]", 18));

        // Built once per instance. The clickable span covers indices 7 (inclusive) to 15
        // (exclusive) of the agreement string and opens the agreement page in a web view.
        if (agreementSpan == null) {
            agreementSpan = new SpannableString(getString(R.string.kk_apply_personal_agree));
            agreementSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.kk_ffb300));
                }

                @Override
                public void onClick(View widget) {
                    new WebViewBuilder().setContext(ApplyPersonalActivity.this).setUrl(MeshowServerConfig.KK_APPLY_ANCHOR_AGREEMENT_URL.getUrl()).
                            setTitle(getString(R.string.main_apply_live_agreewithfamily_use)).open();

                }
            }, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (agreementSpan != null) {
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
            agreeTextView.setHighlightColor(getResources().getColor(R.color.transparent)); // 去除按下高亮色
            agreeTextView.setText(agreementSpan);
        }

        // Touching empty space hides the keyboard for both fields and moves focus to the root
        // view, which takes focus off the edit texts and so hides their clear buttons. Returning
        // false lets the touch carry on.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideKeyboard(ApplyPersonalActivity.this, nameEdit);
                Util.hideKeyboard(ApplyPersonalActivity.this, certNumEdit);
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return false;
            }
        });

        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setCursorVisible(true);
            }
        });
        certNumEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certNumEdit.setCursorVisible(true);
            }
        });

        // The clear button shows only while the field is focused and non-empty.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nameLayout.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                        if (hasFocus)
                            nameLayout.showClearButton();
                    }
                }
            }
        });

        certNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    certNumLayout.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(certNumLayout.getText().toString())) {
                        if (hasFocus) {
                            certNumLayout.showClearButton();
                        }
                    }
                }
            }
        });

        // A second watcher on the ID field. It skips the check when the text is empty, but the
        // InputTextWatcher's afterTextChanged still re-checks the button in that case.
        certNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneInput = s.toString();
                if (TextUtils.isEmpty(phoneInput)) {
                    return;
                }
                updateSubmitButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateSubmitButtonState();
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click guard returns false, the press is ignored.
                if (!Util.isQuickClick())
                    return;

                // Without Alipay the download prompt appears and authMode keeps its current value;
                // the steps below still run.
                if (Util.isAlipayInstalled(ApplyPersonalActivity.this)) {
                    authMode = 1;
                } else {
                    showAlipayDownloadDialog();
                }

                // Type 2 takes the account from the intent and also writes it into CommonSetting.
                if (activityType == 2) {
                    userId = getIntent().getLongExtra("userId", 0);
                    CommonSetting.getInstance().setUserId(userId);
                } else if (!CommonSetting.getInstance().isVisitor()) {
                    userId = CommonSetting.getInstance().getUserId();
                }

                showAlipayTipDialog();
            }
        });

    }

    /**
     * Back-confirm handler for type 3; it marks ApplyLiveHelper as loading before returning
     * RESULT_OK.
     */
    private void exitAfterVerify(@SuppressWarnings("unused") KKDialog dialog) {
        ApplyLiveHelper.getInstance().isLoading = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showAlipayDownloadDialog() {
        KKDialog.Builder builder = new KKDialog.Builder(this);
        builder.setTitle(R.string.kk_alipay_download_title).setMessage(R.string.kk_alipay_download_content).setNeutralButton(R.string.kk_alipay_download_cancel, (dialog) -> {
            dialog.dismiss();
        }).setPositiveButton(R.string.kk_immediately_go, this::openAlipayWebsite).create2().show();
    }

    /**
     * Creates the dialog on first use only, so the message set at that point is kept and later
     * tips are ignored.
     */
    public void prepareProgress(String tip) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(tip);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(Color.parseColor("#f3f5f9"));
    }

    @Override
    public void onBackPressed() {
        // Types 2 and 3 ask for confirmation before leaving, each with its own quit handler. All
        // other types, or an activity that is already finishing, use the default back behaviour.
        if (!isFinishing() && activityType == 2) {
            KKDialog.Builder builder = new KKDialog.Builder(this);
            builder.setMessage(R.string.kk_find_pwd_back_tip).setPositiveButton(R.string.kk_quit, this::onQuitConfirmed).create2().show();
        } else if (!isFinishing() && activityType == 3) {
            KKDialog.Builder builder = new KKDialog.Builder(this);
            builder.setMessage(R.string.kk_verify_back_right)
                    .setPositiveButton(R.string.kk_quit, this::exitAfterVerify).create2().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_apply_personal);
        // Must be set before setupInputViews, which reads it to change texts.
        activityType = getIntent().getIntExtra("Type", -1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PreApplyLiveActivity.TAG)) && getIntent().getStringExtra(PreApplyLiveActivity.TAG).equals(PreApplyLiveActivity.TAG)) {
            activityType = 0;
        }
        // bindViews must come before setupInputViews, which uses the bound views.
        bindViews();
        setupInputViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agreementSpan != null) {
            agreementSpan.removeSpan(null);
            agreementSpan = null;
        }
        FixAndroidBugUtil.clearTextLineCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the button on every resume, since the fields and checkbox may have changed or
        // been restored.
        updateSubmitButtonState();
    }

    public void showLoading(String tip) {
        prepareProgress(tip);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
