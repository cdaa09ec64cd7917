/*
 * Groups the room's flat list of right menus into named categories and shows them in a category
 * "more" pop that lives on the room pop stack. The constructor and updateMenuList pass the menus
 * through CateMenuBuilder to get cateMenus. An update carries over the checked state of the menu
 * with id 53 into the new list. It then refreshes the stealth menu on the main thread and pushes
 * the new list to the pop if it is showing. insertMenu, removeMenu and removeVisitorMenus edit
 * cateMenus in place, finding a menu's category by the name its getCategory returns.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.poplayout.RoomNoblePop;
import com.galmeto.meshow.room.poplayout.VertCateBottomMorePop;
import com.galmeto.meshow.room.sns.req.GameExchangeReq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CateBottomMenuManager extends BaseRightMenuManager {

    private VertCateBottomMorePop bottomMorePop2;
    /**
     * Categories in display order; updateMenuList replaces this list with a freshly built one,
     * while the insert and remove methods change it in place.
     */
    private List<CateRightMenu> cateMenus;

    public CateBottomMenuManager(BaseKKFragment roomFragment, View contentView, List<RightMenu> menus, IFrag2MainAction frag2Main, RoomPopStack popStack, CustomProgressDialog mProgress, RoomListener.BaseRightMenuListener menuListener) {
        super(roomFragment, contentView, menus, frag2Main, popStack, mProgress, menuListener);
        // Builds the categories from the same flat list given to the superclass; init must run
        // before addAll because it creates the builder's list.
        CateMenuBuilder menuBuilder = new CateMenuBuilder();
        menuBuilder.init();
        menuBuilder.addAll(menus);
        cateMenus = menuBuilder.getCateMenus();
    }

    /**
     * Sets checked on the menu with id 53 to isOpen; the break only leaves the inner loop, so the
     * first such menu in each category is set, and a null or empty list is ignored.
     */
    private void setAutoMenuState(List<CateRightMenu> cateMenus, boolean isOpen) {
        if (cateMenus == null || cateMenus.isEmpty()) {
            return;
        }
        for (CateRightMenu cateMenu : cateMenus) {
            for (RightMenu menu : cateMenu.menus) {
                if (menu != null) {
                    if (menu.id == 53) {
                        if (menu.checked != isOpen) {
                            menu.checked = isOpen;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs after an update: refreshes the stealth menu, strips visitor-hidden menus only while the
     * more pop is on top and showing, then hands the categories to that pop.
     */
    private void refreshGameExchange() {
        Log.logHttpReturn("hsw", "getGameExchange  sssssset");
        refreshStealthMenu();
        if (bottomMorePop2 != null && isBottomMoreShowing()) {
            removeVisitorMenus();
        }
        refreshBottomMore();
    }

    @Override
    protected boolean isBottomMoreShowing() {
        // True only when the pop stack's current pop is a category more pop and the stack reports
        // it showing.
        return popStack != null && popStack.getCurrentPopable() instanceof VertCateBottomMorePop
                && popStack.isCurrentShowing();
    }

    /** Hiding the "more" entry closes its pop when it is open. */
    public void setMoreVisible(boolean visible) {
        if (!visible) {
            dismissMorePop();
        }
    }

    public void dismissMorePop() {
        if (bottomMorePop2 != null && bottomMorePop2.getPopWindow() != null) {
            bottomMorePop2.getPopWindow().dismiss();
        }
    }

    @Override
    public void updateMenuList(List<RightMenu> menus) {
        CateMenuBuilder menuBuilder = new CateMenuBuilder();
        menuBuilder.init();
        menuBuilder.addAll(menus);
        // isAutoMenuChecked still reads the old cateMenus at this point, so the old id 53 checked
        // state is copied into the rebuilt list before that list replaces the old one.
        setAutoMenuState(menuBuilder.getCateMenus(), isAutoMenuChecked());
        cateMenus = menuBuilder.getCateMenus();
        // The pop refresh goes through runOnMain and only starts after cateMenus already holds the
        // new list.
        runOnMain(this::refreshGameExchange);
    }

    @Override
    protected void removeMenu(RightMenu removeMenu) {
        // Only the menu's own category is searched, and only the first entry equal to removeMenu
        // is removed; null entries are skipped and a menu with no matching category changes
        // nothing.
        CateRightMenu cateMenu = findCateMenu(removeMenu);
        if (cateMenu != null && cateMenu.menus != null && cateMenu.menus.size() > 0) {
            for (Iterator<RightMenu> iterator = cateMenu.menus.iterator(); iterator.hasNext(); ) {
                RightMenu menu = iterator.next();
                if (menu != null) {
                    if (removeMenu.equals(menu)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void refreshBottomMore() {
        // Does nothing unless the pop exists and is showing; showBottomMore hands over the list
        // itself when the pop opens.
        if (bottomMorePop2 != null && isBottomMoreShowing()) {
            bottomMorePop2.updateMenus(cateMenus);
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.stealthMenuEnabled = canRefresh;
    }

    @Override
    public void onResume() {
        refreshStealthMenu();
        // 贵族弹窗显示时刷新
        RoomNoblePop pop = noblePop;
        // The noble pop's onResume runs only while the stack reports that pop as showing.
        if (pop != null && popStack.isShowingAny(pop)) {
            noblePop.onResume();
        }
    }

    @Override
    protected boolean isAutoMenuChecked() {
        // Returns the checked flag of the first menu with id 53 found in category order, or false
        // when there is no such menu or no categories.
        if (cateMenus == null || cateMenus.isEmpty()) {
            return false;
        }
        for (CateRightMenu cateMenu : cateMenus) {
            for (RightMenu menu : cateMenu.menus) {
                if (menu != null) {
                    if (menu.id == 53) {
                        return menu.checked;
                    }
                }
            }
        }
        return false;
    }

    public CateRightMenu findCateMenu(RightMenu menu) {
        if(cateMenus == null) {
            return null;
        }
        // Matches by exact category name, so the menu's category must not be null because equals
        // is called on it.
        String targetCate = menu.getCategory();
        for (CateRightMenu cate : cateMenus) {
            if (targetCate.equals(cate.name)) {
                return cate;
            }
        }
        return null;
    }

    @Override
    protected void updateMenuState(boolean visible) {
        setAutoMenuState(cateMenus, visible);
        refreshBottomMore();
    }

    @Override
    protected void showBottomMore(boolean bShow) {
        // The pop is created once and reused; each call pushes it onto the stack again and gives
        // it the current categories.
        if (bottomMorePop2 == null) {
            bottomMorePop2 = new VertCateBottomMorePop(context, popStack, menuListener);
        }
        popStack.pushPopable(bottomMorePop2);
        bottomMorePop2.updateMenus(cateMenus);
    }

    @Override
    protected void removeVisitorMenus() {
        // Only visitors lose menus; each menu marked visitor-hidden is removed from every
        // category, and categories left empty stay in the list.
        if (cateMenus == null || cateMenus.isEmpty() ||
                !CommonSetting.getInstance().isVisitor()) {
            return;
        }

        for (CateRightMenu cateMenu : cateMenus) {
            for (Iterator<RightMenu> iter = cateMenu.menus.iterator(); iter.hasNext(); ) {
                RightMenu menu = iter.next();
                if (menu.isVisitorHidden()) {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public void insertMenu(RightMenu insertMenu, int refMenuId, boolean refFromLast, boolean first) {
        if(cateMenus == null) {
            return;
        }
        boolean inserted = false;
        // Example: a category holding ids [1, 2, 3] with refMenuId 2 and refFromLast false becomes
        // [1, X, 2, 3]; with refFromLast true only the last entry is compared, so refMenuId 3
        // gives [1, 2, X, 3].
        CateRightMenu cateMenu = findCateMenu(insertMenu);
        if (cateMenu != null) {
            if(cateMenu.menus.size() > 0) {
                if (!refFromLast) {
                    for (int i = 0; i < cateMenu.menus.size(); i++) {
                        RightMenu menu = cateMenu.menus.get(i);
                        if (menu != null) {
                            if (menu.id == refMenuId) {
                                inserted = true;
                                cateMenu.menus.add(i, insertMenu);
                                break;
                            }
                        }
                    }
                } else {
                    if (cateMenu.menus.get(cateMenu.menus.size() - 1).id == refMenuId) {
                        inserted = true;
                        cateMenu.menus.add(cateMenu.menus.size()-1, insertMenu);
                    }
                }

                // With no reference match the menu goes to the front when first is set, else to
                // the end, so refMenuId 9 with first false turns [1, 2, 3] into [1, 2, 3, X].
                if (!inserted) {
                    cateMenu.menus.add(first ? 0 : cateMenu.menus.size(), insertMenu);
                }
            } else {
                cateMenu.menus.add(insertMenu);
            }
        } else {
            // An unknown category is appended as a new one at the end, without the front placement
            // the builder gives "工具".
            CateRightMenu newCate = new CateRightMenu();
            newCate.name = insertMenu.getCategory();
            newCate.menus = new ArrayList<>();
            newCate.menus.add(insertMenu);
            cateMenus.add(newCate);
        }
    }

    /**
     * Groups a flat menu list into categories; init must be called first because it creates the
     * list that the add methods and getCateMenus use, and calling it again starts an empty list.
     */
    public static class CateMenuBuilder {
        List<CateRightMenu> cateList;

        private CateRightMenu findOrCreateCate(RightMenu menu) {
            final String category = menu.getCategory();
            for (CateRightMenu cateRightMenu : cateList) {
                if (category.equals(cateRightMenu.name)) {
                    return cateRightMenu;
                }
            }
            CateRightMenu cate = new CateRightMenu();
            cate.name = category;
            cate.menus = new ArrayList<>();
            // Categories keep the order in which their first menu arrives, except "工具", which is
            // put at the front: categories X, 工具, Y give [工具, X, Y].
            if ("工具".equals(cate.name)) {
                cateList.add(0, cate);
            } else {
                cateList.add(cate);
            }
            return cate;
        }

        public CateMenuBuilder addMenu(RightMenu menu) {
            findOrCreateCate(menu).menus.add(menu);
            return this;
        }

        public void addAll(List<RightMenu> menus) {
            // A null or empty list leaves the categories unchanged.
            if (menus != null && !menus.isEmpty()) {
                for (RightMenu menu : menus) {
                    addMenu(menu);
                }
            }
        }

        public List<CateRightMenu> getCateMenus() {
            // Returns the builder's own list, so the manager's later in-place edits go into this
            // same list.
            return cateList;
        }

        public CateMenuBuilder init() {
            cateList = new ArrayList<>();
            return this;
        }
    }

    public static class CateRightMenu {
        public String name;

        public List<RightMenu> menus;
    }

    /**
     * Game exchange request that always asks for its result to be cached and counts as cacheable
     * until disabled is set.
     */
    static class CachedGameExchangeReq extends GameExchangeReq {

        boolean disabled;

        @Override
        public boolean shouldCacheResult() {
            return true;
        }

        @Override
        public boolean isCacheable() {
            return !disabled;
        }
    }
}
