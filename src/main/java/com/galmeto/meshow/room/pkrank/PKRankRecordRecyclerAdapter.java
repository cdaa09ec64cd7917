/*
 * Adapts the shared PKRankRecyclerAdapter for the record lists. It supplies its own contribution
 * view layout, selection icons and row background, and draws every rank as coloured text. It also
 * implements LoadMoreModule, so the quick adapter library can attach paging through
 * addLoadMoreModule.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.galmeto.kkcommon.room.pkrank.PKRankRecyclerAdapter;
import com.galmeto.meshow.room.R;

public class PKRankRecordRecyclerAdapter extends PKRankRecyclerAdapter implements LoadMoreModule {

    public PKRankRecordRecyclerAdapter(Context context, int rankType) {
        super(context, rankType);
    }

    @Override
    protected View createContributionView() {
        // Inflated with no parent, so the layout_ attributes on the layout file's root view are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layoutResourceId040,
                null);
        return view;
    }

    @Override
    @NonNull
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // The adapter passed in is ignored; the module is always built for this instance.
        return new BaseLoadMoreModule(this);
    }

    @Override
    protected int getSelectedIconRes() {
        return R.drawable.pk_rank_record_selected_icon;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.pk_rank_record_default_icon;
    }

    @Override
    protected void applyRowBackground(View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.pk_rank_record_row_bg));
    }

    @Override
    protected void bindRanking(int ranking, TextView rankingText, ImageView rankingIcon) {
        // Ranks 1, 2 and 3 each get their own text colour. Every other value, including 0 or a
        // negative rank, shares one default colour; for example, ranking 5 falls to default and
        // shows "5".
        switch (ranking) {
            case 1:
                rankingText.setTextColor(Color.parseColor("#FFD630"));
                break;
            case 2:
                rankingText.setTextColor(Color.parseColor("#EAE7E7"));
                break;
            case 3:
                rankingText.setTextColor(Color.parseColor("#AC8976"));
                break;
            default:
                rankingText.setTextColor(Color.parseColor("#CFCFCF"));
                break;
        }
        // The text is always shown and the icon always hidden, so no rank in this list is drawn as
        // an image.
        rankingText.setVisibility(View.VISIBLE);
        rankingIcon.setVisibility(View.GONE);
        rankingText.setText(String.valueOf(ranking));
    }
}
