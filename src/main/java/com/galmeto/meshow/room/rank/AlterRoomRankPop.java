/*
 * Shows a popup with two rank lists in a ViewPager: page 0 is the star list and page 1 the rich
 * list, switched by tabs or by swiping, with an animated indicator under the tabs. Choosing a page
 * sends a request through action.onTitleChanged unless that list is already fetched, and
 * updateView shows a loading dialog meanwhile. Results, single-entry updates, refresh requests,
 * target-id changes and animation restores arrive as messages on MyHandler, which writes into the
 * adapters and the fetched flags. Dismissing notifies rankListener once and calls reset, which
 * clears the flags and drops the handler.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.struct.RoomRank;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlterRoomRankPop
		extends BaseFullPopWindow
		implements IMeshowVertMgr.IActivityLifeCycle {

	private final static int iconSize = (int) (Global.density * 64.0f);

	/**
	 * Holds the popup only through a weak reference and runs on the main looper, so adapter and
	 * view updates happen on the UI thread and messages that arrive after the popup is collected
	 * are dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<AlterRoomRankPop> popRef;

		MyHandler(AlterRoomRankPop pop) {
			super(Looper.getMainLooper());
			popRef = new WeakReference<>(pop);
		}

		@Override
		public void dispatchMessage(Message msg) {
			final AlterRoomRankPop pop = popRef.get();
			if (pop == null) {
				return;
			}

			switch (msg.what) {

				// Clearing both flags makes requestStarRank or requestRichRank return true, so the
				// current page sends a new request and updateView shows the loading dialog.
				case 1: {
					// 清空两个榜单并重新请求当前页
					pop.richFetched = false;
					pop.starFetched = false;

					if (pop.starAdapter != null) {
						pop.starAdapter.clear();
					}
					if (pop.richAdapter != null) {
						pop.richAdapter.clear();
					}
					if (pop.currentPage == 0) {
						pop.updateView(pop.requestStarRank(), pop.currentPage);
					} else {
						pop.updateView(pop.requestRichRank(), pop.currentPage);
					}
					break;
				}

				case 2: {
					// 设置当前的用户Id
					pop.targetId = (Long) msg.obj;

					if (pop.starAdapter != null) {
						pop.starAdapter.setCurrentUserId(pop.targetId);
					}
					break;
				}

				// arg1 equal to 1 routes the list to the star adapter and any other value to the
				// rich adapter; the fetched flag is set only when that adapter exists, and
				// updateView then hides loading and shows the empty text if the current page has
				// no rows.
				case 3: {
					ArrayList list = (ArrayList) msg.obj;
					if (msg.arg1 == 1) {
						if (pop.starAdapter != null) {
							pop.starAdapter.setRankList(list);
							pop.starFetched = true;
						}
					} else {
						if (pop.richAdapter != null) {
							pop.richAdapter.setRankList(list);
							pop.richFetched = true;
						}
					}
					pop.updateView(false, pop.currentPage);
					break;
				}

				// Applies one rank entry with the same arg1 routing but does not call updateView,
				// so the empty-text state stays as it was.
				case 4: {
					RoomRank roomRank = (RoomRank) msg.obj;
					if (msg.arg1 == 1) {
						if (pop.starAdapter != null) {
							pop.starAdapter.updateRank(roomRank);
						}
					} else {
						if (pop.richAdapter != null) {
							pop.richAdapter.updateRank(roomRank);
						}
					}
					break;
				}

				// Restores the popup animation that onPause cleared; update() is needed for the
				// new style to take effect on a popup that is already showing.
				case 6: {
					// 重新设置动画
					pop.setAnimationStyle(R.style.AlterRoomRankPopAnimation);
					pop.update();
					break;
				}
			}
		}
	}

	RoomListener.RoomRankListener rankListener;
	private ICommonAction action;

	private View anchorView;

	private CustomProgressDialog loadingDialog;

	private ViewPager viewPager;
    private AlterRoomRankAdapter richAdapter;
	private AlterRoomRankAdapter starAdapter;
	private View contentView;
	private int currentPage;
    private TextView starTab;
    private TextView richTab;
    private View indicatorView;
    private Context context;

    private boolean richFetched;
    private boolean starFetched;

    private int selectedColor;
    private int unselectedColor;
    /**
     * Gap between tabs after 164 dp of tab width is taken from the screen, split by 3; e.g.
     * screenWidth 1080 and density 3 give (1080 - 492) / 3 = 196 px.
     */
    private int indicatorOffset = (int) ((Global.screenWidth - Global.density * 164.0f) / 3.0f);

    private boolean isWideLayout;

    private MyHandler handler;

    private TextView starEmptyView;
    private TextView richEmptyView;
    private long targetId;

    public AlterRoomRankPop(Context con, View parent) {
        super(parent);
        context = con;
        contentView = parent;
        handler = new MyHandler(this);
    }

    /**
     * The inflated layout becomes the content view, while the passed parent is kept as anchorView;
     * on the main page the given targetId is replaced by the signed-in user's id.
     */
    public AlterRoomRankPop(Context con, View parent, CustomProgressDialog progressDialog, long targetId, RoomListener.RoomRankListener rankListener, ICommonAction action) {
        this(con, LayoutInflater.from(con).inflate(R.layout.kk_alter_room_rank_pop, null));

        this.targetId = targetId;
        if (KKCommonApplication.getInstance().isInMainPage()) {
            this.targetId = MeshowSetting.getInstance().getUserId();
        }
        this.rankListener = rankListener;
        this.action = action;

        anchorView = parent;

        this.loadingDialog = progressDialog;
    }

    /**
     * Returns true only when a request was actually sent, and that value becomes updateView's
     * isGettingData; starFetched is set only when the list arrives in message 3.
     */
    private boolean requestStarRank() {
        Log.logDoTaskMsgIn("AlterRoomRankPop", "getAlterRoomStarRank mIsStarFetched=" + starFetched + ", mAction=" + action);
        if (!starFetched && action != null) {
            String jsonString = SocketMessagFormer.formPlainMessage();
            action.onTitleChanged(jsonString);
            return true;
        }
        return false;
    }

    private boolean requestRichRank() {
        Log.logDoTaskMsgIn("AlterRoomRankPop", "getAlterRoomStarRank mIsRichFetched=" + richFetched + ", mAction=" + action);
        if (!richFetched && action != null) {
            String jsonString = SocketMessagFormer.formVoidMessageB();
            action.onTitleChanged(jsonString);
            return true;
        }
        return false;
    }

    /**
     * pos 0 selects the star views and any other value the rich views; with data pending the empty
     * text is hidden, otherwise it is shown only when the adapter has no rows.
     */
    private void updateView(boolean isGettingData, int pos) {
        Log.logDoTaskMsgIn("AlterRoomRankPop", "updateView isGettingData=" + isGettingData + ", pos=" + pos);
        TextView emptyView = pos == 0 ? starEmptyView : richEmptyView;
        if (isGettingData) {
            showLoading(0);
            emptyView.setVisibility(View.GONE);
        } else {
            dismissLoading();
            AlterRoomRankAdapter alterRoomRankAdapter = pos == 0 ? starAdapter : richAdapter;
            if (alterRoomRankAdapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);

                if (pos == 0) {
                    emptyView.setText(R.string.kk_alter_room_star_rank_empty);
                } else {
                    emptyView.setText(R.string.kk_alter_room_rich_rank_empty);
                }
            }
        }
    }

    /**
     * currentPage is set before selectStarTab, because updateView reads it and the pager listener
     * ignores a page equal to it.
     */
    final void onStarTabClick(View view) {
        if (currentPage == 0) {
            return;
        }
        currentPage = 0;
        selectStarTab();
    }

    final void onRichTabClick(View view) {
        if (currentPage == 1) {
            return;
        }
        currentPage = 1;
        selectRichTab();
    }

    /**
     * setCurrentItem(0) fires onPageSelected, which returns early since currentPage already equals
     * 0, so only one request is sent.
     */
    private void selectStarTab() {
        starTab.setTextColor(selectedColor);
        richTab.setTextColor(unselectedColor);
        moveIndicator(0);
        viewPager.setCurrentItem(0);
        updateView(requestStarRank(), currentPage);
    }

    private void selectRichTab() {
        starTab.setTextColor(unselectedColor);
        richTab.setTextColor(selectedColor);
        moveIndicator(1);
        viewPager.setCurrentItem(1);
        updateView(requestRichRank(), currentPage);
    }

    /**
     * Slides the indicator from the other tab to the chosen one: in the wide layout pos 1 moves
     * from 0 to 170 dp and pos 0 from 170 dp back to 0; in the narrow layout the distance is
     * indicatorOffset plus 82 dp, e.g. 196 + 246 = 442 px. Fill-after keeps it at the end
     * position, since a TranslateAnimation does not move the view's layout.
     */
    private void moveIndicator(int pos) {
        if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
            indicatorView.getAnimation().cancel();
        }

        TranslateAnimation transAnim;
        if (isWideLayout) {
            transAnim = new TranslateAnimation((int) ((1 - pos) * (Global.density * 170.0f)), (int) (pos * (Global.density * 170.0f)), 0, 0);
        } else {
            transAnim = new TranslateAnimation((int) ((1 - pos) * (indicatorOffset + Global.density * 82.0f)), (int) (pos * (indicatorOffset + Global.density * 82.0f)), 0, 0);
        }
        transAnim.setDuration(250);
        transAnim.setFillAfter(true);
        transAnim.setFillEnabled(true);
        indicatorView.startAnimation(transAnim);
    }

    /**
     * Clearing the flags makes the next page selection fetch again; nulling the handler after
     * removing its messages stops onResume from scheduling restores.
     */
    public void reset() {
        richFetched = false;
        starFetched = false;
        dismissLoading();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        // Style 0 turns off the window animation while paused so the popup does not animate during
        // the pause.
        setAnimationStyle(0);
        update();
    }
    
    @Override
    public void onResume() {
        // 延迟恢复弹窗动画
        if (handler != null) {
            // Removing a pending message first leaves only one delayed restore after repeated
            // resumes.
            handler.removeMessages(6);
            handler.sendEmptyMessageDelayed(6, 400);
        }
    }

    /**
     * A message of 0 means the default loading text; any other value is used as a string resource
     * id.
     */
    public void showLoading(int message) {
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(context);
        }

        if (message == 0) {
            loadingDialog.setMessage(context.getString(R.string.kk_loading));
        } else {
            loadingDialog.setMessage(context.getString(message));
        }

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void setWideLayout() {
        isWideLayout = true;
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Swipes reach the same tab-selection path as clicks; a position equal to currentPage is
     * ignored, and positions other than 0 or 1 only update currentPage.
     */
    class AlterRankViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        AlterRoomRankPop pop;

        @Override
        public void onPageSelected(int pos) {
            if (pos == pop.currentPage) {
                return;
            }
            pop.currentPage = pos;

            switch (pos) {
                case 0:
                    pop.selectStarTab();
                    break;
                case 1:
                    pop.selectRichTab();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int segId, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        AlterRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.dismiss();
        }
    }

    /**
     * rankListener is nulled after onClose so a later dismissal does not notify it again; reset
     * then clears the fetch state.
     */
    static class RankDismissListener implements PopupWindow.OnDismissListener {
        AlterRoomRankPop pop;

        @Override
        public void onDismiss() {
            if (pop.rankListener != null) {
                pop.rankListener.onClose();
                pop.rankListener = null;
            }
            pop.reset();
        }
    }

    static class StarTabClickListener implements View.OnClickListener {
        AlterRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.onStarTabClick(v);
        }
    }

    static class RichTabClickListener implements View.OnClickListener {
        AlterRoomRankPop pop;

        @Override
        public void onClick(View v) {
            pop.onRichTabClick(v);
        }
    }
}
