/*
 * Renders a list of RoomNode entries as rank rows showing avatar, room name, live indicator, a
 * rank number coloured by position and an optionally hidden amount, in either a compact or a full
 * layout. setData copies entries into the adapter's own list, and getView inflates or recycles a
 * row, tags it with its position, then calls bindItem, which calls bindRankAndAmount. Row clicks
 * read that position tag back to find the node, then either hand the user id to the listener or
 * open the room or user profile. setRankInfo decides whether amounts are hidden.
 * onActivityDestroyed drops the context and list, after which getCount reports zero.
 */
package com.galmeto.meshow.room.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.KKTypefaceSpan;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;

public class HourRankAdapter extends BaseAdapter implements OnActivityStateListener {
    /**
     * Set only by the four-argument constructor. It picks the row layout and the amount styling,
     * so every recycled row shares one layout.
     */
    private boolean compact;
    private RoomListener.RoomRankListener listener;
    private final String tag = "HourRankAdapter";
    private Context context;
    private int listType; //房间列表类型
    /**
     * Stays 12 until setRankInfo runs. The value -2 hides amounts and makes every click open the
     * room.
     */
    private int rankType = 12;
    private ArrayList<RoomNode> nodes;
    /**
     * Derived only in setRankInfo and false until then, so amounts show by default.
     */
    private boolean hideAmount;
    String enterFrom = "";

    public HourRankAdapter(Context context, int listType, String enterFrom) {
        this.context = context;
        this.listType = listType;
        this.enterFrom = enterFrom;
        nodes = new ArrayList<>();
    }

    /**
     * Picks which event code pair is logged on a click.
     */
    private boolean isMainType() {
        return listType == 0 || listType == 3;
    }

    public void setRankInfo(int rankType, int listType) {
        this.rankType = rankType;
        this.listType = listType;
        // For example, rankType -2 with listType 0 hides amounts, but rankType -2 with listType 3
        // still shows them.
        hideAmount = rankType == -2 && listType != 3;
    }

    void bindRankAndAmount(RankItem item, RoomNode roomNode, int rank, boolean compact) {
        // rank
        item.rankText.setText(rank <= 0 ? "- -" : (rank + ""));
        // Ranks of four or more digits, such as 1000, drop to size 20 so they fit.
        item.rankText.setTextSize(rank > 999 ? 20 : 22);

        // When hidden, return before formatting, so the amount is never computed.
        if (hideAmount) {
            item.amountText.setVisibility(View.GONE);
            return;
        } else {
            item.amountText.setVisibility(View.VISIBLE);
        }

        // amount
        String price = Util.formatNumberWithRounding(roomNode.amount);
        int len = price.length();
        // A trailing 万 or 亿 unit is styled apart from the digits.
        int unitLen = price.endsWith("万") || price.endsWith("亿") ? 1 : 0;
        if (compact) {
            SpannableString ss = new SpannableString(price);
            // Compact rows only shrink the unit. For "1.2万", len is 4 and the 10dp span covers
            // index 3 to 4.
            if (unitLen > 0)
                ss.setSpan(new AbsoluteSizeSpan(10, true), len - unitLen, len,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.amountText.setText(ss);
            return;
        }
        // The offsets below treat the formatted text as a two-character prefix, then price, then
        // three trailing characters, since the last span ends at len + 5. For "1.2万", indexes 0–2
        // get unit style, 2–5 get value style and the font, and 5–9 get unit style.
        SpannableString ss = new SpannableString(context.getResources().getString(R.string.hour_rank_amount_format, price));
        ss.setSpan(new TextAppearanceSpan(context, R.style.hour_rank_amount_unit), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.hour_rank_amount_value), 2, len - unitLen + 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new KKTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf")), 2, len - unitLen + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.hour_rank_amount_unit), len - unitLen + 2, len + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.amountText.setText(ss);
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up through the position tag and nodes, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankItem item;
        // A new holder and click listener are created only when inflating. Recycled rows reuse
        // both and rely on the position tag updated each bind.
        if (convertView == null) {
            item = new RankItem();
            convertView = LayoutInflater.from(context).inflate(compact ? R.layout.item_hour_rank_compact : R.layout.item_hour_rank, parent,
                    false);
            item.root = convertView;
            findViews(item, compact);

            item.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag(R.string.tag_rank_position);
                    if (pos < 0 || pos >= nodes.size())
                        return;
                    RoomNode node = nodes.get(pos);
                    if (node == null)
                        return;

                    // A supplied listener takes over every click, and no navigation or event
                    // logging happens.
                    if (listener != null) {
                        listener.onRankUserClick(node.userId);
                        return;
                    }

                    // Rows that are live, that are playback actors, or that are shown under
                    // rankType -2 open the room. Any other row opens the user profile.
                    if (node.playState != 0 || node.isPlaybackActor == 1 || rankType == -2) {
                        Global.roomSourceType = 10;
                        node.enterFrom = enterFrom;
                        Util.jumpToRoom(context, node);
                        MeshowUtilActionEvent.insertRoomCateRemark(context, "51",
                                isMainType() ? "5132" : "5133", node.roomId, null, pos + "");
                    } else {
                        long uid = node.userId;
                        Util.openUserProfile(context, uid, false,false, node.avatar, node.isActor());
                        MeshowUtilActionEvent.insertProfileRemark(context, "51",
                                isMainType() ? "5125" : "5126", node.userId);
                    }
                }
            });

            convertView.setTag(item);
        } else {
            item = (RankItem) convertView.getTag();
        }

        // badge
        if (position == 0) {
            if (item.badgeView != null)
                item.badgeView.setVisibility(View.GONE);
            if (item.badgeText != null)
                item.badgeText.setVisibility(View.VISIBLE);
        } else {
            if (item.badgeView != null)
                item.badgeView.setVisibility(View.VISIBLE);
            if (item.badgeText != null)
                item.badgeText.setVisibility(View.GONE);
        }

        if (position == 0) {
            item.rankText
                    .setTextColor(context.getResources().getColor(R.color.rank_first));
        } else if (position == 1) {
            item.rankText
                    .setTextColor(context.getResources().getColor(R.color.rank_second));
        } else if (position == 2) {
            item.rankText
                    .setTextColor(context.getResources().getColor(R.color.rank_third));
        } else {
            item.rankText.setTextColor(context.getResources().getColor(R.color.rank_other));
        }

        // Only full rows change size. The first row has no top padding and is 58dp tall, and later
        // rows are 68dp. Values are reset on every bind because rows are recycled.
        if (!compact) {
            if (position == 0) {
                item.root.setPadding(0, 0, 0, Util.dpToPx2(10));
                item.root.getLayoutParams().height = Util.dpToPx2(58);
            } else {
                item.root.setPadding(0, Util.dpToPx2(10), 0, Util.dpToPx2(10));
                item.root.getLayoutParams().height = Util.dpToPx2(68);
            }
        }

        // Set on every bind so a recycled row's click resolves to its current position.
        item.root.setTag(R.string.tag_rank_position, position);
        RoomNode node = nodes.get(position);
        // A null entry leaves whatever the recycled row last displayed.
        if (node == null)
            return convertView;
        // Ranks are 1-based: position 0 shows rank 1.
        bindItem(item, node, position + 1, compact);

        return convertView;
    }

    @Override
    public void onActivityDestroyed() {
        // After this, getCount returns 0 because nodes is null.
        context = null;
        if (null != nodes) {
            nodes.clear();
        }
        nodes = null;
    }

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookups.
     */
    static class RankItem {
        View root;
        CircleImageView avatarView;
        TextView nameText;
        TextView rankText;
        TextView badgeText;
        View badgeView;
        TextView amountText;
        View liveIndicator;
    }

    void bindItem(RankItem item, RoomNode roomNode, int rank, boolean compact) {
        // Gender-based icon shown until the avatar loads.
        int dftGrayId = ResourceUtil
                .getGenderIconId(roomNode.sex);
        // Loads through the application instance, so it is not tied to an activity's lifecycle.
        // The image is sized to 45dp square.
        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(roomNode.avatar)
                .override(Util.dpToPx(context, 45), Util.dpToPx(context, 45))
                .placeholder(dftGrayId)
                .into(item.avatarView);

        // Concatenation turns a null name into the text "null" instead of throwing.
        item.nameText.setText(roomNode.roomName + "");

        item.liveIndicator.setVisibility(roomNode.playState == 0 ? View.GONE : View.VISIBLE);

        bindRankAndAmount(item, roomNode, rank, compact);
    }

    /**
     * Copies the entries into the adapter's own list, recreating it if destroy nulled it. A null
     * or empty argument leaves the list empty.
     */
    public void setData(ArrayList<RoomNode> nodes) {
        if (this.nodes != null) {
            this.nodes.clear();
        } else {
            this.nodes = new ArrayList<RoomNode>();
        }

        if (nodes != null && !nodes.isEmpty()) {
            this.nodes.addAll(nodes);
        }

        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    void findViews(RankItem item, boolean compact) {
        item.avatarView = item.root.findViewById(R.id.avatar);
        item.nameText = item.root.findViewById(R.id.room_name);
        item.rankText = item.root.findViewById(R.id.rank_num);
        item.badgeText = item.root.findViewById(R.id.badge_text);
        item.badgeView = item.root.findViewById(R.id.badge_view);
        item.amountText = item.root.findViewById(R.id.amount);
        item.liveIndicator = item.root.findViewById(R.id.live_indicator);
        // Applied once per inflated row, whereas the amount font is loaded again on every bind.
        item.rankText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
    }

    /**
     * Takes enterFrom from a new RankRuler, and sets compact and the click listener after
     * delegating.
     */
    public HourRankAdapter(Context context, int listType, boolean compact, RoomListener.RoomRankListener listener) {
        this(context, listType, new RankRuler().getFromName());
        this.compact = compact;
        this.listener = listener;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }
}
