/*
 * Fills each view field of the actor cash activity by looking up its id in the activity's view
 * hierarchy and casting the result to the field's widget type. The ids match the activity's @Bind
 * annotations one for one. This has to run after the activity's layout is set, because
 * findViewById returns null before that.
 */
package com.galmeto.meshow.payee;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class EHActorCashActivity$$ViewBind implements IViewBind {
  @Override
  public void bind(Object target) {
    // The target has to be that activity; any other object makes this cast throw
    // ClassCastException.
    EHActorCashActivity activity = (EHActorCashActivity) target;
    activity.backButton = (ImageView)activity.findViewById(R.id.back_btn);
    activity.titleText = (TextView)activity.findViewById(R.id.title_tv);
    activity.withdrawAmountText = (TextView)activity.findViewById(R.id.withdraw_amount_text);
    activity.submitButton = (Button)activity.findViewById(R.id.submit_btn);
    activity.bindAccountLayout = (LinearLayout)activity.findViewById(R.id.bind_account_layout);
    activity.verifyIdLayout = (LinearLayout)activity.findViewById(R.id.verify_id_layout);
    activity.reviewingText = (TextView)activity.findViewById(R.id.reviewing_text);
    activity.unverifiedText = (TextView)activity.findViewById(R.id.unverified_text);
    activity.withdrawRecordLayout = (LinearLayout)activity.findViewById(R.id.withdraw_record_layout);
    activity.incomeRecordLayout = (LinearLayout)activity.findViewById(R.id.income_record_layout);
    activity.settlementRecordLayout = (LinearLayout)activity.findViewById(R.id.settlement_record_layout);
  }
}
