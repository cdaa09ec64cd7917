/*
 * Offers the viewer a lower video bitrate for the room and applies the choice. showLevelPanel
 * reads the level list from CommonSetting, picks a level below the current one, and shows a lazily
 * inflated banner whose select button applies it. showPop instead shows RoomVideoLevelPop at the
 * bottom, and its callback goes through applyLevel. Both paths record the level in currentLevel
 * and pass its url to the host through IFrag2MainAction.showMessage; they do nothing for any other
 * kind of action. The Async methods post to the main thread, and destroy and release2 clear the
 * current level.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.struct.VideoLevelInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomVideoLevelPop;

import java.util.ArrayList;

public class RoomVideoLevelManager extends BaseMeshowVertManager {
    private TextView levelSelectView;
    private ICommonAction action;
    private RoomPopStack popStack;
    private long roomId;
    private View levelPanel;
    /**
     * Last level applied, or the default from the settings. It is null until first used and after
     * destroy or release2.
     */
    private VideoLevelInfo currentLevel;
    private RoomVideoLevelPop levelPop;

    public RoomVideoLevelManager(Context context, View rootView, long roomId, ICommonAction action, RoomPopStack popStack) {
        this.context = context;
        this.roomId = roomId;
        this.rootView = rootView;
        this.action = action;
        this.popStack = popStack;
    }


    private void hidePanel(View v) {
        levelPanel.setVisibility(View.GONE);
    }

    private void showPop() {
        // The pop is built once and reused; its selection callback goes through applyLevel.
        if (levelPop == null) {
            levelPop = new RoomVideoLevelPop(context, (info) -> applyLevel(info));
        }
        popStack.setStackOptions(false, false).show(levelPop).showAtGravityOnly(Gravity.BOTTOM);
        // Marks the level currently in use in the pop; this may be null.
        levelPop.setPendingLevel(currentLevel);
    }

    private void onLevelSelected(VideoLevelInfo info, View v) {
        if ((action instanceof IFrag2MainAction) == false) return;
        currentLevel = info;
        ((IFrag2MainAction) action).showMessage(info.videBitrateUrl);
        levelPanel.setVisibility(View.GONE);
    }


    private void applyLevel(VideoLevelInfo info) {
        if (info == null) return;
        if ((action instanceof IFrag2MainAction) == false) return;
        ((IFrag2MainAction) action).showMessage(info.videBitrateUrl);
        currentLevel = info;
    }

    private void showLevelPanel() {
        VideoLevelData videoLevelData = CommonSetting.getInstance().getVideoLevelData();
        // No data or an empty list means there is nothing to offer.
        if (videoLevelData == null ||
                videoLevelData.roomVideoBitrateDTOList == null || videoLevelData.roomVideoBitrateDTOList.size() <= 0)
            return;
        if (currentLevel == null) {
            currentLevel = videoLevelData.getLevel();
        }
        if (currentLevel == null) return;
        ArrayList<VideoLevelInfo> levels = videoLevelData.roomVideoBitrateDTOList;
        // If the last entry is not below the current bitrate, no banner is shown. Otherwise the
        // loop takes the first lower entry in list order. For example, with 2000, 1200, 800 and
        // current 2000 it picks 1200, and with current 800 it stops here.
        if (levels.get(levels.size() - 1).videoBitrate >= currentLevel.videoBitrate)
            return;
        // first level below the current one
        VideoLevelInfo info = null;
        for (VideoLevelInfo info1 : videoLevelData.roomVideoBitrateDTOList) {
            if (info1.videoBitrate < currentLevel.videoBitrate) {
                info = info1;
                break;
            }
        }
        if (info == null) return;
        if (levelPanel == null) {
            // The panel is inflated only on first use. Any exception leaves levelPanel null, and
            // the check below returns.
            try {
                ViewStub viewStub = rootView.findViewById(R.id.video_level_stub);
                viewStub.inflate();
                levelPanel = rootView.findViewById(R.id.video_level_panel);
                levelNameView = levelPanel.findViewById(R.id.video_level_name);
                levelSelectView = levelPanel.findViewById(R.id.video_level_select);
                levelCloseView = levelPanel.findViewById(R.id.video_level_close);
                levelCloseView.setOnClickListener((v) -> hidePanel(v));
            } catch (Exception ignored) {
            }
        }
        if (levelPanel == null) {
            return;
        }
        levelPanel.setVisibility(View.VISIBLE);
        levelNameView.setText(context.getString(R.string.video_level_switch_tip, info.videoBitrateName));
        // Copied into an effectively final local so the click lambda can capture it.
        VideoLevelInfo info1 = info;
        levelSelectView.setOnClickListener((v) -> onLevelSelected(info1, v));
    }

    public void showPopAsync() {
        runOnMain(() -> showPop());
    }

    private TextView levelNameView;
    private ImageView levelCloseView;
    private Context context;
    private View rootView;

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        if (info != null) {
            // Keeps roomId following the room's user id.
            roomId = info.getUserId();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        currentLevel = null;
    }

    public void showLevelPanelAsync() {
        runOnMain(() -> showLevelPanel());
    }

    @Override
    public void release2() {
        super.release2();
        currentLevel = null;
    }
}
