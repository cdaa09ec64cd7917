/*
 * Shows ranking entries from fourth place down as list rows, with pages of 20 loaded through
 * LoadMoreAdapter. setRankMode stores the mode fields (isHot, type, subType), and getView, the row
 * click handler, setEnterFrom and shouldShowScore all read them. Call it before rows are bound, or
 * before a click, to get the intended icons, score and routing. getView inflates each row once and
 * attaches a click listener that finds its entry through a position tag. A click either opens the
 * user's profile or marks the node's entry source and jumps into the room, logging an event code
 * chosen by the mode.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKTypefaceSpan;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;

import java.util.List;

public class RankAdapter extends LoadMoreAdapter<RoomNode> implements OnActivityStateListener {
    private boolean isHot;
    private int type;
    private int subType;
    private final String logTag="RankAdapter";

    public RankAdapter(Context context) {
        super(context);
    }

    /**
     * A short page ends paging: with a page size of 20, a reply of 13 nodes is the last page,
     * while exactly 20 allows another request.
     */
    @Override
    protected boolean isLastPage(List<RoomNode> list, int pageSize) {
        return list.size()<pageSize;
    }

    /**
     * The mode is only stored here; rows already on screen keep their old binding until the list
     * redraws them.
     */
    public void setRankMode(boolean isHot,int type,int subType){
        this.isHot =isHot;
        this.type=type;
        this.subType=subType;
        Log.logDoTaskMsgIn(logTag, "isHot=" + this.isHot + ",type=" + this.type);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned unchanged, and no rank binding happens
        // for that position.
        View v=super.getView(position,convertView,parent);
        if(v!=null){
            return v;
        }
        RankItem item;
        // The listener is created once per inflated row and reused when the row is recycled, so it
        // must not capture the position; it reads the tag set on each bind instead.
        if(convertView==null){
            item=new RankItem();
            LayoutInflater inflater=LayoutInflater.from(context);
            v=inflater.inflate(R.layout.kk_rank_list_star_item,parent,false);
            item.rank=v.findViewById(R.id.rank);
            item.avatar=v.findViewById(R.id.avatar);
            item.name=v.findViewById(R.id.name);
            item.levelIcon=v.findViewById(R.id.lv_icon);
            item.playIcon=v.findViewById(R.id.room_play_icon);
            item.nobIcon = v.findViewById(R.id.kk_rank_list_nob_icon);
            item.score = v.findViewById(R.id.score);
            item.itemView=v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check covers a recycled row whose tagged position no longer fits
                    // after items has shrunk.
                    int pos=(Integer)v.getTag(R.string.kk_rank_idx_tag);
                    if(pos>=0 && pos<items.size()){
                        RoomNode node = items.get(pos);
                        if (null == node) {
                            return;
                        }
                        // Entries that are not live, and rich-list entries outside the hot list, open the profile; others enter the room.
                        if((node.playState == 0&& node.isPlaybackActor != 1)&&type!=-2||(isHot ||(type == 1 || type == -3)) && !isHot) {
                            Util.openUserProfile(context, node.userId, false, false,node.avatar,node.isActor());
                            if(isHot){
                                MeshowUtilActionEvent.insertProfileRemark(context, "51", "5140", node.userId);
                            }else{
                                if(type == 1 || type == -3){
                                    MeshowUtilActionEvent.insertProfileRemark(context, "51", "5131", node.userId);
                                }else if(isStarType(type)){
                                    MeshowUtilActionEvent.insertProfileRemark(context, "51", "5130", node.userId);
                                }else{
                                    MeshowUtilActionEvent.insertProfileRemark(context, "51", "5147", node.userId);
                                }

                            }
                            return;
                        }
                        // setEnterFrom writes into the RoomNode held in items, so the value
                        // stays on that node afterwards.
                        Global.roomSource = 10;
                        // Unmatched type and subType pairs leave any earlier enterFrom value on
                        // the node as it was.
                        setEnterFrom(node, isHot, type, subType);

                        Util.jumpToRoom(context, node);
                        if(isHot){
                            MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5141",
                                    node.roomId, null, pos + "");
                        }else{
                            if(type == 1 || type == -3){
                                MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5139", node.roomId, null, pos + "");
                            }else if(isStarType(type)){
                                MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5138", node.roomId, null, pos + "");
                            }else{
                                MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5146", node.roomId, null, pos + "");
                            }

                        }
                    }
                }
            });
            v.setTag(item);
        }else{
            item=(RankItem) convertView.getTag();
            v=convertView;
        }

        // The first row has no top padding and is 58dp tall; every later row gets 10dp top and
        // bottom padding in a 68dp height.
        if (position == 0) {
            item.itemView.setPadding(0, 0, 0, Util.dpToPx2(10));
            item.itemView.getLayoutParams().height = Util.dpToPx2(58);
        } else {
            item.itemView.setPadding(0, Util.dpToPx2(10), 0, Util.dpToPx2(10));
            item.itemView.getLayoutParams().height = Util.dpToPx2(68);
        }
        // Re-tagging on every bind keeps the click handler pointing at the entry now shown, even
        // in a recycled view.
        item.itemView.setTag(R.string.kk_rank_idx_tag,position);

        RoomNode node = items.get(position);
        if(null==node){
            return v;
        }

        final int genderIcon= ResourceUtil.getGenderIconId(node.sex);
        // The gender icon is both placeholder and error image, so a missing avatar still shows
        // something that fits the entry.
        GlideUtil.loadImageWithConfig(item.avatar, node.avatar, s -> s.setSize(45), s -> s.setPlaceholderResId(genderIcon).setErrorResId(genderIcon));
        item.name.setText(node.roomName + "");
        item.rank.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        // The top three are not in this adapter, so position 0 is shown as rank 4, position 1 as
        // 5, and so on.
        item.rank.setText("" + (position+4));
        // Star, hot and newcomer (15) lists show the actor level and a live marker; the marker is
        // hidden when playState is 0.
        if (isHot || (isStarType(type) || type==15)) {
            int res = Util.getScaledDimen(node.actorLevel);
            if(res != -1){
                item.levelIcon.setVisibility(View.VISIBLE);
                item.levelIcon.setImageResource(res);
            }else {
                item.levelIcon.setVisibility(View.GONE);
            }
            if(node.playState==0){
                item.playIcon.setVisibility(View.GONE);
            }else{
                item.playIcon.setVisibility(View.VISIBLE);
            }
        }else if (type == 1 || type == -3) {
            ResourceUtil.setVLevelIconSimple(node.richLevel, node.userId, item.levelIcon);
            ResourceUtil.setOpenPlatformIcon(node.nobalLevel, item.nobIcon);
            item.playIcon.setVisibility(View.GONE);
        }
        // Only type 16 with subType 0 or 1 shows a score; all other modes hide the view so
        // recycled rows do not keep an old score.
        if (shouldShowScore()) {
            item.score.setVisibility(View.VISIBLE);
            bindScore(item, node);
        } else {
            item.score.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * The span offsets expect the formatted text to have two characters before the score and three
     * after it. For example, "1.2万" gives length 3 and unitLength 1, so 0–2 is normal, 2–5 is
     * highlighted in the condensed font, and 5–9 covers the unit plus the three trailing
     * characters.
     */
    private void bindScore(RankItem item, RoomNode node){
        String oldScoreStr = Util.formatNumberWithRounding(node.amount);
        int length = oldScoreStr.length();
        int unitLength = 0;
        // The trailing Chinese unit sign is moved out of the highlighted digit span into the
        // normal span that follows.
        if (oldScoreStr.endsWith("万") || oldScoreStr.endsWith("亿")) {
            --length;
            unitLength = 1;
        }
        SpannableString spanStr = new SpannableString(context.getResources().getString(R.string.rank_hour_score, oldScoreStr));
        spanStr.setSpan(new TextAppearanceSpan(context, R.style.KKRankScoreN), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new TextAppearanceSpan(context, R.style.KKRankScoreH), 2, length + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new KKTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf")), 2, length + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new TextAppearanceSpan(context, R.style.KKRankScoreN), length + 2, length + 2 + 3 + unitLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.score.setText(spanStr);
    }

    /**
     * Hot lists ignore subType. Rich and star lists map subType 0, 1 and 2 to day, week and month.
     * Party list -2 maps 0, 1 and 3 to day, week and this-period. Newcomer 15 has one fixed name.
     */
    private void setEnterFrom(RoomNode node, boolean isHot, int type, int subType){
        if(isHot){
            node.enterFrom = EnterFromManager.FromItem.Home_Rank_Hot.buildName();
        }else if(type == 1 || type == -3){
            if(subType == 0){
                node.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withDay().buildName();
            }else if(subType == 1){
                node.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withWeek().buildName();
            }else if(subType == 2){
                node.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withMonth().buildName();
            }
        }else if (type == -2) {
            if (subType == 0) {
                node.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withDay().buildName();
            } else if (subType == 1) {
                node.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withWeek().buildName();
            } else if (subType == 3) {
                node.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withThis().buildName();
            }
        }else if(isStarType(type)){
            if(subType  == 0){
                // Type 0 is the video star list; the other star type, 16, gets the audio variant
                // of the same period.
                if(type == 0)
                    node.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withDay().buildName();
                else
                node.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withDay().buildName();
            }else if(subType == 1){
                if(type == 0)
                    node.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withWeek().buildName();
                else
                node.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withWeek().buildName();
            }else if(subType == 2){
                if(type == 0)
                    node.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withMonth().buildName();
                else
                    node.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withMonth().buildName();
            }
        }else if(type == 15){
            node.enterFrom = EnterFromManager.FromItem.Home_Rank_Newer.buildName();
        }
    }

    private boolean shouldShowScore() {
        return type == 16 && (subType == 0 || subType == 1);
    }

    /**
     * Types 0 and 16 are both treated as star lists for icons, click logging and the entry source.
     */
    private boolean isStarType(int type){
        return type == 0 || type ==16;
    }

    class RankItem{
        TextView rank;
        CircleImageView avatar;
        TextView name;
        ImageView levelIcon;
        ImageView nobIcon;
        View playIcon;
        View itemView;
        TextView score;
    }

    /**
     * Two view types: the load-more row uses type 1, as getLoadMoreViewType returns, which is
     * inside the 0–1 range that this count allows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onActivityResumed() {
        context = null;
        itemCount = 0;
        List<RoomNode> list = items;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getStartOffset() {
        return 3; // the top three stand in the list's header (RankListView.showRankList)
    }

    @Override
    public int getPageSize() {
        // The page size is also the threshold in isLastPage, so changing it changes when paging
        // stops.
        return 20;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
