/*
 * Builds a room pop-up with a three-column grid of boxes and a panel that switches between an
 * award list and rule text. getView inflates and wires the layout once, then reuses it. bindData
 * fills the rule text, passes the awards to the inner AwardAdapter and rebuilds the box grid; all
 * three steps skip their views until getView has created them, so bindData changes nothing if it
 * runs first. Each box keeps its NewcomerBoxInfo as its view tag, which lets onRefresh restart or
 * stop each box's SVGA animation later. Tapping the label of a box whose boxStatus is 1 passes
 * that box's index to the constructor's callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.NewcomerAwardInfo;
import com.galmeto.meshow.struct.NewcomerBoxInfo;
import com.galmeto.meshow.struct.NewcomerListInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RoomNewcomerPop extends RoomPopableWithWindow implements IParentReshowFresh {

    private Context context;
    /**
     * Created by the first loadShakeSvga call and reused for every later decode.
     */
    private SVGAParser svgaParser;
    /**
     * Box views in the order populateBoxes added them; refreshBoxAnimations walks this list.
     */
    private ArrayList<View> boxViews;
    /**
     * Picks the toast for a tapped status-0 box: 3 gives the countdown tip, 1 the activity tip,
     * and any other value the locked tip.
     */
    private int activityStatus; // 活动状态
    /**
     * Receives the index of a status-1 box when its open label is tapped.
     */
    private Callback1<Integer> callback;
    private RelativeLayout boxContainer;
    /**
     * The label of the last status-3 box that createBoxView built; it stays null until one is
     * built, so setCountdown before then only stores the value.
     */
    private TextView countdownText;
    private TextView ruleTab;
    private TextView awardTab;
    private LinearLayout awardPanel;
    private LinearLayout rulePanel;
    private TextView ruleText;
    private RecyclerView awardList;
    private AwardAdapter awardAdapter;
    private RelativeLayout backgroundLayout;
    private View rootView;
    /**
     * A third of the screen width less 30dp; with a 1080 px screen and 30dp converting to 90 px,
     * this gives (1080 - 90) / 3 = 330 px.
     */
    private int boxWidth;
    private int boxHeight;
    private int availableHeight;
    /**
     * Milliseconds, shown on the countdown label as whole seconds.
     */
    private long countdownMillis;

    /**
     * The context is cast to Activity here, so any other Context type throws ClassCastException.
     */
    public RoomNewcomerPop(Context context, Callback1<Integer> callback) {
        this.context = context;
        boxViews = new ArrayList<>();
        countdownMillis = 90;
        this.callback = callback;
        availableHeight = (int) (Util.getWindowTopInset((Activity) context) * Global.scale);
        boxWidth = (int)((Global.screenWidth - Util.dpToPx2(30))/3.0F);
        boxHeight = Util.dpToPx2(105);
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }


    @Override
    public Drawable getBackground() {
        // The window stays transparent; the visible background is the image that getView loads
        // into the layout.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(450);
    }
    
    /**
     * Only one tab label shows at a time, and tapping it swaps panels; the unused View parameter
     * lets this serve as a click listener.
     */
    private void showRules(View v) {
        ruleTab.setVisibility(View.VISIBLE);
        awardTab.setVisibility(View.GONE);
        awardPanel.setVisibility(View.GONE);
        rulePanel.setVisibility(View.VISIBLE);
    }
    
    private void showAwards(View v) {
        ruleTab.setVisibility(View.GONE);
        awardTab.setVisibility(View.VISIBLE);
        awardPanel.setVisibility(View.VISIBLE);
        rulePanel.setVisibility(View.GONE);
    }
    
    
    @Override
    public View getView() {
        // A reused view is reset to the award panel, so every showing starts on awards whichever
        // panel was open last.
        if (rootView != null) {
            ruleTab.setVisibility(View.GONE);
            awardTab.setVisibility(View.VISIBLE);
            awardPanel.setVisibility(View.VISIBLE);
            rulePanel.setVisibility(View.GONE);
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.room_newcomer_pop, null);
        backgroundLayout = rootView.findViewById(R.id.newcomer_bg);
        GlideUtil.setBackgroundRes(backgroundLayout, R.drawable.newcomer_pop_bg, b -> b.setSize(750, 548));
        ruleTab = rootView.findViewById(R.id.newcomer_rule_tab);
        
        ruleTab.setVisibility(View.GONE);
        // The rule tab is visible only while rules show, and tapping it switches back to awards;
        // the award tab does the reverse.
        ruleTab.setOnClickListener(this::showAwards);
        awardTab = rootView.findViewById(R.id.newcomer_award_tab);
        awardTab.setVisibility(View.VISIBLE);
        awardTab.setOnClickListener(this::showRules);
        boxContainer = rootView.findViewById(R.id.newcomer_box_container);
        awardList = rootView.findViewById(R.id.newcomer_award_list);
        // Three columns, the same count populateBoxes uses for the box grid.
        awardList.setLayoutManager(new GridLayoutManager(context, 3));
        awardList.setItemAnimator(new DefaultItemAnimator());
        awardAdapter = new AwardAdapter(context);
        awardList.setAdapter(awardAdapter);
        awardPanel = rootView.findViewById(R.id.newcomer_award_panel);
        awardPanel.setVisibility(View.VISIBLE);
        rulePanel = rootView.findViewById(R.id.newcomer_rule_panel);
        rulePanel.setVisibility(View.GONE);
        ruleText = rootView.findViewById(R.id.newcomer_rule_text);
        
        return rootView;
    }

    @Override
    public boolean onRefresh() {
        refreshBoxAnimations();
        return false;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
    
    /**
     * Integer division drops the remainder: 5400 gives 5 and the label "5S", and 999 gives "0S".
     */
    public void setCountdown(long millis) {
        countdownMillis = millis;
        if (countdownText != null) {
            countdownText.setText(millis/1000 + "S");
        }
    }

    /**
     * Statuses 1 and 3 restart the shake animation and statuses 0 and 2 stop it. Views with no tag
     * or no SVGA view are skipped, and the status read is the one on the NewcomerBoxInfo that
     * populateBoxes stored as the tag.
     */
    private void refreshBoxAnimations() {
        if (boxViews == null && boxViews.size() == 0) {
            return;
        }
        for (View view : boxViews) {
            if (view == null || view.getTag() == null) {
                continue;
            }
            SVGAImageView svgaView = view.findViewById(R.id.newcomer_box_svga);
            NewcomerBoxInfo boxInfo = (NewcomerBoxInfo) view.getTag();
            if (svgaView == null) {
                continue;
            }
            if (boxInfo.boxStatus == 2) {
                // 打开
                stopSvga(svgaView);

            } else if (boxInfo.boxStatus == 1) {
                loadShakeSvga(boxInfo.boxShakeSvgUrl, svgaView);

            } else if (boxInfo.boxStatus == 3) {
                loadShakeSvga(boxInfo.boxShakeSvgUrl, svgaView);

            } else if (boxInfo.boxStatus == 0) {
                stopSvga(svgaView);
            }
        }
    }

    /**
     * The SVGA view's tag holds a Boolean flag: loadShakeSvga sets it to true and stopSvga sets it
     * to false. A missing tag counts as inactive.
     */
    private boolean isInactive(SVGAImageView svga) {
        if (svga == null || svga.getTag() == null || !(boolean) svga.getTag()) {
            return true;
        }
        return false;
    }

    public void setActivityStatus(int status) {
        this.activityStatus = status;
    }
    
    /**
     * Only status 1 reaches the callback; for other statuses a tap does nothing.
     */
    private void onOpenBoxClick(NewcomerBoxInfo  boxInfo, View view) {
        if (boxInfo.boxStatus == 1) {
            if (callback != null) {
                callback.invoke(boxInfo.index);
            }
        }
    }

    /**
     * Set on every box image, but statuses 1 and 2 show no toast.
     */
    private void showBoxToast(NewcomerBoxInfo  boxInfo, View view) {
        if (boxInfo.boxStatus == 3) {
            Util.showToastById(R.string.newcomer_box_countdown_tip);
        } else if (boxInfo.boxStatus == 0) {
            if (activityStatus == 3) {
                Util.showToastById(R.string.newcomer_box_countdown_tip);
            } else if (activityStatus == 1) {
                Util.showToastById(R.string.newcomer_activity_tip);
            } else {
                Util.showToastById(R.string.newcomer_box_locked_tip);
            }
        }
    }
    
    /**
     * Inflated against boxContainer so the layout params type matches, but not attached;
     * populateBoxes adds it. Statuses 1 and 3 hide the static image behind the shaking SVGA, and
     * statuses 0 and 2 keep the image.
     */
    private View createBoxView(NewcomerBoxInfo boxInfo) {
        View boxView = LayoutInflater.from(context).inflate(R.layout.newcomer_box_item, boxContainer, false);
        SVGAImageView svgaView = boxView.findViewById(R.id.newcomer_box_svga);
        ImageView boxImage = boxView.findViewById(R.id.newcomer_box_image);
        TextView boxText = boxView.findViewById(R.id.newcomer_box_text);
        
        if (boxInfo != null) {
            boxImage.setOnClickListener(v -> showBoxToast(boxInfo, v));
            boxImage.setVisibility(View.VISIBLE);
            svgaView.setVisibility(View.INVISIBLE);

            if (boxInfo.boxStatus == 2) {
                // 打开
                if (!TextUtils.isEmpty(boxInfo.awardImgUrl)) {
                    // Status 2 shows the award's image and name on the award background instead of
                    // the box.
                    GlideUtil.loadImage(boxImage, boxInfo.awardImgUrl, b -> b.setSize(134,134));
                } else {
                    GlideUtil.loadImageResWithModifier(boxImage, R.drawable.newcomer_box_default, b -> b.setSize(134,134));
                }
                stopSvga(svgaView);
                boxImage.setBackgroundResource(R.drawable.newcomer_award_bg);
                boxText.setTextColor(ContextCompat.getColor(context, R.color.newcomer_box_text));
                boxText.setBackgroundResource(R.color.transparent);
                if (!TextUtils.isEmpty(boxInfo.awardName)) {
                    boxText.setText(boxInfo.awardName);
                } else {
                    boxText.setText("");
                }
                
            } else {
                if (!TextUtils.isEmpty(boxInfo.boxImgUrl)) {
                    GlideUtil.loadImage(boxImage, boxInfo.boxImgUrl, b -> b.setSize(134,134));
                } else {
                    GlideUtil.loadImageResWithModifier(boxImage, R.drawable.newcomer_box_default, b -> b.setSize(134,134));
                }
                boxImage.setBackgroundResource(R.color.transparent);
                // Only here does the label become a tappable open button.
                if (boxInfo.boxStatus == 1) {
                    boxImage.setVisibility(View.INVISIBLE);
                    svgaView.setVisibility(View.VISIBLE);
                    loadShakeSvga(boxInfo.boxShakeSvgUrl, svgaView);
                    boxText.setTextColor(ContextCompat.getColor(context, R.color.newcomer_open_text));
                    boxText.setBackgroundResource(R.drawable.newcomer_open_btn_bg);
                    boxText.setText(R.string.newcomer_open_box);
                    boxText.setOnClickListener(v -> onOpenBoxClick(boxInfo, v));
                    
                } else if (boxInfo.boxStatus == 3) {
                    boxImage.setVisibility(View.INVISIBLE);
                    svgaView.setVisibility(View.VISIBLE);
                    loadShakeSvga(boxInfo.boxShakeSvgUrl, svgaView);
                    boxText.setTextColor(ContextCompat.getColor(context, R.color.newcomer_box_text));
                    boxText.setBackgroundResource(R.drawable.newcomer_box_label_bg);
                    // With several status-3 boxes, each one reassigns this field, so setCountdown
                    // updates only the last one built.
                    countdownText = boxText;
                    countdownText.setText(countdownMillis/1000 + "S");

                } else if (boxInfo.boxStatus == 0) {
                    stopSvga(svgaView);
                    boxText.setTextColor(ContextCompat.getColor(context, R.color.newcomer_locked_text));
                    boxText.setBackgroundResource(R.drawable.newcomer_box_label_bg);
                    boxText.setText(R.string.newcomer_box_locked);
                }
            }
        }
        return boxView;
    }

    /**
     * Returns without change on an empty URL, a null view or a malformed URL. The decode runs
     * asynchronously and its result is applied only if the view's flag is still true, so a
     * stopSvga call made in between discards it.
     */
    private void loadShakeSvga(String boxShakeSvgUrl, SVGAImageView svga) {
        if (TextUtils.isEmpty(boxShakeSvgUrl)) {
            return;
        }
        if (svga == null) {
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        URL shakeSvgUrl = null;
        try {
            shakeSvgUrl = new URL(boxShakeSvgUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // Set before decoding starts, so the completion callback can tell whether a stop came in
        // meanwhile.
        svga.setTag(true);
        svgaParser.decodeFromURL(shakeSvgUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                if (svgaVideoEntity != null) {
                    if (isInactive(svga)) {
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    // A view that is already animating keeps its current drawable, so repeated
                    // refreshes do not restart it.
                    if (!svga.isAnimating()) {
                        svga.setImageDrawable(drawable);
                        svga.startAnimation();
                    }
                }
            }
            @Override
            public void onError() {
                
            }
        });
    }

    /**
     * Acts only on views flagged active. The flag is cleared before stopping, so any decode still
     * pending for this view is dropped when it completes.
     */
    private void stopSvga(SVGAImageView svga) {
        if (isInactive(svga)) {
            return;
        }
        svga.setTag(false);
        if (svga.isAnimating()) {
            svga.stopAnimation();
        }
    }

    /**
     * A null list, or a call before getView, leaves the existing boxes untouched. Otherwise all
     * old box views are removed first.
     */
    private void populateBoxes(ArrayList<NewcomerBoxInfo> list) {
        if (list == null || boxContainer == null) {
            return;
        }
        boxViews.clear();
        boxContainer.removeAllViews();

        for (int i=0; i<list.size(); i++) {
            NewcomerBoxInfo boxInfo = list.get(i);
            // A null entry is skipped but still uses up its index, which leaves an empty cell in
            // the grid.
            if (boxInfo == null) {
                continue;
            }
            View boxView = createBoxView(boxInfo);
            boxView.setTag(boxInfo);
            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
            // Column is i % 3 and row is i / 3; for example i = 4 gives row 1, column 1, so
            // leftMargin = boxWidth and topMargin = boxHeight.
            int row = i/3;
            if (i % 3 == 0) {
                boxParams.leftMargin = 0;
            } else if (i % 3 == 1) {
                boxParams.leftMargin = boxWidth;
            } else if (i % 3 == 2) {
                boxParams.leftMargin = (boxWidth * 2);
            }
            boxParams.topMargin = boxHeight * row;
            boxContainer.addView(boxView);
            boxView.setLayoutParams(boxParams);
            boxViews.add(boxView);
        }
    }
    
    /**
     * An empty playRule leaves the previous rule text in place, while a null award or box list
     * still clears the award list or returns early.
     */
    public void bindData(NewcomerListInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(pageInfo.playRule)) {
            if (ruleText != null) {
                ruleText.setText(pageInfo.playRule);
            }
        }
        
        if (awardAdapter != null) {
            awardAdapter.setAwards(pageInfo.partAwardList);
        }
        populateBoxes(pageInfo.boxList);
    }
    
    /**
     * Keeps its own list, and setAwards replaces its whole contents.
     */
    public class AwardAdapter extends RecyclerView.Adapter<AwardAdapter.AwardViewHolder> {
        public Context context;
        private ArrayList<NewcomerAwardInfo> awards;
        
        public AwardAdapter(Context context) {
            this.context = context;
        }
        
        @Override
        public int getItemCount() {
            return awards == null? 0 : awards.size();
        }
        
        @NonNull
        @Override
        public AwardAdapter.AwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.newcomer_award_item, parent, false);
            return new AwardViewHolder(itemView);
        }
        
        /**
         * A null or empty list leaves the adapter with no rows; the full-data notify redraws every
         * row.
         */
        public void setAwards(ArrayList<NewcomerAwardInfo> list) {
            if (awards == null) {
                awards = new ArrayList<>();
            } else {
                awards.clear();
            }
            if (list != null && list.size() > 0) {
                awards.addAll(list);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public void onBindViewHolder(@NonNull AwardViewHolder holder, int position) {
            // For a null entry the method returns at once, so a recycled holder keeps whatever it
            // showed before.
            NewcomerAwardInfo awardInfo = awards.get(position);
            if (awardInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(awardInfo.awardImgUrl)) {
                GlideUtil.loadImage(holder.awardImage, awardInfo.awardImgUrl, b -> b.setSize(134,134));
            } else {
                // Clearing the image stops a recycled holder from showing the previous award's
                // picture.
                holder.awardImage.setImageDrawable(null);
            }
            
            if (!TextUtils.isEmpty(awardInfo.awardName)) {
                holder.awardName.setText(awardInfo.awardName);
            } else {
                holder.awardName.setText("");
            }
            
        }
        
        class AwardViewHolder extends RecyclerView.ViewHolder {
            ImageView awardImage;
            TextView awardName;
            
            public AwardViewHolder(View itemView) {
                super(itemView);
                awardImage = itemView.findViewById(R.id.newcomer_award_image);
                awardName = itemView.findViewById(R.id.newcomer_award_name);
            }
        }
    }

}
