/*
 * Bottom pop that hosts a PK rank battle situation panel, inflating its layout and creating a
 * PKRankBattleSituationManager on the first getView call. Data refreshes and activity pause and
 * resume are forwarded to that manager, and each is a no-op until getView has run. User clicks
 * reported by the manager are passed on as onSituationSelected to whichever listener is set when
 * the click happens.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.pkrank.PKRankBattleSituationManager;

public class PKRankBattleSituationPop extends RoomPopableWithWindow implements IMeshowVertMgr.IActivityLifeCycle {

    private Context context;
    private View contentView;

    private PKRankBattleSituationManager manager;
    private long anchorId;

    /**
     * Read when a click arrives rather than when the manager is built, so setListener may be
     * called before or after getView.
     */
    private IPKRankBattleSituationPopListen listener;

    public PKRankBattleSituationPop(Context context, long anchorId) {
        this.context = context;
        this.anchorId = anchorId;
    }

    public void refreshSituation(long roomId, int pkType) {
        if (manager != null) {
            manager.setData(roomId, pkType);
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(524);
    }

    @Override
    public View getView() {
        // Inflating only once means the same manager, with its data, is reused across repeated
        // getView calls.
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pk_rank_battle_situation_pop, null);
            manager = new PKRankBattleSituationManager(context, contentView, anchorId, new PKRankBattleSituationManager.IPKRankBattleSituationManagerListen() {
                @Override
                public void onUserClick(long userId) {
                    if (null != listener) {
                        listener.onSituationSelected(userId);
                    }
                }
            });
        }
        return contentView;
    }

    @Override
    public void onPause() {
        if (null != manager) {
            manager.onActivityPaused();
        }
    }

    @Override
    public void onResume() {
        if (null != manager) {
            manager.onActivityResumed();
        }
    }

    public void setListener(IPKRankBattleSituationPopListen listener) {
        this.listener = listener;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * The clicked view is ignored; this only refreshes with the given room and PK type.
     */
    public void onRefreshClick(View view, long roomId, int pkType) {
        refreshSituation(roomId, pkType);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface IPKRankBattleSituationPopListen {
        void onSituationSelected(long userId);
    }
}
