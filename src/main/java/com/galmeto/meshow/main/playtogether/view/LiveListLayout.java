/*
 * Shows one titled two-column grid of rooms, with a header whose more area opens the full play
 * list for that section. The constructor inflates the layout and adds it as a child.
 * onFinishInflate then looks up the child views, builds the adapter and adds a column-spacing
 * decoration. addData fills the grid and wires the more area. addData depends on initViews having
 * run first, because it uses titleLayout, recyclerView, titleText, adapter and moreLayout.
 */
package com.galmeto.meshow.main.playtogether.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.PlayListActivity;
import com.galmeto.meshow.main.playtogether.adapter.LiveListAdapter;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.List;

public class LiveListLayout extends LinearLayout {
    private Context context;
    private TextView titleText;
    private IRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RelativeLayout moreLayout;
    private RelativeLayout titleLayout;

    public LiveListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflates with attachToRoot set to false and then adds the result explicitly, so the
        // inflated root becomes a child of this layout.
        addView(LayoutInflater.from(context).inflate(R.layout.kk_view_live_list, this, false));
    }

    private LiveListAdapter adapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children already exist from the constructor's inflate, so the lookups in initViews
        // succeed here, before any addData call.
        initViews();
    }

    /**
     * Logs two page events, then starts PlayListActivity with the section id and title and the API
     * cdn state.
     */
    private void openPlayList(long id, String title, View view) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "648", "64804");
        MeshowUtilActionEvent.insertNormalPage(getContext(), "660", "99");
        Intent intent = new Intent(context, PlayListActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_title", title);
        intent.putExtra("key_cdn", ColumnItem.cdnState.API);
        context.startActivity(intent);
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_section_text);
        recyclerView = findViewById(R.id.rv_view);
        moreLayout = findViewById(R.id.rl_more);
        titleLayout = findViewById(R.id.rl_title);
        adapter = new LiveListAdapter(context);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Even adapter positions are the left column of the two-span grid. Position 0 gets
                // 5dp of right offset and position 1 gets 5dp of left offset, which leaves a 10dp
                // gap between the columns.
                boolean isLeft = position % 2 == 0;
                if (isLeft) {
                    outRect.right = Util.dpToPx2(5);
                } else {
                    outRect.left = Util.dpToPx2(5);
                }
            }
        });
    }

    public void addData(List<RoomNode> list, String title,long id) {
        Log.logDoTaskMsgIn("LiveListLayout", "addData = " + title);
        // A null or empty list hides the title and grid and returns early. The adapter's previous
        // rooms and the previous more-click listener stay in place.
        if (list == null || list.size() <= 0) {
            titleLayout.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            return;
        } else {
            titleLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
        }
        // Each call builds a fresh two-span GridLayoutManager and rewires the adapter, with
        // refresh and load-more turned off so this section neither pulls nor pages.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        titleText.setText(title);
        adapter.updateRooms(list);
        adapter.setUserId(id);
        // The lambda captures this call's id and title, so each non-empty addData replaces what
        // the more area opens.
        moreLayout.setOnClickListener((view)-> openPlayList(id,title,view));
    }
}
