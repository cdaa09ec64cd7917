/*
 * Binds order-room entries to RecyclerView rows, and shows a single empty-state row when there are
 * none. Each row shows the room's poster, theme and follow count, then either its last live time
 * or its current viewer count with a live animation, plus a subscribe button.
 * updateSubscribeButton switches that button between two states: tapping sends a subscribe request
 * or opens a dialog that sends an unsubscribe request. Replies are posted to the button's view and
 * applied only if its tag still holds the same room id. Tapping a row enters that room.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SubscribeRoomReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UnSubscribeRoomReq;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.OrderRoomBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; onBindViewHolder indexes it directly by adapter position while it is
     * non-empty.
     */
    private ArrayList<OrderRoomBean.DataBean.ListBean> orderRooms = new ArrayList<OrderRoomBean.DataBean.ListBean>();
    private Context context;

    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets the order-row layout; any other type gets the shared empty-page layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_my_order_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_layout_page_empty, parent, false);
            return new ItemEmptyViewHolder(view);
        }
    }

    /**
     * Adds a further page after the rows already held and redraws the whole list; roomList must
     * not be null, since its size is logged first.
     */
    public void appendRoomList(List<OrderRoomBean.DataBean.ListBean> roomList) {
        Log.i("MyOrderAdapter", "appendRoomList size = " + roomList.size());
        orderRooms.addAll(roomList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One placeholder row is reported for an empty list, so 0 rooms give 1 row, and 4 rooms
        // give 4.
        return orderRooms.size() > 0 ? orderRooms.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so real rows and
        // the empty row never appear together.
        if (orderRooms.size() > 0)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            OrderRoomBean.DataBean.ListBean orderRoomNode = orderRooms.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The poster is loaded at a fixed 45dp square whatever the source image size.
            GlideUtil.loadImageWithSize(context, Util.dp2px(45), Util.dp2px(45),
                    orderRoomNode.poster, viewHolder.coverView);
            // An empty theme clears the recycled row's earlier title.
            if (!TextUtils.isEmpty(orderRoomNode.roomTheme)) {
                viewHolder.titleText.setText(orderRoomNode.roomTheme);
            } else {
                viewHolder.titleText.setText("");
            }
            // The text is the formatted followNum with the unit string appended directly after it.
            String totalFollow = Util.formatNumber(orderRoomNode.followNum) + Util.getString(R.string.subscribe_unit);
            viewHolder.followText.setText(totalFollow);
            // With liveType 0 the row shows the last live time inside the tip string, hides the
            // live badge and stops its animation. Any other liveType shows the viewer count with
            // its icon and plays the badge animation.
            if (orderRoomNode.liveType == 0) {
                String time = MeshowUtil.formatLastLiveTime(context, orderRoomNode.lastLiveTime);
                viewHolder.statusText.setText(String.format(Locale.US, context.getString(R.string.kk_last_live_time_tip), time));
                // The compound drawable is cleared because a recycled row may still carry the
                // viewer icon from the other branch.
                viewHolder.statusText.setCompoundDrawables(null, null, null, null);
                viewHolder.liveLayout.setVisibility(View.GONE);
                viewHolder.liveAnimation.cancelAnimation();
            } else {
                String viewers = Util.formatPeopleCount(orderRoomNode.peopleInroom);
                viewHolder.statusText.setText(viewers);
                Drawable drawable = ResourceUtil.getDrawableById(R.drawable.kk_ic_home_viewer);
                // Bounds must be set because setCompoundDrawables draws the icon only within the
                // bounds it already has.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.statusText.setCompoundDrawables(drawable, null, null, null);
                viewHolder.liveLayout.setVisibility(View.VISIBLE);
                viewHolder.liveAnimation.playAnimation();
            }
            // The tag records which room this row currently shows; the subscribe callbacks compare
            // against it so a late reply does not redraw a row recycled to another room.
            viewHolder.viewerText.setTag(orderRoomNode.roomId);
            // Each bind starts the button in the subscribed state, so a row that is bound again
            // shows subscribed whatever was tapped before.
            updateSubscribeButton(true, viewHolder.viewerText, orderRoomNode.roomId);

            // The listener captures this bind's entry and is replaced on each bind, so a recycled
            // row opens the room it currently shows.
            viewHolder.itemView.setOnClickListener(v -> {
                enterRoom(orderRoomNode, v);
            });
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder viewHolder = (ItemEmptyViewHolder) holder;
            viewHolder.emptyText.setText(R.string.kk_nodata_my_follow);
            viewHolder.emptyImage.setVisibility(View.GONE);
        }
    }

    private void enterRoom(OrderRoomBean.DataBean.ListBean orderRoomNode, View v) {
        // The room id is passed in both id positions, together with the entry's source type and
        // the fixed value 2.
        Util.enterRoom(context, orderRoomNode.roomId, orderRoomNode.roomId, orderRoomNode.roomSourceType, 2);
    }

    /**
     * Only the positive button has a handler, and it sends the unsubscribe request for this room
     * and button.
     */
    private void showUnsubscribeDialog(long roomId, TextView viewerText, View v) {
        KKDialog dialog = new KKDialog.Builder(context)
                .setTitle(R.string.kk_unsubscribe_live_room)
                .setMessage(R.string.kk_meshow_msg_cancle_attention).setPositiveButton(R.string.kk_okay,
                        (dialog1) -> unsubscribeRoom(roomId, viewerText, dialog1)
                )
                .create();
        dialog.show();
    }

    /**
     * Queues the unsubscribe request; its reply goes to onUnsubscribeResult with the same button
     * and room id.
     */
    private void unsubscribeRoom(long roomId, TextView viewerText, KKDialog dialog) {
        HttpTaskManager.getInstance().addTask(new UnSubscribeRoomReq(context, roomId, unSubscribeRoomParser -> onUnsubscribeResult(viewerText, roomId,
                unSubscribeRoomParser)));
    }

    /**
     * Queues the subscribe request straight from a tap on the not-subscribed button; its reply
     * goes to onSubscribeResult.
     */
    private void subscribeRoom(long roomId, TextView viewerText, View v) {
        HttpTaskManager.getInstance().addTask(new SubscribeRoomReq(context, roomId, subscribeRoomParser -> onSubscribeResult(viewerText, roomId, subscribeRoomParser)));
    }

    private void onUnsubscribeResult(TextView viewerText, long roomId, ObjectValueParser objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            // The redraw is posted to the button's view so it runs on the UI thread. The tag is
            // checked there, at drawing time, so a row recycled to another room in the meantime is
            // left alone.
            viewerText.post(() -> {
                if (Long.valueOf(roomId).equals(viewerText.getTag())) {
                    updateSubscribeButton(false, viewerText, roomId);
                }
            });
        }
    }

    /**
     * Redraws the button for one of two states and swaps its click action: subscribed opens the
     * unsubscribe dialog, while not-subscribed sends a subscribe request at once.
     */
    private void updateSubscribeButton(boolean isFollow, TextView viewerText, long roomId) {
        if (isFollow) {
            // 关注状态(如何取消关注)
            viewerText.setText(R.string.kk_attention_already);
            viewerText.setTextColor(Util.getColor(R.color.kk_FFBFBFBF));
            viewerText.setBackgroundResource(R.drawable.kk_bg_my_follow_btn_un);
            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_icon_my_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewerText.setCompoundDrawables(drawable, null, null, null);
            viewerText.setOnClickListener(v2 -> {
                showUnsubscribeDialog(roomId, viewerText, v2);
            });
        } else {
            // 未关注状态
            viewerText.setText(R.string.kk_subscribe_live_room);
            viewerText.setTextColor(Util.getColor(R.color.kk_ff3e64));
            viewerText.setBackgroundResource(R.drawable.kk_nether_border_circle_bg);
            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_icon_my_follow_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewerText.setCompoundDrawables(drawable, null, null, null);
            //点击订阅
            viewerText.setOnClickListener(v2 -> {
                // 订阅之前是未订阅状态
                subscribeRoom(roomId, viewerText, v2);
            });
        }
    }

    /**
     * On a successful subscribe reply the button returns to the subscribed state, again posted to
     * the UI thread and guarded by the tag check.
     */
    private void onSubscribeResult(TextView viewerText, long roomId, ObjectValueParser objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            //更新成为取消关注
            viewerText.post(() -> {
                if (Long.valueOf(roomId).equals(viewerText.getTag())) {
                    updateSubscribeButton(true, viewerText, roomId);
                }
            });
        }
    }

    /**
     * Empties the rows without notifying the view, so the screen changes only at the next notify,
     * such as the ones in setRoomList or appendRoomList.
     */
    public void clearRoomList() {
        if (orderRooms != null)
            orderRooms.clear();
    }

    /**
     * Replaces every row with roomList; the last notify makes the view rebind all positions
     * against the new contents.
     */
    public void setRoomList(List<OrderRoomBean.DataBean.ListBean> roomList) {
        orderRooms.clear();
        notifyDataSetChanged();
        orderRooms.addAll(roomList);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created so that binding does
     * no lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView followText;
        private TextView statusText;
        private RelativeLayout liveLayout;
        private LottieAnimationView liveAnimation;
        private MultiShapeView coverView;
        private TextView viewerText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.logo_view);
            titleText = itemView.findViewById(R.id.title_text);
            followText = itemView.findViewById(R.id.follow_sum);
            statusText = itemView.findViewById(R.id.status_text);
            liveLayout = itemView.findViewById(R.id.live_layout);
            liveAnimation = itemView.findViewById(R.id.live_animation);
            viewerText = itemView.findViewById(R.id.text_viewer);
        }
    }

    /**
     * Holds the placeholder's text and image views; onBindViewHolder sets the no-data text and
     * hides the image.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_text);
            emptyImage = itemView.findViewById(R.id.empty_img);
        }
    }
}
