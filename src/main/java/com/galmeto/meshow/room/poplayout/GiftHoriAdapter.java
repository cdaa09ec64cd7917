/*
 * Feeds a list of Gift objects into a BaseAdapter that draws one selectable cell per gift, with
 * extra stock state for StockGift items: a red dot, a rest-time label, a progress ring and whether
 * the cell can be clicked. Ids of gifts drawn with a red dot are collected in lightGiftIds during
 * getView; cleanRedIcons and pruneLightGifts later clear those flags and report the ids through
 * cleanRedIconListener. One shared click listener reads the GiftItem tag on the clicked view,
 * routes forbidden and toast-only gifts to touchGiftListener, and otherwise stores the selection
 * in GiftSendManager and redraws. getView highlights the cell whose gift equals GiftSendManager's
 * current item, so the click and the highlight go through that shared singleton. buildPriceText
 * formats prices in units of 10000 once they reach that amount.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class GiftHoriAdapter extends BaseAdapter {

    private final String logTag = GiftHoriAdapter.class.getSimpleName();

    Context context;
    /**
     * Owned by the adapter; setGifts replaces its contents, so callers never hold a reference to
     * it.
     */
    private List<Gift> gifts;
    /**
     * Told about taps on gifts whose forbidden flag is 0 or 1, and about toast-only stock gifts,
     * which are never selected.
     */
    private BaseRoomGiftPop.TouchGiftListener touchGiftListener;
    private GiftScroller.OnCleanRedIconListener cleanRedIconListener;
    private ItemClickListener itemClickListener;

    public GiftHoriAdapter(Context c) {
        context = c;
        gifts = new ArrayList<>();
        lightGiftIds = new ArrayList<Integer>();
    }

    /**
     * Ids of StockGift cells drawn with a red dot; filled by getView, emptied by cleanRedIcons and
     * pruned by pruneLightGifts.
     */
    ArrayList<Integer> lightGiftIds;

    /**
     * Linear scan keeps the list free of duplicates; comparing Integer with int unboxes, so values
     * are compared, not references.
     */
    private void addLightGiftId(int id){
        boolean hasSameId = false;
        for (Integer aList : lightGiftIds) {
            if (aList == id) {
                hasSameId = true;
            }
        }
        if (!hasSameId) {
            lightGiftIds.add(id);
        }
    }

    /**
     * Returns the first gift with the id, or null when none matches.
     */
    Gift findGiftById(int id){
        for (Gift next : gifts) {
            if (next.getId() == id) {
                return next;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing; pruneLightGifts relies on
        // this when the visible window runs past the last gift.
        return gifts != null && gifts.size() > i ? gifts.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return gifts != null && gifts.size() > i ? gifts.get(i).getId() : 0;
    }

    class GiftItemView {
        RelativeLayout itemLayout;
        public RelativeLayout backgroundLayout;
        public FrameLayout iconContainer;
        public ImageView thumbImage;
        public CircleImageView circleThumb;
        public TextView nameText;
        public TextView priceText;
        public ImageView iconImage;
        public ImageView videoIcon;
        public RoundProgressBar progressBar;
        public TextView restTimeText;
        public ImageView redDotIcon;
        public TextView countText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftItemView giftItemView;
        // Inflation and the click listener happen only for a new view; recycled views reuse the
        // holder stored as the untagged view tag.
        if(null == view) {
            giftItemView = new GiftItemView();
            view = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_gift_hori, viewGroup, false);
            giftItemView.itemLayout =  view.findViewById(R.id.gift_item_layout);
            giftItemView.backgroundLayout = view.findViewById(R.id.gift_background);
            giftItemView.iconContainer = view.findViewById(R.id.gift_icon_container);
            giftItemView.thumbImage = view.findViewById(R.id.gift_thumb);
            giftItemView.circleThumb = view.findViewById(R.id.gift_circle_thumb);
            giftItemView.nameText = view.findViewById(R.id.gift_name);
            giftItemView.priceText = view.findViewById(R.id.gift_price);
            giftItemView.iconImage = view.findViewById(R.id.gift_icon);
            giftItemView.videoIcon = view.findViewById(R.id.gift_video_icon);
            giftItemView.progressBar = view.findViewById(R.id.gift_progress);
            giftItemView.restTimeText = view.findViewById(R.id.gift_rest_time);//獲取下次禮物的剩餘時間
            giftItemView.redDotIcon = view.findViewById(R.id.gift_red_dot);

            giftItemView.countText = view.findViewById(R.id.gift_count);

            view.setOnClickListener(giftClickListener);
            view.setTag(giftItemView);
        }else{
            giftItemView = (GiftItemView)view.getTag();
        }

        Gift gift = gifts.get(i);
        // A keyed tag, separate from the holder tag, carries the current gift for
        // giftClickListener; it is rewritten on every bind so a recycled view reports its new
        // gift.
        view.setTag(R.string.gift_item_tag,new GiftItem(gift));

        //是否需要加载缩略图
        boolean needCircleGlide = false;
        // Set below when a stock gift needs the circular thumbnail; either flag switches the image
        // from thumbImage to circleThumb.
        boolean needDefaultGlide = false;
        // Every state a StockGift may change is reset here, so a recycled view never keeps the
        // previous gift's ring, label, dot or clickability.
        giftItemView.progressBar.setVisibility(View.GONE);
        giftItemView.circleThumb.setVisibility(View.GONE);
        giftItemView.thumbImage.setVisibility(View.VISIBLE);
        giftItemView.restTimeText.setVisibility(View.GONE);
        view.setClickable(true);

        giftItemView.redDotIcon.setVisibility(View.GONE);

        if(gifts.get(i) != null && gifts.get(i) instanceof StockGift) {
            StockGift sg = (StockGift) gifts.get(i);
            // 小红点显示
            if (sg.isLight()) {
                giftItemView.redDotIcon.setVisibility(View.VISIBLE);
                // Recording the id here is what later lets cleanRedIcons and pruneLightGifts clear
                // this gift's dot.
                addLightGiftId(sg.getId());
            }else {
                giftItemView.redDotIcon.setVisibility(View.GONE);
            }

            // With zero stock a logged-in user gets an unclickable cell with a rest-time label,
            // while a visitor's cell stays clickable with no label.
            if (sg.getGiftCount() == 0) { // 库存为零
                if (!MeshowSetting.getInstance().isVisitor()){
                    view.setClickable(false);
                    giftItemView.restTimeText.setVisibility(View.VISIBLE);
                    needDefaultGlide = true;
                }else {
                    view.setClickable(true);
                    giftItemView.restTimeText.setVisibility(View.GONE);
                }
                // The daily-limit text wins when today's count equals the daily maximum and is
                // above 0; otherwise a positive getLastTime is shown through the rest-time format,
                // and anything else leaves the label empty.
                if(sg.getGetToday() == sg.getMaxPerDay() && sg.getGetToday() > 0){ // 达到每日限制获得数量
                    giftItemView.restTimeText.setText(context.getString(R.string.gift_daily_limit_reached));
                } else if(sg.getLastTime() > 0){ // 距离重新领取的剩余时间
                    giftItemView.restTimeText.setText(context.getString(R.string.gift_rest_time_format,String.valueOf(sg.getLastTime())));
                } else {
                    giftItemView.restTimeText.setText("");
                }
            } else {
                view.setClickable(true);
                giftItemView.restTimeText.setVisibility(View.GONE);
            }
            // 显示进度条
            if(sg.getGetToday() < sg.getMaxPerDay() && sg.getGiftCount() < sg.getMaxKeep() &&
                    sg.isActivityGift() && !MeshowSetting.getInstance().isVisitor()){
                giftItemView.progressBar.setVisibility(View.VISIBLE);
                giftItemView.progressBar.setProgress((int) sg.getProgress());
                needCircleGlide = true;
            }

            // An activity gift with zero interval, zero daily maximum, no stock and a toast text
            // overrides the states above: it stays clickable, hides the ring and only shows the
            // empty label for non-visitors; a click on it goes to onStockGiftTouched instead of
            // selecting it.
            if(sg.isActivityGift() && sg.getInterval() == 0 && sg.getMaxPerDay() == 0 &&
                    sg.getGiftCount() == 0 && !TextUtils.isEmpty(sg.getToast())){
                if (!MeshowSetting.getInstance().isVisitor()){
                    giftItemView.restTimeText.setVisibility(View.VISIBLE);
                    giftItemView.restTimeText.setText("");
                    needDefaultGlide = true;
                }
                view.setClickable(true);
                giftItemView.progressBar.setVisibility(View.GONE);
                needCircleGlide = false;
            }
        }

        String thumbUrl = GiftDataManager.getInstance().getGiftIconUrl(gift.getId());
        Log.logDoTaskMsgIn(logTag,"thumbUrl="+thumbUrl);
        // Both branches load the same icon URL through the application-level Glide instance; only
        // the target view differs.
        if(!needCircleGlide && !needDefaultGlide ) {
            giftItemView.circleThumb.setVisibility(View.GONE);
            giftItemView.thumbImage.setVisibility(View.VISIBLE);
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(thumbUrl).placeholder(R.drawable.gift_thumb_placeholder).error(R.drawable.gift_thumb_placeholder).into(giftItemView.thumbImage);
        }else {
            giftItemView.circleThumb.setVisibility(View.VISIBLE);
            giftItemView.thumbImage.setVisibility(View.GONE);
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(thumbUrl).placeholder(R.drawable.gift_thumb_placeholder).error(R.drawable.gift_thumb_placeholder).into(giftItemView.circleThumb);
        }
        //显示的角标
        String url = null;
        // A badge is shown only for a non-zero icon id that GiftDataManager reports visible; the
        // name it returns is loaded as an image URL.
        if (gift.getIcon()!=0&&GiftDataManager.getInstance().isGiftVisible(gift.getIcon())){
            url = GiftDataManager.getInstance().getCategoryName(gift.getIcon());
        }
        if(url!=null) {
            giftItemView.iconImage.setVisibility(View.GONE);
            giftItemView.videoIcon.setVisibility(View.GONE);
            // In-video gifts put the badge in videoIcon and the rest in iconImage, so at most one
            // of the two is visible.
            if(gift.isInVideo()){
                giftItemView.videoIcon.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(url)
                        .into(giftItemView.videoIcon);
            } else {
                giftItemView.iconImage.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(url)
                        .into(giftItemView.iconImage);
            }
        }else {
            giftItemView.iconImage.setVisibility(View.GONE);
            giftItemView.videoIcon.setVisibility(View.GONE);
        }

        /**更新礼物item数据**/
        giftItemView.nameText.setText(gift.getName());
        if(gift instanceof StockGift) {
            StockGift sg = (StockGift)gift;
            giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
            // Visitors see no price value and no count for activity gifts.
            if(MeshowSetting.getInstance().isVisitor() && sg.isActivityGift()) {
                //游客不显示数量
                giftItemView.priceText.setText(context.getString(R.string.gift_price_none));
                giftItemView.countText.setVisibility(View.GONE);
            } else {
                giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
                // A price of 0 or less shows the no-price text instead of a number.
                if (gift.getPrice() <= 0) {
                    giftItemView.priceText.setText(context.getString(R.string.gift_price_none));
                } else {
                    giftItemView.priceText.setText(buildPriceText(gift.getCategoryType(),gift.getGoldCoinFlag(), gift.getPrice()));
                }
                // The shown count adds invalid items to the stock count; with 2 and 1 the cell
                // shows 3, and a total of 0 or less hides the count.
                long itemCount = sg.getGiftCount() + sg.getUnvalidCount();
                if(itemCount <= 0) {
                    giftItemView.countText.setVisibility(View.GONE);
                } else {
                    giftItemView.countText.setVisibility(View.VISIBLE);
                    giftItemView.countText.setText(String.valueOf(itemCount));//礼物数量
                }
            }
        } else {
            //不显示数量
            giftItemView.countText.setVisibility(View.GONE);
            giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
            giftItemView.priceText.setText(buildPriceText(gift.getCategoryType(),gift.getGoldCoinFlag(), gift.getPrice()));
        }
        // The highlight follows GiftSendManager's current item rather than this adapter, which is
        // why the click handler calls notifyDataSetChanged after changing it.
        if(null != GiftSendManager.getInstance().getCurrentItem()
                && GiftSendManager.getInstance().getCurrentItem().isGiftType()
                && gift.equals(GiftSendManager.getInstance().getCurrentItem().gift)) {
            giftItemView.backgroundLayout.setBackgroundResource(R.drawable.gift_item_selected_bg);
            giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_selected));
            giftItemView.nameText.setTextColor(context.getResources().getColor(R.color.gift_text_selected));
        } else {
            giftItemView.backgroundLayout.setBackgroundResource(R.color.gift_item_normal_bg);
            if(gift instanceof StockGift) {
                giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
            } else {
                giftItemView.priceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
            }
            giftItemView.nameText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
        }

        view.setFocusable(true);
        return view;
    }

    public void setCleanRedIconListener(GiftScroller.OnCleanRedIconListener listener){
        cleanRedIconListener = listener;
    }

    @SuppressLint("StringFormatMatches")
    String buildPriceText(int categoryType, int isGoldCoin, long price) {
        int limit = 10000;
        int idWanPrice;
        int idPrice;
        if (isGoldCoin == 1) {
            idWanPrice = R.string.gift_gold_price_wan;
            idPrice = R.string.gift_gold_price;
        } else {
            idWanPrice = R.string.gift_price_wan;
            idPrice = R.string.gift_price;
        }

        if (price >= limit) {
            if (price % limit == 0) {
                return context.getString(idWanPrice, String.valueOf(price / limit));
            } else if(price == 131400) {
                return context.getString(idWanPrice, String.valueOf(price / (limit * 1.0f)));
            } else {
                // Locale.US keeps a dot as the decimal mark, so Float.parseFloat can read the
                // string back in any device locale.
                String wanString = String.format(Locale.US, "%.1f", price / (limit * 1.0f));
                float wanFloat = Float.parseFloat(wanString);
                if (wanFloat == (int) wanFloat) {
                    return context.getString(idWanPrice, String.valueOf((int) wanFloat));
                }
                return context.getString(idWanPrice, wanString);
            }
        }
        return context.getString(idPrice, String.valueOf(price));
    }

    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Elements are copied, so later changes to the passed Vector do not reach the adapter until
     * setGifts is called again.
     */
    public void setGifts(Vector<Gift> giftFrames) {
        gifts.clear();
        gifts.addAll(giftFrames);
        notifyDataSetChanged();
    }

    public void setTouchGiftListener(BaseRoomGiftPop.TouchGiftListener listener) {
        touchGiftListener = listener;
    }

    /**
     * Unlights every StockGift whose id is tracked, reports the tracked ids and always empties the
     * list. onRedIconsCleared fires only when no StockGift is still lit afterwards; with nothing
     * tracked it fires at once.
     */
    public void cleanRedIcons() {
        boolean isAllLightGiftClean = true;
        if (lightGiftIds.size() > 0) {
            for (Gift next : gifts) {
                if (next instanceof StockGift) {
                    for (int id : lightGiftIds) {
                        if (next.getId() == id) {
                            next.setLight(false);
                            break;
                        }
                    }
                    // A StockGift lit but never drawn was never tracked, so it keeps its flag and
                    // stops onRedIconsCleared from firing.
                    if (next.isLight()) {
                        isAllLightGiftClean = false;
                    }
                }
            }

            if (cleanRedIconListener != null) {
                cleanRedIconListener.onCleanRedIcons(lightGiftIds);
            }
        }

        lightGiftIds.clear();
        if (isAllLightGiftClean && cleanRedIconListener != null) {
            cleanRedIconListener.onRedIconsCleared();
        }
    }

    /**
     * One listener instance serves every cell; it learns which gift was tapped only from the keyed
     * GiftItem tag.
     */
    View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.logDoTaskMsgIn(logTag,"onClick");
            GiftItem tag = (GiftItem) view.getTag(R.string.gift_item_tag);
            if(tag != null && tag.isGiftType()) {
                Gift gift = tag.gift;
                // 被禁止的礼物只通知触摸监听，不再继续选中
                if (gift != null && (gift.getIsForbidden() == 0 || gift.getIsForbidden() == 1)) {
                    if (touchGiftListener != null) {
                        touchGiftListener.onGiftTouched(gift);
                    }

                    if (gift.getIsForbidden() == 1) {
                        return;
                    }
                }

                if(gift != null && gift instanceof StockGift) {
                    StockGift stockGift = (StockGift) gift;
                    if (stockGift.isActivityGift() && stockGift.getInterval() == 0 &&
                            stockGift.getMaxPerDay() == 0 && stockGift.getGiftCount() == 0
                            && !TextUtils.isEmpty(stockGift.getToast())) {
                        if (touchGiftListener != null) {
                            touchGiftListener.onStockGiftTouched(stockGift);
                        }
                        return;
                    }
                }
                Log.logDoTaskMsgIn(logTag,"onClick:" + gift);
                // The previous selection is reset before the new one is stored with the current
                // category position, then every cell is redrawn so getView moves the highlight.
                GiftSendManager.getInstance().resetItemWithCount(tag);
                GiftSendManager.getInstance().putItemWithCount(tag,
                        GiftSendManager.getInstance().position, GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position));
                GiftHoriAdapter.this.notifyDataSetChanged();

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(gift);
                }
            }
        }
    };

    /**
     * Keeps only tracked ids whose StockGift lies in the visible window first..first+count-1; with
     * first 4 and count 3, cells 4, 5 and 6 are checked. Each id not found there is dropped and
     * its gift unlit.
     */
    public void pruneLightGifts(int firstVisibleItem, int visibleItemCount) {
        ArrayList<Integer> removingList = new ArrayList<>();
        // Walking backwards lets remove(i), which removes by index because i is an int, delete
        // entries without shifting the ones still to be checked.
        for(int i = lightGiftIds.size() - 1; i >= 0; --i) {
            int giftId = lightGiftIds.get(i);
            boolean isGiftVisible = false;
            for(int j = firstVisibleItem; j <= (firstVisibleItem + visibleItemCount - 1); ++j) {
                Gift getItem = (Gift) getItem(j);
                if(getItem instanceof StockGift) {
                    if(getItem.getId() == giftId) {
                        isGiftVisible = true;
                    }
                }
            }
            if (!isGiftVisible) {
                lightGiftIds.remove(i);
                removingList.add(giftId);
                Gift gift = findGiftById(giftId);
                if(gift != null) {
                    gift.setLight(false);
                }
            }
        }

        // Both callbacks and the redraw run only when a listener is set; onRedIconsCleared fires
        // whenever the list ends up empty, even if nothing was removed in this call.
        if (cleanRedIconListener != null) {
            if (removingList.size() > 0) {
                cleanRedIconListener.onCleanRedIcons(removingList);
                notifyDataSetChanged(); // 刷新
            }
            if (lightGiftIds.size() == 0) {
                cleanRedIconListener.onRedIconsCleared();
            }
        }
    }

    /**
     * Called after a tapped gift has been stored as the current selection.
     */
    public interface ItemClickListener {
        void onItemClick(Gift gift);
    }
}
