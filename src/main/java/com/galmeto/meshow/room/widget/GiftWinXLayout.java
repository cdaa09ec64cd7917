/*
 * A floating badge that shows a gift stock count and then fades away. For 500, 1000 and 1500 it
 * shows a dedicated image; for any other count it shows the number plus a suffix string.
 * setStockCount and startFadeAnimation both return this, so they can be chained as
 * setStockCount(n).startFadeAnimation(). The fade keeps the view visible for 1200ms, fades it to
 * alpha 0 over 300ms, then hides it and restores full alpha.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

public class GiftWinXLayout extends FrameLayout {

    TextView countText;
    ImageView iconView;
    private ObjectAnimator animator;

    /**
     * Inflates the layout and looks up the count text and icon views.
     */
    public GiftWinXLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.o〇O〇〇, this);

        countText = findViewById(R.id.O0〇00o);
        iconView = findViewById(R.id.O〇Ooo〇);

    }

    public GiftWinXLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftWinXLayout setStockCount(int count) {

        // INVISIBLE, not GONE, keeps the hidden view's space, so the badge size stays steady when
        // it switches between image and text.
        if (count == 500) {
            countText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.〇8o);
        } else if (count == 1000) {
            countText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.O88);
        } else if (count == 1500) {
            countText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.〇O〇O〇0oo8);
        } else {
            // The tag toggles between 1 and 2 to alternate two backgrounds on successive text
            // displays. On the first call the tag is null, so the text gets the second background
            // and tag 1. On the next call the tag is 1, so it gets the first background and tag 2.
            // On the call after that the tag is not 1, so it goes back to the second background.
            if (countText.getTag() != null && (Integer) countText.getTag() == 1) {
                countText.setTag(2);
                countText.setBackgroundResource(R.drawable.oO0o);
            } else {
                countText.setBackgroundResource(R.drawable.〇〇800);
                countText.setTag(1);
            }

            countText.setVisibility(View.VISIBLE);
            // For example, 800 is shown as "800" followed by the suffix string resource.
            countText.setText(count + ResourceUtil.getStringById(R.string.oO0Oo〇));
            iconView.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    public GiftWinXLayout startFadeAnimation() {
        // The animator is created once and reused for every later fade.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.setStartDelay(1200);

            // Hiding the view and restoring alpha at the end means the next start begins fully
            // opaque.
            animator.addListener(new GiftComboLayout.EndAniListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    GiftWinXLayout.this.setVisibility(View.INVISIBLE);
                    GiftWinXLayout.this.setAlpha(1.0f);
                }
            });
        }
        // Cancelling a running fade also fires onAnimationEnd, which hides the view. That is why
        // the view is made visible again afterwards, and the delay then restarts from the
        // beginning.
        if (animator.isRunning()) {
            animator.cancel();
        }
        setVisibility(View.VISIBLE);
        animator.start();

        return this;
    }
}
