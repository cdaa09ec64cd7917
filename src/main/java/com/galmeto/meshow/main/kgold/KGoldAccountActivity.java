/*
 * Shows the user's K-gold balance and sends them on to the next step of taking it out. Account
 * info is requested on every resume, and the response sets the balance text, stores the user name
 * in KGoldManager and derives verifyStatus. It also installs the confirm button's listener. On a
 * click, that listener checks the phone binding, real-name authentication and isBindZf8 flags from
 * the same response, in that order. It then opens a prompt dialog or the BindAlipayActivity or
 * KGoldOutActivity screen.
 */
package com.galmeto.meshow.main.kgold;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.KGoldAccountInfoReq;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.struct.KGoldAccountInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

public class KGoldAccountActivity extends BaseActivity {

    private final static String TAG = KGoldAccountActivity.class.getSimpleName();
    private KKDialog bindDialog;
    private KKDialog certDialog;
    private TextView detailsView;
    private TextView amountView;
    private TextView confirmButton;
    private KKDialog bindCertDialog;
    /**
     * Holds 0 or 2 as derived from the account response, or whatever UserVerifyInfoCallback
     * writes. It gates openApplyPersonalActivity and is forwarded to ForgotPassWordActivity.
     */
    int verifyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_kgold_account_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not just in onCreate, lets the balance and flags pick up
        // changes made in screens opened from here once the user returns.
        loadAccountInfo();
    }

    /**
     * Each of the three prompt dialogs is built lazily on first use and then reused for later
     * clicks.
     */
    private void showBindDialog() {
        if(bindDialog == null){
            bindDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.kk_kgold_bind_c)
                    .setPositiveButton(R.string.kk_send_gift_verify_next, (dialog) -> {
                        onBindDialogConfirm(dialog);
                    })
                    .setNeutralButton(R.string.kk_think_again)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(Boolean.TRUE)
                    .create2();
        }
        // Skipping show() while already visible keeps repeated taps from stacking calls on the
        // same dialog.
        if(bindDialog.isShowing()){
            return;
        }
        bindDialog.show();
    }

    private void openRecordActivity(View view) {
        startActivity(new Intent(this,KGoldRecordActivity.class));
    }

    private void onBindCertDialogConfirm(KKDialog dialog) {
        openForgotPassWordActivity();
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_kgold_account));
        detailsView = findViewById(R.id.kk_account_details);
        amountView = findViewById(R.id.kk_account_amount);
        // The font is read from the app's assets each time the views are set up, and applies only
        // to the balance text.
        amountView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        confirmButton = findViewById(R.id.kk_account_confirm);
        detailsView.setOnClickListener(view -> openRecordActivity(view));
    }

    private void openApplyPersonalActivity() {
        // Only statuses 0 and 3 open the apply screen. For example, with isRealNameAuthentication
        // 1 the response sets verifyStatus to 2, and this returns without starting anything.
        if(verifyStatus != 0 && verifyStatus != 3) {
            return ;
        }
        Intent intent = new Intent(this,ApplyPersonalActivity.class);
        intent.putExtra("Type",5);
        startActivity(intent);
    }

    /**
     * Both the bind and bind-plus-cert dialogs land here. The extras carry the caller name, a
     * fixed SMS type code and the current verifyStatus.
     */
    private void openForgotPassWordActivity() {
        Intent intent = new Intent(this, ForgotPassWordActivity.class);
        intent.putExtra("from", KGoldAccountActivity.class.getSimpleName());
        intent.putExtra("phoneSmsType", 40000025);
        intent.putExtra("verifyStatus", verifyStatus);
        startActivity(intent);
    }

    private void onCertDialogConfirm(KKDialog dialog) {
        openApplyPersonalActivity();
    }

    private void showCertDialog() {
        if(certDialog == null){
            certDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.kk_kgold_cert_c)
                    .setPositiveButton(R.string.kk_apply_personal_apply, (dialog) -> {
                         onCertDialogConfirm(dialog);
                    })
                    .setNeutralButton(R.string.kk_think_again)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(Boolean.TRUE)
                    .create2();
        }
        if(certDialog.isShowing()) {
            return;
        }
        certDialog.show();
    }

    private void loadAccountInfo() {
        HttpTaskManager.getInstance().submit(new KGoldAccountInfoReq(this , (parser) -> {
            handleAccountInfo(parser);
        }));

    }

    private void showBindCertDialog() {
        if(bindCertDialog == null){
            bindCertDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.kk_kgold_bind_cert_c)
                    .setPositiveButton(R.string.kk_apply_personal_apply, (dialog) -> {
                        onBindCertDialogConfirm(dialog);
                    })
                    .setNeutralButton(R.string.kk_think_again)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(Boolean.TRUE)
                    .create2();
        }
        if(bindCertDialog.isShowing()){
            return;
        }
        bindCertDialog.show();
    }

    private void onBindDialogConfirm(KKDialog dialog) {
        openForgotPassWordActivity();
    }

    /**
     * Phone binding is checked first. With isBindPhone 0 and isRealNameAuthentication 0 the
     * combined dialog shows, and with isBindPhone 0 and isRealNameAuthentication 1 the bind dialog
     * shows. With the phone bound but isRealNameAuthentication 0, the cert dialog shows.
     */
    private void onConfirmClick(KGoldAccountInfo info,View view) {
        if(info.isBindPhone == 0) {
            if(info.isRealNameAuthentication == 0) {
                showBindCertDialog();
            }else {
                showBindDialog();
            }
        }else if(info.isRealNameAuthentication == 0) {
            showCertDialog();
        }else {
            // This is reached only when both the phone and real-name flags are non-zero. isBindZf8
            // then picks the bind screen (0) or the take-out screen.
            if(info.isBindZf8 == 0) {
                startActivity(new Intent(this,BindAlipayActivity.class));
            }else {
                startActivity(new Intent(this,KGoldOutActivity.class));
            }
        }
    }

    /**
     * A failed response or a null value leaves the balance, verifyStatus and button listener as
     * they were. Before the first successful load, this code has given the confirm button no
     * listener.
     */
    private void handleAccountInfo(DataValueParser parser) throws Exception {
         if(parser.isSuccess()){
             KGoldAccountInfo kGoldAccountInfo = (KGoldAccountInfo) parser.getValue();
             if(kGoldAccountInfo == null) {
                 return ;
             }
             KGoldManager.Companion.getInstance().setUserName(kGoldAccountInfo.name);
             amountView.setText(Util.formatNumber2(kGoldAccountInfo.txBalance));
             // Any non-zero authentication flag collapses to 2, so this path yields only 0 or 2.
             verifyStatus = kGoldAccountInfo.isRealNameAuthentication == 0 ? 0 : 2;
             // The lambda captures this response's info object, and each later successful load
             // replaces the listener with one bound to the newer data.
             confirmButton.setOnClickListener(view -> {
                onConfirmClick(kGoldAccountInfo,view);
             });
         }
    }

    /**
     * On success this writes the response's verifyStatus into the activity, or 0 when the value is
     * null. The activity field is dereferenced here, so it has to reference an activity before
     * onResult runs.
     */
    static class UserVerifyInfoCallback implements IHttpCallback<ObjectValueParser<UserVerifyInfo>> {
        KGoldAccountActivity activity;

        @Override
        public void onResult(ObjectValueParser<UserVerifyInfo> valueParser) throws Exception {
            if (valueParser.isSuccess()) {
                activity.verifyStatus = valueParser.getValue() == null ? 0 : valueParser.getValue().verifyStatus;
            }
        }
    }
}
