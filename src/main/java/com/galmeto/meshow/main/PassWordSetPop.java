/*
 * Shows a dialog in which a logged-in user sets an account password. show() creates the Dialog,
 * inflates the layout and calls initViews, which wires the fields, the live length and strength
 * checks, the visibility toggle and the close button, then has the handler raise the keyboard 100
 * ms later. Confirm runs submitPassword, which checks network, login and password validity before
 * queuing a SetPasswordReq and switching to the progress view; showForm switches back. While
 * MeshowSetting reports that a password is still needed, the dialog has no close button and cannot
 * be cancelled, and pressing back twice within two seconds finishes every activity and kills the
 * process.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.SetPasswordReq;
import com.galmeto.meshow.util.PasswordUtil;
import com.galmeto.meshow.widget.StrengthLayout;

public class PassWordSetPop {
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;
    private EditText passwordEdit;
    private Button showPasswordButton;
    /**
     * Starts true, so the first tap on the toggle unmasks the text.
     */
    private boolean passwordHidden = true;
    private PasswordSetDlgListener listener;
    private ImageView closeButton;
    private View progressView;
    private View formView, formBottomView;//底部form
    private StrengthLayout strengthLayout;
    private InputMethodManager inputMethodManager;
    private boolean mandatory = false;

    public PassWordSetPop(Context context, boolean mandatory) {
        this.context = context;
        this.mandatory = mandatory;
    }

    /**
     * Hides the keyboard first, then stops at the first failed check: net type 0, no user profile,
     * or a password that Util.isPasswordValid rejects. Only when all three checks pass is the
     * request queued and progress shown.
     */
    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        Util.hideSoftInput(context, passwordEdit); //提交时隐藏键盘
        if (Util.getNetType(context) == 0) {// 网络不可用
            Util.showToast(context, R.string.kk_no_network);
            return;
        }
        if (MeshowSetting.getInstance().getUserProfile() == null){
            Util.showToast(context, R.string.kk_not_login);
            return;
        }

        if (!Util.isPasswordValid(password, context)) {
            return;
        }
        // Nothing in this class switches back from progress after queuing; showForm is public so
        // that code outside it can.
        HttpTaskManager.getInstance().addTask(new SetPasswordReq(context, password));
        showProgress(); // 显示等待条
    }

    /**
     * 等待条
     */
    public void showProgress() {
        // Works only after show(), because the views are found in initViews; the form is made
        // INVISIBLE rather than GONE, so it keeps its space behind the progress view.
        progressView.setVisibility(View.VISIBLE);
        formView.setVisibility(View.INVISIBLE);
        formBottomView.setVisibility(View.INVISIBLE);
        if (rootView != null){
            Util.hideSoftInput(context, passwordEdit);// 隐藏键盘
        }
    }

    /**
     * 表单
     */
    public void showForm() {
        // GONE takes the progress view out of layout entirely, unlike the INVISIBLE used for the
        // form.
        progressView.setVisibility(View.GONE);
        formView.setVisibility(View.VISIBLE);
        formBottomView.setVisibility(View.VISIBLE);
    }

    /*实体按键事件监听*/
    private long lastBackPressTime = 0;
    
    /**
     * Installed on the dialog in initViews; returning true consumes the key event.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // When no password is required, returning false leaves every key, back included, to
            // the dialog's normal handling, which the cancelable flag then governs.
            if (!MeshowSetting.getInstance().isNeedSetPassWord()) {
                return false;
            }
            
            // 监听返回按键
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (MeshowSetting.getInstance().isNeedSetPassWord()){
                    long currentTime = System.currentTimeMillis();
                    // A first press, or one 2000 ms or more after the last, only shows a hint and
                    // records the time; for presses at 10000 and 11500 ms, the gap of 1500 ms
                    // makes the second one exit.
                    if (currentTime - lastBackPressTime >= 2000)
                    {
                        Util.showToastText(context, context.getString(R.string.kk_press_again_exitprocess));
                        lastBackPressTime = currentTime;
                        return true;
                    }else{
                        // Exit order is dismiss, finish all activities, then kill the process 200
                        // ms later so the finishing can run first; the method then falls through
                        // to return false.
                        dismiss();
                        KKCommonApplication.getInstance().finishAllActivities();
                        handler.sendEmptyMessageDelayed(MSG_KILL_PROCESS, 200);
                    }
                } else {
                    return true;
                }
                
            }
            return false;
        }
    };
    
    private final int MSG_SHOW_KEYBOARD = 1;
    private final int MSG_KILL_PROCESS = 2;
    
    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that constructs
     * this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what){
                case MSG_SHOW_KEYBOARD:{
                    Util.showSoftInput(context);
                    break;
                }
                case MSG_KILL_PROCESS:{
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                }
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            submitPassword();
        }
    };

    private void initViews(View rootView) {

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        titleText = rootView.findViewById(R.id.title);
        messageText = rootView.findViewById(R.id.text);
        confirmButton = rootView.findViewById(R.id.confirm);
        passwordEdit = rootView.findViewById(R.id.password_input);
        showPasswordButton = rootView.findViewById(R.id.show_password);
        progressView = rootView.findViewById(R.id.frame_progress);
        formView = rootView.findViewById(R.id.scroll_form);
        formBottomView = rootView.findViewById(R.id.form_bottom_panel);
        // Starts in form mode with confirm disabled, since the field is empty at this point.
        showForm();
        confirmButton.setEnabled(false);
        dialog.setOnKeyListener(keyListener);
        
        titleText.setText(R.string.kk_account_security_set_password);
        confirmButton.setOnClickListener(confirmClickListener);
        strengthLayout = rootView.findViewById(R.id.change_psd_progress);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for lengths 6 to 16 inclusive: 5 characters disabled, 6
                // enabled, 16 enabled, 17 disabled.
                if (passwordEdit.getText().length() < 6) confirmButton.setEnabled(false);
                else if (passwordEdit.getText().length() > 16) confirmButton.setEnabled(false);
                else confirmButton.setEnabled(true);
                String passwordString = s.toString();
                if (TextUtils.isEmpty(passwordString)) {
                    // -1 marks the empty state to the strength bar instead of scoring an empty
                    // string.
                    strengthLayout.setStrength((byte) -1);
                    return;
                }
                byte passwordLevel = PasswordUtil.getPasswordStrength(passwordString);
                strengthLayout.setStrength(passwordLevel);
            }
        });

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the input type between visible and masked text and swaps the icon, then
                // puts the cursor back at the end of the text.
                if (passwordHidden){
                    passwordHidden = false;
                    showPasswordButton.setBackgroundResource(R.drawable.kk_password_shown_icon);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    passwordHidden = true;
                    showPasswordButton.setBackgroundResource(R.drawable.kk_show_password_icon);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                if (passwordEdit.getText() != null) passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        closeButton = rootView.findViewById(R.id.close_btn);

        // Hidden while a password is required; this visibility then decides cancelability further
        // down.
        if (MeshowSetting.getInstance().isNeedSetPassWord()){
            closeButton.setVisibility(View.GONE);
        }
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // Back or cancel can dismiss the dialog only when the close button is visible, that is,
        // when no password is required.
        dialog.setCancelable(closeButton.getVisibility() == View.VISIBLE);// 强制设置不能取消
        // The 100 ms delay exists because initViews runs before dialog.show(), so the keyboard is
        // asked for only after the dialog appears.
        passwordEdit.requestFocus();
        // 延迟100毫秒弹出键盘
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 100);
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        // Does nothing if show() has not run or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            Util.hideSoftInput(context, passwordEdit);// 隐藏键盘
            dialog.dismiss();
        }
    }

    /**
     * 显示设置密码的dialog
     */
    @SuppressLint("InflateParams")
    public void show() {
        // Each call builds a new Dialog and view tree, replacing the ones held in the fields.
        dialog = new Dialog(context, R.style.kk_base_dialog_theme);
        dialog.setCanceledOnTouchOutside(false);
        
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_password_set_layout, null);
        // Must run after the Dialog exists, because it installs the key listener and the
        // cancelable flag on it.
        initViews(rootView);

        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * 对话框状态监听
     */
    public interface PasswordSetDlgListener {
        /**
         * Called only from the close button, after the dialog has been dismissed.
         */
        void onClose();
    }

}
