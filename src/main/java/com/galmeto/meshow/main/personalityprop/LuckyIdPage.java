/*
 * Shows the user's lucky IDs in a three-column grid, lets them pick one, and sends a request to
 * put the picked ID in use or cancel it. bindData starts the list request, and its response is
 * posted to the root view, fills the adapter and preselects the first entry whose inUse is 2. The
 * page and its adapter each keep a selected item: a tap first redraws the adapter's highlight,
 * then calls back into the page, which redraws the bottom button and tells the page listener.
 * After a set or cancel request succeeds, the page rewrites inUse on the list items, stores the
 * choice in MeshowSetting and pushes the list back into the adapter.
 */
package com.galmeto.meshow.main.personalityprop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetUserLuckyIdListReq;
import com.galmeto.meshow.http.SetLuckyIdReq;
import com.galmeto.meshow.struct.LuckyIdPropData;
import com.galmeto.meshow.struct.LuckyIdPropInfo;

import java.util.ArrayList;

public class LuckyIdPage extends BaseViewPageItemView {
    private RelativeLayout bottomLayout;
    private LinearLayout emptyLayout;
    private TextView actionButton;

    private TextView titleView;

    private LuckyIdPageAdapter adapter;

    /**
     * The item the bottom button acts on, or null, which hides the button; it is set by a tap or
     * by the list response to the first entry with inUse 2.
     */
    private LuckyIdPropInfo selectedProp;

    private RecyclerView recyclerView;
    /**
     * The list object from the last successful response, held by reference, so
     * onSetLuckyIdResponse edits inUse on these same items in place.
     */
    private ArrayList<LuckyIdPropInfo> propList;

    /**
     * Binds each LuckyIdPropInfo to a grid cell and reports taps through
     * ILuckyIdPageAdapterListener; it also keeps its own selection, used only to choose each
     * cell's background.
     */
    public static class LuckyIdPageAdapter extends RecyclerView.Adapter<LuckyIdPageAdapter.ViewHolder> {
        private Context context;
        private ArrayList<LuckyIdPropInfo> items;
        private ILuckyIdPageAdapterListener listener;
        /**
         * Matched to rows by luckyId, not by object identity, so a different object with the same
         * ID is highlighted too.
         */
        private LuckyIdPropInfo selectedProp;

        public LuckyIdPageAdapter(Context context, ILuckyIdPageAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Rebinds every row, not just the tapped one, so the previous cell loses its highlight
         * before the page is told of the new choice.
         */
        private void onItemClick(LuckyIdPropInfo prop, View view) {
            selectedProp = prop;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(prop);
            }
        }

        @NonNull
        @Override
        public LuckyIdPageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.meshow_item_lucky_id, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // items stays null until the first setData call, so the grid is empty before then.
            return items == null ? 0 : items.size();
        }

        /**
         * Copies the references into the adapter's own list, so later size changes to the caller's
         * list are not seen until the next setData; the item objects are shared, so inUse edits
         * show once rows are rebound. Null or empty input leaves an empty grid.
         */
        public void setData(ArrayList<LuckyIdPropInfo> items, LuckyIdPropInfo selectedProp) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            this.selectedProp = selectedProp;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull LuckyIdPageAdapter.ViewHolder holder, int position) {
            LuckyIdPropInfo data = items.get(position);
            if (data != null) {
                holder.itemLayout.setOnClickListener(v -> onItemClick(data, v));
                // For example, a selected ID of 8888 highlights only the row whose luckyId is
                // 8888; with no selection every row gets the gray background.
                if (selectedProp != null && selectedProp.luckyId == data.luckyId) {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_stuff_bg);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_rect_half_corner_gray);
                }

                // inUse 2 marks the ID currently in use; statusText is the row's action_button
                // view, shown as a badge only on that row.
                if (data.inUse == 2) {
                    holder.statusText.setVisibility(View.VISIBLE);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }

                holder.updateIcon(data);
                // endTime and protectedEndTime are seconds; multiplying by 1000L makes the product
                // a long, so a value such as 2,000,000,000 seconds does not overflow int when
                // turned into milliseconds.
                if (data.isExpired == 1) {
                    holder.expiredText.setVisibility(View.VISIBLE);
                    holder.validText.setVisibility(View.GONE);
                    holder.expiredText.setText(context.getString(R.string.kk_personality_lucky_begin_protect_time, Util.formatDate(data.protectedEndTime * 1000L)));
                } else {
                    holder.expiredText.setVisibility(View.GONE);
                    holder.validText.setVisibility(View.VISIBLE);
                    holder.validText.setText(context.getString(R.string.kk_personality_lucky_begin_time, Util.formatDate(data.endTime * 1000L)));
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            TextView statusText;
            LinearLayout idContainer;

            ImageView iconView;
            TextView idText;

            TextView validText;
            TextView expiredText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout);
                statusText = itemView.findViewById(R.id.action_button);
                idContainer = itemView.findViewById(R.id.id_icon_container);

                iconView = itemView.findViewById(R.id.id_icon);
                idText = itemView.findViewById(R.id.id_text);

                validText = itemView.findViewById(R.id.tv_time);
                expiredText = itemView.findViewById(R.id.tv_expired_time);
            }

            /**
             * Starts from red text, the discount badge and the normal shape. A non-expired ID then
             * switches by iconType (1 gold, 2 bronze, 3 silver, 4 discount; any other value keeps
             * the red text and badge but takes the discount shape), while an expired one gets gray
             * text and the past-due badge on the normal shape.
             */
            private void updateIcon(LuckyIdPropInfo data) {
                int color;
                Drawable drawable;
                int resId;
                if (data != null && data.luckyId > 0) {
                    color = ContextCompat.getColor(context, R.color.kk_red);
                    drawable = context.getResources().getDrawable(R.drawable.kk_thirty_percent_discount);
                    resId = R.drawable.lucky_id_background_normal_shape;
                    if (data.isExpired == 0) {
                        if (data.iconType == 2) {
                            color = context.getResources().getColor(R.color.kk_registered_bronze);
                            drawable = context.getResources().getDrawable(R.drawable.kk_bronze);
                            resId = R.drawable.lucky_id_background_bronze_shape;
                        } else if (data.iconType == 3) {
                            color = context.getResources().getColor(R.color.kk_registered_silver);
                            drawable = context.getResources().getDrawable(R.drawable.kk_silver);
                            resId = R.drawable.lucky_id_background_silver_shape;
                        } else if (data.iconType == 4) {
                            color = context.getResources().getColor(R.color.kk_red);
                            drawable = context.getResources().getDrawable(R.drawable.kk_thirty_percent_discount);
                            resId = R.drawable.lucky_id_background_discount_shape;
                        } else if (data.iconType == 1) {
                            color = context.getResources().getColor(R.color.kk_registered_gold);
                            drawable = context.getResources().getDrawable(R.drawable.kk_gold);
                            resId = R.drawable.lucky_id_background_gold_shape;
                        } else {
                            resId = R.drawable.lucky_id_background_discount_shape;
                        }
                    } else {
                        color = ContextCompat.getColor(context, R.color.kk_black_50);
                        drawable = context.getResources().getDrawable(R.drawable.kk_past_due);
                    }
                    iconView.setImageDrawable(drawable);
                    idText.setTextColor(color);
                    idText.setText("" + data.luckyId);
                    idContainer.setBackgroundResource(resId);
                } else {
                    iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_past_due));
                    idText.setTextColor(ContextCompat.getColor(context, R.color.kk_black_50));
                    idText.setText("" + CommonSetting.getInstance().getUserId());
                    idContainer.setBackgroundResource(R.drawable.lucky_id_background_normal_shape);
                }
            }
        }

        public interface ILuckyIdPageAdapterListener {
            void onSelected(LuckyIdPropInfo data);
        }
    }

    /**
     * Receives the selection from taps and from the preselection done when the list arrives.
     */
    public interface ILuckyIdPageListener {
        void onSelected(LuckyIdPropInfo info);
    }

    private ILuckyIdPageListener listener;

    public LuckyIdPage(Context context) {
        super(context);

        // Hidden until a list response decides whether the empty tip is needed.
        emptyLayout = (LinearLayout) findView(R.id.empty_tip_layout);
        emptyLayout.setVisibility(View.GONE);

        titleView = (TextView) findView(R.id.title_text);
        titleView.setText(R.string.kk_personality_lucky_id);
        bottomLayout = (RelativeLayout) findView(R.id.action_layout);
        actionButton = (TextView) findView(R.id.action_button);
        actionButton.setOnClickListener(this::onActionClick);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);

        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adapter taps go through selectItem, which keeps the page's selection in step with the
        // adapter's.
        adapter = new LuckyIdPageAdapter(this.context, info -> selectItem(info));
        recyclerView.setAdapter(adapter);

        // selectedProp is still null here, so this hides the bottom bar until something is
        // selected.
        refreshActionButton();
    }

    /**
     * Three states: no selection or an expired one hides the bar; an in-use ID (inUse 2) shows a
     * cancel button; any other inUse shows a set-up button.
     */
    private void refreshActionButton() {
        if (selectedProp != null) {
            if (selectedProp.isExpired == 1) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                if (selectedProp.inUse == 2) {
                    actionButton.setBackgroundResource(R.drawable.kk_radius_get_prop);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_text_6));
                    actionButton.setText(R.string.kk_lucky_id_cancel);
                } else {
                    actionButton.setBackgroundResource(R.drawable.kk_radius_found_room);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    actionButton.setText(R.string.kk_set_up);
                }
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the root view's thread through post. The empty tip shows when the request fails, the
     * payload or its inner data is missing, or the list is empty; in the first two cases the
     * adapter keeps its earlier rows.
     */
    private void handleListResponse(ObjectValueParser<LuckyIdPropData> resultParser) {
        if (resultParser.isSuccess()) {
            LuckyIdPropData data = resultParser.getValue();
            if (data != null && data.data != null) {
                propList = data.data.list;
                if (propList != null && propList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);

                    // Only the first in-use entry is taken; if none has inUse 2, selectedProp
                    // keeps whatever it held before this response.
                    for (LuckyIdPropInfo prop : propList) {
                        if (prop != null && prop.inUse == 2) {
                            selectedProp = prop;
                            refreshActionButton();
                            if (listener != null){
                                listener.onSelected(selectedProp);
                            }
                            break;
                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    // Also runs for an empty list, which clears the grid.
                    adapter.setData(propList, selectedProp);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a selection. The item is captured as sentProp so the response is
     * applied to the ID that was sent, even if the user taps another cell before it returns.
     */
    private void setLuckyIdInUse(int inUse) {
        if (selectedProp == null) {
            return;
        }
        final LuckyIdPropInfo sentProp = selectedProp;
        HttpTaskManager.getInstance().execute(new SetLuckyIdReq(context, sentProp.luckyId, inUse
                , result -> rootView.post(() -> onSetLuckyIdResponse(inUse, result, sentProp))));
    }

    /**
     * A failed result changes nothing and shows no toast. inUse 1 means the ID was put in use; any
     * other value, such as the 0 sent by onActionClick, is treated as a cancel.
     */
    private void onSetLuckyIdResponse(int inUse, RcParser result, LuckyIdPropInfo sentProp) {
        if (result.isSuccess()) {
            if (sentProp != null) {
                if (inUse != 1) {
                    //取消
                    MeshowSetting.getInstance().setUseLuckyId(false);
                    sentProp.inUse = 1;
                    Util.showToast(R.string.kk_personality_car_take_cancel);
                } else {
                    MeshowSetting.getInstance().setLuckyId(sentProp.luckyId);
                    MeshowSetting.getInstance().setUseLuckyId(true);
                    MeshowSetting.getInstance().setLuckyIconType(sentProp.iconType);
                    sentProp.inUse = 2;
                    Util.showToast(R.string.kk_personality_take_succ);
                }

                // Only one ID can be in use. For example, setting 6666 while 8888 is in use leaves
                // 6666 at 2 and 8888 at 1, and a cancel sets every item to 1.
                if (propList != null && propList.size() > 0) {
                    for (LuckyIdPropInfo item : propList) {
                        if (item != null) {
                            if (inUse == 1) {
                                if (item.luckyId == sentProp.luckyId) {
                                    item.inUse = 2;
                                } else {
                                    item.inUse = 1;
                                }
                            } else {
                                item.inUse = 1;
                            }
                        }
                    }
                    if (adapter != null) {
                        // The highlight follows selectedProp, which can differ from sentProp if
                        // the selection changed while the request was pending.
                        adapter.setData(propList, selectedProp);
                    }
                }
                // When the selection did not change, selectedProp and sentProp are the same
                // object, so the button now shows the opposite action.
                refreshActionButton();
            }
        }
    }

    /**
     * Called from adapter taps; refreshes the button before telling the page listener.
     */
    private void selectItem(LuckyIdPropInfo info) {
        selectedProp = info;
        refreshActionButton();
        if (listener != null) {
            listener.onSelected(selectedProp);
        }
    }

    private void loadLuckyIdList() {
        // The callback is posted to the root view so handleListResponse touches views on its
        // thread.
        HttpTaskManager.getInstance().execute(new GetUserLuckyIdListReq(context, p -> rootView.post(() -> handleListResponse(p))));
    }

    /**
     * Without a selection the click is ignored; the bar is hidden in that case anyway.
     */
    private void onActionClick(View view) {
        if (selectedProp != null) {
            // 1 puts the lucky id in use, 0 cancels it
            int value = selectedProp.inUse == 2 ? 0 : 1;
            setLuckyIdInUse(value);
        }
    }

    public void setListener(ILuckyIdPageListener l) {
        listener = l;
    }

    @Override
    protected View createView() {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.kk_personality_lucky_id_page, null);
    }

    @Override
    public void bindData() {
        loadLuckyIdList();
    }
}
