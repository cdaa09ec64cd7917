/*
 * Lets a logged-in user change the account password using three password fields, live strength
 * indicators and a submit button, or open a phone-verification or customer-service screen from the
 * forgot link. onCreate registers the activity with HttpMessageDump so that server replies reach
 * onResult. It then builds the title bar, which creates the submit button, finds the views and
 * wires the listeners, in that order because the listeners use both the views and the button.
 * submit validates the input and queues either a SetPasswordReq or a ResetPasswordReq, depending
 * on MeshowSetting's default-password flag, behind a progress dialog that onResult dismisses.
 * onDestroy unregisters the callback and clears the Handler's queue.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.http.ResetPasswordReq;
import com.galmeto.meshow.http.SetPasswordReq;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.util.PasswordUtil;

/**
 * The activity is also the HTTP callback: parsed replies delivered for the key stored in
 * httpDumpKey arrive in onResult.
 */
public class ResetPassword extends BaseActivity implements IHttpCallback<Parser> {
    private EditText oldPwdEdit, newPwdEdit, againPwdEdit;
    private ImageButton oldClearButton, newClearButton, againClearButton;
    private ImageView oldEyeIcon, newEyeIcon, againEyeIcon;
    private Button nextButton;
    /**
     * Each flag is true while its field is masked. Clicking the matching eye icon flips it, so the
     * first click reveals the text and the next one masks it again.
     */
    private boolean oldPwdVisible = true, newPwdVisible = true, againPwdVisible = true;
    private TextView forgetPwdLink;

    /**
     * Created lazily by the first showProgress call and reused afterwards.
     */
    private CustomProgressDialog progressDialog;
    private TextView newStrengthText, checkStrengthText;
    private ImageView newStrengthImage, checkStrengthImage;

    /**
     * Created with the activity, so it posts to the main thread's queue. onResult uses it to run
     * logout, and onDestroy empties it.
     */
    private Handler handler = new Handler();
    /**
     * Key returned by HttpMessageDump.addCallback. It is needed to unregister this activity in
     * onDestroy and is set to null after that.
     */
    private String httpDumpKey;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_reset_pwd);
        // Registration happens before any request can be queued in submit, so replies to those
        // requests can reach onResult.
        httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
        // Must run before setListeners, because it assigns nextButton, which the text watchers and
        // the click listener dereference.
        initTitleBar5();
        findViews();
        setListeners();
        // Only warns here and the screen still opens; submit checks the network again before it
        // sends anything.
        if (Util.getNetworkType(this) == 0) {
            Util.showToast(this, R.string.kk_error_no_network);
        }
        MeshowSetting.getInstance().getDefPassWord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any runnables still queued on the handler, including a logout posted by onResult
        // that has not run yet.
        handler.removeCallbacksAndMessages(null);
        HttpMessageDump.getInstance().unregister(httpDumpKey);
        httpDumpKey = null;
    }

    private void findViews() {
        oldPwdEdit = findViewById(R.id.kk_reset_pwd_old_et);
        oldClearButton = findViewById(R.id.kk_reset_pwd_old_delete);
        oldEyeIcon = findViewById(R.id.kk_reset_pwd_old_eye);
        newPwdEdit = findViewById(R.id.kk_reset_pwd_new_et);
        newClearButton = findViewById(R.id.kk_reset_pwd_new_delete);
        newEyeIcon = findViewById(R.id.kk_reset_pwd_new_eye);
        againPwdEdit = findViewById(R.id.kk_reset_pwd_again_et);
        againClearButton = findViewById(R.id.kk_reset_pwd_again_delete);
        againEyeIcon = findViewById(R.id.kk_reset_pwd_again_eye);
        forgetPwdLink = findViewById(R.id.kk_reset_pwd_res_ll);

        newStrengthImage = findViewById(R.id.kk_reset_pwd_new_strength_image);
        newStrengthText = findViewById(R.id.kk_reset_pwd_new_strength_text);
        checkStrengthImage = findViewById(R.id.kk_reset_pwd_check_strength_image);
        checkStrengthText = findViewById(R.id.kk_reset_pwd_check_strength_text);
    }

    /**
     * Runs a series of checks in order: hide the keyboard, then network, then login token, then
     * field validation. Each failure shows a message and returns before any request is queued, so
     * the progress dialog only appears once every check has passed.
     */
    private void submit() {
        if (againPwdEdit != null) {
            Util.hideSoftInput(this, againPwdEdit);
        }
        if (Util.getNetworkType(this) == 0) {
            Util.showToast(this, R.string.kk_error_no_network);
            return;
        }
        // An empty token means there is no logged-in session, so no request is sent.
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
            Util.showToast(this, R.string.kk_login_not_yet);
            return;
        }
        // While this flag is set, the old and confirm fields are never read. Only the new password
        // is validated, and it is sent alone with SetPasswordReq.
        if (MeshowSetting.getInstance().getDefPassWord()) {
            String newPawString = newPwdEdit.getText().toString();
            if (!Util.checkPasswordValid(newPawString, this))
                return;
            showProgress(getString(R.string.verify_code_submit));
            HttpTaskManager.getInstance().addTask(new SetPasswordReq(this, newPawString));
        } else {
            String oldpPwString = oldPwdEdit.getText().toString();
            // Any value shorter than 6 characters is rejected. For example, "abc12" has 5
            // characters, so the old field takes focus and the tip is formatted with 6.
            if (oldpPwString == null || oldpPwString.length() < 6) {
                oldPwdEdit.requestFocus();
                Util.showToastText(this, getString(R.string.pwd_length_tip, 6));
                return;
            }
            String newPawString = newPwdEdit.getText().toString();
            if (newPawString == null || newPawString.length() < 6) {
                newPwdEdit.requestFocus();
                Util.showToastText(this, getString(R.string.pwd_length_tip, 6));
                return;
            }
            // This check runs before checkPasswordValid, so reusing the old password always gets
            // this specific message, even if the password would also fail that check.
            if (newPawString.equals(oldpPwString)) {
                newPwdEdit.requestFocus();
                Util.showToast(this, R.string.new_old_password_same);
                return;
            }
            if (!Util.checkPasswordValid(newPawString, this))
                return;
            // The comparison uses String.equals, so it is exact and case-sensitive. It runs last,
            // so the confirm field only takes focus after the new password has passed every other
            // check.
            if (!newPawString.equals(againPwdEdit.getText().toString())) {
                againPwdEdit.requestFocus();
                Util.showToast(this, R.string.input_set_pwd_check);
                return;
            }
            // The old password is not passed to the request as typed.
            // Util.buildEncryptedCredentials combines it with the user id, which the empty-string
            // concatenation turns into text. The new password goes to ResetPasswordReq exactly as
            // entered.
            String pwdMod = Util.buildEncryptedCredentials(MeshowSetting.getInstance().getUserId() + "", oldpPwString);
            showProgress(getString(R.string.verify_code_submit));
            HttpTaskManager.getInstance().addTask(new ResetPasswordReq(this, pwdMod, newPawString));
        }
    }

    /**
     * Sets the title and makes the back arrow finish the screen and log a page event. The submit
     * button is made visible and clickable but disabled.
     */
    private void initTitleBar5() {
        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.more_setting_reset_pwd);
        ImageView backButton = findViewById(R.id.left_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(ResetPassword.this, "161", "98");
            }
        });
        nextButton = (Button) this.findViewById(R.id.nextButton);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setClickable(true);
        // Starts disabled because all three fields are empty. Each field's afterTextChanged
        // recomputes this state.
        nextButton.setEnabled(false);
    }

    /**
     * Wires all three fields the same way. Focus shows or hides the eye icon and the clear button,
     * the clear button empties the field, a text watcher toggles the clear button and recomputes
     * the submit button, and the eye icon toggles masking. The new and confirm fields also drive
     * their own strength indicators.
     */
    private void setListeners() {

        // set the listener on old pwd input
        // 1.change img
        // 2.cancel img
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field is focused and non-empty. Losing
                // focus hides both the clear button and the eye icon.
                if (hasFocus) {
                    oldEyeIcon.setVisibility(View.VISIBLE);
                    if (oldPwdEdit.getText().length() > 0) {
                        oldClearButton.setVisibility(View.VISIBLE);
                    } else {
                        oldClearButton.setVisibility(View.GONE);
                    }
                } else {
                    oldClearButton.setVisibility(View.GONE);
                    oldEyeIcon.setVisibility(View.GONE);
                }
            }
        });

        oldClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the text watcher below runs and disables the
                // submit button.
                oldPwdEdit.setText("");
            }
        });

        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPwdEdit.getText().length() > 0) {
                    oldClearButton.setVisibility(View.VISIBLE);
                } else {
                    oldClearButton.setVisibility(View.GONE);
                }

                // Submit is enabled only when every field holds at least 6 characters, the same
                // minimum that submit enforces. For example, lengths 6, 6 and 5 keep it disabled.
                // The same test appears in all three watchers so that an edit to any field updates
                // the button.
                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5
                        && againPwdEdit.getText().length() > 5) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        oldEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldPwdVisible) {// switch to visible
                    oldPwdVisible = false;
                    oldEyeIcon.setBackgroundResource(R.drawable.kk_pwd_show);
                    // Switching between the visible-password and password variations changes
                    // whether the characters are masked. The flag records which state the field is
                    // now in.
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdVisible = true;
                    oldEyeIcon.setBackgroundResource(R.drawable.kk_pwd_hide);
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                if (oldPwdEdit.getText() != null) {
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                }
            }
        });

        // set the listener on new pwd input
        // 1.change img
        // 2.cancel img
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The strength indicator is shown on focus only if the field already has text. On
                // blur it is hidden together with the icons, so it appears only while the field is
                // being edited.
                if (hasFocus) {
                    newEyeIcon.setVisibility(View.VISIBLE);
                    if (newPwdEdit.getText().length() > 0) {
                        newClearButton.setVisibility(View.VISIBLE);
                        newStrengthImage.setVisibility(View.VISIBLE);
                        newStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        newClearButton.setVisibility(View.GONE);
                    }
                } else {
                    newClearButton.setVisibility(View.GONE);
                    newEyeIcon.setVisibility(View.GONE);
                    newStrengthImage.setVisibility(View.GONE);
                    newStrengthText.setVisibility(View.GONE);
                }
            }
        });

        newClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPwdEdit.setText("");
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdEdit.getText().length() > 0) {
                    newClearButton.setVisibility(View.VISIBLE);
                } else {
                    newClearButton.setVisibility(View.GONE);
                }

                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5
                        && againPwdEdit.getText().length() > 5) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

                // Strength is recomputed on every edit. An empty field passes -1, which hides the
                // indicator instead of grading it.
                String psw = s.toString();
                if (!TextUtils.isEmpty(psw)) {
                    byte strength = PasswordUtil.getPasswordStrength(psw);
                    updateNewStrength(strength);
                } else {
                    updateNewStrength((byte) -1);
                }
            }
        });

        newEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the old field's eye icon, applied to the new field and its own
                // flag.
                if (newPwdVisible) {// switch to visible
                    newPwdVisible = false;
                    newEyeIcon.setBackgroundResource(R.drawable.kk_pwd_show);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdVisible = true;
                    newEyeIcon.setBackgroundResource(R.drawable.kk_pwd_hide);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (newPwdEdit.getText() != null) {
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            }
        });

        // set the listener on again pwd input
        // 1.change img
        // 2.cancel img
        againPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    againEyeIcon.setVisibility(View.VISIBLE);
                    // The confirm field shows the strength of its own text, computed independently
                    // of the new field. Whether the two fields match is checked only in submit.
                    if (againPwdEdit.getText().length() > 0) {
                        againClearButton.setVisibility(View.VISIBLE);
                        checkStrengthImage.setVisibility(View.VISIBLE);
                        checkStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        againClearButton.setVisibility(View.GONE);
                    }
                } else {
                    againClearButton.setVisibility(View.GONE);
                    againEyeIcon.setVisibility(View.GONE);
                    checkStrengthImage.setVisibility(View.GONE);
                    checkStrengthText.setVisibility(View.GONE);
                }
            }
        });

        againClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againPwdEdit.setText("");
            }
        });

        againPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (againPwdEdit.getText().length() > 0) {
                    againClearButton.setVisibility(View.VISIBLE);
                } else {
                    againClearButton.setVisibility(View.GONE);
                }

                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5
                        && againPwdEdit.getText().length() > 5) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

                // Uses the same strength calculation as the new field, but writes to the confirm
                // field's indicator views.
                String psw = s.toString();
                if (!TextUtils.isEmpty(psw)) {
                    byte strength = PasswordUtil.getPasswordStrength(psw);
                    updateAgainStrength(strength);
                } else {
                    updateAgainStrength((byte) -1);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking this button is the only path in this screen that queues a password
                // request.
                submit();
            }
        });

        againEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other eye icons, applied to the confirm field.
                if (againPwdVisible) {// switch to visible
                    againPwdVisible = false;
                    againEyeIcon.setBackgroundResource(R.drawable.kk_pwd_show);
                    againPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    againPwdVisible = true;
                    againEyeIcon.setBackgroundResource(R.drawable.kk_pwd_hide);
                    againPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (againPwdEdit.getText() != null) {
                    againPwdEdit.setSelection(againPwdEdit.getText().length());
                }
            }
        });

        // The lambda only forwards the click, so all the routing logic lives in onForgetPwdClick.
        forgetPwdLink.setOnClickListener(view -> onForgetPwdClick(view));
    }

    /**
     * Chooses the recovery route by whether MeshowSetting holds a phone number. With none, it
     * opens CustomerServiceActivity. Otherwise it opens VerifyCodeActivity, passing the phone
     * values taken from the user profile.
     */
    private void onForgetPwdClick(View v) {
        Log.d(TAG, MeshowSetting.getInstance().getPhoneNum() + "getPhoneNum");
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getPhoneNum())) {
            startActivity(new Intent(this, CustomerServiceActivity.class));

        } else {
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            intent.putExtra("phoneSmsType", 40000010);
            intent.putExtra("FromWhere", ResetPassword.class.getSimpleName());
            // The emptiness test above reads getPhoneNum, while these two extras come from
            // getUserProfile's identify-phone getters.
            intent.putExtra("phone", MeshowSetting.getInstance().getUserProfile().getIdentifyPhone());
            intent.putExtra("showPhone", MeshowSetting.getInstance().getUserProfile().getShowIdentifyPhone());
            // Started with request code 1. A page event is logged only on this route, not on the
            // customer-service route.
            startActivityForResult(intent, 1);
            MeshowUtilActionEvent.insertNormalPage(this, "79", "7901");
        }
    }

    /**
     * Dispatches on the reply's mode. Modes other than the two cases listed match nothing and are
     * ignored. For either listed mode the dialog is dismissed first, and when the reply is not
     * successful the screen stays open with no toast from this method.
     */
    @Override
    public void onResult(Parser p) throws Exception {
        final int mode = p.getMode();
        switch (mode) {
            case 40000008:
                dismissProgress();
                if (p.isSuccess()) {
                    Util.showToast(this, R.string.kk_reset_pwd_success_tip);
                    // On success the current user id is passed to UserLoginDBHelper together with
                    // the arguments shown, before the result is set.
                    long userId =  MeshowSetting.getInstance().getUserId();
                    UserLoginDBHelper.getInstance().submitUserIdTask(userId, null, 0, 3);
                    setResult(RESULT_OK);
                    // Posting defers logout to a later pass of the main-thread queue, so it runs
                    // after this callback returns and after finish() has been requested.
                    handler.post(() -> Util.logout());
                    finish();
                }
                break;
            case 40000012:
                dismissProgress();
                if (p.isSuccess()) {
                    finish();
                }
                break;
        }
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // on any reply.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only the first call creates and configures the dialog. Later calls keep the existing dialog,
     * so the message passed on the first creation is the one that stays. The dialog cannot be
     * closed by Back or by tapping outside it; dismissProgress is the only thing here that closes
     * it.
     */
    public void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    public void showProgress(String message) {
        createProgressDialog(message);
        progressDialog.show();
    }

    // strength: -1 hides the indicator, 0 weak, 1 fair, 2 strong
    public void updateAgainStrength(byte strength) {
        // Maps the byte to a drawable, a label and a color for the confirm field. For example, 1
        // loads the fair drawable with the kk_fair text in kk_ffb300. Any value outside -1 to 2
        // matches no case and leaves the indicator as it was.
        switch (strength) {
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
            case -1:
                checkStrengthImage.setVisibility(View.GONE);
                checkStrengthText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same mapping as updateAgainStrength, but it writes the new field's image and text views.
     * Cases that match nothing likewise leave them unchanged.
     */
    public void updateNewStrength(byte strength) {
        switch (strength) {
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
            case -1:
                newStrengthImage.setVisibility(View.GONE);
                newStrengthText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "161", "97");
    }

    @Override
    protected void onResume() {
        // Logs a page event on every resume, including when the user returns from the verification
        // or customer-service screen.
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "161", "99");
    }
}
