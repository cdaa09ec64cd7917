/*
 * A feed item view that binds a UserNews and shows its comments as tappable labels in a flow
 * layout. After bind, the view's list and userNews.comments are the same object, so
 * addCommentToTop changes the news item directly. Tapping a label either starts the add-comment
 * path through IAddCommentListener or sends a praise or cancel-praise request. A successful reply
 * toggles that label on the UI thread. Action events are logged by contentType.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicVideoDetailDialog;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelPraiseReq;

import java.util.ArrayList;
import java.util.List;

public class DynamicContentCommentView extends DynamicContentView {
    /**
     * Renders the comments list as labels and reports label taps; bind and addCommentToTop push
     * the list into it.
     */
    protected CommentaryFlowNoAddLayout commentFlowLayout;

    /**
     * Null until bind runs; after that it is the same list object as userNews.comments.
     */
    protected List<NewsComment> comments;

    /**
     * Called when a liked label is tapped and no phone binding is needed.
     */
    public IAddCommentListener addCommentListener;

    private DynamicVideoDetailDialog videoDetailDialog;

    public DynamicContentCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicContentCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.kk_dynamic_content_comment_view, this, true);
    }

    /**
     * 是否已赞过
     */
    public boolean isAgreed(NewsComment addComment) {
        // Scans the whole list and returns true if any entry has the same commentId and likeCount
        // 1. For example, for id 7, the entries [id 7 with likeCount 0, id 3 with likeCount 1]
        // give false. A null argument or an unbound list gives false.
        boolean isAgreed = false;
        if (addComment == null || comments == null)
            return isAgreed;
        for(int i = 0; i< comments.size(); i++)
            if (addComment.commentId == comments.get(i).commentId && comments.get(i).likeCount == 1)
                isAgreed = true;
        return isAgreed;
    }
    /**
     * Any exception while building or showing the dialog is swallowed, so the tap then does
     * nothing visible.
     */
    protected void showDisableCommentDialog(Context context){
        try{
            final Dialog commentDialog = new Dialog(context, R.style.Theme_KKDialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.kk_dynamic_disable_comment, null);
            commentDialog.setTitle(null);

            view.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentDialog.dismiss();
                }
            });

            commentDialog.setContentView(view);
            commentDialog.show();
        }catch (Exception e){}
    }
    public List<NewsComment> getCommentList() {
        return comments;
    }

    /**
     * 评论添加到顶部
     *
     * @param addComment
     */
    public void addCommentToTop(NewsComment addComment, boolean updateAgreeNum) {
        // A null comment leaves the list, priority and layout unchanged.
        if (addComment == null)
            return;

        // Covers calls made before bind; this new list is not attached to userNews.
        if (comments == null)
            comments = new ArrayList<NewsComment>();

        // Removes duplicates by commentId. A match with likeCount 1 shows a toast and returns
        // without any change. Otherwise the existing object is taken out and re-added at index 0,
        // so it moves rather than being copied. For example, [A(id 5), B] plus id 5 becomes [A, B]
        // with A's own counters.
        for(int i = 0; i< comments.size(); i++){
            if (addComment.commentId == comments.get(i).commentId){
                if(comments.get(i).likeCount == 1){
                    Util.showToastById(R.string.kk_has_agreed);
                    return;
                }
                addComment = comments.get(i);
                comments.remove(i);
                break;
            }
        }

        // Marks the comment as agreed and bumps commentCount. Only contentType 0, 1 and 4 log an
        // event.
        if(updateAgreeNum){
            addComment.likeCount = 1;
            addComment.commentCount++;
            switch (contentType) {
                case 0:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19506");
                    break;
                case 1:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19606");
                    break;
                case 4:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19809");
                    break;
            }
        }

        comments.add(0, addComment);
        // Incremented on every add, including when an entry is only moved. This needs userNews to
        // be bound already.
        userNews.priority++;

        // The null check lets this run before initViews has assigned the layout.
        if (commentFlowLayout != null)
            commentFlowLayout.setContentLabels(comments);
    }


    /**
     * 绑定说说及其评论
     *
     * @param userNews
     */
    @Override
    public void bind(UserNews userNews, int locPos) {
        super.bind(userNews, locPos);

        // An empty list is stored back on the news item so that later adds land in
        // userNews.comments itself.
        if (userNews.comments == null)
            userNews.comments = new ArrayList<NewsComment>();

        comments = userNews.comments;

        // Assumes initViews has already assigned commentFlowLayout.
        commentFlowLayout.setContentLabels(comments);
    }

    public void setAddCommentListener(IAddCommentListener addCommentListener) {
        this.addCommentListener = addCommentListener;
    }

    public void setDynamicVideoDetailDialog(DynamicVideoDetailDialog dialog) {
        this.videoDetailDialog = dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();

        RelativeLayout fr = findViewById(R.id.comment_flow_base);
        commentFlowLayout = findViewById(R.id.comment_flow_layout);
        // The surrounding RelativeLayout is handed to the flow layout as its animation base.
        commentFlowLayout.setAnimationBase(fr);

        commentFlowLayout.setOnFlowClickListener(new FlowLineLayout.OnFlowClickListener() {
            @Override
            public void onFlowClick(final NewsComment comment) {
                if (comment == null)
                    return;
                // For a liked label, the disable dialog wins when the config's add-comment value
                // is 0. This check runs even before the visitor check.
                if(comment.liked && MeshowSetting.getInstance().getAppConfig().getAddComment() == 0){
                    showDisableCommentDialog(context);
                    return;
                }
                // Visitors are sent to the default room and no request is made.
                if(CommonSetting.getInstance().isVisitor()){
                    Util.openRoomDefault(context);
                    return;
                }
                // Liked labels are the add-comment path: a phone-bind prompt if needed, else the
                // listener. This branch returns before any event logging.
                if (comment.liked) {
                    if (Util.needsPhoneBind()) // 弹出绑定手机的dialog
                        Util.showForgotPasswordDialog(context, R.string.kk_comment_bind_phone_hint);
                    else if (addCommentListener != null)
                        addCommentListener.onAddComment(DynamicContentCommentView.this, userNews);
                    return;
                } else {
                    // likeCount 1 means already praised, so the request cancels the praise; any
                    // other value adds one.
                    if(comment.likeCount == 1){
                        HttpTaskManager.getInstance()
                                .submit(new CancelPraiseReq(comment.commentId, new IHttpCallback<AddPraiseParser>() {
                                    @Override
                                    public void onResult(final AddPraiseParser parser) throws Exception {
                                        // Codes 0 and 6190002 both count as success and toggle the
                                        // label; any other code leaves it unchanged.
                                        if (parser.getResultCode() == 0 || parser.getResultCode() == 6190002) {
                                            // post queues the toggle on the view's UI thread
                                            // rather than touching the layout inside the callback.
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    commentFlowLayout.toggleComment(comment);
                                                }
                                            });
                                        }
                                    }
                                }));
                    }else {
                        HttpTaskManager.getInstance()
                                .submit(new AddPraiseReq(context, comment.commentId, new IHttpCallback<AddPraiseParser>() {
                                    @Override
                                    public void onResult(final AddPraiseParser parser) {
                                        if (parser.getResultCode() == 0 || parser.getResultCode() == 6190002) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    commentFlowLayout.toggleComment(comment);
                                                }
                                            });
                                            // When page "80" resolves to "130", a fixed event is
                                            // logged. Otherwise the resolved page name is used,
                                            // and 6190002 is logged as "8009" versus "8008" for
                                            // code 0.
                                            if ("130".equals(MeshowUtilActionEvent.getPageName("80"))) {
                                                MeshowUtilActionEvent.insertNormalPage(context, "130", "11519");
                                            } else {
                                                MeshowUtilActionEvent.insertNormalPage(context, MeshowUtilActionEvent.getPageName("80"), parser.getResultCode() == 6190002 ? "8009" : "8008");
                                            }
                                        }
                                    }
                                }));
                    }

                }
                // Runs as soon as the request is submitted, whatever the reply. likeCount 1 picks
                // the cancel code and anything else picks the add code, for contentType 0, 1 and 4
                // only.
                switch (contentType) {
                    case 0:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), comment.likeCount == 1 ? "19511" : "19506");
                        break;
                    case 1:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), comment.likeCount == 1 ? "19607" : "19606");
                        break;
                    case 4:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), comment.likeCount == 1 ? "19810" : "19809");
                        break;
                }
            }
        });
    }


    /**
     * Implemented by the host to open comment entry for this view's news item.
     */
    public static interface IAddCommentListener {
        void onAddComment(DynamicContentCommentView ContentCommentView, UserNews userNews);
    }
}
