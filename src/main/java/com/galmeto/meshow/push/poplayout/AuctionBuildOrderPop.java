/*
 * A full-screen popup that shows a captured image with cancel and confirm buttons. Cancel goes
 * straight to the listener. Confirm is throttled by QuickClickHelper and then acts on
 * captureState. captureState starts at CAPTURING and changes through setCaptureState or
 * onCaptureFailed, so onConfirm is reached only after the state becomes CAPTURE_SUCCESS.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.struct.CaptureState;

public class AuctionBuildOrderPop extends BaseFullPopWindow {
    private static final String TAG = AuctionBuildOrderPop.class.getSimpleName();

    private View contentView;
    private ImageView captureImage;
    private Button cancelButton;
    private Button actionButton;
    /**
     * Decides what the confirm button does; until a caller moves it on, pressing confirm only
     * shows the capturing toast.
     */
    private CaptureState captureState = CaptureState.CAPTURING;

    private Context context;

    private AuctionBuildOrderListener listener;


    public interface AuctionBuildOrderListener {

        void onConfirm();

        void onCancel();
    }

    public AuctionBuildOrderPop(Context context, AuctionBuildOrderListener listener) {
        // Inflated with no parent, and kept non-focusable.
        super(LayoutInflater.from(context).inflate(R.layout.auction_build_order_pop, null));
        setAnimationStyle(getPopStyle());
        setFocusable(false);
        this.context = context;
        this.listener = listener;
        contentView = getContentView();
        initViews();
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    public int getPopStyle() {
        return R.style.popup_animation;
    }

    private void initViews() {
        captureImage = contentView.findViewById(R.id.capture_image);
        cancelButton = contentView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        actionButton = contentView.findViewById(R.id.action_btn);
        actionButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.cancel_btn) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (v.getId() == R.id.action_btn) {
                // Rapid repeat taps are dropped here, so a double tap cannot confirm twice.
                if (!QuickClickHelper.isAllowed()) {
                    return;
                }
                onPrimaryAction();
            }
        }
    };

    private void onPrimaryAction() {
        switch (captureState) {
            case CAPTURING:
                Util.showToastById(R.string.auction_capturing);
                break;
            case CAPTURE_SUCCESS:
                // With no listener, for example after dismissAndRelease, a successful capture does
                // nothing, not even onCaptureDone.
                if (listener != null) {
                    onCaptureDone();
                    listener.onConfirm();
                }
                break;
            case CAPTURE_FAILED:
                Util.showToastById(R.string.auction_capture_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPopAt(View view) {
        // Guards against showing the same popup twice.
        if (isShowing()) {
            return;
        }
        super.showPopAt(view);
    }

    public void dismissAndRelease() {
        // The listener is cleared first, so clicks arriving during or after dismissal reach no
        // one.
        listener = null;
        onDismiss();
    }

    public void setCaptureImage(Bitmap bitmap) {
        // Recycled bitmaps are skipped because drawing one throws.
        if (bitmap != null && !bitmap.isRecycled() && captureImage != null) {
            captureImage.setImageBitmap(bitmap);
            captureImage.invalidate();
        }
    }

    public void onCaptureError() {
        onDismiss();
        Util.showToastById(R.string.auction_capture_error);
    }

    public void onCaptureFailed() {
        // The state is set before dismissing, so a later confirm press shows the failure toast
        // instead of confirming.
        setCaptureState(CaptureState.CAPTURE_FAILED);
        onDismiss();
        Util.showToastById(R.string.auction_capture_failed);
    }

    public void onCaptureDone() {


    }

    public void onDismiss() {
    }

    public void setCaptureState(CaptureState state) {
        // Reassigning the same state is a no-op.
        if (state == captureState) {
            return;
        }

        captureState = state;
    }

}
