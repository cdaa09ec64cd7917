package com.galmeto.meshow.room.poplayout;

import android.view.View;

class GoldTaskSignRuleDialog$Builder$1 implements View.OnClickListener {

   GoldTaskSignRuleDialog.Builder builder;

   /**
    * Dismissal goes through the builder, which ignores the call when it has no dialog.
    */
   @Override
   public void onClick(View view) {
      this.builder.dismissDialog();
   }
}
