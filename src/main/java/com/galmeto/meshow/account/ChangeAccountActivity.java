/*
 * Shows the accounts stored by AccountDBManager as a list, marks the one whose id matches the
 * current user, and lets the user switch to, remove or add an account. A tap shows a progress
 * dialog, stores the tapped account in switchingAccount and starts a login through LoginManager.
 * Results come back through onResult, which is registered with HttpMessageDump in onCreate and
 * unregistered in onDestroy. Mode -65501 with a user id different from the one saved in onResume
 * closes the page as a success, while mode -65420 reloads the list and may open a login entry
 * chosen by login type. If the page resumes while switchingAccount is still set, the pending
 * switch is dropped and currentAccount is logged in again.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.AccountDB.Account;
import com.galmeto.meshow.account.openplatform.AccountDBManager;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 切换账户实现
 */
public class ChangeAccountActivity extends BaseActivity implements IHttpCallback {
    private IRecyclerView recyclerView;
    private MyAdapter adapter;
    private CustomProgressDialog progressDialog;
    /**
     * Set by refreshAccountList(0) to the row matching MeshowSetting's user id, or to
     * switchingAccount after a successful switch; onResume logs it back in when a switch was left
     * pending.
     */
    private Account currentAccount;
    /**
     * Captured on every onResume; onResult compares CommonSetting's user id against it to tell
     * whether a login really changed the user.
     */
    private long savedUserId;
    /**
     * Non-null only between a tap in onItemClick and either a successful -65501 result or the next
     * onResume, both of which clear it.
     */
    private Account switchingAccount;
    /**
     * Tag returned when registering with HttpMessageDump; onDestroy needs it to unregister this
     * page.
     */
    private String httpTag;

    /**
     * Loads a fresh list from the database each call. With a positive removingUserId it deletes
     * the first row with that id; with zero it sets currentAccount to the row matching
     * MeshowSetting's user id. The break stops at the first match and continue skips the rest, so
     * for ids [5, 7, 9] and removingUserId 7 the list becomes [5, 9]. The adapter then appends its
     * placeholder row to this same list.
     */
    private void refreshAccountList(long removingUserId) {
        ArrayList<Account> accounts = AccountDBManager.getInstance().getAllAccounts();
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account account = it.next();
            if (removingUserId > 0) {
                if (removingUserId != account.userId)
                    continue;
                it.remove();
            } else {
                if (account.userId != MeshowSetting.getInstance().getUserId())
                    continue;
                currentAccount = account;
            }
            break;
        }
        adapter.setAccounts(accounts);

    }

    private void reloadAccounts() {
        refreshAccountList(0);
    }

    /**
     * Posts an action event with the user id, then chooses the login path by loginType: negative
     * types log in by token with acc.up, other types use the stored uuid, unionid and sessionId.
     */
    private void loginWithAccount(Account account) {
        KKNullCheck.ifNotEmpty(account, (acc) -> {
            MeshowUtilActionEvent.postParamList("713", "71301", String.valueOf(acc.userId));
            if (acc.loginType < 0) {
                LoginManager.getInstance().loginByToken(acc.up, acc.loginType);
            } else {
                LoginManager.getInstance().loginAndNotify(acc.loginType, acc.uuid, acc.unionid,
                        acc.sessionId);
            }
        });
    }

    /**
     * Checks both null and isShowing, so it can run before any dialog exists or after one has
     * closed.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public IActivityCallback initCallback() {
        return createCallback();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kk_room_change_account_activity);
        // Registered before the list is built so login results arriving while this page lives
        // reach onResult.
        httpTag = HttpMessageDump.getInstance().addCallback(this);
        this.title(R.string.kk_change_account);
        recyclerView = findViewById(R.id.recycler_view);
        // Pull-to-refresh and load-more are off; the rows change only through refreshAccountList.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter(this);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int position) {
                Account account = adapter.getAccount(position);
                // Long press on the logged-in account returns early, so the current user cannot be
                // removed from this list.
                if (MeshowSetting.getInstance().getUserId() == account.userId)
                    return;
                // Removal runs only from the dialog's negative button, which uses the account
                // captured when the row was pressed.
                new KKDialog.Builder(ChangeAccountActivity.this).setMessage(R.string.kk_remove_from_list_sure).setNegativeButton(R.string.kk_remove, (d) -> removeAccount(account, d)).create2().show();
            }

            @Override
            public void onItemClick(int position) {
                Account account = adapter.getAccount(position);
                // Tapping the current account does nothing. Otherwise the progress dialog shows
                // first, and switchingAccount is set before the login starts so onResult and
                // onResume can see the pending switch.
                if (MeshowSetting.getInstance().getUserId() == account.userId)
                    return;
                showProgress();
                switchingAccount = account;
                loginWithAccount(switchingAccount);
            }

            private void removeAccount(Account account, KKDialog d) {
                // The row is deleted from the database first, then the list is reloaded and any
                // row still carrying that id is dropped from it.
                AccountDBManager.getInstance().deleteAccount(account.userId);
                refreshAccountList(account.userId);
            }

            @Override
            public void onAddClick() {
                Util.openRoomDefault(ChangeAccountActivity.this);
            }
        });
        // The initial load passes zero, which fills currentAccount instead of removing anything.
        reloadAccounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the tag from onCreate so results stop reaching this destroyed page.
        HttpMessageDump.getInstance().unregister(httpTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivityCallback.pageId = "144";
        // Refreshed on each resume, so a later result is compared against the user id seen when
        // this page last came back to the front.
        savedUserId = CommonSetting.getInstance().getUserId();
        // A switch still pending at resume is abandoned: switchingAccount is cleared and the
        // previous account is logged in again.
        if (switchingAccount != null) {
            switchingAccount = null;
            loginWithAccount(currentAccount);
        }
    }

    public void showProgress() {
        // Any earlier dialog is closed before a new one is made, so only one is referenced at a
        // time; back cancels it but an outside touch does not.
        dismissProgress();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getString(R.string.kk_account_changing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only AppMsgParser results are handled; any other parser is ignored.
        if (parser instanceof AppMsgParser) {
            // Mode -65501 always closes the progress dialog. Only when the user id differs from
            // savedUserId is the switch completed: the tapped account becomes current, the list
            // reloads, the page finishes and a success toast shows. With the same id, nothing else
            // happens.
            if (parser.getMode() == -65501) {
                dismissProgress();
                if (CommonSetting.getInstance().getUserId() != savedUserId) {
                    currentAccount = switchingAccount;
                    switchingAccount = null;
                    reloadAccounts();
                    finish();
                    Util.showToastById(R.string.kk_room_change_account_success);
                }
            } else if (parser.getMode() == -65420) {
                // Mode -65420 closes the progress dialog too, but the rest runs only while this
                // activity is the top one.
                dismissProgress();
                if (!KKCommonApplication.getInstance().isTopActivity(this))
                    return;
                AppMsgParser appMsgParser = (AppMsgParser) parser;
                // When enabled, the message data goes to openSafeLogin as an abnormalLoginParam
                // and no login entry is opened.
                if (Boolean.valueOf(appMsgParser.isEnabled())) {
                    MeshowUtil.openSafeLogin(this, (abnormalLoginParam) appMsgParser.getData());
                    return;
                }
                // Uses switchingAccount when set by onItemClick, else currentAccount, which the
                // re-login in onResume uses. With neither, the type is 0 and nothing is opened.
                Account failedAccount = switchingAccount != null ? switchingAccount : currentAccount;
                int failedLoginType = failedAccount != null ? failedAccount.loginType : 0;
                Log.logHttpReturn("login", "last login fail type = " + failedLoginType);
                // Reloading resets currentAccount to whichever stored row matches the current user
                // id.
                reloadAccounts();
                // While Util.isLoginBlackShowing() returns true, no login entry is opened.
                if (Util.isLoginBlackShowing())
                    return;
                // reopen the login entry matching the failed account's login type
                switch (failedLoginType) {
                    // For example, type -3 opens phone login for Global.roomId, and types 20 and
                    // 23 both start login for the room. Type 0, or any type not listed, opens
                    // nothing.
                    case -5:
                        Util.openRoom(this, Global.roomId);
                        break;
                    case -4:
                    case -3:
                    case -2:
                        Util.openPhoneLogin(this, Global.roomId);
                        break;
                    case 1:
                        Util.openRoomById(this, Global.roomId);
                        break;
                    case 20:
                        Util.startLoginForRoom(this, Global.roomId);
                        break;
                    case 23:
                        Util.startLoginForRoom(this, Global.roomId);
                        break;
                }
            }
        }
    }

    @Override
    public BaseActivityCallback createCallback() {
        // Turning off the login check on resume leaves re-login to this page's own onResume.
        BaseActivityCallback callback = new BaseActivityCallback(this);
        callback.setCheckLoginOnResume(false);
        return callback;
    }

    /**
     * Each row is an Account and its view type is its loginType. Rows typed -7758258 and -7758259
     * use the add and last layouts; every other type, real accounts included, uses the item
     * layout.
     */
    public static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<Account> accounts;
        /**
         * May be null; each dispatch method checks it before calling.
         */
        private OnItemClickListener itemClickListener;

        public MyAdapter(Context context) {
            this.context = context;
            this.accounts = new ArrayList<>();
        }

        /**
         * Returns true only when a listener exists, so the long press counts as handled; otherwise
         * it returns false.
         */
        private boolean dispathItemLongClick(int position, View root) {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(position);
                return true;
            }
            return false;
        }

        private void dispathAddClick(View root) {
            if (itemClickListener != null) {
                itemClickListener.onAddClick();
            }
        }

        private void dispathItemClick(int position, View root) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public int getItemViewType(int position) {
            return accounts.get(position).loginType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Account rows bind avatar, name, id and listeners, and the add row binds only a
            // click. The last row is a plain ViewHolder with no listeners.
            if (holder instanceof MyViewHolder) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                Account account = accounts.get(position);
                // The placeholder avatar is the men's image when sex is 1 and the women's image
                // for any other value.
                GlideUtil.loadImageWithConfig(myHolder.avatar, account.avatar, null, (req) -> {
                    req.setPlaceholderResId(account.sex == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_head_avatar_women);
                });
                myHolder.nameView.setText(account.userName);
                myHolder.userIdView.setText(Util.getStringWithArgs(R.string.eh_change_id, account.userId));
                // The state icon shows only on the row whose id matches CommonSetting's current
                // user.
                if (CommonSetting.getInstance().getUserId() == account.userId) {
                    myHolder.stateView.setVisibility(View.VISIBLE);
                } else {
                    myHolder.stateView.setVisibility(View.GONE);
                }
                // The listeners capture the position at bind time, and the activity resolves it
                // with getAccount.
                myHolder.rootView.setOnClickListener((v) -> dispathItemClick(position, v));
                myHolder.rootView.setOnLongClickListener((v) -> dispathItemLongClick(position, v));
            } else if (holder instanceof AddViewHolder) {
                AddViewHolder myHolder = (AddViewHolder) holder;
                myHolder.rootView.setOnClickListener((v) -> dispathAddClick(v));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The two sentinel types are checked first; everything else falls through to the
            // account item layout.
            if (viewType == -7758258) {
                AddViewHolder holder = new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_room_change_account_add, parent, false));
                return holder;
            }
            if (viewType == -7758259) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_room_change_account_last, parent, false)) {
                };
            }

            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_room_change_account_item, parent, false));
            return holder;
        }

        public Account getAccount(int position) {
            return accounts.get(position);
        }

        /**
         * The caller's list is kept and changed in place. With 9 accounts an add row is appended,
         * giving 10 rows; with exactly 10 a last row is appended, giving 11; with 11 or more, no
         * row is added.
         */
        public void setAccounts(ArrayList<Account> accounts) {
            this.accounts = accounts;
            // placeholder row: "add" entry below the limit, "last" entry when the limit is reached
            if (accounts.size() < 10) {
                Account account = new Account();
                account.loginType = -7758258;
                this.accounts.add(account);
            } else if (this.accounts.size() == 10) {
                Account account = new Account();
                account.loginType = -7758259;
                this.accounts.add(account);
            }
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Click callbacks from the rows to the activity: tap and long press carry the adapter
         * position, and the add row has its own callback.
         */
        public interface OnItemClickListener {
            void onItemLongClick(int position);

            void onItemClick(int position);

            void onAddClick();
        }
    }

    /**
     * Looks up its child views once in the constructor, so binding only sets their content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private TextView nameView;
        private TextView userIdView;
        private ImageView stateView;
        private CircleImageView avatar;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            userIdView = itemView.findViewById(R.id.user_id);
            stateView = itemView.findViewById(R.id.state);
        }
    }

    /**
     * Holds only the root view, which onBindViewHolder uses for the add click.
     */
    static class AddViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public AddViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
        }
    }
}
