/*
 * Runs the clothing-change panel: it builds a tabbed ViewPager of ChangeClothingPage instances,
 * tracks what the user wears, and saves or discards edits on exit. The constructor wires the views
 * and registers a MetaEngine room listener. Once the room reports status 3, the saved outfit and
 * the tab list are fetched in parallel. Picks on any page flow through onPartChanged into
 * changedClothingList and on to ChangeClothingDataManager, while curUserClothingList holds the
 * last saved outfit. Comparing the two lists drives the save button and decides which exit dialog
 * appears.
 */
package com.galmeto.meshow.meta.changeclothing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.meta.IMetaRoomListener;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.meta.msg.ChangeClothingDataManager;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChangeClothingTabReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsSetChangeClothingReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SaveChangeClothingListReq;
import com.galmeto.kkcommon.struct.ChangeClothingInfo;
import com.galmeto.kkcommon.struct.ChangeClothingTabInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKMultiDialog;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ChangeClothingPageManager {

    private Context context;
    private View rootView;
    private IChangeClothingPageManagerListener listener;

    private ViewPagerAdapter pagerAdapter;
    private List<ChangeClothingPage> pages;
    private ImageView exitButton;
    private TextView saveButton;
    private ViewPager viewPager;
    private MagicIndicator indicator;

    /**
     * Outfit as last loaded from or saved to the server; user edits never touch it directly.
     */
    private ArrayList<ChangeClothingInfo> curUserClothingList;
    /**
     * Working outfit edited by onPartChanged; its costumeIds are what saveClothes sends. Both
     * lists start with equal contents, so unequal contents mean unsaved changes.
     */
    private ArrayList<ChangeClothingInfo> changedClothingList;

    /**
     * Set as soon as the engine reports any enter result, whatever the code.
     */
    public boolean sceneEntered = false;
    /**
     * Set only by the status-3 callback; until then handleBackPress exits without any save checks.
     */
    private boolean roomEntered = false;
    private int currentPageIndex;
    private LinearLayout rootLayout;

    /**
     * Upper bound for the panel height: 278 dp converted to pixels.
     */
    private static final int MAX_HEIGHT = Util.dpToPx2(478 - 200);

    public ChangeClothingPageManager(Context context, View rootView, IChangeClothingPageManagerListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        this.pages = new ArrayList<>();
        curUserClothingList = new ArrayList<>();
        changedClothingList = new ArrayList<>();

        initViews();
        // Engine callbacks are posted to rootView so that view and field updates run on its UI
        // queue.
        MetaEngine.getInstance().setRoomListener(new IMetaRoomListener() {

            // Reveals the panel and starts two independent requests. The clothing list and the
            // tabs may return in either order, and both paths end in updatePages, so selections
            // are applied once both exist.
            private void onRoomReady() {
                roomEntered = true;
                rootLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                loadClothingData();
                loadTabs();
            }

            // A result of 0 only adds a log line; every result marks the scene entered.
            private void handleEnterResult(int result) {
                sceneEntered = true;
                if (result == 0) {
                    Log.i("ChangeClothing", "onEnterScenesResult----code = " + result);
                }
            }

            @Override
            public void onEnterResult(final int i) {
                rootView.post(() -> handleEnterResult(i));
            }

            @Override
            public void onCurrentUserChanged(long arg0) {
            }

            @Override
            public void onFeatureStatusChanged(int status, boolean flag) {
                // Only status 3 is acted on; other statuses and the flag are ignored.
                if (status == 3) {
                    rootView.post(() -> onRoomReady());
                }
            }
        });
    }

    private void initViews() {
        rootLayout = rootView.findViewById(R.id.change_clothing_root_ll);
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        // The panel takes 38% of the screen height, capped at MAX_HEIGHT; for example, a 2000 px
        // screen gives 760 px before the cap is applied.
        int height = (int) (Global.screenHeight * 0.38f);
        height = height > MAX_HEIGHT ? MAX_HEIGHT : height;
        params.height = height;
        rootLayout.setLayoutParams(params);

        exitButton = rootView.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this::onExitClicked);

        saveButton = rootView.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this::onSaveClicked);

        indicator = rootView.findViewById(R.id.indicator);

        viewPager = rootView.findViewById(R.id.view_pager);

        // Save starts disabled and is enabled only by onPartChanged when the working outfit
        // differs from the saved one.
        saveButton.setEnabled(false);
    }

    private void loadClothingData() {
        // Both lists are cleared and refilled from the same response, so they start equal; a null
        // or empty response leaves both empty.
        ChangeClothingDataManager.getInstance().requestClothingList(context, clothingList -> {
            curUserClothingList.clear();
            changedClothingList.clear();
            if (clothingList != null && clothingList.size() > 0) {
                curUserClothingList.addAll(clothingList);
                changedClothingList.addAll(clothingList);
            }
            updatePages();
        });
    }

    /**
     * Gives each page selectItem for every saved item whose costumeType matches its category, or
     * selectItem(null) when nothing is saved. A page whose category matches no saved item is left
     * as it is. If the tabs have not arrived yet, pages is empty and only the save button is
     * reset.
     */
    private void updatePages() {
        if (pages != null && pages.size() > 0) {
            for (ChangeClothingPage page : pages) {
                if (curUserClothingList == null || curUserClothingList.size() == 0) {
                    page.selectItem(null);
                    continue;
                }

                for (ChangeClothingInfo clothingInfo : curUserClothingList) {
                    String costumeType = clothingInfo.costumeType;
                    if (costumeType != null && costumeType.equals(page.getCategory())) {
                        page.selectItem(clothingInfo);
                    }
                }
            }
        }
        // Freshly applied data equals the saved outfit, so there is nothing to save.
        saveButton.setEnabled(false);
    }

    private void loadTabs() {
        HttpTaskManager.getInstance().submit(new GetChangeClothingTabReq(context, this::onTabsLoaded));
    }

    /**
     * A failed or empty tab response keeps any existing pages. Otherwise one page is built per tab
     * in tab order, so indexes in pages, in the titles and in the pager all line up.
     */
    private void onTabsLoaded(DataListParser parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }

        ArrayList<ChangeClothingTabInfo> tabs = (ArrayList<ChangeClothingTabInfo>) parser.getList();
        if (tabs != null && tabs.size() > 0) {
            pages.clear();
            for (ChangeClothingTabInfo tab : tabs) {
                ChangeClothingPage page = new ChangeClothingPage(context, tab.costumeType);
                // Every page reports its picks here, which makes onPartChanged the only place
                // where user choices edit changedClothingList.
                page.setListener((category, part, clothing) -> onPartChanged(category, part, clothing));
                pages.add(page);
            }

            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(ChangeClothingPageManager.this.context);
                    // A null tab name is shown as an empty title.
                    simplePagerTitleView.setText(tabs.get(index).tabName == null? "": tabs.get(index).tabName);
                    simplePagerTitleView.setNormalColor(ContextCompat.getColor(ChangeClothingPageManager.this.context, R.color.kk_999999));
                    simplePagerTitleView.setSelectedColor(ContextCompat.getColor(ChangeClothingPageManager.this.context, R.color.kk_333333));
                    simplePagerTitleView.setTextSize(15f);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    if (tabs.size() == 1) { // 只有一个tab时，不显示indicator
                        return null;
                    }
                    LinePagerIndicator indicator = new LinePagerIndicator(ChangeClothingPageManager.this.context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(Util.dpToPx2(2));
                    indicator.setLineWidth(Util.dpToPx2(15));
                    indicator.setRoundRadius(Util.dpToPx2(1));
                    indicator.setColors(ContextCompat.getColor(ChangeClothingPageManager.this.context, R.color.kk_ffd630));
                    indicator.setYOffset(Util.dpToPx2(8));
                    return indicator;
                }
            });
            indicator.setNavigator(commonNavigator);

            // Old listeners are cleared so that repeated tab loads don't stack callbacks on the
            // pager.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    indicator.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page is reloaded on every selection, and scroll events are
                    // forwarded so the MagicIndicator follows the pager.
                    currentPageIndex = position;
                    pages.get(position).reload();
                    indicator.onPageSelected(position);
                }
            });

            pagerAdapter = new ViewPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // Reapplies the saved outfit now that pages exist, which covers the case where the
            // clothing list arrived first.
            updatePages();

            // 加载数据
            currentPageIndex = 0;
            viewPager.setCurrentItem(0);
            // Selecting index 0 on a freshly set adapter is not a change of item, so the
            // listener's reload would not run; the first page is therefore loaded directly.
            pages.get(0).reload();
        }
    }

    /**
     * At an isSetChangeClothing value of 1, unsaved edits open the three-button dialog and an
     * unchanged outfit exits at once. Any other value opens the save-or-stay dialog. The method
     * returns false only when onExit was called directly.
     */
    private boolean checkExitAllowed() {
        if (CommonSetting.getInstance().isSetChangeClothing() == 1) { // 已经设置过此功能
            if (!Util.haveSameElements(curUserClothingList, changedClothingList)) {
                showUnsavedDialog();
                return true;
            } else {
                if (listener != null) {
                    listener.onExit();
                }
                return false;
            }
        } else {
            // 没设置过此功能
            showExitDialog();
            return true;
        }
    }

    private void onExitClicked(View v) {
        handleBackPress();
    }

    /**
     * The exit button and back press share this path. Fast repeated clicks are ignored and return
     * true. Before the room is ready, it exits straight away. A negative setting value sends a
     * request instead, and the decision runs in onSetCheckResult after that request succeeds,
     * while this call returns true.
     */
    public boolean handleBackPress() {
        if (QuickClickHelper.isNotFastClick()) {
            if (!roomEntered) {
                // 进入房间未成功
                if (listener != null) {
                    listener.onExit();
                }
                return false;
            }

            if (CommonSetting.getInstance().isSetChangeClothing() >= 0) {
                return checkExitAllowed();
            } else {
                HttpTaskManager.getInstance().submit(new IsSetChangeClothingReq(context, this::onSetCheckResult));
            }
        }

        return true;
    }

    /**
     * If the request fails, nothing is shown and the panel stays open.
     */
    private void onSetCheckResult(SingleValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            checkExitAllowed();
        }
    }

    private void onSaveClicked(View v) {
        saveClothes(null);
    }

    /**
     * Sends the costumeIds of the whole working outfit in list order; the callback runs only after
     * a successful save.
     */
    private void saveClothes(Callback0 callback) {
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < changedClothingList.size(); ++i) {
            ids.add(changedClothingList.get(i).costumeId);
        }

        HttpTaskManager.getInstance().submit(new SaveChangeClothingListReq(context, ids, parser -> onSaveResult(callback, parser)));
    }

    /**
     * On success, the saved outfit becomes a shallow copy of the working one, so the lists hold
     * the same items again and save is disabled. On failure nothing changes, and the callback,
     * such as a dialog's exit, is not run.
     */
    private void onSaveResult(Callback0 callback, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.kk_share_save_picture_success);
            curUserClothingList.clear();
            curUserClothingList.addAll((ArrayList<ChangeClothingInfo>) (changedClothingList.clone()));
            saveButton.setEnabled(false);
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    /**
     * Applies one pick, or null to clear a part. Existing items of the same part are removed. A
     * full-body pick (6) also drops tops and bottoms (2, 3), and a top or bottom drops a full-body
     * item; each dropped conflicting item is deselected on its page. For example, wearing a top
     * and a bottom and then picking a suit leaves only the suit. The change is sent with -1 when
     * the part is cleared, and save is enabled only if the result differs from the saved outfit.
     */
    private void onPartChanged(String category, int part, ChangeClothingInfo clothingInfo) {
        Iterator<ChangeClothingInfo> iterator = changedClothingList.iterator();
        while (iterator.hasNext()) {
            ChangeClothingInfo changedClothing = iterator.next();
            if (changedClothing.costumePart == part) { // 部位相同的删除
                iterator.remove();
            }

            if (part == 6) { // 全身装备
                if (changedClothing.costumePart == 2 || changedClothing.costumePart == 3) { // 上衣/下衣
                    Log.logHttpReturn("ChangeClothing", "移除了" + changedClothing.costumePart);
                    iterator.remove();
                    applyInfoToPage(changedClothing);
                }
            }

            if (part == 2 || part == 3) { // 上衣/下衣
                if (changedClothing.costumePart == 6) { // 全身装备
                    Log.logHttpReturn("ChangeClothing", "移除了" + changedClothing.costumePart);
                    iterator.remove();
                    applyInfoToPage(changedClothing);
                }
            }
        }

        if (clothingInfo != null) {
            changedClothingList.add(clothingInfo);
        }

        ChangeClothingDataManager.getInstance().sendChangeClothing(clothingInfo == null ? -1 : clothingInfo.costumeSourceId, part);

        if (Util.haveSameElements(curUserClothingList, changedClothingList)) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * 通知该装扮所属分类的页面取消选择
     * @param clothingInfo
     */
    private void applyInfoToPage(ChangeClothingInfo clothingInfo) {
        // Only the first page whose category matches is updated, then the loop stops, and the
        // engine is told that the item's part is now empty (-1).
        for (ChangeClothingPage page : pages) {
            String costumeType = clothingInfo.costumeType;
            if (costumeType != null && costumeType.equals(page.getCategory())) {
                page.deselectItem(clothingInfo);
                ChangeClothingDataManager.getInstance().sendChangeClothing(-1, clothingInfo.costumePart);
                break;
            }
        }
    }

    /**
     * Offers three choices for unsaved edits: save and then exit, exit while discarding the edits,
     * or stay, which has no action.
     */
    private void showUnsavedDialog() {
        KKMultiDialog dialog = new KKMultiDialog(context);
        dialog.setTitleText(context.getString(R.string.kk_change_clothing_change_no_sava))
                .setFirstButton(context.getString(R.string.kk_save_exit),
                        v -> onSaveAndExitClicked(dialog, v))
                .setSecondButton(context.getString(R.string.kk_change_clothing_cancel_save_exit),
                        v -> onCancelSaveExit(dialog, v))
                .setThirdButton(context.getString(R.string.kk_stay_hear), null)
                .show();
    }

    private void onCancelSaveExit(KKMultiDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * Dismissal and exit wait for saveClothes to report success.
     */
    private void onSaveAndExitClicked(KKMultiDialog dialog, View v) {
        saveClothes(() -> dismissAndExit(dialog));
    }

    private void onExitDialogSave(KKDialog dialog) {
        saveClothes(() -> notifyExit());
    }

    private void notifyExit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    private void dismissAndExit(KKMultiDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * Used when the setting value is not 1; it offers only save-then-exit or stay, with no option
     * to discard.
     */
    private void showExitDialog() {
        new KKDialog.Builder(context).setMessage(R.string.kk_change_clothing_no_save)
                .setPositiveButton(R.string.kk_save_exit,
                        dialog -> onExitDialogSave(dialog))
                .setNeutralButton(R.string.kk_stay_hear)
                .create2().show();
    }

    /**
     * Implemented by the host to close the panel; each exit path in this class ends with this
     * call.
     */
    public interface IChangeClothingPageManagerListener {
        void onExit();
    }

    /**
     * Each page owns its root view, so the adapter adds and removes that existing view instead of
     * inflating one per position, and it uses the view itself as the key object.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position).getRootView();
            container.addView(view);
            return view;
        }
    }
}
