/*
 * Lists the user's bound payout accounts, with Alipay as account type 2 and bank as type 1, and
 * lets the user bind, unbind or choose the default. onResume reloads the list every time the
 * screen comes to the foreground, so accounts bound in BindAliPayActivity or BindBankActivity are
 * fetched again on return. Each default marker view stores 1 or 0 in its tag, written by
 * onBindInfoLoaded and onDefaultSet and read by the click handlers. Unbinding goes from a one-item
 * menu through a confirm dialog to UnbindPayReq, and the list is then reloaded.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EHContextMenu;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetBindInfoReq;
import com.galmeto.meshow.http.SetDefaultPayReq;
import com.galmeto.meshow.http.UnbindPayReq;
import com.galmeto.meshow.struct.BindInfoListBean;

public class BindCashAccountActivity extends EHBaseActivity {

    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.add_alipay_layout)
    RelativeLayout addAliPayLayout;
    @Bind(R.id.add_bank_layout)
    RelativeLayout addBankLayout;

    @Bind(R.id.alipay_bind_info_layout)
    RelativeLayout aliPayInfoLayout;

    @Bind(R.id.bank_bind_info_layout)
    RelativeLayout bankInfoLayout;

    @Bind(R.id.alipay_account)
    TextView aliPayAccountView;

    @Bind(R.id.is_default_alipay)
    TextView aliPayDefaultView;

    @Bind(R.id.add_alipay)
    TextView addAliPayView;

    @Bind(R.id.bank_name)
    TextView bankNameView;

    @Bind(R.id.bank_account)
    TextView bankCardView;

    @Bind(R.id.is_default_bank)
    TextView bankDefaultView;

    @Bind(R.id.add_bank)
    TextView addBankView;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_bind_account_layout;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initViews() {
        super.initViews();
        initListener();
        backButton.setImageResource(R.drawable.kk_ichoice_back_black_selector);
        titleView.setText(R.string.kk_add_pay_methods);

        // addAliPayView and addBankView open the unbind menu for types 2 and 1; the add layouts
        // below open the bind screens.
        addAliPayView.setOnClickListener(this::onAddAliPayClicked);
        addBankView.setOnClickListener(this::onAddBankClicked);

        addAliPayLayout.setOnClickListener(this::openBindAliPay);
        addBankLayout.setOnClickListener(this::openBindBank);
        bankDefaultView.setOnClickListener(this::onBankDefaultClicked);
        aliPayDefaultView.setOnClickListener(this::onAliPayDefaultClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from a bind screen.
        loadBindInfo();
    }

    private void initListener() {
        backButton.setOnClickListener(this::closeActivity);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void loadBindInfo() {
        // Both types are reset to the add state first, so a type absent from the response, or a
        // failed request, leaves its add layout showing.
        addAliPayLayout.setVisibility(View.VISIBLE);
        aliPayInfoLayout.setVisibility(View.GONE);
        addBankLayout.setVisibility(View.VISIBLE);
        bankInfoLayout.setVisibility(View.GONE);
        HttpTaskManager.getInstance().addTask(new GetBindInfoReq(this, p -> runOnUiThread(() -> onBindInfoLoaded(p))));
    }

    private void openBindAliPay(View view) {
        startActivity(new Intent(this, BindAliPayActivity.class));
    }


    private void openBindBank(View view) {
        startActivity(new Intent(this, BindBankActivity.class));
    }

    private void onBankDefaultClicked(View view) {
        // A tag of 1 means this account is already the default and the click does nothing; only 0
        // sends the request.
        int isDefault = (int)view.getTag();
        if (isDefault == 0) {
            setDefaultAccount(1);
        }
    }

    private void onAliPayDefaultClicked(View view) {
        int isDefault = (int)view.getTag();
        if (isDefault == 0) {
            setDefaultAccount(2);
        }
    }

    /**
     * The callback captures accountType so onDefaultSet knows which marker to turn on.
     */
    private void setDefaultAccount(int accountType) {
        HttpTaskManager.getInstance().addTask(new SetDefaultPayReq(this, accountType,
                (EHParser parser) -> runOnUiThread(() -> onDefaultSet(accountType, parser))));
    }

    private void onDefaultSet(int accountType, EHParser parser) {
        if (!parser.isSuccess()) {
            return;
        }
        // Only the two markers change: type 1 marks the bank as default and Alipay as not, and any
        // other type does the reverse; nothing is reloaded.
        if (accountType == 1) {
            bankDefaultView.setBackgroundResource(R.drawable.kk_is_default);
            bankDefaultView.setTag(1);
            aliPayDefaultView.setBackgroundResource(R.drawable.kk_set_default);
            aliPayDefaultView.setTag(0);
        } else {
            aliPayDefaultView.setBackgroundResource(R.drawable.kk_is_default);
            aliPayDefaultView.setTag(1);
            bankDefaultView.setBackgroundResource(R.drawable.kk_set_default);
            bankDefaultView.setTag(0);
        }
    }

    private void onBindInfoLoaded(EHParser parser) {
        if (parser.isSuccess()) {
            BindInfoListBean infoList = (BindInfoListBean)parser.getData();
            // Items are applied in list order, so a second item of the same type overwrites the
            // first; types other than 1 and 2 are ignored, and an empty list leaves both add
            // layouts visible.
            for (BindInfoListBean.ListBean bindInfo : infoList.list) {
                if (bindInfo.accountType == 2) {
                    addAliPayLayout.setVisibility(View.GONE);
                    aliPayInfoLayout.setVisibility(View.VISIBLE);
                    // The Alipay account text comes from the item's bankCard field.
                    aliPayAccountView.setText(bindInfo.bankCard);

                    if (bindInfo.isDefault == 1) {
                        aliPayDefaultView.setBackgroundResource(R.drawable.kk_is_default);
                        aliPayDefaultView.setTag(1);
                    } else {
                        aliPayDefaultView.setBackgroundResource(R.drawable.kk_set_default);
                        aliPayDefaultView.setTag(0);
                    }

                } else if (bindInfo.accountType == 1) {
                    addBankLayout.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    bankNameView.setText(bindInfo.bankName);
                    bankCardView.setText(bindInfo.bankCard);

                    if (bindInfo.isDefault == 1) {
                        bankDefaultView.setBackgroundResource(R.drawable.kk_is_default);
                        bankDefaultView.setTag(1);
                    } else {
                        bankDefaultView.setBackgroundResource(R.drawable.kk_set_default);
                        bankDefaultView.setTag(0);
                    }
                }
            }
        }
    }

    private void onAddAliPayClicked(View view) {
        showAddMenu(2);
    }

    private void onAddBankClicked(View view) {
        showAddMenu(1);
    }

    /**
     * The menu has a single unbind item; its click passes accountType on and dismisses the menu.
     */
    private void showAddMenu(int accountType) {
        final EHContextMenu contextMenu = new EHContextMenu(this);

        contextMenu.addItem(getString(R.string.kk_unbind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog(accountType);
                contextMenu.dismiss();
            }
        }).show();
    }

    private void showUnbindDialog(int accountType) {
        new KKDialog.Builder(this)
                .setMessage(Util.getString(R.string.kk_confirm_unbind_account))
                .setPositiveButton(R.string.kk_ok, (td) -> onUnbindConfirmed(accountType, td))
                .setNegativeButton(R.string.kk_dlg_request_record_cancel, null)
                .setCancelable(true)
                .create().show();
    }

    private void onUnbindConfirmed(int accountType, KKDialog dialog) {
        unbindAccount(accountType);
    }

    private void unbindAccount(int accountType) {
        // The result is posted to the UI thread because onUnbindResult reloads and touches views.
        HttpTaskManager.getInstance().addTask(new UnbindPayReq(this, accountType, (parser) -> runOnUiThread(() -> onUnbindResult(parser))));
    }

    private void onUnbindResult(EHParser parser) {
        if (parser.isSuccess()) {
            // The reload resets both types to the add state before applying the new list, so the
            // unbound account's info layout is hidden once the server stops listing it.
            loadBindInfo();
            Util.showToast(R.string.kk_unbind_success);
        }
    }
}
