/*
 * Receives results from the comment input. A new comment is wrapped in a UserNewsComment keyed by
 * the current item's createTime and sent as an app message. That message's parser carries the
 * wrapper back, so the dialog's onResult can add the typed comment to the list. A duplicate
 * comment opens the dialog's existing-comment prompt and hides the keyboard.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.widget.AddCommentView;

class DynamicVideoDetailCommentCallback implements AddCommentView.ICommentCallBack {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onCommentAdded(final NewsComment comment) {
        final UserNewsComment newsComment = new UserNewsComment();
        if (dialog.currentNews != null)
            newsComment.commentId = dialog.currentNews.createTime;
        newsComment.comment = comment;

        AppMsgReq req = new AppMsgReq() {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setData(newsComment);
                return parser;
            }

            @Override
            public int getRequestType() {
                // This request type is the parser mode that the dialog's onResult matches to add
                // the comment and clear the input.
                return -65519;
            }
        };

        HttpMessageDump.getInstance().sendRequest(req);
    }

    @Override
    public void onCommentDuplicate(final NewsComment comment) {
        dialog.showExistingCommentDialog(comment);
        Util.hideKeyboard(dialog.context, dialog.commentInput.commentEdit);
    }
}
