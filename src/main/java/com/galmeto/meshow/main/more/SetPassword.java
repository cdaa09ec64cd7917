/*
 * Android screen where the user types a new password twice and submits it, with live strength
 * indicators, clear buttons and show/hide toggles for both fields. onCreate registers the activity
 * with HttpMessageDump to receive results, then inflates the layout and calls initViews followed
 * by initListeners. The commit button checks the input, submits a SetPasswordReq through
 * HttpTaskManager and opens a progress dialog. onResult handles only mode 40000012: it closes that
 * dialog and, on success, updates MeshowSetting and finishes, while onDestroy unregisters the
 * callback key kept in messageDumpKey.
 */
package com.galmeto.meshow.main.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.SetPasswordReq;
import com.galmeto.meshow.util.PasswordUtil;

public class SetPassword extends BaseActivity implements IHttpCallback<Parser> {

    private EditText newPasswordEdit, passwordAgainEdit;
    /**
     * Each flag is true while its field masks its text. The first tap on the matching eye icon
     * reveals the text and sets the flag to false, and the next tap masks it again.
     */
    private boolean newPasswordVisible = true, passwordAgainVisible = true;
    private ImageButton newPasswordClear, passwordAgainClear;
    private ImageView newPasswordEye, passwordAgainEye;
    private ImageView newStrengthImage, checkStrengthImage;
    private TextView newStrengthText, checkStrengthText;
    private Button commitButton;
    /**
     * Assigned only when a request is submitted from the commit button and dismissed in onResult,
     * so it stays null until the first submit.
     */
    private ProgressDialog loadingDialog;
    /**
     * Key returned by HttpMessageDump.addCallback in onCreate; onDestroy passes it to unregister
     * so this activity stops getting results once it is gone.
     */
    private String messageDumpKey;

    /**
     * Looks up every view field and wires the title, back arrow, clear buttons and commit button;
     * initListeners depends on the fields assigned here.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.eh_main_set_pwd_dialog_title);
        ImageView left = findViewById(R.id.left_bt);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the title-bar arrow logs page event "98", while the system back
                // key logs "97" in onBackPressed.
                finish();
                MeshowUtilActionEvent.insertNormalPage(SetPassword.this,
                        "25", "98");
            }
        });

        newPasswordEdit = this.findViewById(R.id.kk_set_pwd_new_et);
        passwordAgainEdit = (EditText) this.findViewById(R.id.kk_set_pwd_again_et);
        // Forces the new-password field into masked input so it matches the starting true value of
        // newPasswordVisible.
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordClear = this.findViewById(R.id.kk_set_pwd_new_delete);
        passwordAgainClear = (ImageButton) this.findViewById(R.id.kk_set_pwd_again_delete);
        newPasswordEye = this.findViewById(R.id.kk_set_pwd_new_eye);
        passwordAgainEye = (ImageView) this.findViewById(R.id.kk_set_pwd_again_eye);
        newStrengthImage = this.findViewById(R.id.kk_set_pwd_new_strength_image);
        newStrengthText = this.findViewById(R.id.kk_set_pwd_new_strength_text);
        checkStrengthImage = (ImageView) this.findViewById(R.id.kk_set_pwd_check_strength_image);
        checkStrengthText = (TextView) this.findViewById(R.id.kk_set_pwd_check_strength_text);

        newPasswordClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                newPasswordEdit.setText("");
            }
        });

        passwordAgainClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordAgainEdit.setText("");
            }
        });



        commitButton = this.findViewById(R.id.commit_button);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setClickable(true);
        // Starts disabled; the two text watchers enable it only once both fields hold at least 6
        // characters.
        commitButton.setEnabled(false);
        commitButton.setVisibility(View.VISIBLE);

        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the fields match, minimum length, maximum length,
                // Util.validatePassword, then network. The first failure returns before anything
                // is sent, e.g. "abc12" typed in both fields matches but fails the length check at
                // 5.
                String newPassWord = newPasswordEdit.getText().toString();
                String againPassWord = passwordAgainEdit.getText().toString();
                Util.hideKeyboard(SetPassword.this, newPasswordEdit);
                if (!newPassWord.equals(againPassWord)) {
                    Util.showLegacyToast(SetPassword.this, SetPassword.this.getString(R.string.input_set_pwd_check));
                    return;
                }
                // Accepted lengths are 6 to 16 inclusive: a 16-character password passes, a
                // 17-character one is refused. Both failures move focus back to the new-password
                // field.
                if (newPassWord.length() < 6) {
                    newPasswordEdit.requestFocus();
                    Util.showLegacyToast(SetPassword.this, SetPassword.this.getString(R.string.pwd_length_tip, 6));
                    return;
                }
                if (newPassWord.length() > 16) {
                    newPasswordEdit.requestFocus();
                    Util.showLegacyToast(SetPassword.this, SetPassword.this.getString(R.string.pwd_length_tip_max, 16));
                    return;
                }

                // Any further rules are left to Util.validatePassword; a false result stops the
                // submit here and this method shows no toast of its own.
                if (!Util.validatePassword(newPassWord, SetPassword.this)) {
                    return;
                }

                // A network type of 0 is treated as no connection, and the request is never
                // queued.
                if (Util.getNetworkType2(SetPassword.this) == 0) {
                    Util.showLegacyToastRes(SetPassword.this, R.string.kk_error_no_network);
                    return;
                }

                // The response does not come back on this call; it reaches onResult through the
                // HttpMessageDump registration made in onCreate, and the dialog opened next is
                // what onResult closes.
                HttpTaskManager.getInstance().submit(new SetPasswordReq(SetPassword.this, newPassWord));
                loadingDialog = Util.showProgressDialog(SetPassword.this, null, getString(R.string.kk_title_set_password_loading),
                        false, false);
            }
        });
    }

    /**
     * Must run after initViews because every listener reads view fields that initViews assigns;
     * calling it earlier would hit null fields.
     */
    private void initListeners() {
        newPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus always shows the eye icon, while the clear button and strength
                // views appear only when there is text. Losing focus hides all four, so only the
                // focused field shows its controls.
                if (hasFocus) {
                    newPasswordEye.setVisibility(View.VISIBLE);
                    if (newPasswordEdit.getText().length() > 0) {
                        newPasswordClear.setVisibility(View.VISIBLE);
                        newStrengthImage.setVisibility(View.VISIBLE);
                        newStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        newPasswordClear.setVisibility(View.GONE);
                    }
                } else {

                    newPasswordClear.setVisibility(View.GONE);
                    newPasswordEye.setVisibility(View.GONE);
                    newStrengthImage.setVisibility(View.GONE);
                    newStrengthText.setVisibility(View.GONE);
                }
            }

        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText("") from the clear button, so clearing
                // also hides the clear button, disables commit and hides the strength indicator.
                if (newPasswordEdit.getText().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }

                // A length above 5 means at least 6, the same minimum the commit handler enforces.
                // Both fields are checked because either can change: "abcdef" with "abcde" leaves
                // commit disabled until the confirmation gets a sixth character.
                if ((newPasswordEdit.getText().length() > 5) && (passwordAgainEdit.getText().length() > 5)) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }

                String password = editable.toString();
                if (!TextUtils.isEmpty(password)) {
                    // Strength is recomputed on every keystroke; an empty field sends -1, which
                    // hides the indicator instead of grading nothing.
                    byte strength = PasswordUtil.getPasswordStrength(password);
                    showNewStrength(strength);
                } else {
                    showNewStrength((byte) -1);
                }
            }
        });

        // Same focus handling as the new-password field, applied to the confirmation field and its
        // own clear, eye and strength views.
        passwordAgainEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    passwordAgainEye.setVisibility(View.VISIBLE);
                    if (passwordAgainEdit.getText().length() > 0) {
                        passwordAgainClear.setVisibility(View.VISIBLE);
                        checkStrengthImage.setVisibility(View.VISIBLE);
                        checkStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        passwordAgainClear.setVisibility(View.GONE);
                    }
                } else {
                    passwordAgainClear.setVisibility(View.GONE);
                    passwordAgainEye.setVisibility(View.GONE);
                    checkStrengthImage.setVisibility(View.GONE);
                    checkStrengthText.setVisibility(View.GONE);
                }
            }

        });

        // The confirmation field grades the strength of its own text; whether the two entries
        // match is checked only when commit is pressed.
        passwordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordAgainEdit.getText().length() > 0) {
                    passwordAgainClear.setVisibility(View.VISIBLE);
                } else {
                    passwordAgainClear.setVisibility(View.GONE);
                }
                if ((newPasswordEdit.getText().length() > 5) && (passwordAgainEdit.getText().length() > 5)) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }

                String password = editable.toString();
                if (!TextUtils.isEmpty(password)) {
                    byte strength = PasswordUtil.getPasswordStrength(password);
                    showCheckStrength(strength);
                } else {
                    showCheckStrength((byte) -1);
                }
            }
        });

        newPasswordEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveal switches to the visible-password variation and the kk_pwd_show icon; hide
                // restores the masked variation and the kk_pwd_hide icon. Changing the input type
                // is what alters how the text is drawn.
                if (newPasswordVisible) {
                    newPasswordVisible = false;
                    newPasswordEye.setBackgroundResource(R.drawable.kk_pwd_show);
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPasswordVisible = true;
                    newPasswordEye.setBackgroundResource(R.drawable.kk_pwd_hide);
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //修改之后设置光标到尾端
                if (newPasswordEdit.getText() != null) newPasswordEdit.setSelection(newPasswordEdit.getText().length());
            }
        });

        passwordAgainEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reveal and mask toggle as for the new-password field, driven by
                // passwordAgainVisible.
                if (passwordAgainVisible) {
                    passwordAgainVisible = false;
                    passwordAgainEye.setBackgroundResource(R.drawable.kk_pwd_show);
                    passwordAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordAgainVisible = true;
                    passwordAgainEye.setBackgroundResource(R.drawable.kk_pwd_hide);
                    passwordAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //修改之后设置光标到尾端
                if (passwordAgainEdit.getText() != null) passwordAgainEdit.setSelection(passwordAgainEdit.getText().length());
            }
        });
    }

    // strength: -1 none, 0 weak, 1 fair, 2 strong
    public void showCheckStrength(byte strength) {
        // Case -1 hides both views, while 0, 1 and 2 each set the image, label and label colour.
        // Any other byte matches no case and leaves the views as they were.
        switch (strength) {
            case -1:
                checkStrengthImage.setVisibility(View.GONE);
                checkStrengthText.setVisibility(View.GONE);
                break;
            case 0:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_weak);
                checkStrengthText.setText(R.string.kk_weak);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;
            case 1:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_fair);
                checkStrengthText.setText(R.string.kk_fair);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
            case 2:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_strength);
                checkStrengthText.setText(R.string.kk_strength);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
        }
    }

    /**
     * Same mapping as showCheckStrength, applied to the new-password indicator views.
     */
    public void showNewStrength(byte strength) {
        switch (strength) {
            case -1:
                newStrengthImage.setVisibility(View.GONE);
                newStrengthText.setVisibility(View.GONE);
                break;
            case 0:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_weak);
                newStrengthText.setText(R.string.kk_weak);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;
            case 1:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_fair);
                newStrengthText.setText(R.string.kk_fair);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
            case 2:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_strength);
                newStrengthText.setText(R.string.kk_strength);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The super call closes the screen first; page event "97" is logged afterwards.
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this,
                "25", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first in onCreate, before any request can be submitted, so that every
        // response to this screen's requests has somewhere to arrive.
        messageDumpKey = HttpMessageDump.getInstance().addCallback(this);
        setContentView(R.layout.kk_set_pwd);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The empty-key check keeps unregister from being called when no key was stored.
        if (!TextUtils.isEmpty(messageDumpKey)) {
            HttpMessageDump.getInstance().unregister(messageDumpKey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs page event "99" on every resume, including returns from other screens, not only on
        // first display.
        MeshowUtilActionEvent.insertNormalPage(this,
                "25", "99");
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Results with any other mode are ignored. The dialog is null-checked because a result can
        // arrive when no request was submitted from this screen.
        if (parser.getMode() == 40000012) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On success, the three MeshowSetting flags record that a password now exists and no
            // longer needs setting before the screen finishes. On failure, a toast is shown and
            // both fields keep their text so the user can retry.
            if (parser.isSuccess()) {
                Util.showLegacyToastRes(this, R.string.kk_set_password_ok);
                MeshowSetting.getInstance().setHasPassWord(true);
                MeshowSetting.getInstance().setNeedSetPassWord(false);
                MeshowSetting.getInstance().setDefPassWord(false);
                finish();
            } else {
                Util.showLegacyToastRes(this, R.string.kk_set_password_failed);
            }
        }
    }
}
