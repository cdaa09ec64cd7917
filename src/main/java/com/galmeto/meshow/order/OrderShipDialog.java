/*
 * A dialog for entering a tracking number and courier company for one order and sending them in a
 * delivery request. The nested Builder owns the dialog and its views: create() inflates the layout
 * and wires the listeners, and a shared text watcher enables submit only while both fields hold
 * non-blank text. Leaving the number field triggers a courier lookup. That lookup first caches a
 * code-to-name courier table in the config database, then asks the server for the number's courier
 * code and fills in the company name from the cache. The caller sets the order id and callback
 * before submitting; a successful request reports the id and closes the dialog.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.DeliveryParser;
import com.galmeto.meshow.room.sns.req.DeliveryOrderReq;
import com.galmeto.meshow.room.sns.req.ExpressCompanyReq;
import com.galmeto.meshow.room.sns.req.GetDeliveryAddressForNumReq;
import com.galmeto.meshow.room.struct.DeliveryInfo;
import com.galmeto.meshow.room.struct.ExpressCompanyAutoBean;
import com.galmeto.meshow.room.struct.ExpressCompanyBean;

import java.util.ArrayList;

public class OrderShipDialog extends Dialog {


    public OrderShipDialog(Context context) {
        super(context, R.style.order_ship_dialog_style);
    }


    /**
     * Holds the dialog, its views and the order state. create() must run, directly or through
     * show(), before the view fields are non-null.
     */
    public static class Builder {

        private Context context;
        private String orderId;
        private OrderShipDialog dialog;
        private Callback1<String> callback;

        private EditText companyNameEdit;
        private EditText trackingNumberEdit;
        private TextView submitButton;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog and new views, replacing the ones this builder held
         * before.
         */
        public Builder create() {
            dialog = new OrderShipDialog(context);
            // Closing by any route clears both fields and disables submit, so reopening the same
            // dialog starts empty. The setText calls also run the watcher.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    trackingNumberEdit.setText("");
                    companyNameEdit.setText("");
                    submitButton.setTextColor(ContextCompat.getColor(context, R.color.order_ship_submit_disabled_text));
                    submitButton.setBackgroundResource(R.drawable.order_ship_submit_disabled_bg);
                    submitButton.setEnabled(false);
                }
            });
            View view = LayoutInflater.from(context).inflate(R.layout.order_ship_dialog, null);
            ImageView closeIcon = view.findViewById(R.id.order_ship_close);
            trackingNumberEdit = view.findViewById(R.id.order_ship_number_edit);
            trackingNumberEdit.addTextChangedListener(inputWatcher);
            // When the number field loses focus, a non-blank trimmed number is written back and
            // used to look up the courier.
            trackingNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        String number=trackingNumberEdit.getText().toString().trim();
                        if(!TextUtils.isEmpty(number)){
                            fillTrackingNumber(number);
                        }
                    }
                }
            });
            ImageView scanIcon = view.findViewById(R.id.order_ship_scan);
            companyNameEdit = view.findViewById(R.id.order_ship_company_edit);
            companyNameEdit.addTextChangedListener(inputWatcher);
            TextView cancelButton = view.findViewById(R.id.order_ship_cancel);
            submitButton = view.findViewById(R.id.order_ship_submit);
            // Submit starts disabled; only the text watcher enables it.
            submitButton.setEnabled(false);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            scanIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder's context is cast to Activity here, so the dialog must be built
                    // from an Activity or this tap throws ClassCastException.
                    ScanUtil.startScan((Activity) context);
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run in order, no network first and then visitor account. Each
                    // shows a toast and sends nothing.
                    if (!Util.isNetworkConnected()) {
                        Util.showToastOnUiThread(Util.getStringRes(R.string.no_network_tip));
                        return;
                    }

                    if (CommonSetting.getInstance().isVisitor()) {
                        Util.showToastOnUiThread(Util.getStringRes(R.string.visitor_not_allowed_tip));
                        return;
                    }

                    // Without valid input or an order id, nothing happens and no message is shown.
                    // The field texts are sent untrimmed.
                    if (isInputValid() && !TextUtils.isEmpty(orderId)) {
                        String number = trackingNumberEdit.getText().toString();
                        String companyName = companyNameEdit.getText().toString();
                        HttpTaskManager.getInstance().submit(
                                new DeliveryOrderReq(context, orderId, number, companyName,
                                        new IHttpCallback<RcParser>() {
                                            @Override
                                            public void onResult(RcParser rc) throws Exception {
                                                // The dialog closes only on a successful response
                                                // and only when a callback is set; any other
                                                // response leaves it open.
                                                if (rc.isSuccess()) {
                                                    if (callback != null) {
                                                        callback.invoke(orderId);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        })
                        );

                    }
                }
            });

            dialog.setTitle(null);
            dialog.setContentView(view);

            return this;
        }

        /**
         * Has no effect before create(), since no dialog exists yet.
         */
        public void setCancelableOutside(boolean cancelable) {
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(cancelable);
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Must be set before submitting; a null or empty id makes submit do nothing.
         */
        public void setOrderId(String orderId){
            this.orderId=orderId;
        }

        /**
         * Setting the text fires the watcher, so the submit button state updates as well.
         */
        public void fillTrackingNumber(String number){
            if(trackingNumberEdit!=null){
                trackingNumberEdit.setText(number);
            }
            // the delivery company table is downloaded and cached once before looking up the company
            if(ConfigMapDatabase.getInstance().getString(KKDefine.DeliveryKey.downloadDelivery)!=null){
                loadExpressCompany(number);
            }else{
                HttpTaskManager.getInstance().submit(
                        new GetDeliveryAddressForNumReq(new IHttpCallback<DeliveryParser>() {
                            @Override
                            public void onResult(DeliveryParser parser) throws Exception {
                                ArrayList<DeliveryInfo> deliveryList = parser.deliveryInfoList;
                                // If the downloaded list is null or empty, neither the marker nor
                                // the lookup is written or run, so the next call downloads the
                                // table again.
                                if (deliveryList != null && deliveryList.size() > 0) {
                                    for (DeliveryInfo item : deliveryList) {
                                        if (item != null) {
                                            ConfigMapDatabase.getInstance().putValue(item.code, item.name);
                                        }
                                    }
                                    ConfigMapDatabase.getInstance().putValue(KKDefine.DeliveryKey.downloadDelivery, "success");
                                    loadExpressCompany(number);
                                }

                            }

                        })
                );
            }
        }

        /**
         * Takes the first suggested courier code from the response and fills the company field
         * with that code's cached name. An empty suggestion list, empty code or code missing from
         * the cache leaves the field as it was.
         */
        private void loadExpressCompany(String number){
            ExpressCompanyReq req = new ExpressCompanyReq(number, new IHttpCallback<ObjectValueParser<ExpressCompanyBean>>() {
                @Override
                public void onResult(ObjectValueParser<ExpressCompanyBean> parser) throws Exception {
                    if(parser.getValue()!=null){
                        ArrayList<ExpressCompanyAutoBean> autoList=parser.getValue().auto;
                        if(autoList!=null && autoList.size()>0){
                            ExpressCompanyAutoBean autoBean=autoList.get(0);
                            String com=autoBean.comCode;
                            if(!TextUtils.isEmpty(com)){
                                String name=ConfigMapDatabase.getInstance().getString(com);
                                if(!TextUtils.isEmpty(name)){
                                    if(companyNameEdit!=null){
                                        companyNameEdit.setText(name);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            HttpTaskManager.getInstance().submit(req);
        }

        /**
         * Shared by both fields: after every change, the submit button's colour, background and
         * enabled state are set from isInputValid().
         */
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isInputValid()) {
                    submitButton.setTextColor(ContextCompat.getColor(context, R.color.order_ship_submit_enabled_text));
                    submitButton.setBackgroundResource(R.drawable.order_ship_submit_enabled_bg);
                    submitButton.setEnabled(true);
                }else{
                    submitButton.setTextColor(ContextCompat.getColor(context, R.color.order_ship_submit_disabled_text));
                    submitButton.setBackgroundResource(R.drawable.order_ship_submit_disabled_bg);
                    submitButton.setEnabled(false);
                }
            }
        };

        /**
         * True only when both fields exist and each has text after trimming, so whitespace-only
         * input counts as empty.
         */
        private boolean isInputValid(){
            return trackingNumberEdit!=null && companyNameEdit!=null
                    &&!TextUtils.isEmpty(trackingNumberEdit.getText().toString().trim()) && !TextUtils.isEmpty(companyNameEdit.getText().toString().trim());
        }

        /**
         * The callback receives the order id after a successful submit.
         */
        public void setCallback(Callback1<String> callback){
            this.callback=callback;
        }

        /**
         * Reuses an existing dialog with its views and listeners, or builds one first if create()
         * was never called.
         */
        public Builder show() {
            if (dialog != null) {
                dialog.show();
            } else {
                create();
                dialog.show();
            }
            return this;
        }
    }
}
