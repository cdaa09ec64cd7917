/*
 * Shows a payee setup screen with rows for identity verification, ID card upload, bank card
 * binding and an optional e-contract, each labelled from data the presenter loads. Every onResume
 * shows a progress dialog and calls presenter.loadVerifyInfo, which answers through showVerifyInfo
 * or showLoadError. The root layout stays hidden until the first successful load. The cached
 * verify and bank card data then drive the click handling: upload and bank card rows first require
 * verifyStatus 2, and the other rows open verification, result or web view screens.
 */
package com.galmeto.meshow.payee.payee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;
import com.galmeto.meshow.payee.signAgreement.SignGuideWebView;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;
import com.galmeto.meshow.zmcert.DisplayPersonalActivity;

@Mvp
public class PayeeActivity extends BaseMvpActivity<PayeeView, PayeePresenter> implements PayeeView, View.OnClickListener {

    private ImageView leftButton;
    private TextView titleText;

    private View payeeRootView;
    private View verifyIdView;
    private View uploadIdCardView;
    private View bindBankCardView;
    private TextView verifyIdTip;
    private TextView uploadCardTip;
    private TextView bindBankCardTip;
    private View signTip;

    /**
     * Filled only by showVerifyInfo, so both stay null until the first successful load; the click
     * handlers read these cached copies rather than reloading.
     */
    private UserVerifyInfo verifyInfo;
    private UserBindBankCardInfo bankCardInfo;
    private View signContractView;
    private TextView signContractTip;

    private CustomProgressDialog progressDialog;
    private Handler handler = new Handler();

    private void showLoading() {
        progressDialog.setMessage(getString(R.string.kk_loading_long));
        progressDialog.show();
    }

    private void initViews() {
        payeeRootView = findViewById(R.id.kk_payee_root);
        // Hidden so that empty rows with default labels never show before data arrives;
        // hideLoading reveals it.
        payeeRootView.setVisibility(View.GONE);
        progressDialog = new CustomProgressDialog(this);
        // Keeps the dialog from being dismissed by a tap outside it while a load is running.
        progressDialog.setCanceledOnTouchOutside(false);

        leftButton = findViewById(R.id.left_bt);
        titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.more_user_verify);
        titleText.setTextColor(getResources().getColor(R.color.kk_white));

        leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(this);

        verifyIdView = findViewById(R.id.payee_verify_id);
        uploadIdCardView = findViewById(R.id.payee_upload_id_card);
        bindBankCardView = findViewById(R.id.bind_bank_card);
        signContractView = findViewById(R.id.sign_contract_view);
        signTip = findViewById(R.id.sign_tip);
        verifyIdView.setOnClickListener(this);
        uploadIdCardView.setOnClickListener(this);
        bindBankCardView.setOnClickListener(this);
        signContractView.setOnClickListener(this);

        signContractTip = findViewById(R.id.sign_contract_tip);
        uploadCardTip = findViewById(R.id.payee_upload_card_tip);
        verifyIdTip = findViewById(R.id.payee_verify_id_tip);
        bindBankCardTip = findViewById(R.id.bind_bank_card_tip);
    }


    /**
     * Picks the message by the clicked row id: upload and bank card each have their own text, and
     * any other id leaves the message empty. The positive button opens the verification page
     * through startVerifyPage.
     */
    private void showUnverifiedDialog(int name) {
        String tip = "";
        if (name == R.id.payee_upload_id_card) {
            tip = getString(R.string.kk_payee_un_verify_case_idcard_msg);
        } else if (name == R.id.bind_bank_card) {
            tip = getString(R.string.kk_payee_un_verify_case_bankcard_msg);
        }
        new KKDialog.Builder(this)
                .setMessage(tip)
                .setPositiveButton(R.string.kk_payee_verify_now, dialog -> onVerifyNowClicked(dialog))
                .create()
                .show();
    }


    private void onVerifyNowClicked(KKDialog dialog) {
        startVerifyPage();
    }

    /**
     * Used as the confirm action of the load error dialog, which closes the screen because there
     * is no data to show.
     */
    private void closeActivity(KKDialog dialog) {
        finish();
    }

    /**
     * verifyStatus 2 is the state labelled as passed in updateVerifyUi, so it opens the display
     * screen with the whole info as an extra; every other status opens the apply screen with Type
     * 1.
     */
    private void startVerifyPage() {
        if (verifyInfo.verifyStatus == 2) {
            Intent intent = new Intent(this, DisplayPersonalActivity.class);
            intent.putExtra(UserVerifyInfo.class.getSimpleName(), verifyInfo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ApplyPersonalActivity.class);
            intent.putExtra("Type", 1);
            startActivity(intent);
        }

    }


    /**
     * The back button is handled first. Any other row stops here if the phone still needs binding.
     * After onBackPressed, control falls through to the id checks below, none of which match
     * left_bt.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_bt) {
            onBackPressed();
        } else if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_ask_check_phone);
            return;
        }
        if (view.getId() == R.id.payee_verify_id) {
            startVerifyPage();
        } else if (view.getId() == R.id.payee_upload_id_card) {
            // The upload row needs a passed verification. The result screen gets idPicStatus, and
            // gets the fail reason and cert name only when they are non-empty.
            if (shouldBlockForVerify(view.getId())) return;
            if (verifyInfo != null) {
                Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
                intent.putExtra("status", verifyInfo.idPicStatus);
                if (!TextUtils.isEmpty(verifyInfo.verifyFailReason)) {
                    intent.putExtra("failReason", verifyInfo.verifyFailReason);
                }
                if (!TextUtils.isEmpty(verifyInfo.certName)) {
                    intent.putExtra("certName", verifyInfo.certName);
                }
                startActivity(intent);
            }
        } else if (view.getId() == R.id.bind_bank_card) {
            if (shouldBlockForVerify(view.getId())) return;
            Intent intent = new Intent(this, BindBankCardActivity.class);
            Bundle bundle = new Bundle();
            // Both cached objects travel as Serializable extras, keyed by their simple class
            // names.
            bundle.putSerializable(UserBindBankCardInfo.class.getSimpleName(), bankCardInfo);
            bundle.putSerializable(UserVerifyInfo.class.getSimpleName(), verifyInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.sign_contract_view) {
            // A contract status of 1 is shown as signed, so it opens the result screen with status
            // 302 instead of the signing page. Other states open the web view with the user's
            // contract url plus the agreement url and title.
            if (verifyInfo != null && verifyInfo.electronicContractStatus == 1) {
                Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
                intent.putExtra("status", 302);
                startActivity(intent);
                return;
            }
            if (verifyInfo != null) {
                Intent intent = new Intent(this, SignGuideWebView.class);
                intent.putExtra("sign_url", verifyInfo.electronicContractUrl);
                intent.putExtra("ActionWebview.url", MeshowServerConfig.SIGN_AGREEMENT.getUrl());
                intent.putExtra("ActionWebview.title", getString(R.string.kk_payee_sign_agreement_title));
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true after showing the verify-now dialog whenever verification has not passed. For
     * example, verifyStatus 3 shows the dialog and makes the caller return without navigating.
     */
    private boolean shouldBlockForVerify(int id) {
        if (verifyInfo.verifyStatus != 2) {
            showUnverifiedDialog(id);
            return true;
        }
        return false;
    }


    /**
     * Caches both results for the click handlers, then dismisses the dialog and reveals the root
     * before the labels are filled in.
     */
    @Override
    public void showVerifyInfo(UserVerifyInfo verifyInfo, UserBindBankCardInfo bankCardInfo) {
        this.verifyInfo = verifyInfo;
        this.bankCardInfo = bankCardInfo;
        hideLoading();
        updateVerifyUi(verifyInfo);
    }

    /**
     * Only the dialog is dismissed, so on a first load the root stays hidden; confirming the error
     * dialog finishes the activity.
     */
    @Override
    public void showLoadError() {
        progressDialog.dismiss();
        Util.showConfirmDialog(this, getString(R.string.kk_payee_dialog_error_tip), dialog -> closeActivity(dialog));
    }

    private void updateVerifyUi(UserVerifyInfo verifyInfo) {
        // The contract row and its tip appear only for status 2 (unsigned) or 1 (signed); any
        // other value hides both.
        if (verifyInfo.electronicContractStatus == 2) {
            signContractView.setVisibility(View.VISIBLE);
            signTip.setVisibility(View.VISIBLE);
            signContractTip.setText(getString(R.string.kk_un_sign));
        } else if (verifyInfo.electronicContractStatus == 1) {
            signContractView.setVisibility(View.VISIBLE);
            signTip.setVisibility(View.VISIBLE);
            signContractTip.setText(getString(R.string.kk_already_sign));
        } else {
            signContractView.setVisibility(View.GONE);
            signTip.setVisibility(View.GONE);
        }


        // Statuses 0 and 3 invite the user to verify now, 2 shows passed, and any other value
        // shows the unverified text.
        switch (verifyInfo.verifyStatus) {
            case 0:
            case 3:
                verifyIdTip.setText(getString(R.string.kk_payee_verify_now));
                break;
            case 2:
                verifyIdTip.setText(getString(R.string.kk_payee_verify_pass));
                break;
            default:
                verifyIdTip.setText(getString(R.string.kk_payee_un_verify));
                break;
        }
        // States 1 and 3 get a red background with white text, while -1 and 2 get no background
        // and grey text. Any unlisted value leaves the label as it was from the previous update.
        switch (verifyInfo.idPicStatus) {
            //-1 未上传，1 审核中 ，3 审核失败，2 成功
            case -1:
                //立即上传
                uploadCardTip.setBackground(null);
                uploadCardTip.setTextColor(getResources().getColor(R.color.kk_acacac));
                uploadCardTip.setText(getString(R.string.kk_upload_now));
                break;
            case 1:
                // 审核中
                uploadCardTip.setBackground(getResources().getDrawable(R.drawable.kk_sunshine_red_ten_bg));
                uploadCardTip.setTextColor(getResources().getColor(R.color.kk_white));
                uploadCardTip.setText(getString(R.string.kk_verify_ing));
                break;
            case 2:
                uploadCardTip.setBackground(null);
                uploadCardTip.setTextColor(getResources().getColor(R.color.kk_acacac));
                //已经通过
                uploadCardTip.setText(getString(R.string.kk_verify_pass));
                break;
            case 3:
                uploadCardTip.setBackground(getResources().getDrawable(R.drawable.kk_sunshine_red_ten_bg));
                uploadCardTip.setTextColor(getResources().getColor(R.color.kk_white));
                uploadCardTip.setText(getString(R.string.kk_verify_failed));
                break;
        }
        // Only bindBankCard equal to 1 counts as bound; any other value shows unbound.
        if (bankCardInfo.bindBankCard == 1) {
            bindBankCardTip.setText(getString(R.string.kk_bind));
        } else {
            bindBankCardTip.setText(getString(R.string.kk_un_bind));
        }
    }

    private void hideLoading() {
        progressDialog.dismiss();
        // The root is first revealed here, once a load has succeeded.
        if (payeeRootView.getVisibility() != View.VISIBLE) {
            payeeRootView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_payee);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message before releasing the handler, so nothing queued
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Reloads on every resume, so returning from a page opened by a row click refreshes all status
     * labels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        presenter.loadVerifyInfo();
    }
}
