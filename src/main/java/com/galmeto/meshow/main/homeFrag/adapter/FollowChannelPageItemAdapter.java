/*
 * Shows followed rooms as a horizontal list of avatars with names, each pulsing with a scale
 * animation and a wave view, and opens the room on tap. setRooms copies the given rooms into the
 * adapter's own list and refreshes, and binding the item third from the end calls
 * OnLoadMoreListener so the owner can fetch more. Each ItemViewHolder starts its animations on
 * bind and stops them when recycled. It also pauses them when its view detaches from the window
 * and resumes them when it reattaches.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateWave;

import java.util.ArrayList;

public class FollowChannelPageItemAdapter extends RecyclerView.Adapter<FollowChannelPageItemAdapter.ItemViewHolder> {

    /**
     * The adapter's own copy of the rooms; null until the first setRooms, and getItemCount returns
     * 0 until then.
     */
    private ArrayList<RoomNode> roomList;

    private Context mContext;

    private OnLoadMoreListener loadMoreListener;

    public FollowChannelPageItemAdapter(Context context, OnLoadMoreListener listener){
        mContext = context;
        loadMoreListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.kk_fragment_follow_channel_page_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        RoomNode roomNode = roomList.get(position);
        // Load more fires when the item at max(0, size - 3) is bound: position 7 with 10 rooms,
        // position 0 with 2 rooms.
        int loadCount = roomList.size() - 3;        //倒数第三个作为判断位置

        if(position == (loadCount < 0 ? 0 : loadCount) && loadMoreListener != null){
            loadMoreListener.onLoadMore();
        }
        if (roomNode != null) {
            GlideUtil.loadImageWithSizeFallback(roomNode.sex,
                    Util.dp2px(44),
                    roomNode.avatar,
                    holder.avatarView);
            if (!TextUtils.isEmpty(roomNode.roomName)) {
                // Names go through Util.limitText with 7; an empty name clears the text so a
                // reused holder does not keep the previous name.
                holder.nameText.setText(Util.limitText(roomNode.roomName, 7));
            } else {
                holder.nameText.setText("");
            }
            holder.itemLayout.setOnClickListener(view -> onRoomClick(roomNode, view));
            holder.startAnimation();
        }
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {   //缓存的holder停止动画
        super.onViewRecycled(holder);
        if (holder != null) {
            // stopWave also clears stoppedByDetach, so a pooled holder does not restart when its
            // view is attached again.
            holder.stopWave();
        }
    }

    private void onRoomClick(RoomNode roomNode, View v) {
        Util.enterRoom(mContext, roomNode);
    }

    @Override
    public int getItemCount() {
        return roomList == null ? 0 : roomList.size();
    }

    public void setRooms(ArrayList<RoomNode> rooms) {
        // Old contents are cleared before copying, so null or empty input leaves an empty list.
        if(roomList == null) {
            roomList = new ArrayList<>();
        }else{
            roomList.clear();
        }
        if (rooms != null && rooms.size() > 0) {
            roomList.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        CircleImageView avatarView;
        DateWave waveView;

        TextView nameText;

        ValueAnimator scaleAnimator;

        /**
         * Set only when a running animation was stopped by a detach, so reattaching restarts just
         * those holders.
         */
        boolean stoppedByDetach;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cell_layout);
            avatarView = itemView.findViewById(R.id.room_list_avatar_iv);
            waveView = itemView.findViewById(R.id.hot_user_waveview);
            waveView.setRadiusRange(Util.dp2px(50), Util.dp2px(20));
            waveView.setTopGap(Util.dp2px(7));
            waveView.setDuration(1240);
            waveView.setScale(1.28f);
            waveView.setWaveNum(1);

            nameText = itemView.findViewById(R.id.room_list_room_name_tv);
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (stoppedByDetach) {
                        stoppedByDetach = false;
                        startAnimation();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (scaleAnimator != null && scaleAnimator.isRunning()) {
                        stopWave();
                        stoppedByDetach = true;
                    }
                }
            });
        }

        public void stopWave() {
            stoppedByDetach = false;
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
            if (waveView != null) {
                waveView.stop();
            }
        }

        public void startAnimation(){
            int duration = 1240;
            int middleTime = 520;
            int leftTime = duration - 600;
            // Created once per holder and then reused; it counts from 0 to 1240 linearly over 1240
            // ms and repeats forever.
            if(scaleAnimator == null) {
                scaleAnimator = ValueAnimator.ofInt(0, duration);
                scaleAnimator.setDuration(duration);
                scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnimator.setInterpolator(new LinearInterpolator());
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (avatarView == null) {
                            return;
                        }
                        int value = (int) animation.getAnimatedValue();
                        // The avatar grows from 1.0 to 1.1 for values below 520 (260 gives 1.05)
                        // and keeps its scale from 520 to 600. Past 600 it shrinks back over the
                        // remaining 640 (920 gives 1.1 - 0.1 * 320 / 640 = 1.05).
                        if(value < middleTime) {
                            avatarView.setScaleX(1 + 0.1f * value / middleTime);
                            avatarView.setScaleY(1 + 0.1f * value / middleTime);
                        }else if(value > 600 && value < duration) {
                            avatarView.setScaleX(1.1f - 0.1f * (value - 600) / leftTime);
                            avatarView.setScaleY(1.1f - 0.1f * (value - 600) / leftTime);
                        }
                    }
                });
            }
            // start is skipped while the animator is running, so repeated binds do not restart the
            // cycle.
            if(!scaleAnimator.isRunning()){
                scaleAnimator.start();
            }
            if(waveView != null){
                waveView.start();
                // The wave color is set each time the animation starts.
                waveView.setCircleColor(ContextCompat.getColor(mContext, R.color.kk_follow_hor_list_wave_color));
            }
        }
    }
}
