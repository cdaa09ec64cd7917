/*
 * Horizontal list of a room's noble members. initList installs a horizontal layout manager, the
 * adapter and the load-more hook. setMembers hands the adapter a page and enables load-more only
 * while the total exceeds the loaded count. Load-more asks the audience listener for the next
 * range of at most 10 members through onSeatRange. The adapter binds each cell's avatar, worn
 * frame and rank badge, sends taps to the listener and sends a long press to HttpMessageDump.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.GlideCircleTransform;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间顶部贵族成员的横向列表
 */
public class NobleTopLineView extends IRecyclerView {
    private static final String TAG = NobleTopLineView.class.getSimpleName();
    /**
     * This is kept from the constructor because initList needs it for the layout manager and the
     * adapter.
     */
    private Context context;
    private RoomListener.RoomAudienceListener audienceListener;
    private NobleRecyclerAdapter adapter;
    public NobleTopLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }




    public NobleTopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void release() {
    }

    /**
     * This must run before setMembers and setRoomSource. setMembers does nothing while the adapter
     * is null, and setRoomSource uses the adapter without a check.
     */
    public void initList(RoomListener.RoomAudienceListener listener){
        audienceListener = listener;
        setItemAnimator(new DefaultItemAnimator());
        setOnLoadMoreListener(this::onLoadMore);
        setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        adapter = new NobleRecyclerAdapter(context,audienceListener);
        setAdapter(adapter);
    }

    public void setMembers(ArrayList<RoomMember> members,int totalMemberCount){
        if(null != adapter){
            adapter.setMembers(members,totalMemberCount);
            // Example: a list of 11 entries counts as 10 loaded, so a total of 25 enables
            // load-more, while a total of 10 disables it.
            if (adapter.getTotalMemberCount() > adapter.getLoadedCount()) {// 还有更多项
                setLoadMoreEnabled(true);
            } else {
                setLoadMoreEnabled(false);
            }
        }
    }

    public void setRoomSource(int source){
        // When the source check passes, the adapter shows a single cell; otherwise it shows one
        // cell per member. placeholderEnabled starts true, so the count is 1 until this runs.
        adapter.setPlaceholderEnabled(KKType.RoomSourceType.isSource34(source));
    }

    public static class NobleRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder>{
        private final Context context;
        private final RoomListener.RoomAudienceListener audienceListener;
        private ArrayList<RoomMember> members;
        /**
         * When true, the rank index is shifted down by one, so the first cell gets no rank badge.
         */
        boolean hasHeader = false;
        boolean placeholderEnabled = true;

        private int totalMemberCount;

        public NobleRecyclerAdapter(Context context, RoomListener.RoomAudienceListener listener){
            this.context = context;
            this.audienceListener = listener;
        }

        /**
         * A null member, as in an empty cell, does nothing. The system member (user id -999) goes
         * to onSystemMemberClick, and anyone else goes to onMemberSelected.
         */
        private void onAvatarClick(RoomMember roomMember,View view){
            if (audienceListener != null && roomMember != null) {
                if(isSystemMember(roomMember)){
                    audienceListener.onSystemMemberClick();
                }else {
                    audienceListener.onMemberSelected(roomMember);
                }
            }
        }

        @Override
        public int getItemCount() {
            int itemCount;
            // Placeholder mode always yields exactly one cell, even with no members; that cell
            // then shows the first member, or the default avatar if the list is empty.
            if(placeholderEnabled){
                itemCount = 1;
            }else{
                itemCount = members == null ? 0 : members.size();//不显示空壳点
            }

            return itemCount;
        }

        /**
         * Returning true consumes the long press; returning false for a null or system member lets
         * the event go unhandled.
         */
        private boolean onAvatarLongClick(RoomMember roomMember,View view){
            if(roomMember == null || isSystemMember(roomMember)){
                //不能长按系统贵族
                return false;
            }
            // The message with id -100 carries the member's nickname and user id.
            HttpMessageDump.getInstance().sendNow(-100, new Serializable[] { roomMember.getNickName(), roomMember.getUserId() });
            return true;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_noble_top_line,parent,false));
        }

        public void setPlaceholderEnabled(boolean enabled){
            this.placeholderEnabled = enabled;
        }

        public boolean isSystemMember(RoomMember roomMember){
            return roomMember.getUserId() == -999;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            int positionTmp = position;
            // A position past the end of the list, such as the single cell over an empty list,
            // binds a null member.
            RoomMember roomMember = members != null && positionTmp < members.size() ? members.get(positionTmp) : null;
            // These members get a fixed local avatar, the super variant or the normal one, and
            // never a worn frame.
            if (roomMember!=null && roomMember.isMys()) {
                //mys贵宾
                Glide.with(context.getApplicationContext()).load(roomMember.isSuperMys()? R.drawable.mys_super_avatar: R.drawable.mys_avatar).transform(new GlideCircleTransform()).into(holder.avatarView.getAvatarView());
                holder.avatarView.clearWear();
            } else {
                // This resource is used as Glide's error image: the noble default for an empty
                // cell, or the member's gender icon.
                int defaultAvatarResId = roomMember == null ? R.drawable.noble_default_avatar : ResourceUtil.getGenderIconId(roomMember.getSex());
                // Holders are recycled between system and ordinary members, so each branch resets
                // width, height and top margin: 30dp with the frame's margin, or 46dp with a -3dp
                // margin.
                RelativeLayout.LayoutParams avatarLayout = (RelativeLayout.LayoutParams)holder.avatarView.getAvatarView().getLayoutParams();
                if (roomMember != null) {
                    if(!isSystemMember(roomMember)) {
                        Glide.with(context.getApplicationContext()).asBitmap().load(roomMember.getPortraitUrl()).transform(new GlideCircleTransform()).error(defaultAvatarResId).override(Util.dpToPx2(30), Util.dpToPx2(30)).into(holder.avatarView.getAvatarView());
                        holder.avatarView.setContentDescription(roomMember.getNickName());
                        avatarLayout.width = Util.dpToPx2(30);
                        avatarLayout.height = Util.dpToPx2(30);
                        avatarLayout.topMargin = holder.avatarView.getTopMargin();
                        holder.avatarView.getAvatarView().setLayoutParams(avatarLayout);
                    } else{
                        avatarLayout.width = Util.dpToPx2(46);
                        avatarLayout.height = Util.dpToPx2(46);
                        avatarLayout.topMargin = -Util.dpToPx2(3);//-3
                        holder.avatarView.getAvatarView().setLayoutParams(avatarLayout);
                        holder.avatarView.getAvatarView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.avatarView.getAvatarView().setImageResource(R.drawable.noble_system_avatar);
                    }

                    // The first lit prop of type 8 with a large URL becomes the frame; otherwise
                    // the frame is cleared so a recycled holder does not keep the previous
                    // member's frame.
                    boolean hasLightWearImg = false;
                    for (UserPropBean prop : roomMember.getUserPropList()) {
                        if (prop.getType() == 8 && prop.getIsLight() == 1
                                && !TextUtils.isEmpty(prop.getLargeUrl())) {
                            hasLightWearImg = true;
                            holder.avatarView.showWearByType(prop.getImgType(),prop.getLargeUrl());
                            break;
                        }
                    }
                    if (!hasLightWearImg) {
                        holder.avatarView.clearWear();
                    }
                }
            }

            // Example: with hasHeader false, adapter position 0 becomes rank index 0 and gets the
            // first-place background.
            position = position - (hasHeader ? 1 : 0);
            // The badge is hidden first, so empty cells and recycled holders never show a stale
            // rank.
            holder.rankText.setVisibility(View.GONE);
            if(position>=0 && roomMember != null){
                // A badge appears only when roomId is positive, and its text is roomId in short
                // form; indices 0 to 2 get the top-three backgrounds and every later index gets
                // the common one.
                if(roomMember.roomId>0){
                    holder.rankText.setVisibility(View.VISIBLE);
                    int rankIconResId;
                    switch (position){
                        case 0:{
                            rankIconResId = R.drawable.noble_rank_first_bg;
                            break;
                        }
                        case 1:{
                            rankIconResId = R.drawable.noble_rank_second_bg;
                            break;
                        }
                        case 2:{
                            rankIconResId = R.drawable.noble_rank_third_bg;
                            break;
                        }
                        default:{
                            rankIconResId = R.drawable.noble_rank_other_bg;
                        }
                    }
                    holder.rankText.setBackgroundResource(rankIconResId);
                    holder.rankText.setText(MeshowUtil.formatCountShort(roomMember.roomId));
                }else{
                    holder.rankText.setVisibility(View.GONE);
                }
            }

            // This is an effectively final copy, so the click lambdas can capture it.
            RoomMember member = roomMember;
            holder.rootView.setOnClickListener((view) -> {
                onAvatarClick(member, view);
            });
            holder.rootView.setOnLongClickListener((view) -> {
                return onAvatarLongClick(member, view);
            });
        }

        public int getLoadedCount(){
            // This is the list size minus one, so 11 entries count as 10 loaded and an empty list
            // gives -1.
            return members == null ? 0 : members.size() - 1;
        }

        public int getTotalMemberCount(){
            return totalMemberCount;
        }

        public void setMembers(ArrayList<RoomMember> members,int totalMemberCount){
            // A null list is replaced by an empty one so the size checks elsewhere do not fail;
            // notifyDataSetChanged then rebinds every cell.
            if (members == null) {
                this.members = new ArrayList<>();
            } else {
                this.members = members;
            }
            this.totalMemberCount = totalMemberCount;
            notifyDataSetChanged();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        WearAvatarView avatarView;
        TextView rankText;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.noble_item_root);
            avatarView = itemView.findViewById(R.id.noble_item_avatar);
            rankText = itemView.findViewById(R.id.noble_item_rank);
        }
    }
    private void onLoadMore(){
        loadMoreMembers();
    }

    /**
     * This passes beginIndex and beginIndex plus at most 10 to onSeatRange. Example: with 10
     * loaded and a total of 25, 15 remain and the call gets 10 and 20; with 20 loaded, 5 remain
     * and it gets 20 and 25.
     */
    private void loadMoreMembers() {
        if (audienceListener != null  && adapter!=null) {
            int beginIndex = adapter.getLoadedCount();
            int count = adapter.getTotalMemberCount() - beginIndex;
            if (count > 0) {// 不能越界
                int gotCount = Math.min(count, 10);
                Log.logDoTaskMsgIn(TAG, "[adapter getview] add loadMore task:" + beginIndex + "->"
                        + (beginIndex + gotCount));
                audienceListener.onSeatRange(beginIndex, beginIndex + gotCount);
            } else {
                Log.logError(TAG, "[adapter getview] TYPE_LOADMORE but totalMemberCount = "
                        + adapter.getTotalMemberCount() + ",gettedCount = " + beginIndex);
            }

        } else {
            Log.logDoTaskMsgIn(TAG, "[adapter getview] add loadMore task: object null");
        }
    }
}
