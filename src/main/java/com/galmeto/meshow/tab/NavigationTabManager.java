/*
 * Wires the bottom navigation. The constructor sets up the tab host on R.id.realtabcontent, adds a
 * bar tab and a host tab for each item whose fragment class loads, then selects the default tab. A
 * bar click goes to selectTab, or to the re-click listener when that tab is already current. Host
 * changes come back through onHostTabChanged, which marks the bar, tells HomeStyleFactory and
 * calls the outside listener. suspendTabChanges and resumeTabChanges surround the saving of state
 * and keep only the latest requested tag; release() detaches the listeners and drops the views.
 */
package com.galmeto.meshow.tab;

import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

import java.util.ArrayList;

/**
 * Builds the bottom tabs of MainActivity from HomeStyleFactory's items: each item becomes a tab
 * view in the NavigationTabBar and a fragment tab (its clazz) in the KKFragmentTabHost. Tab
 * changes asked for while the activity's state is saved are held back until resumeTabChanges.
 */
public class NavigationTabManager {
    private static final String TAG = "NavigationTabManager";

    public interface TabReClickListener {
        void onTabReClick();
    }

    private KKFragmentTabHost tabHost;
    private NavigationTabBar tabBar;
    private View barBackground;
    private View barShadow;
    private View line;
    /**
     * All items from HomeStyleFactory, including any skipped for a missing class; indexOf and
     * getTabTagAt search this list, not the tabs actually added.
     */
    private final ArrayList<HomeStyle.Item> items;
    private TabHost.OnTabChangeListener onTabChangedListener;
    private TabReClickListener tabReClickListener;
    /**
     * While this is set, selectTab only records the tag; each later request overwrites pendingTag,
     * so only the last one is applied on resume.
     */
    private boolean suspended;
    private String pendingTag;

    public NavigationTabManager(FragmentActivity activity, KKFragmentTabHost tabHost, NavigationTabBar tabBar,
                                View barBackground, View barShadow, View line, String defaultTab) {
        this.tabHost = tabHost;
        this.tabBar = tabBar;
        this.barBackground = barBackground;
        this.barShadow = barShadow;
        this.line = line;
        this.items = HomeStyleFactory.getItems();

        // setup must come before any addTab; the KKFragmentTabHost override hides the host's own
        // tab widget, since the bar draws the tabs.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.realtabcontent);
        for (HomeStyle.Item item : items) {
            Class<?> clazz;
            try {
                // An item whose fragment class cannot be loaded is logged and gets neither a bar
                // tab nor a host tab, which keeps the two in step.
                clazz = Class.forName(item.clazz);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "tab fragment not found: " + item.clazz);
                continue;
            }
            tabBar.addTab(item);
            tabHost.addTab(tabHost.newTabSpec(item.tag).setIndicator(item.name), clazz, null);
        }
        // Attached only after every tab exists, so no change made while tabs are still being added
        // reaches the bar or the outside listener.
        tabBar.setOnTabClickListener(this::onTabClick);
        tabHost.setOnTabChangedListener(this::onHostTabChanged);
        applyStyle();

        // Falls back to the first item's tag when defaultTab is null, empty or unknown; with no
        // items first is null and nothing is selected.
        String first = indexOf(defaultTab) >= 0 ? defaultTab : getTabTagAt(0);
        if (first != null) {
            // When the host already shows this tag, the handler is called directly so the bar,
            // HomeStyleFactory and the listener still get the initial selection.
            if (first.equals(tabHost.getCurrentTabTag())) {
                onHostTabChanged(first);
            } else {
                tabHost.setCurrentTabByTag(first);
            }
        }
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        this.onTabChangedListener = listener;
    }

    public void setTabReClickListener(TabReClickListener listener) {
        this.tabReClickListener = listener;
    }

    private void onTabClick(String tag) {
        // getCurrentTag returns "" rather than null, so equals never sees null; clicking the
        // current tab raises a re-click instead of reselecting it.
        if (tag.equals(getCurrentTag())) {
            if (tabReClickListener != null) {
                tabReClickListener.onTabReClick();
            }
        } else {
            selectTab(tag);
        }
    }

    private void onHostTabChanged(String tag) {
        // Does nothing after release(), which sets tabBar to null.
        if (tabBar == null) {
            return;
        }
        // The bar is marked first, then HomeStyleFactory is told, then the outside listener, so
        // the listener sees the bar already updated.
        tabBar.select(tag);
        HomeStyleFactory.onTabChanged(tag, tabBar.getTab(tag));
        if (onTabChangedListener != null) {
            onTabChangedListener.onTabChanged(tag);
        }
    }

    /**
     * Tags that are not among the tabs (or null) are ignored.
     */
    public void selectTab(String tag) {
        // Null, empty and unknown tags are dropped before the suspension check, so they never
        // become pendingTag.
        if (tabHost == null || indexOf(tag) < 0) {
            return;
        }
        if (suspended) {
            pendingTag = tag;
            return;
        }
        tabHost.setCurrentTabByTag(tag);
    }

    public String getTabTagAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index).tag;
    }

    public String getCurrentTag() {
        String tag = tabHost != null ? tabHost.getCurrentTabTag() : null;
        // A null from the host, or a call after release, becomes "".
        return tag != null ? tag : "";
    }

    public int getCurrentTab() {
        // -1 once released.
        return tabHost != null ? tabHost.getCurrentTab() : -1;
    }

    public void showTabFlag(String tag, int flag) {
        // Unknown tags and calls after release do nothing.
        NavigationTab tab = tabBar != null ? tabBar.getTab(tag) : null;
        if (tab != null) {
            tab.setFlag(flag);
        }
    }

    /**
     * Gives the same value to every tab; for example, 0 hides all the flags.
     */
    public void setAllTabFlags(int flag) {
        if (tabBar == null) {
            return;
        }
        for (NavigationTab tab : tabBar.getTabs()) {
            tab.setFlag(flag);
        }
    }

    public void setTabTextRes(String tag, int resId) {
        NavigationTab tab = tabBar != null ? tabBar.getTab(tag) : null;
        // Resource id 0 is skipped, so an unset id never replaces the name.
        if (tab != null && resId != 0) {
            tab.setText(resId);
        }
    }

    /**
     * Called when the activity saves its state: fragment transactions are not allowed from then on.
     */
    public void suspendTabChanges() {
        suspended = true;
    }

    public void resumeTabChanges() {
        // Suspension is cleared before replaying, so the replayed selectTab switches the host
        // instead of storing the tag again.
        suspended = false;
        if (pendingTag != null) {
            String tag = pendingTag;
            pendingTag = null;
            selectTab(tag);
        }
    }

    /**
     * Backgrounds follow the current theme, so they are applied again each time the screen shows.
     */
    public void onStart() {
        applyStyle();
    }

    /**
     * A 0 resource from HomeStyleFactory leaves the existing background untouched.
     */
    private void applyStyle() {
        if (barBackground != null) {
            int bg = HomeStyleFactory.getBarBackground();
            if (bg != 0) {
                barBackground.setBackgroundResource(bg);
            }
        }
        if (barShadow != null) {
            int shadow = HomeStyleFactory.getShadowBackground();
            if (shadow != 0) {
                barShadow.setBackgroundResource(shadow);
            }
        }
    }

    /**
     * Afterwards, the methods that touch views find null references and return without acting;
     * getTabTagAt still answers from items.
     */
    public void release() {
        if (tabHost != null) {
            // The host listener is removed first, so a late host change no longer reaches
            // onHostTabChanged.
            tabHost.setOnTabChangedListener(null);
        }
        if (tabBar != null) {
            // clear() removes the tab views and the bar's click listener, so bar clicks no longer
            // reach onTabClick.
            tabBar.clear();
        }
        onTabChangedListener = null;
        tabReClickListener = null;
        tabHost = null;
        tabBar = null;
        barBackground = null;
        barShadow = null;
        line = null;
    }

    private int indexOf(String tag) {
        // Null or empty gives -1 at once; otherwise returns the first matching position in items,
        // or -1.
        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (tag.equals(items.get(i).tag)) {
                return i;
            }
        }
        return -1;
    }
}
