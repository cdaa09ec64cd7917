/*
 * Shows the user's AI cards in a grid and turns taps on them into calls on an
 * IAiSettingCardAdapterListener. The caller fills the list through setItems, then keeps it current
 * with removeItem and updateStatus, which find cards by id, edit the shared list in place and
 * rebind every row. onBindViewHolder picks one of three looks from a card's status: a loading
 * animation while it is being created, the active look with share and settings buttons, or the
 * plain look with the card's nickname. Each ViewHolder fixes its card size once from the screen
 * width and later fits the loaded cover bitmap into that size.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKLottieView;

import java.util.ArrayList;

public class AiSettingCardAdapter extends RecyclerView.Adapter<AiSettingCardAdapter.ViewHolder> {

    private Context context;
    /**
     * Created on the first setItems call; until then getItemCount reports 0 and removeItem and
     * updateStatus do nothing.
     */
    private ArrayList<AiInfo> items;
    private IAiSettingCardAdapterListener listener;

    public AiSettingCardAdapter(Context context, IAiSettingCardAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 分享
    private void onChatButtonClicked(ViewHolder holder, AiInfo item, View view) {
        // The drawable this holder currently shows is handed to the shared AIChatInfoManager cache
        // before onShare is called; with no listener neither step runs.
        if (listener != null) {
            // 缓存分享内容
            AIChatInfoManager.Companion.getInstance().cacheDrawableAsJpeg(holder.coverImage.getDrawable());

            listener.onShare(item);
        }
    }

    private void onSettingsClicked(AiInfo item, View view) {
        if (listener != null) {
            listener.onSettings(item);
        }
    }

    /**
     * 点击未激活状态的卡片
     */
    private void onInactiveCardClicked(AiInfo item, View view) {
        if (listener != null) {
            listener.onInactiveCardClick(item);
        }
    }

    private void onCreatingCardClicked(AiInfo item, View view) {
        if (listener != null) {
            listener.onCreatingCardClick(item);
        }
    }

    // 删除
    private void onRemoveClicked(AiInfo item, View view) {
        if (listener != null) {
            listener.onRemove(item);
        }
    }

    /**
     * 点击删除小图标
     */
    private void onRemoveIconClicked(AiInfo item, View view) {
        if (listener != null) {
            listener.onRemove(item);
        }
    }

    /**
     * The entries go into the adapter's own list, so later changes to the caller's list don't show
     * here, but the AiInfo objects are shared and updateStatus changes them in place. Passing null
     * leaves the adapter empty.
     */
    public void setItems(ArrayList<AiInfo> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        else {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AiInfo item = items.get(position);
        // The image callback below compares against this field to tell whether the holder has
        // since been rebound to a different card.
        holder.boundItem = item;
        // A card being created shows only the loading panel, with the cover, name, delete, chat
        // and settings views hidden, and a tap goes to onCreatingCardClick.
        if (item.status == AiInfo.STATUS_CREATING) {
            // 创建中的特殊处理  不显示图片 只显示loading
            holder.creatingPanel.setVisibility(View.VISIBLE);
            holder.loadingView.setAnimation("kk_ai_create_loading.json");
            // Skipping playAnimation while it is already running keeps a rebind from restarting
            // the loop.
            if (!holder.loadingView.isAnimating()) {
                holder.loadingView.playAnimation();
            }
            holder.coverImage.setVisibility(View.GONE);
            holder.frame.setBackgroundResource(R.drawable.kk_ai_card_frame_normal);
            holder.border.setBackgroundResource(R.drawable.kk_ai_card_border_normal);
            holder.deleteButton.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.chatButton.setVisibility(View.GONE);
            holder.settingsButton.setVisibility(View.GONE);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(v -> onCreatingCardClicked(item, v));
        }
        else {
            // Clearing first keeps a recycled holder from showing the previous card's cover while
            // the new bitmap loads.
            holder.coverImage.setImageDrawable(null);
            holder.creatingPanel.setVisibility(View.GONE);
            holder.loadingView.clearAnimation();
            holder.coverImage.setVisibility(View.VISIBLE);
            GlideUtil.loadBitmap(context, item.smallPicture, resource -> {
                // If the load yields no bitmap, the cover stays empty. A result for a card the
                // holder no longer shows is dropped.
                if (resource == null || holder.boundItem != item) {
                    return;
                }

                // The cover is resized from the bitmap's own size before the bitmap is set, so it
                // appears already fitted to the card.
                holder.resizeCover(resource.getWidth(), resource.getHeight());
                holder.coverImage.setImageBitmap(resource);
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(v -> onRemoveIconClicked(item, v));
            holder.nameText.setVisibility(View.VISIBLE);
            holder.settingsButton.setVisibility(View.VISIBLE);
            // 区分不同的状态
            if (item.status == AiInfo.STATUS_ACTIVE) {
                holder.frame.setBackgroundResource(R.drawable.kk_ai_card_frame_active);
                holder.border.setBackgroundResource(R.drawable.kk_ai_card_border_active);
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.nameText.setText(R.string.kk_ai_card_current);
                holder.itemView.setClickable(false);
                // 分享
                holder.chatButton.setOnClickListener(v -> onChatButtonClicked(holder, item, v));
                // 显示已激活状态图标
                holder.settingsButton.setImageResource(R.drawable.kk_ai_card_setting_on);
                holder.settingsButton.setClickable(true);
                // 点击进入设置
                holder.settingsButton.setOnClickListener(v -> onSettingsClicked(item, v));
            }
            else {
                holder.chatButton.setVisibility(View.GONE);
                holder.frame.setBackgroundResource(R.drawable.kk_ai_card_frame_normal);
                holder.border.setBackgroundResource(R.drawable.kk_ai_card_border_normal);
                // 显示卡片名
                holder.nameText.setText(item.nickname == null ? "" : item.nickname);
                // 显示未激活状态图标
                holder.settingsButton.setImageResource(R.drawable.kk_ai_card_setting_off);
                holder.settingsButton.setClickable(false);
                // 点击未激活状态的卡片
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(v -> onInactiveCardClicked(item, v));
            }
            // 删除
            holder.deleteButton.setOnClickListener(v -> onRemoveClicked(item, v));
        }
    }

    /**
     * Matches by id rather than by reference and removes only the first match; the break right
     * after the removal means the for-each never steps on past the changed list. An id that is not
     * found still rebinds the whole list, while an empty or unset list rebinds nothing.
     */
    public void removeItem(AiInfo item) {
        if (item == null) {
            return;
        }

        if (items != null && items.size() > 0) {
            for (AiInfo e : items) {
                if (e.id == item.id) {
                    items.remove(e);
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Cards are found by id. Status 1 is kept by at most one card: with ids 3, 5 and 8 and a call
     * for id 5 with status 1, card 5 becomes 1 and cards 3 and 8 become 0. Any other status
     * changes only the first card with that id.
     */
    public void updateStatus(AiInfo item, int status) {
        if (item == null) {
            return;
        }

        if (items != null && items.size() > 0) {
            if (status == 1) {
                // 只保留一个激活的卡片，其余重置为0
                for (AiInfo e : items) {
                    if (e.id == item.id) {
                        e.status = status;
                        continue;
                    }

                    e.status = 0;
                }
            }
            else {
                for (AiInfo e : items) {
                    if (e.id == item.id) {
                        e.status = status;
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(context).inflate(R.layout.kk_ai_setting_card_item, parent, false);
        return new ViewHolder(container);
    }

    /**
     * Holds one card's views plus the pixel size every card uses, computed once here and read
     * again by resizeCover.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private int itemWidth;
        private int itemHeight;

        private AiInfo boundItem;

        private RelativeLayout container;
        private ImageView coverImage;
        private LinearLayout creatingPanel;
        private KKLottieView loadingView;
        private RelativeLayout frame;
        private ImageView border;

        private ImageView deleteButton;
        private TextView nameText;
        private ImageView settingsButton;
        private ImageView chatButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.card_container);
            coverImage = itemView.findViewById(R.id.cover_image);
            creatingPanel = itemView.findViewById(R.id.creating_layout);
            loadingView = itemView.findViewById(R.id.loading_view);
            frame = itemView.findViewById(R.id.frame_layout);
            border = itemView.findViewById(R.id.border_image);
            deleteButton = itemView.findViewById(R.id.delete_button);
            nameText = itemView.findViewById(R.id.content_text);
            chatButton = itemView.findViewById(R.id.chat_button);
            settingsButton = itemView.findViewById(R.id.settings_button);

            // 计算item 宽高
            itemWidth = (Global.screenWidth - Util.dpToPx2(16 * 2) - Util.dpToPx2(9)) / 2;
            // Height keeps the 167 to 249 width-to-height shape: with a width of 478 and dpToPx2
            // scaling by 3, 478 * 747 / 501 = 712.
            itemHeight = itemWidth * Util.dpToPx2(249) / Util.dpToPx2(167);

            // 设置宽高
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            container.setLayoutParams(lp);
        }

        /**
         * Scales the cover to the card width. With itemWidth 478 and itemHeight 712, a 400x600
         * bitmap gives 478 * 600 / 400 = 717, which is at least 712, so FIT_XY is used and
         * bottomMargin is -5. A 400x400 bitmap gives 478, which is short, so the height is raised
         * to 712 and the image is center-cropped.
         */
        public void resizeCover(int width, int height) {
            // A zero width would divide by zero below, and a zero height would give a zero-height
            // cover, so both are left at their current layout.
            if (width == 0 || height == 0) {
                return;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth * height / width;

            //当高度不足时，高度设置为最小高度，居中裁剪。
            if (params.height < itemHeight) {
                params.height = itemHeight;
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params.bottomMargin = 0;
            }
            //当高度足够时，高度设置为实际缩放高度，直接填充。
            else {
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                params.bottomMargin = itemHeight - params.height;
            }
            coverImage.setLayoutParams(params);
        }

    }

    /**
     * Every callback gets the AiInfo that was bound to the tapped card.
     */
    public interface IAiSettingCardAdapterListener {
        void onRemove(AiInfo item);
        void onShare(AiInfo item);
        void onSettings(AiInfo item);
        void onInactiveCardClick(AiInfo item);
        void onCreatingCardClick(AiInfo item);
    }

}
