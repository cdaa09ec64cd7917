/*
 * Page that lists chat bubble props in a three-column grid and lets the user turn the chosen one
 * on or off. bindData requests the list, and the reply is moved to the main thread, where the
 * first item marked in use becomes the selection and the listener is told. The adapter reports
 * taps through selectBubble, which changes the selection and the bottom button. The button sends a
 * set request, and on success the local flags are rewritten so that only items with the sent
 * bubbleId stay in use. Page and adapter each keep their own selectedInfo, kept in step by setData
 * and by tap handling.
 */
package com.galmeto.meshow.main.personalityprop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.NinePatchUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetBubbleListReq;
import com.galmeto.meshow.http.SetBubblePropReq;
import com.galmeto.meshow.struct.BubblePropData;
import com.galmeto.meshow.struct.BubblePropInfo;

import java.util.ArrayList;

public class BubblePage extends BaseViewPageItemView {
    private LinearLayout emptyView;
    private TextView titleView;

    private RelativeLayout bottomLayout;
    private TextView actionButton;

    private RecyclerView recyclerView;

    /**
     * Base path from the server reply. The adapter joins it with each item's appUrl, and it is
     * also passed to the listener with the selection.
     */
    private String pathPrefix;
    /**
     * Same objects the adapter shows, so rewriting their inUse flags after a set request changes
     * what the rows draw on the next bind.
     */
    private ArrayList<BubblePropInfo> bubbleList;
    private BubblePageAdapter adapter;

    /**
     * Item the bottom button acts on, and null hides the bottom layout. It comes from the reply's
     * in-use item or from a tap, so it need not be in use.
     */
    private BubblePropInfo selectedInfo;

    private IBubblePageListener listener;

    public BubblePage(Context context) {
        super(context);

        emptyView = (LinearLayout) findView(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        titleView = (TextView) findView(R.id.title_view);
        titleView.setText(R.string.kk_see_effect);

        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        actionButton = (TextView) findView(R.id.action_button);
        actionButton.setOnClickListener(this::onActionClick);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A tap in the adapter calls selectBubble, so the page's selection follows the adapter's.
        adapter = new BubblePageAdapter(this.context, this::selectBubble);
        recyclerView.setAdapter(adapter);

        // Nothing is selected yet, so this hides the bottom layout until the list arrives or an
        // item is tapped.
        updateActionButton();
    }

    public void setPageListener(IBubblePageListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_business_prop_bubble_page, null);
    }

    @Override
    public void bindData() {
        // Each bind fetches the list from the server again.
        loadBubbleList();
    }

    private void loadBubbleList() {
        HttpTaskManager.getInstance().addTask(new GetBubbleListReq(context,
                result -> actionButton.post(() -> onBubbleListLoaded(result)))); // the answer comes on the request's thread; the page changes on the main thread
    }

    /**
     * A failed reply, null data or an empty list shows the empty view. Otherwise the first item
     * with inUse 1 becomes the selection and only then is the listener told. If no item is in use,
     * selectedInfo keeps whatever it held before.
     */
    private void onBubbleListLoaded(ObjectValueParser<BubblePropData> result) {
        if (result.isSuccess()) {
            BubblePropData data = result.getValue();
            if (data != null) {
                if (data.data != null) {
                    pathPrefix = data.data.pathPrefix;
                    bubbleList = data.data.list;
                    if (bubbleList != null && bubbleList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        for (BubblePropInfo info : bubbleList) {
                            if (info != null && info.inUse == 1) {
                                selectedInfo = info;

                                updateActionButton();

                                if (listener != null) {
                                    listener.onBubbleChanged(selectedInfo, pathPrefix);
                                }
                                // Later items that also have inUse 1 are ignored.
                                break;
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // This also runs for a null or empty list, in which case setData leaves the
                    // adapter with zero rows.
                    if (adapter != null) {
                        adapter.setImagePrefix(pathPrefix);
                        adapter.setData(bubbleList, selectedInfo);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An item in use sends 0 to give it up, and any other sends 1 to apply it. With no selection
     * the click does nothing, which matches the bottom layout being hidden.
     */
    private void onActionClick(View v) {
        if (selectedInfo != null) {
            if (selectedInfo.inUse == 1) {
                setBubbleInUse(0);
            } else {
                setBubbleInUse(1);
            }
        }
    }

    /**
     * The button's look and text follow the selected item's flag: a gray give-up button when it is
     * in use, and a configure button otherwise.
     */
    private void updateActionButton() {
        if (selectedInfo != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (selectedInfo.inUse == 1) {
                actionButton.setBackgroundResource(R.drawable.kk_process_bar_bg);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_gray_color));
                actionButton.setText(R.string.kk_given_up);
            } else {
                actionButton.setBackgroundResource(R.drawable.kk_strong_img_selector);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ff));
                actionButton.setText(R.string.kk_configuration);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void setBubbleInUse(int inUse) {
        if (selectedInfo == null) {
            return;
        }
        // The selection is captured at send time, so a tap on another item while the request runs
        // does not change which item the reply updates.
        final BubblePropInfo sentInfo = selectedInfo;
        HttpTaskManager.getInstance().addTask(new SetBubblePropReq(context, sentInfo.bubbleId,
                inUse, rcresult -> actionButton.post(() -> {
            // A failed reply changes nothing: there is no toast, and the flags and button stay as
            // they were.
            if (rcresult.isSuccess()) {
                if (sentInfo != null) {
                    if (inUse == 1) {
                        sentInfo.inUse = 1;
                        Util.showToast(R.string.kk_set_success);
                    } else {
                        sentInfo.inUse = 0;
                        Util.showToast(R.string.kk_given_up_set_success);
                    }

                    // Example: with bubbles 5, 7 and 9, sending 7 with inUse 1 leaves 7 at 1 and
                    // sets 5 and 9 to 0. Sending 0 clears the flag on every item.
                    if (bubbleList != null && bubbleList.size() > 0) {
                        for (BubblePropInfo info1 : bubbleList) {
                            if (info1 != null) {
                                if (inUse == 1) {
                                    if (info1.bubbleId == sentInfo.bubbleId) {
                                        info1.inUse = 1;
                                    } else {
                                        info1.inUse = 0;
                                    }
                                } else {
                                    info1.inUse = 0;
                                }
                            }
                        }
                        if (adapter != null) {
                            // The adapter gets the page's current selection, which may differ from
                            // sentInfo if another item was tapped meanwhile.
                            adapter.setData(bubbleList, selectedInfo);
                        }
                    }
                    updateActionButton();
                }
            }
        })));
    }

    /**
     * Runs on every tap, including a tap on the already selected item, and the listener is told
     * each time.
     */
    private void selectBubble(BubblePropInfo info) {
        selectedInfo = info;
        updateActionButton();

        if (listener != null) {
            listener.onBubbleChanged(selectedInfo, pathPrefix);
        }
    }

    /**
     * Grid adapter that draws each bubble as a nine-patch behind sample text. It highlights the
     * selected item by bubbleId and shows a badge on items in use.
     */
    public static class BubblePageAdapter extends RecyclerView.Adapter<BubblePageAdapter.ViewHolder> {

        /**
         * Null until the first setData, and getItemCount reports 0 meanwhile.
         */
        private ArrayList<BubblePropInfo> items;

        /**
         * Matched by bubbleId rather than by reference, so a different object with the same id
         * still shows as selected.
         */
        private BubblePropInfo selectedInfo;
        private String imagePrefix;

        private Context context;
        private IBubblePageAdapterListener listener;

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            TextView badgeView;
            TextView contentView;
            TextView nameView;
            TextView expireView;
            /**
             * Nine-patch offsets read from the image name. Each stretch region is the single pixel
             * right after its cap.
             */
            int capWidth;
            int capHeight;
            int stretchWidth;
            int stretchHeight;
            /**
             * Default color, kept when the file name has too few parts. It is reset on each bind
             * that has an image.
             */
            int textColor = 0xE6FFFFFF;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.root_layout);
                badgeView = itemView.findViewById(R.id.action_button);
                contentView = itemView.findViewById(R.id.content_view);
                nameView = itemView.findViewById(R.id.name_view);
                expireView = itemView.findViewById(R.id.expire_view);
            }
        }

        public BubblePageAdapter(Context context, IBubblePageAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void setImagePrefix(String imagePrefix) {
            this.imagePrefix = imagePrefix;
        }

        /**
         * Copies the entries into the adapter's own list, so later additions or removals in the
         * caller's list don't show until the next call. The entry objects are shared.
         */
        public void setData(ArrayList<BubblePropInfo> infos, BubblePropInfo selectInfo) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }

            if (infos != null && infos.size() > 0) {
                this.items.addAll(infos);
            }

            this.selectedInfo = selectInfo;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_business_prop_bubble_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final BubblePropInfo itemData = items.get(position);
            if (itemData != null) {
                holder.itemLayout.setOnClickListener(v -> onItemClick(itemData, v));

                if (selectedInfo != null && selectedInfo.bubbleId == itemData.bubbleId) {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_prop_bubble_selected_bg);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_prop_bubble_btn_bg);
                }

                if (itemData.inUse == 1) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }

                // The image loads only when both appUrl and the prefix are set. Otherwise the
                // content view keeps the background and text color it already had.
                if (!TextUtils.isEmpty(itemData.appUrl) && !TextUtils.isEmpty(imagePrefix)) {
                    String bubbleUrl = HtmlParser.combineUrl(imagePrefix, itemData.appUrl);
                    holder.textColor = 0xE6FFFFFF;

                    // The image file name carries the nine-patch offsets and the text color
                    String bubbleConfig = bubbleUrl.replace(".png", "");
                    // Parts are counted from the end, so underscores earlier in the URL don't
                    // matter. Example: a URL ending bubble_30_24_8_FF3366.png gives capWidth 30
                    // (stretchWidth 31) and capHeight 24 (stretchHeight 25). The second-to-last
                    // part is not read, and the color is #FF3366. These parts must be decimal
                    // numbers and a hex color, or parseInt and parseColor throw.
                    String[] sb = bubbleConfig.split("_");

                    if (sb.length > 4) {
                        holder.capWidth = Integer.parseInt(sb[sb.length - 4]);
                        holder.stretchWidth = holder.capWidth + 1;
                        holder.capHeight = Integer.parseInt(sb[sb.length - 3]);
                        holder.stretchHeight = holder.capHeight + 1;
                        holder.textColor = Color.parseColor("#" + sb[sb.length - 1]);
                    }
                    // Loading goes through the application context. The background is built in the
                    // callback from the holder's offsets as they stand when the bitmap arrives.
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().
                            load(bubbleUrl).into(new CustomTarget<Bitmap>() {
                        @RequiresApi
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            holder.contentView.setBackground(NinePatchUtils.createNinePatch(resource, holder.capWidth,
                                    holder.stretchWidth, holder.capHeight, holder.stretchHeight));
                            holder.contentView.setPadding(Util.dp2px(14),
                                    Util.dp2px(12), Util.dp2px(20), Util.dp2px(12));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }
                    });
                    // The text color is applied at once, before the image arrives.
                    holder.contentView.setTextColor(holder.textColor);
                }

                // An empty name leaves the text the row already showed.
                if (!TextUtils.isEmpty(itemData.name)) {
                    holder.nameView.setText(itemData.name);
                }

                // Every row shows the expiry built from endTime.
                holder.expireView.setText(context.getString(R.string.kk_kk_prop_expire_local,
                        Util.formatDate(itemData.endTime)));
            }
        }

        /**
         * Redraws every row to move the highlight, then tells the page, whose selectBubble updates
         * its own selection and the button.
         */
        private void onItemClick(final BubblePropInfo itemData, View view) {
            selectedInfo = itemData;
            notifyDataSetChanged();

            if (listener != null) {
                listener.onBubbleSelected(itemData);
            }
        }

        public interface IBubblePageAdapterListener {
            void onBubbleSelected(BubblePropInfo data);
        }
    }

    public interface IBubblePageListener {
        void onBubbleChanged(BubblePropInfo data, String prefix);
    }
}
