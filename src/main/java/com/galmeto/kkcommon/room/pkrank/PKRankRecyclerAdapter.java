/*
 * Binds ranked-match rows (rank, avatar, nickname, points, dan icon) into a list and lets one row
 * at a time expand to show that user's winning contributors. Tapping a row's toggle icon records
 * it in selectedPosition and starts an asynchronous GetWinningContributionList request. The result
 * lands in contributionCache keyed by userId, and the whole list is then rebound so convert can
 * fill the expanded panel through bindContributionList. Taps on a row or on a contributor slot go
 * to the listener as a userId plus an avatar URL. Protected hooks let subclasses change slot
 * inflation, divider color, toggle icons and how ranks are drawn.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetWinningContributionList;
import com.galmeto.kkcommon.struct.ContributionInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.struct.WinningContribution;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PKRankRecyclerAdapter extends BaseQuickAdapter<UserRankMatchInfo, PKRankRecyclerAdapter.ViewHolder> {

    /**
     * Used for string formatting, color lookup and slot inflation, and is handed to the
     * contribution request.
     */
    public Context context;
    // 当前选中展开的天梯项 position（-1 表示全部收起）
    private int selectedPosition = -1;
    // 贡献数据缓存：userId -> ContributionInfo
    private Map<Long, ContributionInfo> contributionCache;
    /**
     * Null until setListener is called; both click handlers check for null and then do nothing.
     */
    private IPKRankRecyckerAdapterListen listener;

    /**
     * Child views are looked up once per inflated row; the dan icon starts INVISIBLE, keeping its
     * space, until convert decides whether to show it.
     */
    public static class ViewHolder extends BaseViewHolder {
        //排行
        RelativeLayout rowLayout;
        TextView rankText;
        ImageView rankIcon;
        //用户信息
        CircleImageView avatar;
        TextView nicknameText;
        TextView integralText;
        ImageView gameDanIcon;
        //分割线
        View divider;
        //展开收起
        ImageView toggleIcon;
        /**
         * The panel is the expandable area; contributionLayout starts without slot views, and
         * bindContributionList adds them on the first expand of that row view.
         */
        RelativeLayout contributionPanel;
        LinearLayout contributionLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.〇0o〇oo〇0);
            rankText = itemView.findViewById(R.id.oO0o);
            rankIcon = itemView.findViewById(R.id.〇8o);

            avatar = itemView.findViewById(R.id.〇8〇O08〇〇0);
            avatar.setDrawBackground(false);
            nicknameText = itemView.findViewById(R.id.OO80o);
            integralText = itemView.findViewById(R.id.o〇ooo〇〇〇);
            gameDanIcon = itemView.findViewById(R.id.o〇8〇);
            gameDanIcon.setVisibility(View.INVISIBLE);

            divider = itemView.findViewById(R.id.〇oO00O);

            toggleIcon = itemView.findViewById(R.id.o〇o08Ooo〇);
            contributionPanel = itemView.findViewById(R.id.OO880);
            contributionLayout = itemView.findViewById(R.id.Ooo);
        }
    }

    /**
     * BaseQuickAdapter inflates layoutResId for each row; selectedPosition -1 means every row
     * starts collapsed.
     */
    public PKRankRecyclerAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        this.selectedPosition = -1;
        this.contributionCache = new HashMap<>();
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, UserRankMatchInfo item) {
        // The item's index in the adapter data drives both the last-row divider check and the
        // comparison with selectedPosition.
        int position = getItemPosition(item);
        //最后一项隐藏分割线
        if(position == getItemCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        applyRowBackground(holder.divider);
        // 展开面板默认收起
        holder.contributionPanel.setVisibility(View.GONE);
        if(item == null){
            return;
        }
        // The captured position is refreshed on every rebind, and each expand or collapse calls
        // notifyDataSetChanged, so every row is rebound.
        holder.toggleIcon.setOnClickListener(v -> {
            onItemClick(position, item, v);
        });
        if (selectedPosition == position) {
            holder.contributionPanel.setVisibility(View.VISIBLE);
            holder.toggleIcon.setImageResource(getSelectedIconRes());
            // The entry may still be missing while the request is in flight; the slots are then
            // blanked, and onContributionLoaded rebinds once data arrives.
            ContributionInfo contributionInfo = contributionCache.get(item.userId);
            bindContributionList(contributionInfo, holder.contributionLayout);
        } else {
            holder.contributionPanel.setVisibility(View.GONE);
            holder.toggleIcon.setImageResource(getDefaultIconRes());
        }
        //排名、排名图标、名字、积分、段位图标
        holder.rowLayout.setOnClickListener(v -> {
            onUserClick(item, v);
        });
        // Recycled rows may have shown a top-three icon, so the rank views go back to text mode
        // before the branch picks a case.
        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankIcon.setVisibility(View.GONE);
        // Ranking 150 shows "99+"; ranking 0 with time 0 shows "--"; ranking 0 with a nonzero time
        // goes to bindRanking and shows "0" as text; ranking 2 shows the second icon.
        if (item.ranking > 99) {
        // 99名以外，显示99+
            holder.rankText.setText("99+");
        } else if (item.ranking == 0 && item.time == 0) {
        // 无排名且无时间，显示--
            holder.rankText.setText("--");
        } else {
            bindRanking(item.ranking, holder.rankText, holder.rankIcon);
        }
        // Clearing any pending load stops an image requested for an earlier row from landing on
        // this one; the gender icon shows at once and is also the placeholder and error image.
        Glide.with(KKCommonApplication.getInstance()).clear(holder.avatar);
        holder.avatar.setImageResource(ResourceUtil.getGenderIconId(item.gender));
        if (!TextUtils.isEmpty(item.portrait)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(item.portrait)
                    .placeholder(ResourceUtil.getGenderIconId(item.gender))
                    .error(ResourceUtil.getGenderIconId(item.gender))
                    .into(holder.avatar);
        }
        holder.nicknameText.setText("");
        if (!TextUtils.isEmpty(item.nickname)) {
            // Cleared first so an empty nickname does not leave the previous row's name; longer
            // names are cut to 7 by Util.truncateWithEllipsis.
            holder.nicknameText.setText(Util.truncateWithEllipsis(item.nickname, 7));
        }
        holder.integralText.setText(context.getString(R.string.o0o8o, Util.formatNumber(item.integral)));
        // Only a positive gameDan shows the icon; INVISIBLE rather than GONE keeps the row layout
        // from shifting.
        if(item.gameDan >0){
            holder.gameDanIcon.setVisibility(View.VISIBLE);
            holder.gameDanIcon.setBackgroundResource(Util.getRankIconRes(item.gameDan, 2));
        }else {
            holder.gameDanIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The avatar URL is null when there is no portrait, otherwise pathPrefix followed by portrait.
     */
    private void onUserClick(UserRankMatchInfo item, View v) {
        if(listener != null){
            String avatarUrl = TextUtils.isEmpty(item.portrait) ? null : item.pathPrefix + item.portrait;
            listener.onUserClick(item.userId, avatarUrl);
        }
    }

    /**
     * Runs from the request callback; only a successful parse with a non-null value is cached, so
     * after a failure a later expand of that user requests again.
     */
    private void onContributionLoaded(long userId, ObjectValueParser parser) throws Exception {
        if(parser.isSuccess()){
            ContributionInfo info = (ContributionInfo) parser.getValue();
            if (contributionCache != null && info != null) {
                contributionCache.put(userId, info);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The URL prefix comes from the ContributionInfo response, not from the ranked row.
     */
    private void onContributionClick(WinningContribution winningContribution, String pathPrefix, View v) {
        if(listener != null){
            String avatarUrl = TextUtils.isEmpty(winningContribution.portrait) ? null : pathPrefix + winningContribution.portrait;
            listener.onUserClick(winningContribution.userId, avatarUrl);
        }
    }

    /**
     * Tapping the expanded row collapses it, and tapping another row moves the selection there, so
     * at most one row is open; data is requested only when expanding.
     */
    private void onItemClick(int position,  UserRankMatchInfo userRankMatchInfo, View v) {
        if(selectedPosition == position){
            selectedPosition = -1; // 再点收起
        }else {
            selectedPosition = position;
            loadContribution(userRankMatchInfo.userId);
        }
        // 刷新整行与展开区域
        notifyDataSetChanged();
    }

    /**
     * The request is skipped only when a non-null entry is already cached for this userId.
     */
    private void loadContribution(long userId) {
        if (contributionCache == null) {
            contributionCache = new HashMap<>();
        }
        if (contributionCache.containsKey(userId) && contributionCache.get(userId) != null) {
            // 已经缓存，无需再请求
            return;
        }
        // 异步请求贡献列表
        HttpTaskManager.getInstance().submit(new GetWinningContributionList(context, 1, userId,
         parser -> onContributionLoaded(userId, parser)));
    }

    /**
     * 补足贡献者布局并绑定贡献列表数据
     */
    private void bindContributionList(ContributionInfo contributionInfo, LinearLayout contributionLayout) {
        // Everything after this works on contributionLayout, so a layout without that view leaves
        // the panel untouched.
        if(contributionLayout == null){
            return;
        }
        // 确保有 3 条布局
        while (contributionLayout.getChildCount() < 3) {
            View itemView = createContributionView();
            if(itemView == null){
                break;
            }
            // 添加到展开区域
            contributionLayout.addView(itemView);
            CircleImageView avatar = itemView.findViewById(R.id.o〇88);
            avatar.setImageResource(R.drawable.Ooo);
            // 隐藏最后一个分割线
            View divider = itemView.findViewById(R.id.O0Oo〇OO);
            if(contributionLayout.getChildCount() == 3){
                divider.setVisibility(View.GONE);
            }
        }
        // 当前布局数量
        int mlCount = contributionLayout.getChildCount();
        // Every slot is reset (click listener, pending image load, avatar, both texts) so that a
        // shorter list leaves blanks instead of a previous user's data.
        for (int i = 0; i < mlCount; i++) {
            View slot = contributionLayout.getChildAt(i);
            slot.setOnClickListener(null);
            CircleImageView slotAvatar = slot.findViewById(R.id.o〇88);
            Glide.with(KKCommonApplication.getInstance()).clear(slotAvatar);
            slotAvatar.setImageResource(R.drawable.Ooo);
            ((TextView) slot.findViewById(R.id.〇O〇oo8O〇O)).setText("");
            ((TextView) slot.findViewById(R.id.O〇0880)).setText("");
        }
        // With no cached data, the slots stay blank.
        if(contributionInfo == null){
            return;
        }
        String pathPrefix = contributionInfo.pathPrefix;
        // 数据
        ArrayList<WinningContribution> list = contributionInfo.winningContributionList;
        if (list == null || list.size() <= 0) {
            return;
        }
        // Entries past the slot count are ignored, so a list of 5 fills slots 0 to 2 with entries
        // 0 to 2; a null entry keeps its index and leaves its slot blank.
        for(int i = 0;i < list.size(); i++){
            WinningContribution data = list.get(i);
            if(data == null){
                continue;
            }
            if(i >= mlCount){
                continue;
            }
            // 取出指定位置上的子视图
            View rootView = contributionLayout.getChildAt(i);
            if(rootView == null){
                continue;
            }
            rootView.setOnClickListener(v -> {
                onContributionClick(data, pathPrefix, v);
            });
            //用户信息
            CircleImageView avatar;
            TextView nicknameText;
            TextView integralText;
            avatar = rootView.findViewById(R.id.o〇88);
            nicknameText = rootView.findViewById(R.id.〇O〇oo8O〇O);
            integralText = rootView.findViewById(R.id.O〇0880);
            // 默认性别头像
            avatar.setImageResource(ResourceUtil.getGenderIconId(data.gender));
            // Both a prefix and a portrait are needed to load an image; otherwise the gender icon
            // stays.
            if (!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(data.portrait)) {
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(pathPrefix + data.portrait).into(avatar);
            }
            // 昵称
            if (!TextUtils.isEmpty(data.nickname)) {
                nicknameText.setText(data.nickname);
            }
            integralText.setText(context.getString(R.string.o88, Util.formatNumber(data.contributionWinNum)));
        }
    }

    /**
     * Subclass hook for the contributor slot view; returning null stops slot creation.
     */
    protected View createContributionView() {
        return LayoutInflater.from(context).inflate(R.layout.Oo8, null);
    }

    /**
     * Colors the divider view passed in; subclasses override it to restyle rows.
     */
    protected void applyRowBackground(View divider) {
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.〇oO));
    }

    /**
     * The collapsed and expanded toggle images come from these two hooks.
     */
    protected int getDefaultIconRes() {
        return R.drawable.〇O;
    }

    protected int getSelectedIconRes() {
        return R.drawable.〇o〇0O〇0O;
    }

    /**
     * Receives the tapped user's id and full avatar URL, or null when there is no portrait.
     */
    public interface IPKRankRecyckerAdapterListen{
        void onUserClick(long userId, String portrait);

    }

    public void setListener(IPKRankRecyckerAdapterListen listener){
        this.listener = listener;
    }

    /**
     * Ranks 1 to 3 get an icon background instead of text; any other value is shown as its number.
     */
    protected void bindRanking(int ranking, TextView rankText, ImageView rankIcon) {
        if (ranking > 0 && ranking <= 3) {
            rankText.setVisibility(View.GONE);
            rankIcon.setVisibility(View.VISIBLE);
            if (ranking == 1) {
                rankIcon.setBackgroundResource(R.drawable.〇〇00);
            } else if (ranking == 2) {
                rankIcon.setBackgroundResource(R.drawable.〇〇88o8〇〇o);
            } else if (ranking == 3) {
                rankIcon.setBackgroundResource(R.drawable.O80);
            }
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            rankText.setText(String.valueOf(ranking));
        }
    }
}
