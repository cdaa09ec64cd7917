/*
 * Collects a bank name, a branch name and a card number for the verified name passed in the
 * arguments, then submits them as a bind request. Two text watchers keep the bind button enabled
 * only while the form is valid, and one of them also reformats the card number into
 * space-separated groups of four as the user types. A click opens a confirmation dialog, and its
 * positive button sends the request with the spaces stripped. The result callback shows a toast
 * and then hands control back to the activity.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.BindBankCardReq;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class BindCardFrag extends Fragment implements View.OnClickListener {
    public static final String TAG = BindCardFrag.class.getSimpleName();

    private View rootView;
    private TextView bankCardNameText;
    private EditText bankNameEdit;
    private EditText branchNameEdit;
    private EditText cardNumberEdit;
    private Button bindButton;
    private CustomProgressDialog progressDialog;
    /**
     * Read from the UserVerifyInfo argument and shown read-only and in the confirm dialog; it is
     * not passed to the bind request.
     */
    private String certName;


    /**
     * Shared by the bank and branch fields: after each edit, the button is enabled with the active
     * background only while isFormValid holds, and is otherwise disabled with the inactive
     * background.
     */
    private TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(isFormValid()) {
                bindButton.setEnabled(true);
                bindButton.setBackground(getResources().getDrawable(R.drawable.eh_btn_a_selector));
            } else {
                bindButton.setEnabled(false);
                bindButton.setBackground(getResources().getDrawable(R.drawable.kk_btn_circle_cccccc_3_solid_bg));
            }
        }
    };

    /**
     * Keeps the card number in groups of four characters separated by single spaces, then applies
     * the same button rule as formWatcher.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s!= null && s.length() != 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A space is kept only at index 4, 9, 14 or 19, the separator slots, and
                    // spaces elsewhere are dropped. Whenever the built text reaches a multiple of
                    // five characters without a trailing space, a space is inserted before the
                    // last character. Example: typing a fifth digit gives "12345", which becomes
                    // "1234 5".
                    if (i == 4 || i == 9 || i == 14 || i == 19 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() % 5) == 0) {
                            if ((sb.charAt(sb.length() - 1) != ' ')) {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // The comparison also ends the re-entry caused by setText below: reformatting text
                // that is already formatted yields the same string, so the nested call changes
                // nothing.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts one past the edit. In the "1234 5" example, start is 4, sb
                    // has a space there and nothing was removed, so index becomes 6 and the cursor
                    // lands after the new digit.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else { //删除
                            cardNumberEdit.setText(sb.subSequence(0, sb.length() - 1));
                            index--;
                        }
                    } else {
                        // A one-character deletion away from a separator leaves the cursor at
                        // start, where the removed character was.
                        if (before == 1) {
                            index--;
                        }
                    }

                    cardNumberEdit.setText(sb.toString());
                    // Clamped so the selection never passes the end of the reformatted text.
                    cardNumberEdit.setSelection(Math.min(index, sb.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(isFormValid()) {
                bindButton.setEnabled(true);
                bindButton.setBackground(getResources().getDrawable(R.drawable.eh_btn_a_selector));
            } else {
                bindButton.setEnabled(false);
                bindButton.setBackground(getResources().getDrawable(R.drawable.kk_btn_circle_cccccc_3_solid_bg));
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BindBankCardActivity)getActivity()).setTitle(getString(R.string.kk_payee_bind_card_title));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its widgets are built once and reused if onCreateView runs again, so the
        // watchers are attached only once.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.kk_frag_payee_bind_card, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bind_card_btn) {
            showConfirmDialog();
        } else if(v.getId() == R.id.bind_card_root) {
            Util.hideSoftKeyboard(getContext());
        }
    }

    /**
     * Runs as the request callback. It dismisses the progress dialog, toasts success or failure,
     * and calls the activity's back handling in either case.
     */
    private void onBindResult(RcParser parser) throws Exception {
        progressDialog.dismiss();

        if(parser.isSuccess()) {
            Util.showToastOnUiThread(getString(R.string.kk_payee_bank_card_success));
        } else {
            Util.showToastOnUiThread(getString(R.string.kk_payee_bank_card_failed));
        }

        getActivity().onBackPressed();
    }

    private void onConfirmDialogClick(KKDialog dialog) {
        bindCard();
    }

    /**
     * The message lists the name, bank, branch and card number as typed, spaces included, followed
     * by a tip string; only the positive button starts bindCard.
     */
    private void showConfirmDialog() {
        new KKDialog.Builder(getContext())
                .setTitle(getString(R.string.kk_payee_bank_dialog_title))
                .setPositiveButton(R.string.kk_payee_bank_card_confirm, dialog -> onConfirmDialogClick(dialog))
                .setMessage(certName + " " + bankNameEdit.getText().toString() + "\n" + branchNameEdit.getText().toString() + "\n" +
                        cardNumberEdit.getText().toString() + "\n" + getContext().getString(R.string.kk_payee_bank_card_confirm_tip))
                .create2()
                .show();
    }

    /**
     * Spaces are stripped from all three fields before sending, so the card number goes out
     * without its separators; the progress dialog stays up until onBindResult dismisses it.
     */
    private void bindCard() {
        progressDialog.show();
        HttpTaskManager.getInstance().submit(
                new BindBankCardReq(getContext(), cardNumberEdit.getText().toString().replace(" ",""), bankNameEdit.getText().toString().replace(" ",""), branchNameEdit.getText().toString().replace(" ",""),
                        parser -> onBindResult(parser)));
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // Arguments are required: setup throws without them, and also when no UserVerifyInfo is
        // stored under its simple class name.
        if(bundle == null) {
            throw new RuntimeException("bind card bundle null");
        }

        certName = ((UserVerifyInfo)bundle.getSerializable(UserVerifyInfo.class.getSimpleName())).certName;

        bankCardNameText = rootView.findViewById(R.id.bank_card_name_content);

        bankNameEdit = rootView.findViewById(R.id.bank_cate_name_content); //银行卡所在行
        bankNameEdit.addTextChangedListener(formWatcher);

        branchNameEdit = rootView.findViewById(R.id.bank_branch_name_content);//开户支行
        branchNameEdit.addTextChangedListener(formWatcher);

        cardNumberEdit = rootView.findViewById(R.id.bank_bind_edit);
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);

        bindButton = rootView.findViewById(R.id.bind_card_btn);
        // The button starts disabled until a watcher sees a valid form.
        bindButton.setEnabled(false);
        bindButton.setBackground(getResources().getDrawable(R.drawable.kk_btn_circle_cccccc_3_solid_bg));

        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);

        bankCardNameText.setText(certName);

        bindButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    private boolean isFormValid() {
        // 23 characters is the formatted length of 19 characters in groups of four plus four
        // separators. The branch may be empty only when the bank name contains the
        // kk_payee_bank_gongshang string.
        return cardNumberEdit.getText().length() >= 23
                && !TextUtils.isEmpty(bankNameEdit.getText())
                && (!TextUtils.isEmpty(branchNameEdit.getText()) || bankNameEdit.getText().toString().contains(getString(R.string.kk_payee_bank_gongshang)));
    }
}
