/*
 * Positions the comment bar when the input's flow view appears or disappears, but only for
 * overlaid headers. When the flow is visible, translation is reset to 0. When it is hidden, the
 * bar is pushed down 58dp and then pulled back by the list's scroll offset.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.widget.AddCommentView;

class DynamicVideoDetailCommentFlowListener implements AddCommentView.ShowFlowListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onFlowVisibilityChanged(boolean visible) {
        if (dialog.headerOverlay) {
            if (visible) {
                if (dialog.commentInput != null)
                    dialog.commentInput.setTranslationY(Util.dpToPx(dialog.context, 0));
            } else {
                if (dialog.commentInput != null) {
                    dialog.commentInput.setTranslationY(Util.dpToPx(dialog.context, 58f));
                    dialog.updateCommentBarPosition();
                }
            }
        }
    }
}
