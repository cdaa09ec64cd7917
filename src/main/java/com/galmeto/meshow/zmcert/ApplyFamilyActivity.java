/*
 * Runs the sign-up form that links a user to a family, checks an ID number and sends the
 * application. Three text inputs and an agreement checkbox feed updateSubmitButton, which turns
 * the submit button on only when every field is valid and a family has been chosen. Typing four or
 * more digits in the family field starts a 500 ms delayed search that shows matches in a popup,
 * and leaving the field looks up the typed id. Choosing a family sets the shared
 * familyId/familyName pair, which typing then clears again. Submitting goes through dialogs,
 * encrypts the ID number, sends the application and may hand off to the Alipay app.
 */
package com.galmeto.meshow.zmcert;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.EncryptPhoneOrldCardReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.order.SellerSettledActivity;
import com.galmeto.meshow.push.apply.ApplyFamilyListAdapter;
import com.galmeto.meshow.push.apply.http.KKApplyFamilyInfoListReq;
import com.galmeto.meshow.push.apply.http.parser.KKApplyFamilyListParser;
import com.galmeto.meshow.push.struct.ApplyFamilyInfoItem;
import com.galmeto.meshow.zmcert.http.parser.ZmApplyForActorParser;
import com.galmeto.meshow.zmcert.http.req.ZmApplyForActorReq;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 主播认证
 */
public class ApplyFamilyActivity extends BaseActivity {

    /**
     * Wraps the ID-number input; updateSubmitButton reads its length from here.
     */
    private EditInputLayout familyNumLayout;
    private EditInputLayout familyIdLayout;
    private CheckBox agreeCheckBox;
    private TextView agreeTextView;
    private EditText familyIdEdit;
    private EditText certNumEdit;
    private EditText personalNameEdit;
    private EditInputLayout personalNameLayout;
    private Button submitButton;
    /**
     * Only resetFamilyInput writes this, setting it false; when true, submit first shows an invite
     * confirmation and the family field's clear button stays hidden on focus.
     */
    private boolean inviteMode = false;

    private CustomProgressDialog progressDialog;
    private SpannableString agreementText;
    private Handler uiHandler;
    private PopupWindow familyPopup;
    private LinearLayout rootLayout;
    /**
     * Page number and page size are sent unchanged with every family list request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private ApplyFamilyListAdapter familyListAdapter;
    private ListView familyListView;
    /**
     * Stays 0 whenever no family is chosen; updateSubmitButton treats 0 as "not chosen", and the
     * field is shown as "id(name)" once one is set.
     */
    private int familyId;
    private String familyName;
    private boolean isSettled;
    /**
     * Left at 0 unless the Alipay app is installed at submit, then 1; the apply callback's switch
     * picks what to do on success from this value.
     */
    private int applyMode;

    /**
     * Holds the last search built by buildDelayedSearch so that removeCallbacks can cancel it on
     * the next keystroke, on clearing, or on destroy.
     */
    public Runnable searchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_apply_family);

        // initViews must run first: bindInputListeners returns early while any of the layouts it
        // checks is still null.
        initViews();
        bindInputListeners();
        initData();
        // Starts with the button off, since every field is empty.
        updateSubmitButton();
        resetFamilyInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting to run so it cannot open a popup after the screen is gone.
        if (uiHandler != null) uiHandler.removeCallbacks(searchRunnable);
        dismissProgress();
        dismissFamilyPopup();
        if (familyListAdapter != null) {
            // Nulling the adapter also makes a list response that arrives late return early in
            // loadFamilyList.
            familyListAdapter.clearItems();
            familyListAdapter = null;
        }
        FixAndroidBugUtil.clearTextLineCache();

    }

    private void initData() {
    }

    private void initViews() {
        title(getString(R.string.kk_apply_persoanl_title));
        findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.kk_ffffff));

        personalNameLayout = findViewById(R.id.kk_apply_family_name_edit);
        familyNumLayout = findViewById(R.id.kk_apply_family_num_edit);
        familyIdLayout = findViewById(R.id.kk_apply_family_id_edit);
        agreeCheckBox = findViewById(R.id.kk_apply_family_checkbox);
        agreeTextView = findViewById(R.id.kk_apply_family_agree_tv);
        submitButton = findViewById(R.id.kk_apply_family_btn);
        rootLayout = findViewById(R.id.kk_apply_family_rootview);

        // Bound to the main looper, so the delayed search runs on the UI thread and may touch
        // views.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    private void bindInputListeners() {
        if (familyNumLayout == null || personalNameLayout == null || rootLayout == null || agreeTextView == null || familyIdLayout == null) return;

        personalNameLayout.setHint(getString(R.string.kk_apply_personal_name_hint));
        personalNameEdit = personalNameLayout.getEditext();
        personalNameEdit.setTextSize(16);
        // Name input: no character filter, capped at 16 characters.
        personalNameEdit.addTextChangedListener(new InputTextWatcher(personalNameEdit,null,16));

        certNumEdit = familyNumLayout.getEditext();
        certNumEdit.setTextSize(16);
        familyNumLayout.setHint(getString(R.string.kk_apply_personal_num_hint));

        familyIdEdit = familyIdLayout.getEditext();
        familyIdLayout.setHint(getString(R.string.main_apply_live_input_familyid));
        familyIdEdit.setTextSize(16);
        familyIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // ID number input: anything other than digits and x/X is removed, then the text is capped
        // at 18; for example "11010X-" becomes "11010X".
        certNumEdit.addTextChangedListener(new InputTextWatcher(certNumEdit,"[^0-9xX]",18));

        // Any touch on the background hides the keyboard for all three inputs and moves focus to
        // the root, so whichever input had focus loses it; for the family field that starts the id
        // lookup.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Util.hideSoftInput(ApplyFamilyActivity.this, personalNameEdit);
                Util.hideSoftInput(ApplyFamilyActivity.this, certNumEdit);
                Util.hideSoftInput(ApplyFamilyActivity.this, familyIdEdit);
                rootLayout.setFocusable(true);
                rootLayout.setFocusableInTouchMode(true);
                rootLayout.requestFocus();
                // Returning false lets the touch keep going to the views below.
                return false;
            }
        });

        personalNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalNameEdit.setCursorVisible(true);
            }
        });

        certNumEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certNumEdit.setCursorVisible(true);
            }
        });

        familyIdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyIdEdit.setCursorVisible(true);
            }
        });

        // The clear button shows only when the field has focus and is not empty.
        personalNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    personalNameLayout.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(personalNameEdit.getText().toString())
                            && isFocused) {
                        personalNameLayout.showClearButton();
                    }
                }
            }
        });

        certNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    familyNumLayout.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(familyNumLayout.getText().toString())
                            && isFocused) {
                        familyNumLayout.showClearButton();
                    }
                }
            }
        });

        familyIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    familyIdLayout.hideClearButton();
                } else {
                    if (!TextUtils.isEmpty(familyIdEdit.getText().toString())
                            && isFocused) {
                        familyIdLayout.showClearButton();
                    }
                }
            }
        });

        // The spans use fixed character offsets into the string resource, so they must be changed
        // if that text changes length or wording.
        if (agreementText == null) {
            agreementText = new SpannableString(getString(R.string.main_apply_live_agreewithfamily));
            // Characters 7 to 15 open the agreement page in a web view.
            agreementText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebViewBuilder().setContext(ApplyFamilyActivity.this)
                            .setUrl(MeshowServerConfig.KK_APPLY_ANCHOR_AGREEMENT_URL.getUrl())
                            .setTitle(ApplyFamilyActivity.this.getString(R.string.main_apply_live_agreewithfamily_use))
                            .open();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the link from being underlined; the colour comes from the span added
                    // below.
                    ds.setUnderlineText(false);
                }
            }, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Characters 15 to 28 open the second page in a web view.
            agreementText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebViewBuilder().setContext(ApplyFamilyActivity.this)
                            .setUrl(MeshowServerConfig.KK_APPLY_ANCHOR_ENTER_URL.getUrl())
                            .setTitle(ApplyFamilyActivity.this.getString(R.string.main_apply_live_agreewithfamily_join))
                            .open();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 15, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours everything from character 7 to the end, covering both links.
            agreementText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_ffb300)),
                    7, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (agreementText != null) {
            // A transparent highlight hides the tap flash; LinkMovementMethod is what makes the
            // ClickableSpans respond to taps.
            agreeTextView.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeTextView.setText(agreementText);
            agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        familyIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the field cancels any search still waiting.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    if (uiHandler != null) uiHandler.removeCallbacks(searchRunnable);
                    return;
                }

                if (uiHandler == null) return;

                // Each keystroke cancels the pending search before maybe posting a new one, so
                // only the last change within 500 ms runs; typing "1234" then "12345" quickly
                // searches only 12345.
                int len = charSequence.toString().length();
                try {
                    uiHandler.removeCallbacks(searchRunnable);
                    if (len >= 4) {
                        // Text such as "1234(name)", or a number too large for an int, throws
                        // here; it is caught below and no search is posted.
                        int id = Integer.valueOf(charSequence.toString());
                        uiHandler.postDelayed(buildDelayedSearch(id), 500);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text that differs from "id(name)" of the chosen family clears it, until
                // a lookup or a list tap sets it again.
                if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.equals(editable.toString(), familyId + "(" + familyName + ")")) {
                    // Lookups and list taps set familyId and familyName before writing the text,
                    // so their own "id(name)" write passes this check and keeps the choice.
                    familyId = 0;
                }
                updateSubmitButton();
            }
        });

        familyIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Empty text on focus change does nothing at all.
                String text = familyIdEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (!b) {
                    familyIdLayout.hideClearButton();
                    try {
                        // queryFamilyInfo parses the field text before sending, so a value like
                        // "1234(name)" throws and is caught here without a request.
                        queryFamilyInfo(text);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (b && !TextUtils.isEmpty(text) && text.indexOf("(") != -1) {
                    // On regaining focus the "(name)" suffix is cut back to the bare id; the new
                    // text no longer matches "id(name)", so the text watcher sets familyId to 0
                    // and the button turns off until the family is found again.
                    text = text.substring(0, text.indexOf('('));
                    familyIdEdit.setText(text);
                } else if (b && !TextUtils.isEmpty(text) && !inviteMode) {
                    familyIdLayout.showClearButton();
                }
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateSubmitButton();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that QuickClickHelper reports as too quick.
                if (!QuickClickHelper.canClick()) return;
                MeshowUtilActionEvent.postParamList("715", "71501");
                // For this one family id, when isSettled is false, a dialog pointing to seller
                // sign-up is shown instead and nothing is submitted.
                if (!isSettled && 22137 == familyId) {
                    showForbidDialog();
                    return;
                }
                // Sends a family request whose only visible effect on failure is a toast; its
                // success result is not used here.
                fetchFamilyInfo();
                // With the Alipay app missing the download dialog is shown and applyMode stays as
                // it was; the agreement flow below still runs either way.
                if (!OtherAppInstallChecker.INSTANCE.isAlipayInstalled(ApplyFamilyActivity.this)) showAlipayDownloadDialog();
                else applyMode = 1;
                // Invite mode asks for a confirmation naming the family first; both paths reach
                // showAgreementDialog.
                if (inviteMode) {
                    new KKDialog.Builder(ApplyFamilyActivity.this)
                            .setMessage(ResourceUtil.getStringFormatted(R.string.kk_invite_card_enter, familyName))
                            .setPositiveButton(R.string.kk_apply_personal_apply, dialog -> onAgreementDialogConfirm(dialog))
                            .setNeutralButton(R.string.kk_cancel)
                            .create2()
                            .show();
                } else showAgreementDialog();
            }

            private void onAgreementDialogConfirm(KKDialog dialog) {
                showAgreementDialog();
            }
        });
    }

    /**
     * Opens the seller sign-up screen; this screen stays open underneath.
     */
    private void gotoSellerSettled(KKDialog dialog) {
        Intent intent = new Intent(ApplyFamilyActivity.this, SellerSettledActivity.class);
        ApplyFamilyActivity.this.startActivity(intent);
    }

    private void showForbidDialog() {
        new KKDialog.Builder(this)
                .setTitle(R.string.kk_family_id_forbid_t)
                .setMessage(R.string.kk_family_id_forbid)
                .setPositiveButton(R.string.kk_immediately_aut, dialog -> gotoSellerSettled(dialog))
                .create2()
                .show();
    }

    /**
     * Filters and caps the text of one EditText, and refreshes the submit button after each edit.
     */
    class InputTextWatcher implements TextWatcher {
        private EditText watchedEdit;
        private Pattern filterPattern;
        /**
         * 0 or less turns off the length cap.
         */
        private int maxLength = 0;
        /**
         * Length of the text after the latest onTextChanged; afterTextChanged compares it with
         * maxLength.
         */
        private int lastLength = 0;
        int selectionEnd = 0;

        public InputTextWatcher(EditText editText, String regexFilter, int maxInputLength) {
            if (!TextUtils.isEmpty(regexFilter)) {
                filterPattern = Pattern.compile(regexFilter);
            }

            this.maxLength = maxInputLength;

            watchedEdit = editText;
        }

        public String filterInput(String source) {
            if (filterPattern != null) {
                // Removes every match of the pattern; with no pattern the text is returned as it
                // is.
                return filterPattern.matcher(source).replaceAll("");
            }
            return source;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The cursor was moved to the end in onTextChanged, so this removes everything past
            // the cap; with a cap of 18 and 20 characters it deletes positions 18 to 20.
            if (maxLength > 0 && lastLength > maxLength) {
                selectionEnd = watchedEdit.getSelectionEnd();
                editable.delete(maxLength, selectionEnd);
            }

            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Overwritten below whenever the watched field is set.
            lastLength = before + count;

            if (watchedEdit != null) {
                String orgnalString = watchedEdit.getText().toString();
                String filterStr = filterInput(orgnalString);
                if (!orgnalString.equals(filterStr)) {
                    // Writing the filtered text calls this watcher again; that second pass finds
                    // nothing to remove, so it stops there.
                    watchedEdit.setText(filterStr);
                }
                // Puts the cursor at the end after every change, including edits made in the
                // middle.
                watchedEdit.setSelection(watchedEdit.length());
                lastLength = watchedEdit.length();
            }
        }
    }

    /**
     * 更新提交按钮
     */
    private void updateSubmitButton() {
        String name = personalNameLayout.getText().toString();
        String idNumber = familyNumLayout.getText().toString();

        // The button is turned on only if all the checks below pass, starting with a non-empty
        // name.
        boolean isValid = !TextUtils.isEmpty(name);

        // 证件号为空或长度非法时禁用
        if (TextUtils.isEmpty(idNumber)) {
            isValid = false;
        } else {
            // Lengths above 18 would pass this check, but the input watcher caps the field at 18.
            int len = idNumber.length();
            if (len < 15 || len == 16 || len == 17) { // 非15/18位
                isValid = false;
            }
        }

        // 协议未勾选时禁用
        if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
            isValid = false;
        }

        // A family counts as chosen only when both the id and the name are set.
        if (TextUtils.isEmpty(familyName) || familyId == 0) {
            isValid = false;
        }

        if (isValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void fetchFamilyInfo() {
        showProgress(getString(R.string.kk_loading));
        HttpTaskManager.getInstance()
                .submit(new KKApplyFamilyInfoListReq(ApplyFamilyActivity.this, new IHttpCallback<KKApplyFamilyListParser>() {
                    @Override
                    public void onResult(KKApplyFamilyListParser parser) throws Exception {
                        dismissProgress();
                        if (!parser.isSuccess()) {
                            Util.showToastById(R.string.kk_apply_family_toast);
                        }
                    }
                }, familyId, pageNum, pageSize));
    }

    /**
     * 提交认证：先获取加密证件号，再提交申请
     */
    private void requestEncryptedCert() {
        // The first step of a two-request chain; the progress dialog stays up until
        // onEncryptedCertResult or the apply callback closes it.
        showProgress(getString(R.string.kk_loading));
        HttpTaskManager.getInstance()
                .submit(new EncryptPhoneOrldCardReq(certNumEdit.getText().toString(), parser -> onEncryptedCertResult(parser)));
    }

    private void clearFamilyAdapter() {
        if (familyListAdapter != null) {
            familyListAdapter.clearItems();
            familyListAdapter = null;
        }
    }

    private void dismissFamilyPopup() {
        // The field is cleared only when the popup is showing; a popup that is no longer showing
        // stays referenced until the next one replaces it.
        if (familyPopup != null && familyPopup.isShowing()) {
            familyPopup.dismiss();
            familyPopup = null;
        }
    }

    private void onEncryptedCertResult(SingleValueParser parser) throws Exception {
        // On failure or an empty value the chain stops quietly, with only the progress dialog
        // closed.
        if (!parser.isSuccess()) {
            dismissProgress();
            return;
        }
        String encryptData = (String) parser.getValue();
        if (TextUtils.isEmpty(encryptData)) {
            dismissProgress();
            return;
        }

        HttpTaskManager.getInstance()
                .submit(new ZmApplyForActorReq(ApplyFamilyActivity.this, new IHttpCallback<ZmApplyForActorParser>() {
                    @Override
                    public void onResult(ZmApplyForActorParser parser) throws Exception {
                        dismissProgress();
                        if (parser.isSuccess()) {
                            // On success the business number, the ID number as typed, the family
                            // id and a type of 0 are saved to settings before moving on.
                            CommonSetting.getInstance().setZMBizNo(parser.bizNo);
                            CommonSetting.getInstance().setZMCertNo(certNumEdit.getText().toString());
                            CommonSetting.getInstance().setZMFamilyId(familyId);
                            CommonSetting.getInstance().setZmCertType(0);
                            // Mode 1 opens the Alipay app; mode 0 falls through with the settings
                            // saved and only the page event logged.
                            switch (applyMode) {
                                case 1:
                                    launchAlipayCert(parser);
                                    break;
                                case 2:
                                    onZmApplyResult(parser);
                                    break;
                            }
                            MeshowUtilActionEvent.insertNormalPage(ApplyFamilyActivity.this, "621", "62101");
                        }
                    }
                },
                        applyMode,
                        personalNameEdit.getText().toString(),
                        encryptData,
                        familyId,
                        0,
                        MeshowSetting.getInstance().getUserId()));
    }

    /**
     * The parameter shadows the field, which is why the field is written through
     * ApplyFamilyActivity.this below.
     */
    private void queryFamilyInfo(String familyId) {
        HttpTaskManager.getInstance()
                .submit(new KKApplyFamilyInfoListReq(ApplyFamilyActivity.this, new IHttpCallback<KKApplyFamilyListParser>() {
                    @Override
                    public void onResult(KKApplyFamilyListParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            if (parser.familyList.size() > 0) {
                                // Only the first result is checked, and it must equal the typed id
                                // exactly.
                                if (TextUtils.equals(familyId, String.valueOf(parser.familyList.get(0).familyId))) {
                                    // Id and name are set before setText so the text watcher sees
                                    // a matching "id(name)" and keeps the choice.
                                    ApplyFamilyActivity.this.familyId = parser.familyList.get(0).familyId;
                                    familyName = parser.familyList.get(0).familyName;
                                    familyIdEdit.setText(parser.familyList.get(0).familyId + "(" + parser.familyList.get(0).familyName + ")");
                                    familyIdEdit.setSelection(familyIdEdit.length());
                                    updateSubmitButton();
                                } else {
                                    ApplyFamilyActivity.this.familyId = 0;
                                    // No match: the choice is cleared and a hint string is added
                                    // to the typed text, which also keeps familyId at 0 through
                                    // the text watcher.
                                    familyIdEdit.setText(familyIdEdit.getText().toString() + getString(R.string.kk_apply_live_family_edit_focus));
                                    familyIdEdit.setSelection(familyIdEdit.getText().toString().length());
                                }
                            }
                        } else {
                            // The same handling as a missing match is applied when the server
                            // returns code 1230001.
                            if (parser.getResultCode() == 1230001) {
                                ApplyFamilyActivity.this.familyId = 0;
                                familyIdEdit.setText(familyIdEdit.getText().toString() + getString(R.string.kk_apply_live_family_edit_focus));
                                familyIdEdit.setSelection(familyIdEdit.getText().toString().length());
                            }
                        }
                    }
                }, Integer.valueOf(familyIdEdit.getText().toString()), pageNum, pageSize));
    }

    /**
     * Captures the id in a fresh runnable and stores it in searchRunnable, replacing the one that
     * was last posted.
     */
    private Runnable buildDelayedSearch(int id) {
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Opens an empty popup first; loadFamilyList fills its adapter when the response
                // comes.
                showFamilyPopup();
                loadFamilyList(id);
            }
        };
        return searchRunnable;
    }

    private AdapterView.OnItemClickListener familyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // A tap with an empty or missing list only closes the popup.
            if (familyListAdapter == null || familyListAdapter.getItems().size() <= 0) {
                dismissFamilyPopup();
                return;
            }

            // Name and id are set before setText so the text watcher keeps the choice.
            familyName = ((ApplyFamilyInfoItem) familyListAdapter.getItems().get(position)).familyName;
            familyId = ((ApplyFamilyInfoItem) familyListAdapter.getItems().get(position)).familyId;
            familyIdEdit.setText(familyId + "(" + familyName + ")");
            // Taking focus away from the family field hides its keyboard and fires its focus
            // listener, whose lookup cannot parse "id(name)" and so leaves the choice as it is.
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
            Util.hideSoftInput(ApplyFamilyActivity.this, familyIdEdit);

            updateSubmitButton();
            dismissFamilyPopup();
        }
    };

    private void loadFamilyList(int id) {
        try {
            HttpTaskManager.getInstance()
                    .submit(new KKApplyFamilyInfoListReq(ApplyFamilyActivity.this, new IHttpCallback<KKApplyFamilyListParser>() {
                        @Override
                        public void onResult(KKApplyFamilyListParser parser) throws Exception {
                            // A null adapter means the screen was destroyed, so the response is
                            // dropped.
                            if (familyListAdapter == null) return;
                            if (parser.getResultCode() == 0) {
                                // Result code 0 adds the items to the current popup's adapter.
                                familyListAdapter.addItems(parser.familyList, true);
                                familyListAdapter.refresh();
                                // With more than four entries the popup is rebuilt at a fixed 220
                                // dp height; otherwise the wrap-content popup stays.
                                if (familyListAdapter.getCount() > 4) showFamilyList(parser);
                            } else {
                                if (parser.getResultCode() == 1230001) {
                                    // For code 1230001 the choice is cleared and the list hidden.
                                    familyId = 0;
                                    familyListView.setVisibility(View.GONE);
                                }
                            }
                            updateSubmitButton();
                        }
                    }, id, pageNum, pageSize));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showFamilyList(KKApplyFamilyListParser parser) {
        dismissFamilyPopup();
        // Replaces the adapter, so the items are added again to the new one below.
        clearFamilyAdapter();
        familyListAdapter = new ApplyFamilyListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.kk_apply_family_listview, null);
        // The width is MATCH_PARENT and the height a fixed 220 dp, so longer lists scroll inside
        // the popup.
        familyPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(220));
        familyListView = view.findViewById(R.id.kk_apply_family_lv);
        familyListView.setOnItemClickListener(familyItemClickListener);
        familyListView.setAdapter(familyListAdapter);
        familyPopup.setOutsideTouchable(true);
        familyPopup.setBackgroundDrawable(getResources().getDrawable(R.color.kk_f8f8f8));
        // A non-focusable popup leaves focus and the keyboard with the family field, so typing
        // goes on while the list is open.
        familyPopup.setFocusable(false);
        familyPopup.setContentView(view);
        showPopupBelowInput(familyPopup);
        familyListAdapter.addItems(parser.familyList, true);
        familyListAdapter.refresh();
    }

    private void showFamilyPopup() {
        dismissFamilyPopup();
        clearFamilyAdapter();
        familyListAdapter = new ApplyFamilyListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.kk_apply_family_listview, null);
        // Wraps its content height; loadFamilyList may later swap this for the fixed-height popup.
        familyPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        familyListView = view.findViewById(R.id.kk_apply_family_lv);
        familyListView.setAdapter(familyListAdapter);
        familyListView.setOnItemClickListener(familyItemClickListener);
        familyPopup.setOutsideTouchable(true);
        familyPopup.setBackgroundDrawable(getResources().getDrawable(R.color.kk_f8f8f8));
        familyPopup.setFocusable(false);
        familyPopup.setContentView(view);
        showPopupBelowInput(familyPopup);
    }

    private void showPopupBelowInput(PopupWindow popupWindow) {
        if (popupWindow == null) return;
        // Below API 24 the popup drops down under the field with showAsDropDown.
        if (Build.VERSION.SDK_INT < 24) popupWindow.showAsDropDown(familyIdEdit);
        else {
            int[] location = new int[2];
            familyIdEdit.getLocationOnScreen(location);
            // From API 24 the popup is placed by screen coordinates; with the field's top at 600
            // px and a height of 120 px, it opens at x 0 and y 720.
            popupWindow.showAtLocation(familyIdEdit, 0, 0, location[1] + familyIdEdit.getHeight());
        }
    }

    /**
     * 展示协议对话框
     */
    private void showAgreementDialog() {
        // Agreeing starts the encrypt-then-apply chain; the neutral button only closes the dialog.
        new KKDialog.Builder(this)
                .setMessage(R.string.kk_to_alipay_tip)
                .setPositiveButton(R.string.kk_agree, dialog -> onAgreementAccepted(dialog))
                .setNeutralButton(R.string.kk_not_agree)
                .create2()
                .show();
    }

    private void resetFamilyInput() {
        // Turns off invite mode and makes the family field editable with its clear button shown.
        inviteMode = false;
        familyIdEdit.setEnabled(true);
        familyIdLayout.showClearButton();
    }

    private void launchAlipayCert(ZmApplyForActorParser parser) {
        // Nothing happens without a parser or a chosen family.
        if (parser != null && familyId != 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder sb = new StringBuilder();
            // The verify URL from the response is URL-encoded and passed as the url parameter of
            // an alipays: link.
            String applyUrl = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(parser.verifyUrl);
            String alipayFamilyUrl = sb.append(applyUrl).toString();
            intent.setData(Uri.parse(alipayFamilyUrl));
            startActivity(intent);
            // This screen closes once the link is handed off.
            finish();
        }
    }

    private void onZmApplyResult(ZmApplyForActorParser parser) {
    }

    private void onAgreementAccepted(KKDialog dialog) {
        // 确认协议后，获取加密证件号并提交
        requestEncryptedCert();
    }
    
    /**
     * 展示支付宝下载对话框
     */
    private void showAlipayDownloadDialog() {
        new KKDialog.Builder(this)
                .setTitle(R.string.kk_alipay_download_title)
                .setMessage(R.string.kk_alipay_download_content)
                .setNeutralButton(R.string.kk_alipay_download_cancel, dialog -> dialog.dismiss())
                .setPositiveButton(R.string.kk_immediately_go, dialog -> openAlipayHome(dialog))
                .create2()
                .show();
    }

    /**
     * Opens the Alipay web page with ACTION_VIEW, which any browser can handle.
     */
    private void openAlipayHome(KKDialog dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://m.alipay.com"));
        startActivity(intent);
    }

    public void showProgress(String msg) {
        // Only one dialog is ever made; it is reused by every request.
        initProgressDialog(msg);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void initProgressDialog(String msg) {
        // The message is set only when the dialog is first created, so later calls keep the first
        // text.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissProgress() {
        // Safe to call when the dialog was never made or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
