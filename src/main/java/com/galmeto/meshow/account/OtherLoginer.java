/*
 * Shared base for third-party loginers: retry calls login() again, and parsed login results arrive
 * through loginCallback into onLoginResult. That method shows a success toast, opens registration,
 * ends the loginer silently, or shows an error dialog with retry. The progress dialog is created
 * from the top running activity, and the loginer becomes that activity's destroy listener so the
 * dialog is dismissed when the activity dies. Dialog work called off the main thread is posted to
 * the top running activity's UI thread. initHttpTag registers for HTTP results and destroy
 * unregisters them.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.openplatform.OpenPlatformInterface;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;

public abstract class OtherLoginer implements OpenPlatformInterface, IHttpCallback, KKBaseContext.DestroyListener {
    /**
     * Stays null until beginLogin runs through ensureProgressDialog's top-activity callback.
     */
    protected CustomProgressDialog progressDialog;
    /**
     * Set by initHttpTag and passed back to HttpMessageDump by destroy.
     */
    String httpTag;
    protected Callback1<LoginParser> loginCallback = (r) -> {
        onLoginResult(r);
    };

    /**
     * The neutral action cancels by calling destroy, and the positive action retries the login.
     */
    private void showErrorDialog(String msg, Activity activity) {
        new KKDialog.Builder(activity)
                .setMessage(msg)
                .setNeutralAltListener((d) -> {
                    cancelLogin(d);
                })
                .setPositiveButton(R.string.kk_retry, (d) -> {
                    onRetryClick(d);
                })
                .create2()
                .show();
    }

    /**
     * Puts this loginer into the application's extras under "loginer" before starting
     * OpenPlatformRegiste with the "Fragment" extra set to "live".
     */
    private void startRegistrationPage(Activity activity) {
        Intent intent = new Intent(activity, OpenPlatformRegiste.class);
        intent.putExtra("Fragment", "live");
        KKCommonApplication.getInstance().putExtra("loginer", this);
        activity.startActivity(intent);
    }

    private void finishLoginProgress() {
        // Dismisses the dialog and removes this loginer from the dialog context's destroy
        // listeners; any exception in either step is swallowed.
        try {
            progressDialog.dismiss();
            KKBaseContext.applyCallback(progressDialog.getContext(), (base) -> {
                removeDestroyListener(base);
            });
        } catch (Exception e) {
        }
    }

    private void addDestroyListener(KKBaseContext base) {
        base.addDestroyListener(this);
    }

    /**
     * Code 0 shows the success toast and destroys; 1070103 opens registration; 1130110, 1130121
     * and 1130120 destroy without a message; 1130108 does nothing. Any other code shows an error
     * dialog with its ErrorCode message.
     */
    private void onLoginResult(LoginParser parser) {
        dismissLoginProgress();
        if (parser.getResultCode() == 0) {
            Util.showToastById(R.string.kk_room_http_login_success);
            destroy();
        } else if (parser.getResultCode() == 1070103L) {
            openRegistration();
        } else if (parser.getResultCode() == 1130110L) {
            destroy();
        } else if (parser.getResultCode() == 1130121L) {
            destroy();
        } else if (parser.getResultCode() == 1130120L) {
            destroy();
        } else if (parser.getResultCode() != 1130108L) {
            String errorInfoId = ErrorCode.getErrorMessage(parser.getResultCode());

            // When the lookup returns the generic unknown-error string, the code is logged and the
            // server-error text is shown instead.
            if (TextUtils.equals(ResourceUtil.getStringById(R.string.kk_error_unknow), errorInfoId)) {
                Log.logError("login", "login error=" + parser.getResultCode());
                showError(ResourceUtil.getStringById(R.string.kk_error_server_rc));
            } else {
                showError(errorInfoId);
            }
        }
    }

    private void cancelLogin(KKDialog d) {
        destroy();
    }

    /**
     * Only the first message is applied; with none, the dialog keeps its current text.
     */
    private void updateProgressMessage(String[] msg) {
        ensureProgressDialog();
        if (msg != null && msg.length > 0) {
            progressDialog.setMessage(msg[0]);
        }
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    @CallSuper
    public void initHttpTag(Context applicationContext) {
        this.httpTag = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Shows the progress dialog with no new text, then starts the login again.
     */
    private void onRetryClick(KKDialog d) {
        showProgressMessage();
        login();
    }

    private void removeDestroyListener(KKBaseContext base) {
        base.removeDestroyListener(this);
    }

    /**
     * Builds the dialog without showing it and makes it impossible to cancel by back or outside
     * touch; updateProgressMessage shows it.
     */
    private void beginLogin(Activity activity) {
        progressDialog = new CustomProgressDialog(activity);
        progressDialog.setMessage(ResourceUtil.getStringById(R.string.kk_logining));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        KKBaseContext.applyCallback(activity, (base) -> {
            addDestroyListener(base);
        });
    }

    protected void dismissLoginProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Runnable action = () -> {
                finishLoginProgress();
            };
            // Runs directly on the main thread; otherwise the dismissal is posted to the top
            // running activity.
            if (Util.isMainThread()) {
                action.run();
            } else {
                KKCommonApplication.getInstance().getTopRunningActivity((_a) -> _a.runOnUiThread(action));
            }
        }
    }

    @CallSuper
    @Override
    public void destroy() {
        // Overrides must call super so the HTTP callback is unregistered.
        HttpMessageDump.getInstance().unregister(httpTag);
    }

    protected void showProgressMessage(String... msg) {
        Runnable action = () -> {
            updateProgressMessage(msg);
        };
        if (Util.isMainThread()) {
            action.run();
        } else {
            KKCommonApplication.getInstance().getTopRunningActivity((_a) -> _a.runOnUiThread(action));
        }

    }

    @Override
    public void onDestroy() {
        dismissLoginProgress();
    }

    protected void showError(String msg) {
        // The error dialog is built on whichever activity is on top at that moment.
        KKCommonApplication.getInstance().getTopActivity((a) -> showErrorDialog(msg, a));
    }

    @Override
    public void onResult(Parser resultData) throws Exception {
        // A result matching 40001003 ends the loginer.
        if (resultData.matches(40001003)) {
            destroy();
        }
    }

    protected void ensureProgressDialog() {
        // The dialog is created only once; later calls reuse it.
        if (progressDialog == null)
            KKCommonApplication.getInstance().getTopRunningActivity((a) -> beginLogin(a));
    }

    protected void openRegistration() {
        KKCommonApplication.getInstance().getTopActivity((a) -> startRegistrationPage(a));
    }
}
