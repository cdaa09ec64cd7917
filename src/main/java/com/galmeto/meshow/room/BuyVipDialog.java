/*
 * Builds a VIP purchase prompt as a CustomDialog from the buy_vip_dialog layout. Callers set the
 * title, message, button texts and listeners on a Builder and then call create(). create()
 * inflates the layout, hides each optional part whose text or image is empty, wires the buttons
 * and the cancel and dismiss callbacks, and returns the dialog. The Builder keeps that dialog, so
 * isDialogShowing() and dismiss() act on the last one created. Message margins and centring are
 * set after layout, because they depend on the rendered line count.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomDialog;

public class BuyVipDialog extends Dialog {

    /**
     * Ignores the argument and always passes false, so outside touches never cancel an instance of
     * this class; create() returns a CustomDialog rather than this type.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    public static class Builder {

        /**
         * Null until create() runs; then read by dismiss(), isDialogShowing() and the click and
         * cancel callbacks.
         */
        private CustomDialog dialog;
        private Context context;
        /**
         * Initial state of the check box; its change listener writes each user toggle back here.
         */
        private boolean checked = false;
        private boolean checkBoxVisible = false;
        private CharSequence title, message;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;
        /**
         * Colour resource ids, resolved with getColor in create() and applied even to hidden
         * buttons.
         */
        private int positiveColor = R.color.positive_text_color, negativeColor = R.color.negative_text_color;
        private String negativeText,checkBoxText,imageUrl, positiveText;
        private int iconRes;
        private DialogInterface.OnClickListener negativeListener,positiveListener;
        private SpannableStringBuilder spannableMessage,extraText;

        public Builder(Context context) {
            this.context = context;
        }

        public boolean isDialogShowing() {
            return dialog!=null&&dialog.isShowing();
        }

        /**
         * A textId of 0 or less, or a null context, leaves the text unset, and create() then hides
         * the button; the listener is stored either way.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            if(context!=null&&textId>0){
                this.negativeText = context.getString(textId);
            }
            this.negativeListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Unlike the button setters, any id is resolved; only a null context skips it.
         */
        public Builder setTitle(int titleId) {
            if(context!=null){
                this.title = context.getString(titleId);
            }
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            if(context!=null&&textId>0){
                this.positiveText = context.getString(textId);
            }
            this.positiveListener = listener;
            return this;
        }

        /**
         * The boxed Boolean is unboxed into the primitive field, so passing null throws a
         * NullPointerException.
         */
        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Does nothing before create() has been called.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @SuppressLint("InflateParams")
        public CustomDialog create() {

            // Each call makes a new dialog and replaces the stored one, so dismiss() reaches only
            // the most recent dialog.
            dialog = new CustomDialog(context);

            // Inflating with a null parent is what the InflateParams lint suppression above
            // covers.
            View layout = LayoutInflater.from(context).inflate(R.layout.buy_vip_dialog, null);

            TextView titleTextView = layout.findViewById(R.id.title_text);
            TextView messageTextView = layout.findViewById(R.id.message_text);
            Button positiveButton = layout.findViewById(R.id.positive_button);
            Button negativeButton = layout.findViewById(R.id.negative_button);
            CheckBox checkBox = layout.findViewById(R.id.check_box);
            ImageView netImageView = layout.findViewById(R.id.net_image);
            TextView extraTextView = layout.findViewById(R.id.extra_text);
            LinearLayout buttonLayout  = layout.findViewById(R.id.button_layout);

            if (checkBoxVisible) {
                checkBox.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(checkBoxText)) {
                    checkBox.setText(checkBoxText);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // Applied even when the box is hidden, so the stored state carries over.
            checkBox.setChecked(checked);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                }
            });

            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setText(title);
            }

            // When both are set, spannableMessage is shown and message is ignored.
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(spannableMessage)) {
                if(!TextUtils.isEmpty(spannableMessage)){
                    messageTextView.setText(spannableMessage);
                }else{
                    messageTextView.setText(message);
                }
                // Posted so it runs after layout; before that the TextView has no text layout and
                // getLineCount() reports 0.
                messageTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(title)) {
                            // With no title, the message gets margins of 15 dp at the sides, 25 dp
                            // at the top and 13 dp at the bottom; when the check box is hidden,
                            // the bottom margin also becomes 25 dp to match the top.
                            int tp = Util.dpToPx(context, 25f);
                            int bt = Util.dpToPx(context, 13f);
                            int sp = Util.dpToPx(context, 15f);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(sp, tp, sp, bt);
                            messageTextView.setLayoutParams(layoutParams);
                            if (checkBox.getVisibility() == View.GONE) {
                                layoutParams.setMargins(sp, tp, sp, tp);
                                if (messageTextView.getLineCount() == 1) {
                                    // A one-line message is centred as a whole view through layout
                                    // gravity here; in the titled branch the text inside the view
                                    // is centred instead, and only when the check box is hidden.
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                messageTextView.setLayoutParams(layoutParams);
                            }
                        } else {
                            if (messageTextView.getLineCount() == 1) {
                                if (checkBox.getVisibility() == View.GONE) {
                                    messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                }
                            }
                        }
                    }
                });
            }

            // An empty positive text hides the button row here, but a negative text below shows
            // the row again, so the row stays hidden only when both texts are empty.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                buttonLayout.setVisibility(View.VISIBLE);
            }
            positiveButton.setTextColor(context.getResources().getColor(positiveColor));

            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(positiveText)) {
                    buttonLayout.setVisibility(View.GONE);
                }
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                buttonLayout.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(imageUrl)){
                netImageView.setVisibility(View.GONE);
            }else{
                netImageView.setVisibility(View.VISIBLE);
                // Loaded with the application instance rather than the dialog's context, so the
                // request follows the application's lifetime.
                Glide.with(KKCommonApplication.getInstance()).load(imageUrl).into(netImageView);
            }

            if(TextUtils.isEmpty(extraText)){
                extraTextView.setVisibility(View.GONE);
            }else{
                extraTextView.setVisibility(View.VISIBLE);
                extraTextView.setText(extraText);
                // An iconRes of 0 or less adds no drawable; otherwise the drawable is placed to
                // the left of the extra text.
                if(iconRes>0){
                    extraTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconRes),null,null,null);
                }
            }

            negativeButton.setTextColor(context.getResources().getColor(negativeColor));
            // The listener runs before dismiss, so it sees the dialog still open; the dialog is
            // dismissed even when no listener is set.
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(positiveListener!=null){
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(negativeListener!=null){
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            // The callback parameter shadows the field, hence Builder.this.dialog; the listener
            // receives the stored CustomDialog, which is then dismissed explicitly.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(Builder.this.dialog);
                    }
                    Builder.this.dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(Builder.this.dialog);
                    }
                }
            });

            // cancelable stays true unless setCancelable changed it.
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }

    }

    protected BuyVipDialog() {
        super(null);
    }

}
