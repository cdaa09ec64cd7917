/*
 * Adapts a list of menu categories to a RecyclerView in which each category takes two rows: a
 * title row and a grid row holding that category's entries. setCateMenus copies the categories and
 * sets the row count to twice their number, and onBindViewHolder maps a row back to its category
 * by halving the position. Each grid row is backed by the nested BaseAdapter, which binds icon,
 * title and tip for every entry. Two entry ids get their own click handling that flips a
 * CommonSetting value, logs an event and updates the tile in place; all other entries use the
 * click listener carried by the menu item.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.List;

public class VertCateBottomMoreAdapter extends RecyclerView.Adapter {

    public Context context;

    private RoomListener.BaseRightMenuListener menuListener;

    // menus
    private List<CateBottomMenuManager.CateRightMenu> cateMenus;
    /**
     * Always twice the number of stored categories; it is recomputed only in setCateMenus, which
     * is also the only place cateMenus changes.
     */
    private int itemCount;

    public VertCateBottomMoreAdapter(@NonNull Context context, RoomListener.BaseRightMenuListener listener) {
        this.context = context;
        this.menuListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are category titles and odd positions are the grid of the same category.
        // For three categories, positions 0, 2 and 4 are titles and positions 1, 3 and 5 are
        // grids.
        if (position % 2 == 0) {
            return 1;//标题
        }
        return 2;//item
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Integer division pairs each title row with the grid row after it; for example, positions
        // 4 and 5 both bind the category at index 2.
        final int realPos = position / 2;
        // Both rows of a null category are left unbound.
        if (cateMenus.get(realPos) == null) {
            return;
        }
        if (holder instanceof ItemsViewHolder) {
            ItemsViewHolder itemsViewHolder = (ItemsViewHolder) holder;
            // A recycled grid keeps its MenuAdapter and only swaps in the new menu list, so no new
            // adapter is created on each bind.
            if (itemsViewHolder.gridView.getAdapter() == null) {
                itemsViewHolder.gridView.setAdapter(new MenuAdapter(context, menuListener, cateMenus.get(realPos).menus));
            } else {
                ((MenuAdapter) itemsViewHolder.gridView.getAdapter()).setMenus(cateMenus.get(realPos).menus);
            }

            //按行数(每行5个)设置GridView高度
            int childCount = cateMenus.get(realPos).menus.size() / 5;
            // Example: 7 entries give 7 / 5 = 1 plus 1 for the remainder, so 2 rows and a height
            // of 2 × 75dp; 10 entries give exactly 2 rows.
            if (cateMenus.get(realPos).menus.size() % 5 != 0) {
                childCount += 1;
            }
            ViewGroup.LayoutParams lp = itemsViewHolder.gridView.getLayoutParams();
            // With zero entries the grid gets a height of 0.
            lp.height = childCount * Util.dpToPx2(75);
            itemsViewHolder.gridView.setLayoutParams(lp);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleText.setText(cateMenus.get(realPos).name);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a title row; every other type is treated as a grid row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.cate_menu_title_item, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.cate_menu_items_item, parent, false);
            return new ItemsViewHolder(view);
        }
    }

    static class ItemsViewHolder extends RecyclerView.ViewHolder {
        GridView gridView;

        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.menu_grid);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.cate_title);
        }
    }

    /**
     * The incoming list is copied into the adapter's own list, so later adds or removes on the
     * caller's list are not seen until this is called again; null or empty input leaves zero rows.
     */
    public void setCateMenus(List<CateBottomMenuManager.CateRightMenu> menus) {
        if (cateMenus == null) {
            cateMenus = new ArrayList<>();
        } else {
            cateMenus.clear();
        }
        if (menus != null && menus.size() > 0) {
            cateMenus.addAll(menus);
        }
        itemCount = cateMenus == null ? 0 : cateMenus.size() * 2;
        notifyDataSetChanged();
    }

    /**
     * Binds one category's entries into grid tiles, keeping each tile's view holder in the view's
     * tag so recycled views skip the findViewById lookups.
     */
    static class MenuAdapter extends BaseAdapter {
        static class MenuItemHolder {
            public ImageView icon;
            public TextView title;
            public ImageView extraIcon;
            public TextView tipView;
        }

        private Context context;
        private List<BaseRightMenuManager.RightMenu> menus;
        private RoomListener.BaseRightMenuListener listener;


        public MenuAdapter(Context context, RoomListener.BaseRightMenuListener listener, List<BaseRightMenuManager.RightMenu> menus) {
            this.context = context;
            this.listener = listener;
            setMenus(menus);
        }

        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public BaseRightMenuManager.RightMenu getItem(int position) {
            return menus == null ? null : menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;
            if (convertView == null) {
                holder = new MenuItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.cate_menu_grid_item, null);
                holder.icon = convertView.findViewById(R.id.menu_icon);
                holder.extraIcon = convertView.findViewById(R.id.menu_extra_icon);
                holder.tipView = convertView.findViewById(R.id.menu_tip);
                holder.title = convertView.findViewById(R.id.menu_title);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            final BaseRightMenuManager.RightMenu item = getItem(position);
            // Enabled state is reset on every bind because a recycled view may have been disabled
            // while showing entry 13.
            convertView.setEnabled(true);
            final MenuItemHolder menu = holder;
            // When the shared-preference string stored under KKType.AppParamType.roomPerm + "2"
            // equals the current room id as text, entry 13 is shown disabled with its off title
            // and icon, whatever the gift-animation setting is.
            if (KKSpUtil.getSp().getString(KKType.AppParamType.roomPerm + "2", "").equals(Global.roomId + "")
                    && item.id == 13) {
                convertView.setEnabled(false);
                item.title = ResourceUtil.getStringById(R.string.gift_anim_off_title);
                item.iconRes = R.drawable.gift_anim_off_icon;
            } else if (item.id == 13) {
                item.title = ResourceUtil.getStringById(CommonSetting.getInstance().getRoomGiftAnim() ? R.string.gift_anim_on_title : R.string.gift_anim_off_title);
                item.iconRes = CommonSetting.getInstance().getRoomGiftAnim() ? R.drawable.gift_anim_on_icon : R.drawable.gift_anim_off_icon;
            }
            // For hidden items the subtitle is used as the Glide image source. Otherwise any
            // pending Glide load on this recycled ImageView is cleared first, so it cannot replace
            // the resource icon set next.
            if (item.hidden) {
                Glide.with(context.getApplicationContext()).load(item.subtitle).into(holder.icon);
            } else {
                Glide.with(context.getApplicationContext()).clear(holder.icon);
                holder.icon.setImageResource(item.iconRes);
            }
            holder.tipView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            holder.title.setText(item.title);
            // Only entries 13 and 14 get handlers created here; every other entry uses the item's
            // own clickListener.
            if (item.id == 13) {
                convertView.setOnClickListener(v -> onGiftAnimClick(item, menu, v));
            } else if (menus.get(position).id == 14) {
                convertView.setOnClickListener(v -> {
                    // Each tap flips the group-send setting and writes the new title and icon into
                    // the item, so later binds show them. It then updates the visible tile
                    // directly, without notifyDataSetChanged.
                    if (CommonSetting.getInstance().isRoomGiftGroupSend()) {
                        CommonSetting.getInstance().setRoomGiftGroupSend(false);
                        item.title = ResourceUtil.getStringById(R.string.group_send_off_title);
                        item.iconRes = R.drawable.group_send_off_icon;
                        MeshowUtilActionEvent.postParamList("310", "31009", "0");
                        Util.showToastById(R.string.group_send_closed_toast);
                    } else {
                        CommonSetting.getInstance().setRoomGiftGroupSend(true);
                        item.title = ResourceUtil.getStringById(R.string.group_send_on_title);
                        item.iconRes = R.drawable.group_send_on_icon;
                        MeshowUtilActionEvent.postParamList("310", "31009", "1");
                        Util.showToastById(R.string.group_send_opened_toast);
                    }
                    menu.title.setText(item.title);
                    menu.icon.setImageResource(item.iconRes);
                });
            } else {
                convertView.setOnClickListener(item.clickListener);
            }
            return convertView;
        }

        /**
         * When a listener is present and reports menus disabled, the tap only shows a toast and
         * changes nothing.
         */
        private void onGiftAnimClick(BaseRightMenuManager.RightMenu item, MenuItemHolder holder, View v) {
            if (listener != null && !listener.isMenuEnabled()) {
                Util.showToastById(R.string.gift_anim_not_allowed_tip);
                return;
            }
            // Both branches run in the same order: log the page event, send 10101 with 1 when
            // turning off or 0 when turning on, store the new setting, then update the item and
            // the tile.
            if (CommonSetting.getInstance().getRoomGiftAnim()) {
                MeshowUtilActionEvent.insertNormalPage(context, "163", "16309");
                HttpMessageDump.getInstance().sendNow(10101, 1);
                CommonSetting.getInstance().setRoomGiftAnim(false);

                item.title = ResourceUtil.getStringById(R.string.gift_anim_off_title);
                item.iconRes = R.drawable.gift_anim_off_icon;
                Util.showToastById(R.string.gift_anim_closed_toast);
            } else {
                MeshowUtilActionEvent.insertNormalPage(context, "163", "16308");
                HttpMessageDump.getInstance().sendNow(10101, 0);
                CommonSetting.getInstance().setRoomGiftAnim(true);

                item.title = ResourceUtil.getStringById(R.string.gift_anim_on_title);
                item.iconRes = R.drawable.gift_anim_on_icon;
                Util.showToastById(R.string.gift_anim_opened_toast);
            }
            holder.title.setText(item.title);
            holder.icon.setImageResource(item.iconRes);
        }

        /**
         * Replaces the list by reference and redraws the grid; a null list gives an empty grid
         * because getCount returns 0.
         */
        public void setMenus(List<BaseRightMenuManager.RightMenu> menus) {
            this.menus = menus;
            notifyDataSetChanged();
        }
    }

}
