/*
 * Runs a bonus-sending popup with amount choice only and no scope selection. The amount listener
 * and the send listener reach the popup through their `control` field, which must be set first,
 * and share its views, config, switches and selection. The send listener runs the same checks as
 * the intimacy variant: visitor and stealth state, the minimum amount, the balance and the rich
 * level. It then submits a `SendRedPacketReq`. On success it stores the new balance, dismisses the
 * current pop and records a page event.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedPacketReq;
import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class BonusKeyControl {
    Context context;
    RedPacketConfigInfo config;
    boolean deductEnabled;
    boolean useFixedBonus;
    long targetUserId;
    int roomId;
    private CustomProgressDialog progressDialog;
    TextView amountView0;
    TextView amountView1;
    TextView amountView2;
    TextView amountView3;
    /**
     * Read only at send time, where it becomes the isRelay flag; it does not change the total.
     */
    SwitchButton optionSwitch;
    /**
     * Adds extraCost to the displayed total and also supplies the first flag of the request.
     */
    SwitchButton sendSwitch;
    /**
     * Appears only in the toast text; the actual check uses the literal 1000.
     */
    static int minAmount = 1000;
    String greeting;
    TextView totalText;
    RoomPopStack popStack;
    int selectedAmount;

    /**
     * Deducts config.deductAmount (floored at 0) when deduction is on, then adds fixedBonusCost
     * and, when sendSwitch is checked, extraCost. Example: 30000 with deduct 5000, fixed cost 200
     * and the switch off gives 25200.
     */
    final Long computeTotal() {
        long total = this.deductEnabled && this.config != null
                ? (selectedAmount >= config.deductAmount ? selectedAmount - config.deductAmount : 0)
                : selectedAmount;
        if (useFixedBonus) total += config.fixedBonusCost;
        if (sendSwitch != null && sendSwitch.isChecked()) total += config.extraCost;
        return total;
    }

    final void showRechargeDialog() {
        new KKDialog.Builder(this.context)
                .setMessage(R.string.kk_money_not_enough).setPositiveButton(R.string.kk_recharge, dialog -> {
            goToRecharge(dialog);
        }).create().show();
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    final void showProgress() {
        ensureProgressDialog(); progressDialog.show();
    }

    /**
     * Returns a value in [randomMin, randomMax) from the config, or 5..49 when no positive maximum
     * is set.
     */
    final int randomAmount() {
        if (config != null && config.randomMax > 0)
            return config.randomMin + (int) (Math.random() * (config.randomMax - config.randomMin));
        // without a configured range: 5..49
        return (int) (Math.random() * 45) + 5;
    }

    /**
     * Built on the first send only; later sends reuse the same dialog.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    /**
     * Same hand-off as the intimacy variant: it sets the recharge page marker and sends code -11
     * with the target id. The dialog argument goes unused.
     */
    private void goToRecharge(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        Long[] tid = {targetUserId};
        int wCode = -11;
        HttpMessageDump.getInstance().sendNow(wCode, tid);
    }

    /**
     * Resets all four amount options, marks the tapped one by view id, and refreshes the total
     * from the new selectedAmount.
     */
    static class AmountPickListener implements View.OnClickListener {
        BonusKeyControl control;

        @Override
        public void onClick(View v) {
            control.amountView0.setSelected(false);
            control.amountView1.setSelected(false);
            control.amountView2.setSelected(false);
            control.amountView3.setSelected(false);
            control.amountView0.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.amountView1.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.amountView2.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.amountView3.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            int amount = v.getId();
            if (amount == R.id.bonus_amount_1000) {
                control.amountView0.setSelected(true);
                control.amountView0.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedAmount = 1000;
            } else if (amount == R.id.bonus_amount_10000) {
                control.amountView1.setSelected(true);
                control.amountView1.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedAmount = 10000;
            } else if (amount == R.id.bonus_amount_30000) {
                control.amountView2.setSelected(true);
                control.amountView2.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedAmount = 30000;
            } else if (amount == R.id.bonus_amount_100000) {
                control.amountView3.setSelected(true);
                control.amountView3.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedAmount = 100000;
            }
            // Also runs for an unmatched id, and then re-displays the total for the amount already
            // stored.
            control.totalText.setText(Util.formatNumber2(control.computeTotal()) + ResourceUtil.getStringByName("kk_money"));
        }
    }

    static class SendButtonListener implements View.OnClickListener {
        BonusKeyControl control;

        @Override
        public void onClick(View v) {
            // Visitors are redirected and stealth users get a toast; neither reaches the later
            // checks.
            if (CommonSetting.getInstance().isVisitor()) { Util.openRoomDefault(this.control.context); return; }
            if (CommonSetting.getInstance().isStealth()) { Util.showToastById(R.string.kk_stealth_tip); return; }
            int needRicheLevel = this.control.config.minRichLevel;
            // An amount must have been picked, because selectedAmount starts at 0.
            if (this.control.selectedAmount < 1000) {
                Util.showToastOnUiThread(this.control.context.getResources().getString(R.string.kk_red_packet_min_amount, Util.formatNumber2(BonusKeyControl.minAmount)));
                return;
            }
            long total = this.control.computeTotal().longValue();
            // When the total exceeds the balance, sending to oneself shows a toast; other targets
            // get the recharge dialog.
            if (total > CommonSetting.getInstance().getMoney()) {
                if (this.control.targetUserId == MeshowSetting.getInstance().getUserId()) {
                    Util.showToastById(R.string.kk_money_not_enough);
                } else this.control.showRechargeDialog();
                return;
            }
            // The rich-level limit is skipped when sending to oneself.
            if (CommonSetting.getInstance().getUserId() != this.control.targetUserId && CommonSetting.getInstance().getRicheLv() < needRicheLevel) {
                Util.showConfirmDialog(this.control.context, this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(needRicheLevel)));
                return;
            }
            // A target id of 0 or less makes send a silent no-op.
            if (this.control.targetUserId > 0L) {
                // Caps the deduction at the chosen amount, matching the floor in computeTotal:
                // amount 10000 with deduct 3000 sends 3000.
                long dc = this.control.deductEnabled ? (this.control.config.deductAmount > this.control.selectedAmount
                        ? this.control.selectedAmount
                        : this.control.config.deductAmount) : 0L;
                int isGift = this.control.useFixedBonus ? 1 : 0;
                this.control.showProgress();
                // isClan from sendSwitch goes first and isRelay from optionSwitch goes later. The
                // constant 0 is passed, and unlike the intimacy variant there is no scope
                // argument.
                int isRelay = this.control.optionSwitch.isChecked() ? 1 : 0;
                int isClan = this.control.sendSwitch.isChecked() ? 1 : 0;
                SendRedPacketReq req = new SendRedPacketReq(this.control.context,
                        isClan,
                        this.control.targetUserId,
                        this.control.roomId,
                        this.control.selectedAmount,
                        this.control.randomAmount(),
                        dc,
                        isGift,
                        isRelay,
                        this.control.greeting,
                        0,
                        this::onSendResult) {
                    // 覆写错误信息：错误码 31060004 时给出财富等级提示
                    @Override
                    public String getErrorMessage(SendRedPacketParser p) {
                        // This server code is turned into the local rich-level message using the
                        // configured minimum; other codes keep the default text.
                        if (p.getErrorCode() == 31060004L) {
                            int level = SendButtonListener.this.control.config.minRichLevel;
                            return SendButtonListener.this.control.context.getResources()
                                    .getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(level));
                        }
                        return super.getErrorMessage(p);
                    }
                };
                HttpTaskManager.getInstance().submit(req);
            }
        }

        /**
         * Always closes the progress dialog. Only a success updates the stored balance, pops the
         * current layer and records page "18" with event "1806".
         */
        private void onSendResult(SendRedPacketParser p) throws Exception {
            control.dismissProgress();

            if (p.isSuccess()) {
                long m = p.getMoney();
                CommonSetting.getInstance().setMoney(m);
                if (control.popStack != null) control.popStack.dismissCurrent();
                MeshowUtilActionEvent.insertNormalPage(control.context, "18", "1806");
            }
        }
    }
}
