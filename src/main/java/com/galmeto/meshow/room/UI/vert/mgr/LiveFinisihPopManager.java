/*
 * Fills a live-finish pop-up from a LiveFinishInfo into two parallel sets of stat views, one in
 * headerView, which is rendered as the shareable image, and one in footerView, and manages a JPEG
 * snapshot of the header in the cache directory. setBoxInfo stores the info and fills both sets.
 * The left button renders the header to a file and passes its path to showBoxPop, while dismiss
 * queues a delete of that file on the thread pool. A generation counter, shared under the instance
 * lock with showBox, lets a later showBox cancel a delete queued earlier. onShown and onHidden
 * move the footer and left button down and back up by the navigation bar height.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.BaseLiveFinishAndOpenBoxInfo;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.io.File;

public class LiveFinisihPopManager extends BaseLiveFinishAndOpenBoxManager {

    /**
     * One fixed file in the cache directory is reused by every snapshot, so each save overwrites
     * the previous one.
     */
    private String sharePath = Global.cachePath + "live_finish_share.jpg";
    /**
     * True after a successful save during the current show; isShareFileReady reuses an existing
     * file only while this is true and deletes it otherwise.
     */
    private boolean shareSaved = false;
    /** Bumped by showBox so that a delete queued by an earlier dismiss does not run. */
    private int shareGeneration = 0;

    /**
     * These four views come from footerView; the share* views below use the same ids but are
     * looked up in headerView.
     */
    private TextView firstStatText;
    private TextView secondStatText;
    private TextView thirdStatText;
    private TextView fourthStatText;
    private TextView shareFirstStatText;
    private TextView shareSecondStatText;
    private TextView shareThirdStatText;
    private TextView shareFourthStatText;
    private LiveFinishInfo finishInfo;

    public LiveFinisihPopManager(Context context, View rootView, RoomPopStack mRoomPopStack, BaseLiveFinishAndOpenBoxListener listener) {
        super(context, rootView, mRoomPopStack, listener);
    }

    @Override
    public void release() {
        super.release();
        finishInfo = null;
    }

    @Override
    public void showBox() {
        // Resetting this makes the next share click render the header again instead of reusing a
        // file from an earlier show.
        shareSaved = false;
        // The increment is made under the same lock the delete task checks, so a task queued
        // before this point sees a different value and skips the delete.
        synchronized (this) {
            shareGeneration++;
        }
    }

    @Override
    protected void onSecondaryClick() {
        if (listener != null) {
            listener.onAction();
            MeshowUtilActionEvent.insertNormalPage(context, "409", "40902");
        }
    }

    @Override
    public void setBoxInfo(BaseLiveFinishAndOpenBoxInfo infomation) {
        // The cast throws ClassCastException if the info passed in is not a LiveFinishInfo.
        finishInfo = (LiveFinishInfo) infomation;
        // refreshContent fills the avatar, nickname and header stats, and fillFinishInfo fills the
        // footer stats; both stop early when finishInfo is null.
        refreshContent();

        fillFinishInfo();
    }

    @Override
    protected void onLeftClick() {
        if (headerView != null) {
            // saveShareFile returns true without rendering again when the file already exists and
            // shareSaved is still true from an earlier click.
            shareSaved = saveShareFile();
            Log.info("yhw", "onShareBtnClick *** filePath = " + sharePath + " *** saveRes = " + shareSaved);
            if (shareSaved) {
                showBoxPop(null, null, null, sharePath);
                MeshowUtilActionEvent.insertNormalPage(context, "409", "40901");
            }
        }
    }

    @Override
    public void dismiss() {
        deleteShareFile();
    }

    @Override
    protected int getFirstStubId() {
        return R.id.finish_first_stub;
    }

    @Override
    protected int getSecondStubId() {
        return R.id.finish_second_stub;
    }

    @Override
    protected void initViews() {
        // Both methods read headerView and footerView, so these must already be set when initViews
        // runs.
        initShareViews();
        initPopViews();
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onAction();
            MeshowUtilActionEvent.insertNormalPage(context, "409", "97");
        }
    }

    private void initPopViews() {
        firstStatText = footerView.findViewById(R.id.finish_stat_first);
        secondStatText = footerView.findViewById(R.id.finish_stat_second);
        thirdStatText = footerView.findViewById(R.id.finish_stat_third);
        fourthStatText = footerView.findViewById(R.id.finish_stat_fourth);
    }

    private void initShareViews() {
        shareFirstStatText = headerView.findViewById(R.id.finish_stat_first);
        shareSecondStatText = headerView.findViewById(R.id.finish_stat_second);
        shareThirdStatText = headerView.findViewById(R.id.finish_stat_third);
        shareFourthStatText = headerView.findViewById(R.id.finish_stat_fourth);
    }

    private boolean saveShareFile() {
        Log.info("yhw", "saveShareFile **** 1");
        // Example: a second share click in the same show finds the file with shareSaved true and
        // returns at once; after showBox resets shareSaved, the old file is deleted and the header
        // is rendered again.
        if (isShareFileReady()) return true;
        Bitmap contentBm = Util.viewToBitmap(headerView);
        // The header bitmap is written as JPEG at quality 60 to sharePath.
        boolean flag = Util.saveBitmapToFile(contentBm, sharePath, Bitmap.CompressFormat.JPEG, 60);
        Log.info("yhw", "saveShareFile **** 2 ** saveResult = " + flag);
        return flag;
    }


    private boolean isShareFileReady() {
        File shareFile = new File(sharePath);
        if (shareFile.exists()) {
            if (shareSaved){
                return true;
            }else {
                // The result of delete is ignored; the method falls through to false so the caller
                // renders a new file.
                shareFile.delete();
            }
        }
        return false;
    }

    private void deleteShareFile() {
        final int generation;
        synchronized (this) {
            // The generation at dismiss time is captured so the background task can tell whether
            // showBox ran after it was queued.
            generation = shareGeneration;
        }
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.info("yhw", "deleteShareFile **** ");
                synchronized (LiveFinisihPopManager.this) {
                    // Example: dismiss captures 3, then showBox raises the counter to 4 before the
                    // task runs; the task returns without deleting.
                    if (generation != shareGeneration) return;
                    File shareFile = new File(sharePath);
                    if (shareFile.exists())
                        shareFile.delete();
                }
            }
        });
    }

    private void refreshContent() {
        // The avatar is only loaded for a non-empty URL; otherwise the view keeps whatever image
        // it already had.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
            GlideUtil.loadImageWithConfig(avatarView, CommonSetting.getInstance().getAvatarUrl(),
                    null, wrap -> wrap.setPlaceholderResId(R.drawable.avatar_placeholder));
        }
        nameText.setText(CommonSetting.getInstance().getNickName());

        // Avatar and name are set even when no finish info has arrived; only the stats need it.
        if (finishInfo == null) return;

        // duration and fansCount are shown as raw numbers through string concatenation, while
        // income goes through formatCount3.
        shareFirstStatText.setText(finishInfo.duration + "");
        shareSecondStatText.setText(Util.formatCount3(finishInfo.income));
        shareThirdStatText.setText(finishInfo.fansCount + "");
        shareFourthStatText.setText(Util.formatDuration5(finishInfo.roomId));
    }

    private void fillFinishInfo() {
        if (finishInfo == null)
            return;
        firstStatText.setText(finishInfo.duration + "");
        secondStatText.setText(Util.formatCount3(finishInfo.income));
        thirdStatText.setText(finishInfo.fansCount + "");
        fourthStatText.setText(Util.formatDuration5(finishInfo.roomId));
    }

    @Override
    public void onShown() {
        Log.info("yhw", "LiveFinishPopManager *** onNavigationHide");
        // The margin change is relative, so onShown and onHidden must come in pairs; two onShown
        // calls with a 48px bar would push both views down by 96px.
        if (Global.hasNavigationBar()) {
            RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
            footerParams.topMargin += Global.navigationBarHeight;
            footerView.setLayoutParams(footerParams);

            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
            leftParams.topMargin += Global.navigationBarHeight;
            leftButton.setLayoutParams(leftParams);

            footerView.requestLayout();
            leftButton.requestLayout();
        }
    }

    @Override
    public void onHidden() {
        Log.info("yhw", "LiveFinishPopManager *** onNavigationShow");
        // Subtracts exactly what onShown added, restoring the original margins.
        if (Global.hasNavigationBar()) {
            RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
            footerParams.topMargin -= Global.navigationBarHeight;
            footerView.setLayoutParams(footerParams);

            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
            leftParams.topMargin -= Global.navigationBarHeight;
            leftButton.setLayoutParams(leftParams);

            footerView.requestLayout();
            leftButton.requestLayout();
        }
    }
}
