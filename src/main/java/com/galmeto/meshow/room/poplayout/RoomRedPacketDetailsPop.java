/*
 * Shows red-packet details in a full-screen, focusable popup window placed at the bottom. The
 * public four-argument constructor inflates the layout and delegates to the five-argument one,
 * which wires the back key. show then builds the list once through initView and opens the window.
 * Dismissing notifies the listener with 1 and releases the handler, the adapter and the stored
 * references. onPause turns the open animation off, and onResume turns it back on 400 ms later
 * through a weakly held handler.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.lang.ref.WeakReference;

public class RoomRedPacketDetailsPop extends PopupWindow implements IMeshowVertMgr.IActivityLifeCycle {

    private static final String logTag = RoomRedPacketDetailsPop.class.getSimpleName();
    private Context context;
    private View contentView;
    private RelativeLayout contentLayout;
    private ListView listView;
    private RoomRedPacketDetailsAdapter adapter;

    private View anchorView;
    private RedPacketDetailInfo info;
    private RoomListener.RoomRedPacketListener listener;
    private MyHandler handler;

    public RoomRedPacketDetailsPop(Context context, View anchorView, RedPacketDetailInfo info, RoomListener.RoomRedPacketListener listener) {
        // Width and height are MATCH_PARENT and focusable is true, so the window covers the screen
        // and takes key input.
        this(context, LayoutInflater.from(context).inflate(R.layout.red_packet_details_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
        this.info = info;
    }

    /**
     * Pending handler messages are removed first so that a queued animation update cannot reach
     * the popup after its data has been cleared.
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adapter != null) {
            adapter.onActivityDestroyed();
            adapter = null;
        }
        clearData();
    }

    private void clearData() {
        Log.logDoTaskMsgIn(logTag, "RedPacket clearData");
        info = null;
        context = null;
        contentView = null;
        listView = null;
        listener = null;
    }

    private void initView() {
        // A non-null listView means the views are already bound, so a repeated show skips
        // rebuilding them.
        if (listView != null) {
            return;
        }

        TextView titleView = contentView.findViewById(R.id.title_text);
        titleView.setText(context.getString(R.string.red_packet_details_title));
        View closeView = contentView.findViewById(R.id.title_left_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        contentLayout = contentView.findViewById(R.id.content_layout);
        listView = contentView.findViewById(R.id.list_view);

        adapter = new RoomRedPacketDetailsAdapter(context, listView);
        adapter.setDetailInfo(info);
        listView.setAdapter(adapter);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Nulling the listener here makes the callback fire at most once, even if dismiss
                // is reported again.
                if (listener != null) {
                    listener.onRedPacketPage(1);
                    listener = null;
                }
                releaseResources();
            }
        });

        this.handler = new MyHandler(this);
    }


    @Override
    public void onPause() {
        // Style 0 means no animation, and update applies it to the open window.
        setAnimationStyle(0);
        update();
    }

    @Override
    public void onResume() {
        if (handler != null) {
            // Removing any earlier message first leaves one pending update, however many times
            // onResume runs. Before show the handler is null, so nothing is queued.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 400);
        }
    }

    public void show() {
        initView();
        setAnimationStyle(R.style.bottom_pop_animation);
        update();
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public RoomRedPacketDetailsPop(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.setTouchable(true);
        this.setOutsideTouchable(false);

        // The content view must be focusable in touch mode to receive the back key through its key
        // listener.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RoomRedPacketDetailsPop.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        this.contentView = contentView;
    }


    /**
     * Holds the popup weakly so that a queued message does not keep a dismissed popup in memory;
     * once the popup is collected, the message does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoomRedPacketDetailsPop> popRef;

        public MyHandler(RoomRedPacketDetailsPop pop) {
            popRef = new WeakReference<RoomRedPacketDetailsPop>(pop);
        }

        @Override
        public void dispatchMessage(Message msg) {
            RoomRedPacketDetailsPop pop = popRef.get();
            if (pop == null) {
                return;
            }
            switch (msg.what) {
                // Message 2 restores the bottom animation style that onPause cleared.
                case 2:
                    pop.setAnimationStyle(R.style.bottom_pop_animation);
                    pop.update();
                    break;
                default:
                    break;
            }
        }
    }
}
