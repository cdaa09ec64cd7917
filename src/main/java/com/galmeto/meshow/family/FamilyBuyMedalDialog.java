/*
 * Shows a dialog for buying a family medal for a chosen number of months. An inner adapter lists
 * the price options in a grid, tracks the selected one and keeps the price label in step with it.
 * On confirm, the selected price is checked against the user's balance. Too little money leads
 * either to the first-recharge window or to a recharge prompt; otherwise a BuyFamilyMedalReq is
 * sent and the dialog closes. Nothing is built until show2 is called, and dismiss events are
 * forwarded to a listener set from outside.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.BuyFamilyMedalReq;
import com.galmeto.meshow.room.IsPayListen;
import com.galmeto.meshow.room.sns.httpparser.FamilyMedalPrice;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.util.ArrayList;
import java.util.List;

public class FamilyBuyMedalDialog {

    private Dialog dialog;
    private Context context;
    private FamilyInfoAdapter adapter;
    private int familyId;
    private GridView medalGrid;
    OptionAdapter optionAdapter;
    private FamilySpecificInfo familyInfo;
    private DialogInterface.OnDismissListener dismissListener;
    private TextView medalIcon;
    private TextView priceText;
    private Button nextButton;
    private Button cancelButton;

    /**
     * Only stores its arguments; no views or dialog exist until show2 runs.
     */
    public FamilyBuyMedalDialog(Context ctx, FamilyInfoAdapter adapter, int familyId, FamilySpecificInfo familyInfo){
        this.context = ctx;
        this.adapter = adapter;
        this.familyId = familyId;
        this.familyInfo = familyInfo;
    }

    /**
     * Positive-button action of the low-balance prompt: records "122" as the recharge page, calls
     * Util.canEnterRoomNow and, when the context implements IsPayListen, marks it as paying.
     */
    private void openRecharge(KKDialog dialog){
        CommonSetting.getInstance().setRechargePage("122");
        Util.canEnterRoomNow(context);
        if (context instanceof IsPayListen) {
            ((IsPayListen) context).setIsPay(true);
        }
    }

    /**
     * True only when the first-recharge guide is on and at least one package is unreceived; the
     * caller then dismisses this dialog because the recharge window takes over.
     */
    private boolean tryShowFirstPayment(){
        if (MeshowSetting.getInstance().isFirstRechargeGuide() && hasUnreceivedPackage()) {
            new FirstPaymentWindow(context, -1, MeshowSetting.getInstance().getShareCurrentSelectTietuId()).checkRecharge();
            return true;
        }else {
            return false;
        }
    }

    private void showNotEnoughMoneyDialog(){
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_not_enough_money)
                .setNeutralButton(R.string.kk_cancel)
                .setPositiveButton(R.string.kk_give_money, dialog -> openRecharge(dialog))
                .setCancelable(false)
                .create2().show();
    }

    private void initViews(View view) {

        medalIcon = view.findViewById(R.id.my_medal_icon);
        medalGrid = view.findViewById(R.id.gridview);
        priceText = view.findViewById(R.id.price);
        nextButton = view.findViewById(R.id.next_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);


        medalGrid.setVisibility(View.VISIBLE);
        // The adapter writes the first option's price into priceText as soon as it is built, so
        // the label is filled before any option is tapped.
        optionAdapter = new OptionAdapter(familyInfo.getMedalPriceList(), priceText);
        if (!TextUtils.isEmpty(familyInfo.getMedalTitle())){
            medalIcon.setText(familyInfo.getMedalTitle());
        }
        medalGrid.setAdapter(optionAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Price and period both come from the adapter's selected position, which starts at
                // 0, so confirming without a tap buys the first option. A null or empty list
                // yields price 0 and period 0, and that passes the balance check.
                long familyMedalPrice = optionAdapter.getSelectedPrice();
                if (MeshowSetting.getInstance().getMoney() < familyMedalPrice){
                    if (tryShowFirstPayment()){
                        dialog.dismiss();
                    }else{
                        showNotEnoughMoneyDialog();
                    }
                } else{
                    // Marks the family info adapter as busy before submitting; no result for the
                    // request is handled in this class.
                    adapter.setBuyInProgress(true);
                    HttpTaskManager.getInstance().submit(new BuyFamilyMedalReq(context,
                            familyId, optionAdapter.getSelectedPeriod(), familyInfo.getMedalId()));
                    dialog.dismiss();
                }

            }
        });

        dialog.setOnDismissListener(internalDismissListener);
    }

    /**
     * Any package whose isRecive equals 0 counts as unreceived; an empty list gives false.
     */
    private boolean hasUnreceivedPackage() {
        List<UserPackageInfo> userList = null;
        userList = CommonSetting.getInstance().getUserPackageList();
        for (UserPackageInfo u : userList) {
            if (u.isRecive == 0){
                return true;
            }
        }
        return false;
    }

    @SuppressLint("InflateParams")
    public void show2() {
        // Created before initViews because the button handlers and the dismiss listener set there
        // use this field.
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.kk_family_buy_medal, null);

        initViews(view);

        dialog.setContentView(view);

        dialog.show();
    }

    /**
     * Reads dismissListener at dismiss time, so setOnDismissListener works whether it is called
     * before or after show2.
     */
    private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }

        }
    };

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private class OptionAdapter extends BaseAdapter {

        private ArrayList<FamilyMedalPrice> priceList;
        /**
         * Starts at 0, the first option, and changes only when an option is tapped.
         */
        private int selectedPosition;
        private TextView priceText;

        public OptionAdapter(ArrayList<FamilyMedalPrice> optionList, TextView priceText) {
            this.priceList = optionList;
            this.priceText = priceText;
            // With no options the label shows a plain "0"; otherwise the first option's price goes
            // through Util.formatNumber2.
            String prices = "0";
            if (priceList != null && priceList.size() > 0) {
                prices = Util.formatNumber2(priceList.get(0).price);
            }


            priceText.setText(context.getString(R.string.kk_prop_price, prices));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (priceList == null) {
                return 0;
            } else {
                return priceList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                contentView = inflater.inflate(R.layout.kk_family_buymedal_item, arg2, false);
                viewHolder.periodText = contentView.findViewById(R.id.numberitem);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // Each cell shows the period number followed by the month suffix string.
            viewHolder.periodText.setText(String.valueOf(priceList.get(position).period) + context.getString(R.string.kk_buy_vip_month));
            // A new listener is set on every bind, so the captured position matches the recycled
            // cell. A tap records the position, updates the price label and tags the next button
            // with the period. It then calls notifyDataSetChanged so every cell redraws its
            // selected or normal style.
            viewHolder.periodText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String prices = "";
                        selectedPosition = position;
                        prices = Util.formatNumber2(priceList.get(position).price);
                        priceText.setText(context.getString(R.string.kk_prop_price, prices));
                        nextButton.setTag(priceList.get(position).period);
                        notifyDataSetChanged();
                    }
                });

            // Both branches set colour and background because cells are recycled and may still
            // carry the other style.
            if (position == selectedPosition) {
                viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.kk_ffb300));

                viewHolder.periodText.setBackgroundResource(R.drawable.kk_room_guard_level_bg_p);
            } else {
                viewHolder.periodText.setBackgroundResource(R.drawable.kk_room_guard_level_bg_n);

                viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.kk_828282));
            }

            return contentView;
        }

        private class ViewHolder {
            TextView periodText;
        }

        /**
         * Both getters return 0 for a null or empty list instead of indexing it.
         */
        public int getSelectedPeriod() {
            if (priceList == null || priceList.isEmpty()) {
                return 0;
            }
            return priceList.get(selectedPosition).period;
        }

        public long getSelectedPrice() {
            if (priceList == null || priceList.isEmpty()) {
                return 0;
            }
            return priceList.get(selectedPosition).price;
        }

    }


}
