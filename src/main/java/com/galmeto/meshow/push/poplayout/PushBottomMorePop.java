/*
 * Builds the two-grid "more" popup for the push screen, implementing RoomPopable so a popup host
 * can ask for its view, size, animation and background. getView inflates the layout, gives each of
 * two RecyclerViews a five-column grid, and fills them through buildPrimaryMenus and
 * buildSecondaryMenus. Each of those creates a fresh list of PushMoreMenu entries, sorts it by
 * order number and hands it to that grid's ItemAdapter. Which entries appear depends on the
 * restricted, hideAdvanced, showExtraMenus and minimalMode flags and on PushSetting and
 * CommonSetting state read at build time, so the list must be rebuilt after any of these change.
 * Every tap goes to the shared OnPushBottomLineClickListener, and each call on it is guarded
 * against a null listener.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushBottomMorePop implements RoomPopable {
    protected Context context;
    protected RoomListener.OnPushBottomLineClickListener clickListener;
    private View contentView;
    /**
     * Set only by setDisplayMode. When true, the secondary grid drops the share and record
     * entries, and refreshSecondaryMenus, refreshSecondaryMenusOnShow and refreshMenu return
     * early.
     */
    private boolean minimalMode = false;
    private boolean hideAdvanced;
    private boolean showExtraMenus = false;
    /**
     * Fixed at construction. When true, the extra-feature entry (order 20) and the full-feature
     * and full-option entries (orders 100 and 110) are left out of the primary grid.
     */
    private final boolean restricted;

    private RecyclerView primaryRecyclerView;
    private ItemAdapter primaryAdapter;
    /**
     * Replaced by a new list on each buildPrimaryMenus call; the adapter keeps its own copy of the
     * entries.
     */
    private List<PushMoreMenu> primaryMenus;

    private RecyclerView secondaryRecyclerView;
    private ItemAdapter secondaryAdapter;
    private List<PushMoreMenu> secondaryMenus;

    /**
     * Only stores state and inflates nothing. A setShowExtraMenus call before getView builds the
     * primary list without touching any grid, because the adapters are still null.
     */
    public PushBottomMorePop(Context context, View view,
                             RoomListener.OnPushBottomLineClickListener l,
                             boolean restricted,
                             boolean showExtraMenus) {
        this.context = context;
        clickListener = l;
        this.showExtraMenus = showExtraMenus;
        this.restricted = restricted;
    }

    /**
     * Inflated with no parent, so the root view's layout_ attributes from the XML are not applied.
     * It is protected so a subclass can supply another layout.
     */
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(com.galmeto.meshow.push.R.layout.pop_push_bottom_more, null);
    }

    /**
     * Rebuilds the secondary list unless minimal mode is on. refreshSecondaryMenusOnShow does the
     * same, while refreshSecondaryMenusNow rebuilds whatever the mode.
     */
    public void refreshSecondaryMenus() {
        if (minimalMode) {
            return;
        }
        buildSecondaryMenus();
    }

    public void refreshSecondaryMenusOnShow() {
        if (minimalMode) {
            return;
        }
        buildSecondaryMenus();
    }

    public void refreshSecondaryMenusNow() {
        buildSecondaryMenus();
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(com.galmeto.meshow.push.R.drawable.bg_push_bottom_more);
    }

    @Override
    public View getView() {
        // Each getView call creates a new view, and the init methods below create new adapters, so
        // nothing from an earlier view is reused.
        contentView = createContentView();
        // On the first call the adapters are still null, so these builds only replace the
        // secondaryMenus field. Their one outside effect is refreshMenu possibly calling onIdle on
        // the listener. The grids are filled by the two builds after the recyclers are set up.
        loadMenus();

        refreshSecondaryMenus();
        refreshSecondaryMenusOnShow();
        refreshMenu();
        refreshSecondaryMenusNow();

        if (minimalMode) {
            reloadSecondaryMenus();
        }

        // Each recycler must be set up before its build, so that the build finds a non-null
        // adapter and pushes the sorted list into the grid.
        initPrimaryRecycler();
        buildPrimaryMenus();

        initSecondaryRecycler();
        buildSecondaryMenus();
        return contentView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Only mode 3 turns minimal mode on; any other value turns it off. Nothing is rebuilt here, so
     * call it before getView or follow it with a rebuild.
     */
    public void setDisplayMode(int mode) {
        minimalMode = mode == 3;
    }

    /**
     * Needs contentView, so it does nothing before getView. When recording is enabled and the
     * record state is 1, the listener's onIdle runs before the secondary list is rebuilt.
     */
    public void refreshMenu() {
        if (minimalMode) {
            return;
        }
        if (contentView == null) {
            return;
        }
        if (PushSetting.getInstance().isRecordEnabled() && clickListener != null && PushSetting.getInstance().getRecordState() == 1) {
            clickListener.onIdle();
        }
        buildSecondaryMenus();
    }

    public void loadMenus() {
        buildSecondaryMenus();
    }

    /**
     * Stores the flag without rebuilding. It takes effect on the next buildPrimaryMenus, which
     * only getView and setShowExtraMenus trigger.
     */
    public void setHideAdvanced(boolean hideAdvanced) {
        this.hideAdvanced = hideAdvanced;
    }

    /**
     * Rebuilds the primary list at once. Before getView the adapter is null, so only the field
     * changes.
     */
    public void setShowExtraMenus(boolean showExtraMenus) {
        this.showExtraMenus = showExtraMenus;
        buildPrimaryMenus();
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.push.R.style.push_bottom_pop_anim;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void release() {

    }

    /**
     * Flips the room gift-animation setting unless the listener reports gifts unavailable; in that
     * case it shows a toast and changes nothing. With a null listener the check is skipped and the
     * toggle goes ahead. Turning off logs event 16309 and dispatches message 10101 with 1; turning
     * on logs 16308 and dispatches 0. The secondary list is then rebuilt so the entry's label and
     * icon match the new setting.
     */
    private void toggleGiftAnim() {
        if (clickListener != null && !clickListener.isGiftAvailable()) {
            Util.showToast(R.string.gift_anim_not_supported);
            return;
        }
        if (CommonSetting.getInstance().getRoomGiftAnim()) {
            MeshowUtilActionEvent.insertNormalPage(context, "163", "16309");
            HttpMessageDump.getInstance().dispatchMessage(10101, new Integer[]{1});
            CommonSetting.getInstance().setRoomGiftAnim(false);
            Util.showToast(com.galmeto.meshow.push.R.string.push_gift_anim_closed);
        } else {
            MeshowUtilActionEvent.insertNormalPage(context, "163", "16308");
            HttpMessageDump.getInstance().dispatchMessage(10101, new Integer[]{0});
            CommonSetting.getInstance().setRoomGiftAnim(true);
            Util.showToast(com.galmeto.meshow.push.R.string.push_gift_anim_opened);
        }

        buildSecondaryMenus();
    }

    private void initPrimaryRecycler() {
        primaryRecyclerView = contentView.findViewById(com.galmeto.meshow.push.R.id.primary_menu_list);
        // Five columns: with nothing hidden the primary grid holds 11 entries, laid out in rows of
        // 5, 5 and 1.
        GridLayoutManager layoutManager0 = new GridLayoutManager(context, 5);
        primaryRecyclerView.setLayoutManager(layoutManager0);
        primaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        primaryAdapter = new ItemAdapter(context);
        primaryRecyclerView.setAdapter(primaryAdapter);
    }

    /**
     * The sort at the end, not the order of the add calls, sets each cell's position. Example:
     * with hideAdvanced true and no extra menu, the list is orders 10, 60, 70, 90 and 120, which
     * fills one grid row. With hideAdvanced false, restricted false and the extra menu allowed, it
     * is orders 10 through 70, then 90, 100, 110 and 120.
     */
    private void buildPrimaryMenus() {
        primaryMenus = new ArrayList<>();
        primaryMenus.add(new PushMoreMenu(10, context.getString(com.galmeto.meshow.push.R.string.push_more_tool), com.galmeto.meshow.push.R.drawable.ic_push_more_tool, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onPasterClick();
                }
            }
        }));

        // Needs restricted false, showExtraMenus true and isFeatureEnabled true.
        if (canShowExtraMenu()) {
            primaryMenus.add(new PushMoreMenu(20, context.getString(com.galmeto.meshow.push.R.string.push_more_extra_feature), com.galmeto.meshow.push.R.drawable.ic_push_more_extra_feature, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // This entry also dismisses the popup, before the callback (which shows the
                    // send pop on the same stack); the other primary entries leave it open.
                    clickListener.onDismiss();
                    clickListener.onSendBonusClick();
                    }
                }
            }));
        }
        // hideAdvanced removes orders 30, 40 and 50 here, and 100 and 110 further down.
        if (! hideAdvanced) {
            primaryMenus.add(new PushMoreMenu(30, context.getString(com.galmeto.meshow.push.R.string.push_more_advanced_feature), com.galmeto.meshow.push.R.drawable.ic_push_more_advanced_feature, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onWelfareLotteryClick();
                    }
                }
            }));
        }

        if (! hideAdvanced) {
                primaryMenus.add(new PushMoreMenu(40, context.getString(com.galmeto.meshow.push.R.string.push_more_advanced_option), com.galmeto.meshow.push.R.drawable.ic_push_more_advanced_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null){
                            clickListener.onLiveStateSetting();
                        }
                    }
                }));
                primaryMenus.add(new PushMoreMenu(50, context.getString(com.galmeto.meshow.push.R.string.push_more_audio_setting), com.galmeto.meshow.push.R.drawable.ic_push_more_audio_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null){
                            clickListener.onLiveModeOne();
                            MeshowUtilActionEvent.postSimple("401", "40501");

                        }
                    }
                }));
        }
        primaryMenus.add(new PushMoreMenu(60, context.getString(com.galmeto.meshow.push.R.string.push_more_common_feature), com.galmeto.meshow.push.R.drawable.ic_push_more_common_feature, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onFansGroupClick();
                }
            }
        }));
        primaryMenus.add(new PushMoreMenu(70, context.getString(com.galmeto.meshow.push.R.string.push_more_room_setting), com.galmeto.meshow.push.R.drawable.ic_push_more_room_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onSettingsClick();
                    MeshowUtilActionEvent.postSimple("401", "40502");
                }
            }
        }));

        primaryMenus.add(new PushMoreMenu(90, context.getString(com.galmeto.meshow.push.R.string.push_more_common_option), com.galmeto.meshow.push.R.drawable.ic_push_more_common_option, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onSwitchCamera();
                }
            }
        }));
        // Both conditions must hold, so either hideAdvanced or restricted removes these two
        // entries.
        if (! hideAdvanced && ! restricted) {
            primaryMenus.add(new PushMoreMenu(100, context.getString(com.galmeto.meshow.push.R.string.push_more_full_feature), com.galmeto.meshow.push.R.drawable.ic_push_more_full_feature, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onFullScreenToggle();
                    }
                }
            }));

            primaryMenus.add(new PushMoreMenu(110, context.getString(com.galmeto.meshow.push.R.string.push_more_full_option), com.galmeto.meshow.push.R.drawable.ic_push_more_full_option, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onPauseLocalVideo();
                    }
                }
            }));
        }

        primaryMenus.add(new PushMoreMenu(120, context.getString(com.galmeto.meshow.push.R.string.push_more_other), com.galmeto.meshow.push.R.drawable.ic_push_more_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onRestartCamera();
                }
            }
        }));
        Collections.sort(primaryMenus);
        // Null until initPrimaryRecycler has run, so a build before getView only replaces the
        // field.
        if (primaryAdapter!=null){
            primaryAdapter.setItems(primaryMenus);
        }
    }

    private void initSecondaryRecycler() {
        secondaryRecyclerView = contentView.findViewById(com.galmeto.meshow.push.R.id.secondary_menu_list);
        GridLayoutManager layoutManager0 = new GridLayoutManager(context, 5);
        secondaryRecyclerView.setLayoutManager(layoutManager0);
        secondaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        secondaryAdapter = new ItemAdapter(context);
        secondaryRecyclerView.setAdapter(secondaryAdapter);
    }

    /**
     * Creates a fresh list on each call and reads recording, mic and gift-animation state at that
     * moment, so labels and icons stay as they were until the next rebuild. Outside minimal mode
     * there are five entries (share, one record entry, mic, gift animation, tools), exactly one
     * five-column row. In minimal mode only orders 40, 50 and 60 remain.
     */
    private void buildSecondaryMenus() {
        secondaryMenus = new ArrayList<>();
        if (!minimalMode) {

            secondaryMenus.add(new PushMoreMenu(10, context.getString(com.galmeto.meshow.push.R.string.push_more_share), com.galmeto.meshow.push.R.drawable.ic_push_more_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onScreenCaptureClick();
                    MeshowUtilActionEvent.postSimple("401", "40504");
                }
                }
            }));

            // With recording enabled, the entry has order 20 and its label and icon follow
            // isRecording. Otherwise a placeholder with order 30 takes the same slot, between 10
            // and 40.
            if (PushSetting.getInstance().isRecordEnabled()) {
                secondaryMenus.add(new PushMoreMenu(20,
                PushSetting.getInstance().isRecording() ? Util.getString(com.galmeto.meshow.push.R.string.push_more_record_on) : Util.getString(com.galmeto.meshow.push.R.string.push_more_record_off),
                        PushSetting.getInstance().isRecording() ? com.galmeto.meshow.push.R.drawable.ic_push_more_record_on : com.galmeto.meshow.push.R.drawable.ic_push_more_record_off, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null){
                            clickListener.onRecordListClick();
                            MeshowUtilActionEvent.postSimple("401", "40505");
                        }
                    }
                }));
            }else {
                String txt;
                int resId;
                // Record state 2 selects the blocked text and icon; any other state shows the
                // disabled ones.
                if (PushSetting.getInstance().getRecordState() == 2) {
                    txt = context.getString(com.galmeto.meshow.push.R.string.push_more_record_blocked);
                    resId = com.galmeto.meshow.push.R.drawable.ic_push_more_record_blocked;
                }else {
                    txt = context.getString(com.galmeto.meshow.push.R.string.push_more_record_disabled);
                    resId = com.galmeto.meshow.push.R.drawable.ic_push_more_record_disabled;
                }
                // The click handler is empty, so tapping the placeholder does nothing.
                secondaryMenus.add(new PushMoreMenu(30, txt, resId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }));
            }
        }

        // Mic state 1 shows the on label and icon; every other value shows off.
        secondaryMenus.add(new PushMoreMenu(40, PushSetting.getInstance().getMicState() == 1? context.getString(com.galmeto.meshow.push.R.string.push_more_mic_on) : context.getString(com.galmeto.meshow.push.R.string.push_more_mic_off),
                PushSetting.getInstance().getMicState() == 1? com.galmeto.meshow.push.R.drawable.ic_push_more_mic_on : com.galmeto.meshow.push.R.drawable.ic_push_more_mic_off,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onMicGuideClick();
                    MeshowUtilActionEvent.postSimple("401", "40506");
                }
            }
        }));

        // The entry shows as on only if the setting is on, the listener is non-null and the
        // listener reports gifts available. With a null listener it shows off even when the
        // setting is on.
        boolean giftAnim = CommonSetting.getInstance().getRoomGiftAnim() && clickListener != null && clickListener.isGiftAvailable();

        // 礼物动画开启
        secondaryMenus.add(new PushMoreMenu(50, giftAnim ? Util.getString(com.galmeto.meshow.push.R.string.push_more_gift_anim_on): Util.getString(com.galmeto.meshow.push.R.string.push_more_gift_anim_off),
                giftAnim ? com.galmeto.meshow.push.R.drawable.ic_push_more_gift_anim_on : com.galmeto.meshow.push.R.drawable.ic_push_more_gift_anim_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping goes through toggleGiftAnim, which rebuilds this list after changing the
                // setting.
                toggleGiftAnim();
            }
        }));

        secondaryMenus.add(new PushMoreMenu(60, context.getString(com.galmeto.meshow.push.R.string.push_more_tools), com.galmeto.meshow.push.R.drawable.ic_push_more_tools, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onResumePush();
                }
            }
        }));

        Collections.sort(secondaryMenus);
        if (secondaryAdapter != null){
            secondaryAdapter.setItems(secondaryMenus);
        }
    }

    private boolean canShowExtraMenu() {
        return ! restricted && showExtraMenus && isFeatureEnabled();
    }

    /**
     * Hook for subclasses; as written it never blocks the extra-feature entry.
     */
    protected boolean isFeatureEnabled() {
        return true;
    }

    private void reloadSecondaryMenus() {
        buildSecondaryMenus();
    }

    /**
     * Used by both grids, each with its own instance and its own copy of the entries.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private Context context;
        private List<PushMoreMenu> items;

        public ItemAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Copies the given entries into the adapter's own list, so replacing or changing the
         * caller's list later does not alter what is shown until setItems runs again. Null or
         * empty input leaves the grid empty. notifyDataSetChanged then rebinds every cell.
         */
        public void setItems(List<PushMoreMenu> all) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }

            if (all != null && all.size() > 0) {
                items.addAll(all);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The click listener goes on the whole item container, so a tap anywhere in the cell
            // triggers the entry. Null entries are skipped.
            PushMoreMenu item = items.get(position);
            if (null != item) {
                holder.itemContainer.setOnClickListener(item.clickListener);
                holder.iconView.setImageResource(item.iconRes);
                holder.labelView.setText(item.label);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the item root's XML layout
            // params apply while the RecyclerView does the attaching.
            View view = LayoutInflater.from(context).inflate(com.galmeto.meshow.push.R.layout.item_push_more_menu, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemContainer;
            ImageView iconView;
            TextView labelView;

            public ViewHolder(@NonNull View v) {
                super(v);
                itemContainer = v.findViewById(com.galmeto.meshow.push.R.id.menu_item_container);
                iconView = v.findViewById(com.galmeto.meshow.push.R.id.menu_item_icon);
                labelView = v.findViewById(com.galmeto.meshow.push.R.id.menu_item_label);
            }
        }
    }

    /**
     * One grid cell: sort key, label text, drawable resource and tap handler. The fields are
     * public and set once in the constructor.
     */
    public static class PushMoreMenu implements Comparable<PushMoreMenu> {
        public int sortOrder;
        public String label;
        public int iconRes;
        public View.OnClickListener clickListener;

        public PushMoreMenu(int order, String label, int res, View.OnClickListener l) {
            this.sortOrder = order;
            this.label = label;
            this.iconRes = res;
            this.clickListener = l;
        }

        @Override
        public int compareTo(PushMoreMenu m) {
            return m.sortOrder > sortOrder ? -1 : 1;
        }
    }
}
