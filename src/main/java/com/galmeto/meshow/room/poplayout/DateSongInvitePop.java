/*
 * Shows an invitation pop for a date-song room with a per-second countdown, and sends the user's
 * accept or refuse answer to the server. bind fills the views from a DateSongInviteInfo, stores
 * the room id in both button tags and starts the countdown on the shared handler. Each tick
 * re-posts itself until the count drops below zero, then dismisses the pop window. A button click
 * reads the room id from its tag and submits a SongAcceptOrRefuseUpReq, whose callback decides
 * whether to dismiss. release removes any pending tick.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.sns.req.SongAcceptOrRefuseUpReq;
import com.galmeto.meshow.room.struct.DateSongInviteInfo;

public class DateSongInvitePop extends RoomPopableWithWindow {
    private Context context;
    private View contentView;

    private CircleImageView avatarView;
    private TextView songInfoText;
    private TextView countdownView;
    private TextView refuseButton;
    private TextView acceptButton;
    /**
     * Seconds left on the countdown, seeded from info.price in bind and decremented by each tick.
     * It reaches -1 on the tick that dismisses.
     */
    private int remainingSeconds;
    /**
     * Every use of the handler goes through KKNullCheck.ifNotNull, so a null handler disables the
     * countdown.
     */
    private BaseMeshowVertManager.KKHandlerNullCheck handler;

    // Counts down once per second and dismisses the pop when the time is up.
    Runnable countdownRunnable = new Runnable() {
        // Decrements first, then shows the new value while it is still non-negative. Example:
        // starting at 3, ticks show 2, 1 and 0 one second apart, and the fourth tick reaches -1
        // and dismisses, so the pop lasts about four seconds after bind.
        private void tickCountdown(BaseMeshowVertManager.KKHandlerNullCheck h) {
            DateSongInvitePop.this.remainingSeconds--;
            if (DateSongInvitePop.this.remainingSeconds >= 0) {
                countdownView.setText(context.getString(R.string.O8〇, String.valueOf(DateSongInvitePop.this.remainingSeconds)));
                h.postDelayed(DateSongInvitePop.this.countdownRunnable, 1000L);
            } else if (getPopWindow() != null) {
                 getPopWindow().dismiss();
            }
        }

        @Override
        public void run() {
            KKNullCheck.ifNotNull(handler, h -> tickCountdown(h));
        }
    };

    public DateSongInvitePop(Context context, BaseMeshowVertManager.KKHandlerNullCheck handler) {
        this.context = context;
        this.handler = handler;
        contentView = LayoutInflater.from(context).inflate(R.layout.〇oO, null);
        initViews();
    }

    @Override
    public int getAnimStyle() {
        return R.style.oo0〇OO〇O8;
    }

    public void bind(DateSongInviteInfo info) {
        if (info == null) {
            return;
        }

        // The countdown starts from info.price unchecked. A value of 0 shows 0, then dismisses on
        // the first tick.
        remainingSeconds = info.price;

        KKNullCheck.ifNotNull(handler, h -> startCountdown(h));

        GlideUtil.loadImageWithSizeFallback(info.status, Util.dp2px(68.0F), info.songName, avatarView);

        // The singer name falls back to an empty string. The second argument shows duration plus
        // one, so a duration of 2 displays 3.
        songInfoText.setText(context.getString(R.string.〇o0,
                TextUtils.isEmpty(info.singerName) ? "" : info.singerName,
                String.valueOf(info.duration + 1)));
        countdownView.setText(context.getString(R.string.O8〇, String.valueOf(remainingSeconds)));
        // The click handlers unbox these Long tags, so bind must have run before either button is
        // clicked.
        refuseButton.setTag(Long.valueOf(info.roomId));
        acceptButton.setTag(Long.valueOf(info.roomId));
    }

    private void initViews() {
        avatarView = contentView.findViewById(R.id.ooo〇0);
        songInfoText = contentView.findViewById(R.id.oO8);
        countdownView = contentView.findViewById(R.id.OOoOO080);

        refuseButton = contentView.findViewById(R.id.〇o8〇0);
        refuseButton.setOnClickListener(view -> onRefuseClick(view));

        acceptButton = contentView.findViewById(R.id.〇oO);
        acceptButton.setOnClickListener(view -> onAcceptClick(view));

    }

    // response: 1 accepts the invitation, 2 refuses it
    private void sendInviteResponse(long roomId, int response) {
        // On success, only an accept shows a toast, and either answer dismisses the pop. On
        // failure, the pop is dismissed only for result codes 1080, 1081 or 1082, and stays open
        // for any other code so the user can answer again.
        HttpTaskManager.getInstance().addTask(new SongAcceptOrRefuseUpReq(context, roomId, response, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rc) throws Exception {
                if (rc.isSuccess()) {
                    if (response == 1) {
                        Util.showToast(R.string.o〇0〇8o〇);
                    }
                    if (getPopWindow() != null) {
                         getPopWindow().dismiss();
                    }
                } else {
                    if (rc.getRc() == 1080L || rc.getRc() == 1081L || rc.getRc() == 1082L) {
                        if (getPopWindow() != null) {
                             getPopWindow().dismiss();
                        }
                    }
                }
            }
        }));
    }

    private void startCountdown(BaseMeshowVertManager.KKHandlerNullCheck h) {
        // Schedules only the first tick; tickCountdown re-posts each later one.
        h.postDelayed(countdownRunnable, 1000L);
    }

    private void stopCountdown(BaseMeshowVertManager.KKHandlerNullCheck h) {
        h.removeCallbacks(countdownRunnable);
    }

    private void onRefuseClick(View view) {
        long roomId = (Long) refuseButton.getTag();
        sendInviteResponse(roomId, 2);
    }

    private void onAcceptClick(View view) {
        long roomId = (Long) acceptButton.getTag();
        sendInviteResponse(roomId, 1);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dp2px(354.0F);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void release() {
        super.release();
        // Removes a pending tick so the countdown cannot update or dismiss after release.
        KKNullCheck.ifNotNull(handler, h -> stopCountdown(h));
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.〇00〇);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }
}
