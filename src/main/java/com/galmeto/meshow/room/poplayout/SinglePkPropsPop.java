/*
 * Shows a bottom popup with a horizontal RecyclerView of PK props and passes each tapped prop to
 * the callback given at construction. show pushes this popable onto the RoomPopStack, loads the
 * given props into the adapter and anchors the stack at the bottom. updateProps later replaces the
 * list in place. getView inflates a new layout and builds a new adapter on every call, and the
 * adapter field then points at the latest one. dismissPop closes the stack's top pop only when it
 * is a SinglePkPropsPop that is showing.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class SinglePkPropsPop implements RoomPopable {
    private Context context;
    private RoomPopStack popStack;
    private RecyclerView recyclerView;
    private PKPropsAdapter adapter;
    private Callback1<PKProp> callback;

    public SinglePkPropsPop(Context context, RoomPopStack popStack, Callback1<PKProp> callback) {
        this.context = context;
        this.popStack = popStack;
        this.callback = callback;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pk_props_bg);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dp2Px(84);
    }

    @Override
    public View getView() {
        // The new adapter starts empty, so after a rebuild the props only show once setProps or
        // updateProps runs again.
        View view = LayoutInflater.from(context).inflate(R.layout.single_pk_props_pop, null);
        initRecyclerView(view);
        return view;
    }

    @Override
    public int getAnimStyle() {
        return R.style.BottomPopAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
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
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        // Same value as the first argument of the event posted in onPropClick.
        return "690";
    }

    protected void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.props_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final int padding = Util.dp2Px(25);
        // Every item gets 25dp on its left and only the last one also gets 25dp on its right, so
        // three items lay out as 25, item, 25, item, 25, item, 25.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = padding;
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = padding;
                }
            }
        });

        adapter = new PKPropsAdapter(context);
        adapter.setClickCallback(callback);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void release() {

    }

    public void updateProps(ArrayList<PKProp> props) {
        // Props passed before getView has built an adapter are dropped, not kept for later.
        if (adapter != null) {
            adapter.setProps(props);
        }
    }

    public void show(ArrayList<PKProp> props) {
        popStack.pushPopable(this);
        if (props != null) {
            adapter.setProps(props);
        }
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void dismissPop() {
        if (popStack != null) {
            // Checks the type of the top pop rather than this instance, and does nothing when
            // another pop is on top or nothing is showing.
            if (popStack.getCurrentPopable() instanceof SinglePkPropsPop && popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
        }
    }

    class PKPropsAdapter extends RecyclerView.Adapter<PKPropsAdapter.PKPropViewHolder> {

        private Context context;
        private ArrayList<PKProp> props;
        private Callback1<PKProp> clickCallback;

        public PKPropsAdapter(Context context) {
            this.context = context;
        }

        public void setProps(ArrayList<PKProp> list) {
            // The list is created once and then cleared and refilled, so the adapter keeps its own
            // list and later changes to the caller's list do not reach it.
            if (props == null) {
                props = new ArrayList<>();
            } else {
                props.clear();
            }
            props.addAll(list);
            notifyDataSetChanged();
        }

        public void setClickCallback(Callback1<PKProp> clickCallback) {
            this.clickCallback = clickCallback;
        }

        @Override
        public int getItemCount() {
            return props == null ? 0 : props.size();
        }

        @Override
        public void onBindViewHolder(PKPropViewHolder holder, int position) {
            if (props == null || props.size() == 0) return;

            final PKProp prop = props.get(position);
            if (prop == null) {
                return;
            }

            holder.itemLayout.setBackgroundResource(R.drawable.pk_prop_item_bg);
            if (!TextUtils.isEmpty(prop.name))
                GlideUtil.loadImageUrl(holder.iconView, prop.name);

            // The shown number comes from price and is capped at 99, so a price of 150 shows 99
            // and 42 shows 42.
            int count = prop.price;
            if (count > 99) {
                count = 99;
                holder.countView.setText(String.valueOf(count));
            } else {
                holder.countView.setText(String.valueOf(count));
            }
            // Both branches set alpha and colour because holders are recycled. A zero price dims
            // the background and icon to alpha 102 of 255 and uses the disabled colour; any other
            // price restores full alpha and the normal colour.
            if (prop.price == 0) {
                if (holder.itemLayout.getBackground() != null)
                    holder.itemLayout.getBackground().setAlpha(102);
                holder.iconView.setAlpha(102);
                holder.countView.setTextColor(ContextCompat.getColor(context, R.color.pk_prop_count_disabled));
            } else {
                if (holder.itemLayout.getBackground() != null)
                    holder.itemLayout.getBackground().setAlpha(255);
                holder.iconView.setAlpha(255);
                holder.countView.setTextColor(ContextCompat.getColor(context, R.color.pk_prop_count_normal));
            }
            // The listener captures this position's prop, so each rebind replaces it.
            holder.itemLayout.setOnClickListener(v -> onPropClick(prop, v));
        }

        private void onPropClick(PKProp prop, View v) {
            // Without a click callback nothing happens, not even the event; the event sends
            // createTime as propId, or "0" for a null prop.
            if (clickCallback != null) {
                clickCallback.invoke(prop);
                MeshowUtilActionEvent.postParams("690", "69001", "propId", prop == null ? "0" : String.valueOf(prop.createTime));
            }
        }

        @Override
        public PKPropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(context).inflate(R.layout.pk_prop_item, parent, false);
            PKPropViewHolder holder = new PKPropViewHolder(layout);
            return holder;
        }

        class PKPropViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout itemLayout;
            ImageView iconView;
            TextView countView;

            public PKPropViewHolder(View v) {
                super(v);
                itemLayout = v.findViewById(R.id.prop_item_layout);
                iconView = v.findViewById(R.id.prop_icon);
                countView = v.findViewById(R.id.prop_count);
            }
        }
    }
}
