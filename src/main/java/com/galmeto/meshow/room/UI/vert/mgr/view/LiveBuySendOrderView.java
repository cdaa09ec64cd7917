/*
 * Drives an order form that a seller fills in for one buyer, held in a ViewStub that is inflated
 * on first use. The send button is enabled only when the capture state is CAPTURE_SUCCESS and both
 * the product name and the price are non-empty. Text listeners and setCaptureState re-run that
 * check. Clicking send packs the fields and the stored buyer into a SendOrderInfo for the
 * listener. The host then reports back through notifyOrderSubmitted, showPayError or
 * showTimeoutError, while capture results arrive through setCaptureBitmap, setCaptureState or
 * notifyCaptureFailed.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.SendOrderInfo;
import com.galmeto.meshow.room.widget.MoneyEditText;
import com.galmeto.meshow.room.widget.SendOrderDotTextView;
import com.galmeto.meshow.room.widget.SendOrderEditText;
import com.galmeto.meshow.struct.CaptureState;

/**
 * Serves as the click listener for the capture area, the retake button and the send button, all of
 * which initViews registers.
 */
public class LiveBuySendOrderView implements View.OnClickListener {

    private static final String TAG = LiveBuySendOrderView.class.getSimpleName();

    /**
     * onSendOrder receives the completed order, and onCaptureClick asks the host to start a
     * capture.
     */
    public interface LiveBuySendOrderPopListener {
        void onSendOrder(SendOrderInfo sendOrderInfo);
        void onCaptureClick();
    }

    /**
     * Set to null by clearListener; after that, capture clicks are ignored and a send click in
     * CAPTURE_SUCCESS does nothing.
     */
    private LiveBuySendOrderPopListener popListener;

    private Context context;
    /**
     * hostView must contain the send_order_view_stub ViewStub; panelView stays null until
     * initViews inflates it, which is why the public methods check it first.
     */
    private View hostView;
    private View panelView;

    private ImageView captureImage;
    private View captureLayout;
    private View retakeView;
    private EditText productNameEdit;
    private TextView buyerNameText;
    private SendOrderEditText productPriceEdit;
    private SendOrderEditText postagePriceEdit;
    private SendOrderDotTextView sendButton;

    /**
     * The send gate: updateSendState can enable the button only in CAPTURE_SUCCESS.
     */
    private CaptureState captureState = CaptureState.CAPTURE_NONE;

    /**
     * buyerId stays 0 until setBuyer gets a positive id, and buyerNickName keeps the last
     * non-empty nickname; reset clears neither of them.
     */
    private long buyerId;
    private String buyerNickName;

    public LiveBuySendOrderView(Context context, View hostView, LiveBuySendOrderPopListener listener) {
        this.context = context;
        this.popListener = listener;
        this.hostView = hostView;
    }

    /**
     * Returns the form to blank: it stops the sending animation, restores the button label,
     * empties the fields and shows the capture placeholder instead of the retake button. Because
     * the state ends as CAPTURE_NONE, the final check always disables send. Calling this before
     * show() also inflates the panel.
     */
    public void reset() {
        if (this.panelView == null) {
            initViews();
        }

        if (null != sendButton) {
            sendButton.stopDotAnimation();
            sendButton.setText(context.getResources().getString(R.string.send_order_send));
        }

        if (null != productNameEdit) {
            productNameEdit.setText("");
        }

        if (null != productPriceEdit) {
            productPriceEdit.clearText();
        }

        if (null != postagePriceEdit) {
            postagePriceEdit.clearText();
        }

        if (null != this.buyerNameText) {
            this.buyerNameText.setText("");
        }

        if (null != captureImage) {
            captureImage.setImageResource(R.color.send_order_capture_bg);
        }

        if (null != retakeView) {
            retakeView.setVisibility(View.GONE);
        }

        if (null != captureLayout) {
            captureLayout.setVisibility(View.VISIBLE);
        }

        // Assigning the field directly instead of calling setCaptureState means the send-state
        // check below runs even when the state was already CAPTURE_NONE, since setCaptureState
        // returns early on an unchanged value.
        this.captureState = CaptureState.CAPTURE_NONE;
        updateSendState();
    }

    /**
     * A ViewStub can be inflated only once, so the panelView null check limits this to a single
     * inflation per instance.
     */
    private void initViews() {
        if (null == this.panelView) {
            ViewStub sendOrderViewStub = hostView.findViewById(R.id.send_order_view_stub);
            sendOrderViewStub.inflate();
            this.panelView = hostView.findViewById(R.id.send_order_panel);
            captureImage = panelView.findViewById(R.id.capture_image);
            captureLayout = panelView.findViewById(R.id.capture_layout);
            captureLayout.setOnClickListener(this);
            retakeView = panelView.findViewById(R.id.retake_capture);
            retakeView.setOnClickListener(this);
            productNameEdit = panelView.findViewById(R.id.product_name_edit);
            // The product name reuses the money listener: emptying it disables send at once, and
            // any other text re-runs the full check.
            productNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (null == productNameEdit || null == moneyEditListener) {
                        return;
                    }
                    if (TextUtils.isEmpty(productNameEdit.getText().toString())) {
                        moneyEditListener.onMoneyEmptied(productNameEdit);
                    } else {
                        moneyEditListener.onMoneyChanged(productNameEdit);
                    }
                }
            });
            productPriceEdit = panelView.findViewById(R.id.product_price_edit);
            // The price field reports through the same listener. Postage is optional and gets no
            // listener, so editing it never changes whether send is enabled.
            productPriceEdit.setMoneyEditListener(moneyEditListener);
            postagePriceEdit = (SendOrderEditText) panelView.findViewById(R.id.postage_price_edit);
            this.buyerNameText = panelView.findViewById(R.id.buyer_name_text);

            sendButton = panelView.findViewById(R.id.send_order_button);
            sendButton.setOnClickListener(this);
        }
    }

    public void show() {
        if (this.panelView == null) {
            initViews();
        }

        this.panelView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding also resets the form, so reopening the panel shows it empty. This does nothing if the
     * panel was never inflated.
     */
    public void hide() {
        if (this.panelView == null) {
            return;
        }

        this.panelView.setVisibility(View.GONE);

        reset();
    }

    public void clearListener() {
        popListener = null;
    }

    public void onHide() {
        if (this.hostView == null) {
            return;
        }
    }

    public void onHeightChanged(int height) {
        if (hostView == null) {
            return;
        }
    }

    /**
     * location[1] is the panel's top edge on screen. For example, with a top of 1200 and a height
     * of 600, y = 1100 or y = 1850 hides the panel, while y = 1500 leaves it; x is never examined.
     */
    public void hideIfTouchedOutside(float x, float y) {
        if (null != this.panelView && View.VISIBLE == this.panelView.getVisibility()) {
            int[] location = new int[2];
            this.panelView.getLocationOnScreen(location);
            int height = this.panelView.getHeight();
            // only the vertical range of the panel counts as inside
            if (y < location[1] || y > location[1] + height) {
                hide();
            }
        }
    }

    /**
     * An id of 0 or less is ignored entirely, nickname included. An empty nickname keeps the
     * previous name and label.
     */
    public void setBuyer(long userId, String nickName) {
        if (userId <= 0) {
            return;
        }

        this.buyerId = userId;

        if (null == this.panelView) {
            initViews();
        }

        if (!TextUtils.isEmpty(nickName)) {
            this.buyerNickName = nickName;

            if (null != this.buyerNameText) {
                this.buyerNameText.setText(nickName);
            }
        }
    }

    /**
     * Shows the captured frame and swaps the placeholder for the retake button; a recycled bitmap
     * cannot be drawn, so it is skipped. The capture state is not changed here, so the host must
     * also call setCaptureState(CAPTURE_SUCCESS) before send can be enabled.
     */
    public void setCaptureBitmap(Bitmap bitmap) {
        Log.logDoTaskMsgIn(TAG, "refreshCapture bmp = " + bitmap);
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }

        if (null == this.panelView) {
            initViews();
        }

        if (null != captureImage) {
            captureImage.setVisibility(View.VISIBLE);

            captureImage.setImageBitmap(bitmap);
        }

        if (null != this.retakeView) {
            this.retakeView.setVisibility(View.VISIBLE);
        }

        if (null != this.captureLayout && View.VISIBLE == this.captureLayout.getVisibility()) {
            this.captureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On success, hide() also resets the form, which stops the dot animation and restores the
     * label.
     */
    public void notifyOrderSubmitted() {
        Util.showToast(R.string.send_order_submitted);

        hide();
    }

    /**
     * Re-runs the send check only when the state actually changes.
     */
    public void setCaptureState(CaptureState captureState) {
        if (captureState == this.captureState) {
            return;
        }

        this.captureState = captureState;

        updateSendState();
    }

    /**
     * Send stays disabled in CAPTURE_FAILED, and a send click in this state shows the same failure
     * toast.
     */
    public void notifyCaptureFailed() {
        Log.logDoTaskMsgIn(TAG, "notifyCaptureFailed ");

        setCaptureState(CaptureState.CAPTURE_FAILED);

        Util.showToast(R.string.send_order_capture_failed);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Retake works only after a successful capture. Going back to CAPTURE_NONE disables send
        // and restores the placeholder so the user can capture again.
        if (id == R.id.retake_capture) {
            if (captureState != CaptureState.CAPTURE_SUCCESS) {
                return;
            }
            setCaptureState(CaptureState.CAPTURE_NONE);
            captureImage.setImageResource(R.color.send_order_capture_bg);
            retakeView.setVisibility(View.GONE);
            captureLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.capture_layout) {
            if (null != popListener) {
                popListener.onCaptureClick();
            }
        } else if (id == R.id.send_order_button) {
            submitOrder();
        }
    }

    /**
     * The name is trimmed, so whitespace-only text counts as empty; the price is tested through
     * getMoneyText. Postage is not required.
     */
    private void updateSendState() {
        if (null == this.panelView) {
            initViews();
        }

        if (null == this.productNameEdit || null == this.captureImage || null == this.productPriceEdit) {
            return;
        }

        if (captureState == CaptureState.CAPTURE_SUCCESS
                && !TextUtils.isEmpty(productNameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(productPriceEdit.getMoneyText())) {
            enableSend();
        } else {
            disableSend();
        }
    }

    /**
     * Shared by the name and price fields. onMoneyEmptied disables send directly because one empty
     * required field is enough. onMoneyChanged runs the full check because the other conditions
     * may still fail.
     */
    private MoneyEditText.MoneyEditListener moneyEditListener = new MoneyEditText.MoneyEditListener() {
        @Override
        public void onMoneyEmptied(View disableView) {
            disableSend();
        }

        @Override
        public void onMoneyChanged(View enableView) {
            updateSendState();
        }
    };

    private void enableSend() {
        if (null == this.panelView) {
            initViews();
        }

        if (null == sendButton) {
            return;
        }

        sendButton.setEnabled(true);
    }

    private void disableSend() {
        if (null == this.panelView) {
            initViews();
        }

        if (null == sendButton) {
            return;
        }

        sendButton.setEnabled(false);
    }

    /**
     * Only CAPTURE_SUCCESS with a listener produces an order; every other state shows a toast.
     * Name and price are not rechecked here, since a disabled send button receives no clicks.
     */
    private void submitOrder() {
        if (null == this.panelView) {
            initViews();
        }

        switch (this.captureState) {
            case CAPTURE_NONE: {
                Util.showToast(R.string.send_order_capture_none);
                break;
            }
            case CAPTURING: {
                Util.showToast(R.string.send_order_capturing);
                break;
            }
            case CAPTURE_SUCCESS: {
                if (null != popListener) {
                    // The label switches to sending with a dot animation, and the button is
                    // disabled so repeated taps cannot submit twice while the host's reply is
                    // pending.
                    sendButton.setText(this.context.getResources().getString(R.string.send_order_sending));
                    sendButton.startDotAnimation();
                    disableSend();

                    SendOrderInfo sendOrderInfo = new SendOrderInfo();
                    sendOrderInfo.productName = productNameEdit.getText().toString().trim();
                    sendOrderInfo.productPrice = Util.parseMoney(productPriceEdit.getMoneyText());
                    // An empty postage means 0. Otherwise the parsed amount is cast to int, while
                    // the product price keeps parseMoney's own type.
                    if (TextUtils.isEmpty(postagePriceEdit.getMoneyText())) {
                        sendOrderInfo.postagePrice = 0;
                    } else {
                        sendOrderInfo.postagePrice = (int) Util.parseMoney(postagePriceEdit.getMoneyText());
                    }
                    sendOrderInfo.buyerId = this.buyerId;
                    sendOrderInfo.buyerNickName = this.buyerNickName;

                    popListener.onSendOrder(sendOrderInfo);
                    // The keyboard is hidden only after the order has been handed to the listener.
                    Util.hideSoftInput(context, productNameEdit);
                }
                break;
            }
            case CAPTURE_FAILED: {
                Util.showToast(R.string.send_order_capture_failed);
                break;
            }
        }
    }

    /**
     * Restores the label and stops the animation, then lets updateSendState re-enable send if the
     * form is still valid, so the user can retry with the same inputs.
     */
    public void showPayError() {
        Util.showToast(R.string.send_order_pay_error);
        if (null == this.panelView) {
            initViews();
        }

        if (null != sendButton) {
            sendButton.setText(this.context.getResources().getString(R.string.send_order_send));
            sendButton.stopDotAnimation();
        }
        updateSendState();
    }

    /**
     * Timeout recovery is the same as for a payment error; only the toast text differs.
     */
    public void showTimeoutError() {
        Util.showToast(R.string.send_order_timeout);
        if (null == this.panelView) {
            initViews();
        }

        if (null != sendButton) {
            sendButton.setText(this.context.getResources().getString(R.string.send_order_send));
            sendButton.stopDotAnimation();
        }
        updateSendState();
    }
}
