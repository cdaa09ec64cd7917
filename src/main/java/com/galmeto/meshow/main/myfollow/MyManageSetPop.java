/*
 * Shows a dialog with a confirm button and a cancel button and, on confirm, passes the stored user
 * id to a registered OnRemoveAdminListener. show() builds a new Dialog, inflates its layout and
 * routes clicks from the root view and both buttons through one shared listener, and every path
 * ends in dismiss().
 */
package com.galmeto.meshow.main.myfollow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class MyManageSetPop {
    private Dialog dialog;
    private final int mode = 1;
    private final Context context;
    private final long userId;
    /**
     * Read at click time, so it may be registered before or after show(); when it is null,
     * confirming only closes the dialog.
     */
    private OnRemoveAdminListener listener;

    public MyManageSetPop(Context context, long userId){
        this.context = context;
        this.userId = userId;
    }

    private TextView setButton;
    private TextView cancelButton;

    @SuppressLint("InflateParams")
    public void show() {
        dialog = new Dialog(context, R.style.Theme_PublishDialog);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.kk_manage_set_pop, null);
        dialog.setContentView(view);

        setButton = view.findViewById(R.id.btn_set);
        cancelButton = view.findViewById(R.id.btn_cancel);

        // Clicks on the root view outside the two buttons also close the dialog, through the final
        // else branch.
        view.setOnClickListener(clickListener);
        setButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        dialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_set) {
                if(listener != null){
                    listener.onRemoveAdmin(userId);
                }
                dismiss();
            } else if (v.getId() == R.id.btn_cancel) {
                dismiss();
            } else {
                dismiss();
            }
        }

    };

    /**
     * Does nothing before show() has run or once the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void setOnRemoveAdminListener(OnRemoveAdminListener listener){
        this.listener = listener;
    }

    public interface OnRemoveAdminListener{
        void onRemoveAdmin(long userId);
    }
}
