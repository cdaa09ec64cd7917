/*
 * Shows a full-width, 398 dp popup that holds a two-page pager. Page 0 is run by a RecordControl
 * and page 1 by a NotesControl. Both are built over views inflated here and given the room id and
 * the listener. The tab indicator and the pager keep each other in step: a tab tap moves the
 * pager, and the pager's scroll and selection events move the indicator. The constructor must run
 * initViews before initPages, because initPages attaches its listener and adapter to the pager
 * that initViews looks up. reset and reload return to the first page and refresh both controls.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.GiftRecordBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.manager.NotesControl;
import com.galmeto.meshow.room.rank.manager.RecordControl;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordPop extends RoomPopableWithWindow {
    private Context context;
    private View contentView;

    /**
     * The two page views in pager order. Index 0 goes to RecordControl and index 1 to
     * NotesControl, and the adapter reads them by position.
     */
    private List<View> pageViews;

    private GiftRecordBarIndicator tabIndicator;
    private PageEnabledViewPager viewPager;
    private RecordViewPageAdapter pageAdapter;
    /**
     * Index of the page the pager last reported as selected.
     */
    private int currentPage = 0;

    private RecordControl recordControl;
    private NotesControl notesControl;

    /**
     * Passed unchanged to both page controls, which decide when to call it.
     */
    public IGiftRecordPopListener listener;

    private long roomId;
    private Handler handler;

    private ImageView helpButton;

    public interface IGiftRecordPopListener{
        void onRecordResult(long resId);
    }

    public GiftRecordPop(Context context, long roomId, IGiftRecordPopListener listener) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
        this.handler = new Handler();
        // The view lookups in initViews and initPages search this inflated tree, so it must exist
        // before either one runs.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.gift_record_pop,null);
        initViews();
        initPages();
    }



    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        // Fixed height of 398 dp, converted by Util.dpToPx2 to the pixel value the window uses.
        return Util.dpToPx2(398.0F);
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.gift_record_pop_bg);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }


    @Override
    public int getAnimStyle() {
        return R.style.pop_anim;
    }

    /**
     * Returns to the first tab and page and posts an action event. RecordControl reloads its data
     * on every call, while NotesControl is only sent loadRecordsIfEmpty.
     */
    public void reset(){
        tabIndicator.selectTab(0);
        // If the pager was on page 1, this also fires onPageSelected(0), which selects tab 0 a
        // second time with no further effect.
        viewPager.setCurrentItem(0);
        MeshowUtilActionEvent.postSimple("33", "3303");
        if (null != recordControl) {
            recordControl.selectFirstTab();
        }
        recordControl.loadData();
        notesControl.loadRecordsIfEmpty();
    }

    public void reload(){
        reset();
    }

    /**
     * Target of tab clicks. The pager's own listener then updates the indicator, so the tab state
     * is not set here.
     */
    private void switchPage(int toPage) {
        if (null != viewPager) {
            viewPager.setCurrentItem(toPage);
        }
    }


    private void openIntroPage(View view) {
        new WebViewBuilder().setContext(this.context)
                .setUrl(MeshowServerConfig.STAR_MONSTER_PLAY_INTRODUCTION.getUrl())
                .open();
        MeshowUtilActionEvent.postSimple("33", "3302");
    }

    private void initViews() {

        tabIndicator = contentView.findViewById(R.id.gift_record_indicator);
        // Tab index maps straight to pager position, so the tabs must be ordered like pageViews.
        tabIndicator.setTabClickCallBack(tab -> switchPage(tab));

        helpButton = contentView.findViewById(R.id.gift_record_help);
        helpButton.setOnClickListener(view -> openIntroPage(view));

        viewPager = contentView.findViewById(R.id.gift_record_pager);
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_record_page,null));
        // Insertion order fixes the page positions: the record page is 0 and the notes page is 1.
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_notes_page,null));

        recordControl = new RecordControl(context, pageViews.get(0), roomId, listener);
        notesControl = new NotesControl(context, pageViews.get(1), roomId, listener);

        pageAdapter = new RecordViewPageAdapter();
        // The listener is attached before the adapter is set, so the indicator follows the pager
        // from its first layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Forwards the position, offset fraction and pixel offset so the indicator slides
                // during a swipe rather than jumping.
                tabIndicator.updateIndicatorPosition(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                tabIndicator.selectTab(i);
                // With only two pages, this runs each time page 1 is selected and puts the notes
                // page back on its first tab.
                if(i != 0 && null != notesControl){
                    notesControl.selectFirstTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Serves the fixed pageViews list, so each position always maps to the same view instance.
     * That instance is also returned as the page key, and isViewFromObject compares by identity.
     */
    public class RecordViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view. The instance stays in pageViews and its control, so its
            // state survives when the page is instantiated again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
