/*
 * Builds a bottom popup that hosts several beauty managers (skin, optional makeup, filter, special
 * emotions, adjust) as pages of a view pager, with one shared strength slider. Each manager
 * reports selections through its own listener field, which shows the slider panels, sets the seek
 * bar and moves the value label and thumb marker. The seek bar callbacks route changes back to
 * whichever manager owns the current page, found by its type. The results go out through
 * IRoomBeautyV2PopListener. The current page index, the last slider value and the cached layout
 * params are state shared by all of these paths.
 */
package com.galmeto.kkcommon.beauty.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupStruct;
import com.galmeto.kkcommon.beauty.bean.SkinItem;
import com.galmeto.kkcommon.beauty.manager.BeautyAdjustManager;
import com.galmeto.kkcommon.beauty.manager.BeautyFilterManager;
import com.galmeto.kkcommon.beauty.manager.BeautyMakeupManager;
import com.galmeto.kkcommon.beauty.manager.BeautySkinManager;
import com.galmeto.kkcommon.beauty.manager.BeautySpecialManager;
import com.galmeto.kkcommon.beauty.manager.IBaseBeautyManager;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.kkcommon.widget.PageSlideIndicator;

import java.util.ArrayList;
import java.util.List;

public class RoomBeautyV2Pop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private View headerView;
    private LinearLayout hintLayout;
    private IRoomBeautyV2PopListener listener;
    private PageEnabledViewPager viewPager;
    private RelativeLayout tipLayout;
    private RelativeLayout adjustLayout;
    private RelativeLayout sliderLayout;
    private SeekBar strengthSeekBar;
    private MyPagerAdapter pagerAdapter;
    private PageSlideIndicator pageIndicator;
    private TextView titleText;
    private TextView resetButton;
    private ImageView undoButton;
    private TextView valueText;
    private ImageView sliderThumb;
    private ImageView touchButton;
    private RelativeLayout.LayoutParams valueLayoutParams;
    private RelativeLayout.LayoutParams sliderLayoutParams;
    /**
     * Holds the pages in pager order; its size and order depend on whether custom makeup exists,
     * so page indexes are not fixed per manager type.
     */
    private List<IBaseBeautyManager> managers;
    /**
     * Index into managers, updated by onPageSelected; every seek bar and reset path reads it to
     * pick the active manager.
     */
    private int currentPage = 0;
    /**
     * Last slider value, kept so the label can be redrawn at the right place when a drag starts or
     * stops.
     */
    private int currentValue = 0;
    private BeautySkinManager skinManager;
    private BeautyMakeupManager makeupManager;
    private BeautyFilterManager filterManager;
    private BeautySpecialManager specialManager;
    private BeautyAdjustManager adjustManager;

    /**
     * Skin selections set the slider to the item's value, and moveThumb places the marker at the
     * strength that BeautySetting reports for that item.
     */
    private BeautySkinManager.IBeautySkinManagerListener skinListener = new BeautySkinManager.IBeautySkinManagerListener() {
        @Override
        public void showToast(String message, int resetStatus) {
            showTip(message, resetStatus);
        }

        @Override
        public void onSkinValueChanged(int key, int value) {
            if (listener != null) {
                listener.onValueChanged(key, value);
            }
        }

        @Override
        public void onItemSelected(SkinItem item) {
            if (item == null) {
                return;
            }
            // setProgress fires the seek bar's onProgressChanged with the drag-sized label offset,
            // so updateValueText(..., false) must run afterwards to restore the small label
            // position.
            if (strengthSeekBar != null) {
                showAdjustPanels();
                strengthSeekBar.setProgress(item.value);
                currentValue = item.value;
                valueText.setTextSize(10);
                valueText.setBackgroundResource(R.drawable.beauty_value_bg_small);
                updateValueText(item.value, false);
                moveThumb(BeautySetting.getInstance().getSkinStrength(item));
            }
        }
    };

    /**
     * Mirrors the skin listener for makeup items, and also hides the panels on back and shows a
     * tip when the level changes.
     */
    private BeautyMakeupManager.IBeautyMakeupManagerListener makeupListener = new BeautyMakeupManager.IBeautyMakeupManagerListener() {
        @Override
        public void onMakeupStrengthChanged(int resourceId, int type, int strength, boolean save) {
            if (listener != null) {
                listener.onMakeupChanged(resourceId, type, strength, save);
            }
        }

        @Override
        public void onItemSelected(BeautyMakeupStruct.BeautyMakeupItem item) {
            if (item == null) {
                return;
            }
            if (strengthSeekBar != null) {
                showAdjustPanels();
                strengthSeekBar.setProgress(item.strength);
                currentValue = item.strength;
                valueText.setTextSize(10);
                valueText.setBackgroundResource(R.drawable.beauty_value_bg_small);
                updateValueText(item.strength, false);
                moveThumb(BeautySetting.getInstance().getMakeupStrength(item));
            }
        }

        @Override
        public void onBack() {
            hideAdjustPanels();
        }

        @Override
        public void onLevelChanged(String name, int resetStatus) {
            showTip(name, resetStatus);
        }
    };

    /**
     * A model with id -1 hides the panels instead of showing the slider, but it is still forwarded
     * to the outer listener; the marker for any other model is put at 0.
     */
    private BeautyFilterManager.IBeautyFilterManagerListener filterListener = new BeautyFilterManager.IBeautyFilterManagerListener() {
        @Override
        public void onModelSelected(SenseBean.ModelBean item) {
            if (item == null) {
                return;
            }
            if (strengthSeekBar != null) {
                if (item.id == -1) {
                    hideAdjustPanels();
                } else {
                    showAdjustPanels();
                    strengthSeekBar.setProgress(item.strength);
                    currentValue = item.strength;
                    valueText.setTextSize(10);
                    valueText.setBackgroundResource(R.drawable.beauty_value_bg_small);
                    updateValueText(item.strength, false);
                    moveThumb(0);
                }
            }

            if (listener != null) {
                listener.onFilterChanged(item.id, item.strength);
            }
        }
    };

    private BeautySpecialManager.RoomDynamicEmotionListener emotionListener = new BeautySpecialManager.RoomDynamicEmotionListener() {
        @Override
        public void onEmoticonSelected(AnimationsListDownloadInfo item) {
            if (listener != null) {
                listener.onDynamicEmotion(item);
            }
        }
    };

    /**
     * Adjust changes always show the panels, with no null check on the views, and put the marker
     * at 0 before forwarding the code and strength.
     */
    private BeautyAdjustManager.IBeautyAdjustManagerListener adjustListener = new BeautyAdjustManager.IBeautyAdjustManagerListener() {
        @Override
        public void onAdjustChanged(int value, int strength) {
            showAdjustPanels();
            strengthSeekBar.setProgress(strength);
            currentValue = strength;
            valueText.setTextSize(10);
            valueText.setBackgroundResource(R.drawable.beauty_value_bg_small);
            updateValueText(strength, false);
            moveThumb(0);

            if (listener != null) {
                listener.onValueChanged(value, strength);
            }
        }
    };

    /**
     * initViews must run before initManagers, because initManagers attaches the adapter and
     * indicator to views that initViews looks up.
     */
    public RoomBeautyV2Pop(Context context, IRoomBeautyV2PopListener listener) {
        this.context = context;
        this.listener = listener;
        managers = new ArrayList<>();
        initViews();
        initManagers();
    }

    /**
     * Receives all effect changes from the popup; makeup changes carry a flag that is true when
     * they come from slider drags.
     */
    public interface IRoomBeautyV2PopListener {
        void onTouchStateChanged(boolean down);

        void onValueChanged(int key, int value);

        void onMakeupChanged(int resourceId, int type, int strength, boolean select);

        void onFilterChanged(int filterId, int value);

        void onDynamicEmotion(AnimationsListDownloadInfo info);
    }

    /**
     * Asks the current manager to step back and reads a level code: 0 leaves tip mode (tip hidden,
     * indicator shown, paging enabled), 0 or 1 hide the slider panels, and only 1 shows the reset
     * button. For example, 2 keeps the panels and hides reset.
     */
    private void refreshCurrentPage() {
        if (managers != null && managers.size() > 0) {
            int backResult = managers.get(currentPage).backToSkinList();
            if (backResult == 0) {
                tipLayout.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.VISIBLE);
                viewPager.setPageEnabled(true);
            }
            if (backResult < 2) {
                hideAdjustPanels();
            }
            if (backResult == 1) {
                resetButton.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.GONE);
            }
        }
    }

    private void showAdjustPanels() {
        if (sliderLayout != null) {
            sliderLayout.setVisibility(View.VISIBLE);
        }
        if (adjustLayout != null) {
            adjustLayout.setVisibility(View.VISIBLE);
        }
    }

    private void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * Enters tip mode: the title replaces the page indicator and swiping is disabled until
     * refreshCurrentPage gets a 0 back; a null or empty message becomes empty text.
     */
    private void showTip(String message, int resetStatus) {
        tipLayout.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.GONE);
        viewPager.setPageEnabled(false);
        titleText.setText(TextUtils.isEmpty(message) ? "" : message);
        if (resetStatus == 1) {
            resetButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writing d(n) for Util.dpToPx2(n) and W for screenWidth - d(33) - d(62), left is W*v/100 -
     * d(3) minus a correction that runs from -d(8) at v=0 to +d(8) at v=100. For v=0 that is d(8)
     * - d(3); for v=50 it is W/2 - d(3); for v=100 it is W - d(3) - d(8).
     */
    private void moveThumb(int seekValue) {
        // Places the marker along the slider track according to the value in percent
        int thumbWidth = Util.dpToPx2(3);
        int left = (int)((Global.screenWidth - Util.dpToPx2(33) - Util.dpToPx2(62)) * seekValue / 100f) - thumbWidth - (int)(Util.dpToPx2(8) *  (seekValue / 100f * 2 - 1f));

        // Layout params are fetched once and reused, so later calls only change leftMargin.
        if (sliderLayoutParams == null) {
            sliderLayoutParams = (RelativeLayout.LayoutParams) sliderThumb.getLayoutParams();
        }
        sliderLayoutParams.leftMargin = left;
        sliderThumb.setLayoutParams(sliderLayoutParams);
    }

    /**
     * Runs from the dialog's neutral button and resets only the manager on the current page; the
     * dialog argument is not used.
     */
    private void resetCurrentManager(KKDialog dialog) {
        if (managers != null) {
            managers.get(currentPage).reset();
        }
    }

    /**
     * Looks up every view from one inflated layout and wires the slider, touch button, indicator,
     * undo, reset and page-change handlers; the adjust panel and reset button start hidden and
     * paging starts enabled.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_room_beauty_v2, null);
        headerView = rootView.findViewById(R.id.header_view);
        adjustLayout = rootView.findViewById(R.id.adjust_layout);
        adjustLayout.setVisibility(View.GONE);
        valueText = rootView.findViewById(R.id.value_text);
        sliderLayout = rootView.findViewById(R.id.slider_layout);
        strengthSeekBar = rootView.findViewById(R.id.strength_seek_bar);
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress;
                updateValueText(progress, true);
                if (managers.get(currentPage) instanceof BeautySkinManager) {
                    // Skin and makeup only update when an item is selected, and filter only when a
                    // model is selected; adjust updates with no selection check.
                    if (skinManager != null && skinManager.getSelectedItem() != null ) {
                        skinManager.setSelectedValue(progress);
                        if (listener != null) {
                            listener.onValueChanged(skinManager.getSelectedItem().type, progress);
                        }
                    }
                } else if (managers.get(currentPage) instanceof BeautyMakeupManager) {
                    if (makeupManager != null && makeupManager.getSelectedItem() != null) {
                        makeupManager.setStrength(progress);
                        if (listener != null) {
                            listener.onMakeupChanged(makeupManager.getSelectedItem().makeupId, makeupManager.getSelectedItem().id, progress, true);
                        }
                    }
                } else if (managers.get(currentPage) instanceof BeautyFilterManager) {
                    if (filterManager != null && filterManager.getSelectedModel() != null) {
                        filterManager.setStrength(progress);
                        if (listener != null) {
                            listener.onFilterChanged(filterManager.getSelectedModel().id, progress);
                        }
                    }
                } else if (managers.get(currentPage) instanceof BeautyAdjustManager) {
                    if (adjustManager != null) {
                        adjustManager.setStrength(progress);
                        if (listener != null) {
                            listener.onValueChanged(adjustManager.getBeautyCode(), progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                valueText.setTextSize(14);
                valueText.setBackgroundResource(R.drawable.beauty_value_bg_large);
                updateValueText(currentValue, true);
                touchButton.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                valueText.setTextSize(10);
                valueText.setBackgroundResource(R.drawable.beauty_value_bg_small);
                updateValueText(currentValue, false);
                touchButton.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                if (managers.get(currentPage) instanceof BeautySkinManager) {
                    if (skinManager != null) {
                        skinManager.applyChanges();
                    }
                } else if (managers.get(currentPage) instanceof BeautyMakeupManager) {
                    if (makeupManager != null) {
                        makeupManager.saveSelectedStrength();
                    }
                } else if (managers.get(currentPage) instanceof BeautyFilterManager) {
                    if (filterManager != null) {
                        filterManager.syncSelection();
                    }
                } else if (managers.get(currentPage) instanceof BeautyAdjustManager) {
                    if (adjustManager != null) {
                        adjustManager.applyStrength();
                    }
                }
            }
        });
        sliderThumb = rootView.findViewById(R.id.slider_thumb);
        touchButton = rootView.findViewById(R.id.touch_button);
        // Press and release on this button are passed to the listener as touch state changes; see
        // onTouch for the values sent.
        touchButton.setOnTouchListener((v, event) -> onTouch(v, event));
        hintLayout = rootView.findViewById(R.id.hint_layout);
        pageIndicator = rootView.findViewById(R.id.page_indicator);
        // Tab clicks only move the pager; currentPage is updated later by onPageSelected.
        pageIndicator.setTabClickListener((page -> selectPage(page)));
        tipLayout = rootView.findViewById(R.id.tip_layout);
        undoButton = rootView.findViewById(R.id.undo_button);
        undoButton.setOnClickListener(v -> onRefreshClick(v));
        titleText = rootView.findViewById(R.id.title_text);
        resetButton = rootView.findViewById(R.id.reset_button);
        resetButton.setOnClickListener((v -> onResetClick(v)));
        resetButton.setVisibility(View.GONE);
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (!(managers.get(currentPage) instanceof BeautyAdjustManager)) {
                    hideAdjustPanels();
                }

                if (managers != null && position < managers.size()) {
                    managers.get(position).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Pages are added in the order skin, makeup (only when BeautySetting reports custom makeup),
     * filter, special, adjust. With no custom makeup, for example, the filter is page 1 instead of
     * 2. The pager and indicator start on page 0.
     */
    private void initManagers() {
        skinManager = new BeautySkinManager(context, skinListener);
        makeupManager = new BeautyMakeupManager(context, makeupListener);
        filterManager = new BeautyFilterManager(context, filterListener);
        specialManager = new BeautySpecialManager(context, emotionListener);
        adjustManager = new BeautyAdjustManager(context, adjustListener);
        managers.add(skinManager);
        if (BeautySetting.getInstance().hasCustomMakeup()) {
            managers.add(makeupManager);
        }
        managers.add(filterManager);
        managers.add(specialManager);
        managers.add(adjustManager);
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        currentPage = 0;
        pageIndicator.setCurrentPosition(currentPage);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Each page is the view owned by its manager; instantiateItem returns that same view as the
     * page key, so isViewFromObject can compare by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return managers.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return managers.get(position).getTitle();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(managers.get(position).getView());
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(managers.get(position).getView());
            return managers.get(position).getView();
        }
    }

    /**
     * Same placement as moveThumb, offset by d(33) and with a label width of d(20) while dragging
     * or d(15) otherwise. For v=0 at rest, left = -d(15) + d(33) + d(8).
     */
    private void updateValueText(int value, boolean updateMargin) {
        valueText.setText(String.valueOf(value));
        // Keeps the value label above the current slider position
        int left = Util.dpToPx2(33);
        int thumbWidth = Util.dpToPx2(updateMargin ? 20 : 15);
        left = (int)((Global.screenWidth - Util.dpToPx2(33) - Util.dpToPx2(62)) * value / 100f) - thumbWidth + left - (int)(Util.dpToPx2(8) *  (value / 100f * 2 - 1f));

        if (valueLayoutParams == null) {
            valueLayoutParams = (RelativeLayout.LayoutParams) valueText.getLayoutParams();
        }
        valueLayoutParams.leftMargin = left;
        valueText.setLayoutParams(valueLayoutParams);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Gives the popup a fixed height of 234 units from Util.dpToPx2, at full width.
     */
    @Override
    public int getHeight() {
        return Util.dpToPx2(234);
    }

    @Override
    public int getAnimStyle() {
        return R.style.beauty_pop_anim;
    }

    /**
     * Uses a transparent drawable so that only the inflated layout's own background is seen.
     */
    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Releases the base popup first, then every manager, and then runs refreshCurrentPage, which
     * calls backToSkinList on the current manager after it has been released.
     */
    @Override
    public void release() {
        super.release();
        if (managers != null && managers.size() > 0) {
            for (IBaseBeautyManager manager : managers) {
                manager.release();
            }
        }
        refreshCurrentPage();
    }

    /**
     * Public entry that hides the slider panels and re-shows the manager on the current page; the
     * page index is checked against the list size first.
     */
    public void showCurrentManager() {
        hideAdjustPanels();
        if (managers != null && currentPage < managers.size()) {
            managers.get(currentPage).show();
        }
    }

    private void onRefreshClick(View view) {
        refreshCurrentPage();
    }

    private void hideAdjustPanels() {
        if (sliderLayout != null) {
            sliderLayout.setVisibility(View.GONE);
        }
        if (adjustLayout != null) {
            adjustLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes only down and up events: down sends false and up sends true to onTouchStateChanged;
     * all other actions return false and are not consumed.
     */
    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchStateChanged(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchStateChanged(true);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Asks for confirmation in a dialog; the reset itself is wired to the neutral button, and the
     * positive button has no action attached.
     */
    private void onResetClick(View view) {
        new KKDialog.Builder(context)
                .setMessage(R.string.beauty_reset_message)
                .setPositiveButton(R.string.beauty_reset_positive)
                .setNeutralButton(R.string.beauty_reset_neutral, (KKDialog dialog) -> resetCurrentManager(dialog))
                .create2()
                .show();
    }

    /**
     * Forwards the edit flag to the special emotion manager, which is created in the constructor.
     */
    public void setSpecialEnabled(boolean edit) {
        if (specialManager != null) {
            specialManager.setEditMode(edit);
        }
    }
}
