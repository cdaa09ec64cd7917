/*
 * Shows a previous-period ranking in a single list, choosing between a gift week-star list and an
 * hour list based on the rank_type extra. It builds a RankRuler, sets a matching adapter on the
 * ListView and binds it into a RankListView. onCreate reloads right after this setup, and
 * onDestroy detaches the RankListView.
 */
package com.galmeto.meshow.main.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.rank.HourRankAdapter;
import com.galmeto.meshow.room.rank.RankRuler;

/**
 * 前日榜单（时/周）
 */
public class PreRankActivity extends BaseActivity {
    private RankListView rankView;

    private final String logTag = "PreRankActivity";

    private void initViews() {

        RankRuler ruler = new RankRuler();
        // A missing extra defaults to 12, which selects the hour branch. Any other value takes the
        // week-star branch.
        ruler.rankType = getIntent().getIntExtra("rank_type", 12);
        ListView viewpager_list = this.findViewById(R.id.viewpage_list);
        rankView = new RankListView(this);
        if (ruler.rankType != 12) {
            //周星榜单
            initTitleBar(R.string.rank_pre_week_tip);
            GiftAdapter adapter;
            // Type 1 makes GiftAdapter show only the first-placed user for each gift.
            adapter = new GiftAdapter(this, 1);

            viewpager_list.setAdapter(adapter);
            ruler.rankSubType = 1;
            rankView.setRuler(ruler);
            rankView.bindViews(findViewById(R.id.kk_rank_parentview), null, adapter, null, null, null);

        } else {
            //前日时榜
            initTitleBar(R.string.rank_pre_hour_tip);
            // The header is added before setAdapter, which older Android ListView versions
            // require.
            View header = LayoutInflater.from(this).inflate(R.layout.kk_rank_list_header, null, false);
            header.setPadding(0, Util.dpToPx2(15), 0, 0);
            viewpager_list.addHeaderView(header);
            HourRankAdapter adapter = new HourRankAdapter(this, -1, ruler.getFromName());
            viewpager_list.setAdapter(adapter);
            ruler.rankSubType = -1;
            rankView.setRuler(ruler);
            rankView.bindViews(findViewById(R.id.kk_rank_parentview), header, null, adapter, null, null);
        }
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setTransparent(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_pre_rank_list);
        initViews();
        // initViews must run first, because rankView stays null until it is created there.
        rankView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has created rankView.
        if (rankView != null)
            rankView.detach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
