/*
 * Shows the user's current bank card state and offers binding or unbinding, reporting either
 * choice to the hosting activity through OnBindBtnClickListener. On the first start, the card info
 * comes from the arguments. Every later start fetches it from the server with a blocking progress
 * dialog, and a failed fetch hands control to the activity's back handling. Unbinding first asks
 * for confirmation in a dialog, with an extra tip when the agent card is shown.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;

public class BindCardMainFrag extends Fragment implements View.OnClickListener {
    public static final String TAG = BindCardMainFrag.class.getSimpleName();

    private View rootView;
    private Button bindButton;
    private Button unbindButton;
    private View bindCardImg;
    private TextView bindCardText;
    private TextView bindBankText;
    /**
     * Set by the activity before the fragment is committed; both callbacks are skipped while it is
     * null.
     */
    private OnBindBtnClickListener listener;
    private CustomProgressDialog progressDialog;
    private UserBindBankCardInfo bankCardInfo;
    private View agentCardView;
    private TextView agentCardText;
    /**
     * True from onCreate until the first onStart finishes, and decides whether the card info comes
     * from the arguments or from the server.
     */
    private boolean isFirstStart = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BindBankCardActivity)getActivity()).setTitle(getString(R.string.kk_payee_bind_card_main_title));

        Bundle bundle = getArguments();
        // Later calls skip this and rely on the reload in onStart.
        if(isFirstStart && bundle != null) {
            bankCardInfo = (UserBindBankCardInfo)bundle.getSerializable(UserBindBankCardInfo.class.getSimpleName());
            showBankCardInfo(bankCardInfo);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstStart = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.kk_frag_payee_bind_card_main, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bind_card_btn) {
            if(listener != null) {
                listener.onBindClick();
            }
        } else if (v.getId() == R.id.un_bind_card_btn) {
            showUnbindDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start after the first, such as returning from the bind or unbind fragment, reloads
        // the card info so the screen reflects the change.
        if(!isFirstStart) {
            loadBankCardInfo();
        }

        isFirstStart = false;
    }

    private void loadBankCardInfo() {
        progressDialog.show();
        HttpTaskManager.getInstance().submit(
                new GetUserBindBankCardInfo(parser -> onBankCardInfoResult(parser)));
    }

    /**
     * Success shows the returned info; failure dismisses the dialog and calls the activity's back
     * handling.
     */
    private void onBankCardInfoResult(ObjectValueParser<UserBindBankCardInfo> parser) throws Exception {
        if(parser.isSuccess()) {
            onBankCardInfoLoaded(parser.getValue());
        } else {
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        progressDialog.dismiss();
        getActivity().onBackPressed();
    }

    private void onBankCardInfoLoaded(UserBindBankCardInfo bankCardInfo) {
        progressDialog.dismiss();
        this.bankCardInfo = bankCardInfo;
        showBankCardInfo(bankCardInfo);
    }

    private void showBankCardInfo(UserBindBankCardInfo bankCardInfo) {
        // When payRoll is 1, the agent card row is shown with clientTailNumber; any other value
        // hides it.
        if(bankCardInfo.payRoll == 1) {//展示坐席卡
            agentCardView.setVisibility(View.VISIBLE);
            agentCardText.setText(bankCardInfo.clientTailNumber);
        } else {
            agentCardView.setVisibility(View.GONE);
        }

        // When bindBankCard is 0, the screen offers binding and shows the unknown-bank label. Any
        // other value offers unbinding and shows bankname only when it is non-empty, otherwise
        // keeping the current label.
        if(bankCardInfo.bindBankCard == 0) {
            bindButton.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
            bindBankText.setText(R.string.kk_payee_unknown_bank);

            bindCardImg.setBackground(getResources().getDrawable(R.drawable.kk_bind_bank_card_no));
        } else {
            bindButton.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bankCardInfo.bankname)) {
                bindBankText.setText(bankCardInfo.bankname);
            }

            bindCardImg.setBackground(getResources().getDrawable(R.drawable.kk_bind_bank_card));
        }

        bindCardText.setText(maskCardNumber(bankCardInfo.tailNumber));
    }

    private void showUnbindDialog() {
        String subTip = "";
        // The extra tip is added only when payRoll is 1, and the message is set only when that tip
        // is non-empty.
        if(bankCardInfo.payRoll == 1) {
            subTip = getString(R.string.kk_payee_confirm_unbind_sub_tip);
        }

        KKDialog.Builder builder = new KKDialog.Builder(getContext())
                .setPositiveButton(R.string.kk_payee_unbind_card, dialog -> onUnbindConfirm(dialog))
                .setTitle(getString(R.string.kk_payee_confirm_unbind_tip));
        if(!TextUtils.isEmpty(subTip)) {
            builder.setMessage(subTip);
        }
        builder.create2()
                .show();
    }

    /**
     * Confirming only forwards to the listener; the activity then opens UnBindCardFrag.
     */
    private void onUnbindConfirm(KKDialog dialog) {
        if(listener != null) {
            listener.onUnbindConfirmed();
        }
    }

    private void initViews() {
        agentCardView = rootView.findViewById(R.id.agent_card_view);
        bindBankText = rootView.findViewById(R.id.bind_bank_text);
        agentCardText = rootView.findViewById(R.id.agent_card_text);
        bindButton = rootView.findViewById(R.id.bind_card_btn);
        bindButton.setOnClickListener(this);

        unbindButton = rootView.findViewById(R.id.un_bind_card_btn);
        unbindButton.setOnClickListener(this);
        // Unbind starts hidden, and showBankCardInfo decides which of the two buttons is shown.
        unbindButton.setVisibility(View.GONE);

        bindCardImg = rootView.findViewById(R.id.bind_card_img);
        bindCardText = rootView.findViewById(R.id.bind_card_text);

        progressDialog = new CustomProgressDialog(getContext());
        // Not cancelable, so the user waits for the info request to finish.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds three masked groups followed by the tail number, or by a fourth masked group when the
     * tail is null: a tail of "1234" gives "****  ****  ****  1234".
     */
    private String maskCardNumber(String tailNumber) {
        StringBuffer sb = new StringBuffer();
        sb.append("****  ").append("****  ").append("****  ").append(tailNumber != null ? tailNumber : "****  ");
        return sb.toString();
    }


    public void setOnBindBtnClickListener(OnBindBtnClickListener listener) {
        this.listener = listener;
    }

    interface OnBindBtnClickListener {
        void onBindClick();
        void onUnbindConfirmed();
    }
}
