/*
 * Binds a list of DynamicItemT entries as two kinds of row: type 0 shows the news item in a
 * DynamicContentView, and type 1 shows a comment with an avatar and a tappable text label. Type 2
 * is reported as the load-more type. Binding a type-0 row stores the news in userNews and sets
 * ownerUserId, and comment rows and the long-press check read those fields later, so they hold
 * values only after a type-0 row has been bound. Tapping a comment runs addPraise, which submits
 * an AddPraiseReq and, on result code 0 or 6190002, updates the comment, refreshes the list and
 * sends message -65518. Long-pressing forwards the comment to IShowRemoveView when the current
 * user id matches ownerUserId or the comment's userId.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YouPaiUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;
import com.galmeto.meshow.widget.DynamicContentView;

public class DynamicDetailAdapter extends LoadMoreAdapter<DynamicItemT> {
    private UserNews userNews;
    private long ownerUserId;
    private IShowRemoveView removeViewListener;
    private IAddPraiseListen praiseListener;

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A base result of -1 marks an ordinary data row, whose own type field then decides the
        // layout; any other value comes from the base class and is passed through unchanged.
        int type = super.getItemViewType(position);
        if (type == -1) {
            return items.get(position).type;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When the base class supplies a view for this position, that view is returned as is and
        // none of the binding below runs.
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }

        int itemViewType = getItemViewType(position);

        ViewHolder holder;
        // A holder is built only when a layout is inflated. A recycled view gets its holder back
        // from its tag, which is sound because getViewTypeCount makes the list recycle only views
        // of the same type.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (itemViewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_item, parent, false);

                    DynamicContentView contentView = (DynamicContentView) convertView;
                    holder.contentView = contentView;
                    break;

                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_comment, parent, false);

                    holder.commentItem = convertView.findViewById(R.id.comment_item);
                    holder.avatar = convertView.findViewById(R.id.avatar);

                    holder.comment = (TextView) convertView.findViewById(R.id.comment);
                    break;

                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored under a separate key, so it does not replace the holder kept in
        // the default tag.
        convertView.setTag(R.string.meshow_room_pos_tag, position);

        DynamicItemT itemT = items.get(position);

        switch (itemViewType) {
            case 0:

                final UserNews news = (UserNews) itemT.data;
                userNews = news;

                if( userNews != null ) {
                    ownerUserId = userNews.newsId;
                }

                holder.contentView.bind(news, 2);
                holder.contentView.setOnClickListener(null);
                break;

            case 1:

                final NewsComment newsComment = (NewsComment) itemT.data;
                if (newsComment == null) {
                    break;
                }

                // When the news row is at position 0, these three positions are the first three
                // comments, and their avatars get the highlighted border. Every other row turns
                // the background off, so a recycled view does not keep the highlight.
                if (position == 1 || position == 2 || position == 3) {
                    holder.avatar.setBorderColor(context.getResources().getColor(R.color.kk_ffb24e));
                    holder.avatar.setDrawBackground(true);
                } else {
                    holder.avatar.setDrawBackground(false);
                }

                if( userNews != null ) {
                    newsComment.publishedTime = userNews.createTime;
                }
                GlideUtil.loadImageWithConfig(holder.avatar, YouPaiUtil.applySuffix(newsComment.portraitUrl,
                        YouPaiUtil.YouPaiType.TYPE_128_128),
                        modifier -> modifier.setSize(27),
                        wrap -> wrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex));

                // likeCount works as a 0/1 flag for whether the comment has already been agreed
                // to: 0 gives the grey normal style and 1 gives the orange chosen style.
                if (newsComment.likeCount == 0) {
                    holder.comment.setTextColor(context.getResources().getColor(R.color.kk_818181));
                    holder.comment.setBackgroundResource(R.drawable.kk_flow_bg_nomal);
                }
                if (newsComment.likeCount == 1) {
                    holder.comment.setTextColor(context.getResources().getColor(R.color.kk_f5791f));
                    holder.comment.setBackgroundResource(R.drawable.kk_flow_bg_choice);
                }
                // The label is the content, two spaces, then commentCount; for example, content
                // "Nice" with a count of 5 shows "Nice  5". When content is null, the label is
                // empty.
                String comment = "";
                if (newsComment.content != null) {
                    comment += newsComment.content + "  " + newsComment.commentCount;
                }
                holder.comment.setText(comment);

                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The check hook is asked only for comments not yet agreed to, and a false
                        // return cancels the tap. Taps on comments that are already agreed go
                        // straight to addPraise, which shows a toast.
                        if (newsComment.likeCount == 0) {
                            if (praiseListener != null && !praiseListener.onPraiseCheck(v)) {
                                return;
                            }
                        }
                        addPraise(newsComment);
                    }
                });

                holder.comment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 判断当前用户是不是动态主人或者评论者
                        if (ownerUserId == CommonSetting.getInstance().getUserId() || newsComment.userId == CommonSetting.getInstance().getUserId()) {
                            if (removeViewListener != null) {
                                // The position passed on is the adapter position, so it counts the
                                // news row as well.
                                removeViewListener.onCommentLongPress(newsComment, position);
                            }
                        }

                        // Returning true consumes the long press, so releasing the finger does not
                        // also fire the click listener.
                        return true;
                    }
                });
                break;

            default:
                break;
        }

        return convertView;
    }

    public void addPraise(final NewsComment newsComment) {
        // A visitor is sent to openRoomDefault instead of sending a praise.
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
            return;
        }

        if (newsComment == null) {
            return;
        }

        // A comment flagged liked is ignored silently, while likeCount 1 produces the "already
        // agreed" toast.
        if (newsComment.liked) {
            return;
        }

        if (newsComment.likeCount == 1) {
            Util.showToastById(R.string.kk_has_agreed);
        } else {
            HttpTaskManager.getInstance().submit(new AddPraiseReq(context, newsComment.commentId,
                    new IHttpCallback<AddPraiseParser>() {
                        @Override
                        public void onResult(AddPraiseParser object) {
                            long result = object.getResultCode();
                            // Both codes are handled as success; the only difference is the event
                            // code logged, 8009 for 6190002 and 8008 for 0.
                            if (result == 0 || result == 6190002) {
                                // commentCount is the number shown in the label, so it is
                                // increased and the list is redrawn to show the new count and the
                                // chosen style.
                                newsComment.commentCount++;
                                newsComment.likeCount = 1;
                                notifyDataSetChanged();

                                UserNewsComment userNewsComment = new UserNewsComment();
                                if (userNews != null) {
                                    userNewsComment.commentId = userNews.createTime;
                                }
                                userNewsComment.comment = newsComment;
                                // The update is broadcast as a one-element array under message id
                                // -65518.
                                HttpMessageDump.getInstance().sendNow(-65518, new UserNewsComment[]{userNewsComment});
                                MeshowUtilActionEvent.insertNormalPage(context, MeshowUtilActionEvent.getPageName("80"), result == 6190002 ? "8009" : "8008");
                            }
                        }
                    }){
                @Override
                public long[] getSilentCodes() {
                    return new long[]{0, 6190002};
                }
            });
        }
    }

    protected DynamicDetailAdapter() {
        super(null);
    }

    @Override
    public Object getItem(int position) {
        // Row data is read straight from items, so getItem and getItemId return fixed values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getPageSize() {
        // Loading is paged in blocks of 10 entries, starting at offset 0.
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    /**
     * Type-0 rows fill only contentView, and type-1 rows fill the other three fields.
     */
    static class ViewHolder {
        DynamicContentView contentView;
        View commentItem;
        CircleImageView avatar;
        TextView comment;
    }

    /**
     * This hook is consulted only before praising a comment whose likeCount is 0.
     */
    public interface IAddPraiseListen {

        /**
         * @return false 时不执行点赞
         */
        boolean onPraiseCheck(View v);
    }

    /**
     * This callback runs only when the current user owns the news item or wrote the comment.
     */
    public interface IShowRemoveView {

        /**
         * 评论长按监听事件
         * @param comment   评论实体
         * @param position  评论位置
         */
        void onCommentLongPress(NewsComment comment, int position);
    }
}
