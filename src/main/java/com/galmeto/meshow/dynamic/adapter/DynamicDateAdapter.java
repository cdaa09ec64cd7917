/*
 * Shows date-profile cards in a RecyclerView from a list of DateDynamicBean. updateDates replaces
 * or extends that list. bindItem fills each card with avatar, name, live badge, gender icon,
 * introduction, area with online status, and up to two coloured tags. Taps on the card, the live
 * badge and the chat button open the profile, the room or a chat, and each first posts an
 * analytics event under page code "714".
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.struct.DateDynamicBean;
import com.galmeto.meshow.room.struct.DateDynamicTagBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DateDynamicBean> dateBeans;

    public DynamicDateAdapter(Context context) {
        this.context = context;
        dateBeans = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dateBeans == null ? 0 : dateBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem(((ItemViewHolder) holder), dateBeans.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_hall_date_dynamic_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    private void bindItem(ItemViewHolder holder, DateDynamicBean item, int position) {
        //头像
        GlideUtil.loadImageSized(context, item.gender
                , Util.dpToPx2(60), item.portrait,
                holder.avatarView);
        //昵称
        holder.nameView.setText(item.nickName);
        //直播中
        holder.livingView.setVisibility(item.isLive == 1 ? View.VISIBLE : View.GONE);
        //性别
        holder.sexIconView.setImageResource(item.gender == 1 ? R.drawable.kk_date_dynamic_male : R.drawable.kk_date_dynamic_female);
        //简介
        holder.descriptionView.setText(TextUtils.isEmpty(item.introduction)
                ? ResourceUtil.getStringById(R.string.kk_page_date_description_d) : item.introduction);
        //地区 + 不同在线状态
        String areaName = TextUtils.isEmpty(item.displayAreaName)
                ? ResourceUtil.getStringById(R.string.kk_page_date_area_d) : item.displayAreaName;
        // An onlineStatus of 1 shows the online label and the green dot. Any other value shows the
        // relative time since lastLogoutTime.
        String onlineStatusStr = item.onlineStatus == 1 ? ResourceUtil.getStringById(R.string.kk_onlive_num)
                : Util.formatRelativeTime(item.lastLogoutTime);
        holder.cityView.setText(areaName + "·" + onlineStatusStr);
        holder.dotView.setVisibility(item.onlineStatus == 1 ? View.VISIBLE : View.GONE);

        int tagCount = item.userTagS != null ? item.userTagS.size() : 0;

        // Fills the two label slots from the first two tags. Three tags show only the first two,
        // and one tag hides the second slot. A null entry hides its slot. Hiding matters because
        // holders are recycled and would otherwise keep old labels.
        for (int i = 0; i < 2; i++) {
            if (i < tagCount) {
                if (item.userTagS.get(i) != null) {
                    DateDynamicTagBean tagBean = item.userTagS.get(i);
                    holder.labelViews[i].setVisibility(View.VISIBLE);
                    holder.labelViews[i].setText(tagBean.value);
                    if (holder.labelViews[i].getBackground() instanceof GradientDrawable) {
                        // mutate gives this view its own drawable, so recolouring one label does
                        // not recolour others built from the same background. backgroundColor must
                        // be a string that Color.parseColor accepts, such as "#RRGGBB", or parsing
                        // throws.
                        GradientDrawable background = (GradientDrawable) holder.labelViews[i].getBackground().mutate();
                        background.setColor(Color.parseColor(tagBean.backgroundColor));
                        holder.labelViews[i].setBackground(background);
                    }
                } else {
                    holder.labelViews[i].setVisibility(View.GONE);
                }
            } else {
                holder.labelViews[i].setVisibility(View.GONE);
            }
        }

        //打开个人信息页
        holder.itemView.setOnClickListener(v -> openProfile(item, v));

        //直播间
        holder.livingView.setOnClickListener(v -> enterRoom(item, position, v));

        //发消息
        holder.chatButton.setOnClickListener(v -> onChatClick(item, v));
    }

    /**
     * dateBeans must be non-null, because the log call runs toString on it. With isAppend false
     * the list is cleared first, so the call replaces the data.
     */
    public void updateDates(List<DateDynamicBean> dateBeans, boolean isAppend) {
        Log.logDoTaskMsgIn("DynamicDateAdapter", "list = " + dateBeans.toString());
        if (null == this.dateBeans) {
            this.dateBeans = new ArrayList<DateDynamicBean>();
        }
        if (!isAppend) {
            this.dateBeans.clear();
        }

        this.dateBeans.addAll(dateBeans);

        notifyDataSetChanged();
    }

    /**
     * Only empties the list. No notifyDataSetChanged is issued, so the view updates on the next
     * notify.
     */
    public void clear() {
        if (dateBeans != null) {
            dateBeans.clear();
        }
    }

    private void enterRoom(DateDynamicBean item, int position, View v) {
        MeshowUtilActionEvent.insertRoomCateRemark(context, "714", "71401", item.userId, null, position + "");
        Util.openRoom(context, item.userId, item.currentRoomId, item.roomSource,
                item.streamType,
                EnterFromManager.FromItem.Dynamic_Date.buildName());
    }

    /**
     * The analytics event is posted first. Visitors are sent to login and go no further, users
     * tapping their own card get a toast, and everyone else opens a chat with the card's user.
     */
    private void onChatClick(DateDynamicBean item, View v) {
        MeshowUtilActionEvent.postParams("714", "71403", "actorId", item.userId + "");

        if (CommonSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(context);
            return;
        }
        if (CommonSetting.getInstance().getUserId() == item.userId) {
            Util.showToastById(R.string.kk_page_date_myself_t);
        } else {
            IMDetailUtil.openChatById(context, item.userId, IMDetailUtilKt.getTypeThree());
        }
    }

    private void openProfile(DateDynamicBean item, View v) {
        MeshowUtilActionEvent.insertProfileRemark(context, "714", "71402", item.userId);
        // actorTag is passed as a boolean, true only when it equals 1.
        Util.openUserProfile(context, item.userId, false, false, item.portrait, item.actorTag == 1);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private View livingView;
        private View dotView;
        private TextView nameView;
        private TextView cityView;
        private ImageView sexIconView;
        /**
         * Sized 2 to match the two label slots that bindItem fills.
         */
        private TextView[] labelViews = new TextView[2];
        private TextView descriptionView;
        private View chatButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatar);
            livingView = itemView.findViewById(R.id.living);
            dotView = itemView.findViewById(R.id.dot);
            nameView = itemView.findViewById(R.id.name_tv);
            cityView = itemView.findViewById(R.id.city_tv);
            sexIconView = itemView.findViewById(R.id.sex_icon);
            labelViews[0] = itemView.findViewById(R.id.label_1);
            labelViews[1] = itemView.findViewById(R.id.label_2);
            descriptionView = itemView.findViewById(R.id.description_tv);
            chatButton = itemView.findViewById(R.id.chat_btn);

        }
    }

}
