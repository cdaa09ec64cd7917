/*
 * Runs a two-step screen for applying to set up a family, built around one FamilyApplyInfoBean
 * fetched at start and changed in place. The server's `state` picks what is shown: the editable
 * leader form, an in-review panel, a success panel, or a rejected panel with a retry button. The
 * leader form needs text fields plus two uploaded images. Passing phone and ID-card checks
 * switches to a company and bank form. Final submit sends the phone and ID number to a batch
 * encryption request, puts the encrypted values into the bean, and posts the whole bean. Image
 * picks go through a shared `pickTarget`, then a camera or gallery result, then an upload whose
 * returned URL lands in the matching bean field.
 */
package com.galmeto.meshow.family;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BatchEncryptPhoneOrIdCardReq;
import com.galmeto.kkcommon.struct.FamilyApplyInfoBean;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetApplyFamilyReq;
import com.galmeto.meshow.payee.verifyIdCard.VerifyCameraActivity;
import com.galmeto.meshow.push.apply.http.ApplyFamilyReq;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FamilyBindInfoAct extends BaseActivity {

    /**
     * Step counter used by onBackPressed: 0 means back leaves the screen, above 0 means back
     * returns to the leader form. Status panels reset it to 0 and showReviewState adds one.
     */
    private int stepIndex;
    private LinearLayout successLayout;
    private TextView successInfoText;
    private LinearLayout failureLayout;
    private Button failBindButton;
    private LinearLayout checkLayout;
    private LinearLayout appealLayout;
    private ImageView progressPointImage;
    private TextView progressText;
    private LinearLayout familyLayout;
    private TextView appealIdText;
    private EditInputLayout familyNameInput;
    private EditInputLayout ownerNameInput;
    private EditInputLayout ownerPhoneInput;
    private EditText passwordEdit;
    private ImageButton clearPasswordButton;
    private ImageView togglePasswordView;
    private EditInputLayout ownerCardInput;
    private ImageView idCardImageView;
    private ImageView profileImageView;
    private Button applyButton;
    private LinearLayout companyLayout;
    private EditInputLayout companyNameInput;
    private EditInputLayout companyOwnerInput;
    private EditInputLayout companyIdInput;
    private ImageView companyImageView;
    private EditInputLayout bankCardInput;
    private EditInputLayout bankNameInput;
    private EditInputLayout bankAddressInput;
    private Button finalButton;
    /**
     * Bean returned by GetApplyFamilyReq; null until that reply succeeds. Both forms write into
     * it, the upload callback stores image URLs in it, and ApplyFamilyReq sends it whole.
     */
    private FamilyApplyInfoBean applyInfo;
    // Which image is being picked: 0 = ID card, 1 = profile, 2 = business license
    private volatile int pickTarget;
    private CustomProgressDialog progressDialog;
    /**
     * Set only by prepareCacheFiles. A non-null value tells later calls that the cache and camera
     * directories have already been created.
     */
    private String mergeImagePath;
    /**
     * Final with constant initializers, so both codes are constant variables and can serve as case
     * labels in onActivityResult's switch.
     */
    private final int cameraRequestCode = 5;
    private final int galleryRequestCode = 6;
    /**
     * Tracks the password field's masking so togglePasswordVisibility knows which input type and
     * eye icon to switch to; starts masked.
     */
    private boolean passwordHidden = true;
    /**
     * Single upload listener, created lazily by getUploadStat and reused for every image upload
     * from this screen.
     */
    private UploadStat uploadStat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_family_bind_info);
        findViews();
        setListeners();
        loadApplyInfo();
    }

    /**
     * Hides every status panel and the family form, so the screen shows no step until
     * handleApplyInfo chooses one from the server state.
     */
    private void setListeners() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        appealLayout.setVisibility(View.GONE);
        progressPointImage.setImageResource(R.drawable.kk_family_point_n);
        progressText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
        failBindButton.setOnClickListener(this::onRetryClick);
        familyLayout.setVisibility(View.GONE);

        // The family name, leader name and ID-card fields share enableButtonWatcher, so any edit
        // re-checks whether the apply button may be enabled.
        familyNameInput.getEditext().setSingleLine();
        familyNameInput.setMaxLength(8);
        familyNameInput.getEditext().setHint("请输入家族名称");
        familyNameInput.getEditext().addTextChangedListener(enableButtonWatcher);

        ownerNameInput.getEditext().setSingleLine();
        ownerNameInput.setMaxLength(15);
        ownerNameInput.getEditext().setHint("请输入家族长姓名");
        ownerNameInput.getEditext().addTextChangedListener(enableButtonWatcher);

        ownerPhoneInput.getEditext().setSingleLine();
        // Thirteen is eleven digits plus the two separator spaces the formatter below inserts.
        ownerPhoneInput.setMaxLength(13);
        ownerPhoneInput.getEditext().setHint("请输入家族长手机号");
        ownerPhoneInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The phone field uses its own watcher: it reformats the digits and also calls
        // updateApplyButton, because it cannot simply share enableButtonWatcher.
        ownerPhoneInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Formats the phone number as "xxx xxxx xxxx" while typing
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field produces an empty sequence; there is nothing to format, and
                // afterTextChanged still updates the button.
                if (TextUtils.isEmpty(s.toString())) return;
                // Rebuilds the text with spaces only at indices 3 and 8. Typing 13812345678 grows
                // "138" to "138 1" when the length reaches 4, to "138 1234 5" when it reaches 9,
                // and ends as "138 1234 5678".
                StringBuilder realValue = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A space is kept only where it already sits at index 3 or 8; spaces anywhere
                    // else are dropped before re-grouping.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    }
                    realValue.append(s.charAt(i));
                    // When the builder reaches length 4 or 9 and the last character is a digit, a
                    // space goes in before that digit, pushing it one place right.
                    if ((realValue.length() == 4 || realValue.length() == 9) && realValue.charAt(realValue.length() - 1) != ' ') {
                        realValue.insert(realValue.length() - 1, ' ');
                    }
                }
                // Rewrites the field only when formatting changed something. The setText below
                // fires this watcher again, but then the text already matches and the loop stops
                // there.
                if (!realValue.toString().equals(s.toString())) {
                    // Cursor target starts just after the edited position. If the edit touched a
                    // separator, typing (before == 0) jumps past the space and deleting steps back
                    // over it. A one-character delete elsewhere lands at `start`.
                    int index = start + 1;
                    if (start < realValue.length() && realValue.charAt(start) == ' ') {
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
                    ownerPhoneInput.getEditext().setText(realValue.toString());
                    // Clamped to the new length, because deleting a space can make the rebuilt
                    // text shorter than the computed index.
                    ownerPhoneInput.getEditext().setSelection(Math.min(index, realValue.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateApplyButton();
            }
        });

        ownerCardInput.getEditext().setSingleLine();
        ownerCardInput.setMaxLength(18);
        ownerCardInput.getEditext().setHint("请输入家族长身份证号");
        ownerCardInput.getEditext().addTextChangedListener(enableButtonWatcher);

        // Accepted length is 6 to 16 characters, enforced only through updateApplyButton's check.
        passwordEdit.setHint("6-16位数字字母组合");
        passwordEdit.setMaxEms(16);
        // The clear and eye buttons are visible only while the password field has focus; the clear
        // button also needs at least one character.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    togglePasswordView.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().length() > 0) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordButton.setVisibility(View.GONE);
                    }
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                    togglePasswordView.setVisibility(View.GONE);
                }
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        // Keeps the clear button in step with the content and re-checks the apply button on every
        // edit, including the clear button's own setText("").
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                updateApplyButton();
            }
        });
        togglePasswordView.setOnClickListener(this::togglePasswordVisibility);
        // Each image view sets pickTarget before opening the source menu, so the later upload
        // result knows which bean field to fill.
        idCardImageView.setOnClickListener(this::pickIdCardImage);
        profileImageView.setOnClickListener(this::pickProfileImage);
        applyButton.setOnClickListener(this::validateAndSubmit);

        // The company and bank fields have no length limit and all use finalEnableWatcher, which
        // gates the final submit button.
        companyNameInput.getEditext().setSingleLine();
        companyNameInput.getEditext().setHint("请输入企业名称");
        companyNameInput.getEditext().addTextChangedListener(finalEnableWatcher);

        companyOwnerInput.getEditext().setSingleLine();
        companyOwnerInput.getEditext().setHint("请输入法人姓名");
        companyOwnerInput.getEditext().addTextChangedListener(finalEnableWatcher);

        companyIdInput.getEditext().setSingleLine();
        companyIdInput.getEditext().setHint("请输入营业执照号");
        companyIdInput.getEditext().addTextChangedListener(finalEnableWatcher);

        companyImageView.setOnClickListener(this::pickLicenseImage);

        bankCardInput.getEditext().setSingleLine();
        bankCardInput.getEditext().setHint("请输入企业银行卡号");
        bankCardInput.getEditext().addTextChangedListener(finalEnableWatcher);

        bankNameInput.getEditext().setSingleLine();
        bankNameInput.getEditext().setHint("请输入企业开户银行");
        bankNameInput.getEditext().addTextChangedListener(finalEnableWatcher);

        bankAddressInput.getEditext().setSingleLine();
        bankAddressInput.getEditext().setHint("请输入企业开户网点");
        bankAddressInput.getEditext().addTextChangedListener(finalEnableWatcher);

        finalButton.setOnClickListener(this::submitCompanyInfo);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void findViews() {
        TextView m8Text = findViewById(R.id.kk_title_text);
        m8Text.setText(R.string.kk_family_settled);

        successLayout = findViewById(R.id.ll_success);
        successInfoText = findViewById(R.id.tv_success_info);

        failureLayout = findViewById(R.id.ll_failure);
        failBindButton = findViewById(R.id.btn_fail_bind);

        checkLayout = findViewById(R.id.ll_check);

        appealLayout = findViewById(R.id.ll_appeal);
        progressPointImage = findViewById(R.id.iv_progress_point);
        progressText = findViewById(R.id.tv_progress_tv);

        familyLayout = findViewById(R.id.ll_family);
        appealIdText = findViewById(R.id.tv_appeal_id);
        familyNameInput = findViewById(R.id.et_family_name);
        ownerNameInput = findViewById(R.id.et_family_owner_name);
        ownerPhoneInput = findViewById(R.id.et_family_owner_phone);
        passwordEdit = findViewById(R.id.kk_reset_pwd_again_et);
        clearPasswordButton = findViewById(R.id.kk_reset_pwd_again_delete);
        togglePasswordView = findViewById(R.id.kk_reset_pwd_again_eye);
        ownerCardInput = findViewById(R.id.et_family_owner_card);
        idCardImageView = findViewById(R.id.iv_card_img);
        profileImageView = findViewById(R.id.iv_profile_img);
        applyButton = findViewById(R.id.btn_apply);
        applyButton.setEnabled(false);

        companyLayout = findViewById(R.id.ll_company);

        companyNameInput = findViewById(R.id.et_company_name);
        companyOwnerInput = findViewById(R.id.et_company_owner);
        companyIdInput = findViewById(R.id.et_company_id);
        companyImageView = findViewById(R.id.iv_company);
        bankCardInput = findViewById(R.id.et_company_bank_id);
        bankNameInput = findViewById(R.id.et_company_bank_name);
        bankAddressInput = findViewById(R.id.et_company_bank_address);
        finalButton = findViewById(R.id.btn_final);
        finalButton.setEnabled(false);
    }

    private void loadApplyInfo() {
        // Operator id passed by the launching screen; it defaults to 0 when the extra is absent,
        // and the success panel then shows no message.
        int operatorId = getIntent().getIntExtra("key_operator", 0);
        // Asynchronous fetch of this user's application; handleApplyInfo runs with the parser when
        // the reply arrives.
        HttpTaskManager.getInstance().submit(new GetApplyFamilyReq(this, CommonSetting.getInstance().getUserId(), result -> {
            handleApplyInfo(operatorId, result);
        }));
    }

    /**
     * Does nothing when the reply is unsuccessful, leaving every panel hidden as setListeners set
     * them. On success it copies the operator id into the bean before any panel reads it.
     */
    private void handleApplyInfo(int operatorId, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            applyInfo = (FamilyApplyInfoBean) parser.getValue();
            applyInfo.operatorId = operatorId;
            // Maps the server state to a panel: -1 is the editable form, 0 is under review, 1 is
            // approved, 2 is rejected.
            switch (applyInfo.state) {
                case -1:
                    showEditState();
                    break;
                case 0:
                    showCheckState();
                    break;
                case 1:
                    showSuccessState();
                    break;
                case 2:
                    showRejectedState();
                    break;
                // Any other state leaves the screen with all panels hidden.
                default:
                    break;
            }
        }
    }

    /**
     * Shows only the success panel. Its message needs both a non-empty family name and a positive
     * operator id; otherwise the text is cleared.
     */
    private void showSuccessState() {
        stepIndex = 0;
        successLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(applyInfo.familyName) && applyInfo.operatorId > 0) {
            successInfoText.setText(Util.getFormattedString(R.string.kk_family_bind_success_info, applyInfo.familyName, applyInfo.operatorId));
        } else {
            successInfoText.setText("");
        }
        failureLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        appealLayout.setVisibility(View.GONE);
    }

    private void showCheckState() {
        stepIndex = 0;
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);
        appealLayout.setVisibility(View.GONE);
    }

    /**
     * The rejected panel holds the retry button, whose handler opens the leader form prefilled
     * from the bean.
     */
    private void showRejectedState() {
        stepIndex = 0;
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.GONE);
        appealLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves stepIndex unchanged. Reached from the server state, from retry (stepIndex stays 0)
     * and from back on the company step (stepIndex already decremented).
     */
    private void showEditState() {
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        appealLayout.setVisibility(View.VISIBLE);
        familyLayout.setVisibility(View.VISIBLE);
        companyLayout.setVisibility(View.GONE);
        progressPointImage.setImageResource(R.drawable.kk_family_point_u);
        progressText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));

        // The operator id is shown by appending it to a resource string.
        appealIdText.setText(Util.getResString(R.string.kk_family_operation) + applyInfo.operatorId);

        // Prefills only non-empty values. Each setText fires the field's watcher, which calls
        // updateApplyButton now that applyInfo is set.
        if (!TextUtils.isEmpty(applyInfo.familyName)) {
            familyNameInput.getEditext().setText(applyInfo.familyName);
        }

        if (!TextUtils.isEmpty(applyInfo.familyLeaderName)) {
            ownerNameInput.getEditext().setText(applyInfo.familyLeaderName);
        }

        if (!TextUtils.isEmpty(applyInfo.phone)) {
            ownerPhoneInput.getEditext().setText(applyInfo.phone);
        }

        if (!TextUtils.isEmpty(applyInfo.password)) {
            passwordEdit.setText(applyInfo.password);
        }

        if (!TextUtils.isEmpty(applyInfo.idNum)) {
            ownerCardInput.getEditext().setText(applyInfo.idNum);
        }

        // Stored image URLs are loaded at 170 by 106 dp; without one, a placeholder drawable marks
        // the empty slot.
        if (!TextUtils.isEmpty(applyInfo.idNumImg)) {
            GlideUtil.loadImageWithSize(this, Util.dpToPx(170.0F), Util.dpToPx(106.0F), applyInfo.idNumImg, idCardImageView);
        } else {
            idCardImageView.setImageResource(R.drawable.kk_family_id_card_front);
        }

        if (!TextUtils.isEmpty(applyInfo.profileImg)) {
            GlideUtil.loadImageWithSize(this, Util.dpToPx(170.0F), Util.dpToPx(106.0F), applyInfo.profileImg, profileImageView);
        } else {
            profileImageView.setImageResource(R.drawable.kk_family_id_card_front_hand);
        }
    }

    /**
     * Moves to the company and bank form: it hides the leader form, shows the company form, and
     * restores the highlighted progress point and colour. The increment lets back return to the
     * first step.
     */
    private void showReviewState() {
        stepIndex++;
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        appealLayout.setVisibility(View.VISIBLE);
        familyLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.VISIBLE);
        progressPointImage.setImageResource(R.drawable.kk_family_point_n);
        progressText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
        // As in the first step, only non-empty stored values overwrite the inputs; each setText
        // re-runs finalEnableWatcher.
        if (!TextUtils.isEmpty(applyInfo.companyName)) {
            companyNameInput.getEditext().setText(applyInfo.companyName);
        }
        if (!TextUtils.isEmpty(applyInfo.manager)) {
            companyOwnerInput.getEditext().setText(applyInfo.manager);
        }
        if (!TextUtils.isEmpty(applyInfo.businessLicense)) {
            companyIdInput.getEditext().setText(applyInfo.businessLicense);
        }

        if (!TextUtils.isEmpty(applyInfo.bankCard)) {
            bankCardInput.getEditext().setText(applyInfo.bankCard);
        }
        if (!TextUtils.isEmpty(applyInfo.bank)) {
            bankNameInput.getEditext().setText(applyInfo.bank);
        }
        if (!TextUtils.isEmpty(applyInfo.address)) {
            bankAddressInput.getEditext().setText(applyInfo.address);
        }
    }

    /**
     * Shared by the leader form fields (not the phone or password fields, which have their own
     * watchers); it re-checks the apply button after each edit.
     */
    TextWatcher enableButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateApplyButton();
        }
    };

    /**
     * Shared by all six company and bank inputs; it re-checks the final button after each edit.
     */
    TextWatcher finalEnableWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateFinalButton();
        }
    };

    /**
     * Enables apply only when every leader field is filled, the phone is at most 13 characters
     * with spaces, the password is 6 to 16 characters, and both image URLs are stored. For
     * example, a 5-character password keeps the button disabled.
     */
    private void updateApplyButton() {
        Log.logDoTaskMsgIn("FamilyBindInfoAct", "enableNextBtn");
        applyButton.setEnabled(familyNameInput.getText().length() > 0
                && ownerNameInput.getText().length() > 0
                && ownerPhoneInput.getText().length() <= 13 && ownerPhoneInput.getText().length() > 0
                && passwordEdit.getText().length() > 5 && passwordEdit.getText().length() < 17
                && ownerCardInput.getText().length() > 0
                && !TextUtils.isEmpty(applyInfo.idNumImg) && !TextUtils.isEmpty(applyInfo.profileImg));
    }

    /**
     * Enables final submit only when all six company and bank inputs are non-empty and a
     * business-license image URL is stored in the bean.
     */
    private void updateFinalButton() {
        finalButton.setEnabled(companyNameInput.getText().length() > 0
                && companyOwnerInput.getText().length() > 0
                && companyIdInput.getText().length() > 0
                && bankCardInput.getText().length() > 0
                && bankNameInput.getText().length() > 0
                && bankAddressInput.getText().length() > 0
                && !TextUtils.isEmpty(applyInfo.businessLicenseImg));
    }

    /**
     * Retry reuses the edit state, so the form is prefilled with whatever the bean held when it
     * was rejected.
     */
    private void onRetryClick(View v) {
        showEditState();
    }

    /**
     * Both checks run on the text with spaces removed, so "138 1234 5678" is validated as
     * 13812345678. The ID card is checked first, and each failure shows its own toast and stops.
     */
    private void validateAndSubmit(View v) {
        if (!Util.isValidIdCard(ownerCardInput.getText().replace(" ", ""))) {
            Util.showToastById(R.string.kk_family_apply_card);
            return;
        }
        if (!Util.isValidPhone(ownerPhoneInput.getText().replace(" ", ""))) {
            Util.showToastById(R.string.kk_family_apply_phone);
            return;
        }
        submitForm();
    }

    /**
     * Copies the leader form into the bean without sending anything; the data goes out only with
     * the company step's submit.
     */
    private void submitForm() {
        applyInfo.familyName = familyNameInput.getText();
        applyInfo.familyLeaderName = ownerNameInput.getText();
        // Phone, password and ID number are stored without spaces, so the formatter's separators
        // never reach the bean.
        applyInfo.phone = ownerPhoneInput.getText().replace(" ", "");
        applyInfo.password = passwordEdit.getText().toString().replace(" ", "");
        applyInfo.idNum = ownerCardInput.getText().replace(" ", "");
        showReviewState();
    }

    /**
     * Copies the company and bank inputs into the bean first, so they survive even if the send
     * below stops early.
     */
    private void submitCompanyInfo(View v) {
        applyInfo.companyName = companyNameInput.getText();
        applyInfo.manager = companyOwnerInput.getText();
        applyInfo.businessLicense = companyIdInput.getText();
        applyInfo.bankCard = bankCardInput.getText();
        applyInfo.bank = bankNameInput.getText();
        applyInfo.address = bankAddressInput.getText();

        // Phone and ID number come from submitForm; without them, nothing is sent.
        if (TextUtils.isEmpty(applyInfo.phone) || TextUtils.isEmpty(applyInfo.idNum)) {
            return;
        }
        // Order matters: handleEncryptedResult reads index 0 as the phone and index 1 as the ID
        // number.
        ArrayList<String> params = new ArrayList<>();
        params.add(applyInfo.phone);
        params.add(applyInfo.idNum);
        HttpTaskManager.getInstance().submit(new BatchEncryptPhoneOrIdCardReq(params, data -> {
            handleEncryptedResult(data);
        }));
    }

    /**
     * Second half of the final submit: takes the encrypted values and posts the full application.
     * Nothing happens on an unsuccessful reply.
     */
    private void handleEncryptedResult(DataListParser data) throws Exception {
        if (data.isSuccess()) {
            ArrayList list = (ArrayList) data.getList();
            // At least two entries are needed to fill both fields; a shorter or null list ends the
            // submit silently.
            if (list == null || list.size() <= 1) {
                return;
            }
            // Overwrites the plain phone and ID number in the bean with the encrypted strings
            // before the bean is sent.
            applyInfo.phone = (String) list.get(0);
            applyInfo.idNum = (String) list.get(1);
            HttpTaskManager.getInstance().submit(new ApplyFamilyReq(this, applyInfo, result -> {
                handleApplyResponse(result);
            }));
        }
    }

    /**
     * On success the in-review panel is shown and stepIndex returns to 0, so back then leaves the
     * screen; on failure a toast appears and the company form stays.
     */
    private void handleApplyResponse(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            showCheckState();
        } else {
            Util.showToastById(R.string.kk_family_apply_fail_tip);
        }
    }

    /**
     * Flips between visible-password and masked text input types and swaps the eye icon to match.
     */
    private void togglePasswordVisibility(View view) {
        if (passwordHidden) {
            passwordHidden = false;
            togglePasswordView.setBackgroundResource(R.drawable.kk_pwd_show);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordHidden = true;
            togglePasswordView.setBackgroundResource(R.drawable.kk_pwd_hide);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        if (passwordEdit.getText() != null) {
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * The three pick handlers differ only in the pickTarget they set; all use the same camera and
     * gallery request codes.
     */
    private void pickIdCardImage(View v) {
        pickTarget = 0;
        showImageSourceMenu(cameraRequestCode, galleryRequestCode);
    }

    private void pickProfileImage(View v) {
        pickTarget = 1;
        showImageSourceMenu(cameraRequestCode, galleryRequestCode);
    }

    private void pickLicenseImage(View view) {
        pickTarget = 2;
        showImageSourceMenu(cameraRequestCode, galleryRequestCode);
    }

    /**
     * Returns with a toast when external storage is not mounted or no user profile is loaded.
     * Otherwise it opens a two-item menu for taking a photo or choosing from the album.
     */
    private void showImageSourceMenu(int cameraRequestCode, int galleryRequestCode) {
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.kk_no_sdcard);
            return;
        }

        if (MeshowSetting.getInstance().getUserProfile() == null) {
            Util.showToastById(R.string.kk_login_not_yet);
            return;
        }

        ReportContextMenu popupMeun = new ReportContextMenu(this);

        popupMeun.addItem(R.string.kk_take_photo, R.color.kk_black_100, view -> {
            pickCameraFromMenu(cameraRequestCode, popupMeun, view);
        }).addItem(R.string.kk_poster_album, R.color.kk_black_100, view -> {
            pickGalleryFromMenu(galleryRequestCode, popupMeun, view);
        }).show();
    }

    /**
     * Launches first and dismisses the menu afterwards; the clicked view is not used.
     */
    private void pickCameraFromMenu(int requestCode, ReportContextMenu popupMeun, View view) {
        launchCamera(requestCode);
        popupMeun.dismiss();
    }

    private void pickGalleryFromMenu(int requestCode, ReportContextMenu popupMeun, View view) {
        launchGallery(requestCode);
        popupMeun.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK && data == null) return;
        switch (requestCode) {
            // The camera result is handled by handleCameraResult, which reads the image path from
            // the returned intent's extras.
            case cameraRequestCode:
                runOnUiThread(() -> handleCameraResult(data));
                break;
            case galleryRequestCode:
                // A gallery result without a content Uri is dropped, since there is nothing to
                // copy.
                if (data.getData() == null) return;
                runOnUiThread(() -> handleGalleryResult(data));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the in-app VerifyCameraActivity rather than a system camera. A missing activity is
     * only logged, and no result arrives.
     */
    private void launchCamera(int requestCode) {
        Log.logDoTaskMsgIn("FamilyBindInfoAct", "pickCameraAvatar");
        prepareCacheFiles();
        try {
            startActivityForResult(new Intent(this, VerifyCameraActivity.class), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void launchGallery(int requestCode) {
        Log.logDoTaskMsgIn("FamilyBindInfoAct", "pickGalleryAvatar");
        prepareCacheFiles();
        // Below API 19 a generic image GET_CONTENT chooser is used; from 19 on, a pick from the
        // external image media store. Both are wrapped in a chooser.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
        }
    }

    /**
     * Runs its body at most once per activity instance: it creates the cache directory if needed,
     * records the merge path and ensures the DCIM/Camera directory exists.
     */
    private void prepareCacheFiles() {
        if (mergeImagePath != null) return;
        File mMessagePath = new File(Global.cachePath);
        if (!mMessagePath.exists()) mMessagePath.mkdirs();
        mergeImagePath = Global.cachePath + "merge.jpg";
        File cameraDir = new File(FileUtils.getDefaultPath() + "/DCIM/Camera");
        cameraDir.mkdirs();
    }

    /**
     * Shows the blocking progress dialog, then reads the captured file path the camera activity
     * put under "img_path".
     */
    private void handleCameraResult(Intent data) {
        showProgress();
        String imgPath = data.getStringExtra("img_path");
        mergeImage(imgPath);
    }

    /**
     * Copies the picked content Uri into a local file, since the uploader takes a file path.
     */
    private void handleGalleryResult(Intent data) {
        showProgress();
        String imgPath = Util.copyUriToFile(FamilyBindInfoAct.this, data.getData());
        mergeImage(imgPath);
    }

    /**
     * An empty path (camera extra missing or copy failed) closes the progress dialog with a
     * merge-failure toast. Otherwise the file goes straight to upload.
     */
    private void mergeImage(String bgPath) {
        if (TextUtils.isEmpty(bgPath)) {
            showUploadError(R.string.kk_payee_verify_id_merge_fail);
            return;
        }
        uploadImage(bgPath);
    }

    /**
     * Every pick uses the same upload option type and the shared listener; which field the result
     * fills is decided later by pickTarget.
     */
    private void uploadImage(String imagePath) {
        MeshowUploadOption option = new MeshowUploadOption(this, 21, imagePath, getUploadStat());
        MeshowUploadManager.getInstance().uploadWithMd5(option);
    }

    /**
     * Built once and cached in uploadStat. Its callbacks may arrive off the main thread, so
     * failure and success are posted with runOnUiThread before touching views.
     */
    private UploadStat getUploadStat() {
        if (uploadStat != null) return uploadStat;
        return uploadStat = new UploadStat() {

            @Override
            public void onProgress(int id, int progress, JSONObject ext) {
                Log.logDoTaskMsgIn("FamilyBindInfoAct", "UploadListener onProgress position = " + id + " , length = " + progress);
            }

            @Override
            public void onFailure(Throwable error, JSONObject ext) {
                runOnUiThread(() -> showAliyunError());
            }

            @Override
            public void onSuccess(JSONObject ext) {
                runOnUiThread(() -> handleSuccess(ext));
            }

            private void showAliyunError() {
                showUploadError(R.string.kk_payee_verify_id_aliyun_fail);
            }


            private void handleSuccess(JSONObject ext) {
                handleUploadResult(ext);
            }
        };
    }

    /**
     * Runs on the UI thread after a successful upload. It reads pickTarget at that moment, so the
     * result fills the slot chosen by the latest pick.
     */
    private void handleUploadResult(JSONObject result) {
        // Thumbnail width is half the screen minus 45 dp. For example, at 1080 px wide and density
        // 3, (1080 - 135) / 2 = 472 px.
        final int cardW = (Global.screenWidth - Util.dpToPx(45f)) / 2;
        switch (pickTarget) {
            case 0:
                // A missing or empty "url" leaves the earlier URL and image in place; the button
                // re-check still runs.
                if (!TextUtils.isEmpty(result.optString("url"))) {
                    applyInfo.idNumImg = result.optString("url");
                    GlideUtil.loadImageWithSize(FamilyBindInfoAct.this, cardW, Util.dpToPx(106f), applyInfo.idNumImg, idCardImageView);
                }
                Log.logHttpReturn("FamilyBindInfoAct", "num img == " + applyInfo.idNumImg);
                updateApplyButton();
                break;
            case 1:
                if (!TextUtils.isEmpty(result.optString("url"))) {
                    applyInfo.profileImg = result.optString("url");
                    GlideUtil.loadImageWithSize(FamilyBindInfoAct.this, cardW, Util.dpToPx(106f), applyInfo.profileImg, profileImageView);
                }
                Log.logHttpReturn("FamilyBindInfoAct", "profile img == " + applyInfo.profileImg);
                updateApplyButton();
                break;
            case 2:
                if (!TextUtils.isEmpty(result.optString("url"))) {
                    applyInfo.businessLicenseImg = result.optString("url");
                    GlideUtil.loadImageWithSize(FamilyBindInfoAct.this, cardW, Util.dpToPx(106f), applyInfo.businessLicenseImg, companyImageView);
                }
                Log.logHttpReturn("FamilyBindInfoAct", "license img == " + applyInfo.businessLicenseImg);
                break;
        }
        // The progress dialog is closed for every target, including a pickTarget outside 0 to 2.
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog before the toast; a message id of 0 falls back to the generic
     * upload-failure string.
     */
    private void showUploadError(int message) {
        dismissProgress();
        Util.showToastById(message == 0 ? R.string.kk_payee_verify_id_upload_fail : message);
    }

    /**
     * Creates the dialog lazily once and makes it uncancelable, so the user cannot dismiss it
     * while an image is being processed.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_payee_verify_id_uploading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // On the company step, back decrements stepIndex and reopens the leader form with its bean
        // values. On every other panel it falls through to the default behaviour.
        if (stepIndex > 0) {
            stepIndex--;
            showEditState();
        } else {
            super.onBackPressed();
        }
    }
}
