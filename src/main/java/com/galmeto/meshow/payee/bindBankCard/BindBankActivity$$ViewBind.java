/*
 * Fills the seven view fields of a BindBankActivity, including the bank name, card number and
 * phone EditInputLayouts, by calling findViewById on the activity for each id and casting the
 * result to the field's type.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;
import com.galmeto.kkcommon.widget.EditInputLayout;

public class BindBankActivity$$ViewBind implements IViewBind {
  @Override
  public void bind(Object target) {
    BindBankActivity target2 = (BindBankActivity)target;
    target2.backButton = (ImageView) target2.findViewById(R.id.back_btn);
    target2.titleView = (TextView) target2.findViewById(R.id.title);
    target2.certNameView = (TextView) target2.findViewById(R.id.cert_name);
    target2.bankNameInput = (EditInputLayout) target2.findViewById(R.id.bank_name_input);
    // The card field comes from R.id.card_number, the same id as its @Bind annotation.
    target2.cardNumberInput = (EditInputLayout) target2.findViewById(R.id.card_number);
    target2.phoneInput = (EditInputLayout) target2.findViewById(R.id.phone_input);
    target2.submitButton = (Button) target2.findViewById(R.id.submit_btn);
  }
}
