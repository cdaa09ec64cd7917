/*
 * Checks an account ID together with an image captcha before the appeal continues. The next button
 * is enabled only when both inputs are non-empty. On click, the typed code is compared with the
 * one from IdentifyCodeUtil, and only a match leads to verifyIdAndProceed, which resolves the ID
 * and asks the server for the account. A successful lookup opens AppealPhoneActivity for a result,
 * and this page closes once that returns RESULT_OK. Known server errors become toasts or a dialog
 * that links to the appeal result query page.
 */
package com.galmeto.meshow.account.appeal;

import android.app.ProgressDialog;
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

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.IdentifyCodeUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetAccountInfoReq;
import com.galmeto.meshow.struct.GetAccountInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page for entering the user ID and image verification code, and validating the account.
 */
public class AppealIdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView codeImage;
    private Button nextButton;
    private EditInputLayout idEdit;
    private EditInputLayout codeEdit;
    /**
     * Source of the captcha image and of the code that isCodeCorrect compares against;
     * createBitmap is called again after every failed check and every server response.
     */
    private IdentifyCodeUtil identifyCode;
    private CustomProgressDialog progressDialog;
    private View rootView;

    /**
     * Observes input changes to enable or disable the next step button.
     */
    private void addTextWatchers() {
        // One watcher instance is shared by both fields, since all it does is re-evaluate the
        // button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        };
        idEdit.getEditext().addTextChangedListener(textWatcher);
        // codeEdit also has an InputTextWatcher from initViews, so both of its watchers call
        // updateButtonState on each change.
        codeEdit.getEditext().addTextChangedListener(textWatcher);
    }

    /**
     * Opens the appeal result query page.
     *
     * @param dialog dialog instance
     */
    private void openResultQuery(KKDialog dialog) {
        // Opens the query page on top of this one; this page stays open.
        Intent intent = new Intent(this, AppealResultQueryActivity.class);
        startActivity(intent);
    }

    /**
     * Updates the button state based on the ID and validation code.
     */
    private void updateButtonState() {
        // Only emptiness is checked here; whether the captcha is correct is checked on click.
        boolean enabled = !TextUtils.isEmpty(idEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText());
        nextButton.setEnabled(enabled);
    }

    /**
     * Loads account information for the entered ID.
     *
     * @param userId user ID
     */
    private void requestAccountInfo(final String userId){
        HttpTaskManager.getInstance().submit(new GetAccountInfoReq(this, new IHttpCallback<ObjectValueParser<GetAccountInfo>>() {

            @Override
            public void onResult(ObjectValueParser<GetAccountInfo> parser) throws Exception {
                dismissProgress();
                // The captcha image is redrawn after every response, whether the lookup succeeded
                // or not.
                codeImage.setImageBitmap(identifyCode.createBitmap());
                if (parser.isSuccess()){
                    Intent intent = new Intent(AppealIdActivity.this, AppealPhoneActivity.class);
                    // Passes the ID as typed, parsed to a long, rather than the value that
                    // resolvePhoneOrCard handed back; the field is set up for numeric input of at
                    // most 10 characters.
                    intent.putExtra("appeal_userid",Long.parseLong(idEdit.getText()));
                    // Request code 3 is the one that onActivityResult checks before closing this
                    // page.
                    startActivityForResult(intent, 3);
                }else {
                    // The ID does not exist.
                    if (parser.getErrorCode() == 5101010602L){
                        Util.showToast(getString(R.string.kk_find_pwd_verfiy_id_none));
                    } // The account is forbidden.
                    else if (parser.getErrorCode() == 5101010603L){
                        Util.showToast(getString(R.string.account_appeal_id_forbid));
                    }// An appeal was already made for this account.
                    else if (parser.getErrorCode() == 5101010604L){
                        showAlreadyDoneDialog();
                    } // Duplicate appeal.
                    else if (parser.getErrorCode() == 5101010605L){
                        Util.showToast(getString(R.string.account_appeal_duplicate));
                    }
                }
            }
        },userId, 2));
    }

    /**
     * Hides the progress dialog.
     */
    private void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog.
     */
    private void showProgress() {
        // The dialog is created once and cannot be cancelled by the user; it stays until the
        // account response dismisses it.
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

    /**
     * Returns whether the verification code is correct.
     *
     * @return {@code true} if it is correct
     */
    private boolean isCodeCorrect() {
        // The comparison ignores case, so typing "ab3x" matches the code "AB3X".
        return codeEdit.getText().equalsIgnoreCase(identifyCode.getCode());
    }

    /**
     * Shows a dialog telling that an appeal was already made for this account.
     */
    private void showAlreadyDoneDialog(){
        // Shown only for the already-appealed error; it is cancelable, so it can be closed without
        // choosing either button.
        new KKDialog.Builder(this)
                .setMessage(R.string.account_appeal_already_done)
                .setPositiveButton(R.string.account_appeal_query_i, dialog -> openResultQuery(dialog))
                .setNegativeButton(R.string.kk_think)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Binds views and initializes UI.
     */
    private void initViews() {
        initTitleBar(getString(R.string.account_appeal_id_title));
        identifyCode = IdentifyCodeUtil.getInstance();
        rootView = findViewById(R.id.kk_rootview);
        rootView.setOnClickListener(this);
        idEdit = findViewById(R.id.kk_id_edit);
        idEdit.getEditext().setSingleLine();
        // Caps the ID at 10 characters.
        idEdit.setMaxLength(10);

        idEdit.getEditext().setTextSize(16f);
        idEdit.getEditext().setHint(R.string.account_appeal_id_hint);
        idEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        // Image verification code.
        codeEdit = (EditInputLayout) findViewById(R.id.kk_code_edit);
        codeEdit.setHint(getString(R.string.kk_find_pwd_phone_iamge_code_hint));
        codeEdit.getEditext().setTextSize(16f);

        codeEdit.getEditext().setSingleLine();
        // Both the layout cap and the InputTextWatcher below limit the code to 4 characters.
        codeEdit.setMaxLength(4);
        // The regex matches any character that is not a letter or a digit, so the watcher strips
        // such characters.
        codeEdit.getEditext().addTextChangedListener(new InputTextWatcher(codeEdit.getEditext(),
                "[^0-9a-zA-Z]", 4));

        codeImage = findViewById(R.id.kk_code_iamge);
        codeImage.setOnClickListener(this);
        // Draws the first captcha, so a code exists to compare against before the first click.
        codeImage.setImageBitmap(identifyCode.createBitmap());

        nextButton = findViewById(R.id.kk_next_btn);
        nextButton.setOnClickListener(this);

        findViewById(R.id.kk_appeal_result).setOnClickListener(this);
    }

    /**
     * Converts the entered ID and requests its account information.
     */
    private void verifyIdAndProceed() {
        showProgress();
        String id = idEdit.getText();
        // requestAccountInfo runs with whatever resolvePhoneOrCard passes back, and its response
        // closes the progress dialog opened above.
        Util.resolvePhoneOrCard(id, d -> {
            requestAccountInfo(d);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK){ // Submission finished; close this page.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_code_iamge: {
                codeImage.setImageBitmap(identifyCode.createBitmap());
                break;
            }
            case R.id.kk_rootview: {
                Util.hideSoftKeyboard(this);
                break;
            }
            case R.id.kk_next_btn: {
                // Verify the image verification code.
                if (!isCodeCorrect()) {
                    Util.showToast(getString(R.string.kk_find_pwd_phone_iamge_code_error_tip));
                    // Clearing the field disables the button through the watchers, and the new
                    // image replaces the code that just failed.
                    codeEdit.getEditext().setText(null);
                    codeImage.setImageBitmap(identifyCode.createBitmap());
                    return;
                }

                verifyIdAndProceed();
            }
            break;
            case R.id.kk_appeal_result:{
                Intent intent = new Intent(this,AppealResultQueryActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_id);

        initViews();
        // Sets the initial button state, since the watchers added next react only to later
        // changes.
        updateButtonState();
        addTextWatchers();
    }

    /**
     * Input text watcher.
     */
    class InputTextWatcher implements TextWatcher {

        /**
         * Length after the latest change; afterTextChanged reads it to decide whether to trim.
         */
        private int lastLength = 0;
        private Pattern pattern;
        /**
         * Cursor end, read just before trimming.
         */
        int selectionEnd = 0;
        private EditText editText;
        private int maxLength = 0;

        /**
         * @param regex     Characters matching this regex are removed.
         * @param maxLength The maximum length.
         */
        public InputTextWatcher(EditText editText, String regex, int maxLength) {
            // A null or empty regex leaves the text unfiltered.
            if (!TextUtils.isEmpty(regex)) {
                pattern = Pattern.compile(regex);
            }
            this.maxLength = maxLength;
            this.editText = editText;
        }

        public String filterText(String text) {
            if (pattern != null) {
                Matcher matcher = pattern.matcher(text);
                return matcher.replaceAll("");
            }
            return text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Set from before plus count first, then overwritten with the real length when an
            // EditText is attached.
            lastLength = before + count;
            if (null != editText) {
                String editTextValue = editText.getText().toString();
                String temp = filterText(editTextValue);
                if (!editTextValue.equals(temp)) {
                    // setText re-enters this method, but the second pass finds nothing to strip
                    // and stops; for example, typing "a-" leaves "a".
                    editText.setText(temp);
                }
                // The cursor always moves to the end, even after an edit in the middle.
                editText.setSelection(editText.length());
                lastLength = editText.length();

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, pasting "abcd12" leaves a length of 6, which is above 4; with the
            // cursor at the end, delete(4, 6) keeps "abcd".
            if (maxLength > 0 && lastLength > maxLength) {
                selectionEnd = editText.getSelectionEnd();
                s.delete(maxLength, selectionEnd);
            }
            // Also re-checks the button, as the shared watcher does.
            updateButtonState();
        }
    }
}
