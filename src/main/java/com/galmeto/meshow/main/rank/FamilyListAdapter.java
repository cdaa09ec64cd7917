/*
 * Paged list adapter for families, drawn with the hour-rank row layout. In that layout the play
 * icon is hidden and the score view is reused as a corner badge. The LoadMoreAdapter base gets the
 * first chance at every row, and getView binds a family only when the base returns null. Pages
 * hold 20 entries, and a shorter page ends paging. The first bound row shows rank 4.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;

import java.util.List;

public class FamilyListAdapter extends LoadMoreAdapter<FamilyInfo> implements OnActivityStateListener {

    /**
     * Caches a row's views so findViewById runs once per inflated row; it is stored as the row's
     * tag and fetched back when the row is recycled.
     */
    class RankItem {
        TextView rankView;
        CircleImageView avatarView;
        TextView nameView;
        TextView scoreView;
    }

    private final String tag = "FamilyListAdapter";

    FamilyListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isLastPage(List<FamilyInfo> result, int pageSize) {
        // Only a page with fewer results than pageSize is last; an exactly full page, such as 20
        // of 20, still counts as having more.
        return result.size() < pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base means the base drew this row itself, such as the load-more
        // row, so no family binding happens.
        View newView = super.getView(position, convertView, parent);
        if (newView != null) {
            return newView;
        }

        RankItem rankItem;
        if (convertView == null) {
            rankItem = new RankItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_hour_item, parent, false);
            rankItem.rankView = convertView.findViewById(R.id.rank);
            rankItem.avatarView = convertView.findViewById(R.id.avatar);
            rankItem.nameView = convertView.findViewById(R.id.name);
            rankItem.scoreView = convertView.findViewById(R.id.score);
            // The badge styling is applied once at inflation because it is the same for every
            // family; each bind changes only the badge text and visibility.
            rankItem.scoreView.setPadding(Util.dpToPx2(5.0F), Util.dpToPx2(1.0F), Util.dpToPx2(5.0F), Util.dpToPx2(1.0F));
            rankItem.scoreView.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
            rankItem.scoreView.setBackgroundResource(R.drawable.kk_family_list_icon_bg);
            View playIcon = convertView.findViewById(R.id.kk_play_icon);
            playIcon.setVisibility(View.GONE);
            convertView.setTag(rankItem);
        } else {
            rankItem = (RankItem) convertView.getTag();
        }

        // Binding reads the base class's items list directly, so position must be a valid index
        // into it; getItem returns null and plays no part here.
        FamilyInfo familyInfo = items.get(position);
        if (familyInfo == null) {
            return convertView;
        }
        GlideUtil.loadImageWithConfig(rankItem.avatarView, familyInfo.familyLeader_portrait, modifier -> modifier.setSize(60),
                builderWrap -> builderWrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex));
        rankItem.nameView.setText("" + familyInfo.familyName);
        // The shown rank is position plus 4: position 0 shows "4" and position 16 shows "20".
        rankItem.rankView.setText("" + (position + 4));
        // Visibility is set in both branches because a recycled row still carries the previous
        // family's badge state.
        if (familyInfo.showCorner) {
            rankItem.scoreView.setVisibility(View.VISIBLE);
            rankItem.scoreView.setText(familyInfo.cornerName);
        } else {
            rankItem.scoreView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getLoadMoreViewType() {
        // Android needs every view type to lie between 0 and getViewTypeCount minus 1, so type 1
        // is valid only while that count stays at 2 or more.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
