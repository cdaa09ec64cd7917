/*
 * Builds a pop window, 405 dp tall and full width on a transparent background, that lists multi-PK
 * users and passes a tapped user's id to the listener given at construction. The view tree is
 * inflated on the first getView call and then kept. The close button dismisses the host pop
 * window. setUserList reaches the list only after getView has built the adapter.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.MultiPKMicListAdapter;

import java.util.ArrayList;

public class MultiPKMicListPop extends RoomPopableWithWindow {

    private Context context;
    /**
     * Passed straight into the adapter, so row taps reach this listener without going through the
     * pop itself.
     */
    private IMultiPKMicListPopListener listener;
    private View rootView;
    private RecyclerView recyclerView;
    private MultiPKMicListAdapter adapter;
    private ImageView closeButton;

    public interface IMultiPKMicListPopListener {
        void onUserSelected(long userId);
    }

    public MultiPKMicListPop(Context context, IMultiPKMicListPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The pop dismisses only when a window exists; with a null window the tap has no effect.
     */
    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(405.0F);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        // Inflation, click wiring and adapter setup happen once. Later calls return the same root,
        // so the adapter and its users survive repeated calls.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.multi_pk_mic_list_pop, null);
            closeButton = rootView.findViewById(R.id.multi_pk_mic_list_close);
            closeButton.setOnClickListener(this::onCloseClick);

            recyclerView = rootView.findViewById(R.id.multi_pk_mic_list_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new MultiPKMicListAdapter(context, this.listener);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.RoomPopAnimation;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * A call made before getView has run is dropped, because the adapter does not exist yet. The
     * list must be passed again once the view is built.
     */
    public void setUserList(ArrayList<MultiPKUserInfo> list) {
        if (adapter != null) {
            adapter.setUsers(list);
        }
    }
}
