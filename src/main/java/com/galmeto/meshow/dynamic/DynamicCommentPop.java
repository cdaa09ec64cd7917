/*
 * Shows a full-screen pop-up with the comment list for one UserNews item, a comment input and a
 * running total, which a popup host reads through the RoomPopable methods. getView inflates the
 * layout once, then on every call resets paging and requests the first page of 20 comments;
 * load-more requests later pages at the loadedCount offset. The nested CommentAdapter holds the
 * list and handles per-row praise, long-press delete and avatar taps. upsertComment, removeComment
 * and addComment let outside code keep the list and the shown total in step. The total starts from
 * userNews.priority, which the adapter raises on insert and lowers on removal.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.NameUserCard;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelPraiseReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsCommentReq;
import com.galmeto.meshow.room.sns.req.GetNewsCommentReq;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.ShortVideoAddCommentView;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentPop implements RoomPopable {
    private Context context;
    private RelativeLayout rootView;
    private View contentView;
    private View keyboardView;
    private ShortVideoAddCommentView commentView;
    private TextView commentNumView;
    private IRecyclerView recyclerView;
    private CommentAdapter adapter;
    private IDynamicCommentPopListener listener;
    private UserNews userNews;
    /**
     * Offset for the next page request. getView resets it to 0, and only full pages of 20 advance
     * it, so a short last page leaves it at the start of that page.
     */
    private int loadedCount = 0;
    /**
     * Total shown in commentNumView. It is seeded from userNews.priority and raised to the list
     * size when the list outgrows it. Otherwise it moves by one on upsert or removal.
     */
    private int commentCount = 0;

    public DynamicCommentPop(Context context, IDynamicCommentPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A tap on the root layout around the content asks the listener to dismiss the pop-up; with no
     * listener the tap does nothing.
     */
    private void onRootClick(View view){
        if (listener != null){
            listener.dismiss();
        }
    }

    private void praiseComment(NewsComment newsComment, KKDialog dialog){
        // A likeCount of 1 marks a comment the user already praised, so only a toast is shown and
        // no request goes out.
        if(adapter != null && newsComment.likeCount == 1){
            Util.showToastById(R.string.kk_has_agreed);
        }else {
            // Submits an AddPraiseReq for the comment's commentId; the callback updates the row
            // only when the reply succeeds.
            HttpTaskManager.getInstance().submit(
                    new AddPraiseReq(context, newsComment.commentId, new IHttpCallback<AddPraiseParser>() {
                @Override
                public void onResult(AddPraiseParser addPraiseParser) {
                    long result = addPraiseParser.getResultCode();
                    // Result code 6190002 is accepted the same as 0, the same pair getSilentCodes
                    // returns. The stored instance from findComment is changed so the visible row
                    // updates, because onBindViewHolder reads likeCount for the icon and
                    // commentCount for the number beside it.
                    if((result == 0 || result == 6190002) && newsComment != null) {
                        if (adapter != null) {
                            NewsComment comment = adapter.findComment(newsComment);
                            if(comment != null){
                                comment.likeCount = 1;
                                comment.commentCount++;
                                // sendComment replaces the entry in place by commentId and also
                                // dispatches it as an AppMsgReq of type -65518.
                                adapter.sendComment(comment);
                                MeshowUtilActionEvent.postSimple("197", "19710");
                            }
                        }

                        // This path is reached from the duplicate-comment dialog, so the typed
                        // duplicate text is dropped and the keyboard closed.
                        if (commentView != null) {
                            Util.hideKeyboard(context, commentView.commentEdit);
                            commentView.clearComment();
                        }
                    }
                }
            }) {
                @Override
                public long[] getSilentCodes() {
                    return new long[]{0, 6190002};
                }
            });
        }
    }

    /**
     * Reopens the editor for another attempt after the duplicate dialog. The editor is asked to
     * show, the soft keyboard is toggled, and then the editor is opened.
     */
    private void resetCommentInput(KKDialog dialog){
        commentView.requestShowEditor();
        Util.toggleInputMethod(context);
        commentView.openEditor();
    }

    /**
     * Requests a page of 20 comments for the current news, keyed by userNews.createTime and
     * starting at offset; nothing happens while no news is set.
     */
    private void loadComments(final int offset){
        if (userNews != null) {
            HttpTaskManager.getInstance().submit(
                    new GetNewsCommentReq(
                            context, userNews.createTime, offset, 20, new IHttpCallback<NewsCommentListParser>() {
                        @Override
                        public void onResult(NewsCommentListParser parser) {
                            if (parser.getResultCode() == 0) {
                                List<NewsComment> comments = parser.comments;
                                if(comments != null){
                                    // A page shorter than 20 ends paging: load-more is switched
                                    // off and the no-more footer shown. A full page advances the
                                    // offset. For example, loadedCount 0 and 20 results makes the
                                    // next request use offset 20; a following page of 7 stops
                                    // paging and leaves loadedCount at 20.
                                    if (comments.size() < 20){
                                        recyclerView.setLoadMoreEnabled(false);
                                        recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
                                    }else{
                                        loadedCount += comments.size();
                                    }
                                    if (adapter != null) {
                                        // Offset 0 is the first page after getView, so it replaces
                                        // the list; later pages are appended with entries already
                                        // present skipped.
                                        if (offset == 0) {
                                            adapter.setComments(comments);
                                        } else {
                                            adapter.appendComments(comments);
                                        }

                                        // The total only grows here: when the list holds more
                                        // entries than the seeded count, the list size wins. For
                                        // example, priority 15 with 20 loaded shows 20.
                                        if(adapter.getItemCount() > commentCount){
                                            commentCount = adapter.getItemCount();
                                        }
                                        if(commentNumView != null) {
                                            commentNumView.setText(context.getString(R.string.kk_num_comment, String.valueOf(commentCount)));
                                        }
                                    }
                                }else {
                                    // A successful reply without a list is treated as the end of
                                    // paging.
                                    recyclerView.setLoadMoreEnabled(false);
                                    recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
                                }
                            }else if(parser.getResultCode() == 6070006){
                                recyclerView.setLoadMoreEnabled(false);
                                recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
                            }
                        }
                    }){
                        @Override
                        public long[] getSilentCodes() {
                            return new long[]{0, 6070006};
                        }
                    });
        }
    }

    /**
     * Offered when the input reports a duplicate comment. The positive button praises the existing
     * comment instead, and the neutral one reopens the editor.
     */
    public void showCommentExistDialog(NewsComment newsComment) {
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_dynamic_comment_exist)
                .setPositiveButton(R.string.kk_dynamic_comment_up_ta, dialog -> {
                    praiseComment(newsComment, dialog);
                })
                .setNeutralButton(R.string.kk_dynamic_comment_re_enter, dialog -> {
                    resetCommentInput(dialog);
                })
                .create2()
                .show();
    }

    /**
     * Resets the input offset and hides the edit base; before getView there is no commentView, so
     * only the offset call runs.
     */
    public void hideCommentInput() {
        setInputOffset(0);
        if (commentView != null) {
            commentView.hideEditBase();
        }
    }

    @Override
    public Drawable getBackground() {
        // Gives the host a transparent background drawable.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Inserts or replaces the comment through the adapter, then moves the shown total. If the list
     * is longer than the total, its size is used; otherwise the total goes up by one, whether the
     * adapter inserted or replaced. For example, a total of 35 with 20 loaded becomes 21 entries
     * and a total of 36.
     */
    public void upsertComment(NewsComment comment) {
        if(adapter != null) {
            adapter.refreshComment(comment);
            if(adapter.getItemCount() > commentCount){
                commentCount = adapter.getItemCount();
            }else{
                commentCount++;
            }
            if(commentNumView != null) {
                commentNumView.setText(context.getString(R.string.kk_num_comment, String.valueOf(commentCount)));
            }
        }
    }

    /**
     * Inflates and wires the views on the first call only, caching contentView. Every call, first
     * or later, then resets paging, clears the list, shows the current total and requests the
     * first page. setUserNews must therefore come before getView for that request to use the right
     * news.
     */
    @Override
    public View getView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.kk_short_video_comment_pop, null);
            rootView = contentView.findViewById(R.id.root_view);
            keyboardView = contentView.findViewById(R.id.keyboard_view);
            rootView.setOnClickListener(v -> onRootClick(v));
            commentView = contentView.findViewById(R.id.comment_view);
            // News set before inflation is handed to the input here; later changes reach it
            // through setUserNews.
            if (userNews != null){
                commentView.setUserNews(userNews);
            }
            commentView.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                @Override
                public void onCommentAdded(NewsComment newsComment) {

                    // The new comment is wrapped in a UserNewsComment whose commentId holds the
                    // news createTime. It is dispatched through HttpMessageDump as request type
                    // -65519, distinct from the -65518 used by sendComment.
                    UserNewsComment userNewsComment = new UserNewsComment();
                    if (userNews != null){
                        userNewsComment.commentId = userNews.createTime;
                    }
                    userNewsComment.comment = newsComment;
                    AppMsgReq req = new AppMsgReq() {
                        @Override
                        public AppMsgParser createParser() {
                            AppMsgParser parser = new AppMsgParser();
                            parser.setData(userNewsComment);
                            return parser;
                        }

                        @Override
                        public int getRequestType() {
                            return -65519;
                        }
                    };
                    HttpMessageDump.getInstance().sendRequest(req);
                }

                @Override
                public void onCommentDuplicate(NewsComment comment) {
                    // Shows the praise-or-retry dialog for the existing comment and closes the
                    // keyboard.
                    showCommentExistDialog(comment);
                    Util.hideKeyboard(context, commentView.commentEdit);
                }
            });
            commentNumView = contentView.findViewById(R.id.comment_num_tv);
            recyclerView = contentView.findViewById(R.id.comment_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Pull-to-refresh is off. Data changes only through getView reloads, load-more and the
            // upsert and remove methods.
            recyclerView.setRefreshEnabled(false);
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // loadedCount holds the offset of the next page as kept by loadComments.
                    loadComments(loadedCount);
                }
            });
            adapter = new CommentAdapter(context);
            recyclerView.setIAdapter(adapter);
        }
        // Runs on every getView, so reopening the pop-up starts again from the first page with the
        // loading footer and load-more enabled.
        loadedCount = 0;
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        // Passing null empties the list and refreshes the rows before the first page arrives.
        adapter.setComments(null);
        commentNumView.setText(context.getString(R.string.kk_num_comment, String.valueOf(commentCount)));
        loadComments(loadedCount);
        return contentView;
    }

    public void setInputOffset(int offset) {
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Outside touches are allowed or not as PopUtils decides for this pop-up.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public void release() {

    }

    public void showCommentInput(final int heightDiff) {
        // Passes heightDiff to setInputOffset, then shows the edit base if the layout has been
        // inflated.
        setInputOffset(heightDiff);
        if (commentView != null) {
            commentView.showEditBase();
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    public void addComment(final NewsComment newsComment) {
        if (adapter != null) {
            // Goes through sendComment, so it also dispatches the -65518 message. Unlike
            // upsertComment, it leaves the shown total unchanged.
            adapter.sendComment(newsComment);
        }
    }

    public EditText getEditText() {
        // Null until getView has inflated the layout.
        return commentView == null ? null : commentView.commentEdit;
    }

    public void setUserNews(UserNews userNews) {
        // Seeds the shown total from priority, or 0 for null news, and passes the news to the
        // input if it exists. The list is not reloaded here, only by getView.
        this.userNews = userNews;
        commentCount = 0;
        if (this.userNews != null){
            commentCount = this.userNews.priority;
        }
        if(commentNumView != null) {
            commentNumView.setText(context.getString(R.string.kk_num_comment, String.valueOf(commentCount)));
        }
        if (commentView != null){
            commentView.setUserNews(userNews);
        }
    }

    public void clearInput() {
        if (commentView != null) {
            commentView.clearComment();
        }
    }

    public void removeComment(final NewsComment newsComment) {
        if (adapter != null) {
            // The adapter removes by equality and lowers priority. The total then follows the list
            // if the list is longer, else drops by one. It is shown clamped at 0, so an internal
            // -1 displays as 0.
            adapter.removeComment(newsComment);
            if(adapter.getItemCount() > commentCount){
                commentCount = adapter.getItemCount();
            }else{
                commentCount--;
            }
            if(commentNumView != null) {
                commentNumView.setText(context.getString(R.string.kk_num_comment, String.valueOf(commentCount < 0 ? 0 : commentCount)));
            }
        }
    }

    /**
     * dismiss is called on a tap on the root layout; interceptBack, when it returns true, makes
     * praise taps in the list do nothing.
     */
    public interface IDynamicCommentPopListener {
        void dismiss();

        boolean interceptBack();
    }

    /**
     * Holds the comments in display order, with new inserts at index 0, and binds each to a row
     * with name, text, avatar, praise state and relative time. It reads userNews, listener and
     * recyclerView from the enclosing pop-up.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        private Context context;
        /**
         * Created in the constructor and only cleared or refilled by the shown methods, so
         * upsertComment iterates it without a null check.
         */
        private List<NewsComment> comments;

        public CommentAdapter(Context context) {
            this.context = context;
            this.comments = new ArrayList<>();
        }

        private void deleteComment(final NewsComment comment, final int position, KKDialog dialog) {
            // Submits the delete request with an RcParser that carries the comment and its adapter
            // position under the keys NewsComment and position; the list itself is not changed
            // here.
            HttpTaskManager.getInstance().submit(
                    new DeleteNewsCommentReq(
                    context, comment.commentId) {
                @Override
                public Parser createParser() {
                    RcParser rcParser = new RcParser();
                    rcParser.putExtra("NewsComment", comment);
                    rcParser.putExtra("position", position);
                    return rcParser;
                }
            });

        }

        private void togglePraise(NewsComment comment, View view){
            // While the listener intercepts back, praise taps are ignored.
            if (listener != null && listener.interceptBack()) return;

            // A likeCount of 1 means already praised, so the tap cancels; otherwise it adds. Both
            // requests list 0 and 6190002 as silent codes and parse with an AddPraiseParser built
            // around the tapped comment. Each path posts its own action event.
            if (comment.likeCount == 1) {
                HttpTaskManager.getInstance()
                        .submit(new CancelPraiseReq(context, comment.commentId) {
                            @Override
                            public long[] getSilentCodes() {
                                return new long[]{0, 6190002};
                            }

                            @Override
                            public Parser createParser() {
                                return new AddPraiseParser(comment);
                            }
                        });
                MeshowUtilActionEvent.postSimple("197", "19707");
            } else {
                HttpTaskManager.getInstance()
                        .submit(new AddPraiseReq(context, comment.commentId) {
                            @Override
                            public long[] getSilentCodes() {
                                return new long[]{0, 6190002};
                            }

                            @Override
                            public Parser createParser() {
                                return new AddPraiseParser(comment);
                            }
                        });
                MeshowUtilActionEvent.postSimple("197", "19710");
            }
        }

        private void showDeleteConfirm(NewsComment comment, int position, IosContextMenu contextMenu, View view1){
            // Shows the delete confirmation with delete on the negative button, then dismisses the
            // context menu at once so only the dialog remains.
            new KKDialog.Builder(context)
                    .setMessage(R.string.kk_dynamic_video_dialog_delete_comment)
                    .setNegativeButton(R.string.kk_delete, dialog -> {
                        deleteComment(comment, position, dialog);
                    })
                    .create2().show();
            contextMenu.dismiss();
        }

        private void onAvatarClick(NewsComment comment, View view){
            // No profile is opened when the host context is a NameUserCard.
            if (!(context instanceof NameUserCard)) {
                Util.openUserProfile(context, comment.userId, false, false, comment.portraitUrl, false);
            }
        }

        private void showContextMenu(NewsComment comment, int position) {
            // The menu holds one delete entry styled in pink; choosing it leads to the
            // confirmation dialog.
            IosContextMenu iosContextMenu = new IosContextMenu(context);
            iosContextMenu.setCancelIndex(1);
            iosContextMenu.addStyledItem(R.string.kk_delete, R.color.kk_standard_pink,
                    (view) -> {
                        showDeleteConfirm(comment, position, iosContextMenu, view);
                    }, R.id.dynamic_list_item);
            iosContextMenu.buildAndShow();
        }

        private boolean onItemLongClick(final NewsComment comment, int position, View view){
            // The menu opens only when the current user id equals userNews.newsId or the comment's
            // userId. The entry at position is stamped with the news createTime before it is
            // offered for deletion. Returns false after showing the menu and true otherwise.
            if (userNews.newsId == CommonSetting.getInstance().getUserId() ||
                    comment.userId == CommonSetting.getInstance().getUserId()) {
                NewsComment comment1 = comments.get(position);
                if (userNews != null){
                    comment1.newsCreateTime = userNews.createTime;
                }
                showContextMenu(comment1, position);
                return false;
            }
            return true;
        }

        public NewsComment findComment(NewsComment dValue){
            // Linear search by commentId that returns the stored instance rather than dValue, so
            // changes made to it show in the row; null when no entry matches.
            if (comments == null){
                return null;
            }
            for(int i = 0; i < comments.size(); i++){
                NewsComment newsComment = comments.get(i);
                if (newsComment.commentId == dValue.commentId){
                    return newsComment;
                }
            }
            return null;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_short_video_comment_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Also read by the pop-up when adjusting the shown total after an upsert or removal.
            return comments == null ? 0 : comments.size();
        }

        public void refreshComment(NewsComment comment) {
            // Same upsert as sendComment but without dispatching a message.
            upsertComment(comment);
        }

        public void sendComment(final NewsComment comment) {
            // Upserts first, then wraps the comment with the news createTime as commentId and
            // dispatches it as request type -65518.
            upsertComment(comment);
            UserNewsComment userNewsComment = new UserNewsComment();
            if (userNews != null){
                userNewsComment.commentId = userNews.createTime;
            }
            userNewsComment.comment = comment;
            AppMsgReq req = new AppMsgReq() {
                @Override
                public AppMsgParser createParser() {
                    AppMsgParser parser = new AppMsgParser();
                    parser.setData(userNewsComment);
                    return parser;
                }

                @Override
                public int getRequestType() {
                    return -65518;
                }
            };
            HttpMessageDump.getInstance().sendRequest(req);
        }

        public void removeComment(NewsComment comment) {
            // Removes by equals, so the passed object must match a stored entry for its row to go.
            // priority is lowered by one whenever the list exists, whether or not an entry was
            // removed.
            if (comments != null) {
                comments.remove(comment);
                if (userNews != null) {
                    userNews.priority = userNews.priority - 1;
                }
                notifyDataSetChanged();
            }
        }

        public void setComments(List<NewsComment> comments) {
            // Refills the same list object instead of replacing it. Null or empty input leaves the
            // list empty, and the rows are refreshed in every case.
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            } else {
                this.comments.clear();
            }
            if (comments != null && comments.size() > 0) {
                List<NewsComment> toAppend = new ArrayList<>();
                for (NewsComment comment: comments){
                    if (this.comments.contains(comment)) {
                        continue;
                    }
                    toAppend.add(comment);
                }
                this.comments.addAll(toAppend);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final NewsComment comment = comments.get(position);
            holder.nameView.setText(comment.nickName);
            holder.contentView.setText(comment.content);
            //头像
            GlideUtil.loadImageWithConfig(holder.avatarView, comment.portraitUrl, null, requestBuilderWrap -> {
                requestBuilderWrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex);
            });
            //点赞
            holder.praiseCountView.setText(String.valueOf(comment.commentCount > 0 ? comment.commentCount : context.getString(R.string.zan)));
            // The praise number beside the icon is the comment's commentCount, replaced by the zan
            // string when 0 or less. A likeCount of 1 picks the filled icon.
            if (comment.likeCount == 1){
                holder.praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_short_video_comment_praise_icon));
            }else{
                holder.praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_short_video_comment_unpraise_icon));
            }
            holder.timeView.setText(Util.formatRelativeDate(comment.publishedTime));

            // The listeners capture the comment and the bind-time position; the long-press handler
            // reads the list at that position.
            holder.praiseIcon.setOnClickListener(v -> {
                togglePraise(comment, v);
            });
            holder.itemView.setOnLongClickListener(v -> {
                return onItemLongClick(comment, position, v);
            });
            holder.avatarView.setOnClickListener((view) -> {
                        onAvatarClick(comment, view);
                    }
            );
        }

        /**
         * Matches by commentId. A match is replaced at the same index and only that row is
         * refreshed. With no match, the comment goes to the top, the news priority rises by one,
         * all rows refresh and the list scrolls to the top. For example, with ids [7, 5, 3],
         * upserting 5 keeps three rows and refreshes index 1, while upserting 9 gives [9, 7, 5,
         * 3].
         */
        public void upsertComment(NewsComment conversation) {
            boolean isAppend = true;
            int idx = -1;
            for(int i = 0; i < comments.size(); i++) {
                NewsComment item = comments.get(i);
                if (item.commentId == conversation.commentId) {
                    comments.remove(item);
                    comments.add(i, conversation);
                    isAppend = false;
                    idx = i;
                    break;
                }
            }
            if (isAppend == true) {
                comments.add(0, conversation);
                if(userNews != null) {
                    userNews.priority++;
                }
            }

            if(idx >= 0){
                notifyItemChanged(idx);
            }else {
                notifyDataSetChanged();
            }

            if (isAppend == true){
                recyclerView.smoothScrollToPosition(0);
            }

        }

        /**
         * Adds to the end only those entries not already present by equals. Null or empty input
         * changes nothing and triggers no refresh.
         */
        public void appendComments(List<NewsComment> comments) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            if (comments != null && comments.size() > 0) {
                List<NewsComment> toAppend = new ArrayList<>();
                for (NewsComment comment: comments){
                    if (this.comments.contains(comment)) {
                        continue;
                    }
                    toAppend.add(comment);
                }
                this.comments.addAll(toAppend);
                notifyDataSetChanged();
            }
        }


        /**
         * Looks up the row's views once so onBindViewHolder only has to set their content.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView avatarView;
            ImageView praiseIcon;
            TextView contentView;
            TextView nameView;
            TextView praiseCountView;
            TextView  timeView;

            public ViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.avatar);
                praiseIcon = itemView.findViewById(R.id.zan_img);
                contentView = itemView.findViewById(R.id.content_tv);
                nameView = itemView.findViewById(R.id.user_name);
                praiseCountView = itemView.findViewById(R.id.zan_tv);
                timeView = itemView.findViewById(R.id.comment_time);
            }
        }
    }
}
