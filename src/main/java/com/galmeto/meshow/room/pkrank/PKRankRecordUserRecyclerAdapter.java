/*
 * Adapter for the record page's user ranking that reuses the tycoon adapter's row binding and
 * changes only how the rank and the row background look.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.room.pkrank.PKRankTycoonAdapter;
import com.galmeto.meshow.room.R;

public class PKRankRecordUserRecyclerAdapter extends PKRankTycoonAdapter {
    public PKRankRecordUserRecyclerAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void bindRanking(int ranking, TextView rankText, ImageView rankBadge) {
        switch (ranking) {
            default:
                rankText.setTextColor(Color.parseColor("#CFCFCF"));
                break;
            case 1:
                rankText.setTextColor(Color.parseColor("#FFD630"));
                break;
            case 2:
                rankText.setTextColor(Color.parseColor("#EAE7E7"));
                break;
            case 3:
                rankText.setTextColor(Color.parseColor("#AC8976"));
                break;
        }
        rankText.setVisibility(View.VISIBLE);
        rankBadge.setVisibility(View.GONE);
        rankText.setText(String.valueOf(ranking));
    }

    @Override
    protected void applyRowBackground(View view) {
        view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.pk_rank_row_background));
    }
}
