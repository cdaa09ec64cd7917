package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;

public class GoldTaskSignRuleDialog extends Dialog {

    protected GoldTaskSignRuleDialog() {
        super(null);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }


    public static class Builder {
        private GoldTaskSignRuleDialog dialog;


        /**
         * Does nothing when the builder holds no dialog.
         */
        public void dismissDialog(){
            if(dialog != null){
                dialog.dismiss();
            }
        }
    }
}
