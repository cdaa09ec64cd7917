/*
 * Shows a bottom pop with a horizontal row of PK props. Each item has an icon and a capped count,
 * and it is dimmed when its count is zero. The pop is pushed onto a RoomPopStack, which asks it
 * for its view, size, background and animation; getView inflates the layout and builds the list
 * and adapter through initRecycler. Items come in through showProps or updateProps and are copied
 * into the adapter's own list. Taps reach the callback given to the constructor, and
 * dismissSinglePop closes a different pop type when it is on top of the same stack.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class PkPropsPop implements RoomPopable {
    private RecyclerView recyclerView;
    private Context context;
    private RoomPopStack stack;
    private Callback1<PKProp> callback;
    private PKPropsAdapter adapter;

    /**
     * Holds its own copy of the props and the click callback; every bound item forwards taps
     * through onItemClick.
     */
    class PKPropsAdapter extends RecyclerView.Adapter<PKPropsAdapter.PKPropViewHolder> {
        private ArrayList<PKProp> props;
        private Context context;
        private Callback1<PKProp> callback;

        public PKPropsAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public PKPropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.pk_prop_item_view, parent, false);
            return new PKPropViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull PKPropViewHolder holder, int position) {
            // Binding before any data is set draws nothing.
            if (props == null || props.size() == 0) {
                return;
            }
            PKProp prop = props.get(position);
            if (prop == null) return;

            // The background is chosen by propType, and only the values 1 and 2 set one here.
            if (prop.propType == 1) {
                holder.container.setBackgroundResource(R.drawable.pk_dice_bg);
            } else if (prop.propType == 2) {
                holder.container.setBackgroundResource(R.drawable.pk_prop_type2_bg);
            }

            if (!TextUtils.isEmpty(prop.name)) {
                // prop.name is loaded as the image source through the application context, so the
                // load is not tied to the activity's lifecycle.
                Glide.with(context.getApplicationContext()).asBitmap().load(prop.name).into(holder.icon);
            }

            // the count is shown capped at 99
            if (prop.price > 99) {
                holder.countText.setText(String.valueOf(99));
            } else {
                holder.countText.setText(String.valueOf(prop.price));
            }

            // A zero count dims the item: 102 of 255 alpha is about 40% opacity for the background
            // and icon, with a separate text colour. Nonzero counts restore full 255 alpha, which
            // is needed because holders are reused.
            if (prop.price == 0) {
                if (holder.container.getBackground() != null) {
                    holder.container.getBackground().setAlpha(102);
                }
                holder.icon.setAlpha(102);
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.pk_prop_count_empty));
            } else {
                if (holder.container.getBackground() != null) {
                    holder.container.getBackground().setAlpha(255);
                }
                holder.icon.setAlpha(255);
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.pk_prop_count));
            }

            // The listener is set on every bind, so a reused holder reports the prop it shows now.
            holder.container.setOnClickListener(view -> onItemClick(prop, view));
        }

        private void onItemClick(PKProp prop, View view) {
            if (this.callback != null) {
                // When no callback is set nothing happens, not even the event. The event logs
                // prop.createTime under propId, or 0 for a null prop.
                this.callback.invoke(prop);
                MeshowUtilActionEvent.postParams("690", "69001", "propId",
                        prop == null ? "0" : String.valueOf(prop.createTime));
            }
        }

        /**
         * Copies the given items into the adapter's list, so later changes to the caller's list do
         * not show until setData runs again; then every item is redrawn.
         */
        public void setData(@NonNull ArrayList<PKProp> props) {
            if (this.props == null)
                this.props = new ArrayList<>();
            else this.props.clear();
            this.props.addAll(props);
            notifyDataSetChanged();
        }

        public void setItemClickListener(@Nullable Callback1<PKProp> callback) {
            this.callback = callback;
        }

        @Override
        public int getItemCount() {
            if (this.props == null)
                return 0;
            return props.size();
        }

        class PKPropViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            ImageView icon;
            TextView countText;

            public PKPropViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.pk_prop_container);
                icon = itemView.findViewById(R.id.pk_prop_icon);
                countText = itemView.findViewById(R.id.pk_prop_count);
            }
        }
    }

    protected void initRecycler(View view) {
        recyclerView = ((RecyclerView) view.findViewById(R.id.pk_props_list));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        final int sidePadding = Util.dpToPx2(25.0F);
        // spacing that spreads four items over the screen width
        final int itemSpacing = (Global.screenWidth - sidePadding * 2 - Util.dpToPx2(66.0F) * 4) / 3;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item gets the side padding on its left and every other item gets the
                // spacing. The last item also gets the side padding on its right, so a single item
                // gets both.
                if (parent.getChildAdapterPosition(view) == 0) outRect.left = sidePadding;
                else outRect.left = itemSpacing;
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
                    outRect.right = sidePadding;
            }
        });

        adapter = new PKPropsAdapter(context);
        // The adapter takes the callback stored by the constructor.
        adapter.setItemClickListener(this.callback);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only stores its arguments; no view or adapter exists until getView runs.
     */
    public PkPropsPop(Context activity, RoomPopStack stack, Callback1<PKProp> callback) {
        this.context = activity;
        this.stack = stack;
        this.callback = callback;
    }

    public void showProps(ArrayList<PKProp> props) {
        // The pop is pushed first, then filled through the adapter that getView builds, then shown
        // at the bottom. A null list keeps whatever items the adapter already holds.
        stack.pushPopable(this);
        if (props != null)
            adapter.setData(props);
        stack.showAtGravityOnly(Gravity.BOTTOM);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pk_props_pop_bg);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(147.0F);
    }

    @Override
    public int getWidth() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        // Each call inflates a new view and, through initRecycler, replaces the adapter, so items
        // must be set again after it.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_props_pop, null);
        initRecycler(view);

        View help = view.findViewById(R.id.pk_props_help);
        // The help entry is forced visible and opens a web page titled from a string resource.
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener((view1 -> openHelpPage(view1)));
        return view;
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
    public void release() {
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches are allowed is left to PopUtils for this pop.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pk_props_pop_anim;
    }

    public void updateProps(ArrayList<PKProp> props) {
        // Only refreshes the list, and does nothing before getView has built the adapter.
        if (adapter != null)
            adapter.setData(props);
    }

    private void openHelpPage(View view) {
        MeshowUtil.openWebPage(context, Util.getStringRes(R.string.pk_props_help_title), "https://m.live.example/question?noticeId=1443");
    }

    public void dismissSinglePop() {
        if (stack != null) {
            // Dismisses only when the stack's top pop is a SinglePkPropsPop that is showing;
            // otherwise, or with no stack, nothing happens.
            if (stack.getCurrentPopable() instanceof SinglePkPropsPop) {
                if (stack.isCurrentShowing()) {
                    stack.dismissCurrent();
                }
            }
        }
    }
}
