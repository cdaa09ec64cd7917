/*
 * Shows a dialog with publish, cancel and close buttons and reports publish and cancel clicks to
 * an optional listener. Each call to show builds a fresh Dialog and view, and wires one shared
 * click listener to the root view and all three buttons. A touch outside the dialog also closes
 * it. The listener is read when a click happens, so it may be set before or after show.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

public class CommodityEditPop {
    /**
     * Replaced on each show call, so dismiss acts only on the most recent dialog.
     */
    private Dialog dialog;
    private Context context;
    private TextView publishButton;
    private TextView cancelButton;
    private TextView closeButton;
    private OnPublishListener listener;


    public CommodityEditPop(Context context){
        this.context = context;
    }


    // Every click dismisses the dialog; publish and cancel notify the listener first.
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener runs before dismiss, so the dialog is still showing during the
            // callback.
            if (view.getId() == R.id.publish_button) {
                if (listener != null){
                    listener.onPublishClicked();
                }
                dismiss();
            } else if (view.getId() == R.id.cancel_button) {
                if (listener != null){
                    listener.onCancelClicked();
                }
                dismiss();
            } else if (view.getId() == R.id.close_button) {
                dismiss();

            } else {
                // Reached by clicks on the root view outside the buttons, which also close the
                // dialog.
                dismiss();

            }
        }
    };

    public void dismiss(){
        // Does nothing before the first show or after the dialog is already closed.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    @SuppressLint("InflateParams")
    public void show(){
        dialog=new Dialog(context, R.style.commodity_edit_pop_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View rootView= LayoutInflater.from(context).inflate(R.layout.commodity_edit_pop,null);
        dialog.setContentView(rootView);
        publishButton =rootView.findViewById(R.id.publish_button);
        cancelButton =rootView.findViewById(R.id.cancel_button);
        closeButton =rootView.findViewById(R.id.close_button);

        rootView.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        dialog.show();
    }

    public interface OnPublishListener{
        void onPublishClicked();
        void onCancelClicked();
    }

    public void setOnPublishListener(OnPublishListener l){
        listener=l;
    }
}
