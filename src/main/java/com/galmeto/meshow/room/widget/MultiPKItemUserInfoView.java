/*
 * A per-user tile showing a rank icon with a formatted value, a name label and a volume icon,
 * grouped into rank, content and footer blocks. Callers push all state in: setRankAndValue and
 * setNameText update labels, setUserId and setVolumeMute store what a volume tap reports, and
 * setRegion moves the three blocks to anchor positions. A volume tap never changes the icon
 * itself. It hands the toggled state to the callback, and the caller is expected to answer with
 * setVolumeMute.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MultiPKItemUserInfoView extends RelativeLayout {
    private Context context;
    private long userId;
    private RelativeLayout contentLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout footerLayout;
    private LinearLayout badgeLayout;
    private ImageView rankIcon;
    private TextView valueText;
    private TextView nameText;
    private ImageView volumeIcon;
    /**
     * Mirrors the last setVolumeMute call; a tap reports its inverse.
     */
    private boolean muted;
    private Callback2<Boolean, Long> volumeCallback;

    /**
     * Icons for ranks 1 to 9, indexed by rank - 1.
     */
    private int[] rankIcons = new int[]{
            R.drawable.rankIconRes1,
            R.drawable.rankIconRes2,
            R.drawable.rankIconRes3,
            R.drawable.rankIconRes4,
            R.drawable.rankIconRes5,
            R.drawable.rankIconRes6,
            R.drawable.rankIconRes7,
            R.drawable.rankIconRes8,
            R.drawable.rankIconRes9,
    };

    public MultiPKItemUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MultiPKItemUserInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MultiPKItemUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Shared by all three constructors. Inflating with this as parent makes the looked-up views
     * children of this tile.
     */
    private void initView() {
        RelativeLayout.inflate(context, R.layout.layoutMultiPkItemUserInfo, this);
        contentLayout = findViewById(R.id.contentLayout);
        rankLayout = findViewById(R.id.rankLayout);
        footerLayout = findViewById(R.id.footerLayout);
        badgeLayout = findViewById(R.id.badgeLayout);
        rankIcon = findViewById(R.id.rankIcon);
        valueText = findViewById(R.id.valueText);
        nameText = findViewById(R.id.nameText);
        volumeIcon = findViewById(R.id.volumeIcon);
        volumeIcon.setOnClickListener(this::onVolumeClicked);
    }

    /**
     * Sends the requested state plus the stored user id, e.g. muted true gives accept(false,
     * userId). With no callback set, the tap does nothing.
     */
    private void onVolumeClicked(View view) {
        if (volumeCallback != null) {
            volumeCallback.accept(!muted, userId);
        }
    }

    public void showRank() {
        rankLayout.setVisibility(VISIBLE);
    }

    public void setRankAndValue(int rank, long value) {
        // Ranks outside 1..9 hide the icon and leave the badge background as it was; the value
        // text is updated in every case.
        if (rank <= 0 || rank >= 10) {
            rankIcon.setVisibility(GONE);
        } else {
            rankIcon.setVisibility(VISIBLE);
            rankIcon.setImageResource(rankIcons[rank - 1]);
            // Rank 1 gets its own badge background; ranks 2 to 9 share labelBg.
            if (rank == 1) {
                badgeLayout.setBackgroundResource(R.drawable.badgeBgFirst);
            } else {
                badgeLayout.setBackgroundResource(R.drawable.labelBg);
            }
        }
        valueText.setText(Util.formatCount4(value));
    }

    public void setValueColor(int color) {
        valueText.setTextColor(color);
    }

    public void showContent() {
        contentLayout.setVisibility(VISIBLE);
    }

    public void hideContent() {
        contentLayout.setVisibility(GONE);
    }


    public void showFooter() {
        footerLayout.setVisibility(VISIBLE);
    }

    public void hideFooter() {
        footerLayout.setVisibility(GONE);
    }


    public void setNameText(boolean isAnonymous, String nick) {
        // Anonymous users get the fixed string on a labelBg background. Otherwise the background
        // is removed, and an empty or null nick keeps the previous name text.
        if (isAnonymous) {
            nameText.setText(R.string.anonymousText);
            nameText.setBackgroundResource(R.drawable.labelBg);
        } else {
            if (!TextUtils.isEmpty(nick)) {
                nameText.setText(Util.truncateWithEllipsis(nick, 3));
            }
            nameText.setBackground(null);
        }
    }

    public void setVolumeClick(Callback2<Boolean, Long> callback) {
        volumeCallback = callback;
    }

    public void setVolumeMute(boolean mute) {
        muted = mute;
        if (!mute) {
            volumeIcon.setImageResource(R.drawable.volumeOnIcon);
        } else {
            volumeIcon.setImageResource(R.drawable.volumeOffIcon);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    // Places the view in one of six anchor positions: top left/center/right, bottom right/center/left
    private void applyRegionLayout(int type, View view) {
        if (view == null) {
            return;
        }
        // New params replace whatever the view had from XML, including margins and earlier rules.
        // A code outside 0 to 5 hits default with no rules, so RelativeLayout places the view at
        // its top left.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (type) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 5:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            default:
                break;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Each field is a position code for one block: layer for the rank block, flag for the content
     * block and regionType for the footer. For example, layer 3 pins the rank block bottom right.
     * A null region leaves every position unchanged.
     */
    public void setRegion(Region region) {
        if (region == null) {
            return;
        }
        applyRegionLayout(region.layer, rankLayout);
        applyRegionLayout(region.flag, contentLayout);
        applyRegionLayout(region.regionType, footerLayout);
    }

}
