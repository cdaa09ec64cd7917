/*
 * Extends the base runway with a clickable song container and an introduction line taken from
 * RoomInfo.getIntroduce. The introduction is cached in a field, so it reaches the TextView in
 * either order. If the views are built after room info arrives, initRunwayViews applies it. If
 * room info arrives after the views exist, refreshIntroduction applies it on the main thread.
 * release2, destroy and resetState each clear the cached text after the base class has run.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class SongRunwayManager extends RunwayManager {
    private ISongRunwayListener listener;
    private RelativeLayout container;
    private TextView introductionView;
    private String introduction;

    public SongRunwayManager(Context context, View rootView,
                             Long roomId, int from, RoomListener.RoomRankListener
                                     rankListener,
                             ISongRunwayListener listener) {
        super(context, rootView, roomId, from, rankListener);
        this.listener = listener;
    }

    public SongRunwayManager(Context context, View rootView,
                             Long roomId, int from, RoomListener.RoomRankListener
                                     rankListener,
                             ISongRunwayListener listener, boolean flag) {
        super(context, rootView, roomId, from, rankListener, flag);
        this.listener = listener;
    }

    protected void onShow() {

    }

    protected void onHide() {
        
    }
    
    protected void onDetach() {
        
    }
    
    @Override
    protected void initRunwayViews(View view,
            RoomListener.RoomRankListener rankListener) {
        super.initRunwayViews(view, rankListener);
        container = view.findViewById(R.id.song_runway_container);
        // The listener is read at click time, so a null listener just drops the click.
        container.setOnClickListener(this::onContainerClick);
        introductionView = view.findViewById(R.id.song_runway_introduction);
        // Applies whatever introduction was cached before the views existed, and shows an empty
        // string when there is none.
        if (TextUtils.isEmpty(introduction)) {
            introductionView.setText("");
        } else {
            introductionView.setText(introduction);
        }
    }

    private void refreshIntroduction() {
        // A null or empty introduction is stored as "", so the view never gets null.
        if (TextUtils.isEmpty(introduction)) {
            introduction = "";
        }
        if (introductionView != null) {
            introductionView.setText(introduction);
        } 
    }

    private void onContainerClick(View view) {
        if (listener != null) {
            listener.onRunwayClick(view);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        super.onRoomInfoChanged(info);
        if (info != null) {
            introduction = info.getIntroduce();
            // The TextView update is routed through runOnMain so the view is touched on the main
            // thread.
            runOnMain(this::refreshIntroduction);
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Only the cached text is cleared here. The TextView keeps its old text until the next
        // refresh or the next view initialisation.
        introduction = "";
    }

    @Override
    public void destroy() {
        super.destroy();
        introduction = "";
    }

    @Override
    public void resetState() {
        super.resetState();
        introduction = "";
    }

    public static interface ISongRunwayListener {
        void onRunwayClick(View v);
    }

}
