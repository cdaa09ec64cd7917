/*
 * Shows a user's medals in a grid, or an empty-state text when there are none. initData reads the
 * user id from the intent, wires the back button and title, and attaches an empty HonourAdapter.
 * onLayoutReady then submits the honour-wall request. Its callback either fills the adapter and
 * shows the grid, or hides the grid and shows the empty text.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.KKBaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.GetRoomHonorWallParser;
import com.galmeto.meshow.room.sns.req.GetRoomHonorWallReq;

public class HonourActivity extends KKBaseActivity {

    @Bind(R.id.kk_title_text)
    TextView titleText;
    @Bind(R.id.left_bt)
    ImageView leftButton;
    @Bind(R.id.honor_grid)
    GridView honorGrid;
    @Bind(R.id.no_honor)
    TextView emptyText;
    private long userId;

    private HonourAdapter adapter;

    /**
     * Uses the adapter that initData creates. On a failed response nothing changes, so the views
     * keep their layout defaults. A successful response with a null or empty medal list shows the
     * empty text instead of the grid.
     */
    private void onHonorWallLoaded(GetRoomHonorWallParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (parser.getMedals() != null && parser.getMedals().size() > 0) {
                emptyText.setVisibility(View.GONE);
                honorGrid.setVisibility(View.VISIBLE);
                adapter.setMedals(parser.getMedals());
            } else {
                emptyText.setVisibility(View.VISIBLE);
                honorGrid.setVisibility(View.GONE);
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the caller omits the extra, and that value is still sent in the
        // request.
        userId = getIntent().getLongExtra("key_userid", 0);
        leftButton.setOnClickListener(this::onBackClick);
        titleText.setText(R.string.kk_wall_of_fame);
        adapter = new HonourAdapter(this);
        honorGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Only empties the medal list; the grid is not notified.
            adapter.clearMedals();
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        HttpTaskManager.getInstance().submit(new GetRoomHonorWallReq(this, this::onHonorWallLoaded, userId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_activity_honour;
    }
}
