/*
 * Runs a bonus-sending popup in which the sender picks a scope and an amount, sees a running
 * total, and taps send. The three static listeners reach the popup through their `control` field,
 * which must be set before the first click. They read and write the control's views, config,
 * switches and selection fields. The send listener checks visitor and stealth state, the minimum
 * amount, the balance and the rich level, in that order, before it submits a `SendRedPacketReq`. A
 * progress dialog is shown before the submit and closed in `onSendResult`; on success the returned
 * balance is stored and the current pop is dismissed.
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
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class BonusIntimacyControl {
    Context context;
    private CustomProgressDialog progressDialog;
    TextView scopeView0, scopeView1, scopeView2, scopeView3;
    int selectedAmount;
    int selectedScope;
    long targetUserId;
    RedPacketConfigInfo config;
    boolean deductEnabled;
    boolean useFixedBonus;
    int roomId;
    TextView amountView0;
    TextView amountView1;
    TextView amountView2;
    TextView amountView3;
    SwitchButton sendSwitch;
    /**
     * Used only to format the minimum-amount toast; the send check compares against the literal
     * 1000, so the two must change together.
     */
    static int minAmount = 1000;
    String greeting;
    SwitchButton extraSwitch;
    TextView totalText;
    RoomPopStack popStack;

    /**
     * Cost to the sender: selectedAmount, less config.deductAmount when deduction is on (floored
     * at 0), plus fixedBonusCost when useFixedBonus, plus extraCost when extraSwitch is checked.
     * Example: amount 10000, deduct 3000, extra on with cost 500 gives 7000 + 500 = 7500; amount
     * 1000 with deduct 3000 gives 0. A null config only skips the deduction step; the two
     * additions still read config.
     */
    final Long computeTotal() {
        long base = deductEnabled && config != null ? (selectedAmount >= config.deductAmount ? selectedAmount - config.deductAmount : 0) : selectedAmount;
        if (useFixedBonus) base += config.fixedBonusCost;
        if (extraSwitch != null && extraSwitch.isChecked()) base += config.extraCost;
        return base;
    }

    /**
     * The positive button hands off to goToRecharge; no negative button is set here.
     */
    final void showRechargeDialog() {
        new KKDialog.Builder(this.context)
                .setMessage(R.string.kk_money_not_enough).setPositiveButton(R.string.kk_recharge, dialog -> {
            goToRecharge(dialog);
        }).create().show();
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * Built lazily and reused for every send. A touch outside does not close it, but it stays
     * cancelable by the back key.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    final void showProgress() {
        ensureProgressDialog(); progressDialog.show();
    }

    /**
     * Math.random() is in [0, 1), so the result lies in [randomMin, randomMax) with the upper
     * bound excluded; for example, min 10 and max 20 yields 10..19.
     */
    final int randomAmount() {
        if (config != null && config.randomMax > 0)
            return config.randomMin + (int) (Math.random() * (config.randomMax - config.randomMin));
        // without a configured range: 5..49
        return (int) (Math.random() * 45) + 5;
    }

    /**
     * Records the recharge page marker, then dispatches message code -11 with the target user id
     * as its single argument. The dialog parameter is not read.
     */
    private void goToRecharge(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        Long[] tid = {targetUserId};
        int wCode = -11;
        HttpMessageDump.getInstance().sendNow(wCode, tid);
    }

    /**
     * Clears all four scope options, then highlights the tapped one by view id and stores its
     * index 0..3 in selectedScope. A click from an unmatched id leaves every option cleared and
     * selectedScope unchanged. The total is not refreshed, because scope is not part of
     * computeTotal.
     */
    static class ScopePickListener implements View.OnClickListener {
        BonusIntimacyControl control;

        @Override
        public void onClick(View v) {
            control.scopeView0.setSelected(false);
            control.scopeView1.setSelected(false);
            control.scopeView2.setSelected(false);
            control.scopeView3.setSelected(false);
            control.scopeView0.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.scopeView1.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.scopeView2.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            control.scopeView3.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
            int scope = v.getId();
            if (scope == R.id.bonus_scope_0) {
                control.scopeView0.setSelected(true);
                control.scopeView0.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedScope = 0;
            } else if (scope == R.id.bonus_scope_1) {
                control.scopeView1.setSelected(true);
                control.scopeView1.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedScope = 1;
            } else if (scope == R.id.bonus_scope_2) {
                control.scopeView2.setSelected(true);
                control.scopeView2.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedScope = 2;
            } else if (scope == R.id.bonus_scope_3) {
                control.scopeView3.setSelected(true);
                control.scopeView3.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
                control.selectedScope = 3;
            }
        }
    }

    /**
     * Same pattern for amounts: the view ids map to 1000, 10000, 30000 and 100000, and that value
     * is written to selectedAmount.
     */
    static class AmountPickListener implements View.OnClickListener {
        BonusIntimacyControl control;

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
            // Runs even when no id matched, so the text then shows the total for the previously
            // stored amount.
            control.totalText.setText(Util.formatNumber2(control.computeTotal()) + ResourceUtil.getStringByName("kk_money"));
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its message and stops the send.
     */
    static class SendButtonListener implements View.OnClickListener {
        BonusIntimacyControl control;

        @Override
        public void onClick(View v) {
            if (CommonSetting.getInstance().isVisitor()) { Util.openRoomDefault(this.control.context); return; }
            if (CommonSetting.getInstance().isStealth()) { Util.showToastById(R.string.kk_stealth_tip); return; }
            // This reads config unguarded, so config must be set before send is tapped.
            int needRicheLevel = this.control.config.minRichLevel;
            // selectedAmount is 0 until an amount is picked, so tapping send before choosing lands
            // here.
            if (this.control.selectedAmount < 1000) {
                Util.showToastOnUiThread(this.control.context.getResources().getString(R.string.kk_red_packet_min_amount, Util.formatNumber2(BonusIntimacyControl.minAmount)));
                return;
            }
            long total = this.control.computeTotal().longValue();
            // When the sender cannot cover the total, a send to the sender's own id gets a plain
            // toast; any other target gets the recharge dialog.
            if (total > CommonSetting.getInstance().getMoney()) {
                if (this.control.targetUserId == MeshowSetting.getInstance().getUserId()) {
                    Util.showToastById(R.string.kk_money_not_enough);
                } else this.control.showRechargeDialog();
                return;
            }
            // The rich-level minimum applies only when the target is not the sender.
            if (CommonSetting.getInstance().getUserId() != this.control.targetUserId && CommonSetting.getInstance().getRicheLv() < needRicheLevel) {
                Util.showConfirmDialog(this.control.context, this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(needRicheLevel)));
                return;
            }
            // With a non-positive target nothing is sent and no progress dialog appears.
            if (this.control.targetUserId > 0L) {
                // Sends min(deductAmount, selectedAmount) when deduction is on, the same amount
                // computeTotal subtracts: amount 1000 with deduct 3000 sends 1000.
                long dc = this.control.deductEnabled ? (this.control.config.deductAmount > this.control.selectedAmount
                        ? this.control.selectedAmount
                        : this.control.config.deductAmount) : 0L;
                int isGift = this.control.useFixedBonus ? 1 : 0;
                // The progress dialog opens before the request is built, and only onSendResult
                // closes it.
                this.control.showProgress();
                int isClan = this.control.sendSwitch.isChecked() ? 1 : 0;
                int isBro = this.control.extraSwitch.isChecked() ? 1 : 0;
                SendRedPacketReq req = new SendRedPacketReq(this.control.context,
                        isBro,
                        this.control.targetUserId,
                        this.control.roomId,
                        this.control.selectedAmount,
                        this.control.randomAmount(),
                        dc,
                        isGift,
                        isClan,
                        this.control.greeting,
                        1,
                        this.control.selectedScope,
                        this::onSendResult) {
                    // 覆写错误信息：错误码 31060004 时给出财富等级提示
                    @Override
                    public String getErrorMessage(SendRedPacketParser parser) {
                        return (parser.getErrorCode() == 31060004L)
                                ? SendButtonListener.this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit,
                                        String.valueOf(SendButtonListener.this.control.config.minRichLevel))
                                : super.getErrorMessage(parser);
                    }
                };
                HttpTaskManager.getInstance().submit(req);
            }
        }

        /**
         * Closes the progress dialog for every result. On success it stores the balance the server
         * returned and pops the current layer; on failure the popup stays open for another try.
         */
        private void onSendResult(SendRedPacketParser p) throws Exception {
            control.dismissProgress();
            if (p.isSuccess()) {
                long m = p.getMoney();
                CommonSetting.getInstance().setMoney(m);
                if (control.popStack != null) control.popStack.dismissCurrent();
            }
        }
    }
}
