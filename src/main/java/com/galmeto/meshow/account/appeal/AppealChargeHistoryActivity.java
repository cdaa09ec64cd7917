/*
 * Collects a charge record for an account appeal (transfer amount, date and payment mode) and
 * hands it back to the calling page as an activity result. onCreate binds the views, then refills
 * them from the intent extras "charge_amount", "charge_time" and "charge_mode", then fetches the
 * payment-mode list from the server. The date picker, the mode picker and the amount watcher each
 * write one field and then call updateNextButton, which enables the continue button only when all
 * three shown values are non-empty. On continue, the result intent is filled under the same three
 * keys that initFromIntent reads.
 */
package com.galmeto.meshow.account.appeal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.listener.OnTimeSelectListener;
import com.galmeto.kkcommon.widget.pickerview.view.OptionsPickerBuilder;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.AppealModeConfReq;
import com.galmeto.meshow.struct.AppealModeConf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppealChargeHistoryActivity extends BaseActivity implements View.OnClickListener {
    private View nextButton;
    private TextView dateText;
    private TextView modeText;
    private EditText moneyEdit;
    /**
     * Set by initFromIntent or the date picker and used only to preselect the picker; the text in
     * dateText is what gets returned.
     */
    private Date selectedDate;
    /**
     * Index into modeList used to preselect the mode picker; stays 0 until a mode is picked or
     * matched after loading.
     */
    private int selectedModeIndex;
    /**
     * Returned as "charge_mode"; it can be restored from the intent before modeList has loaded.
     */
    private AppealModeConf selectedMode;
    /**
     * Filled by loadPaymentModes; the mode picker does nothing while it is empty.
     */
    private List<AppealModeConf> modeList = new ArrayList<>();
    private CustomProgressDialog progressDialog;

    /**
     * Initializes the selected mode from the previous page and restores the saved charge time.
     */
    private void initFromIntent() {
        // Restore the previously entered transfer amount.
        long charge_amount = getIntent().getLongExtra("charge_amount",0);
        if (charge_amount > 0){
            // setText also passes through InputValueFilter and fires the text watcher, so the
            // restored amount is checked like typed input and the button is re-evaluated.
            moneyEdit.setText(charge_amount + "");
        }

        // Restore the previously selected payment mode.
        selectedMode = (AppealModeConf) getIntent().getSerializableExtra("charge_mode");
        // Restore the previously selected charge time.
        String date = getIntent().getStringExtra("charge_time");
        if (!TextUtils.isEmpty(date)){
            // Expects the slash form the date picker writes, e.g. "2020/03/05" splits into 2020, 3
            // and 5.
            String[]split = date.split("/");
            int year = 0;
            int month = 0;
            int day = 0;
            if (split.length > 0) {
                year = Integer.parseInt(split[0]);
            }
            if (split.length > 1) {
                month = Integer.parseInt(split[1]);
            }
            if (split.length > 2) {
                day = Integer.parseInt(split[2]);
            }
            // java.util.Date counts years from 1900 and months from 0, so 2020/3/5 becomes new
            // Date(120, 2, 5), which is 5 March 2020.
            selectedDate = new Date(year - 1900,month - 1,day);
            dateText.setText(date);
        }
        updateNextButton();
    }

    /**
     * Shows the year, month, and day picker.
     */
    private void showDatePicker() {
        // Set a time range from 2012 to 2030. 1900 + 112 = 2012
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date(112, 0, 1));
        Calendar endDate = Calendar.getInstance();
        // Year 130 and month 11 give 31 December 2030, the last selectable day.
        endDate.setTime(new Date(130, 11, 31));
        // Start from the selected date, or from the current date when none is selected.
        Calendar selectedDateCalendar = Calendar.getInstance();
        if (selectedDate != null){
            selectedDateCalendar.setTime(selectedDate);
        }else {
            selectedDateCalendar.setTimeInMillis(System.currentTimeMillis());
        }

        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate = date;
                // This is the same slash form that initFromIntent splits, so a returned
                // charge_time can be parsed again when it is passed back in.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                dateText.setText(sdf.format(date));
                updateNextButton();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// Show only year, month, and day.
                .setTitleBgColor(Util.getColor(R.color.kk_ededed))
                .setTitleColor(Color.BLACK)
                .setContentTextSize(20)
                .setCyclic(false)
                .setSubmitText(Util.getString(R.string.kk_settled_complete))
                .setDate(selectedDateCalendar)
                .setRangeDate(startDate, endDate)
                .build()
                .show();
    }

    /**
     * Updates the selected payment mode.
     *
     * @param options1 picker option value
     * @param modes selected payment mode
     */
    private void selectMode(int options1, AppealModeConf modes) {
        selectedModeIndex = options1;
        selectedMode = modes;
        // A null mode or a mode with no name leaves modeText empty, which keeps the continue
        // button disabled.
        modeText.setText(modes == null || TextUtils.isEmpty(modes.paymentName) ? "" : modes.paymentName);
        updateNextButton();
    }

    /**
     * Finds the index of the current payment mode in the list.
     *
     * @param selectedMode selected mode
     * @param modes full list
     * @return index in the list, or 0 when not found
     */
    private int findModeIndex(AppealModeConf selectedMode, List<AppealModeConf> modes) {
        if (modes == null || modes.isEmpty() || selectedMode == null) {
            return 0;
        }
        for (AppealModeConf mode : modes) {
            // Matches on paymentMode rather than on the entry object, because a restored mode
            // comes from the intent and not from this list.
            if (selectedMode.paymentMode == mode.paymentMode) {
                return modes.indexOf(mode);
            }
        }
        // Falling back to 0 makes the picker open on the first entry.
        return 0;
    }

    /**
     * Selects a payment mode from the picker.
     *
     * @param options1 picker option value
     * @param option2 unused second picker value
     * @param options3 unused third picker value
     * @param v picker view
     */
    private void onModeSelected(int options1, int option2, int options3, View v) {
        // The returned value is the index of the first dimension.
        selectMode(options1, modeList.get(options1));
    }

    /**
     * Hides the loading dialog.
     */
    private void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the default loading dialog.
     */
    private void showProgress() {
        // The dialog is created once and reused; it cannot be cancelled by the user, so it stays
        // until dismissProgress.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows the payment mode picker.
     */
    private void showModePicker() {
        // Before the server list arrives, or when the request failed or returned nothing, tapping
        // the mode row has no effect.
        if (modeList.isEmpty()) {
            return;
        }

        // The picker opens on selectedModeIndex, the entry last picked or matched.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onModeSelected(options1, option2, options3, v))
                .setTitleBgColor(Util.getColor(R.color.kk_ededed))
                .setTitleColor(Color.BLACK)
                .setContentTextSize(20)
                .setCyclic(false)
                .setSubmitText(Util.getString(R.string.kk_settled_complete))
                .setSelectOptions(selectedModeIndex)
                .build();

        pvOptions.setPicker(modeList);
        pvOptions.show();
    }

    /**
     * Loads the payment mode list from the server.
     */
    private void loadPaymentModes(){
        // The dialog blocks input until the response callback dismisses it.
        showProgress();
        HttpTaskManager.getInstance().submit(new AppealModeConfReq(this, new IHttpCallback<ObjectValueParser<AppealModeConfReq.AppealModeConfList>>() {
            @Override
            public void onResult(ObjectValueParser<AppealModeConfReq.AppealModeConfList> parser) throws Exception {
                // Dismissed before the result is checked, so a failed request also clears the
                // dialog.
                dismissProgress();
                if (parser.isSuccess()) {
                    if (parser.getValue() != null && parser.getValue().confPaymentList != null &&
                            parser.getValue().confPaymentList.size() > 0) {
                        // Entries are appended, not replaced; the list is requested only from
                        // onCreate, so it is filled once.
                        modeList.addAll(parser.getValue().confPaymentList);
                        // Keep the currently selected item in sync if one was already chosen.
                        if (selectedMode != null){
                            selectMode(findModeIndex(selectedMode,modeList),selectedMode);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Updates the enabled state of the continue button.
     */
    private void updateNextButton() {
        // All three checks read the shown text, not the fields; for example, a restored
        // selectedMode alone does not enable the button until modeText is filled.
        boolean enabled = !TextUtils.isEmpty(moneyEdit.getText()) && !TextUtils.isEmpty(dateText.getText()) && !TextUtils.isEmpty(modeText.getText());
        nextButton.setEnabled(enabled);
    }

    /**
     * Binds views and initializes UI interactions.
     */
    private void initViews() {
        initTitleBar(getString(R.string.kk_charge_history));

        nextButton = findViewById(R.id.kk_next_btn);
        dateText = findViewById(R.id.date_text);
        modeText = findViewById(R.id.mode_text);
        moneyEdit = findViewById(R.id.money_edit);

        // Restricts the amount to a positive number of at most 8 characters; see InputValueFilter.
        moneyEdit.setFilters(new InputFilter[]{new InputValueFilter()});
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });


        // A tap on the root layout outside the inputs only hides the keyboard.
        findViewById(R.id.kk_rootview).setOnClickListener(this);
        findViewById(R.id.date_ly).setOnClickListener(this);
        findViewById(R.id.mode_ly).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_rootview: {
                Util.hideSoftKeyboard(this);
                break;
            }
            case R.id.date_ly: {
                Util.hideSoftKeyboard(this);
                showDatePicker();
                break;
            }
            case R.id.mode_ly: {
                Util.hideSoftKeyboard(this);
                showModePicker();
                break;
            }
            case R.id.kk_next_btn: {
                Intent intent = new Intent();
                // charge_time is put as the TextView's CharSequence under the key that
                // initFromIntent reads with getStringExtra.
                intent.putExtra("charge_time",dateText.getText());
                // Stored as a long to match the getLongExtra read in initFromIntent.
                intent.putExtra("charge_amount",Long.parseLong(moneyEdit.getText().toString()));
                intent.putExtra("charge_mode",selectedMode);
                setResult(RESULT_OK,intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_charge_history);

        // initViews must run first, because initFromIntent writes into the bound views and
        // updateNextButton reads them.
        initViews();
        initFromIntent();
        // Requested after the intent is read, so a restored selectedMode is already set when the
        // list arrives and can be matched to it.
        loadPaymentModes();
    }


    /**
     * Validates transfer amount input.
     *
     * <p>The amount must be greater than 0 and have at most 8 digits.
     */
    class InputValueFilter implements InputFilter {
        public InputValueFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Deletions arrive with an empty source and are checked like insertions.
            if (!TextUtils.isEmpty(source) || dend > dstart) {
                // Builds the text as it would look after the edit: dest with the range from dstart
                // to dend replaced by source.
                StringBuilder sb = new StringBuilder(dest.toString());
                sb.replace(dstart, dend, source.toString());
                String inputNum = sb.toString();
                // Returning "" drops the insertion; for example, typing a 9th digit after
                // "12345678" is rejected.
                if (inputNum.length() > 8) {
                    return "";
                }
                try {
                    long num = Long.parseLong(inputNum);
                    // Zero or negative: typing "0" into an empty field gives 0, a toast appears,
                    // and the replaced range's old text is returned, so nothing changes.
                    if (num <= 0) {
                        Util.showToastRes(R.string.account_appeal_money_tip);
                        source = dest.subSequence(dstart, dend);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    source = "";
                }

            }
            // Returning source unchanged accepts the edit as typed.
            return source;
        }
    }
}
