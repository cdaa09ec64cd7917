/*
 * Defines a plain Dialog that shows the sign-rule layout and is created through the nested
 * Builder. init creates the dialog, sets its content and wires the close image to dismiss it; show
 * and dismissDialog then act on that one instance. Before init is called, show and dismissDialog
 * do nothing because the dialog is still null.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;

public class GoldTaskSignRuleDialog extends Dialog {

    protected GoldTaskSignRuleDialog() {
        super(null);
    }

    protected GoldTaskSignRuleDialog(Context context) {
        super(context);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }


    public static class Builder {
        private GoldTaskSignRuleDialog dialog;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds the rule dialog; its close image dismisses it.
         */
        public Builder init() {
            dialog = new GoldTaskSignRuleDialog(context);
            dialog.setContentView(R.layout.welfare_sign_rule_pop);
            CloseClickListener closeListener = new CloseClickListener();
            closeListener.builder = this;
            // This lookup must come after setContentView, since findViewById searches the content
            // that was just set.
            dialog.findViewById(R.id.close_img).setOnClickListener(closeListener);
            return this;
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }


        public void dismissDialog(){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        /**
         * Holds a back-reference to the builder, assigned in init, and dismisses through it, so
         * the builder's null check applies.
         */
        static class CloseClickListener implements View.OnClickListener {

           GoldTaskSignRuleDialog.Builder builder;

           @Override
           public void onClick(View view) {
              this.builder.dismissDialog();
           }
        }
    }
}
