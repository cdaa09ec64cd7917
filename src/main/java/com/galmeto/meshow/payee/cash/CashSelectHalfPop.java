/*
 * Popup for choosing which bound payout account, type 1 or type 2, is the default. showPopAt
 * requests the bound accounts before showing. handleBindInfo then fills the two rows on the UI
 * thread and presets selectedType from the item marked as default. Tapping an option records it in
 * selectedType, and confirm sends that value in a set-default request. A successful answer
 * triggers the refresh listener and closes the popup. The add-account link closes the popup and
 * opens the account binding screen.
 */
package com.galmeto.meshow.payee.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.http.GetBindInfoReq;
import com.galmeto.meshow.http.SetDefaultPayReq;
import com.galmeto.meshow.payee.bindBankCard.BindCashAccountActivity;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.struct.BindInfoListBean;

public class CashSelectHalfPop extends BaseFullPopWindow {
    private Context context;
    private View contentView;
    private LinearLayout option2Layout;
    private LinearLayout option1Layout;
    private TextView option2CardText;
    private TextView option1CardText;
    private TextView optionTwoView;
    private TextView optionOneView;
    private TextView cancelText;
    private Button confirmButton;
    /**
     * Account type sent on confirm. It is 0 until a default arrives from the server or an option
     * is tapped.
     */
    private int selectedType;
    private OnRefreshListener refreshListener;
    /**
     * Created on the constructing thread, so request answers posted through it run there.
     */
    private Handler handler = new Handler();

    public interface OnRefreshListener {
        void onRefresh();
    }

    public CashSelectHalfPop(Context context) {
        // Inflates the popup layout with no parent and passes it to the two-argument constructor.
        this(context, LayoutInflater.from(context).inflate(2131492994, null));
    }

    public CashSelectHalfPop(Context context, View contentView) {
        super(contentView);
        this.context = context;
        this.contentView = contentView;
        initViews();
    }

    private void initViews() {
        contentView.findViewById(2131298791).setOnClickListener(this::onCloseClick);
        contentView.findViewById(2131302034).setOnClickListener(this::onAddAccountClick);
        option2Layout = contentView.findViewById(2131298959);
        option1Layout = contentView.findViewById(2131298961);
        option2CardText = contentView.findViewById(2131301799);
        option1CardText = contentView.findViewById(2131301816);
        optionTwoView = contentView.findViewById(2131301801);
        optionOneView = contentView.findViewById(2131301818);
        optionTwoView.setOnClickListener(this::onOption2Click);
        optionOneView.setOnClickListener(this::onOption1Click);
        cancelText = contentView.findViewById(2131301822); //取消
        cancelText.setOnClickListener(this::onCancelClick);
        confirmButton = contentView.findViewById(2131296790); //提交
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onOption1Click(View v) {
        selectAccountType(1);
    }

    private void onOption2Click(View v) {
        selectAccountType(2);
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void onAddAccountClick(View v) {
        dismiss();
        Intent i = new Intent(this.context, BindCashAccountActivity.class);
        this.context.startActivity(i);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Confirm does not close the popup itself. Closing waits for a successful answer.
     */
    private void onConfirmClick(View v) {
        setDefaultPay(selectedType);
    }

    /**
     * Makes the two options exclusive. The chosen one gets the checked background and tag 1, and
     * the other gets the unchecked background and tag 0. Any type other than 1 selects option two.
     */
    private void selectAccountType(int type) {
        Integer uncheckedTag = Integer.valueOf(0);
        Integer checkedTag = Integer.valueOf(1);
        if (type == 1) {
            optionOneView.setBackgroundResource(2131230970);
            optionOneView.setTag(checkedTag);
            optionTwoView.setBackgroundResource(2131230969);
            optionTwoView.setTag(uncheckedTag);
        } else {
            optionTwoView.setBackgroundResource(2131230970);
            optionTwoView.setTag(checkedTag);
            optionOneView.setBackgroundResource(2131230969);
            optionOneView.setTag(uncheckedTag);
        }
        selectedType = type;
    }

    /**
     * Until the answer arrives, row one is hidden and row two is shown. The answer then reveals
     * each row that has a bound account.
     */
    private void loadBindInfo() {
        option1Layout.setVisibility(View.GONE);
        option2Layout.setVisibility(View.VISIBLE);
        HttpTaskManager.getInstance().addTask(new GetBindInfoReq(context, parser -> handler.post(() -> handleBindInfo(parser)))); // the answer comes on the request's thread; the rows are filled on the UI thread
    }

    /**
     * Loading starts first, so the request is already under way when the popup appears.
     */
    @Override
    public void showPopAt(View parent) {
        loadBindInfo();
        super.showPopAt(parent);
    }

    //      默认的账户类型是1或者2
    private void handleBindInfo(EHParser baseParser) {
        // Each item of type 1 or 2 shows its row with the card text and sets that option's checked
        // state from isDefault. Items of any other type are ignored, and a later item of the same
        // type overwrites an earlier one. On failure nothing changes, so the rows stay as
        // loadBindInfo left them.
        if (baseParser.isSuccess()) {
            BindInfoListBean bindInfo = (BindInfoListBean) baseParser.getValue();

            for (BindInfoListBean.ListBean item : bindInfo.list) {
                long accountType = item.accountType;
                if (accountType == 2L) {
                    option2Layout.setVisibility(View.VISIBLE);
                    option2CardText.setText(item.bankCard);
                    if (item.isDefault == 1) {
                        optionTwoView.setBackgroundResource(2131230970);
                        optionTwoView.setTag(1);
                        selectedType = 2;
                    } else {
                        optionTwoView.setBackgroundResource(2131230969);
                        optionTwoView.setTag(0);
                    }
                } else if (accountType == 1L) {
                    option1Layout.setVisibility(View.VISIBLE);
                    option1CardText.setText(item.bankCard);

                    if (item.isDefault == 1) {
                        optionOneView.setBackgroundResource(2131230970);
                        optionOneView.setTag(1);
                        selectedType = 1;
                    } else {
                        optionOneView.setBackgroundResource(2131230969);
                        optionOneView.setTag(0);
                    }
                }
            }

        }
    }

    /**
     * On success the caller refreshes and the popup closes; on failure the request's own error toast shows and the popup stays open.
     */
    private void handleSetDefaultResult(EHParser baseParser) {
        if (!baseParser.isSuccess()) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        dismiss();
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Sends type as given, including the initial 0 when nothing was chosen or preset.
     */
    private void setDefaultPay(int type) {
        HttpTaskManager.getInstance().addTask(new SetDefaultPayReq(context, type, parser -> handler.post(() -> handleSetDefaultResult(parser)))); // closed on the UI thread
    }

    /**
     * Only delegates to the base popup's dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
