/*
 * Hosts a two-page pager in a pop window: page 0 is the send-bonus form driven by
 * SendBonusControl, and page 1 is the bonus history driven by BonusHistoryControl. The tab
 * indicator and the pager are kept in step in both directions: a tab tap moves the pager, and
 * pager scrolls and selections move the indicator. refresh issues two independent HTTP requests,
 * one for the bonus configuration and one for the history records, and each callback hands its
 * result to the matching control only on success. release tears down both controls and empties the
 * page list.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BonusConfigReq;
import com.galmeto.kkcommon.struct.BonusConfigBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.control.BonusHistoryControl;
import com.galmeto.meshow.room.poplayout.control.SendBonusControl;
import com.galmeto.meshow.room.sns.req.GetBonusRecordReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.BonusRecordBean;

import java.util.ArrayList;
import java.util.List;

public class RoomSendBonusPop extends RoomPopableWithWindow {

    private View rootView;
    private Context context;
    private long roomId;
    private boolean isFullHeight;

    private CommonBarIndicator tabIndicator;
    private PageEnabledViewPager viewPager;


    private List<View> pageViews;
    private MyPageAdapter pageAdapter;


    private SendBonusControl sendBonusControl;
    private BonusHistoryControl bonusHistoryControl;


    /**
     * Only stores the view and makes it focusable in touch mode; pages, controls and the pager
     * wiring are set up by the four-argument constructor.
     */
    public RoomSendBonusPop(View rootView) {
        this.rootView = rootView;
        rootView.setFocusableInTouchMode(true);
    }

    public RoomSendBonusPop(Context cxt, boolean isFullHeight, long roomId, RoomPopStack roomPopStack) {
        // isFullHeight picks the layout here and also decides what getHeight and getWidth return
        // below.
        this(LayoutInflater.from(cxt).inflate(isFullHeight ?  R.layout.send_bonus_pop_full_height :
                R.layout.send_bonus_pop,null));
        context = cxt;
        this.roomId = roomId;
        this.isFullHeight = isFullHeight;

        // The order of this list fixes the page indices: the send page is index 0 and the history
        // page is index 1, which the controls, the tab titles and requestBonusConfig all rely on.
        pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.send_bonus_page,null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.bonus_history_page,null));

        sendBonusControl = new SendBonusControl(context, pageViews.get(0),roomPopStack);
        bonusHistoryControl = new BonusHistoryControl(context, pageViews.get(1));

        initView();
    }

    /**
     * A failed response is ignored, so the history page keeps whatever records it already shows.
     */
    private void onBonusRecordLoaded(ObjectValueParser<BonusRecordBean> parser) throws Exception {
        if (parser.isSuccess()) {
            bonusHistoryControl.updateRecords(parser.getValue());
        }
    }

    private void initView() {
        Log.logDoTaskMsgIn("RoomSendBonusPop", "initView");
        viewPager = rootView.findViewById(R.id.send_bonus_pager);
        viewPager.setPageEnabled(true);
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);

        tabIndicator = rootView.findViewById((R.id.send_bonus_indicator));
        tabIndicator.setTitles(context.getString(R.string.send_bonus_tab_send),
                context.getString(R.string.send_bonus_tab_history));
        tabIndicator.setTitleSize(16);
        tabIndicator.setTextColors(ContextCompat.getColor(context,R.color.send_bonus_tab_text),
                ContextCompat.getColor(context,R.color.send_bonus_tab_text_alt));
        tabIndicator.setIndicatorWidth(Util.dpToPx(10f));
        tabIndicator.setIndicatorBg(R.drawable.send_bonus_tab_indicator);
        // Tab taps go through selectPage; the resulting page change then calls back into selectTab
        // through the page listener below.
        tabIndicator.setTabClickCallBack((position -> {
            selectPage(position);
        }));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(tabIndicator != null) {
                    tabIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(tabIndicator != null)
                    tabIndicator.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Binds the config together with roomId; as with the record callback, a failed response leaves
     * the send page unchanged.
     */
    private void onBonusConfigLoaded(ObjectValueParser<BonusConfigBean> parser) throws Exception{
        if (parser.isSuccess()) {
            sendBonusControl.bindConfig(parser.getValue(),roomId);
        }
    }

    private void requestBonusConfig(){
        // Resets both the indicator and the pager to the send page before the config is fetched,
        // so every refresh opens on page 0.
        tabIndicator.selectTab(0);
        viewPager.setCurrentItem(0);
        HttpTaskManager.getInstance().submit(new BonusConfigReq(context, roomId,
                parser -> onBonusConfigLoaded(parser)));
    }

    private void requestBonusRecord(){
        HttpTaskManager.getInstance().submit(new GetBonusRecordReq(context, roomId,
                parser -> onBonusRecordLoaded(parser)));
    }

    private void selectPage(int index) {
        if(viewPager != null){
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Serves the two prebuilt page views instead of creating new ones. instantiateItem returns the
     * view itself as the page key, which is why isViewFromObject compares by identity and
     * destroyItem removes the same object by position.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (pageViews == null) {
                return 0;
            }
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    public void onShow() {

    }

    @Override
    public int getHeight() {
        // The two layouts size in opposite ways: full height means MATCH_PARENT height with
        // WRAP_CONTENT width, otherwise WRAP_CONTENT height with MATCH_PARENT width.
        if(isFullHeight)
            return ViewGroup.LayoutParams.MATCH_PARENT;
        else
            return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getWidth() {
        if(isFullHeight)
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {
        // Each control is null-checked because the one-argument constructor never creates them;
        // clearing pageViews makes the adapter report a count of zero afterwards.
        super.release();
        if(sendBonusControl != null){
            sendBonusControl.release();
        }
        if(bonusHistoryControl != null){
            bonusHistoryControl.clear();
        }
        if(pageViews != null){
            pageViews.clear();
        }

    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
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
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    public void refresh() {
        // The two requests run independently, so either page can update before the other.
        requestBonusConfig();
        requestBonusRecord();
    }
}
