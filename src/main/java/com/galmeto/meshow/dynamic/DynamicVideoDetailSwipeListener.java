/*
 * Turns swipe gestures into item changes. During a swipe, dragging is turned back on and then
 * blocked at the ends: LEFT at index 0 and RIGHT at the last index. The controller hides while the
 * drag moves and resumes when the percent stops changing. A finished swipe is posted to the
 * handler, so onNewsSwiped runs after the gesture callback returns.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.widget.SwipeBackLayout;

class DynamicVideoDetailSwipeListener implements SwipeBackLayout.SwipeBackListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onSwipe(final float scrollPercent, final float last, final SwipeBackLayout.DragEdge edge) {

        dialog.swipeBackLayout.setDragEnabled(true);

        if (dialog.newsList == null || dialog.newsList.size() == 0) {
            return;
        }

        if (dialog.currentIndex <= 0 && edge == SwipeBackLayout.DragEdge.LEFT) {
            dialog.swipeBackLayout.setDragEnabled(false);
        }

        if (dialog.currentIndex >= dialog.newsList.size() - 1 && edge == SwipeBackLayout.DragEdge.RIGHT) {
            dialog.swipeBackLayout.setDragEnabled(false);
        }

        if (dialog.adapter != null) {
            if (scrollPercent != last) {
                dialog.adapter.hideController();
            } else {
                dialog.adapter.resumeController();
            }
        }
    }

    @Override
    public void onSwipeFinished(final SwipeBackLayout.DragEdge edge) {
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.onNewsSwiped(edge);
            }
        });
    }
}
