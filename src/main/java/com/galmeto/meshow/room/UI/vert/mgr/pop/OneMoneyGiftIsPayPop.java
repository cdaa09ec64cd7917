/*
 * Shows a room popup listing the gifts tied to one money gift, and offers a recharge entry when
 * the server supplies an icon for it. Call setGiftData first, then bindCheckInfo, because
 * bindCheckInfo reads sourceTag and giftInfos to choose between two modes. An empty sourceTag
 * shows the top icon and fetches the gift list from the server; a non-empty one shows the preset
 * list in the content layout. Both modes then fetch the next-gift info into nextGiftInfo, which
 * decides whether the recharge icon shows and how the list's top margin is set. Tapping that icon
 * fetches the next-gift info again and then reports paid or unpaid to the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetNextMoneyGiftReq;
import com.galmeto.meshow.room.sns.req.GetOneMoneyGiftRechargeResultReq;
import com.galmeto.meshow.room.struct.CheckMoneyGiftInfo;
import com.galmeto.meshow.room.struct.OneGiftInfo;
import com.galmeto.meshow.struct.NextMoneyGiftInfo;

import java.util.ArrayList;

public class OneMoneyGiftIsPayPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private Context context;
    private IOneMoneyGiftIsPayPopListener listener;
    private View rootView;

    // items
    private ImageView topIcon, decorImage, closeButton, rechargeIconView;
    /**
     * Layout params of decorImage, kept so bindCheckInfo can change its top margin (10dp or 0) and
     * apply them again; the cast needs decorImage's parent to be a LinearLayout.
     */
    private LinearLayout.LayoutParams iconLayoutParams;
    private LinearLayout contentLayout;
    private TextView titleText, hintText;
    private RecyclerView giftList;
    private GiftAdapter giftAdapter;
    /**
     * Kept so the list's top margin can switch between 29dp (no recharge icon) and 9dp (icon
     * shown).
     */
    private LinearLayout.LayoutParams listLayoutParams;
    // data
    private CheckMoneyGiftInfo checkInfo;
    /**
     * Last successful next-gift response; it stays null until one arrives, and a failed request
     * leaves the previous value in place.
     */
    private NextMoneyGiftInfo nextGiftInfo;
    private long moneyGiftId;
    /**
     * Either the preset list from setGiftData or, when sourceTag is empty, the list returned by
     * the recharge-result request, which replaces it.
     */
    private ArrayList<OneGiftInfo> giftInfos;
    /**
     * Empty or non-empty, this picks the display mode, whether the popup may auto-dismiss, and
     * which event codes notifyListener posts.
     */
    private String sourceTag;

    public OneMoneyGiftIsPayPop(Context context, IOneMoneyGiftIsPayPopListener listener) {
        this.context = context;
        this.listener = listener;

        // Views are built here so every view field is non-null before bindCheckInfo or any request
        // callback touches them.
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_one_money_gift_is_pay, null);

        // view
        topIcon = rootView.findViewById(R.id.top_icon);
        contentLayout = rootView.findViewById(R.id.content_layout);
        titleText = rootView.findViewById(R.id.title_text);
        // The gradient runs vertically across one line height from the top; REPEAT tiles it, so
        // each further line of a wrapped title repeats the same fade.
        Shader mShader = new LinearGradient(0, 0, 0, titleText.getLineHeight(), ContextCompat.getColor(context, R.color.title_gradient_start), ContextCompat.getColor(context, R.color.title_gradient_end), Shader.TileMode.REPEAT);
        titleText.getPaint().setShader(mShader);
        decorImage = rootView.findViewById(R.id.decor_image);
        iconLayoutParams = (LinearLayout.LayoutParams) decorImage.getLayoutParams();

        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPopWindow() can be null when the popup has no window yet, so the close tap
                // then does nothing.
                if (getPopWindow() != null) getPopWindow().dismiss();
            }
        });
        hintText = rootView.findViewById(R.id.hint_text);
        hintText.setVisibility(View.GONE);

        giftList = rootView.findViewById(R.id.gift_list);
        // A one-column grid is only the starting layout; updateGiftList swaps in a manager whose
        // span fits the item count.
        giftList.setLayoutManager(new GridLayoutManager(context, 1));
        giftList.setItemAnimator(new DefaultItemAnimator());
        giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 8dp below every item, the last one included.
                outRect.bottom = Util.dpToPx2(8);
            }
        });
        giftAdapter = new GiftAdapter(context);
        giftList.setAdapter(giftAdapter);
        listLayoutParams = (LinearLayout.LayoutParams) giftList.getLayoutParams();
        // 29dp is the margin used when no recharge icon is shown; updateRechargeIcon and
        // resetLayout switch between this and 9dp.
        listLayoutParams.topMargin = Util.dpToPx2(29);
        giftList.setLayoutParams(listLayoutParams);

        rechargeIconView = rootView.findViewById(R.id.recharge_icon);
        rechargeIconView.setVisibility(View.GONE);
        rechargeIconView.setOnClickListener(view -> {
            onRechargeClick(view);
        });


    }


    /**
     * Shows the icon only when nextGiftInfo exists and has a non-empty rechargeIcon URL, and moves
     * the list up to 9dp to sit beneath it; in every other case the icon is hidden and the margin
     * returns to 29dp.
     */
    private void updateRechargeIcon() {
        if (nextGiftInfo != null && !TextUtils.isEmpty(nextGiftInfo.rechargeIcon)) {
            rechargeIconView.setVisibility(View.VISIBLE);
            GlideUtil.loadImageSimple(context, Util.dpToPx2(315), Util.dpToPx2(72), nextGiftInfo.rechargeIcon, rechargeIconView);

            if (listLayoutParams != null && giftList != null) {
                listLayoutParams.topMargin = Util.dpToPx2(9);
                giftList.setLayoutParams(listLayoutParams);
            }
        } else {
            rechargeIconView.setVisibility(View.GONE);
            if (listLayoutParams != null && giftList != null) {
                listLayoutParams.topMargin = Util.dpToPx2(29);
                giftList.setLayoutParams(listLayoutParams);
            }
        }
    }

    /**
     * Builds a fresh CheckMoneyGiftInfo from three fields of nextGiftInfo and hands it to
     * onGiftUnpaid when isHave is false, or to onGiftPaid otherwise. It then posts one of four
     * event code pairs, chosen by that flag and by whether sourceTag is empty; with no
     * nextGiftInfo it does nothing.
     */
    private void notifyListener() {
        if (nextGiftInfo != null) {
            CheckMoneyGiftInfo paidGiftInfo = new CheckMoneyGiftInfo();
            paidGiftInfo.rechargeType = nextGiftInfo.rechargeType;
            paidGiftInfo.amount = nextGiftInfo.amount;
            paidGiftInfo.dialogTopIcon = nextGiftInfo.dialogTopIcon;
            if (!nextGiftInfo.isHave) {
                listener.onGiftUnpaid(paidGiftInfo);
                if (TextUtils.isEmpty(sourceTag)) {
                    MeshowUtilActionEvent.postSimple("736", "73601");
                } else {
                    MeshowUtilActionEvent.postSimple("735", "73501");
                }
            } else {
                listener.onGiftPaid(paidGiftInfo);
                if (TextUtils.isEmpty(sourceTag)) {
                    MeshowUtilActionEvent.postSimple("736", "73602");
                } else {
                    MeshowUtilActionEvent.postSimple("735", "73502");
                }
            }
        }
    }

    /**
     * Does nothing before bindCheckInfo has set checkInfo. The request uses moneyGiftId and
     * checkInfo.rechargeType, and done runs only after a successful result has been stored and the
     * recharge icon updated, so a failure never reaches the listener.
     */
    private void loadNextGift(Callback0 done) {
        if (this.checkInfo == null) {
            return;
        }
        GetNextMoneyGiftReq checkReq = new GetNextMoneyGiftReq(context, moneyGiftId, this.checkInfo.rechargeType, new IHttpCallback<DataValueParser<NextMoneyGiftInfo>>() {
            @Override
            public void onResult(DataValueParser<NextMoneyGiftInfo> result) throws Exception {
                if (result.isSuccess()) {
                    nextGiftInfo = result.getValue();
                    updateRechargeIcon();
                    if (done != null) done.invoke();
                }
            }
        });
        HttpTaskManager.getInstance().submit(checkReq);
    }

    /**
     * Also needs checkInfo; on success it replaces giftInfos with the server list and redraws it,
     * and on failure it leaves the list as it was.
     */
    private void loadRechargeResult() {
        if (this.checkInfo == null) {
            return;
        }
        GetOneMoneyGiftRechargeResultReq resultReq = new GetOneMoneyGiftRechargeResultReq(context, moneyGiftId, this.checkInfo.rechargeType, new IHttpCallback<DataListParser<OneGiftInfo>>() {
            @Override
            public void onResult(DataListParser<OneGiftInfo> result) throws Exception {
                if (result.isSuccess()) {
                    giftInfos = (ArrayList<OneGiftInfo>) result.getList();
                    updateGiftList();
                }
            }
        });
        HttpTaskManager.getInstance().submit(resultReq);
    }

    private void updateGiftList() {
        if (giftList != null && giftInfos != null && giftInfos.size() > 0) {
            // The span is the item count capped at 3: 2 items give 2 columns, and 5 items give
            // rows of 3 and 2. A null or empty list keeps the previous layout manager.
            giftList.setLayoutManager(new GridLayoutManager(context, giftInfos.size() < 3 ? giftInfos.size() : 3));
        }
        if (giftAdapter != null) {
            // Runs even when giftInfos is null, so the adapter is cleared rather than left showing
            // stale items.
            giftAdapter.setItems(giftInfos);
        }
    }

    /**
     * Adapter that copies items into its own list, so later changes to the caller's list don't
     * show until setItems is called again.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
        private Context context;
        private ArrayList<OneGiftInfo> items;

        public GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_one_money_gift, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Reuses one backing list; null or empty input leaves it empty, and the whole set is
         * redrawn every time.
         */
        public void setItems(ArrayList<OneGiftInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0) this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OneGiftInfo item = items.get(position);
            if (!TextUtils.isEmpty(item.icon)) {
                // The 68x51 size is passed to the loader as given, without dp conversion.
                GlideUtil.loadImage(holder.iconView, item.icon, modifier -> modifier.setSize(68, 51));
            } else {
                // Clears the image so a recycled row does not keep the previous item's icon.
                holder.iconView.setImageDrawable(null);
            }
            // A rate of exactly 100 gets the "full" backgrounds, colours and a fixed title string,
            // and item.title is ignored; any other rate shows item.title in the normal style.
            if (item.rate == 100) {
                holder.itemLayout.setBackgroundResource(R.drawable.gift_item_bg_full);
                holder.titleText.setBackgroundResource(R.drawable.gift_title_bg_full);
                holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.gift_title_text_full));
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.gift_text_full));
                holder.packageText.setTextColor(ContextCompat.getColor(context, R.color.gift_text_full));
                holder.titleText.setText(R.string.gift_title_full);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.gift_item_bg);
                holder.titleText.setBackgroundResource(R.drawable.gift_title_bg);
                holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.gift_text));
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.gift_text));
                holder.packageText.setTextColor(ContextCompat.getColor(context, R.color.gift_text));
                holder.titleText.setText(item.title);
            }

            // Shows the count followed by the localized unit, e.g. a count of 3 becomes "3" plus
            // the unit text.
            holder.countText.setText(item.count + context.getString(R.string.gift_count_unit));
            if (!TextUtils.isEmpty(item.packageName)) {
                holder.packageText.setText(item.packageName);
            } else {
                // Set explicitly so a recycled row does not keep an old package name.
                holder.packageText.setText("");
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private ImageView iconView;
            private TextView titleText, countText, packageText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout);
                iconView = itemView.findViewById(R.id.gift_icon);
                countText = itemView.findViewById(R.id.gift_count);
                packageText = itemView.findViewById(R.id.package_name);
                titleText = itemView.findViewById(R.id.gift_title);
            }
        }
    }

    /**
     * Both callbacks get a new info object built from the next-gift response, not the one passed
     * to bindCheckInfo.
     */
    public interface IOneMoneyGiftIsPayPopListener {
        void onGiftPaid(CheckMoneyGiftInfo nextGift);

        void onGiftUnpaid(CheckMoneyGiftInfo nextGift);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Only stores the values; nothing is redrawn until bindCheckInfo runs.
     */
    public void setGiftData(long moneyGiftId, String sourceTag, ArrayList<OneGiftInfo> giftInfos) {
        this.moneyGiftId = moneyGiftId;
        this.sourceTag = sourceTag;
        this.giftInfos = giftInfos;
    }

    @Override
    public boolean canAutoDismiss() {
        // Only popups opened with a source tag may be dismissed automatically.
        return !TextUtils.isEmpty(sourceTag);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getHeight() {
        // Fixed 454dp height; the width of -1 equals MATCH_PARENT.
        return Util.dpToPx2(454);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * With no listener the tap is ignored and no request is sent; otherwise the next-gift info is
     * fetched again so the paid/unpaid result is current.
     */
    private void onRechargeClick(View view) {
        if (listener != null) {
            loadNextGift(() -> {
                notifyListener();
            });
        }
    }

    /**
     * Clears what a previous bind left: the list items, the recharge icon and the list margin.
     */
    private void resetLayout() {
        if (giftAdapter != null) {
            giftAdapter.setItems(null);
        }
        if (rechargeIconView != null) {
            rechargeIconView.setVisibility(View.GONE);
        }
        if (listLayoutParams != null && giftList != null) {
            listLayoutParams.topMargin = Util.dpToPx2(29);
            giftList.setLayoutParams(listLayoutParams);
        }
    }

    /**
     * Resets, stores the info, lays out the mode chosen by sourceTag, and always finishes by
     * fetching the next-gift info. Because checkInfo is stored before any request, the load
     * methods go ahead only when a non-null value was passed.
     */
    public void bindCheckInfo(CheckMoneyGiftInfo checkMoneyGiftInfo) {
        resetLayout();

        this.checkInfo = checkMoneyGiftInfo;

        // without a source tag the top icon is shown and the gift list is loaded from the server
        if (TextUtils.isEmpty(sourceTag)) {
            this.decorImage.setBackgroundResource(R.drawable.decor_bg_result);
            this.iconLayoutParams.topMargin = Util.dpToPx2(10);
            this.decorImage.setLayoutParams(iconLayoutParams);
            this.hintText.setVisibility(View.GONE);
            this.topIcon.setVisibility(View.VISIBLE);
            if (topIcon != null && checkInfo != null && !TextUtils.isEmpty(checkInfo.dialogTopIcon)) {
                GlideUtil.loadImageSimple(context, Util.dpToPx2(345), Util.dpToPx2(57), checkInfo.dialogTopIcon, topIcon);
            }
            this.contentLayout.setVisibility(View.GONE);
            // load list
            loadRechargeResult();
        } else {
            // More than one preset item uses the multi-item decoration with a 10dp margin; zero or
            // one uses the single-item decoration with no margin and shows the hint text.
            if (giftInfos != null && giftInfos.size() > 1) {
                this.decorImage.setBackgroundResource(R.drawable.decor_bg_multi);
                this.iconLayoutParams.topMargin = Util.dpToPx2(10);
                this.decorImage.setLayoutParams(iconLayoutParams);
                this.hintText.setVisibility(View.GONE);
            } else {
                this.decorImage.setBackgroundResource(R.drawable.decor_bg_single);
                this.iconLayoutParams.topMargin = 0;
                this.decorImage.setLayoutParams(iconLayoutParams);
                this.hintText.setVisibility(View.VISIBLE);
            }
            this.topIcon.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            updateGiftList();
        }

        // Runs in both modes, so the recharge icon can appear after either layout has been set.
        loadNextGift(null);
    }
}
