/*
 * Shows a popup listing talk lines in a RecyclerView and lets the user pick one and confirm it.
 * The caller supplies the lines through setTalkInfos. getView builds the layout on its first call
 * and pushes the current list into TalkAdapter on every call. A tap in the adapter flags the item,
 * reports it back so the popup records selectedInfo, and then clears the other items' flags.
 * Confirm sends selectedInfo to the listener and then asks it to dismiss. Because the adapter
 * copies references rather than items, the popup and the adapter share the same info objects and
 * their isSelect flags.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.WelfareLotterySetTalkInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomTalkWelfareLotterySetPop implements RoomPopable {
    private Context context;
    private ImageView closeButton;

    private View contentView;

    private RecyclerView talkList;//话术列表
    private TalkAdapter talkAdapter;
    /**
     * Set from a pre-flagged item in setTalkInfos or from adapter taps; it is never reset to null.
     */
    private WelfareLotterySetTalkInfo selectedInfo;//选中的话术

    private TextView confirmButton;

    /**
     * Starts empty and is replaced by reference in setTalkInfos.
     */
    private ArrayList<WelfareLotterySetTalkInfo> talkInfos;

    private IRoomTalkWelfareLotterySetPopListener listener;

    public RoomTalkWelfareLotterySetPop(Context context, IRoomTalkWelfareLotterySetPopListener listener) {
        this.context = context;
        this.listener = listener;
        talkInfos = new ArrayList<>();
    }

    /**
     * Does nothing until a line is selected. With a listener present, the selection is reported
     * before dismiss is requested.
     */
    private void onConfirmClick(View v) {
        if (selectedInfo == null) {
            return;
        }
        if (listener != null) {
            listener.onTalkSelected(selectedInfo);
            listener.dismiss();
        }
    }

    /**
     * Ignores null, so the previous selection stays in place.
     */
    private void setSelectedInfo(WelfareLotterySetTalkInfo talkInfo) {
        if (talkInfo == null) {
            return;
        }
        selectedInfo = talkInfo;
    }

    private void onCloseClick(View v) {
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public Drawable getBackground() {
        // Loads a color resource as the popup's background drawable.
        return context.getResources().getDrawable(R.color.talk_welfare_lottery_set_bg);
    }

    /**
     * The first call inflates and wires the views and later calls reuse them. Every call reloads
     * the adapter from talkInfos, so calling setTalkInfos before getView shows the new list.
     */
    @Override
    public View getView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.room_talk_welfare_lottery_set_pop, null);

            closeButton = contentView.findViewById(R.id.talk_welfare_lottery_close);
            closeButton.setOnClickListener(v->{
                onCloseClick(v);
            });

            talkList = contentView.findViewById(R.id.talk_welfare_lottery_list);
            talkList.setLayoutManager(new LinearLayoutManager(context));
            talkList.setItemAnimator(new DefaultItemAnimator());
            // Gives the first row 15 dp of top spacing and every other row 10 dp.
            talkList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = Util.dp2px(15);
                    } else {
                        outRect.top = Util.dp2px(10);
                    }
                }
            });

            talkAdapter = new TalkAdapter(context, talkInfo -> {
                setSelectedInfo(talkInfo);
            });
            talkList.setAdapter(talkAdapter);

            confirmButton = contentView.findViewById(R.id.talk_welfare_lottery_confirm);
            confirmButton.setOnClickListener(v->{
                onConfirmClick(v);
            });
        }
        // Runs outside the lazy-init block so that the list shown always matches the latest
        // talkInfos.
        talkAdapter.setItems(talkInfos);
        return contentView;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {

    }

    /**
     * Null is ignored. Otherwise the first item flagged isSelect becomes selectedInfo, so flags
     * [false, true, true] select the second item. If no item is flagged, the earlier selection is
     * kept.
     */
    public void setTalkInfos(ArrayList<WelfareLotterySetTalkInfo> talkInfos) {
        if (talkInfos == null) {
            return;
        }
        this.talkInfos = talkInfos;
        if (talkInfos != null && talkInfos.size() > 0) {

            for (int i = 0; i < this.talkInfos.size(); i++) {
                WelfareLotterySetTalkInfo info = this.talkInfos.get(i);
                if (info != null && info.isSelect) {
                    selectedInfo = info;
                    break;
                }
            }
        }
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }


    public interface IRoomTalkWelfareLotterySetPopListener {
        void dismiss();

        void onTalkSelected(WelfareLotterySetTalkInfo talkInfo);
    }

    /**
     * Lets the adapter report a tap back to the popup, which stores it as selectedInfo.
     */
    private interface ITalkAdapterListener {
        void onTalkSelected(WelfareLotterySetTalkInfo talkInfo);
    }

    class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.ViewHolder> {
        private Context context;
        private ArrayList<WelfareLotterySetTalkInfo> talkInfos;

        private ITalkAdapterListener listener;

        public TalkAdapter(Context context, ITalkAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Matches items by their words text, not by identity. Every item whose non-empty words
         * equal the tapped one's is flagged and all others are cleared, so duplicate texts
         * highlight together. An item with empty words ends up cleared even right after it was
         * tapped.
         */
        private void updateSelection(WelfareLotterySetTalkInfo talkInfo) {
            if (talkInfo == null || talkInfos == null || talkInfos.size() == 0) {
                return;
            }
            for (WelfareLotterySetTalkInfo info : talkInfos) {
                if (!TextUtils.isEmpty(info.words) && info.words.equals(talkInfo.words)) {
                    info.isSelect = true;
                } else {
                    info.isSelect = false;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Ignored when there is no listener, when the item is null, or when it is already
         * selected, so tapping the current line never deselects it. The item is flagged and
         * reported first, and then the rest of the list is synced.
         */
        private void onItemClick(WelfareLotterySetTalkInfo talkInfo, View v) {
            if (listener == null || talkInfo == null) {
                return;
            }
            if (talkInfo.isSelect) {
                return;
            }
            talkInfo.isSelect = true;
            listener.onTalkSelected(talkInfo);
            updateSelection(talkInfo);
        }

        /**
         * Null keeps the current rows. Otherwise the given references replace the adapter's own
         * list, so later changes to isSelect are also visible on the popup's objects.
         */
        public void setItems(ArrayList<WelfareLotterySetTalkInfo> talkInfos) {
            if (talkInfos == null) {
                return;
            }
            if (this.talkInfos == null) {
                this.talkInfos = new ArrayList<>();
            } else {
                this.talkInfos.clear();
            }
            this.talkInfos.addAll(talkInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return talkInfos == null ? 0: talkInfos.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The selected state and text are reset first because holders are recycled. A null
            // entry shows blank, and tapping it passes null, which onItemClick ignores.
            WelfareLotterySetTalkInfo talkInfo = talkInfos.get(position);
            holder.wordsView.setSelected(false);
            holder.wordsView.setText("");

            holder.wordsView.setOnClickListener(v->{
                onItemClick(talkInfo, v);
            });
            if (talkInfo != null) {
                if (!TextUtils.isEmpty(talkInfo.words)) {
                    holder.wordsView.setText(talkInfo.words);
                }
                if (talkInfo.isSelect) {
                    holder.wordsView.setSelected(true);
                }
            }
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_talk_welfare_lottery, null);
            return new ViewHolder(itemView);
        }

        class ViewHolder extends RecyclerView.ViewHolder{
           private TextView wordsView;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Caches the row's text view so that binding does not have to look it up again.
                wordsView = itemView.findViewById(R.id.talk_welfare_lottery_words);
            }
        }
    }
}
