/*
 * Shows a full-screen sample of how to photograph an ID card, with close and OK buttons. The
 * Builder holds at most one dialog: show() builds it through createDialog on its first call and
 * reuses it after that. dismiss() does nothing before a dialog exists. The OK button dismisses the
 * dialog first and then calls the optional listener, so the caller's code runs after the sample
 * has closed.
 */
package com.galmeto.meshow.payee.verifyIdCard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galmeto.meshow.R;

public class TakePictureSampleDialog extends Dialog {

    public TakePictureSampleDialog(Context context) {
        super(context, R.style.Theme_KKGiftStarDialog);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener okListener;
        /**
         * Null until createDialog runs; show() and dismiss() both check it.
         */
        private TakePictureSampleDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stretches the window to fill the parent in both directions and centers it; createDialog
         * calls it after setContentView.
         */
        private void setWindowFullScreen(Dialog dialog) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }

        public Builder show() {
            if(dialog != null){
                dialog.show();
            } else {
                createDialog();
                dialog.show();
            }
            return this;
        }

        public void dismiss(){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        /**
         * Each call builds a new dialog and replaces the one held here; show() calls it only while
         * none exists.
         */
        public Builder createDialog(){
            dialog = new TakePictureSampleDialog(context);
            final View contentView = LayoutInflater.from(context).inflate(
                    R.layout.kk_verify_id_tack_picture_sample, null);
            contentView.setFocusable(true);

            contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The listener is read when the tap happens, so setOkListener can still be called
            // after createDialog.
            contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });

            // With the dialog not cancelable, the back key does not close it; only the two buttons
            // do.
            dialog.setCancelable(false);
            dialog.setContentView(contentView);
            setWindowFullScreen(dialog);
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }
    }

}
