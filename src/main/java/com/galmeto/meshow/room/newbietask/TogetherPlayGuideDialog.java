/*
 * Shows a guide dialog that plays an entrance animation on a chat bubble while an icon pulses, and
 * reports three events to "NavigationTabManager" through HttpMessageDump: when it is shown, when
 * it is dismissed, and when the icon is tapped. The animator set is built in initViews, and both
 * exit paths cancel it. Tapping the content area dismisses the dialog. Tapping the icon cancels
 * the animation, sends its own event code, and cancels the dialog.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.view.View;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class TogetherPlayGuideDialog extends BaseGuideDialog {
    /**
     * Kept so that either exit path can stop the running animations; it stays null until initViews
     * runs.
     */
    private AnimatorSet animatorSet;

    protected TogetherPlayGuideDialog() {
        super(null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_together_play_guide;
    }

    @Override
    protected int getInflatedLayoutId() {
        return 0;
    }

    @Override
    protected void onGuideDismissed(DialogInterface dialogInterface) {
        if (animatorSet != null) {
            // Cancels first so the looping views stop animating once the dialog is gone, then
            // reports the dismissal.
            animatorSet.cancel();
        }
        HttpMessageDump.getInstance().dispatch("NavigationTabManager", -65432, new Object[0]);
    }

    @Override
    protected void initViews() {
        contentView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        final View bubbleView = contentView.findViewById(R.id.chat_text);
        View erView = contentView.findViewById(R.id.play_er_icon);
        erView.setOnClickListener(v -> {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            // The icon tap sends a different code from a plain dismissal and closes through
            // cancel() rather than dismiss().
            HttpMessageDump.getInstance().dispatch("NavigationTabManager", -65465, new Object[0]);
            cancel();
        });
        AnimatorSet textSet = createEntranceAnimator(true, bubbleView, 400, Util.dp2px(10.0F), 0f);
        AnimatorSet erSet = createPulseAnimator(erView, 400, 0.8f, 0.7f);
        animatorSet = new AnimatorSet();
        // play().with() starts the bubble entrance and the icon pulse at the same moment as one
        // set.
        animatorSet.play(textSet).with(erSet);
        animatorSet.start();
    }

    @Override
    public void show() {
        super.show();
        // The event is sent only after the base class has shown the dialog.
        HttpMessageDump.getInstance().dispatch("NavigationTabManager", -65433, new Object[0]);
    }
}
