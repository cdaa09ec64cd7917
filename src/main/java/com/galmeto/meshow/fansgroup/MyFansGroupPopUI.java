/*
 * Adapts the shared fans-group panel for the room pop-up by overriding base-class hooks. It
 * selects the dark theme and styles the tab bar and rank indicator. It inflates separate header
 * views for the fans tab and the members tab, and shifts the "my rank" header into place with
 * fixed margins.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.RankIndicator;

/**
 * 我的粉丝团
 */
public class MyFansGroupPopUI extends BaseFansGroupUI {
    private long roomId;
    public MyFansGroupPopUI(Context context, View root, RoomPopStack popStack, long roomId) {
        super(context, root);
        // popStack is assigned only after super(context, root) returns, so it is still unset while
        // the base constructor runs.
        this.popStack = popStack;
        this.roomId = roomId;
    }

    @Override
    protected boolean isDarkTheme() {
        return true;
    }

    @Override
    protected void setupTabIndicator(CommonBarIndicator indicator) {
        indicator.setTitleSize(16);
        indicator.setTextColors(ContextCompat.getColor(context, R.color.fans_text_highlight), ContextCompat.getColor(context, R.color.fans_text_normal));
        indicator.setIndicatorWidth(Util.dp2px(10));
        indicator.setIndicatorBg(R.drawable.tab_indicator_bg);
    }

    @Override
    protected View getFansHeaderView() {
        // The same info layout serves both headers. The view is inflated without a parent, and the
        // fans version keeps its nameplate view in levelBadgeView so it can be updated after
        // inflation.
        View headerFansRankView = LayoutInflater.from(context).inflate(R.layout.item_fans_group_info, null);
        levelBadgeView = headerFansRankView.findViewById(R.id.fans_nameplate);
        return headerFansRankView;
    }

    @Override
    protected View getMemberHeaderView() {
        View headerMemberRankView = LayoutInflater.from(context).inflate(R.layout.item_fans_group_info, null);
        // The member header hides the extra area and the nameplate, so only the shared info part
        // of the layout stays visible.
        headerMemberRankView.findViewById(R.id.header_extra).setVisibility(View.GONE);
        headerMemberRankView.findViewById(R.id.fans_nameplate).setVisibility(View.GONE);
        return headerMemberRankView;
    }

    @Override
    protected void initMyRankHeader(View landMyRankHeader) {
        landMyRankHeader.setBackgroundResource(R.color.my_rank_header_bg);
        View sep = landMyRankHeader.findViewById(R.id.rank_separator);
        // The cast requires the separator's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams sepParams = (LinearLayout.LayoutParams)sep.getLayoutParams();
        sepParams.rightMargin = Util.dp2px(25);
        sep.setLayoutParams(sepParams);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankPositionText.getLayoutParams();
        layoutParams.width = Util.dp2px(49);
        // The negative margin pulls the next view back over the fixed 49dp position text. For
        // example, 49 + (-15) puts the following view 34dp after the text's left edge.
        layoutParams.rightMargin = Util.dp2px(-15);
        rankPositionText.setLayoutParams(layoutParams);
    }

    @Override
    protected void setupRankIndicator(RankIndicator indicator) {
        // The cast requires the indicator to sit in a RelativeLayout; the 25dp margins on both
        // sides keep it centred.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = Util.dp2px(25);
        layoutParams.rightMargin = Util.dp2px(25);
        indicator.setLayoutParams(layoutParams);
    }
}
