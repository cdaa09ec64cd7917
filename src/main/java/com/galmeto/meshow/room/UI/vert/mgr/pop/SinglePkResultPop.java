/*
 * Builds a fixed 283 × 372 dp pop that shows the outcome of a single PK: win, fail or draw art and
 * title, the score change, a dan badge with a progress bar toward the next score, score breakdown
 * lines, the first fan in the list and the rival's name. getView finds all child views once and
 * then calls bindResult each time. setResult stores the result and rebinds at once only if the
 * views already exist; otherwise binding waits for getView. The close button only runs the
 * callback handed to the constructor.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.SinglePkResult;

import java.util.List;

public class SinglePkResultPop implements RoomPopable {

    private Context context;
    private View rootView;
    private ImageView resultImage;
    private ImageView closeButton;
    private TextView scoreChangeText;
    private ImageView danBadge;
    private TextView maxDanText;
    private LinearLayout nextDanLayout;
    private ImageView progressBar;
    private ImageView nextDanBadge;
    private TextView scoreProgressText;
    private TextView resultTitle;
    private TextView resultScoreText;
    private Callback0 callback;
    /**
     * Evaluated once when the class loads, so it uses the density known at that moment; the
     * progress bar width is scaled against it.
     */
    private static final int barMaxWidth = Util.dpToPx2(90.0F);
    private SinglePkResult result;
    private TextView rivalStreakText;
    private TextView winStreakScoreText;
    private TextView taskScoreText;
    private TextView pkNumText;
    private TextView pkNumScoreText;
    private RelativeLayout winLayout;
    private ImageView avatarView;
    private TextView nicknameText;
    private TextView contributionText;
    private TextView rivalNameText;

    public SinglePkResultPop(Context context, Callback0 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Does nothing when no callback was supplied.
     */
    private void onCloseClick(View v) {
        if (null != callback) {
            callback.invoke();
        }
    }

    private void bindResult() {
        // With no result the views keep whatever they showed before.
        if (null == result) return;

        // Only a win shows winLayout; any result that is neither win nor fail falls through to the
        // draw art and title.
        if (result.isWin()) {
            GlideUtil.loadImageResWithModifier(resultImage, R.drawable.pk_result_win, modifier -> GlideUtil.applyScaledSize(modifier, 424, 163));
            resultTitle.setText(R.string.pk_result_win_title);
            winLayout.setVisibility(View.VISIBLE);
        } else if (result.isFail()) {
            GlideUtil.loadImageResWithModifier(resultImage, R.drawable.pk_result_fail, modifier -> GlideUtil.applyScaledSize(modifier, 424, 163));
            resultTitle.setText(R.string.pk_result_fail_title);
            winLayout.setVisibility(View.GONE);
        } else {
            GlideUtil.loadImageResWithModifier(resultImage, R.drawable.pk_result_draw, modifier -> GlideUtil.applyScaledSize(modifier, 424, 163));
            resultTitle.setText(R.string.pk_result_draw_title);
            winLayout.setVisibility(View.GONE);
        }
        // Zero and positive changes get a leading plus, and negatives keep their own minus: 12
        // becomes +12, 0 becomes +0, -8 becomes -8.
        scoreChangeText.setText(context.getString(R.string.pk_result_score_change, (result.getScoreChange() >= 0 ? "+" : "") + String.valueOf(result.getScoreChange())));

        // Dan 6 or above shows the max text and hides the next-dan views; lower positive dans show
        // the badge for getNextLevelGameDan.
        if (result.getGameDan() > 0) {
            danBadge.setBackgroundResource(Util.getRankIconRes(result.getGameDan(), 1));
            if (result.getGameDan() >= 6) {
                // 最高段位
                maxDanText.setVisibility(View.VISIBLE);
                nextDanLayout.setVisibility(View.GONE);
                nextDanBadge.setVisibility(View.GONE);
            } else {
                maxDanText.setVisibility(View.GONE);
                nextDanLayout.setVisibility(View.VISIBLE);
                nextDanBadge.setVisibility(View.VISIBLE);
                nextDanBadge.setBackgroundResource(Util.getRankIconRes(result.getNextLevelGameDan(), 1));
            }
        } else {
            // A dan of zero or less falls back to the level 1 icon and leaves the max and next-dan
            // views in their previous visibility.
            danBadge.setBackgroundResource(Util.getRankIconRes(1, 1));
        }
        scoreProgressText.setText(result.getScore() + "/" + result.getNextScore());
        // The text is always set, but the bar width changes only when nextScore is positive, which
        // also keeps the division below from dividing by zero.
        if (result.getNextScore() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // Clamps the bar to the range 0 to barMaxWidth.
            if (result.getScore() >= result.getNextScore()) {
                // 已满
                params.width = barMaxWidth;
            } else if (result.getScore() < 0) {
                params.width = 0;
            } else {
                // Multiplying by 1f forces float division: score 30 of 120 with a 270 px maximum
                // gives (int)(0.25 * 270) = 67.
                params.width = (int) ((result.getScore() * 1f / result.getNextScore()) * barMaxWidth);
            }
            progressBar.setLayoutParams(params);
        }

        // Same sign rule as the score change line; the lines for the win streak, task and PK count
        // scores format their values the same way.
        resultScoreText.setText((result.getResultScore() >= 0 ? "+" : "") + result.getResultScore());
        // The rival's streak is shown only on a win with a positive streak count; every other case
        // shows the no-streak text.
        if (result.getRivalWinningStreakAmount() > 0 && result.isWin()) {
            rivalStreakText.setText(context.getString(R.string.pk_result_rival_streak, String.valueOf(result.getRivalWinningStreakAmount())));
        } else {
            rivalStreakText.setText(R.string.pk_result_no_rival_streak);
        }
        winStreakScoreText.setText((result.getWinningStreakScore() >= 0 ? "+" : "") + result.getWinningStreakScore());
        taskScoreText.setText((result.getTaskScore() >= 0 ? "+" : "") + result.getTaskScore());
        pkNumText.setText(context.getString(R.string.pk_result_pk_num, String.valueOf(result.getPkNum())));
        // The test is written the other way round but gives the same prefix rule: -3 shows -3, 0
        // shows +0.
        pkNumScoreText.setText((result.getPkNumScore() < 0 ? "" : "+") + result.getPkNumScore());
        // 列表第一位粉丝的头像、昵称和贡献
        List<SinglePkResult.FansListBean> list = result.getFansList();
        if (list != null && list.size() > 0) {
            SinglePkResult.FansListBean fansListBean = list.get(0);
            if (fansListBean != null) {
                // An isXman value of 1 uses a local avatar, super or normal according to
                // isSuperMys; otherwise the portrait loads at 48 dp with the fan's gender passed
                // along.
                if (fansListBean.getIsXman() == 1) {
                    avatarView.setImageResource(fansListBean.isSuperMys() ? R.drawable.super_mys_avatar : R.drawable.mys_avatar);
                } else {
                    GlideUtil.loadImageSized(context, fansListBean.getGender(), Util.dpToPx2(48.0F), fansListBean.getPortrait(), avatarView);
                }
                if (!TextUtils.isEmpty(fansListBean.getNickname())) {
                    nicknameText.setText(fansListBean.getNickname());
                }
                // Nickname and contribution are skipped when the list is null, empty or starts
                // with a null entry.
                contributionText.setText(Util.formatNumberShort(fansListBean.getContribution()));
            }
        }
        // An empty rival nickname leaves the existing text in place.
        if (!TextUtils.isEmpty(result.getRivalActorNickname())) {
            rivalNameText.setText(context.getString(R.string.pk_result_rival_name, result.getRivalActorNickname()));
        }
    }

    @Override
    public int getPriority() {
        // Centers the pop vertically: a 2340 px screen with 372 dp at 1116 px gives (2340 - 1116)
        // / 2 = 612.
        return (Global.screenHeight - Util.dpToPx2(372.0F)) / 2;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(372.0F);
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.single_pk_result_pop, null);
            closeButton = rootView.findViewById(R.id.close_btn);
            // Set once with the other views; taps go through onCloseClick to the constructor's
            // callback.
            closeButton.setOnClickListener(v -> onCloseClick(v));
            resultImage = rootView.findViewById(R.id.result_image);
            scoreChangeText = rootView.findViewById(R.id.score_change_text);
            danBadge = rootView.findViewById(R.id.dan_badge);
            maxDanText = rootView.findViewById(R.id.max_dan_text);
            nextDanLayout = rootView.findViewById(R.id.next_dan_layout);
            progressBar = rootView.findViewById(R.id.progress_bar);
            nextDanBadge = rootView.findViewById(R.id.next_dan_badge);
            scoreProgressText = rootView.findViewById(R.id.score_progress_text);
            resultTitle = rootView.findViewById(R.id.result_title);
            resultScoreText = rootView.findViewById(R.id.result_score_text);
            rivalStreakText = rootView.findViewById(R.id.rival_streak_text);
            winStreakScoreText = rootView.findViewById(R.id.win_streak_score_text);
            taskScoreText = rootView.findViewById(R.id.task_score_text);
            pkNumText = rootView.findViewById(R.id.pk_num_text);
            pkNumScoreText = rootView.findViewById(R.id.pk_num_score_text);
            winLayout = rootView.findViewById(R.id.win_layout);
            avatarView = rootView.findViewById(R.id.avatar_view);
            nicknameText = rootView.findViewById(R.id.nickname_text);
            contributionText = rootView.findViewById(R.id.contribution_text);
            rivalNameText = rootView.findViewById(R.id.rival_name_text);

        }
        // Runs on every getView call, so a result set before the first show is applied here.
        bindResult();
        return rootView;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(283.0F);
    }


    public void reportResultClick() {
        MeshowUtilActionEvent.postSimple("691", "69101");
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    /**
     * Rebinds right away only when the views exist; otherwise getView binds later.
     */
    public void setResult(SinglePkResult result) {
        this.result = result;
        if (rootView != null) {
            bindResult();
        }
    }

    @Override
    public int getPosition() {
        // Centers horizontally: the screen width minus the 283 dp width, halved, e.g. (1080 - 849)
        // / 2 = 115.
        return (Global.screenWidth - Util.dpToPx2(283.0F)) / 2;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public String getTag() {
        // Same string as the first argument posted by reportResultClick.
        return "691";
    }
}
