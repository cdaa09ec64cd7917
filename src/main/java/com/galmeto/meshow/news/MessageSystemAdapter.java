/*
 * Shows system notices in a paged list and turns a tap on a notice into an action. LoadMoreAdapter
 * supplies the load-more row. getView first asks super for that row and binds a notice row only
 * when super returns null. getItemViewType maps super's -1 to the item's own itemType. Each notice
 * row keeps its position in the root view's tag, and the click handler reads the current item back
 * from items, picks an action by msgType or the extra link, then clears a level of 1 and redraws
 * the list.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.MessageSystem;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageSystemAdapter extends LoadMoreAdapter<MessageItemT> {

    public MessageSystemAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isLastPage(List<MessageItemT> items, int oldItemCount) {
        // A full page is 10 rows. With 10 or more items the load counts as the last page only when
        // the list did not grow: 20 items after 20 gives true, and 30 after 20 gives false. Fewer
        // than 10 items always gives false.
        if (items.size() < getPageSize()) {
            return false;
        }

        return items.size() <= oldItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // -1 means a normal data row rather than the load-more row
        if (itemViewType == -1) {
            // ListView requires every type to be below getViewTypeCount (2) and to differ from the
            // load-more type 1, so notice rows use 0, the only type getView binds.
            return items.get(position).itemType;
        }
        return itemViewType;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
    public int getPageSize() {
        //每页10行
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }


    /**
     * A non-null view from super is the load-more row and is returned unchanged. ListView recycles
     * views per type, so a reused convertView already carries its ViewHolder in its tag. Each bind
     * rewrites the texts, the view-more visibility, the tag and the listener for the notice now at
     * this position.
     */
    @Override    public View getView(int position, View convertView, ViewGroup parent) {
        View loadMoreView = super.getView(position, convertView, parent);
        if (loadMoreView != null) {
            return loadMoreView;
        }
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.eh_news_system_item, parent, false);
                holder.rootView = convertView.findViewById(R.id.news_notify_item_root);
                holder.viewMoreText = convertView.findViewById(R.id.news_viewmore_txt);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.news_title);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.news_time);
                holder.messageText = (TextView) convertView
                        .findViewById(R.id.news_message);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageItemT item = items.get(position);
        if (type == 0) {
            final MessageSystem system = (MessageSystem) item.data;
            if (system != null) {
                holder.titleText.setText(system.content);
                holder.timeText.setText(MeshowUtil
                        .formatRelativeDateLabel(context, system.messageId));
                // When title is null the message text is left as it was, which on a recycled view
                // is the previous notice's text.
                if (system.title != null) {
                    holder.messageText.setText(system.title);
                }
                // The view-more hint shows in the same three cases a tap acts on: msgType 4,
                // msgType 17, or a non-empty extra.
                if (!TextUtils.isEmpty(system.extra) || (system.msgType == 4) || (system.msgType == 17)) {
                    holder.viewMoreText.setVisibility(View.VISIBLE);
                } else {
                    holder.viewMoreText.setVisibility(View.GONE);
                }
                // The position goes in the tag and the handler looks the item up again on click,
                // so the listener acts on whatever notice the row shows at that moment. The size
                // check covers a list that has shrunk since the row was bound.
                holder.rootView.setTag(position);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int clickPos = (Integer) arg0.getTag();
                        if (items != null && items.size() > clickPos) {
                            MessageItemT item = items.get(clickPos);
                            if (item != null && item.data != null && item.data instanceof MessageSystem) {
                                final MessageSystem system = ((MessageSystem) item.data);
                                // msgType is checked before extra, so for types 4 and 17 any extra
                                // link is ignored.
                                if (system.msgType == 4) {
                                    new WebViewBuilder()
                                            .setContext(context)
                                            .setUrl(MeshowServerConfig.KK_SHOP_VIP_URL.getUrl())
                                            .setTitle(context.getString(R.string.kk_kktv_shop_title))
                                            .open();
                                } else if (system.msgType == 17) {
                                    Util.clearUserInfo(context);
                                } else if (!TextUtils.isEmpty(system.extra)) {


                                    // UrlChecker answers through one of three callbacks. onUrl
                                    // opens system.extra itself in a web view, onUserLive opens a
                                    // room tagged with the system-message entry source, and
                                    // onNotLive opens the user's profile.
                                    UrlChecker.INSTANCE.handleUrl(system.extra, new UrlChecker.UrlCheckerListener() {
                                        @Override
                                        public void onUrl(@NotNull String url) {
                                            new WebViewBuilder()
                                                    .setContext(context)
                                                    .setUrl(system.extra).open();
                                        }


                                        @Override
                                        public void onUserLive(long userId, int liveType, int listType) {

                                            Util.openRoom(context,
                                                    userId,
                                                    userId,
                                                    liveType,
                                                    listType,
                                                    EnterFromManager.FromItem.Message_Sys.buildName());
                                        }

                                        @Override
                                        public void onNotLive(long userId) {
                                            Util.openUserProfile(context,
                                                    userId,
                                                    false,
                                                    false,
                                                    null,
                                                    false);
                                        }
                                    });

                                }
                                // A level of 1 is reset to 0 after any tap on a MessageSystem
                                // item, whether or not a branch above matched.
                                // notifyDataSetChanged then rebinds the rows so the change is
                                // drawn.
                                if (system.level == 1) {
                                    system.level = 0;
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }


    class ViewHolder {
        View rootView;
        View viewMoreText;
        TextView titleText;
        TextView timeText;
        TextView messageText;
    }
}
