/*
 * A two-sided gift card that flips between a front layout and a back layout with inflated
 * card_flip_in and card_flip_out animator sets. toggle picks the direction from the flipped flag,
 * loads a fresh animator pair, targets the two layouts and starts both. bindGift loads the gift
 * icon and sets the gift name, and reset snaps a turned card back to the front without animation.
 */
package com.galmeto.meshow.room.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

/**
 * 点亮
 */
public class DrawView extends FrameLayout {

    private FrameLayout container;
    private LinearLayout backLayout;
    private LinearLayout frontLayout;
    private ImageView giftImage;
    private TextView nameText;

    private AnimatorSet frontAnimator;
    private AnimatorSet backAnimator;

    private Context context;

    /**
     * True while the front layout is shown; toggle and reset read it to choose the direction.
     */
    private boolean flipped = true;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_draw_view, this, true);

        container = findViewById(R.id.draw_container);
        backLayout = findViewById(R.id.draw_back);
        frontLayout = findViewById(R.id.draw_front);
        giftImage = findViewById(R.id.draw_gift_image);
        nameText = findViewById(R.id.draw_gift_name);

        // The back starts transparent, so only the front is visible before the first flip.
        backLayout.setAlpha(0);
    }

    private void showFrontSide() {
        // Reversed pairing: card_flip_in runs on the front layout and card_flip_out on the back.
        loadReverseAnimators();
        updateCameraDistance();
        frontAnimator.setTarget(frontLayout);
        backAnimator.setTarget(backLayout);

        frontAnimator.start();
        backAnimator.start();
        flipped = true;
    }

    private void loadFlipAnimators() {
        // Forward pairing: card_flip_in runs on the back layout and card_flip_out on the front.
        backAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_in);
        frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_out);
    }

    private void loadReverseAnimators() {
        frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_in);
        backAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_out);
    }

    private void showBackSide() {
        loadFlipAnimators();
        updateCameraDistance();
        frontAnimator.setTarget(frontLayout);
        backAnimator.setTarget(backLayout);
        frontAnimator.start();
        backAnimator.start();
        flipped = false;
    }

    private void updateCameraDistance() {
        float scale = getResources().getDisplayMetrics().density;
        // Distance is 16000 scaled by density, e.g. 32000 at density 2, which keeps the 3D
        // rotation from stretching the layouts too close to the viewer.
        int dis = 800 * 20;
        frontLayout.setCameraDistance(scale * dis);
        backLayout.setCameraDistance(scale * dis);
    }

    public void bindGift(Gift gift) {
        if (gift == null) {
            return;
        }
        String giftUrl = GiftDataManager.getInstance().getGiftIconUrl(gift.getId());
        // The same placeholder covers loading and failure, and the request uses the application
        // instance.
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(giftUrl)
                .placeholder(R.drawable.draw_gift_placeholder)
                .error(R.drawable.draw_gift_placeholder)
                .into(giftImage);

        // Spaces are removed and a line break goes before the first ASCII parenthesis, or else
        // before the first full-width one, e.g. "Big Rose(Red)" becomes "BigRose" and "(Red)" on
        // two lines.
        String name = gift.getName().replace(" ", "");
        StringBuffer nameBuffer = new StringBuffer(name);
        int index = name.indexOf("(");
        if (index < 0) {
            index = name.indexOf("（");
        }
        if (index >= 0) {
            nameBuffer.insert(index, "\n");
        }
        String temp = nameBuffer.toString();

        Log.logDoTaskMsgIn("DrawView", "index = " + index);
        Log.logDoTaskMsgIn("DrawView", temp);

        nameText.setText(nameBuffer);
    }

    public void reset() {
        if (!flipped) {
            loadReverseAnimators();
            updateCameraDistance();
            frontAnimator.setTarget(frontLayout);
            backAnimator.setTarget(backLayout);
            // Zero duration makes the reverse flip jump straight to its end state.
            frontAnimator.setDuration(0);
            backAnimator.setDuration(0);

            frontAnimator.start();
            backAnimator.start();
            flipped = true;
        }
    }

    public void toggle() {
        if (flipped) {
            showBackSide();
        } else {
            showFrontSide();
        }
    }
}
