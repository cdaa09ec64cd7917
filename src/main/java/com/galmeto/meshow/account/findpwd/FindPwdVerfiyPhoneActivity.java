/*
 * Asks the user to retype the phone number bound to the account. The expected number, a masked
 * display form and the user id arrive as intent extras. While the user types, the field is
 * formatted into groups of three, four and four digits. On confirm, the spaces are stripped and
 * the number is validated, then passed through Util.resolvePhoneOrCard and compared with the
 * expected number. A match opens FindPwdVerfiySmsActivity under request code 24, and RESULT_OK
 * from it, or a confirmed exit, is passed back as RESULT_OK.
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
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;

public class FindPwdVerfiyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private String phoneNum;
    private String showPhoneNum;
    private long userId;
    private EditInputLayout phoneEdit;
    private Button confirmButton;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_verfiy_phone);
        // phoneNum is the number the entry must match, showPhoneNum is only shown in the tip, and
        // userId defaults to 0 when the extra is absent.
        phoneNum = getIntent().getStringExtra("phoneNum");
        showPhoneNum = getIntent().getStringExtra("showPhoneNum");
        userId = getIntent().getLongExtra("userId", 0);
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_find_pwd_account_id_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        // Without an expected number, none of the views below are bound and no click listener is
        // attached, so the confirm path cannot run.
        if (TextUtils.isEmpty(phoneNum))
            return;
        findViewById(R.id.kk_findpwd_verfiy_phone_rootview).setOnClickListener(this);
        tipText = findViewById(R.id.kk_findpwd_verify_phone_text);
        phoneEdit = findViewById(R.id.kk_findpwd_phone_edit);
        phoneEdit.getEditext().setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(getString(R.string.kk_find_pwd_verfiy_phone_hint));
        // 13 fits the formatted form: 11 digits plus the two inserted spaces.
        phoneEdit.setMaxLength(13);
        if (!TextUtils.isEmpty(showPhoneNum)) {
            tipText.setText(getString(R.string.kk_find_pwd_verfiy_phone_tip, showPhoneNum));
        }
        confirmButton = findViewById(R.id.kk_findpwd_verfiy_phone_btn);
        confirmButton.setOnClickListener(this);
        phoneEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                    // Reformat the input as "xxx xxxx xxxx"
                    StringBuilder CardStringBuilder = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // A character is kept if it is not a space or if it sits at index 3 or 8,
                        // where the formatted spaces belong, so stray spaces elsewhere are
                        // dropped. When the rebuilt text reaches length 4 or 9 with a digit last,
                        // a space is inserted before that digit; typing "1381" gives "138 1".
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            CardStringBuilder.append(s.charAt(i));
                            if ((CardStringBuilder.length() == 4 || CardStringBuilder.length() == 9)
                                    && CardStringBuilder.charAt(CardStringBuilder.length() - 1) != ' ') {
                                CardStringBuilder.insert(CardStringBuilder.length() - 1, ' ');
                            }
                        }

                    }
                    // Text is rewritten only when formatting changes it. The setText below fires
                    // this listener again, but formatted text rebuilds to itself, so it stops
                    // after one pass.
                    if (!CardStringBuilder.toString().equals(s.toString())) {
                        // The cursor goes one past the edit, skips over a space inserted while
                        // typing (before == 0), and steps back on a delete. For "1381" typed at
                        // start 3, index is 4; char 3 of "138 1" is a space, so the cursor lands
                        // at 5.
                        int index = start + 1;
                        if (start < CardStringBuilder.length() && CardStringBuilder.charAt(start) == ' ') {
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

                        phoneEdit.getEditext().setText(CardStringBuilder.toString());
                        phoneEdit.getEditext().setSelection(Math.min(index, CardStringBuilder.length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkPhoneAndNext() {
        // The formatter's spaces are removed before validation.
        String phone = phoneEdit.getText().replaceAll(" +", "");
        if (!Util.isValidPhoneNumber(phone)) {
            Util.showToastOnUiThread(getString(R.string.kk_find_pwd_verfiy_phone_no_format));
            return;
        }
        Util.resolvePhoneOrCard(phone, phone1 -> onPhoneConfirmed(phone1));
    }

    private void onPhoneConfirmed(String number) {
        // The comparison is an exact string match against the phoneNum extra.
        if (!number.equals(phoneNum)) {
            Util.showToastOnUiThread(getString(R.string.kk_find_pwd_verfiy_phone_noequals));
            return;
        }
        Intent intent = new Intent(this, FindPwdVerfiySmsActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("showPhoneNum", showPhoneNum);
        // retrieveType 2 makes the SMS screen go to FindPwdReSetPwdActivity with this userId once
        // the code checks out.
        intent.putExtra("isGetObtain", true);
        intent.putExtra("retrieveType", 2);
        intent.putExtra("userId", userId);
        startActivityForResult(intent, 24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kk_findpwd_verfiy_phone_btn) {
            Util.hideSoftKeyboard(this);
            checkPhoneAndNext();
        } else if (id == R.id.kk_findpwd_verfiy_phone_rootview) {
            Util.hideSoftKeyboard(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // Back, including the title bar arrow, asks for confirmation instead of leaving at once.
        // The isFinishing check skips the dialog on a closing screen.
        new KKDialog.Builder(this).setMessage(R.string.kk_find_pwd_back_tip).setPositiveButton(R.string.kk_quit, (dlg) -> onExitConfirmed(dlg)).create2().show();

    }

    private void onExitConfirmed(KKDialog dialog) {
        // Exiting reports RESULT_OK, the same result as a finished flow, so a caller that finishes
        // on RESULT_OK closes as well.
        setResult(RESULT_OK);
        finish();
    }
}
