/*
 * Shows a modal family-membership dialog whose title, message, buttons and click actions depend on
 * the window type passed to the constructor. show() builds a new Dialog, inflates the layout and
 * hands it to bindViews, which fills the views for one of the types 0 to 6 and wires each button
 * to a shared listener. The quit and join listeners check connectivity, then submit a quit or join
 * request for the stored family id through HttpTaskManager, and every button path ends by
 * dismissing the dialog. Dismissal is passed through an internal listener to whatever listener the
 * caller registered with setOnDismissListener.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ApplyJoinFamilyReq;
import com.galmeto.meshow.http.ApplyQuitFamilyReq;

public class FamilyWindow {
    /**
     * Family id sent with the quit or join request; it is fixed at construction.
     */
    private int familyId = 0;
    /**
     * Selects the branch in bindViews: 0 and 6 ask to quit, 2 asks whether to continue a join, and
     * 1, 3, 4 and 5 only inform, with a single close button.
     */
    private int windowType;
    private Dialog dialog;
    private Context context;
    private TextView messageView;
    private TextView titleView;
    private Button nextButton;
    private Button cancelButton;
    private ImageView lineImageView;

    /**
     * Kept apart from the dialog so it can be set before or after show(), since the internal
     * listener reads this field only when the dialog is dismissed.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public FamilyWindow(Context context, int familyId, int winType) {
        this.context = context;
        this.familyId = familyId;
        this.windowType = winType;
    }

    /**
     * Guards against show() never having been called and against dismissing a dialog that is
     * already closed, so every button path can call it unconditionally.
     */
    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Registered on each new dialog in bindViews; forwards the dismiss event to the caller only if
     * one has been set.
     */
    private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    private View.OnClickListener quitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A network type of 0 takes the no-network path: the user gets a toast, the dialog
            // closes, and no request is sent.
            if (Util.getNetworkType2(context) == 0) {
                Util.showToastById(com.galmeto.meshow.R.string.kk_error_no_network);
                dismissDialog();
                return;
            }
            // The request is only submitted here; the dialog closes right away without waiting for
            // its result.
            HttpTaskManager.getInstance().submit(new ApplyQuitFamilyReq(context, familyId));
            dismissDialog();
        }
    };

    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same connectivity guard as the quit action, so no join request is sent on the
            // no-network path.
            if (Util.getNetworkType2(context) == 0) {
                Util.showToastById(com.galmeto.meshow.R.string.kk_error_no_network);
                dismissDialog();
                return;
            }
            HttpTaskManager.getInstance().submit(new ApplyJoinFamilyReq(context, familyId));
            dismissDialog();
        }
    };

    /**
     * Must run after dialog is assigned, because it installs the dismiss listener on it. A window
     * type outside 0 to 6 matches no case, leaving the layout's own texts and no click listeners
     * on the buttons.
     */
    private void bindViews(View root) {
        titleView = root.findViewById(R.id.title);
        messageView = root.findViewById(R.id.text);
        nextButton = root.findViewById(R.id.next_btn);
        cancelButton = root.findViewById(R.id.cancel_btn);
        lineImageView = root.findViewById(R.id.line_button_imageview);
        dialog.setOnDismissListener(internalDismissListener);
        switch (windowType) {
            case 0:
                titleView.setText(R.string.kk_family_quit);
                // The hint string is formatted with the last link URL from MeshowSetting.
                messageView.setText(context.getString(R.string.kk_family_quit_hint, MeshowSetting.getInstance().getLastLinkUrl()));
                nextButton.setText(R.string.kk_exit);
                cancelButton.setText(R.string.kk_cancel);
                cancelButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(quitClickListener);
                cancelButton.setOnClickListener(closeClickListener);
                break;
            case 1:
                titleView.setText(R.string.kk_family_apply);
                messageView.setText(R.string.kk_family_join_repeat_wait);
                nextButton.setText(R.string.kk_know);
                nextButton.setOnClickListener(closeClickListener);
                cancelButton.setVisibility(View.GONE);
                // With the cancel button gone the divider image is hidden too, leaving one button;
                // types 3, 4 and 5 do the same.
                lineImageView.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setText(R.string.kk_family_apply);
                String originString = context.getString(R.string.kk_family_join_conflict_wait, MeshowSetting.getInstance().getLastLinkUrl());
                SpannableStringBuilder builder = new SpannableStringBuilder(originString);
                ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(0xFFF4367D);
                try {
                    // The colored range starts at a fixed offset of 17 and its end grows with the
                    // URL length, so a 10-character URL gives an end of 49; setSpan throws if that
                    // end passes the length of the formatted text.
                    builder.setSpan(titleColorSpan, 17, 39 + MeshowSetting.getInstance().getLastLinkUrl().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // the span range may not fit the formatted text; leave it uncolored
                }
                messageView.setText(builder);
                nextButton.setText(R.string.kk_family_apply_continue);
                cancelButton.setText(R.string.kk_family_apply_cancel);
                cancelButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(joinClickListener);
                cancelButton.setOnClickListener(closeClickListener);
                break;
            case 3:
                titleView.setText(R.string.kk_family_apply);
                messageView.setText(context.getString(R.string.kk_family_join_conflict, MeshowSetting.getInstance().getLastLinkUrl()));
                nextButton.setText(R.string.kk_know);
                cancelButton.setVisibility(View.GONE);
                lineImageView.setVisibility(View.GONE);
                nextButton.setOnClickListener(closeClickListener);
                break;
            case 4:
                titleView.setText(R.string.kk_family_create);
                messageView.setText(R.string.kk_family_create_apply_enough);
                nextButton.setText(R.string.kk_know);
                cancelButton.setVisibility(View.GONE);
                lineImageView.setVisibility(View.GONE);
                nextButton.setOnClickListener(closeClickListener);
                break;
            case 5:
                titleView.setText(R.string.kk_family_create);
                messageView.setText(R.string.kk_family_create_apply_not_enough);
                nextButton.setText(R.string.kk_know);
                cancelButton.setVisibility(View.GONE);
                lineImageView.setVisibility(View.GONE);
                nextButton.setOnClickListener(closeClickListener);
                break;
            case 6:
                titleView.setText(R.string.kk_family_quit);
                // Type 6 puts the warning string in front of the same hint that type 0 shows.
                messageView.setText(context.getString(R.string.kk_family_quit_warn) + context.getString(R.string.kk_family_quit_hint, MeshowSetting.getInstance().getLastLinkUrl()));
                nextButton.setText(R.string.kk_exit);
                cancelButton.setText(R.string.kk_cancel);
                cancelButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(quitClickListener);
                cancelButton.setOnClickListener(closeClickListener);
                break;
        }
    }

    @SuppressLint("InflateParams")
    public void show() {
        // A fresh Dialog is created on each call, so bindViews always works on the dialog that is
        // about to be shown.
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        // Outside touches are ignored, so the dialog is closed through its buttons rather than by
        // tapping around it.
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with a null parent because the dialog supplies the container through
        // setContentView.
        View root = LayoutInflater.from(context).inflate(R.layout.kk_family_window, null);
        bindViews(root);
        dialog.setContentView(root);
        dialog.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

}
