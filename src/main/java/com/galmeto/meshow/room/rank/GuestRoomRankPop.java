/*
 * Shows a full-screen popup with two ranking pages for a guest room: fans on page 0 and artists on
 * page 1, switched by tab clicks or swipes. Switching tabs recolors the tab labels, slides an
 * indicator and sends a ranking request as a socket message string through the parent fragment's
 * room action. Results and state changes come back as messages to a main-thread handler, which
 * fills the adapters, patches a contribution, or toggles the progress dialog and the empty or
 * error text. The artist ranking is requested only on the first visit, while the fans ranking is
 * requested every time its tab is shown.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.meshow.room.struct.ArtistInfo;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GuestRoomRankPop extends BaseFullPopWindow implements ViewPager.OnPageChangeListener {
    /**
     * Scales zero by the screen density, so it evaluates to 0 and subtracts nothing in the
     * indicator math.
     */
    private final static int pageOffset = (int) (Global.density * 0.0F);

    private BaseKKFragment parentFragment;
    private View indicatorView;
    private TextView artistTabView;
    private TextView fansTabView;
    private TextView emptyView;
    private ViewPager viewPager;
    GuestFansAdapter fansAdapter;
    RoomArtistRankAdapter artistAdapter;
    private Context context;

    private int contentWidth;
    private int animEndX;
    private int animStartX;

    private int selectedTextColor;
    private int normalTextColor;

    /**
     * When set, the indicator's travel width is contentWidth minus 210 dp instead of the full
     * screen width.
     */
    private boolean hasSidePanel;
    /**
     * Ensures the artist ranking request is sent only once per popup instance.
     */
    private boolean rankLoaded;
    RoomListener.RoomRankListener rankListener;
    private MyHandler handler;

    public CustomProgressDialog progressDialog;

    protected GuestRoomRankPop() {
        super(null);
        handler = new MyHandler(this);
    }

    /**
     * Runs on the main looper and holds the popup weakly, so queued messages don't keep a closed
     * popup alive; if the popup is gone, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<GuestRoomRankPop> popRef;

        MyHandler(GuestRoomRankPop pop) {
            super(Looper.getMainLooper());
            popRef = new WeakReference<>(pop);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            GuestRoomRankPop pop = popRef.get();
            if (pop == null)
                return;

            switch (msg.what) {
                case 1: // show loading
                    pop.showProgressDialog(0);
                    break;
                case 2: // fill fans rank
                    pop.fansAdapter.addItems((ArrayList<RoomNode>) msg.obj, true);
                    pop.fansAdapter.refresh();
                    break;
                case 3: // update contribution
                    RoomRankRefreshParser updateData = (RoomRankRefreshParser) msg.obj;
                    if (updateData != null) {
                        pop.fansAdapter.updateContribution(updateData.getUserId(), updateData.getIndex(), updateData.getTotalConsume());
                    }
                    break;
                // Load failed: hides the dialog and shows the error tip.
                case 4:
                    pop.dismissProgressDialog();
                    pop.emptyView.setVisibility(View.VISIBLE);
                    pop.emptyView.setText(R.string.rank_error_tip);
                    break;
                case 5: // fill artist rank
                    pop.artistAdapter.addItems((ArrayList<ArtistInfo>) msg.obj, true);
                    pop.artistAdapter.refresh();
                    break;
                case 6: // request fans rank
                    pop.sendFansRankRequest();
                    break;
                // Data ready: hides the dialog, shows the pages and hides the empty text.
                case 7:
                    pop.dismissProgressDialog();
                    pop.viewPager.setVisibility(View.VISIBLE);
                    pop.emptyView.setVisibility(View.GONE);
                    break;
                // Ranking unavailable: hides the dialog and shows the unavailable tip.
                case 8:
                    pop.dismissProgressDialog();
                    pop.emptyView.setVisibility(View.VISIBLE);
                    pop.emptyView.setText(R.string.rank_unavailable_tip);
                    break;

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void showArtistTab() {
        artistTabView.setTextColor(selectedTextColor);
        fansTabView.setTextColor(normalTextColor);
        moveIndicator(1);
        viewPager.setCurrentItem(1);
        // The flag is set right after the first request, so later visits to the artist tab reuse
        // the loaded list.
        if (!rankLoaded) {
            sendArtistRankRequest();
            handler.sendEmptyMessage(1);
            rankLoaded = true;
        }
    }

    /**
     * Moves the indicator from the other tab's slot to this one's. For example, on a 1080-pixel
     * screen with no side panel, pos 1 animates from 0 to 540 and pos 0 from 540 to 0.
     */
    private void moveIndicator(int pos) {
        // A running slide is cancelled first, so a fast tab switch starts from a settled state.
        if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
            indicatorView.getAnimation().cancel();
        }

        if (hasSidePanel) {
            // For example, with contentWidth 1080 and 210 dp equal to 630 pixels, the half-width
            // is (1080 - 630) / 2 = 225.
            animStartX = (1 - pos) * (contentWidth - Util.dpToPx2(210.0F) - pageOffset) / 2;
            animEndX = pos * (contentWidth - Util.dpToPx2(210.0F) - pageOffset) / 2;
        } else {
            animStartX = (1 - pos) * (Global.screenWidth - pageOffset) / 2;
            animEndX = pos * (Global.screenWidth - pageOffset) / 2;
        }
        TranslateAnimation animation = new TranslateAnimation(animStartX, animEndX, 0, 0);
        animation.setDuration(250);
        // Keeps the indicator at its end position after the 250 ms slide, since the view's layout
        // position itself doesn't move.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        indicatorView.startAnimation(animation);
    }

    private void showFansTab() {
        artistTabView.setTextColor(normalTextColor);
        fansTabView.setTextColor(selectedTextColor);
        moveIndicator(0);
        viewPager.setCurrentItem(0);
        // Unlike the artist tab, the fans ranking is requested and the loading dialog shown every
        // time this tab is selected.
        sendFansRankRequest();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    final void onFansTabClick() {
        showFansTab();
    }

    final void onArtistTabClick() {
        showArtistTab();
    }

    /**
     * The request string is handed to the parent fragment's room action; the reply is expected
     * back through the handler messages.
     */
    public void sendArtistRankRequest() {
        String request = SocketMessagFormer.formPlatformMessage();
        parentFragment.getRoomAction().onTitleChanged(request);
    }

    public void sendFansRankRequest() {
        String request = MeshowSocketMessagFormer.buildStatusRequest();
        parentFragment.getRoomAction().onTitleChanged(request);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 shows the fans tab and page 1 shows the artist tab.
        switch (position) {
            case 0:
                showFansTab();
                break;
            case 1:
                showArtistTab();
                break;
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; messageId 0 selects the default
     * message. The dialog can be cancelled with back but not by touching outside it.
     */
    public void showProgressDialog(int messageId) {
        if (this.progressDialog == null) {
            this.progressDialog = new CustomProgressDialog(context);
        }

        if (messageId == 0) {
            this.progressDialog.setMessage(context.getString(R.string.default_progress_message));
        } else {
            this.progressDialog.setMessage(context.getString(messageId));
        }
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    /**
     * Forwards popup dismissal to the ranking listener; the listener field must be assigned before
     * the popup is dismissed.
     */
    static class RankDismissListener implements PopupWindow.OnDismissListener{
        RoomListener.RoomRankListener listener;

        @Override
        public void onDismiss() {
            listener.onClose();
        }
    }

    /**
     * Each click listener below holds its popup in a field that must be set before it is attached.
     */
    static class CloseClickListener implements View.OnClickListener{
        GuestRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.dismiss();
        }
    }

    static class FansTabClickListener implements View.OnClickListener{
        GuestRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.onFansTabClick();
        }
    }

    static class ArtistTabClickListener implements View.OnClickListener {
        GuestRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.onArtistTabClick();
        }
    }

    static class FanItemClickListener implements AdapterView.OnItemClickListener {
        GuestRoomRankPop pop;
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Maps the clicked row position to the fans adapter's item list and reports that
            // user's id to the ranking listener.
            pop.rankListener.onRankUserClick(((RoomNode) pop.fansAdapter.getItems().get(position)).userId);
        }
    }

    static class ArtistScoreUpdateRunnable implements Runnable {
        GuestRoomRankPop pop;
        long userId;
        long score;

        @Override
        public void run() {
            // Skips the score update when the artist adapter hasn't been created.
            if (pop.artistAdapter != null) {
                pop.artistAdapter.updateScore(userId, score);
            }
        }
    }
}
