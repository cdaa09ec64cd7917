/*
 * Lets the user enter a consignee name, phone number and detailed address and saves them to the
 * server. onCreate takes an AddressInfoBean from the "address" extra. If there is none, it fetches
 * the stored one with GetUserAddressInfoReq. Either way, the bean's non-empty values are copied
 * into the three EditTexts. The submit text is enabled only while every field holds non-blank
 * text. Submitting checks the phone number, writes the fields into the bean and posts it with
 * SetActionAddressInfoReq. Once the server returns an address id, the bean goes back to the caller
 * as the RESULT_OK "address" extra.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SetActionAddressInfoReq;
import com.galmeto.kkcommon.struct.AddressBean;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class OrderAddressActivity extends BaseActivity implements TextWatcher {
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView submitButton;

    /**
     * The address being edited. It is set from the launching intent or by loadAddress, or created
     * on submit, and SavedAddressCallback also reads it.
     */
    AddressInfoBean addressInfo;
    private String orderNo;

    /**
     * On success this replaces addressInfo, even with a null value, and fills the fields. A failed
     * request leaves the form as it is.
     */
    private void loadAddress() {
        HttpTaskManager.getInstance().submit(
                new GetUserAddressInfoReq(this, new IHttpCallback<ObjectValueParser<AddressInfoBean>>() {
                    @Override
                    public void onResult(ObjectValueParser<AddressInfoBean> result) throws Exception {
                        if (result.isSuccess()) {
                            addressInfo = result.getValue();
                            fillAddressFields();
                        }
                    }
                }));
    }

    /**
     * Checks the trimmed phone text and shows a toast when it fails, so submit stops before any
     * request is sent.
     */
    private boolean validateMobile() {
        if (!Util.isValidPhoneNumber(phoneEdit.getText().toString().trim())) {
            Util.showToastOnUiThread(getApplicationContext().getString(R.string.order_address_phone_invalid));
            return false;
        }
        return true;
    }

    /**
     * Only non-empty values overwrite a field, so blank bean fields leave typed text in place.
     * Each setText fires afterTextChanged, which refreshes the submit state.
     */
    private void fillAddressFields() {
        if (addressInfo == null) return;

        if (!TextUtils.isEmpty(addressInfo.getConsigneeName())) {
            nameEdit.setText(addressInfo.getConsigneeName());
        }
        if (!TextUtils.isEmpty(addressInfo.getConsigneeMobile())) {
            phoneEdit.setText(addressInfo.getConsigneeMobile());
        }
        if (!TextUtils.isEmpty(addressInfo.getDetailAddress())) {
            addressEdit.setText(addressInfo.getDetailAddress());
        }
    }

    /**
     * Trimming makes a field holding only spaces, such as "  ", count as empty. The null checks
     * cover calls made before initViews has looked up the EditTexts.
     */
    private boolean isInputComplete() {
        return nameEdit != null && phoneEdit != null && addressEdit != null
                && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(addressEdit.getText().toString().trim());
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(R.string.order_address_title);
        // submitButton has to be assigned before the text listeners are added below, because
        // afterTextChanged reads it.
        submitButton = ((TextView) findViewById(R.id.submit_text));
        submitButton.setText(R.string.order_address_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateMobile()) {
                    if (addressInfo == null) {
                        addressInfo = new AddressInfoBean();
                    }
                    // The raw, untrimmed field text is stored, replacing any values that came from
                    // the intent or the server.
                    addressInfo.setConsigneeName(nameEdit.getText().toString());
                    addressInfo.setConsigneeMobile(phoneEdit.getText().toString());
                    addressInfo.setDetailAddress(addressEdit.getText().toString());
                    HttpTaskManager.getInstance().submit(new SetActionAddressInfoReq(OrderAddressActivity.this, addressInfo, new IHttpCallback<ObjectValueParser<AddressBean>>() {
                        @Override
                        public void onResult(ObjectValueParser<AddressBean> result) throws Exception {
                            // The result is used only when the request succeeds and carries an
                            // AddressBean. Otherwise the activity stays open with the form
                            // unchanged.
                            if (result.isSuccess()) {
                                if (result.getValue() != null) {
                                    int addressId = result.getValue().getAddressId();
                                    // The returned bean carries the server-assigned id.
                                    addressInfo.setAddressId(addressId);
                                    Intent intent = new Intent();
                                    intent.putExtra("address", addressInfo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }));
                }
            }
        });

        nameEdit = ((EditText) findViewById(R.id.name_edit));
        phoneEdit = ((EditText) findViewById(R.id.phone_edit));
        addressEdit = ((EditText) findViewById(R.id.address_edit));

        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);

        // Sets the initial enabled state and colour from whatever the fields hold now, before any
        // address has been filled in.
        if (isInputComplete()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.submit_enabled_color));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.submit_disabled_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_address_activity);
        Intent intent = getIntent();
        if (intent != null) {
            addressInfo = ((AddressInfoBean) intent.getSerializableExtra("address"));
            orderNo = intent.getStringExtra("orderNo");
        }
        // initViews has to run before fillAddressFields or loadAddress, since both write into the
        // EditTexts it looks up.
        initViews();
        if (addressInfo == null) {
            loadAddress();
        } else {
            fillAddressFields();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after any of the three fields changes, including the setText calls in
     * fillAddressFields. It recomputes the same enabled state and colour as initViews.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (isInputComplete()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.submit_enabled_color));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.submit_disabled_color));
        }
    }

    /**
     * Does not inspect the RcParser. It returns the activity's current addressInfo as the
     * "address" extra with code -1, the value of Activity.RESULT_OK, and then finishes. Its
     * activity field must be set before onResult runs.
     */
    static class SavedAddressCallback implements IHttpCallback<RcParser> {
        OrderAddressActivity activity;

        @Override
        public void onResult(final RcParser result) throws Exception {
            final Intent intent = new Intent();
            intent.putExtra("address", activity.addressInfo);
            activity.setResult(-1, intent);
            activity.finish();
        }
    }
}
