/*
 * Lets a user enter a 12-character appeal code and look up the result of that appeal. The Next
 * button stays disabled until the field holds exactly 12 characters, and this is checked again
 * after each edit. Tapping Next shows a blocking progress dialog and submits an AppealInfoReq with
 * the typed code. The callback dismisses the dialog and, on a successful response with a positive
 * checkCode, opens AppealResultActivity with the state and description as extras. Tapping the
 * background hides the soft keyboard.
 */
package com.galmeto.meshow.account.appeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.AppealInfoReq;

public class AppealResultQueryActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private EditInputLayout codeInput;
    private Button nextButton;
    /**
     * Created lazily on the first query and reused for later ones. It is null until then, which
     * dismissProgress allows for.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_result_query);
        // initViews must run first because it assigns codeInput and nextButton, which the next two
        // calls dereference.
        initViews();
        // Sets the button state before any typing, so it starts disabled for the empty field.
        updateNextButtonState();
        addCodeTextWatcher();
    }

    // The appeal code is exactly 12 characters long
    private void updateNextButtonState() {
        nextButton.setEnabled(codeInput.getText().length() == 12);
    }

    private void addCodeTextWatcher() {
        codeInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every change, so deleting one character from a full code
                // disables the button again.
                updateNextButtonState();
            }
        });
    }

    private void dismissProgress() {
        // Guarded so that a result arriving when the dialog was never created, or is already
        // closed, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_loading));
            // Neither touching outside the dialog nor pressing back closes it; only
            // dismissProgress in the request callback does.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // The isShowing check keeps a second tap from calling show on a dialog that is already
        // visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initViews() {
        initTitleBar(getString(R.string.account_appeal_query_title));
        rootView = findViewById(R.id.kk_rootview);
        // Clicks on the background reach onClick, which hides the keyboard.
        rootView.setOnClickListener(this);
        codeInput = findViewById(R.id.kk_code_edit);
        codeInput.setHint(getString(R.string.account_appeal_query_hint));
        codeInput.getEditext().setTextSize(16);
        codeInput.getEditext().setSingleLine();
        // Caps input at 12 characters, so together with the equality check the button enables only
        // for a full-length code.
        codeInput.setMaxLength(12);
        nextButton = findViewById(R.id.kk_next_btn);
        nextButton.setOnClickListener(this);
    }

    private void queryAppeal() {
        showProgress();
        HttpTaskManager.getInstance().submit(new AppealInfoReq(this, codeInput.getText(), new IHttpCallback<ObjectValueParser<AppealInfoReq.AppealInfo>>() {
            @Override
            public void onResult(ObjectValueParser<AppealInfoReq.AppealInfo> parser) throws Exception {
                dismissProgress();
                // An unsuccessful parser only closes the dialog, with no message to the user.
                if (parser.isSuccess()) {
                    // A non-positive checkCode is an unknown code, with or without a
                    // description: only the code error shows, not the result screen.
                    if (parser.getValue().checkCode <= 0) {
                        Util.showToastById(R.string.account_appeal_code_error);
                        return;
                    }
                    // The result screen receives checkCode as appeal_state and checkDesc as
                    // appeal_desc, and this activity stays on the back stack beneath it.
                    Intent intent = new Intent(AppealResultQueryActivity.this, AppealResultActivity.class);
                    intent.putExtra("appeal_state", parser.getValue().checkCode);
                    intent.putExtra("appeal_desc", parser.getValue().checkDesc);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kk_rootview:
                Util.hideSoftKeyboard(this);
                break;
            case R.id.kk_next_btn:
                queryAppeal();
                break;
        }
    }
}
