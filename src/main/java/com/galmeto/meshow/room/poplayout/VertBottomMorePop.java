/*
 * Builds a bottom popup with two tabs over a scroller, shown through the room pop stack it is
 * given: the first tab shows menu entries and the second shows games. getView inflates the layout
 * once, wires the scroller to the menu listener and installs the tab click handlers, and every
 * later call returns that cached view. The setters for menus, games, tab mode and the disabled
 * flag only touch views that already exist, so they have no visible effect before getView has run.
 * Menus and game lists passed before then are not kept; only the game count and the disabled flag
 * are stored.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.List;

public class VertBottomMorePop extends RoomPopableWithWindow {
    private final String logTag = "VertBottomMorePop";

    protected View contentView;
    protected RoomPopStack popStack;
    protected Context context;
    protected TextView firstTab;
    protected TextView secondTab;

    protected VertMorePopScroller moreScroller;
    /**
     * Number of games from the last refreshGameList or setGameList call, 0 for a null list; while
     * both tabs are visible it decides whether the second tab is shown.
     */
    private int gameCount;
    /**
     * When true and both tabs are visible, tapping the second tab shows a toast instead of
     * switching to the games list; setDisabledFlag also uses it to pick the second tab's text
     * colour.
     */
    private boolean disabledFlag;

    private RoomListener.BaseRightMenuListener menuListener;

    public VertBottomMorePop(Context context, RoomPopStack popStack, RoomListener.BaseRightMenuListener menuListener) {
        this.context = context;
        this.popStack = popStack;
        this.menuListener = menuListener;
    }

    /**
     * Switches between two-tab mode and the mode with only the second tab: true hides the first
     * tab and gives the second tab its alternative title. Both modes reset selection to the first
     * tab, even when that tab is hidden, and nothing happens before getView has built the views.
     */
    public void updateTabs(boolean shouldHidden) {
        if (contentView == null) return;

        firstTab.setVisibility(shouldHidden ? View.GONE : View.VISIBLE);
        secondTab.setSelected(false);
        firstTab.setSelected(true);
        if (shouldHidden) {
            secondTab.setText(R.string.second_tab_title_alone);
        } else {
            secondTab.setText(R.string.second_tab_title);
        }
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
        // A transparent drawable, so only the inflated layout's own backgrounds show.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isShowing2() {
        // Reports showing unconditionally, whatever state the window is in.
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView() {
        // The view is inflated only on the first call; the tab listeners and scroller reference
        // set up below belong to this single instance.
        if (contentView != null) return contentView;

        Log.logDoTaskMsgIn(logTag, "init View");
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the layout params declared on the layout's root element are not
        // applied.
        contentView = inflater.inflate(R.layout.vert_bottom_more_pop, null);
        moreScroller = contentView.findViewById(R.id.more_scroller);
        // The scroller gets the same listener this pop was constructed with.
        moreScroller.setListener(menuListener);
        firstTab = contentView.findViewById(R.id.first_tab);
        secondTab = contentView.findViewById(R.id.second_tab);
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                moreScroller.refreshMenus();
                MeshowUtilActionEvent.insertNormalPage(null, "300", "31038");
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second tab behaves as a tab only in two-tab mode; when it is the only
                // visible tab, tapping it closes the current pop in the stack.
                if (firstTab.getVisibility() == View.VISIBLE) {
                    // check if the second tab is disabled
                    if (disabledFlag) {
                        Util.showToastById(R.string.second_tab_disabled_tip);
                        return;
                    }
                    secondTab.setSelected(true);
                    firstTab.setSelected(false);
                    moreScroller.refreshGames();
                    MeshowUtilActionEvent.insertNormalPage(null, "300", "31037");
                } else {
                    popStack.dismissCurrent();
                }
            }
        });
        return contentView;
    }

    /**
     * Replaces the scroller's menus; this is ignored until getView has created the scroller, and
     * the list is not stored for later.
     */
    public void setMenus(List<BaseRightMenuManager.RightMenu> menus) {
        if (moreScroller != null) {
            moreScroller.setMenus(menus);
        }
    }

    /**
     * Same as setMenus, but routes through the scroller's updateMenus with false as its second
     * argument.
     */
    public void setMenusAnimated(List<BaseRightMenuManager.RightMenu> menus) {
        if (moreScroller != null) {
            moreScroller.updateMenus(menus, false);
        }
    }

    /**
     * Example: a null list gives gameCount 0, which hides the second tab in two-tab mode but
     * leaves it visible when it is the only tab.
     */
    public void refreshGameList(List<RoomGameInfo> games) {
        this.gameCount = games == null ? 0 : games.size();
        // With both tabs visible, the games tab is hidden when there are no games. When it is the
        // only tab it always stays visible.
        // The tabs and the scroller do not exist until getView has run.
        if (firstTab == null) return;
        if (firstTab.getVisibility() == View.VISIBLE) {
            secondTab.setVisibility(this.gameCount == 0 ? View.GONE : View.VISIBLE);
        } else {
            secondTab.setVisibility(View.VISIBLE);
        }
        if (moreScroller != null) {
            moreScroller.setGames(games);
        }
    }

    /**
     * Follows the same visibility rules as refreshGameList; the list goes to the scroller's
     * updateGames with false rather than to setGames.
     */
    public void setGameList(List<RoomGameInfo> games) {
        this.gameCount = games == null ? 0 : games.size();
        // The tabs and the scroller do not exist until getView has run.
        if (firstTab == null) return;
        if (firstTab.getVisibility() == View.VISIBLE) {
            secondTab.setVisibility(this.gameCount == 0 ? View.GONE : View.VISIBLE);
        } else {
            secondTab.setVisibility(View.VISIBLE);
        }
        if (moreScroller != null) {
            moreScroller.updateGames(games, false);
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.bottom_pop_anim;
    }

    /**
     * Releases the base pop first, then the scroller if getView ever created it.
     */
    @Override
    public void release() {
        super.release();
        if (moreScroller != null) {
            moreScroller.release();
        }
    }

    /**
     * The flag is stored even when the views are missing, so taps after getView still honour it.
     * The colour is chosen from the first tab's visibility at the moment of this call, so call it
     * after updateTabs for the two to match.
     */
    public void setDisabledFlag(boolean disabledFlag) {
        this.disabledFlag = disabledFlag;
        if (firstTab == null) return;
        if (firstTab.getVisibility() == View.VISIBLE) {
            if (disabledFlag) {
                secondTab.setTextColor(context.getResources().getColor(R.color.second_tab_disabled_color));
            } else {
                secondTab.setTextColor(context.getResources().getColorStateList(R.drawable.second_tab_text_color));
            }
        } else {
            secondTab.setTextColor(context.getResources().getColorStateList(R.drawable.second_tab_text_color));
        }
    }
}
