/*
 * A full-screen popup that shows three rank lists in a ViewPager, with tab titles, a sliding
 * indicator and an empty-state text. Tab taps and page swipes both go through the selectXTab
 * methods, which recolor the titles, animate the indicator from lastTab and keep the pager in
 * step. loadRank fetches the lists for tabs 1 and 2 with a FansRankReq, and the tabOneLoaded and
 * tabTwoLoaded flags keep them cached. Loading, empty, no-network and has-data states are all
 * posted as numbered messages to MyHandler, which holds the layout weakly. Tab 0's list is filled
 * by messages 5 and 7 rather than by loadRank's result.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.sns.req.FansRankReq;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomRankLayout extends BaseFullPopWindow implements IMeshowVertMgr.IActivityLifeCycle {

    private View indicatorView;
    private TextView tabTitleFirst;
    private TextView tabTitleThird;
    private TextView tabTitleSecond;
    private ImageView headerIcon;
    private TextView headerText;
    public RoomRankAdapter rankAdapterOne;
    public RoomRankAdapter rankAdapterTwo;
    public RoomRankAdapter rankAdapterThree;
    public ListView rankListOne;
    private ListView rankListTwo;
    private ListView rankListThree;
    private long roomId;
    /**
     * Posts UI state changes; while it is null, loadRank returns at once and does nothing.
     */
    private MyHandler handler;
    private int normalColor;
    private int selectedColor;
    private ViewPager viewPager;
    /**
     * Read only when tab 0 settles idle: if it is null or empty, the empty state and an empty list
     * are posted.
     */
    private ArrayList<RoomNode> cachedRoomNodes;
    /**
     * Scratch list that each response is copied into, handed to an adapter and cleared again right
     * after.
     */
    private ArrayList<RoomNode> roomNodes;

    /**
     * Pixel offsets of the latest indicator animation, recomputed by every moveIndicator call.
     */
    private int animStartX;
    private int animEndX;

    /**
     * currentTab is the tab on screen (0 to 2). lastTab is where the indicator last landed: the
     * next animation starts from it, and onPageSelected ignores a page equal to it.
     */
    private int currentTab;
    private int lastTab;

    /**
     * When true, the indicator uses dp offsets and the lists get side padding; otherwise the tabs
     * are half a screen apart.
     */
    private boolean useDpLayout;

    /**
     * Set after a non-empty result for tab index 1 and tab index 2 respectively (the second and
     * third lists). Once a flag is set, loadRank skips the request for that tab.
     */
    private boolean tabOneLoaded;
    private boolean tabTwoLoaded;

    private CustomProgressDialog loadingDialog;
    private Context context;
    /**
     * Density times zero, so this is always 0 and the non-dp offsets reduce to index * screenWidth
     * / 2.
     */
    private static final int horizontalMargin = (int)(Global.density * 0);
    /**
     * Compared with MeshowSetting's user id to choose which empty-state text to show.
     */
    private long anchorId;
    private TextView emptyText;


    /**
     * Gets onClose when the popup is dismissed and onRankUserClick when a name card is tapped.
     */
    RoomListener.RoomRankListener roomRankListener;

    protected RoomRankLayout() {
        super(null);
    }
    /**
     * Slides the indicator from lastTab's offset to index's offset over 250 ms, cancelling any
     * running animation first so two never overlap. A TranslateAnimation moves only the drawing,
     * so fill-after holds the end position, and the next call starts from lastTab's computed
     * offset, not from where the view sits. Callers must update lastTab only after this call.
     */
    private void moveIndicator(int index) {
        if(indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
            indicatorView.getAnimation().cancel();
        }

        if(useDpLayout) {
            animStartX = indicatorOffset(lastTab);
            animEndX = indicatorOffset(index);
        } else {
            // Example: with screenWidth 1080, moving from tab 0 to tab 2 gives a start of 0 and an
            // end of 1080 pixels.
            animStartX = lastTab * (Global.screenWidth - horizontalMargin) / 2;
            animEndX = index * (Global.screenWidth - horizontalMargin) / 2;
        }
        TranslateAnimation animation = new TranslateAnimation(
                animStartX, animEndX, 0, 0);
        animation.setDuration(250L);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        indicatorView.startAnimation(animation);
    }

    /**
     * Pixel offsets in dp layout: tab 0 sits at 0, tab 1 at 229dp, and tab 2 at 130dp plus 150dp,
     * each converted separately; any other index returns 0.
     */
    private int indicatorOffset(int index) {
        int move =0;
        if(index == 0) {
            move = 0;
        } else if(index == 1) {
            move = Util.dpToPx(229f);
        } else if(index == 2) {
            move = Util.dpToPx(130f) + Util.dpToPx(150f);
        }
        return move;
    }

    /**
     * Shows the data for currentTab. The cache flags skip repeat requests for tabs 1 and 2;
     * otherwise a FansRankReq is submitted. requestTab is captured so that a response arriving
     * after the user has switched tabs still fills the tab that asked for it.
     */
    private void loadRank() {
        if (handler == null) {
            return;
        }
        // A network state of 0 counts as offline. obtainMessage leaves what at 0, so the message
        // reaches case 0, which shows the no_network text carried in arg1.
        if(Util.getNetworkState(context) ==0) {
            Message message =handler.obtainMessage() ;
            message.arg1 = R.string.no_network;
            if(handler != null) {
                handler.sendMessage(message);
            }
            return;
        }
        // Already cached: message 4 just reveals the pager and closes the loading dialog, with no
        // request sent.
        if((currentTab == 1 && tabOneLoaded) || (currentTab == 2 && tabTwoLoaded)) {
            handler.sendEmptyMessage(4);
            return;
        }

        final int requestTab = currentTab;
        HttpTaskManager.getInstance().submit(new FansRankReq(context,roomId,currentTab, new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser roomParser) throws Exception {
                ArrayList<RoomNode> temp = roomParser.getRoomNodes();
                // A null or empty list posts the empty state and leaves the tab flags false, so
                // the next visit to the tab retries the request.
                if (temp == null || temp.size() <= 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(4);
                    // Tab index 1 fills the second list: the adapter is attached, then the data is
                    // added and tabOneLoaded marks it cached. roomNodes is cleared both before
                    // filling and after addList, so it is empty between responses. Name card taps
                    // on this list are passed on as rank user clicks.
                    if (requestTab == 1 ) {
                        rankListTwo.setAdapter(rankAdapterTwo);
                        tabOneLoaded = true;
                        roomNodes.clear();
                        roomNodes.addAll(temp);
                        rankAdapterTwo.addList(roomNodes);
                        rankListTwo.setSelection(0);
                        roomNodes.clear();
                        rankAdapterTwo.setNameCardClick(new RoomRankAdapter.NameCardClick() {
                            @Override
                            public void onNameCardClick(long userId) {
                                roomRankListener.onRankUserClick(userId);
                            }
                        });

                    }
                    // The same steps for tab index 2, using the third list and tabTwoLoaded.
                    if (requestTab == 2 ) {
                        rankListThree.setAdapter(rankAdapterThree);
                        tabTwoLoaded = true;
                        roomNodes.clear();
                        roomNodes.addAll(temp);
                        rankAdapterThree.addList(roomNodes);
                        rankListThree.setSelection(0);
                        roomNodes.clear();
                        rankAdapterThree.setNameCardClick(new RoomRankAdapter.NameCardClick() {
                            @Override
                            public void onNameCardClick(long userId) {
                                roomRankListener.onRankUserClick(userId);
                            }
                        });
                    }
                }
            }
        }));
    }

    /**
     * Applies UI state messages to the layout. It holds the layout through a WeakReference so that
     * queued messages do not keep a closed popup alive, and it drops any message once the layout
     * has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoomRankLayout> layoutRef;

        MyHandler(RoomRankLayout layout) {
            layoutRef = new WeakReference<RoomRankLayout>(layout);
        }

        @Override
        public void dispatchMessage(Message msg) {
            RoomRankLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }

            // Codes: 0 no network (arg1 is a string resource), 1 loading, 2 empty, 4 has data,
            // 5 tab-0 list (obj is an ArrayList), 7 contribution update (obj is a
            // RoomRankRefreshParser). Other codes do nothing.
            switch (msg.what) {
                case 0:  // no network
                    layout.dismissLoading();
                    layout.emptyText.setVisibility(View.VISIBLE);
                    layout.emptyText.setText(msg.arg1);
                    break;
                case 1:  // loading
                    layout.emptyText.setVisibility(View.GONE);
                    layout.showLoading(0);
                    break;
                case 2:  // 空
                    layout.dismissLoading();
                    layout.emptyText.setVisibility(View.VISIBLE);
                    if (layout.anchorId == MeshowSetting.getInstance().getUserId()) {
                        layout.emptyText.setText(R.string.rank_empty_self);
                    } else {
                        layout.emptyText.setText(R.string.rank_empty_other);
                    }
                    break;
                case 4:  // 有数据
                    layout.emptyText.setVisibility(View.GONE);
                    layout.viewPager.setVisibility(View.VISIBLE);
                    layout.dismissLoading();
                    break;
                case 5:  // first tab list
                    // The cast checks only that obj is an ArrayList; the types of its elements are
                    // not checked.
                    layout.rankAdapterOne.addList((ArrayList<RoomNode>) msg.obj);
                    layout.rankListOne.setSelection(0);
                    break;
                case 7: // rank refresh
                    RoomRankRefreshParser parser = (RoomRankRefreshParser) msg.obj;
                    if(parser != null) {
                        // Contribution updates go only to the first tab's adapter; a null parser
                        // is ignored.
                        layout.rankAdapterOne.updateContribution(parser.getUserId(), parser.getIndex(), parser.getTotalConsume());
                    }
                    break;

            }
        }
    }

    /**
     * Switches to tab 0 without loading, because that list is filled by handler messages. Passing
     * a null view skips the analytics event.
     */
    public void onFirstTabClick(View v) {
        if (currentTab == 0) {
            return;
        }
        selectFirstTab();
        if(v != null)
            MeshowUtilActionEvent.insertNormalPage(context, "15", "30701");
    }

    public void onSecondTabClick(View v) {
        // Hides the empty text even when tab 1 is already selected, since this runs before the
        // early return.
        emptyText.setVisibility(View.GONE);

        if (currentTab == 1) {
            return;
        }
        selectSecondTab();
        // Fetches the list for the tab just selected, or reveals it if cached.
        loadRank();
        MeshowUtilActionEvent.insertNormalPage(context, "15", "30702");
    }

    /**
     * Works like the second-tab handler for index 2, except that the empty text is hidden only
     * when the tab actually changes, inside selectThirdTab.
     */
    public void onThirdTabClick(View v) {
        if (currentTab == 2) {
            return;
        }
        selectThirdTab();
        loadRank();
        MeshowUtilActionEvent.insertNormalPage(context, "15", "30703");
    }

    /**
     * Every selectXTab method keeps this order: set currentTab, animate from the old lastTab,
     * update lastTab, then move the pager. Because lastTab already matches when setCurrentItem
     * reports the new page, onPageSelected returns at once instead of selecting again.
     */
    protected void selectFirstTab() {
        emptyText.setVisibility(View.GONE);

        tabTitleFirst.setTextColor(selectedColor);
        tabTitleSecond.setTextColor(normalColor);
        tabTitleThird.setTextColor(normalColor);
        currentTab = 0;
        moveIndicator(0);
        lastTab = currentTab;
        viewPager.setCurrentItem(0);
        updateListPadding();
    }

    protected void selectSecondTab() {
        emptyText.setVisibility(View.GONE);

        tabTitleFirst.setTextColor(normalColor);
        tabTitleSecond.setTextColor(selectedColor);
        tabTitleThird.setTextColor(normalColor);
        currentTab = 1;
        moveIndicator(1);
        lastTab = currentTab;
        viewPager.setCurrentItem(1);
        updateListPadding();
    }

    protected void selectThirdTab() {
        emptyText.setVisibility(View.GONE);

        tabTitleFirst.setTextColor(normalColor);
        tabTitleSecond.setTextColor(normalColor);
        tabTitleThird.setTextColor(selectedColor);
        currentTab = 2;
        moveIndicator(2);
        lastTab = currentTab;
        viewPager.setCurrentItem(2);
        updateListPadding();
    }

    /**
     * Shows the shared progress dialog with res as its message, or the default loading text when
     * res is 0. Any dialog already showing is closed first and the same instance is reused; back
     * can cancel it, but touches outside cannot.
     */
    public void showLoading(int res) {
        dismissLoading();

        if(loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(context);
        }

        if (res == 0) {
            loadingDialog.setMessage(context.getString(R.string.loading));
        } else {
            loadingDialog.setMessage(context.getString(res));
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is not showing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public String getActionTag() {
        return "15";
    }

    /**
     * Adds 60dp side padding only in dp layout, and only to the current tab's list. Tab 0 also
     * pads its header text and icon when headerText exists, while the other lists keep whatever
     * padding they had.
     */
    protected void updateListPadding()
    {
        if(useDpLayout)
        {
            if(currentTab == 0 &&  rankListOne != null) {
                if(headerText != null) {
                    headerText.setPadding(0,0,Util.dpToPx(30f),0);
                    headerIcon.setPadding(Util.dpToPx(60f), 0, 0, 0);
                }
                rankListOne.setPadding(Util.dpToPx(60f), 0, Util.dpToPx(60f), 0);
            }
            else if(currentTab == 1 &&  rankListTwo != null) {
                rankListTwo.setPadding(Util.dpToPx(60f), 0, Util.dpToPx(60f), 0);
            }
            else if(currentTab == 2 &&  rankListThree != null) {
                rankListThree.setPadding(Util.dpToPx(60f), 0, Util.dpToPx(60f), 0);
            }
        }
    }
    @Override
    public void onPause() {
        setAnimationStyle(0);
        update();
    }

    @Override
    public void onResume() {
        if(handler != null) {
            handler.removeMessages(6);
            handler.sendEmptyMessageDelayed(6, 400);
        }
    }
    /**
     * Keeps the tabs in step with swipes: selecting a page switches the tab, and loading waits
     * until the pager settles or stops.
     */
    class RankViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Pages chosen through selectXTab already equal lastTab, so this check also prevents a
            // second selection.
            if(i == lastTab) {
                return;
            }
            switch (i) {
                case 0:
                    selectFirstTab();
                    break;
                case 1:
                    selectSecondTab();
                    break;
                case 2:
                    selectThirdTab();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            Log.logHttpReturn("RoomRankLayout", i + "== s" + currentTab + " == c");
            // ViewPager state 2 is settling; when both remote tabs are cached, the pager is shown
            // right away.
            if(i == 2) { // settling
                if(tabOneLoaded && tabTwoLoaded){
                    handler.sendEmptyMessage(4);
                }
            } else if(i == 0) { // 结束
                // When the pager stops on tab 0 with no cached nodes, message 2 shows the empty
                // text and message 5 then puts an empty list in the adapter, in that order.
                if(currentTab == 0) {
                    if(handler != null && (cachedRoomNodes == null || cachedRoomNodes.size() == 0)) {
                        handler.sendEmptyMessage(2);
                        handler.sendMessage(handler.obtainMessage(5,new ArrayList()));
                    }
                    return;
                } else {   // loading
                    // Message 1 opens the loading dialog before loadRank runs, and each loadRank
                    // outcome shown here posts 0, 2 or 4, which close it. Example: swiping to tab
                    // 1 after it has loaded sends 1 and then 4, so the dialog opens and closes at
                    // once.
                    handler.sendEmptyMessage(1);
                }
                loadRank();
            }
        }
    }

}
