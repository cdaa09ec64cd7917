/*
 * Assigns thirteen view fields of a BindCashAccountActivity by calling findViewById on the
 * activity with a fixed integer id for each and casting the result: RelativeLayout for the four
 * containers, ImageView or TextView for the rest.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;

public class BindCashAccountActivity$$ViewBind implements IViewBind {
  @Override
  public void bind(Object target) {
    // findViewById returns null for an id absent from the content view, which would leave that
    // field null.
    BindCashAccountActivity target2 = (BindCashAccountActivity)target;
    target2.backButton = (ImageView) target2.findViewById(2131298791);
    target2.titleView = (TextView) target2.findViewById(2131298689);
    target2.addAliPayLayout = (RelativeLayout) target2.findViewById(2131300693);
    target2.addBankLayout = (RelativeLayout) target2.findViewById(2131300697);
    target2.aliPayInfoLayout = (RelativeLayout) target2.findViewById(2131300694);
    target2.bankInfoLayout = (RelativeLayout) target2.findViewById(2131300698);
    target2.aliPayAccountView = (TextView) target2.findViewById(2131301799);
    target2.aliPayDefaultView = (TextView) target2.findViewById(2131301801);
    target2.addAliPayView = (TextView) target2.findViewById(2131301800);
    target2.bankNameView = (TextView) target2.findViewById(2131301819);
    target2.bankCardView = (TextView) target2.findViewById(2131301816);
    target2.bankDefaultView = (TextView) target2.findViewById(2131301818);
    target2.addBankView = (TextView) target2.findViewById(2131301817);
  }
}
