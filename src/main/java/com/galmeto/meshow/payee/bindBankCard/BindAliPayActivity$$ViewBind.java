/*
 * Fills the view fields of a BindAliPayActivity by looking up each id in the activity's content
 * view with findViewById and casting the result to the field's declared type.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;
import com.galmeto.kkcommon.widget.EditInputLayout;

public class BindAliPayActivity$$ViewBind implements IViewBind {
  @Override
  public void bind(Object target) {
    // The cast throws ClassCastException for any target that is not a BindAliPayActivity.
    BindAliPayActivity target2 = (BindAliPayActivity)target;
    target2.backButton = (ImageView) target2.findViewById(R.id.back_btn);
    target2.titleView = (TextView) target2.findViewById(R.id.title);
    target2.certNameView = (TextView) target2.findViewById(R.id.cert_name);
    target2.accountInput = (EditInputLayout) target2.findViewById(R.id.account_input);
    target2.submitButton = (Button) target2.findViewById(R.id.submit_btn);
  }
}
