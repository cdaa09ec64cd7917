/*
 * Shows a room's more-options popup as two swipeable grids of eight items per page, one for room
 * menu entries and one for games, with a row of dots marking the current page. Callers pick a grid
 * with setMenus or setGames once the layout has inflated, then push new data with updateMenus or
 * updateGames. The mode field decides which pager, adapter and saved page index the shared helpers
 * act on, and updatePages recounts pages, moves the pager and redraws the dots. Each page is a
 * GridView showing a slice of the shared list, re-sliced when data or listener changes.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VertMorePopScroller extends RelativeLayout {
    private final String TAG = VertMorePopScroller.class.getSimpleName();
    /**
     * Handed to every grid adapter; kept here so that adapters created later by ensureAdapters
     * receive it too.
     */
    private RoomListener.BaseRightMenuListener listener;
    /**
     * 游戏
     */
    private ViewPager gamePager;
    private MenusPagerAdapter gamePagerAdapter;
    /**
     * 房间设置
     */
    private ViewPager menuPager;
    private MenusPagerAdapter menuPagerAdapter;
    /**
     * Shown only while the game grid is active and the game list is null or empty.
     */
    private TextView emptyView;
    /**
     * 页面索引
     */
    private LinearLayout indexLayout;
    /**
     * Kept for building dots and adapters; set by both constructors.
     */
    private Context context;
    /**
     * 房间设置列表
     */
    private List<BaseRightMenuManager.RightMenu> menuList;
    /**
     * 游戏列表
     */
    private List<RoomGameInfo> gameList;
    /**
     * Saved page indexes, one per grid, so switching between menus and games returns to the page
     * last seen; mode selects which one the helpers read and write.
     */
    private int menuCurPage;
    private int gameCurPage;
    /**
     * 1 means the menu grid and 2 the game grid. It starts at 0 before any set call, and every
     * helper treats any value other than 1 as the game grid.
     */
    private int mode;


    /**
     * Only the XML constructors exist, so the child views are bound in onFinishInflate, and
     * nothing that touches the pagers works before that.
     */
    public VertMorePopScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.logDoTaskMsgIn(TAG, "VertMorePopScroller2");
        this.context = context;

    }

    /**
     * Marks the game grid as active even before inflation, but swaps views only once the pagers
     * are bound; menuPager stands as the guard for all three views.
     */
    private void showGamePage(List<RoomGameInfo> list) {
        this.mode = 2;
        if (menuPager != null) {
            menuPager.setVisibility(View.GONE);
            gamePager.setVisibility(View.VISIBLE);
            if (list != null && !list.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Brings the dot row in line with pageCount, reusing existing dots and repainting each from
     * the saved page index. For example, 7 dots and 6 pages drops the last dot, while 7 dots and 8
     * pages keeps all 7 and appends one. A single page hides the row with INVISIBLE so it still
     * holds its space. Zero pages leaves the row visible with every dot removed.
     */
    private void updateIndexDots(int pageCount) {
        int idxLayoutSize = indexLayout.getChildCount();
        Log.logDoTaskMsgIn(TAG, "reSetIdxLayout:" + idxLayoutSize + "->" + pageCount);
        if (pageCount == 1) {
            indexLayout.setVisibility(View.INVISIBLE);
        } else {
            indexLayout.setVisibility(View.VISIBLE);
            if (pageCount < idxLayoutSize) {//7 6
                // Trims from the end so that dot i still belongs to page i.
                for (int i = idxLayoutSize - pageCount; i > 0; i--) {
                    indexLayout.removeViewAt(indexLayout.getChildCount() - 1);
                }
                int newPageCount = indexLayout.getChildCount();
                Log.logDoTaskMsgIn(TAG, "now pageCount = " + newPageCount);
                for (int i = 0; i < newPageCount; i++) {
                    ImageView dot = (ImageView) indexLayout.getChildAt(i);
                    if (i == getCurPagePosition()) {
                        dot.setImageResource(R.drawable.page_dot_selected);
                    } else {
                        dot.setImageResource(R.drawable.page_dot_normal);
                    }
                }
            } else {// 7 8
                // Positions beyond the current dot count get a fresh dot; the rest are reused in
                // place.
                for (int i = 0; i < pageCount; i++) {
                    ImageView dot;
                    if (i >= idxLayoutSize) {
                        dot = getIdxLayoutDot();
                        indexLayout.addView(dot);
                    } else {
                        dot = (ImageView) indexLayout.getChildAt(i);
                    }
                    if (i == getCurPagePosition()) {
                        dot.setImageResource(R.drawable.page_dot_selected);
                    } else {
                        dot.setImageResource(R.drawable.page_dot_normal);
                    }
                }
            }
        }
    }

    private int getCurPagePosition() {
        return mode == 1 ? menuCurPage : gameCurPage;
    }

    /**
     * Builds a dot with 5dp side margins; its image is set by the caller.
     */
    private ImageView getIdxLayoutDot() {
        ImageView dot = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (5 * Global.density), 0, (int) (5 * Global.density), 0);
        dot.setLayoutParams(layoutParams);
        return dot;
    }

    /**
     * Unlike the game grid, the menu grid never shows the empty text.
     */
    private void showMenuPage() {
        this.mode = 1;
        if (menuPager != null) {
            menuPager.setVisibility(View.VISIBLE);
            gamePager.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes into whichever index mode selects, matching what getCurPagePosition reads.
     */
    private void setCurPagePosition(int curIdx) {
        if (mode == 1) {
            menuCurPage = curIdx;
        } else {
            gameCurPage = curIdx;
        }
    }

    /**
     * Recomputes the page count for the active grid, tells its pager adapter, picks the page to
     * show and redraws the dots. The current page is reset to 0 when asked, or when it falls past
     * the new last page. For example, with 20 items (3 pages) on page 2, shrinking to 12 items
     * gives 2 pages and moves back to page 0. Returns early when ensureAdapters has not run yet.
     */
    private void updatePages(int dataCount, boolean resetIndex) {
        PagerAdapter adapter = null;
        if (mode == 1) {
            adapter = menuPagerAdapter;
        } else {
            adapter = gamePagerAdapter;
        }
        if (adapter == null) return;

        int pageCount = 0;
        Log.logDoTaskMsgIn(TAG, "menuSize=" + dataCount);

        // Rounds up to whole pages of eight: 16 items give 2 pages, 17 give 3, and 0 gives 0.
        if (dataCount % 8 == 0) {
            pageCount = dataCount / 8;
        } else {
            pageCount = dataCount / 8 + 1;
        }
        Log.logDoTaskMsgIn(TAG, "pageCount=" + pageCount);

        if (mode == 1) {
            menuPagerAdapter.setCount(pageCount);
        } else {
            gamePagerAdapter.setCount(pageCount);
        }

        // ViewPager checks the adapter count against the one it last saw, so it must be notified
        // after setCount and before it moves or lays out pages.
        adapter.notifyDataSetChanged();
        if (resetIndex) {
            setCurPagePosition(0);
        } else if (getCurPagePosition() >= pageCount) {
            setCurPagePosition(0);
        }
        // Moves the guide-gift flag from 1 to 2, but only while room gift animation is enabled.
        if (CommonSetting.getInstance().isShowGuideGift() == 1) {
            if (CommonSetting.getInstance().getRoomGiftAnim()) {
                CommonSetting.getInstance().setIsShowGuideGift(2);
            }
        }
        // The saved index is already updated before the pager moves, so onPageChanged, if the
        // pager calls it, sees no change and leaves the dots to updateIndexDots below.
        if (mode == 1) {
            menuPager.setCurrentItem(getCurPagePosition());
        } else {
            gamePager.setCurrentItem(getCurPagePosition());
        }

        updateIndexDots(pageCount);
    }

    /**
     * Keeps only entries not marked hidden, reusing the same list instance. Null or empty input
     * sets menuList to null, so callers count zero. Grid adapters hold subList views of this list,
     * so clearing it invalidates their slices until setMenus hands the list out again, as
     * updateMenus does.
     */
    private void filterMenus(List<BaseRightMenuManager.RightMenu> data) {
        if (data == null || data.isEmpty()) {
            menuList = null;
            return;
        }
        if (menuList == null) {
            menuList = new ArrayList<>();
        } else {
            menuList.clear();
        }
        for (BaseRightMenuManager.RightMenu m : data) {
            if (!m.hidden) {
                menuList.add(m);
            }
        }
    }

    /**
     * Creates both pager adapters once, keyed on menuPagerAdapter, and attaches them to the pagers
     * bound in onFinishInflate. After release nulls the adapters, the next setMenus or setGames
     * builds fresh ones.
     */
    private void ensureAdapters() {
        if (menuPagerAdapter != null) return;

        menuPagerAdapter = new MenusPagerAdapter(context, 1);
        gamePagerAdapter = new MenusPagerAdapter(context, 2);
        menuPagerAdapter.setListener2(listener);
        gamePagerAdapter.setListener2(listener);
        menuPager.setAdapter(menuPagerAdapter);
        gamePager.setAdapter(gamePagerAdapter);

    }

    /**
     * Moves the highlight from the saved page's dot to the new page's dot and saves the new index.
     * If either index lies past the dot row, only the sizes are logged, yet the new index is still
     * saved.
     */
    private void onPageChanged(int desIdx) {
        int curIdx = getCurPagePosition();
        if (desIdx == curIdx) return;
        int idxLayoutSize = indexLayout.getChildCount();
        if (desIdx < idxLayoutSize && curIdx < idxLayoutSize) {
            ImageView curDot = (ImageView) indexLayout.getChildAt(curIdx);
            ImageView desDot = (ImageView) indexLayout.getChildAt(desIdx);
            curDot.setImageResource(R.drawable.page_dot_normal);
            desDot.setImageResource(R.drawable.page_dot_selected);
        } else {
            Log.logError(TAG, "idxLayoutSize:" + idxLayoutSize);
            Log.logError(TAG, "desIdx:" + desIdx);
            Log.logError(TAG, "curIdx:" + curIdx);
        }
        setCurPagePosition(desIdx);
    }

    /**
     * Entry point for the game grid. Adapters must exist and mode must be 2 before updateGames,
     * because updateGames only repaginates while the game grid is active; the page index restarts
     * at 0.
     */
    public void setGames(List<RoomGameInfo> gameInfos) {
        ensureAdapters();
        showGamePage(gameInfos);
        updateGames(gameInfos, true);
    }

    /**
     * Same sequence for the menu grid, restarting at its first page.
     */
    public void setMenus(List<BaseRightMenuManager.RightMenu> menus) {
        ensureAdapters();
        showMenuPage();
        updateMenus(menus, true);
    }

    /**
     * Binds the child views by id and routes page selection from both pagers to onPageChanged,
     * which acts on whichever grid mode names; the layout must contain all four ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.logDoTaskMsgIn(TAG, "onFinishInflate");
        this.indexLayout = (LinearLayout) findViewById(R.id.idx_layout);
        this.menuPager = findViewById(R.id.menu_pager);
        this.gamePager = findViewById(R.id.game_pager);
        this.emptyView = findViewById(R.id.empty_text);

        this.menuPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.gamePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public VertMorePopScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.logDoTaskMsgIn(TAG, "VertMorePopScroller3");
        this.context = context;

    }

    /**
     * Switches to the menu grid while keeping the saved menu page, unless the menu grid is already
     * active. It builds no adapters, so before any setMenus or setGames the page update returns
     * early.
     */
    public void refreshMenus() {
        if (mode == 1) return;
        showMenuPage();
        updatePages(menuList == null ? 0 : menuList.size(), false);
    }

    /**
     * Both pager adapters are updated here, and they pass the listener on to the grid adapters
     * of pages already built.
     */
    public void setListener(RoomListener.BaseRightMenuListener listener) {
        this.listener = listener;
        if (menuPagerAdapter != null) {
            menuPagerAdapter.setListener2(listener);
        }
        if (gamePagerAdapter != null) {
            gamePagerAdapter.setListener2(listener);
        }
    }

    /**
     * Mirror of refreshMenus for games; it also shows the empty text when the saved game list is
     * null or empty.
     */
    public void refreshGames() {
        if (mode == 2) return;
        showGamePage(gameList);
        updatePages(gameList == null ? 0 : gameList.size(), false);
    }

    /**
     * Detaches and releases both pager adapters, drops the data and resets to the menu grid at
     * page 0. The pagers and dot row stay bound, so setMenus or setGames can run again and
     * ensureAdapters will build new adapters.
     */
    public void release() {
        if (menuPager != null) {
            menuPager.setAdapter(null);
            if (menuPagerAdapter != null) {
                menuPagerAdapter.release();
                menuPagerAdapter = null;
            }
            // Removes the page views, which destroyItem leaves inside the pager.
            menuPager.removeAllViews();
        }

        if (gamePager != null) {
            gamePager.setAdapter(null);
            if (gamePagerAdapter != null) {
                gamePagerAdapter.release();
                gamePagerAdapter = null;
            }
            gamePager.removeAllViews();
        }
        if (menuList != null) {
            menuList.clear();
        }
        if (gameList != null) {
            gameList = null;
        }
        menuCurPage = 0;
        gameCurPage = 0;
        mode = 1;
    }

    /**
     * Stores the list and, if the game grid is showing, toggles the empty text and repaginates.
     * The pager adapter receives the list either way, so grids already built re-slice their items
     * even while hidden.
     */
    public void updateGames(List<RoomGameInfo> gameList, boolean resetIndex) {
        this.gameList = gameList;
        if (mode == 2) {
            if (emptyView != null) {
                if (gameList != null && !gameList.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            updatePages(gameList != null ? gameList.size() : 0, resetIndex);
        }
        if (gamePagerAdapter != null) {
            gamePagerAdapter.setGames(gameList);
        }
    }

    /**
     * Filters out hidden entries first, then repaginates only if the menu grid is showing. It
     * always hands the filtered list to the pager adapter so built pages re-slice it.
     */
    public void updateMenus(List<BaseRightMenuManager.RightMenu> menus, boolean resetIndex) {
        filterMenus(menus);
        if (mode == 1) {
            updatePages(menuList == null ? 0 : menuList.size(), resetIndex);
        }
        if (menuPagerAdapter != null) {
            menuPagerAdapter.setMenus(menuList);
        }
    }

    /**
     * Pager adapter for one grid: type 1 for menus, any other type for games. It caches each page
     * view by position and never removes pages in destroyItem, so a page built once stays in the
     * pager and comes back from the cache. Data and listener changes are pushed into the cached
     * pages' grid adapters instead of rebuilding them.
     */
    private static class MenusPagerAdapter extends PagerAdapter {
        private final String tag = "MenusPagerAdapter";
        private Context context;
        private int count;
        private List<BaseRightMenuManager.RightMenu> menus;
        private List<RoomGameInfo> games;
        private int type;
        private RoomListener.BaseRightMenuListener listener;
        /**
         * Page views by position. Entries past a shrunk page count stay cached, and their grids
         * re-slice to empty.
         */
        private HashMap<Integer, View> views;

        MenusPagerAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
            views = new HashMap();
        }

        /**
         * Releases the grid adapter of each cached page, choosing the cast by the adapter's class,
         * then drops the cache, count, data and context.
         */
        public void release() {
            if (views != null) {
                for (Map.Entry<Integer, View> entry : views.entrySet()) {
                    GridView gridView = entry.getValue().findViewById(R.id.menu_grid);
                    if (gridView.getAdapter() != null) {
                        if (gridView.getAdapter() instanceof MenuAdapter) {
                            ((MenuAdapter) gridView.getAdapter()).release();
                        } else {
                            ((GameAdapter) gridView.getAdapter()).release();
                        }
                    }
                }
                views.clear();
            }
            count = 0;
            context = null;
            if (menus != null) {
                menus = null;
            }
            if (games != null) {
                games = null;
            }
        }

        @Override
        public int getCount() {
            // Changed only through setCount; the pager learns of it on notifyDataSetChanged.
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself.
            return view == object;
        }

        /**
         * Returns the cached page for a position if one exists; that page is still a child of the
         * container because destroyItem leaves it there. Otherwise it inflates menu_page and gives
         * its grid an adapter for this page's slice of the current menus or games and the current
         * listener. It then adds the page to the container and caches it.
         */
        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.logDoTaskMsgIn(tag, "instantiateItem:" + position);
            if (views != null && views.get(position) != null) {
                return views.get(position);
            }
            View page = LayoutInflater.from(context).inflate(R.layout.menu_page, null);
            GridView gridView = page.findViewById(R.id.menu_grid);
            gridView.setAdapter(type == 1 ? new MenuAdapter(context, listener, menus, position) : new GameAdapter(context, listener, games, position));
            container.addView(page);
            views.put(position, page);
            return page;
        }

        /**
         * Only logs; the page stays in the container and in the views cache, which lets
         * instantiateItem hand it back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.logDoTaskMsgIn(tag, "destroyItem:" + position);
        }

        /**
         * Keeps the list for pages built later and re-slices every cached game grid from it.
         */
        public void setGames(List<RoomGameInfo> gameList) {
            this.games = gameList;
            if (views != null) {
                for (Map.Entry<Integer, View> entry : views.entrySet()) {
                    GridView gridView = entry.getValue().findViewById(R.id.menu_grid);
                    if (gridView.getAdapter() != null && gridView.getAdapter() instanceof GameAdapter) {
                        ((GameAdapter) gridView.getAdapter()).setPageData(gameList);
                    }
                }
            }
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Grid adapters copy the listener when built, so the new one is written into each cached
         * grid adapter as well as kept for later pages.
         */
        public void setListener2(RoomListener.BaseRightMenuListener listener) {
            this.listener = listener;
            if (views != null) {
                for (View v : views.values()) {
                    GridView gridView = v.findViewById(R.id.menu_grid);
                    if (gridView.getAdapter() instanceof MenuAdapter) {
                        ((MenuAdapter) gridView.getAdapter()).listener = listener;
                    } else if (gridView.getAdapter() instanceof GameAdapter) {
                        ((GameAdapter) gridView.getAdapter()).listener = listener;
                    }
                }
            }
        }

        /**
         * Same as setGames, applied to menu grids.
         */
        public void setMenus(List<BaseRightMenuManager.RightMenu> menus) {
            this.menus = menus;
            if (views != null) {
                for (Map.Entry<Integer, View> entry : views.entrySet()) {
                    GridView gridView = entry.getValue().findViewById(R.id.menu_grid);
                    if (gridView.getAdapter() != null && gridView.getAdapter() instanceof MenuAdapter) {
                        ((MenuAdapter) gridView.getAdapter()).setPageData(menus);
                    }
                }
            }
        }
    }

    /**
     * Grid adapter for one page of games, holding at most eight entries taken from the full list
     * by page number.
     */
    static class GameAdapter extends BaseAdapter {
        /**
         * Public so that the pager adapter can replace it on grids already built.
         */
        public RoomListener.BaseRightMenuListener listener;
        private Context context;
        private List<RoomGameInfo> gameList;
        private int page;

        public GameAdapter(Context context, RoomListener.BaseRightMenuListener listener, List<RoomGameInfo> gameList, int page) {
            this.context = context;
            this.listener = listener;
            this.page = page;
            setPageData(gameList);
        }

        /**
         * Takes entries from page*8 up to page*8+8, capped at the list size. With 13 games, page 1
         * gets indexes 8 to 12, while page 2 has from 16 and to 13, so it gets null and its grid
         * shows no items. The slice is a subList view over the caller's list, not a copy.
         */
        public void setPageData(List<RoomGameInfo> gameList) {
            int fromIdx = page * 8;
            int toIdx = Math.min((gameList == null ? 0 : gameList.size()), (page + 1) * 8);
            Log.logDoTaskMsgIn("MenuAdapter", "subList = " + fromIdx + "->" + toIdx);
            if (toIdx > fromIdx) {
                this.gameList = gameList.subList(fromIdx, toIdx);
            } else {
                this.gameList = null;
            }
            notifyDataSetChanged();
        }

        public void release() {
            if (gameList != null) {
                gameList = null;
            }
            context = null;
        }

        @Override
        public int getCount() {
            return gameList == null ? 0 : gameList.size();
        }

        @Override
        public RoomGameInfo getItem(int position) {
            return gameList == null ? null : gameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled item view and its Holder when given one; otherwise it inflates
         * menu_item and caches its icon and title views. The click listener is set on every bind,
         * because a recycled view may have shown a different game.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View itemView;
            if (convertView == null) {
                holder = new Holder();
                itemView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
                holder.icon = itemView.findViewById(R.id.menu_icon);
                holder.title = itemView.findViewById(R.id.menu_title);
                itemView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                itemView = convertView;
            }

            RoomGameInfo gameInfo = getItem(position);
            Glide.with(context.getApplicationContext()).load(gameInfo.gameIcon)
                    .into(holder.icon);
            // Targets the same ImageView as the load above, so Glide replaces that request with
            // this bitmap load sized to 32dp square.
            Glide.with(context.getApplicationContext()).asBitmap().load(gameInfo.gameIcon).override((int) (Global.density * 32), (int) (Global.density * 32)).into(holder.icon);
            holder.title.setText(gameInfo.gameName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the clicked game's id in CommonSetting before notifying the listener;
                    // game id 48 also stores a recharge page value.
                    if (gameInfo != null) {
                        CommonSetting.getInstance().setGameId(gameInfo.gameId);

                        if (gameInfo.gameId == 48) {
                            CommonSetting.getInstance().setRechargePage("335");
                        }
                    }
                    listener.onMenuGame(gameInfo);
                }
            });
            return itemView;
        }
    }

    /**
     * Grid adapter for one page of room menu entries, eight at most. Entries with id 13 and 14 get
     * toggle behaviour built in here; every other entry uses the click listener it carries.
     */
    static class MenuAdapter extends BaseAdapter {

        private Context context;
        private List<BaseRightMenuManager.RightMenu> menuList;
        private RoomListener.BaseRightMenuListener listener;
        private int page;

        public MenuAdapter(Context context, RoomListener.BaseRightMenuListener listener, List<BaseRightMenuManager.RightMenu> menuList, int page) {
            this.context = context;
            this.listener = listener;
            this.page = page;
            setPageData(menuList);
        }

        public void release() {
            if (menuList != null) {
                menuList = null;
            }
            context = null;
        }

        @Override
        public int getCount() {
            return menuList == null ? 0 : menuList.size();
        }

        @Override
        public BaseRightMenuManager.RightMenu getItem(int position) {
            return menuList == null ? null : menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Hidden entries load their icon from the subtitle through Glide, and others use a
         * drawable resource; the badge text shows when the entry is checked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View itemView;
            if (convertView == null) {
                holder = new Holder();
                itemView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
                holder.icon = itemView.findViewById(R.id.menu_icon);
                holder.badgeIcon = itemView.findViewById(R.id.badge_icon);
                holder.badgeText = itemView.findViewById(R.id.badge_text);
                holder.title = itemView.findViewById(R.id.menu_title);
                itemView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                itemView = convertView;
            }

            BaseRightMenuManager.RightMenu menu = getItem(position);

            if (menu.hidden) {
                Glide.with(context.getApplicationContext()).load(menu.subtitle).into(holder.icon);
            } else {
                holder.icon.setImageResource(menu.iconRes);
            }
            holder.badgeText.setVisibility(menu.checked ? View.VISIBLE : View.GONE);
            holder.title.setText(menu.title);
            if (menuList.get(position).id == 13) {//礼物特效
                itemView.setOnClickListener(view -> onGiftAnimClick(menu, holder, view));
            } else if (menuList.get(position).id == 14) {//礼物群发
                // Flips gift group sending, reports the new state as 1 or 0 with event 31009 and
                // shows a toast. It writes the new title and icon into the entry so later binds
                // keep them, and updates the visible row straight away.
                itemView.setOnClickListener(view -> {
                    if (CommonSetting.getInstance().isRoomGiftGroupSend()) {
                        CommonSetting.getInstance().setRoomGiftGroupSend(false);
                        menu.title = ResourceUtil.getStringById(R.string.gift_group_send_off_title);
                        menu.iconRes = R.drawable.gift_group_send_off;
                        MeshowUtilActionEvent.postParamList("310", "31009", "0");
                        Util.showToastById(R.string.gift_group_send_off_toast);
                    } else {
                        CommonSetting.getInstance().setRoomGiftGroupSend(true);
                        menu.title = ResourceUtil.getStringById(R.string.gift_group_send_on_title);
                        menu.iconRes = R.drawable.gift_group_send_on;
                        MeshowUtilActionEvent.postParamList("310", "31009", "1");
                        Util.showToastById(R.string.gift_group_send_on_toast);
                    }
                    holder.title.setText(menu.title);
                    holder.icon.setImageResource(menu.iconRes);
                });
            } else {
                // Setting this on every bind replaces a toggle listener left over from a recycled
                // row.
                itemView.setOnClickListener(menu.clickListener);
            }
            return itemView;
        }

        /**
         * Same slicing as in GameAdapter: with 5 entries, page 0 gets indexes 0 to 4 and page 1
         * gets null, which getCount reports as 0.
         */
        public void setPageData(List<BaseRightMenuManager.RightMenu> menuList) {
            int fromIdx = page * 8;
            int toIdx = Math.min((menuList == null ? 0 : menuList.size()), (page + 1) * 8);
            Log.logDoTaskMsgIn("MenuAdapter", "subList = " + fromIdx + "->" + toIdx);
            if (toIdx > fromIdx) {
                this.menuList = menuList.subList(fromIdx, toIdx);
            } else {
                this.menuList = null;
            }
            notifyDataSetChanged();
        }

        /**
         * Blocked with a toast only when a listener exists and reports menus as disabled; with no
         * listener the toggle goes ahead. Otherwise it flips the room gift animation setting and
         * logs a page event. It sends message 10101 with 1 when turning animation off and 0 when
         * turning it on, then updates the entry and visible row like the group-send toggle.
         */
        private void onGiftAnimClick(BaseRightMenuManager.RightMenu menu, Holder holder, View view) {
            if (listener != null && !listener.isMenuEnabled()) {
                Util.showToastById(R.string.operation_not_allowed);
                return;
            }
            if (CommonSetting.getInstance().getRoomGiftAnim()) {
                MeshowUtilActionEvent.insertNormalPage(context, "163", "16309");
                HttpMessageDump.getInstance().sendNow(10101, new Integer[]{1});
                CommonSetting.getInstance().setRoomGiftAnim(false);
                menu.title = ResourceUtil.getStringById(R.string.gift_anim_off_title);
                menu.iconRes = R.drawable.gift_anim_off;
                Util.showToastById(R.string.gift_anim_off_toast);
            } else {
                MeshowUtilActionEvent.insertNormalPage(context, "163", "16308");
                HttpMessageDump.getInstance().sendNow(10101, new Integer[]{0});
                CommonSetting.getInstance().setRoomGiftAnim(true);
                menu.title = ResourceUtil.getStringById(R.string.gift_anim_on_title);
                menu.iconRes = R.drawable.gift_anim_on;
                Util.showToastById(R.string.gift_anim_on_toast);
            }
            holder.title.setText(menu.title);
            holder.icon.setImageResource(menu.iconRes);
        }
    }

    /**
     * View cache kept in each item view's tag. Only MenuAdapter fills the badge fields;
     * GameAdapter leaves them null.
     */
    static class Holder {
        public ImageView icon;
        public TextView title;
        public ImageView badgeIcon;
        public TextView badgeText;
    }
}
