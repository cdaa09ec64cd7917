/*
 * Shows a page confirming the account cancellation request, filled from a draw-down info request,
 * and lets the user either withdraw that request or simply leave. The user id, token and login
 * flag come from the launching intent; when the id is 0 or the token is empty, the stored session
 * values from CommonSetting are used instead. Every exit path (successful withdrawal, close
 * button, back key) logs out non-visitors, optionally opens the login screen, tells the listener
 * and finishes.
 */
package com.galmeto.meshow.main.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.CancelDrawDownReq;
import com.galmeto.meshow.http.GetDrawDownInfoReq;
import com.galmeto.meshow.struct.DrawDownInfo;

public class RegisteredSuccessActivity extends BaseActivity {

    /**
     * Stays 0 when the extra is absent, which makes both requests use CommonSetting's user id.
     */
    private long userId;

    /**
     * Null or empty makes the cancel request use CommonSetting's token.
     */
    private String token;

    private TextView contentTv;

    private TextView tipTv;

    private Dialog dialog;

    /**
     * When true, each exit path starts the login screen after the logout step.
     */
    private boolean showLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_registered_dialog);
        Intent intent = this.getIntent();
        // With a null intent the fields keep their defaults (0, null, false), so only stored
        // session values are used.
        if (intent != null) {
            userId = intent.getLongExtra("registere_user_id", 0);
            token = intent.getStringExtra("registere_token");
            showLogin = intent.getBooleanExtra("registere_is_show_login", false);
        }
        initViews();
        // Runs after initViews because the result handler writes into contentTv and tipTv.
        requestDrawDownInfo();
    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.kk_title_text);
        titleTv.setText(R.string.kk_count_registered);
        ImageView closeIv = findViewById(R.id.left_bt);
        closeIv.setOnClickListener((view) -> onBackClick(view));
        contentTv = findViewById(R.id.content_tv);
        tipTv = findViewById(R.id.do_not_registered_tv);
        tipTv.setOnClickListener((view -> showDoNotRegisteredDialog(view)));
    }

    private void showDoNotRegisteredDialog(View view) {
        // Built once and reused on later taps of the tip text.
        if (dialog == null) {
            dialog = new KKDialog.Builder(this)
                    .setMessage(R.string.kk_dont_registered_same_day)
                    .setPositiveButton(R.string.kk_ok, (dialog) -> {
                        onDontRegisterConfirmed(dialog);
                    })
                    .setNeutralButton(R.string.kk_push_think_again).create2();
        }
        dialog.show();
    }

    private void onDontRegisterConfirmed(KKDialog dialog) {
        requestCancelDrawDown();
    }

    /**
     * 请求取消 draw down
     */
    private void requestCancelDrawDown() {
        // Example: userId 0 and token "" send CommonSetting's user id and token; userId 42 with
        // token "abc" sends those instead.
        CancelDrawDownReq cancelDrawDownReq = new CancelDrawDownReq(this, userId != 0 ? userId : CommonSetting.getInstance().getUserId(), TextUtils.isEmpty(token) ? CommonSetting.getInstance().getToken() : token, (parser) -> {
            onCancelDrawDownResult(parser);
        });
        HttpTaskManager.getInstance().submit(cancelDrawDownReq);
    }

    /**
     * Only a successful result acts; on failure the page stays open and nothing is shown.
     */
    private void onCancelDrawDownResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.kk_cancel_draw_downed);
            if (!CommonSetting.getInstance().isVisitor()) {
                // An empty Meshow token routes logout through Util.logoutUser, otherwise through
                // LoginManager.
                if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken())){
                    Util.logoutUser();
                }else {
                    LoginManager.getInstance().logout();
                }
            }
            if (showLogin) {
                UserLogin.startLogin(RegisteredSuccessActivity.this);
            }
            // Signals cancel() here, whereas the close button and back key signal onExit().
            if (listener != null) {
                listener.cancel();
            }
            finish();
        }
    }

    /**
     * 获取 draw down 信息
     */
    private void requestDrawDownInfo() {
        HttpTaskManager.getInstance().submit(new GetDrawDownInfoReq(this, userId != 0 ? userId : CommonSetting.getInstance().getUserId(), (parser -> {
            onDrawDownInfoResult(parser);
        })));
    }

    private void onDrawDownInfoResult(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            // The cast relies on GetDrawDownInfoReq supplying a DrawDownInfo value.
            DrawDownInfo drawDownInfo = (DrawDownInfo) parser.getValue();
            if (drawDownInfo != null) {
                // Empty fields leave the layout's default text in place.
                if (!TextUtils.isEmpty(drawDownInfo.content)) {
                    // Prefixes the server text with a bullet, e.g. "abc" shows as "· abc".
                    contentTv.setText("· " + drawDownInfo.content);
                }
                if (!TextUtils.isEmpty(drawDownInfo.tip)) {
                    tipTv.setText(drawDownInfo.tip);
                }
            }
        }
    }

    /**
     * Same exit steps as a successful withdrawal, minus the toast, reporting onExit instead of
     * cancel.
     */
    private void onBackClick(View view) {
        if (!CommonSetting.getInstance().isVisitor()) {
            if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken())){
                Util.logoutUser();
            }else {
                LoginManager.getInstance().logout();
            }
        }
        if (showLogin) {
            UserLogin.startLogin(RegisteredSuccessActivity.this);
        }
        if (listener != null) {
            listener.onExit();
        }
        finish();
    }

    public interface IRegisteredDialogListener{
        void onExit();

        void cancel();
    }

    private IRegisteredDialogListener listener;

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the logout, login and listener steps follow it.
        super.onBackPressed();
        if (!CommonSetting.getInstance().isVisitor()) {
            if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken())){
                Util.logoutUser();
            }else {
                LoginManager.getInstance().logout();
            }
        }
        if (showLogin) {
            UserLogin.startLogin(RegisteredSuccessActivity.this);
        }
        if (listener != null) {
            listener.onExit();
        }
        finish();
    }
}
