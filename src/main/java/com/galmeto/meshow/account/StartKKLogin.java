/*
 * Shows an account login screen that pre-fills the most recent saved account from
 * UserLoginDBHelper and lets the user pick or delete other saved accounts from a dropdown popup.
 * On login, doLogin sends either the typed code through LoginManager.loginInternal or, when the
 * fields are untouched since a saved entry was filled in, that entry's stored token through
 * loginWithAccount. Results arrive later in onResult, which is registered with HttpMessageDump in
 * onCreate and unregistered in onDestroy. The flags credentialsChanged, dropdownShowing and
 * passwordHidden, plus savedPassword, are shared by the text watchers, click handlers and the
 * dropdown adapter. A weak-referenced Handler defers the keyboard toggle and the dropdown refresh
 * after a deletion.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.findpwd.FindPwdPhoneOrIdActivity;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.LoginLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as OnClickListener only for the dropdown arrow, which bindViews registers. It is an
 * IHttpCallback so that HttpMessageDump hands parsed login responses to onResult.
 */
public class StartKKLogin extends BaseActivity implements View.OnClickListener, IHttpCallback<Parser> {

    /**
     * Singleton store of saved logins. bindViews reads it for the initial account and dropdown
     * rows; submitAccountTask writes to it after a successful login (action 2) or a deletion
     * (action 1).
     */
    private UserLoginDBHelper loginDbHelper;
    /**
     * initDropdown builds these three lazily from loginLogs. dropdownData holds one map per
     * account with the keys "name" and "drawable", and deleteLoginLog removes entries from it.
     */
    MyAdapter dropdownAdapter;
    List<HashMap<String, Object>> dropdownData;
    ListView dropdownList;

    private ImageButton dropdownButton;
    private View usernameEditLayout;
    private View usernameLayout;
    private TextView forgetPwdLink;
    private ImageButton clearPhoneButton;
    private ImageButton clearPasswordButton;
    private ImageView showPasswordIcon;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;

    private Button loginButton;
    private CustomProgressDialog progressDialog;

    /**
     * Passed unchanged to getRecentLogins, loginInternal and MeshowSetting.setLoginType.
     */
    private int loginType = -2;
    /**
     * Handle returned by HttpMessageDump.addCallback. onDestroy passes it to unregister so this
     * activity stops being the result callback.
     */
    private String httpDumpId;

    private PopupWindow dropdownPopup;
    /**
     * The clear-phone button's LayoutParams, captured in bindViews. phoneWatcher and
     * onPhoneFocusChange reapply them when the dropdown arrow is GONE.
     */
    RelativeLayout.LayoutParams clearButtonParams;
    /**
     * Token of the saved account most recently filled in. When it is non-empty and
     * credentialsChanged is false, doLogin sends it, and the code field shows only a mask of
     * twelve asterisks.
     */
    private String savedPassword;

    private boolean dropdownShowing = false;
    /**
     * Set true by any edit to either field and by the clear-code button. Reset to false after a
     * saved entry fills the fields. doLogin uses it to choose between the typed code and
     * savedPassword.
     */
    private boolean credentialsChanged = false;
    private boolean phoneClearShown = false;

    /**
     * Set when the matching field gains focus and consumed by doLogin. Each field therefore
     * reports at most one analytics event per login attempt.
     */
    boolean verifyFocusReported = false;
    boolean phoneFocusReported = false;
    /**
     * Recent saved accounts in display order. Row positions in dropdownData match these indexes,
     * and the adapter's click handlers index this list with a row position.
     */
    private ArrayList<LoginLog> loginLogs = new ArrayList<>();

    /**
     * Restores the down arrow and clears dropdownShowing when the popup closes by an outside
     * touch. That dismissal does not go through toggleDropdown, which otherwise resets these
     * itself.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (dropdownButton != null) {
                dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
                dropdownShowing = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logHttpReturn(TAG, "===1229  startKKlogin onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_start_kk_login_layout);
        httpDumpId = com.galmeto.kkcommon.sns.httpnew.HttpMessageDump.getInstance().addCallback(this);
        // Must be assigned before initViews, because bindViews calls getRecentLogins on it.
        loginDbHelper = UserLoginDBHelper.getInstance();
        initProgressDialog();
        initViews();
    }

    /**
     * Creates the dialog only once. showProgress calls this again because onDestroy sets the field
     * to null.
     */
    private void initProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_logining));
        }
    }

    @Override
    protected void onDestroy() {
        Log.logHttpReturn(TAG, "===1229  startkklogin onDestroy");
        super.onDestroy();
        dismissProgressDialog();
        // Pairs with addCallback in onCreate, using the same id.
        HttpMessageDump.getInstance().unregister(httpDumpId);
        this.progressDialog = null;

        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
            dropdownPopup = null;
        }
        // Clears the cached token so it does not outlive the screen.
        savedPassword = "";
        phoneClearShown = true;


        // Removing queued messages stops the delayed keyboard toggle (what 2) or a dropdown
        // refresh (what 48) from running after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.logHttpReturn(TAG, "===1229  startKKlogin onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume. The same "31" page id tags every MeshowUtilActionEvent call
        // in this class.
        BaseActivityCallback.pageId = "31";
        super.onResume();
    }

    /**
     * Acts on two login modes and on -65528; any other mode is ignored.
     */
    @Override
    public void onResult(Parser ret) throws Exception {
        int flag = ret.getMode();
        switch (flag) {
            case 40000021:
            case 40000022:
                dismissProgressDialog();
                // The order of branches matters. Success, 1130121 and 1130120 are handled even
                // when this screen is not on top. Every later branch first needs isTopActivity, so
                // dialogs are built only for a visible screen.
                long resultCode = ret.getResultCode();
                if (resultCode == 0L) {
                    // On success the account and password are read back from CommonSetting, not
                    // from the fields. They are stored with the parser's type and action 2, and
                    // the activity then finishes.
                    String password = CommonSetting.getInstance().getUP();
                    String account = CommonSetting.getInstance().getAccountName();
                    int setManualLogin = ((AppMsgParser) ret).getType();
                    loginDbHelper.submitAccountTask(account, password, setManualLogin, 2);
                    Util.showToastById(R.string.kk_room_http_login_success);
                    finish();
                } else if (resultCode == 1130121L) {
                    finish();
                    return;
                } else if (resultCode == 1130120L) {
                    return;
                } else if (!Util.isTopActivity(this)) {
                    return;
                } else if (resultCode == 402101L) {
                    Log.logVerbose(TAG, "msg:LOGIN_ACCOUNT_PROTECT");
                    // The parser's data is cast to abnormalLoginParam and handed to
                    // MeshowUtil.openSafeLogin. The progress dialog was already dismissed above.
                    abnormalLoginParam param = (abnormalLoginParam) ((AppMsgParser) ret).getData();
                    MeshowUtil.openSafeLogin(this, param);
                    return;
                } else if (resultCode == 1130110L) {
                    Util.showConfirmDialog(this, ErrorCode.getErrorMessage(resultCode));
                    return;
                } else if (resultCode == 1070103L || resultCode == 1130108L) {
                    return;
                } else {
                    // Any result code not matched above shows its mapped message with a retry
                    // button, and the button reruns the login through retryLogin.
                    String errorMessage = ErrorCode.getErrorMessage(resultCode);
                    new KKDialog.Builder(this)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.kk_retry, dialog1 -> retryLogin(dialog1))
                            .create2()
                            .show();
                }
                break;
            // This mode backs out of the screen as if the user pressed back.
            case -65528:
                onBackPressed();
                break;

        }
    }

    /**
     * Runs doLogin and then showProgress. The dialog is created at most once, through
     * initProgressDialog.
     */
    private void retryLogin(KKDialog dialog1) {
        doLogin();
        showProgress();
    }

    public void showProgress() {
        initProgressDialog();
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages don't keep it alive.
     * dispatchMessage drops any message once the activity has been collected.
     */
    private static class MyHandler extends Handler {

        private WeakReference<StartKKLogin> activityRef;

        public MyHandler(StartKKLogin StartKKLogin) {
            this.activityRef = new WeakReference<StartKKLogin>(StartKKLogin);
        }

        @Override
        public void dispatchMessage(Message msg) {
            StartKKLogin startKKLogin = activityRef.get();
            if (startKKLogin == null)
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 200 ms after initViews when both fields start empty, so the keyboard
                // opens on the focused phone field.
                case 2:
                    Util.toggleSoftKeyboard(startKKLogin);
                    break;
                // Sent by deleteLoginLog after an entry is removed; it redraws the list and
                // resizes the popup. When no accounts remain, it tears down the popup, clears both
                // fields, hides the arrow and restores the 5px right margin used when no arrow
                // occupies that space.
                case 48:
                    startKKLogin.dropdownAdapter.notifyDataSetChanged();
                    startKKLogin.dropdownPopup.update();
                    if (startKKLogin.dropdownData == null || startKKLogin.dropdownData.size() == 0) {
                        if (startKKLogin.dropdownPopup != null) {
                            startKKLogin.dropdownShowing = false;
                            startKKLogin.dropdownPopup.dismiss();
                            startKKLogin.dropdownPopup = null;
                        }
                        startKKLogin.phoneEdit.setText("");
                        startKKLogin.verifyCodeEdit.setText("");
                        startKKLogin.dropdownButton.setVisibility(View.GONE);
                        // 恢复原来的间距
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startKKLogin.clearPhoneButton.getLayoutParams();
                        params.setMargins(0, 0, 5, 0);
                        startKKLogin.clearPhoneButton.setLayoutParams(params);
                    }
                    break;
            }
        }
    }

    /**
     * Created with the activity itself. initViews and deleteLoginLog post to it, and onDestroy
     * clears it.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Only dropdownButton registers this listener, so every click here toggles the popup.
     */
    @Override
    public void onClick(View v) {
        toggleDropdown(v);
    }

    /**
     * Cached on each inflated dropdown row through setTag, so a recycled row skips its
     * findViewById calls.
     */
    class ViewHolder {
        private TextView textView;
        private ImageButton deleteButton;
    }

    /**
     * Returns at once if validateInput fails, so no progress dialog or request starts for bad
     * input.
     */
    public void doLogin() {
        if (!validateInput()) return;
        showProgress();
        Util.hideKeyboard(StartKKLogin.this, verifyCodeEdit);
        String account = phoneEdit.getText().toString();
        // Example: picking saved row 0 with a token leaves credentialsChanged false, so the token
        // goes to loginWithAccount. Typing one more character in either field sets the flag, and
        // the field text then goes to loginInternal with loginType.
        if (credentialsChanged) {
            String verityCode = verifyCodeEdit.getText().toString();
            LoginManager.getInstance().loginInternal(account, verityCode, null, loginType);
        } else {
            if (!TextUtils.isEmpty(savedPassword)) {
                LoginManager.getInstance().loginWithAccount(account, savedPassword);
            } else {
                String verityCode = verifyCodeEdit.getText().toString();
                LoginManager.getInstance().loginInternal(account, verityCode, null, loginType);
            }
        }
        // Analytics events for fields that gained focus are sent after the request starts,
        // followed by the login-click event 3105.
        if (phoneFocusReported) {
            phoneFocusReported = false;
            MeshowUtilActionEvent.postParams("31", "3102", "name", phoneEdit.getText().toString());
        }
        if (verifyFocusReported) {
            verifyFocusReported = false;
            MeshowUtilActionEvent.insertNormalPage(this, "31", "3103");
        }
        MeshowUtilActionEvent.insertNormalPage(StartKKLogin.this, "31", "3105");
    }

    /**
     * The index i is a dropdown row position, which deleteLoginLog uses as an index into
     * loginLogs. The deletion runs only from the dialog's negative button.
     */
    @SuppressLint("ResourceAsColor")
    public void confirmDeleteLog(ArrayList<LoginLog> loginLogs, int i) {
        new KKDialog.Builder(this)
                .setMessage(R.string.delete_account_info)
                .setNegativeButton(R.string.kk_delete, dialog -> deleteLoginLog(loginLogs, i, dialog))
                .create2().show();
    }

    /**
     * bindViews fills the fields from the most recent login before either text watcher is
     * attached, so that pre-fill does not run the watcher logic.
     */
    private void initViews() {
        usernameEditLayout = findViewById(R.id.login_edit_layout);
        usernameLayout = findViewById(R.id.login_username_layout);
        ImageView phonebackButton = findViewById(R.id.left_bt);
        if (phonebackButton != null) {
            phonebackButton.setOnClickListener(v -> onBackClick(v));
        }
        phoneEdit = findViewById(R.id.edit_phone);
        verifyCodeEdit = findViewById(R.id.edit_verify_code);


        loginButton = findViewById(R.id.login_btn);
        bindViews();
        phoneEdit.addTextChangedListener(phoneWatcher);
        dropdownShowing = false;
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChange(v, hasFocus));
        verifyCodeEdit.setOnFocusChangeListener((v, hasFocus) -> onVerifyFocusChange(v, hasFocus));
        loginButton.setOnClickListener(v -> onLoginClick(v));
        phoneEdit.setOnTouchListener((v, event) -> onPhoneTouch(v, event));
        findViewById(R.id.kk_login_ll).setOnClickListener(view -> onRootClick(view));

        // 没有填入任何内容时弹出键盘
        if (phoneEdit.getText().length() == 0 && verifyCodeEdit.getText().length() == 0) {
            phoneEdit.setCursorVisible(true);
            phoneEdit.requestFocus();
            phoneEdit.setFocusable(true);
            // Both fields are empty here only when no saved login exists. The phone field takes
            // focus, and the soft keyboard is toggled 200 ms later through handler message 2.
            handler.sendEmptyMessageDelayed(2, 200);
        }

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including replacing the asterisk mask, makes doLogin send the typed
                // text instead of savedPassword.
                credentialsChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }


                // Login stays enabled only while both fields are non-empty.
                if (phoneEdit.getText().length() > 0 && verifyCodeEdit.getText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        // A saved account with an empty token fills the phone but not the code. Focus then moves
        // to the code field, and login stays disabled until something is typed.
        if (phoneEdit.getText().length() > 0 && verifyCodeEdit.getText().length() <= 0) {
            verifyCodeEdit.setCursorVisible(true);
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setFocusable(true);
            loginButton.setEnabled(false);
        }

    }

    /**
     * Attached after bindViews, so it reacts only to user edits and to later setText calls, such
     * as a dropdown pick or a deletion.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any phone edit invalidates a saved token, just as a code edit does.
            credentialsChanged = true;
            if (loginType == -4) {
                //限制输入字数
                selectionStart = phoneEdit.getSelectionStart();
                selectionEnd = phoneEdit.getSelectionEnd();
                if (temp.length() > 11) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    phoneEdit.setText(s);
                    phoneEdit.setSelection(tempSelection);
                }
            }


            // Emptying the phone also clears the code. That fires the code watcher, which hides
            // its clear button and disables login.
            if (phoneEdit.getText().length() <= 0) {
                clearPhoneButton.setVisibility(View.GONE);
                verifyCodeEdit.setText("");
            } else {
                if (phoneEdit.hasFocus()) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                //无下拉按钮时向右移动
                if (dropdownButton.getVisibility() == View.GONE) {
                    // Without the dropdown arrow, the clear button takes the params captured in
                    // bindViews.
                    clearPhoneButton.setLayoutParams(clearButtonParams);
                }

            }
            String phoneString = s.toString();

        }
    };

    /**
     * Tapping the screen background hides the keyboard for both fields.
     */
    private void onRootClick(View view) {
        Util.hideKeyboard(this, phoneEdit);
        Util.hideKeyboard(this, verifyCodeEdit);
    }

    /**
     * Clearing the phone triggers phoneWatcher, which also empties the code; focus then returns to
     * the phone field.
     */
    private void clearAccountFields(View v) {
        phoneEdit.setText("");
        verifyCodeEdit.setText("");
        phoneEdit.requestFocus();
    }

    /**
     * Example: with logs [a, b, c], deleting b removes it from the store, from dropdownData by
     * case-insensitive name, and from loginLogs by exact match. This leaves [a, c], so the phone
     * shows a and the code is cleared.
     */
    private void deleteLoginLog(final ArrayList<LoginLog> loginLogs, int position, KKDialog dialog) {
        String account = loginLogs.get(position).account;
        loginDbHelper.submitAccountTask(account, null, 0, 1);
        if (dropdownData != null && dropdownData.size() > 0) {
            for (int i = 0; i < dropdownData.size(); i++) {
                if (((String) dropdownData.get(i).get("name")).equalsIgnoreCase(account)) {
                    dropdownData.remove(i);
                }
            }
        }
        //删除后，账号自动展示下拉列表中排前的那个
        if (dropdownData != null && dropdownData.size() > 0) {
            if (loginLogs.size() > 0) {
                for (int i = 0; i < loginLogs.size(); i++) {
                    if (loginLogs.get(i).account.equals(account)) {
                        loginLogs.remove(i);
                        if (loginLogs.size() > 0) {
                            phoneEdit.setText(loginLogs.get(0).account);
                            verifyCodeEdit.setText("");
                        }
                        break;
                    }
                }
            }
        }

        // The refresh is posted as message 48, so it runs after this dialog callback returns.
        Message message = handler.obtainMessage(48);
        handler.sendMessage(message);

    }

    /**
     * getView inflates and binds rows itself from the "name" key. The from/to arrays passed to
     * super therefore don't drive the row contents.
     */
    class MyAdapter extends SimpleAdapter {
        private List<HashMap<String, Object>> items;

        public MyAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.items = data;
        }


        @Override
        public int getCount() {
            // Counts the live list, so removals show up after notifyDataSetChanged.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself as an Integer, not the row's map.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            System.out.println(i);
            final int position = i;
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(StartKKLogin.this).inflate(R.layout.kk_start_user_login_dropdown, viewGroup, false);

                viewHolder.deleteButton = convertView.findViewById(R.id.delete);
                viewHolder.textView = convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(items.get(position).get("name").toString());
            // Listeners are rebound on every call because a recycled row can show a different
            // position.
            viewHolder.textView.setOnClickListener(v -> onItemClick(position, v));
            viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));

            return convertView;
        }

        /**
         * Passes loginLogs with the row position, relying on rows and logs sharing indexes.
         */
        private void onDeleteClick(int position, View v) {
            if (loginLogs.size() > 0) {
                confirmDeleteLog(loginLogs, position);
            }
        }

        private void onItemClick(final int position, View v) {
            String account = loginLogs.get(position).account;
            phoneEdit.setText(account);
            MeshowUtilActionEvent.postParams("31", "3107", "param", account);
            // Debug builds apply the token of any picked row. Release builds apply only row 0's
            // token, and other rows clear the code field so the user must type it.
            boolean condition = ReleaseConfig.isDebugEnabled() ? position >= 0 : position == 0;
            if (condition) {
                savedPassword = loginLogs.get(position).token;
                if (!TextUtils.isEmpty(savedPassword)) {
                    verifyCodeEdit.setText("************");
                    passwordHidden = true;
                    // Reset after the setText calls above, because those fire the watchers, which
                    // set the flag true.
                    credentialsChanged = false;
                    showPasswordIcon.setVisibility(View.GONE);
                    showPasswordIcon.setBackgroundResource(R.drawable.kk_pwd_hide);//设置眼睛闭上图标
                    verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            } else {
                verifyCodeEdit.setText("");
            }
            MeshowSetting.getInstance().setLoginType(loginType);
            // Discards the popup after a pick; the next toggleDropdown rebuilds it through
            // initDropdown.
            if (dropdownPopup != null) {
                if (dropdownButton != null) {
                    dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
                }
                dropdownShowing = false;
                dropdownPopup.dismiss();
                dropdownPopup = null;
            }
        }
    }

    private void bindViews() {
        dropdownButton = findViewById(R.id.dropdown_button);
        clearPasswordButton = findViewById(R.id.delete_pwd_button);
        forgetPwdLink = findViewById(R.id.login_forget_layout);
        forgetPwdLink.setOnClickListener(v -> onForgetClick(v));
        clearPhoneButton = findViewById(R.id.delete_phonenum_button);
        showPasswordIcon = findViewById(R.id.is_show_account_password);

        // Loaded with loginType. Entry 0 pre-fills the phone field, and its token, if any, is
        // shown masked.
        loginLogs = loginDbHelper.getRecentLogins(loginType);
        dropdownButton.setOnClickListener(this);
        if (loginLogs.size() > 0) {
            dropdownButton.setVisibility(View.VISIBLE);
            LoginLog recent = loginLogs.get(0);
            phoneEdit.setText(recent.account);

            savedPassword = recent.token;
            if (!TextUtils.isEmpty(savedPassword)) {
                verifyCodeEdit.setText("************");
                passwordHidden = true;
                showPasswordIcon.setVisibility(View.GONE);
                showPasswordIcon.setBackgroundResource(R.drawable.kk_pwd_hide);//设置眼睛闭上图标
                verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                MeshowSetting.getInstance().setLoginType(loginType);

            } else {
                verifyCodeEdit.setText("");
            }
        } else {
            dropdownButton.setVisibility(View.GONE);
            showPasswordIcon.setVisibility(View.GONE);
            loginButton.setEnabled(false);
        }
        clearPhoneButton.setOnClickListener(v -> clearAccountFields(v));
        clearPasswordButton.setOnClickListener(v -> clearVerifyCode(v));

        // Margins: 5px when there is no arrow, or 45dp when the arrow is visible, so the clear
        // button sits left of it.
        clearButtonParams = (RelativeLayout.LayoutParams) clearPhoneButton.getLayoutParams();
        clearButtonParams.setMargins(0, 0, 5, 0);
        if (dropdownButton.getVisibility() != View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clearPhoneButton.getLayoutParams();
            layoutParams.setMargins(0, 0, Util.dpToPx(this, 45), 0);
            clearPhoneButton.setLayoutParams(layoutParams);
        }

        phoneEdit.setCursorVisible(false);
        // The pre-fill above does not reach the text watchers, which are attached later, so the
        // flag is reset explicitly.
        credentialsChanged = false;
        clearPhoneButton.setVisibility(View.GONE);
        showPasswordIcon.setOnClickListener(v -> togglePasswordVisibility(v));
    }

    /**
     * Starts true, matching the password input type applied when a token is masked.
     */
    private boolean passwordHidden = true;
    private void togglePasswordVisibility(View v) {
        if (passwordHidden) {
            passwordHidden = false;
            showPasswordIcon.setBackgroundResource(R.drawable.kk_pwd_open_eye);
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordHidden = true;
            showPasswordIcon.setBackgroundResource(R.drawable.kk_pwd_close_eye);//设置眼睛闭上图标
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type moves the cursor, so the selection is set back to the end of
        // whichever field has focus.
        if (verifyCodeEdit.hasFocus()) {
            if (verifyCodeEdit.getText() != null) {
                verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
            }
        }
        if (phoneEdit.hasFocus()) {
            if (phoneEdit.getText() != null) {
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
        }
    }

    /**
     * Builds one row per log entry, and the list view and popup around it.
     */
    private void initDropdown(ArrayList<LoginLog> loginLogs) {
        MyAdapter adapter;
        dropdownData = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < loginLogs.size(); i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("name", loginLogs.get(i).account);
            item.put("drawable", R.drawable.kk_kecked_dialog_close_normal);
            dropdownData.add(item);
        }
        adapter = new MyAdapter(this, dropdownData, R.layout.kk_start_user_login_dropdown, new String[]{"name", "drawable"}, new int[]{R.id.textview, R.id.delete});
        dropdownAdapter = adapter;
        dropdownList = new ListView(this);
        dropdownList.setAdapter(adapter);
        dropdownList.setDivider(new ColorDrawable(getResources().getColor(R.color.kk_f5f6fa)));
        int dpToPx2 = Util.dpToPx2(20);
        dropdownList.setDividerHeight(Util.dpToPx(this, 1));

        // The width is the edit layout's measured width minus 60dp. This works because
        // toggleDropdown calls it on a click, after the layout has been measured.
        dropdownPopup = new PopupWindow(dropdownList,
                usernameEditLayout.getWidth() - Util.dpToPx2(60), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.kk_login_log_bg_shape));
        dropdownPopup.setFocusable(true);
        // A focusable popup that can be touched outside closes on outside touches, which leads to
        // dismissListener.
        dropdownPopup.setOnDismissListener(dismissListener);
        dropdownShowing = false;
    }

    /**
     * Marks the base callback's backPressed flag before running the normal back handling.
     */
    private void onBackClick(View v) {
        ((com.galmeto.kkcommon.activity.impl.BaseActivityCallback) callback).backPressed.set(true);
        super.onBackPressed();
    }

    /**
     * Returning false lets the EditText handle the touch normally, placing the cursor and taking
     * focus.
     */
    private boolean onPhoneTouch(View v, MotionEvent event) {
        dropdownShowing = false;
        if (phoneEdit.getText().length() > 0) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
        phoneEdit.setCursorVisible(true);
        return false;
    }

    /**
     * The popup is built on demand and thrown away on every close, so each opening starts from the
     * current loginLogs.
     */
    private void toggleDropdown(View v) {
        if (loginLogs != null && loginLogs.size() >= 0) {
            if (dropdownPopup == null) {
                initDropdown(loginLogs);
            }
            if (!dropdownShowing) {

                // Anchored below usernameLayout with a 10dp vertical offset; the clear button is
                // hidden while the list is open.
                dropdownPopup.showAsDropDown(usernameLayout, 0, Util.dpToPx2(10));
                clearPhoneButton.setVisibility(View.GONE);
                phoneEdit.setCursorVisible(false);
                dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
                dropdownShowing = true;
            } else {
                dropdownShowing = false;
                dropdownPopup.dismiss();
                dropdownPopup = null;
                dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
            }
        }
    }

    private void onLoginClick(View v) {
        doLogin();
    }

    /**
     * The clear button appears on focus only when the phone field has text and phoneClearShown is
     * false. Losing focus always hides it.
     */
    private void onPhoneFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            phoneFocusReported = true;
            if (phoneEdit.getText().length() > 0) {
                if (!phoneClearShown) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    phoneClearShown = false;
                }
                //无下拉按钮时向右移动
                if (dropdownButton.getVisibility() == View.GONE) {
                    clearPhoneButton.setLayoutParams(clearButtonParams);
                }
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        } else {
            clearPhoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * The eye icon and the clear-code button are visible only while the code field has focus, and
     * the clear button also needs text.
     */
    private void onVerifyFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            verifyFocusReported = true;
            showPasswordIcon.setVisibility(View.VISIBLE);
            if (verifyCodeEdit.getText().length() > 0) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
        } else {
            clearPasswordButton.setVisibility(View.GONE);
            showPasswordIcon.setVisibility(View.GONE);
        }
    }

    private void onForgetClick(View v) {
        openFindPassword();
    }

    private void openFindPassword() {
        Intent intent = new Intent(this, FindPwdPhoneOrIdActivity.class);
        startActivity(intent);
    }

    /**
     * Both failures show the same toast; only the field that receives focus differs.
     */
    private boolean validateInput() {
        String phone = phoneEdit.getText().toString();
        String password = verifyCodeEdit.getText().toString();


        // The phone needs at least 3 characters and the code at least 6. The twelve-asterisk mask
        // passes the code check. Example: "ab" with "secret1" fails on the phone, so the phone
        // field takes focus and false is returned.
        boolean phoneValid = phone != null && phone.length() >= 3;
        boolean passwordValid = password != null && password.length() >= 6;
        if (!phoneValid) {
            Util.showToastOnUiThread(getString(R.string.kk_id_pwd_wrong));
            phoneEdit.requestFocus();
        } else if (!passwordValid) {
            verifyCodeEdit.requestFocus();
            Util.showToastOnUiThread(getString(R.string.kk_id_pwd_wrong));
        }
        return phoneValid && passwordValid;
    }


    /**
     * Disables login until the code watcher sees text again.
     */
    private void clearVerifyCode(View v) {
        loginButton.setEnabled(false);
        verifyCodeEdit.setText("");
        verifyCodeEdit.requestFocus();
        showPasswordIcon.setVisibility(View.VISIBLE);
        // Makes the next doLogin send the typed code rather than savedPassword.
        credentialsChanged = true;
    }
}
