/*
 * Lists dynamic-message rows in pages of 10 on top of LoadMoreAdapter, which supplies the
 * load-more row (view type 1) and the shared items list. Type 0 rows are built from a
 * MessageDynamic: an avatar with a gender placeholder, an unread dot, text with a colored
 * nickname, a relative time, a comment and a divider. Tapping a row opens a DynamicDetailDialog,
 * logs an action event chosen by the constructor's type, and clears the row's unread flag. The two
 * delete methods remove matching rows and, when the first row was among them, send the new first
 * row as a MsgSheet through HttpMessageDump.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDynamicAdapter extends LoadMoreAdapter<MessageItemT> {

    /**
     * One listener is shared by all rows, and each row's position travels in the clicked view's
     * tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Message type given by the creator. A value of 3 selects different event codes and message
     * IDs than any other value.
     */
    private int type = -1;

    public MessageDynamicAdapter(Context context, int type) {
        super(context);
        this.type = type;
        itemClickListener = view -> onItemClick(view);
    }

    private void onItemClick(View view) {
        // The tag is the Integer position set in getView. The size check skips a position left
        // over after the list shrank.
        int pos = (int) view.getTag();
        if (items != null && items.size() > pos) {
            MessageItemT item = items.get(pos);
            if (item != null && null != item.data && item.data instanceof MessageDynamic) {
                final MessageDynamic dynamic = (MessageDynamic) item.data;
                final UserNews userNews = new UserNews();
                // The detail dialog gets only dynamicId, which is carried in the UserNews
                // createTime field.
                userNews.createTime = dynamic.dynamicId;
                new DynamicDetailDialog(context).withNews(userNews).show();
                // Type 3 posts event 14102 with the dynamic id. Every other type records page
                // event 14202 instead.
                if (type == 3) {
                    MeshowUtilActionEvent.postEvent("80", "14102", userNews.createTime, null);
                } else {
                    MeshowUtilActionEvent.insertNormalPage(context, "80", "14202");
                }
                
                // Clearing readFlag and refreshing hides the unread dot the next time this row is
                // bound.
                if (dynamic.readFlag == 1) {
                    dynamic.readFlag = 0;
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected boolean isLastPage(List<MessageItemT> data, int total) {
        // Returns false whenever fewer than getPageSize() rows arrived. Otherwise it returns true
        // only when the row count does not exceed total. For example, 10 rows with total 25 gives
        // true, and 10 rows with total 5 gives false.
        if (data.size() < getPageSize()) {
            return false;
        }
        return data.size() <= total;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // When the base class returns -1, the row's own itemType is used. Any other value from the
        // base class is passed through unchanged.
        int ret = super.getItemViewType(position);
        return ret == -1 ? items.get(position).itemType : ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned as is, and no row binding happens.
        View View = super.getView(position, convertView, parent);
        if (View != null) {
            return View;
        }
        int itemType = getItemViewType(position);

        ViewHolder viewHolder = null;
        // Only type 0 rows get a layout and holder here. A recycled convertView carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (itemType == 0) {
                convertView = LayoutInflater.from(context)
                .inflate(R.layout.kk_message_dynamic, parent, false);
                viewHolder.rootLayout = convertView.findViewById(R.id.root);
                viewHolder.headImage = convertView.findViewById(R.id.head_img);
                viewHolder.readFlagView = convertView.findViewById(R.id.news_readflag);
                viewHolder.contentView = convertView.findViewById(R.id.content);
                viewHolder.timeView = convertView.findViewById(R.id.time);
                viewHolder.commentView = convertView.findViewById(R.id.comment);
                viewHolder.dividerView = convertView.findViewById(R.id.div);
                convertView.setTag(viewHolder);
            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageItemT item = items.get(position);

        if (itemType == 0 && item.data != null) {
            MessageDynamic n = (MessageDynamic) item.data;
            if (n != null) {
                // The position tag lets the shared click listener find this row's item.
                viewHolder.rootLayout.setTag(Integer.valueOf(position));
                viewHolder.rootLayout.setOnClickListener(itemClickListener);
            }
            int genderSrc = R.drawable.kk_head_avatar_nosex;

            // dynamicType picks the placeholder avatar: 1 gives the men image, 0 the women image,
            // and any other value the no-sex image.
            if (n.dynamicType == 1) {
                genderSrc = R.drawable.kk_head_avatar_men;
            } else if (n.dynamicType == 0) {
                genderSrc = R.drawable.kk_head_avatar_women;
            }

            if (n.portrait != null) {
                // Glide shows the gender placeholder while the portrait loads.
                RequestBuilder<Drawable> requestBuilder = Glide.with(KKCommonApplication.getInstance()).load(n.portrait).placeholder(genderSrc);
                requestBuilder.into(viewHolder.headImage);
            } else {
                viewHolder.headImage.setImageResource(genderSrc);
            }

            if (n.readFlag == 1) {
                viewHolder.readFlagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.readFlagView.setVisibility(View.INVISIBLE);
            }

            String name = n.nickName;
            String content = n.imageUrl;
            // The text is the nickname, a space, then imageUrl, with only the nickname span
            // colored. For example, name "Ann" and content "x" give "Ann x" with characters 0 to 3
            // colored. If either part is empty, the text is cleared so a recycled row shows
            // nothing stale.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
                String str = name + " " + content;
                SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
                ForegroundColorSpan nickColor = new ForegroundColorSpan(context.getResources().getColor(R.color.kk_ffb300));
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the name would also
                // take the color.
                spannableString.setSpan(nickColor, 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.contentView.setText(spannableString);
            } else {
                viewHolder.contentView.setText("");
            }
            viewHolder.timeView.setText(MeshowUtil.formatRelativeDateLabel(context, n.createTime));

            // The comment line shows n.content. INVISIBLE keeps its space in the layout.
            content = n.content;
            if (!TextUtils.isEmpty(content)) {
                viewHolder.commentView.setVisibility(View.VISIBLE);
                viewHolder.commentView.setText(content);
            } else {
                viewHolder.commentView.setVisibility(View.INVISIBLE);
            }

            // The last item's divider spans the full width
            RelativeLayout.LayoutParams divliner = (RelativeLayout.LayoutParams) viewHolder.dividerView.getLayoutParams();
            // Every row starts with a 74 dp left inset. It is set on each bind because a recycled
            // view keeps its earlier params.
            divliner.leftMargin = Util.dpToPx(context, 74.0F);
            if (position == items.size() - 1) {
                try {
                    divliner.leftMargin = 0;
                } catch (Exception e) {

                }

            }
            viewHolder.dividerView.setLayoutParams(divliner);
        }
        return convertView;
    }

    @Override
    public int getPageSize() {
        // Page size 10 is also the threshold that isLastPage compares against.
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    /**
     * Removes every row whose MessageDynamic roomId equals the given tag. A tag of 0 is ignored.
     */
    public void deleteDynamicByTag(long dynamidTag) {
        if (0 == dynamidTag) {
            return;
        }
        List<MessageItemT> nDs = new ArrayList<>();
        boolean find = false;
        // first records that index 0 was among the removed rows, so the list's head row has
        // changed.
        boolean first = false;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).data != null && items.get(i).data instanceof MessageDynamic) {
                    MessageDynamic tem = (MessageDynamic) items.get(i).data;
                    if (tem != null) {
                        if (tem.roomId == dynamidTag) {
                            nDs.add(items.get(i));
                            find = true;
                            if (i == 0) {
                                first = true;
                            }
                        }
                    }
                }
            }
            if (find) {
                // The view is refreshed only if at least one row matched.
                items.removeAll(nDs);
                notifyDataSetChanged();
            }
            // When the old first row was removed and a MessageDynamic now heads the list, its
            // fields are packed into a MsgSheet. The sheet is sent with message ID 2006 for type 3
            // or 12006 otherwise.
            if(first) {
                if (items != null && items.size() > 0 && items.get(0).data != null && items.get(0).data instanceof MessageDynamic) {
                    MessageDynamic n = (MessageDynamic) items.get(0).data;
                    MsgSheet mdbSheet = new MsgSheet();
                    mdbSheet.mMsgId = n.updateTime;
                    mdbSheet.mTime = n.createTime;
                    mdbSheet.mType = type;
                    mdbSheet.mAccountUserId = CommonSetting.getInstance().getUserId();
                    mdbSheet.sheetId = n.userId;
                    // mContent joins nickname and imageUrl with no separator, unlike the space
                    // used in getView.
                    mdbSheet.mContent = n.nickName + n.imageUrl;
                    mdbSheet.mReadflag = n.readFlag;
                    mdbSheet.mThumb = n.title;
                    int messageID = type == 3 ? 2006 : 12006;
                    HttpMessageDump.getInstance().sendNow(messageID, new Object[]{0x10, mdbSheet});
                }
            }
        }
    }

    /**
     * Same flow as deleteDynamicByTag, but rows are matched on dynamicId. An id of 0 is ignored.
     */
    public void deleteDynamicById(long dynamidId) {
        if (0 == dynamidId) {
            return;
        }
        List<MessageItemT> nDs = new ArrayList<>();
        boolean find = false;
        boolean first = false;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).data != null && items.get(i).data instanceof MessageDynamic) {
                    MessageDynamic tem = (MessageDynamic) items.get(i).data;
                    if (tem != null) {
                        if (tem.dynamicId == dynamidId) {
                            nDs.add(items.get(i));
                            find = true;
                            if (i == 0) {
                                first = true;
                            }
                        }
                    }
                }
            }
            if (find) {
                items.removeAll(nDs);
                notifyDataSetChanged();
            }
            if(first) {
                if (items != null && items.size() > 0 && items.get(0).data != null && items.get(0).data instanceof MessageDynamic) {
                    MessageDynamic n = (MessageDynamic) items.get(0).data;
                    MsgSheet mdbSheet = new MsgSheet();
                    mdbSheet.mMsgId = n.updateTime;
                    mdbSheet.mTime = n.createTime;
                    mdbSheet.mType = type;
                    mdbSheet.mAccountUserId = CommonSetting.getInstance().getUserId();
                    mdbSheet.sheetId = n.userId;
                    mdbSheet.mContent = n.nickName + n.imageUrl;
                    mdbSheet.mReadflag = n.readFlag;
                    mdbSheet.mThumb = n.title;
                    // Same ID rule as deleteDynamicByTag: 2006 for type 3, 12006 otherwise.
                    int messageID = type == 3 ? 2006 : 12006;
                    HttpMessageDump.getInstance().sendNow(messageID, new Object[]{0x10, mdbSheet});
                }
            }
        }
    }

    /**
     * Caches a type 0 row's child views and is stored as the convertView tag.
     */
    class ViewHolder {
        RelativeLayout rootLayout;
        CircleImageView headImage;
        ImageView readFlagView;
        TextView contentView;
        TextView timeView;
        TextView commentView;
        ImageView dividerView;
    }

}
