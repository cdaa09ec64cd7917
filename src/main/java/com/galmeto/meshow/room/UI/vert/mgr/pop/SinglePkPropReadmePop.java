/*
 * Builds a pop window that shows a banner image, then a list of PK props with icon, name and
 * description under a header text. Callers hand data to updateProps, which keeps the head text and
 * list in fields and forwards them to the adapter once it exists. getView inflates the layout and
 * creates the adapter only on its first call, and it replays the stored data on every call, so
 * updateProps may come before or after the view is built. The remaining RoomPopable methods return
 * fixed sizes, offsets and styles derived from the screen size.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class SinglePkPropReadmePop implements RoomPopable {
    private final Context context;
    private PropAdapter adapter;
    private ArrayList<PKProp> propList;
    private String headText;
    /**
     * Window top inset scaled by Global.density and truncated to whole pixels; only getPriority
     * reads it, and only on smart-bar devices.
     */
    private int statusBarHeight;
    private RecyclerView recyclerView;

    private ImageView bannerImage;
    private View rootView;

    public SinglePkPropReadmePop(Context context) {
        this.context = context;
        // Casts context to Activity, so the constructor throws ClassCastException when given any
        // other kind of Context.
        int top = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
        statusBarHeight = top;
    }

    @Override
    public int getPriority() {
        // Adds the stored top inset only when Util.isSmartBarDevice() is true. Example:
        // screenHeight 2340 with 530 dp converting to 1590 px and no smart bar gives 2340 - 1590 =
        // 750.
        int safeSpace = Util.isSmartBarDevice() ? (int) statusBarHeight : 0;
        int height = Util.dpToPx2(530.0F) + safeSpace;
        return Global.screenHeight - height;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(530.0F);
    }

    @Override
    public View getView() {
        // Inflation, banner sizing and list setup happen once; later calls reuse rootView and the
        // same adapter.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.single_pk_prop_readme_pop, null);

            bannerImage = rootView.findViewById(R.id.prop_readme_banner);
            int width = Global.screenWidth - Util.dpToPx2(10.0F);
            // Height follows the width by a fixed ratio so the banner keeps its proportions: a
            // 1080 px screen with 10 dp at 30 px gives width 1050 and height (int)(1050 *
            // 0.6472222) = 679.
            int height = (int) (width * 0.6472222F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
            params.width = width;
            params.height = height;
            bannerImage.setLayoutParams(params);
            // Glide is given the same width and height as the view, so the decoded image matches
            // the resized banner.
            GlideUtil.loadImageResWithModifier(bannerImage, R.drawable.single_pk_prop_readme_banner, modifier -> GlideUtil.applyScaledSize(modifier, width, height));

            recyclerView = rootView.findViewById(R.id.prop_list);
            adapter = new PropAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every row, the header included, gets a 10 dp gap below it.
                    outRect.bottom = Util.dpToPx2(10.0F);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        // Replays data stored by an earlier updateProps call, which may have arrived before the
        // adapter existed.
        if (propList != null && propList.size() > 0) {
            adapter.updateItems(headText, propList);
        }
        return rootView;
    }

    @Override
    public int getWidth() {
        // Same width as the banner, so the banner spans the whole pop.
        return Global.screenWidth - Util.dpToPx2(10.0F); // 设置PopupWindow的宽度
    }

    public void reportReadmeClick() {
        MeshowUtilActionEvent.postSimple("689", "68901");
    }

    /**
     * pk 道具适配
     */
    class PropAdapter extends RecyclerView.Adapter {
        /**
         * Adapter rows: position 0 is always the header bound from headText, and position n (n ≥
         * 1) shows items.get(n - 1).
         */
        private String headText;
        private Context context;
        private ArrayList<PKProp> items;

        public PropAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header row, which exists even before any items arrive.
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                // Shifts past the header; with items null only position 0 exists, so this branch
                // never runs without a list.
                int realPosition = position - 1;
                PKProp item = items.get(realPosition);
                if (item != null) {
                    GlideUtil.loadImageSimple(context, Util.dpToPx2(70.0F), Util.dpToPx2(70.0F), item.icon, ((ViewHolder) holder).iconView);
                    if (!TextUtils.isEmpty(item.name)) {
                        ((ViewHolder) holder).nameView.setText(item.name);
                    }
                    if (!TextUtils.isEmpty(item.desc)) {
                        ((ViewHolder) holder).descView.setText(item.desc);
                    }
                }
            } else if (holder instanceof HeadViewHolder) {
                if (!TextUtils.isEmpty(headText)) {
                    ((HeadViewHolder) holder).titleView.setText(headText);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // View type 1 comes from getItemViewType for position 0; every other type inflates a
            // prop row.
            if (viewType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.single_pk_prop_head_item, parent, false);
                return new HeadViewHolder(view);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.single_pk_prop_item, parent, false);
                return new ViewHolder(view);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView descView;

            public ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.prop_icon);
                nameView = itemView.findViewById(R.id.prop_name);
                descView = itemView.findViewById(R.id.prop_desc);
            }
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public HeadViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.prop_head_text);
            }
        }

        public void updateItems(String headText, ArrayList<PKProp> list) {
            // A null or empty list is ignored entirely, so the previous items and head text stay
            // on screen.
            if (list == null || list.size() == 0) return;
            if (items == null) {
                items = new ArrayList<>();
            } else {
                // Copies the caller's entries into the adapter's own list instead of keeping the
                // caller's reference.
                items.clear();
            }
            items.addAll(list);
            this.headText = headText;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public int getPosition() {
        // Half of the 10 dp that getWidth subtracts from the screen width.
        return Util.dpToPx2(5.0F);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public String getTag() {
        // Same string as the first argument posted by reportReadmeClick.
        return "689";
    }

    public void updateProps(String head, ArrayList<PKProp> propList) {
        // Stored even when the adapter is absent, so the first getView can apply it.
        this.propList = propList;
        headText = head;
        if (null != adapter) {
            adapter.updateItems(head, propList);
        }
    }
}
