/*
 * Builds a ranking reward page whose view fields are bound from the page view and from an inflated
 * header, which is attached to a list that neither refreshes nor loads more. setRankData fills the
 * viewer's own row through bindUserInfo and then gives the ranking list to the adapter, while
 * setSeasonInfo fills the header's season texts. A click on a listed user reaches the callback
 * from setCallback with only the user id; the room id is dropped. The header's help button opens
 * the rule panel and a tap on the dismiss layer closes it. onRelease empties the season name, gold
 * pool and adapter items.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class PKRankRewardUi extends BasePageUI {

    // Views
    private LinearLayout dismissLayer;
    private RelativeLayout actorLayout;
    private TextView rankText;
    private ImageView rankIcon;
    private CircleImageView portraitView;
    private TextView nicknameText;
    private TextView showMoneyText;
    private IRecyclerView recyclerView;

    // Header views
    private View headerView;
    private ImageView helpButton;
    private TextView seasonNameText;
    private TextView remainingTimeText;
    private TextView goldPoolText;
    private TextView emptyText;

    // Rule panel
    private LinearLayout rulePanel;

    // Adapter
    private PKRankRewardRecyclerAdapter adapter;
    /**
     * Stays null until setCallback is called; the adapter listener checks it, so clicks before
     * then are ignored.
     */
    private IPKRankRewardUiCallback callback;
    private Context context;

    public PKRankRewardUi(Context context, View view) {
        super(context, view);
        this.context = context;
        initViews();
    }

    public interface IPKRankRewardUiCallback {
        void onItemClick(long userId);
    }

    private void initViews() {
        dismissLayer = (LinearLayout) findView(R.id.oOO);
        actorLayout = (RelativeLayout) findView(R.id.〇O8O00oo〇);
        rankText = (TextView) findView(R.id.oOO0OOOO);
        rankIcon = (ImageView) findView(R.id.o〇8o〇8O);
        portraitView = (CircleImageView) findView(R.id.O〇oO8008〇);
        portraitView.setDrawBackground(false);
        nicknameText = (TextView) findView(R.id.〇〇O〇0);
        showMoneyText = (TextView) findView(R.id.O0o8〇o〇O);
        recyclerView = (IRecyclerView) findView(R.id.oOoo0o);

        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The header must be created before the listeners below, because helpButton and rulePanel
        // are only assigned inside createHeaderView.
        View header = createHeaderView();
        recyclerView.addHeaderView( header);

        adapter = new PKRankRewardRecyclerAdapter(context);
        adapter.setListener(new PKRankRewardRecyclerAdapter.IPKRankRewardRecyclerAdapterListen() {
            @Override
            public void onUserClick(long userId, String roomId) {
                if (callback != null) {
                    callback.onItemClick(userId);
                }
            }
        });
        recyclerView.setIAdapter(adapter);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rulePanel.setVisibility(View.VISIBLE);
            }
        });

        dismissLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rulePanel.getVisibility() == View.VISIBLE) {
                    rulePanel.setVisibility(View.GONE);
                }
            }
        });

        // The viewer's own row is shown only for a non-visitor who is an actor, and it is hidden
        // in every other case.
        if (!com.galmeto.kkcommon.CommonSetting.getInstance().isVisitor() && com.galmeto.kkcommon.CommonSetting.getInstance().isActor()) {
            actorLayout.setVisibility(View.VISIBLE);
        } else {
            actorLayout.setVisibility(View.GONE);
        }
    }

    private View createHeaderView() {
        // The header is inflated with no parent and is later handed to the list as a header view,
        // so it scrolls with the items.
        headerView = LayoutInflater.from(context).inflate(R.layout.O08O〇O8, null);
        helpButton = headerView.findViewById(R.id.o0〇〇OO);
        rulePanel = headerView.findViewById(R.id.oO〇88O);
        seasonNameText = headerView.findViewById(R.id.O0〇0o〇〇);
        remainingTimeText = headerView.findViewById(R.id.〇ooO00);
        goldPoolText = headerView.findViewById(R.id.〇008〇);
        emptyText = headerView.findViewById(R.id.O〇8OO8O0o);
        return headerView;
    }

    public void setRankData(ArrayList<SeasonStrongestKingInfo> rankingList, SeasonStrongestKingInfo selfInfo) {
        bindUserInfo(selfInfo);
        // On a null or empty list the empty text is shown and the adapter's items are cleared.
        // The list's visibility is left as it was.
        if(rankingList == null || rankingList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            adapter.clearItems();
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(rankingList);
        }
    }

    /**
     * Bind the top user info row from SeasonStrongestKingInfo.
     */
    private void bindUserInfo(SeasonStrongestKingInfo selfInfo) {
        if (selfInfo == null) {
            return;
        }

        // The same visitor and actor check runs again on each bind, so a change in those flags
        // shows on the next setRankData that has non-null self info.
        if (!com.galmeto.kkcommon.CommonSetting.getInstance().isVisitor() && com.galmeto.kkcommon.CommonSetting.getInstance().isActor()) {
            actorLayout.setVisibility(View.VISIBLE);
        } else {
            actorLayout.setVisibility(View.GONE);
        }

        // A ranking of -1 is shown as "--" in the default color. Any other value is shown as a
        // number, with its own color for 1, 2 and 3.
        if (selfInfo.ranking == -1) {
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            rankText.setText("--");
            rankText.setTextColor(android.graphics.Color.parseColor("#CFCFCF"));
        } else {
            switch (selfInfo.ranking) {
                case 1:
                    rankText.setTextColor(android.graphics.Color.parseColor("#FFD630"));
                    break;
                case 2:
                    rankText.setTextColor(android.graphics.Color.parseColor("#EAE7E7"));
                    break;
                case 3:
                    rankText.setTextColor(android.graphics.Color.parseColor("#AC8976"));
                    break;
                default:
                    rankText.setTextColor(android.graphics.Color.parseColor("#CFCFCF"));
                    break;
            }
            // Cap display at 999+
            if (selfInfo.ranking > 999) {
                rankText.setText("999+");
            } else {
                rankText.setText(String.valueOf(selfInfo.ranking));
            }
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
        }

        // The gender icon is set first and is also Glide's placeholder and error image, so the
        // portrait is never left empty. An empty portrait URL keeps only this icon.
        int defaultPortrait = com.galmeto.kkcommon.util.ResourceUtil.getGenderIconId(selfInfo.gender);
        portraitView.setImageResource(defaultPortrait);
        if (!TextUtils.isEmpty(selfInfo.portrait)) {
            // Glide is bound to the application instance rather than this page's context, so the
            // load follows the application lifecycle.
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(selfInfo.portrait)
                    .placeholder(defaultPortrait)
                    .error(defaultPortrait)
                    .into(portraitView);
        }

        // A null or empty nickname clears the text, so a name from an earlier bind does not
        // remain.
        if (!TextUtils.isEmpty(selfInfo.nickname)) {
            nicknameText.setText(Util.truncateWithEllipsis(selfInfo.nickname, 7));
        } else {
            nicknameText.setText("");
        }
        // A count of zero or below shows a fixed string. A positive count is formatted, followed
        // by a space, and put into a format string.
        if (selfInfo.showMoneyCount <= 0) {
            showMoneyText.setText(context.getString(R.string.o〇8〇o));
        } else {
            showMoneyText.setText(context.getString(R.string.o〇O880〇O, Util.formatCountLocalized(selfInfo.showMoneyCount) + " "));
        }
    }

    /**
     * Shows the season name, remaining time and gold pool.
     */
    public void setSeasonInfo(CurrentSeasonInfo currentSeasonInfo) {
        // On null the header keeps whatever it showed before.
        if (currentSeasonInfo == null) return;

        // An empty season name leaves the previous name in place rather than clearing it.
        if (!TextUtils.isEmpty(currentSeasonInfo.seasonName)) {
            seasonNameText.setText(currentSeasonInfo.seasonName);
        }

        if (currentSeasonInfo.isSeasonEnd()) {
            remainingTimeText.setText(context.getString(R.string.o〇〇8O〇88〇));
        } else {
            // The remaining time is a prefix string followed by the formatted remainingTime value.
            remainingTimeText.setText(context.getString(R.string.〇o〇〇O〇o〇o) + Util.formatDuration2(currentSeasonInfo.remainingTime));
        }

        // The gold pool is always rewritten, and a space is appended after the formatted number.
        goldPoolText.setText(Util.formatCountLocalized(currentSeasonInfo.goldPool) + " ");
    }

    /**
     * Only the season name and gold pool are emptied; the remaining time text keeps its last
     * value.
     */
    private void clearSeasonInfo() {
        seasonNameText.setText("");
        goldPoolText.setText("");
    }

    public void setCallback(IPKRankRewardUiCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        clearSeasonInfo();
        // The adapter null check covers a release that runs before initViews has set the adapter.
        if (adapter != null) {
            adapter.clearItems();
        }
    }
}
