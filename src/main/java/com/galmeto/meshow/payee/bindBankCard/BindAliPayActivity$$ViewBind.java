package com.galmeto.meshow.payee.bindBankCard;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.EditInputLayout;

public class BindAliPayActivity$$ViewBind implements IViewBind {
  @Override
  public void bind(Object target) {
    BindAliPayActivity target2 = (BindAliPayActivity)target;
    target2.backButton = (ImageView) target2.findViewById(2131298791);
    target2.titleView = (TextView) target2.findViewById(2131298689);
    target2.certNameView = (TextView) target2.findViewById(2131301972);
    target2.accountInput = (EditInputLayout) target2.findViewById(2131297530);
    target2.submitButton = (Button) target2.findViewById(2131296818);
  }
}
