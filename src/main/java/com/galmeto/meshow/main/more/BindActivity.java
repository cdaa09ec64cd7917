/*
 * Account-security settings screen that shows the phone, SMS-guard, password,
 * personal-verification, ID-card and gift-verification rows and opens the matching screen for
 * each. onCreate inflates the layout, registers the activity with HttpMessageDump and wires the
 * clicks. Each onResume then loads the reward config and either refreshes every row or finishes
 * for visitors. Asynchronous requests fill personalVerifyInfo and giftVerifyInfo, which the click
 * handlers read; while either is still null, a tap only starts another load. Broadcast HTTP
 * results reach onResult by mode and either refresh the rows or close the screen.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.GetConfCertificationRewardReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;
import com.galmeto.meshow.zmcert.DisplayPersonalActivity;

/**
 * Acts as its own click listener for most rows and as the IHttpCallback registered with
 * HttpMessageDump, so onResult receives results routed by their mode.
 */
@SuppressLint("ResourceAsColor")
@Route(path = "/SettingSafe", desc = "设置-账号安全")
public class BindActivity extends BaseActivity implements View.OnClickListener, IHttpCallback<Parser> {

    private static final String logTag = BindActivity.class.getSimpleName();

    private TextView phoneText;
    private TextView guardText;
    private LinearLayout phoneLayout;
    private ProgressBar phoneProgress;
    private TextView verifyText;
    private ProgressBar verifyProgress;
    private TextView idStateText;
    private ProgressBar idCardProgress;
    private View verifyView;
    private View giftVerifyLine;
    private View giftVerifyView;
    private TextView giftVerifyText;
    private ProgressBar giftVerifyProgress;
    private LinearLayout passwordLayout;
    /**
     * Reread from the user profile on every refresh. Null or empty means no phone is identified,
     * and onClick then starts the identify flow instead of PhoneNumActivity.
     */
    private String identifyPhone;
    /**
     * Null until the first successful personal-info load. openPersonalVerify and openIdCardResult
     * only trigger a reload while it is null.
     */
    private UserVerifyInfo personalVerifyInfo;

    private boolean phoneBound = false;
    private boolean phoneIdentified = false;
    /**
     * Null until the first successful gift-verification load, which runs only when the reward
     * config makes that row visible.
     */
    private UserVerifyInfo giftVerifyInfo;
    /**
     * Decremented once per matching result in onResult and clamped to zero; the progress dialog is
     * dismissed when it reaches zero or below.
     */
    private int pendingCount;
    private CustomProgressDialog progressDialog;
    /**
     * Key returned when registering with HttpMessageDump. onDestroy uses it to unregister, and the
     * null check in onCreate avoids registering twice.
     */
    private String messageDumpKey;
    private int pendingRequestCode = -1;

    /**
     * Puts the verification and ID rows into a loading state, then fires loadPersonalVerifyInfo,
     * whose callback swaps them back. The phone, guard and password rows are filled synchronously
     * from MeshowSetting, so the phone progress bar is hidden at once. This needs initViews to
     * have run first, because every view field is assigned there.
     */
    @SuppressLint("ResourceAsColor")
    private void refreshBindState() {
        verifyProgress.setVisibility(View.VISIBLE);
        verifyText.setVisibility(View.GONE);

        idCardProgress.setVisibility(View.VISIBLE);
        idStateText.setVisibility(View.GONE);
        loadPersonalVerifyInfo();

        phoneProgress.setVisibility(View.INVISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        identifyPhone = MeshowSetting.getInstance().getUserProfile() != null ?
                MeshowSetting.getInstance().getUserProfile().getIdentifyPhone() : null;
        // TextUtils.isEmpty also covers a null profile, because identifyPhone is null in that
        // case.
        if (TextUtils.isEmpty(this.identifyPhone)) {

            phoneIdentified = false;
            phoneText.setText(R.string.more_count_phone_identify_none);
            phoneText.setTextColor(getResources().getColor(R.color.eh_999999));
            phoneLayout.setClickable(true);
        } else {
            // The guard row is shown here and hidden at the else branch below, so its visibility
            // follows the phone state each time onResume refreshes.
            BindActivity.this.findViewById(R.id.kk_count_bind_guard_ll).setVisibility(View.VISIBLE);
            phoneIdentified = true;
            phoneText.setTextColor(getResources().getColor(R.color.eh_999999));
            phoneText.setText(MeshowSetting.getInstance().getShowPhoneNum());
            phoneLayout.setClickable(true);
        }

        if (!TextUtils.isEmpty(this.identifyPhone)) {
            // The profile is known to be non-null here, since identifyPhone was read from it and
            // is non-empty. A switch state of 0 selects the guard-is string; any other value
            // selects the guard-none string.
            if (MeshowSetting.getInstance().getUserProfile().getSmsSwitchState() == 0) {
                guardText.setTextColor(getResources().getColor(R.color.eh_999999));
                guardText.setText(R.string.kk_count_bind_guard_is);
            } else {
                guardText.setTextColor(getResources().getColor(R.color.eh_999999));
                guardText.setText(R.string.kk_count_bind_guard_none);
            }
        } else {
            BindActivity.this.findViewById(R.id.kk_count_bind_guard_ll).setVisibility(View.GONE);
        }

        // The label reads "bind password" only when a password exists and it is not the default
        // one; every other case shows the set-password title. This matches the onClick password
        // branch, which sends those same cases to SetPassword.
        if (!MeshowSetting.getInstance().isVisitor()) {
            Log.logDoTaskMsgIn(logTag, "godeye !!hasPassWord=" + MeshowSetting.getInstance().hasPassWord());
            if (MeshowSetting.getInstance().hasPassWord()) {
                if (!MeshowSetting.getInstance().getDefPassWord()) {
                    ((TextView) findViewById(R.id.kk_count_bind_guard_pwd_text)).setText(R.string.kk_count_bind_password);
                } else {
                    ((TextView) findViewById(R.id.kk_count_bind_guard_pwd_text)).setText(R.string.kk_main_set_pwd_dialog_title);
                }
            } else {
                ((TextView) findViewById(R.id.kk_count_bind_guard_pwd_text)).setText(R.string.kk_main_set_pwd_dialog_title);
            }
        }
    }

    /**
     * 设置礼物业务是否需要显示
     */
    private void setGiftVerifyVisible(boolean show) {
        // The row and its divider are toggled together. The progress bar is reset to visible
        // either way, but only a shown row triggers a load that later replaces it with text.
        giftVerifyLine.setVisibility(show ? View.VISIBLE : View.GONE);
        giftVerifyView.setVisibility(show ? View.VISIBLE : View.GONE);
        giftVerifyProgress.setVisibility(View.VISIBLE);
        giftVerifyText.setVisibility(View.GONE);
        if (show){
            loadGiftVerifyInfo();
        }
    }

    /**
     * Looks up and caches every view and attaches click handlers. It must run before the first
     * refreshBindState call, which onCreate guarantees by calling it before onResume.
     */
    private void initViews() {
        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.more_count_bind);

        ImageView leftBt = findViewById(R.id.left_bt);
        leftBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                finish();
                // Logs a page event after finishing, with a different third argument than
                // onBackPressed uses.
                MeshowUtilActionEvent.insertNormalPage(BindActivity.this, "162", "98");
            }
        });
        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.INVISIBLE);

        phoneText = findViewById(R.id.kk_count_bind_phone_tv);
        phoneProgress = findViewById(R.id.kk_count_bind_phone_pb);
        phoneLayout = findViewById(R.id.kk_count_bind_phone_ll);
        phoneLayout.setOnClickListener(this);
        findViewById(R.id.kk_count_bind_guard_ll).setOnClickListener(this);
        guardText = findViewById(R.id.kk_count_bind_guard_tv);
        passwordLayout = findViewById(R.id.kk_count_bind_password_ll);
        passwordLayout.setOnClickListener(this);

        verifyView = findViewById(R.id.kk_count_verify_view);
        verifyView.setOnClickListener(this);
        verifyText = findViewById(R.id.kk_count_verify_tv);
        verifyProgress = findViewById(R.id.kk_count_verify_pb);

        findViewById(R.id.ll_id_card).setOnClickListener(this);
        idStateText = findViewById(R.id.tv_id_state);
        idCardProgress = findViewById(R.id.pb_id_card);

        giftVerifyLine = findViewById(R.id.kk_gift_verify_line);
        giftVerifyView = findViewById(R.id.kk_gift_verify_view);
        giftVerifyView.setOnClickListener(this);
        giftVerifyText = findViewById(R.id.kk_gift_verify_tv);
        giftVerifyProgress = findViewById(R.id.kk_gift_verify_pb);

        //注销细则
        findViewById(R.id.kk_registered_count_ll).setOnClickListener(this);
        findViewById(R.id.ll_bind_account).setOnClickListener(v -> openBindAccount(v));
    }

    /**
     * Requests verification info with 4 as the first argument, the same number openGiftVerify
     * later passes as the Type extra. On failure nothing changes: the progress bar keeps showing
     * and giftVerifyInfo keeps its previous value. On success, status 0 or 3 shows verify-now, 2
     * shows passed, and any other value, for example 1, shows the unverified string.
     */
    private void loadGiftVerifyInfo() {
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(4,
                new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {

                    @Override
                    public void onResult(ObjectValueParser<UserVerifyInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            giftVerifyInfo = result.getValue();
                            giftVerifyProgress.setVisibility(View.GONE);
                            giftVerifyText.setVisibility(View.VISIBLE);
                            if (giftVerifyInfo.verifyStatus == 0
                                    || giftVerifyInfo.verifyStatus == 3) {
                                giftVerifyText.setText(getString(R.string.kk_send_gift_verify_now));
                            } else if (giftVerifyInfo.verifyStatus == 2) {
                                giftVerifyText.setText(getString(R.string.kk_send_gift_verify_pass));
                            } else {
                                giftVerifyText.setText(getString(R.string.kk_send_gift_un_verify));
                            }
                        }
                    }
                }));
    }

    /**
     * While the info is missing, a tap only starts a reload, so the user has to tap again once it
     * arrives. Reason and name extras are added only when non-empty, so the result screen can tell
     * them apart from blank values.
     */
    private void openIdCardResult() {
        if (personalVerifyInfo == null) {
            loadPersonalVerifyInfo();
            return;
        }

        Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
        intent.putExtra("status", personalVerifyInfo.idPicStatus);
        if (!TextUtils.isEmpty(personalVerifyInfo.verifyFailReason)) {
            intent.putExtra("failReason", personalVerifyInfo.verifyFailReason);
        }
        if (!TextUtils.isEmpty(personalVerifyInfo.certName)) {
            intent.putExtra("certName", personalVerifyInfo.certName);
        }
        startActivity(intent);
    }

    /**
     * Swallows any exception from dismiss. Nulling the field makes repeated calls, for example
     * from several results, do nothing.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gift row is shown only when the request succeeds and the returned value is true. Because
     * this runs on every onResume, each return to the screen reloads the gift info while the row
     * is visible.
     */
    private void loadCertificationReward() {
        HttpTaskManager.getInstance().submit(new GetConfCertificationRewardReq(new IHttpCallback<SingleValueParser<Boolean>>() {

            @Override
            public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                setGiftVerifyVisible(parser.isSuccess() && parser.getValue());
            }

        }));
    }

    private void openBindAccount(View v){
        UIRouter.getInstance().openUri(this,"KKComp://app/bindAccountActivity",null);
    }

    /**
     * Passes the activity itself as the request's first argument. The verifyStatus mapping matches
     * the gift row: 0 or 3 gives verify-now, 2 gives passed, anything else gives unverified.
     * idPicStatus covers -1, 1, 2 and 3. Any other value, for example 0, makes the ID text visible
     * but leaves whatever text it already held.
     */
    private void loadPersonalVerifyInfo() {
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(this,
                new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {

                    @Override
                    public void onResult(ObjectValueParser<UserVerifyInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            personalVerifyInfo = result.getValue();
                            verifyProgress.setVisibility(View.GONE);
                            verifyText.setVisibility(View.VISIBLE);

                            idCardProgress.setVisibility(View.GONE);
                            idStateText.setVisibility(View.VISIBLE);
                            if (personalVerifyInfo.verifyStatus == 0
                                    || personalVerifyInfo.verifyStatus == 3) {
                                verifyText.setText(getString(R.string.kk_payee_verify_now));
                            } else if (personalVerifyInfo.verifyStatus == 2) {
                                verifyText.setText(getString(R.string.kk_payee_verify_pass));
                            } else {
                                verifyText.setText(getString(R.string.kk_payee_un_verify));
                            }

                            switch (personalVerifyInfo.idPicStatus) {
                                case -1:
                                    idStateText.setText(getString(R.string.kk_upload_now));
                                    break;
                                case 1:
                                    idStateText.setText(getString(R.string.kk_verify_ing));
                                    break;
                                case 2:
                                    idStateText.setText(getString(R.string.kk_verify_pass));
                                    break;
                                case 3:
                                    idStateText.setText(getString(R.string.kk_verify_failed));
                                    break;
                            }
                        }
                    }
                }));
    }

    /**
     * Already-verified users (status 2) only get a toast. Every other status opens the apply
     * screen with Type 4.
     */
    private void openGiftVerify() {
        if (giftVerifyInfo == null) {
            loadGiftVerifyInfo();
            return;
        }

        if (giftVerifyInfo.verifyStatus == 2) {
            Util.showToastById(R.string.kk_send_gift_verified);
            return;
        }

        Intent intent = new Intent(this, ApplyPersonalActivity.class);
        intent.putExtra("Type", 4);
        startActivity(intent);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The checks run in order: a missing info triggers a reload, then a required phone bind shows
     * the dialog and stops. Only after both does status 2 open the display screen with the info
     * attached; every other status opens the apply screen with Type 1.
     */
    private void openPersonalVerify() {
        if (personalVerifyInfo == null) {
            loadPersonalVerifyInfo();
            return;
        }

        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_ask_check_phone);
            return;
        }

        if (personalVerifyInfo.verifyStatus == 2) {
            Intent intent = new Intent(this, DisplayPersonalActivity.class);
            intent.putExtra(UserVerifyInfo.class.getSimpleName(), personalVerifyInfo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ApplyPersonalActivity.class);
            intent.putExtra("Type", 1);
            startActivity(intent);
        }

    }

    /**
     * Request 1 comes from ResetPassword. On success it starts the login screen for result with
     * code 2 and finishes this screen with RESULT_OK. Case 2 passes a successful login result back
     * the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    UserLogin.startLoginForResult(this, 2);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs a page event with a different code from the title-bar back button.
        MeshowUtilActionEvent.insertNormalPage(this, "162", "97");
    }

    /**
     * Routes row taps by view id. The bind-account row is handled by its own lambda in initViews,
     * not here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_registered_count_ll:
                Intent descriptionIntent = new Intent(this, RegisteredDescriptionActivity.class);
                startActivity(descriptionIntent);
                break;
            case R.id.kk_count_verify_view:
                openPersonalVerify();
                break;
            case R.id.kk_gift_verify_view:
                openGiftVerify();
                break;
            case R.id.kk_count_bind_phone_ll:
                // With no identified phone, the tap starts the identify flow. Otherwise
                // PhoneNumActivity receives the number and both flags as extras.
                if (TextUtils.isEmpty(this.identifyPhone)) {
                    onPhoneIdentify(v);
                } else {
                    Intent intent = new Intent(this, PhoneNumActivity.class);
                    intent.putExtra("PHONE_NUM", this.identifyPhone);
                    intent.putExtra("isPhoneIdentify", phoneIdentified);
                    intent.putExtra("isPhoneBind", phoneBound);
                    startActivity(intent);
                    MeshowUtilActionEvent.insertNormalPage(BindActivity.this, "162", "16202");
                }
                break;
            case R.id.kk_count_bind_guard_ll:
                startActivity(new Intent(this, BindGuardActivity.class));
                MeshowUtilActionEvent.insertNormalPage(BindActivity.this, "162", "16201");
                break;
            case R.id.kk_count_bind_password_ll:
                // The same condition as the password label in refreshBindState: no password or a
                // default password opens SetPassword. A real password opens ResetPassword for
                // result code 1, which onActivityResult handles.
                if (!MeshowSetting.getInstance().hasPassWord() || MeshowSetting.getInstance().getDefPassWord()) {
                    startActivity(new Intent(this, SetPassword.class));
                } else {
                    Intent intent = new Intent(this, ResetPassword.class);
                    startActivityForResult(intent, 1);
                    MeshowUtilActionEvent.insertNormalPage(this, "162", "16203");
                }
                break;
            case R.id.ll_id_card:
                openIdCardResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because findViewById returns views only from
        // the inflated content.
        setContentView(R.layout.kk_activity_count_bind);
        if (messageDumpKey == null) {
            messageDumpKey = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BindActivity");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the key saved in onCreate, then clears it so that a later onCreate on
        // this instance would register again.
        HttpMessageDump.getInstance().unregister(messageDumpKey);
        messageDumpKey = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.logVerbose(logTag, ">>>>>>>>>>>>>>>>>>onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Does nothing for an already identified phone. Without a network (a type of 0 or below), it
     * shows a no-network toast instead. The extras and the SMS type number are passed unchanged to
     * the identify screen.
     */
    public void onPhoneIdentify(View view) {
        int network = Util.getNetworkType2(this);
        if (network > 0) {
            if (!phoneIdentified) {
                Intent intent = ForgotPassWordActivity.createPhoneIdentifyIntent(this);
                intent.putExtra("noSkip", true);
                intent.putExtra("noInfo", true);
                intent.putExtra("phoneSmsType", 40000025);
                intent.putExtra("BindActivity", BindActivity.class.getSimpleName());
                startActivity(intent);
            }
        } else {
            Util.showToastById(R.string.kk_error_no_network);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reward request is submitted before the visitor check, so it still goes out when the
        // screen is about to finish.
        loadCertificationReward();
        // Visitors leave at once. Everyone else gets a full refresh, which also reloads the
        // personal-verification info each time the screen resumes.
        if (CommonSetting.getInstance().isVisitor()) {
            finish();
        } else {
            refreshBindState();
        }
        MeshowUtilActionEvent.insertNormalPage(BindActivity.this, "162", "99");

    }

    @Override
    public void onResult(Parser result) throws Exception {
        switch (result.getMode()) {
            case 10001043:
            case 10005001:
                if (result.isSuccess()) {
                    refreshBindState();
                } else {
                    Util.showToastById(R.string.kk_get_bindaccount_failed);
                    pendingCount = 0;
                }
                if (--pendingCount <= 0) {
                    this.pendingCount = 0;
                    dismissProgressDialog();
                }
                break;
            case -65516:
                // Closing goes through runOnUiThread because this callback is not assumed to run
                // on the main thread.
                runOnUiThread(() -> closeActivity());
                break;
        }
    }

}
