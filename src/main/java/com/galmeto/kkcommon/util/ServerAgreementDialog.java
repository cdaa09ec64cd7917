/*
 * Shows the service agreement dialog and keeps the user's choice in shared preferences under a
 * fixed key: 0 when nothing is stored, 1 after the positive button, 2 after the neutral button.
 * When checking is requested, a stored choice replays agreedCallback or confirmCallback without
 * showing anything. Otherwise the dialog is built once, with three clickable spans that open the
 * CAC page, the user service agreement and the privacy policy through WebViewBuilder, and is
 * reused on later calls with its positive listener reattached.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.meshow.privacy.PrivacyFactory;

public class ServerAgreementDialog {

    private Context context;
    private Callback0 confirmCallback;
    private Callback0 agreedCallback;
    private KKDialog dialog;

    public ServerAgreementDialog(Context context, Callback0 confirmCallback, Callback0 agreedCallback) {
        this.context = context;
        this.confirmCallback = confirmCallback;
        this.agreedCallback = agreedCallback;
    }

    /**
     * The View argument goes unused; the signature matches View.OnClickListener so the method can
     * be handed to TouchableSpan as a method reference.
     */
    private void openUserServiceAgreement(View view) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(MeshowServerConfig.KK_USER_SERVICE_URL.getUrl())
                .setTitle(context.getString(R.string.kk_user_service_agreement))
                .disableWebview()
                .open();
    }

    private void openCacAgreement(View view) {
        // Unlike the other two pages, this one gets no title.
        new WebViewBuilder()
                .setContext(context)
                .setUrl(MeshowServerConfig.KK_CAC_URL.getUrl())
                .disableWebview()
                .open();
    }

    private void openPrivacyPolicy(View view) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                .setTitle(context.getString(R.string.kk_privacy_policy))
                .disableWebview()
                .open();
    }

    private void onConfirm(KKDialog dlg) {
        if (confirmCallback != null) {
            confirmCallback.invoke();
        }
        // Stores 2 after confirmCallback runs, so a later checkAgreement replays confirmCallback
        // instead of showing the dialog.
        KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 2);
    }

    public boolean checkAgreement() {
        return showAgreementDialog(true);
    }

    /**
     * 已有保存的同意结果时直接回调，否则弹出协议窗
     */
    public  boolean showAgreementDialog(boolean checkPreviousAgreement) {
        int userAgree = KKSpUtil.getSp().getInt("userAgreeResult_3.1.3", 0);
        // Only 1 and 2 trigger a callback; any other positive stored value returns false without
        // one. With checkPreviousAgreement false the stored choice is ignored and the dialog shows
        // again.
        if (checkPreviousAgreement && userAgree > 0) {
            if (userAgree == 1) {
                if (agreedCallback != null) {
                    agreedCallback.invoke();
                }
            } else if (userAgree == 2) {
                if (confirmCallback != null) {
                    confirmCallback.invoke();
                }
            }
            return false;
        }
        // A call while the dialog is already up does nothing and returns false, so only a true
        // result means a new showing.
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        if (dialog == null) {
            // Built on the first showing only; later calls reuse the same dialog and spans.
            String wholeMsg = context.getString(R.string.kk_agreement_content);
            SpannableString ss = new SpannableString(wholeMsg);

            int linkColor = R.color.kk_agreement_link;
            int pressedTextColor = R.color.kk_agreement_link_pressed;
            int textColor = R.color.kk_agreement_text;
            // Process CAC spans
            TouchableSpan cacSpan = new TouchableSpan(
                    ContextCompat.getColor(context, linkColor),
                    ContextCompat.getColor(context, pressedTextColor),
                    ContextCompat.getColor(context, textColor),
                    this::openCacAgreement);
            // Span offsets are fixed character positions in kk_agreement_content: 2 to 27, 109 to
            // 115 and 116 to 122. Any wording or translation of that string must keep these
            // positions, or the links land on the wrong text, and setSpan throws
            // IndexOutOfBoundsException when the string is shorter than 122 characters.
            ss.setSpan(cacSpan, 2, 27, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);


            // Process user service agreement spans
            TouchableSpan userServiceSpan = new TouchableSpan(
                    ContextCompat.getColor(context, linkColor),
                    ContextCompat.getColor(context, pressedTextColor),
                    ContextCompat.getColor(context, textColor),
                    this::openUserServiceAgreement);
            ss.setSpan(userServiceSpan, 109, 115, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Process privacy policy spans
            TouchableSpan privacySpan = new TouchableSpan(
                    ContextCompat.getColor(context, linkColor),
                    ContextCompat.getColor(context, pressedTextColor),
                    ContextCompat.getColor(context, textColor),
                    this::openPrivacyPolicy);
            ss.setSpan(privacySpan, 116, 122, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Create the dialog
            dialog = new KKDialog.Builder(context)
                    .setLinkMovement(true)
                    .setMessageLeftAligned(true)
                    .setMessageMargin(Util.dpToPx2(250))
                    .setScrollHeight(Util.dpToPx2(30))
                    .setTitle(R.string.kk_agreement_title)
                    .setMessage(ss)
                    .setPositiveButton(context.getString(R.string.kk_agreement_agree))
                    .setNeutralButton(R.string.kk_agreement_neutral_button, this::onConfirm)
                    .create2();
        }

        // Clears the old positive listener before show and attaches a fresh one after, so every
        // showing runs the same agree handling; text size, line spacing, button text and enabled
        // state are reapplied each time.
        dialog.setPositiveListener(null);
        dialog.show();
        dialog.setMessageTextSize(14);
        dialog.setMessageLineSpacing(2,1);
        dialog.updatePositiveText(context.getString(R.string.kk_agreement_agree));
        dialog.setPositiveEnabled(true);
        dialog.setPositiveListener(new KKDialog.OnClickListener() {
            @Override
            public void onClick(KKDialog kkDialog) {
                // Dismisses first, then stores 1 and runs agreedCallback; later checks replay
                // agreedCallback from that stored value.
                if (dialog != null){
                    dialog.dismiss();
                    KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 1);
                    if (agreedCallback != null) {
                        agreedCallback.invoke();
                    }
                }
            }
        });
        return true;
    }

    public void onDismiss(){

    }

    /**
     * An inner class, so each span holds a reference to the enclosing dialog object and its
     * context.
     */
    public class TouchableSpan extends ClickableSpan {
        private boolean pressed;
        private int linkColor;
        private int pressedTextColor;
        private int textColor;
        private  View.OnClickListener clickListener;

        public TouchableSpan(int linkColor, int pressedTextColor, int textColor, View.OnClickListener clickListener) {
            this.linkColor = linkColor;
            this.pressedTextColor = pressedTextColor;
            this.textColor = textColor;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws pressedTextColor when pressed is set and linkColor otherwise.
            ds.setColor(pressed ? pressedTextColor : linkColor);
            ds.setUnderlineText(false); // No underline
        }
    }

}
