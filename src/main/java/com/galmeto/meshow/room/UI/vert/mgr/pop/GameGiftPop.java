/*
 * A bottom room popup that shows gift-rebate send options in a horizontal row and lets the user
 * pick one and send it. getView inflates the layout on its first call and runs initViews, which
 * wires the buttons to the listener and sets up the RecyclerView. Taps on list items come back to
 * onGiftSelected through the adapter's callback. The selection is held both in selectedIndex and
 * in the isSelect flags of giftInfo's list, which the adapter copies and redraws. Sending passes
 * getSendTotal(selectedIndex) and giftInfo.giftId to the listener, and taps, selections and sends
 * each post a tracking event under "699".
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GiftRebateInfo;
import com.galmeto.meshow.room.struct.GiftRebateTicketInfo;

import java.util.ArrayList;

/**
 * Supplies size, placement, animation and background through the RoomPopable getters below, and
 * builds its view on the first getView call.
 */
public class GameGiftPop implements RoomPopable {

    /**
     * Receives close, game and send callbacks; every call site checks it for null, so the popup
     * still works without one.
     */
    IGameGiftPopListener listener;
    private Context context;
    private View rootView;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 图片
     */
    private ImageView logoImage;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 描述文本
     */
    private TextView descText;

    /**
     * 数量显示
     */
    private TextView countText;

    /**
     * 提示文本
     */
    private TextView ticketHintText;

    /**
     * 确认按钮
     */
    private TextView okButton;

    /**
     * 帮助按钮
     */
    private ImageView helpIcon;

    /**
     * 发送按钮
     */
    private TextView sendButton;

    /**
     * 塞礼物的地方
     */
    private RecyclerView giftList;

    /**
     * 下方有小黑条的情况下需要增加的偏移量
     */
    private int navBarHeight;

    /**
     * Source of the ticket list and the gift id. The isSelect flags in its list are what the
     * adapter draws as the highlight.
     */
    private GiftRebateInfo giftInfo;

    /**
     * 选择的index
     */
    private int selectedIndex;

    /**
     * Sets isSelect true on the entry at index and false on every other non-null entry. For
     * example, with three entries and index 1 the flags become false, true, false. A missing or
     * empty list, or an out-of-range index, leaves all flags untouched.
     */
    private void selectTicket(int index){
        if(giftInfo != null && giftInfo.giftRebateDTOList != null && giftInfo.giftRebateDTOList.size() != 0){
            if(index >= 0 && index < giftInfo.giftRebateDTOList.size()){
                for(int i = 0; i < giftInfo.giftRebateDTOList.size(); i ++){
                    GiftRebateTicketInfo info = giftInfo.giftRebateDTOList.get(i);
                    if(info != null){
                        if(i == index){
                            info.isSelect = true;
                        }else{
                            info.isSelect = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs rootView already inflated, so it is called from getView right after inflation.
     */
    private void initViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);

        logoImage = rootView.findViewById(R.id.iv_logo);
        countText = rootView.findViewById(R.id.tv_count);
        titleText = rootView.findViewById(R.id.tv_title);
        descText = rootView.findViewById(R.id.tv_desc);

        ticketHintText = rootView.findViewById(R.id.tv_ticket_hint);

        giftList = rootView.findViewById(R.id.rv_gift_list);
        okButton = rootView.findViewById(R.id.tv_ok);
        // The OK button and the help icon share clickListener, so both call onGameClick and post
        // the same 69902 event.
        okButton.setOnClickListener(clickListener);
        helpIcon = rootView.findViewById(R.id.iv_help);
        helpIcon.setOnClickListener(clickListener);
        sendButton = rootView.findViewById(R.id.tv_send_gift);
        sendButton.setOnClickListener(this::onSendClick);

        giftList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // With fewer than five items, each item is taken as 75dp wide and the leftover screen
        // width is split into count+1 equal gaps. The first item gets a left gap and every item
        // gets a right gap, which centres the row. For example, 1080px wide, three items and 75dp
        // = 225px gives (1080 - 675) / 4 = 101px. With five or more items, fixed 15dp margins are
        // used and the row scrolls.
        giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The adapter is assigned after this decoration is added, so an offset request
                // made before then gets no offsets.
                if(adapter == null){
                    return;
                }

                if(adapter.getItemCount() < 5){
                    // Divides as float, then truncates to whole pixels.
                    int dp1 = (int) ((Global.screenWidth - adapter.getItemCount() * Util.dpToPx2(75)) /
                            (float) (adapter.getItemCount() + 1));

                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = dp1;
                    }

                    outRect.right = dp1;
                }else{
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = Util.dpToPx2(15);
                    }

                    outRect.right = Util.dpToPx2(15);
                }
            }
        });

        // Item taps reach onGiftSelected with the tapped position and its entry.
        adapter = new SendGiftAdapter(context, this::onGiftSelected);
        giftList.setAdapter(adapter);
    }

    private void onCloseClick(View v){
        if(listener != null){
            listener.onClose();
        }
    }

    /**
     * 获取会送的数量
     */
    private int getSendTotal(int index){
        // Returns the sendTotal of the entry at index. It returns 0 when the list is missing or
        // empty, the index is out of range, or that entry is null.
        if(giftInfo != null && giftInfo.giftRebateDTOList != null && giftInfo.giftRebateDTOList.size() != 0){
            if(index >= 0 && index < giftInfo.giftRebateDTOList.size()){
                for(int i = 0; i < giftInfo.giftRebateDTOList.size(); i ++){
                    GiftRebateTicketInfo info = giftInfo.giftRebateDTOList.get(i);
                    if(info != null){
                        if(i == index){
                            return info.sendTotal;
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Saves the index, updates the flags, then pushes the whole list back to the adapter so every
     * item rebinds with the new highlight. A null entry still gets selected but shows no hint and
     * posts no event.
     */
    private void onGiftSelected(Integer index, GiftRebateTicketInfo info){
        selectedIndex = index;
        selectTicket(index);

        adapter.setTickets(giftInfo.giftRebateDTOList);

        if(info == null){
            return;
        }

        // rebateType 2 picks the alternate hint text. Both variants are filled with ticketAmount
        // and rendered as HTML.
        if(info.rebateType == 2){
            ticketHintText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.game_gift_rebate_hint_type_two, String.valueOf(info.ticketAmount))));
        }else{
            ticketHintText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.game_gift_rebate_hint, String.valueOf(info.ticketAmount))));
        }

        // 上报数据
        MeshowUtilActionEvent.postParamList("699", "69901", String.valueOf(info.sendTotal));
    }

    /**
     * If the user has not picked anything, selectedIndex is still its default 0, so the first
     * entry's sendTotal is sent. An empty list sends 0.
     */
    private void onSendClick(View v){
        if(listener != null && giftInfo != null && giftInfo.giftRebateDTOList != null){
            listener.onGiftSend(getSendTotal(selectedIndex), giftInfo.giftId);
            MeshowUtilActionEvent.postSimple("699", "69903");
        }
    }

    private SendGiftAdapter adapter;

    @Override
    public String getTag() {
        // Same value as the category used in every tracking call here.
        return "699";
    }

    @Override
    public int getPriority() {

        // navBarHeight is only read here, and an int field starts at 0.
        int dp60 = 0;
        if(Util.isSmartBarDevice()){
            dp60 = navBarHeight;
        }

        // Places the popup top so its 228dp height sits above the bottom bar. For example, screen
        // 2340px, 228dp = 684px and no smart bar gives 1656.
        return Global.screenHeight - Util.dpToPx2(228) - dp60;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Must match the 228dp subtracted in getPriority.
        return Util.dpToPx2(228);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        // Inflates once with no parent, so initViews runs only on the first call.
        if(rootView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_game_gift, null);
            initViews();
        }

        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.GameGiftPopAnim;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches are accepted is left to PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    /**
     * Instance field initialisers run during construction, so this exists before initViews
     * attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onGameClick();
                MeshowUtilActionEvent.postSimple("699", "69902");
            }
        }
    };

    public interface IGameGiftPopListener{

        /**
         * 点击了游戏
         */
        void onGameClick();

        /**
         * 赠送礼物
         * @param bestowNum 赠送的数量
         * @param giftId 礼物id
         */
        void onGiftSend(int bestowNum, int giftId);

        void onClose();
    }

    /**
     * Inner non-static class, so it is tied to the enclosing popup instance.
     */
    class SendGiftAdapter extends RecyclerView.Adapter<SendGiftAdapter.ViewHolder>{

        private Context context;
        private ArrayList<GiftRebateTicketInfo> tickets;
        private Callback2<Integer, GiftRebateTicketInfo> callback;

        private void onItemClick(int index, GiftRebateTicketInfo info, View v){
            if(callback != null){
                callback.accept(index, info);
            }
        }

        public SendGiftAdapter(Context context, Callback2<Integer, GiftRebateTicketInfo> callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Copies the entry references into its own list and refreshes every item. A null argument
         * is ignored and the old content stays.
         */
        public void setTickets(ArrayList<GiftRebateTicketInfo> tickets) {
            if(tickets == null){
                return;
            }

            if(this.tickets == null){
                this.tickets = new ArrayList<>();
            }else{
                this.tickets.clear();
            }

            this.tickets.addAll(tickets);

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tickets == null ? 0 : tickets.size();
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_gift_ticket, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GiftRebateTicketInfo info = tickets.get(position);

            // Reset on every bind because recycled holders would otherwise keep a previous
            // selected background.
            holder.ticketText.setBackgroundResource(R.drawable.bg_gift_ticket_normal);
            holder.ticketText.setOnClickListener(v -> {
                // Captures the position at bind time. This stays correct because each selection
                // calls setTickets, which rebinds every item.
                onItemClick(position, info, v);
            });

            // A null entry keeps the normal background and gets no new text.
            if(info != null){
                holder.ticketText.setText(context.getString(
                        R.string.game_gift_send_total, String.valueOf(info.sendTotal)));

                if(info.isSelect){
                    holder.ticketText.setBackgroundResource(R.drawable.bg_gift_ticket_selected);
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * 赠送的数量
             */
            TextView ticketText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Looks the id up in the item layout, not in the popup layout where the same id
                // names the send button.
                ticketText = itemView.findViewById(R.id.tv_send_gift);
            }


        }
    }
}
