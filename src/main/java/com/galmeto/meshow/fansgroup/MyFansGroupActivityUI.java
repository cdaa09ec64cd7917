/*
 * Gives the shared fan-group UI from BaseFansGroupUI the light look used by the full-screen
 * activity. It does this by overriding the hooks that style the user's own rank header, the tab
 * indicator, the rank indicator and the two list headers. None of these hooks loads or binds data.
 * They only restyle existing views or inflate new ones.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.RankIndicator;

public class MyFansGroupActivityUI extends BaseFansGroupUI {
    public MyFansGroupActivityUI(Context context, View view) {
        super(context, view);
        // Assigned only after the base constructor has finished, so nothing that constructor runs
        // can use this stack.
        popStack = new RoomPopStack(view);
    }

    @Override
    protected void initMyRankHeader(View header) {
        // The cast assumes the header sits in a RelativeLayout and fails otherwise. The header is
        // fixed at 70dp, and the avatar border and the three text views share one colour.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.getLayoutParams();
        params.height = Util.dpToPx2(70.0F);
        header.setLayoutParams(params);
        header.setBackgroundResource(R.color.fans_rank_header_bg);
        CircleImageView avatar = header.findViewById(R.id.avatar);
        avatar.setBorderWidth(Util.dpToPx2(1.0F));
        int borderColor = ResourceUtil.getColorById(R.color.fans_rank_text);
        avatar.setBorderColor(borderColor);

        rankPositionText.setTextColor(borderColor);
        nicknameText.setTextColor(borderColor);
        intimacyText.setTextColor(borderColor);

        // The rank text gets a fixed 39dp width and a -15dp right margin, which pulls the
        // following view 15dp left into the rank column.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) rankPositionText.getLayoutParams();
        textParams.width = Util.dpToPx2(39.0F);
        textParams.rightMargin = Util.dpToPx2(-15.0F);
        rankPositionText.setLayoutParams(textParams);
    }

    @Override
    protected void setupTabIndicator(CommonBarIndicator indicator) {
        indicator.setTitleSize(16);
        indicator.setTextColors(ContextCompat.getColor(context, R.color.fans_tab_text_primary),
                ContextCompat.getColor(context, R.color.fans_tab_text_secondary));
        indicator.setIndicatorWidth(Util.dpToPx2(24.0F));
        indicator.setIndicatorBg(R.drawable.fans_tab_indicator);
    }

    @Override
    protected void setupRankIndicator(RankIndicator indicator) {
        indicator.setTextColors(ContextCompat.getColor(context, R.color.fans_rank_text),
                ContextCompat.getColor(context, R.color.fans_rank_header_bg));
        indicator.setIndicatorBg(R.drawable.fans_rank_indicator);
        indicator.setBg(R.drawable.fans_rank_indicator_bg);
    }

    @Override
    protected View getFansHeaderView() {
        // Inflated without a parent, so the root's XML layout attributes are not applied from
        // here. The level badge is stored in the inherited levelBadgeView field.
        View mHeadFans = LayoutInflater.from(context).inflate(R.layout.fans_group_list_header, null);
        mHeadFans.findViewById(R.id.header_container).setBackgroundResource(R.drawable.fans_header_bg);
        levelBadgeView = mHeadFans.findViewById(R.id.level_badge);
        return mHeadFans;
    }

    @Override
    protected View getMemberHeaderView() {
        // Uses the same layout as the fans header, but the extra area and the level badge are
        // hidden and the badge is not stored.
        View mHeadMember = LayoutInflater.from(context).inflate(R.layout.fans_group_list_header, null);
        mHeadMember.findViewById(R.id.header_container).setBackgroundResource(R.drawable.fans_header_bg);
        mHeadMember.findViewById(R.id.header_extra).setVisibility(View.GONE);
        mHeadMember.findViewById(R.id.level_badge).setVisibility(View.GONE);
        return mHeadMember;
    }

    @Override
    protected boolean isDarkTheme() {
        return false;
    }


}
