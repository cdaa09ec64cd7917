/*
 * Long-pressing a comment opens the dialog's delete menu, passing the comment and its list
 * position along.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailRecyclerAdapter;

class DynamicVideoDetailCommentLongClickListener implements DynamicDetailRecyclerAdapter.OnLongClickListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onCommentDelete(final NewsComment comment, final int position) {
        dialog.showCommentContextMenu(comment, position);
    }
}
