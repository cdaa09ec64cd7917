// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.animator.PopupAnimator;

/** Content along the bottom edge, full width, sliding up. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int defaultWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int contentGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Only a timed slide: this stub has no drag-down to dismiss, which XPopup's bottom popup
     * offers by default.
     */
    @Override
    protected PopupAnimator getPopupAnimator() {
        return new PopupAnimator(popupContentView, getAnimationDuration()) {
            @Override
            public void initAnimator() {
                targetView.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            }

            @Override
            public void animateShow() {
                targetView.animate().translationY(0).setDuration(animationDuration).start();
            }

            @Override
            public void animateDismiss() {
                targetView.animate().translationY(targetView.getHeight()).setDuration(animationDuration).start();
            }
        };
    }
}
