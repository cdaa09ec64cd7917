/*
 * Routes clicks and player events from the video recycler adapter to the dialog it holds, and logs
 * an action event for several of them. The dialog field must be set before any callback runs,
 * because every callback dereferences it. A comment click first checks login and phone binding. It
 * then scrolls to list item 1 when the item's priority is positive, and opens the editor after 100
 * ms. Fullscreen changes toggle swipe-back only while the keyboard is hidden, and turning it on
 * also needs a non-empty news list.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.meshow.dynamic.adapter.DynamicVideoRecyclerAdapter;

class DynamicVideoDetailAdapterListener implements DynamicVideoRecyclerAdapter.Listener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onDeleteClick() {
        dialog.confirmDeleteNews();
    }

    @Override
    public void onMoreClick() {
        dialog.showMoreMenu();
        MeshowUtilActionEvent.postSimple("197", "19705");
    }

    @Override
    public void onCommentItemClick(NewsComment comment, int position) {
        // Clicking a comment row toggles its praise instead of starting a reply.
        dialog.togglePraiseComment(comment);
    }

    @Override
    public void onCommentClick() {

        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(dialog.context);
            return;
        }
        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(dialog.context);
            return;
        }

        if (!CommonSetting.getInstance().isVisitor() && dialog.currentNews != null && dialog.currentNews.priority > 0) {
            dialog.scrollToItem(1);
        }

        dialog.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.commentInput.openEditor();
            }
        }, 100);

        MeshowUtilActionEvent.postSimple("197", "19703");
    }

    /**
     * Passing the inverse of currentNews.read flips the praise state; the dialog's onResult sets
     * read once the praise reply succeeds.
     */
    @Override
    public void onFollowClick() {
        // 点赞和取消点赞
        dialog.togglePraise(!dialog.currentNews.read);
    }

    @Override
    public void onPlayerClick() {
        // A player click opens a room for the item through shareNews; it does not open the share
        // sheet.
        dialog.shareNews();
        MeshowUtilActionEvent.postSimple("197", "19706");
    }

    @Override
    public void onShareClick() {
        dialog.showSharePopup();
        MeshowUtilActionEvent.postSimple("197", "19704");
    }

    @Override
    public void onPlayerFullScreenChanged(boolean isFullScreen) {
        if (dialog.swipeBackLayout != null && !dialog.keyboardShown) {
            if (isFullScreen) {
                if (dialog.newsList != null && dialog.newsList.size() > 0) {
                    dialog.swipeBackLayout.setEnablePullToBack(isFullScreen);
                }
            } else {
                dialog.swipeBackLayout.setEnablePullToBack(isFullScreen);
            }
        }
    }

    @Override
    public void onZanClick() {
        // The zan button moves to the next item, the same as finishing a right swipe.
        dialog.onNewsSwiped(SwipeBackLayout.DragEdge.RIGHT);
    }
}
