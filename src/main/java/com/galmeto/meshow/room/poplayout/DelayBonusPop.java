/*
 * Shows a full-width, wrap-content pop listing delayed bonus packets for a family, fetched over
 * HTTP via GetDelayRedPacketReq. fetchDelayBonus clears the released flag and submits the request.
 * A successful response fills the adapter and starts a self-reposting runnable that redraws the
 * whole list once per second on the main looper. release clears the adapter, sets the flag so late
 * responses are dropped, and removes the pending redraw.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDelayRedPacketReq;
import com.galmeto.kkcommon.struct.DelayBonusBean;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.OnBonusListener;
import com.galmeto.meshow.room.redpackage.adapter.DelayBonusAdapter;

public class DelayBonusPop implements RoomPopable {
    private Context context;
    private View rootView;
    private DelayBonusAdapter bonusAdapter;
    private IRecyclerView recyclerView;
    /**
     * Bound to the main looper, so the redraw runs on the UI thread whatever thread builds the
     * pop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshRunnable;
    private boolean released;

    public DelayBonusPop(Context context, OnBonusListener listener) {
        // The single-view constructor stores rootView first; context must be assigned before
        // initViews, which builds the adapter with it.
        this(LayoutInflater.from(context).inflate(R.layout.pop_delay_bonus, null));
        this.context = context;
        initViews();
        bonusAdapter.setBonusListener(listener);
        // Reposts itself after each run, giving a one-second redraw loop that stops only when
        // release removes the pending callback.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (bonusAdapter != null) {
                    bonusAdapter.notifyDataSetChanged();
                }
                handler.postDelayed(refreshRunnable, 1000);
            }
        };
    }

    private void sendDelayBonusRequest(long familyId) {
        HttpTaskManager.getInstance().submit(new GetDelayRedPacketReq(context, familyId,
                parser -> onBonusLoaded(parser)));
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.bonus_list);
        bonusAdapter = new DelayBonusAdapter(context);
        recyclerView.setRefreshEnabled(false);
        // Refresh is off and load-more is on, and nested scrolling is disabled so the list does
        // not join a parent's nested scroll.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(bonusAdapter);
    }

    /**
     * A failed response is ignored and the list keeps its previous data. A successful one must
     * carry a DelayBonusBean, and it starts the redraw loop after 300 ms, unless the pop was
     * released since the request.
     */
    private void onBonusLoaded(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess() && !released) {
            if (bonusAdapter != null) {
                bonusAdapter.setPackets(((DelayBonusBean) parser.getValue()).list);
                handler.postDelayed(refreshRunnable, 300);
            }
        }
    }

    /**
     * 获取延时红包列表
     */
    public void fetchDelayBonus(long familyId) {
        // Reset before the request so that a pop reused after release accepts the new response.
        released = false;
        sendDelayBonusRequest(familyId);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.DelayBonusPopAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public DelayBonusPop(View view) {
        // Focusable in touch mode so the root view can take focus when touched.
        view.setFocusableInTouchMode(true);
        this.rootView = view;
    }

    @Override
    public void release() {
        if (bonusAdapter != null) {
            bonusAdapter.clearData();
        }
        released = true;
        handler.removeCallbacks(refreshRunnable);
    }
}
