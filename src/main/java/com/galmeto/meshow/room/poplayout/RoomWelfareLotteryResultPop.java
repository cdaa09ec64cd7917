/*
 * Drives a room pop-up that shows either a running welfare lottery or its result, switching
 * between the two panels of one inflated layout. showLottery fills the countdown and the join
 * panel, and its action button either asks the listener for a gift draw or submits the lottery's
 * words through a PartInWordsDrawReq. showResult clears the current lottery, requests a winner
 * animation, plays it once if a URL comes back, and calls refreshView to show the winner grid when
 * the animation finishes or when any step fails. The view fields exist only after getView has
 * inflated the layout and run initViews, so the show and update methods expect getView to have
 * been called first.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDrawWinnerSvgaReq;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryUserInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.PartInWordsDrawReq;
import com.galmeto.meshow.room.widget.RoomCommonWebViewDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

//==========================================================
// 属性
public class RoomWelfareLotteryResultPop implements RoomPopable {
    /**
     * When isAnchor is true the pop-up shows the participation counts and hides the action button;
     * otherwise it shows the join button and the user's own progress. roomId is sent with each
     * words submission.
     */
    private boolean isAnchor = false;
    private long roomId;
    /**
     * The lottery currently shown; showLottery sets it and showResult sets it back to null, so
     * clicks and count updates after a result no longer touch lottery data.
     */
    private WelfareLotteryInfo lotteryInfo;
    /**
     * The last result passed to showResult; refreshView does nothing until it is set.
     */
    private WelfareLotteryResultInfo resultInfo;

    //==========================================================
    // 接口
    public interface IRoomWelfareLotteryResultPop {

        /**
         * 抽取道具的按钮被点击
         * @param giftId 礼物ID
         * @param num 礼物数量
         */
        void onGiftDraw(long giftId, int num);

        /**
         * 参抽吐槽已经成功提交
         * @param words 提交的吐槽内容
         */
        void onWordsSubmitted(String words);

        /**
         * 结果的中奖用户被点击
         */
        void onWinnerClick(long userId);

        /**
         * 判断是否拦截参与按钮的点击
         *
         * @return 为true时不处理点击
         */
        boolean isBlocked();
    }

    /**
     * Used to inflate views, resolve colors and strings, and build requests and dialogs.
     */
    protected Context context;
    /**
     * May be null; every call through it is guarded by a null check.
     */
    private IRoomWelfareLotteryResultPop listener;

    //==========================================================
    // 方法
    public RoomWelfareLotteryResultPop(Context context, boolean isAnchor, long roomId, IRoomWelfareLotteryResultPop listener) {
        this.context = context;
        this.isAnchor = isAnchor;
        this.roomId = roomId;
        this.listener = listener;
    }

    /**
     * 提交参抽吐槽
     */
    private void submitWords(final String words) {
        // The phone-binding check runs first, so an unbound user sees the prompt even when the
        // words are empty or no lottery is set.
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(context, R.string.bind_phone_tip);
            return;
        }

        if (TextUtils.isEmpty(words)) {
            return;
        }

        if (lotteryInfo == null) {
            return;
        }
        
        // The callback passes the submitted words on to onPartInResult, so the listener learns
        // exactly which text was accepted.
        HttpTaskManager.getInstance().submit(new PartInWordsDrawReq(context, roomId, lotteryInfo.actorDrawId,
                parser -> onPartInResult(words, parser)));
    }

    /**
     * Checks run in a fixed order: listener block, then stealth mode, then the lottery type. Type
     * 1 hands the gift id and count to the listener, type 2 submits the lottery's words once, and
     * any other type or a null lottery does nothing.
     */
    private void onActionClick(View v) {
        if(listener != null && listener.isBlocked()) {
            return;
        }

        if(CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.lottery_stealth_tip);
            return;
        }

        if (lotteryInfo != null) {
            if (lotteryInfo.type == 1) {
                if (listener != null) {
                    listener.onGiftDraw(lotteryInfo.giftId, lotteryInfo.giftNum);
                }
            } else if (lotteryInfo.type == 2) {
                // partInTime above zero means this user has already joined; onPartInResult raises
                // it after a successful submission, so a second tap sends nothing.
                if (lotteryInfo.partInTime > 0) {
                    // 已经参与
                    return;
                }
                submitWords(lotteryInfo.words);
            }
        }
    }

    private void requestWinners() {
        // The result lambda runs onSvgaResult, which either starts the animation or falls straight
        // back to refreshView.
        HttpTaskManager.getInstance().submit(new GetDrawWinnerSvgaReq(context, parser -> onSvgaResult(parser)));
    }

    /**
     * A malformed URL or a failed decode both go straight to refreshView, so the result panel
     * still appears without the animation. On success the drawable is started, and refreshView
     * runs later from the onFinished callback set in initViews.
     */
    private void playSvga(String svgaUrl) {
        URL url = null;
        try {
            url = new URL(svgaUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            refreshView();
            return;
        }

        // The parser is created lazily with the application context and then reused for every
        // later result.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(Util.getAppContext());
        }
        svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);
                svgaImage.startAnimation();
            }

            @Override
            public void onError() {
                refreshView();
            }
        });
    }

    /**
     * Builds a new dialog on each tap through createIntroDialog and keeps only the latest one in
     * introDialog.
     */
    private void showIntro(View view) {
        introDialog = createIntroDialog();
        introDialog.loadUrl(MeshowServerConfig.WELFARE_LOTTERY_PLAY_INTRODUCTION.getUrl());
        introDialog.show();
    }

    private RoomCommonWebViewDialog introDialog;

    /**
     * Protected, so a subclass can return a different dialog instance.
     */
    protected RoomCommonWebViewDialog createIntroDialog() {
        return new RoomCommonWebViewDialog(context, false);
    }

    /**
     * svgaImage is null until getView has run, hence the guard; clearing the drawable drops the
     * last decoded frame.
     */
    private void clearSvga() {
        if (svgaImage != null) {
            svgaImage.stopAnimation();
            svgaImage.setImageDrawable(null);
        }
    }

    /**
     * Hides the lottery panels and the animation area and shows the result container. The winner
     * text depends on the role, and the grid depends on how many winners there are. It runs after
     * the animation ends or whenever the animation cannot be fetched or played.
     */
    private void refreshView() {
        if (resultInfo == null) {
            return;
        }

        // 倒计时
        infoLayout.setVisibility(View.GONE);
        // 抽奖面板
        lotteryLayout.setVisibility(View.GONE);
        partInLayout.setVisibility(View.GONE);
        // 结果面板
        resultLayout.setVisibility(View.GONE);
        // The result container replaces resultLayout, which showResult made visible to host the
        // animation.
        resultContainer.setVisibility(View.VISIBLE);

        // 中奖提示
        if (isAnchor) {
            winnerHintText.setVisibility(View.GONE);
            awardText.setVisibility(View.VISIBLE);
            // 主播显示奖品名称
            if (!TextUtils.isEmpty(resultInfo.awardName)) {
                // The award is always shown with a count of one, e.g. an awardName of "Phone"
                // becomes "Phonex1".
                awardText.setText(resultInfo.awardName + "x1");
            }
        } else {
            winnerHintText.setVisibility(View.VISIBLE);
            // The won hint and award text are set only when awardName is non-empty; otherwise
            // winnerHintText keeps its previous text.
            if (isUserWinner(resultInfo.winners)) {
                awardText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(resultInfo.awardName)) {
                    winnerHintText.setText(R.string.lottery_result_won);
                    awardText.setText(resultInfo.awardName + "x1");
                }
            } else {
                awardText.setVisibility(View.GONE);
                winnerHintText.setText(R.string.lottery_result_not_won);
            }
        }
        // 中奖列表
        if (resultInfo.winners == null || resultInfo.winners.size() == 0) {
            // 无人中奖
            emptyText.setVisibility(View.VISIBLE);
            winnerList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            winnerList.setVisibility(View.VISIBLE);

            if (winnerAdapter != null) {
                // With 8 winners a blank entry (userId 0) is inserted at index 5, giving 9 items.
                // In a 5-column grid the first row holds winners 1–5, and the second row starts
                // with the blank followed by winners 6–8. The list now holds 9, so a later refresh
                // of the same result does not insert a second blank.
                if (resultInfo.winners.size() == 8) {
                    // 8人时在第二行开头插入一个空位
                    WelfareLotteryUserInfo lotteryUserInfo = new WelfareLotteryUserInfo();
                    lotteryUserInfo.userId = 0;
                    resultInfo.winners.add(5, lotteryUserInfo);
                }

                // A single winner gets a one-column grid; any other count uses five columns. The
                // layout manager is replaced on each refresh because the count can change between
                // results.
                if (resultInfo.winners.size() == 1) {
                    winnerList.setLayoutManager(new GridLayoutManager(context, 1));
                } else {
                    winnerList.setLayoutManager(new GridLayoutManager(context, 5));
                }
                // The adapter copies the list, so the blank added above must already be in place
                // before this call.
                winnerAdapter.setWinners(resultInfo.winners);
            }
        }

    }

    /**
     * Compares each entry's userId with the logged-in user's id from CommonSetting, skipping null
     * entries; a null or empty list counts as not won.
     */
    private boolean isUserWinner(ArrayList<WelfareLotteryUserInfo> winners) {
        if (winners == null || winners.size() == 0) {
            return false;
        }

        for (WelfareLotteryUserInfo welfareLotteryUserInfo : winners) {
            if (welfareLotteryUserInfo != null && welfareLotteryUserInfo.userId == CommonSetting.getInstance().getUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On success the local partInTime is raised so onActionClick refuses a repeat, the button is
     * styled and disabled as joined, and the listener gets the words. Each of the three listed
     * failure codes shows its own toast; other failure codes show nothing.
     */
    private void onPartInResult(String words, RcParser parser) throws Exception {
        if(parser.isSuccess()) {
            if (lotteryInfo != null) {
                lotteryInfo.partInTime += 1;
            }
            // These four calls match the joined styling that showLottery applies when partInTime
            // is already above zero.
            actionButton.setBackgroundResource(R.drawable.lottery_button_disabled_bg);
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.lottery_button_disabled_text));
            actionButton.setEnabled(false);
            actionButton.setText(R.string.lottery_joined);

            if (listener != null) {
                listener.onWordsSubmitted(words);
            }
            Util.showToastById(R.string.lottery_join_success);
        } else if (parser.getResultCode() == 5117010301L) {
            Util.showToastById(R.string.lottery_error_5117010301);
        } else if (parser.getResultCode() == 5117010302L) {
            Util.showToastById(R.string.lottery_error_5117010302);
        } else if (parser.getResultCode() == 5117010303L) {
            Util.showToastById(R.string.lottery_stealth_tip);
        }
    }

    /**
     * Only the first animation entry is used. A failed request, an empty list, a null first entry
     * or an empty URL all fall through to an immediate refreshView.
     */
    private void onSvgaResult(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            GetDrawWinnerSvgaReq.DrawAnimationList svgaInfoList = (GetDrawWinnerSvgaReq.DrawAnimationList) parser.getValue();
            if (svgaInfoList != null && svgaInfoList.value != null && svgaInfoList.value.size() > 0
                    && svgaInfoList.value.get(0) != null) {
                GetDrawWinnerSvgaReq.DrawAnimationInfo svgaInfo = svgaInfoList.value.get(0);
                String svgaUrl = svgaInfo.url;
                if (!TextUtils.isEmpty(svgaUrl)) {
                    // 播完后再刷新UI
                    playSvga(svgaUrl);
                    // Returning here skips the refreshView below; the refresh comes from the
                    // animation's finish or error callback instead.
                    return;
                }
            }
        }
        refreshView();
    }

    /**
     * Guarded because leftTimeText only exists after getView, so countdown ticks that arrive
     * before the view is built are ignored.
     */
    public void setLeftTimeText(String text) {
        if (leftTimeText != null) {
            leftTimeText.setText(text);
        }
    }

    /**
     * Stops and clears any winner animation without touching the panels or the stored lottery and
     * result.
     */
    public void reset() {
        clearSvga();
    }

    /**
     * Stores the new partInTime and, for a gift lottery with a gift name, shows the sent count,
     * e.g. giftName "Rose" with partInTime 3 gives "Rosex3" in the formatted string. When those
     * conditions are not met, the progress text's visibility is left unchanged.
     */
    public void updatePartInGift(long partInTime, long partInGiftNum) {
        if (lotteryInfo != null) {
            lotteryInfo.partInTime = partInTime;
            if (lotteryInfo.type == 1 && !TextUtils.isEmpty(lotteryInfo.giftName) && partInTime > 0) {
                giftProgressText.setVisibility(View.VISIBLE);
                giftProgressText.setText(context.getString(R.string.lottery_gift_sent_count, lotteryInfo.giftName + "x" + partInTime));
            }
        }
    }

    //==========================================================
    // 视图
    private View rootView;

    /**
     * View references filled by initViews; they stay null until getView inflates the layout.
     */
    private ImageView helpButton;
    private RelativeLayout infoLayout;
    private TextView leftTimeText;
    private ImageView awardIcon;
    private TextView awardNameText;
    private RelativeLayout lotteryLayout;
    private LinearLayout ownerLayout;
    private LinearLayout giftLayout;
    private TextView partInGiftNumText;
    private TextView partInUserNumText;
    private RelativeLayout partInLayout;
    private TextView rewardTypeText;
    private TextView rewardNameText;
    private LinearLayout typeLayout;
    private TextView giftNumText;
    private TextView actionButton;
    private TextView giftProgressText;
    private RelativeLayout resultLayout;
    private SVGAImageView svgaImage;
    private RelativeLayout resultContainer;
    private TextView winnerHintText;
    private TextView awardText;
    private TextView emptyText;
    private RecyclerView winnerList;
    private View divider;

    //==========================================================
    // 中奖名单列表
    private WinnerAdapter winnerAdapter;
    /**
     * Holds its own copy of the winner list and binds each entry to an avatar and a nickname. It
     * reads the outer listener and pathPrefix directly, so the current pathPrefix is used when a
     * row is bound.
     */
    class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {
        private ArrayList<WelfareLotteryUserInfo> winners;
        private Context adapterContext;

        public WinnerAdapter(Context context) {
            adapterContext = context;
        }

        @Override
        public int getItemCount() {
            return winners == null ? 0 : winners.size();
        }

        /**
         * A null list is ignored and the previous winners stay shown; otherwise the old entries
         * are replaced and the whole grid is redrawn.
         */
        public void setWinners(ArrayList<WelfareLotteryUserInfo> users) {
            if (users == null) {
                return;
            }

            if (winners == null) {
                winners = new ArrayList<>();
            } else {
                winners.clear();
            }

            winners.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final WelfareLotteryUserInfo info = winners.get(position);
            if (info != null) {
                // userId 0 marks a layout placeholder. Its click listener, avatar and nickname
                // are cleared before returning.
                if (info.userId == 0) { // 占位数据
                    holder.itemLayout.setOnClickListener(null);
                    holder.avatarView.setImageDrawable(null);
                    holder.nickNameText.setText("");
                    return;
                }

                // The listener is read when the row is tapped, not when it is bound, and receives
                // this entry's userId.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWinnerClick(info.userId);
                        }
                    }
                });

                // 头像显示
                if (TextUtils.isEmpty(pathPrefix) || TextUtils.isEmpty(info.portraitUrl)) {
                    // Falls back to the gender icon when either the prefix or the portrait path is
                    // empty, because the full image address is the two joined together.
                    holder.avatarView.setImageResource(ResourceUtil.getGenderIconId(info.gender));
                } else {
                    // The image is requested at 34 dp.
                    GlideUtil.loadImageSized(adapterContext, info.gender, Util.dpToPx2(34f), pathPrefix + info.portraitUrl, holder.avatarView);
                }

                // 昵称显示
                if (!TextUtils.isEmpty(info.nickName)) {
                    // The nickname is passed with a limit of 6 to the truncation helper; an empty
                    // nickname leaves the text as it was.
                    holder.nickNameText.setText(Util.truncateWithEllipsis(info.nickName, 6));
                }
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(adapterContext).inflate(R.layout.item_welfare_lottery_winner, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private CircleImageView avatarView;
            private TextView nickNameText;

            public ViewHolder(View itemView) {
                super(itemView);

                this.itemLayout = itemView.findViewById(R.id.item_layout);
                this.avatarView = itemView.findViewById(R.id.avatar_view);
                this.nickNameText = itemView.findViewById(R.id.nick_name_text);

            }
        }
    }

    /**
     * Prefix joined to each winner's portraitUrl; set from the result in showResult.
     */
    private String pathPrefix;

    //==========================================================
    // 初始化
    private void initViews() {

        // Looks up every view once and wires the help button, the action button and the animation
        // callback.
        helpButton = rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntro(v);
            }
        });

        infoLayout = rootView.findViewById(R.id.info_layout);
        leftTimeText = rootView.findViewById(R.id.left_time_text);
        // Loads the countdown font from the app assets on each call; initViews runs only once per
        // inflated root.
        leftTimeText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        awardIcon = rootView.findViewById(R.id.award_icon);
        awardNameText = rootView.findViewById(R.id.award_name_text);
        lotteryLayout = rootView.findViewById(R.id.lottery_layout);
        ownerLayout = rootView.findViewById(R.id.owner_layout);
        giftLayout = rootView.findViewById(R.id.gift_layout);
        divider = rootView.findViewById(R.id.divider);
        partInGiftNumText = rootView.findViewById(R.id.part_in_gift_num_text);
        partInUserNumText = rootView.findViewById(R.id.part_in_user_num_text);
        partInLayout = rootView.findViewById(R.id.part_in_layout);
        rewardTypeText = rootView.findViewById(R.id.reward_type_text);
        rewardNameText = rootView.findViewById(R.id.reward_name_text);
        typeLayout = rootView.findViewById(R.id.type_layout);
        giftNumText = rootView.findViewById(R.id.gift_num_text);
        actionButton = rootView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        });
        giftProgressText = rootView.findViewById(R.id.gift_progress_text);
        resultLayout = rootView.findViewById(R.id.result_layout);
        svgaImage = rootView.findViewById(R.id.svga_image);
        // One loop, cleared after stopping, so the animation plays once and leaves nothing behind
        // before the result container appears.
        svgaImage.setLoops(1);
        svgaImage.setClearsAfterStop(true);
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // The end of the animation is the normal trigger for showing the winner grid.
                refreshView();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        resultContainer = rootView.findViewById(R.id.result_container);
        winnerHintText = rootView.findViewById(R.id.winner_hint_text);
        awardText = rootView.findViewById(R.id.award_text);
        emptyText = rootView.findViewById(R.id.empty_text);
        winnerList = rootView.findViewById(R.id.winner_list);
        // The starting grid has five columns; refreshView replaces it for each result.
        winnerList.setLayoutManager(new GridLayoutManager(context, 5));
        winnerList.setItemAnimator(new DefaultItemAnimator());
        winnerAdapter = new WinnerAdapter(context);
        winnerList.setAdapter(winnerAdapter);

    }

    /**
     * The stored counts are updated only while a lottery is shown, but the two labels are always
     * rewritten, even after showResult has cleared the lottery.
     */
    public void updatePartInCounts(long partInGiftNum, long partInUsersNum) {
        if (lotteryInfo != null) {
            lotteryInfo.partInGiftNum = partInGiftNum;
            lotteryInfo.partInUserNum = partInUsersNum;
        }

        partInGiftNumText.setText(Util.formatNumberShort2(partInGiftNum));
        partInUserNumText.setText(Util.formatNumberShort2(partInUsersNum));
    }

    /**
     * Resets every panel for a running lottery: countdown, award, join panel, role-specific
     * content and reward type. It hides both result panels. A null argument leaves the pop-up
     * unchanged.
     */
    public void showLottery(WelfareLotteryInfo newLottery) {
        if (newLottery == null) {
            return;
        }

        // Must be assigned before the gift-progress text below, which reads giftName through
        // lotteryInfo.
        this.lotteryInfo = newLottery;
        infoLayout.setVisibility(View.VISIBLE);
        leftTimeText.setText(Util.formatDurationMillis(newLottery.leftTime, true));
        if (!TextUtils.isEmpty(newLottery.awardName)) {
            awardNameText.setText(newLottery.awardName + "x1");
        }
        lotteryLayout.setVisibility(View.VISIBLE);
        partInLayout.setVisibility(View.VISIBLE);
        // 主播与观众显示不同的内容
        if (isAnchor) {
            ownerLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            // The anchor sees the gift count only for type 1, but always sees the user count.
            if (newLottery.type == 1) {
                giftLayout.setVisibility(View.VISIBLE);
                partInGiftNumText.setText(Util.formatNumberShort2(newLottery.partInGiftNum));
            } else {
                giftLayout.setVisibility(View.GONE);
            }
            partInUserNumText.setText(Util.formatNumberShort2(newLottery.partInUserNum));
            actionButton.setVisibility(View.GONE);
            giftProgressText.setVisibility(View.GONE);
        } else {
            ownerLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            // For type 2 the button is disabled once partInTime is above zero, the same state
            // onPartInResult sets after a successful submission. Type 1 stays enabled, because
            // each tap asks the listener for another gift draw.
            if (newLottery.type == 2) { // 吐槽
                giftProgressText.setVisibility(View.GONE);
                if (newLottery.partInTime > 0) {
                    actionButton.setBackgroundResource(R.drawable.lottery_button_disabled_bg);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.lottery_button_disabled_text));
                    actionButton.setEnabled(false);
                    actionButton.setText(R.string.lottery_joined);
                } else {
                    actionButton.setBackgroundResource(R.drawable.lottery_button_bg);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.lottery_button_text));
                    actionButton.setEnabled(true);
                    actionButton.setText(R.string.lottery_join);
                }
            } else if (newLottery.type == 1) {
                actionButton.setBackgroundResource(R.drawable.lottery_button_bg);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.lottery_button_text));
                actionButton.setEnabled(true);
                actionButton.setText(R.string.lottery_join);
                // e.g. a gift named "Rose" with partInTime 2 shows "Rosex2" inside the sent-count
                // string.
                if (newLottery.partInTime > 0) {
                    giftProgressText.setVisibility(View.VISIBLE);
                    giftProgressText.setText(context.getString(R.string.lottery_gift_sent_count, lotteryInfo.giftName + "x" + newLottery.partInTime));
                } else {
                    giftProgressText.setVisibility(View.GONE);
                }
            }
        }

        // Type 1 shows the gift name and required count. Any other type hides the count row and
        // shows the lottery's words as the reward name.
        if (newLottery.type == 1) {
            rewardTypeText.setText(R.string.lottery_type_gift);
            typeLayout.setVisibility(View.VISIBLE);
            rewardNameText.setText(newLottery.giftName);
            giftNumText.setText(String.valueOf(newLottery.giftNum));
        } else {
            rewardTypeText.setText(R.string.lottery_type_words);
            typeLayout.setVisibility(View.GONE);
            rewardNameText.setText(newLottery.words);
        }

        resultLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
    }

    /**
     * Clears the running lottery, keeps the result and its image path prefix, and shows only
     * resultLayout while the winner animation is requested. The grid is filled later by
     * refreshView.
     */
    public void showResult(WelfareLotteryResultInfo resultInfo) {
        if (resultInfo == null) {
            return;
        }
        this.lotteryInfo = null;
        this.resultInfo = resultInfo;
        this.pathPrefix = resultInfo.pathPrefix;

        // 倒计时
        infoLayout.setVisibility(View.GONE);
        // 抽奖面板
        lotteryLayout.setVisibility(View.GONE);
        partInLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        // 结果面板
        resultLayout.setVisibility(View.VISIBLE);

        // 请求结果动画
        requestWinners();
    }

    //==========================================================
    // 弹窗属性
    @Override
    public int getPriority() {
        // Priority and position are both fixed at 0 for this pop-up.
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether a touch outside closes the pop-up is delegated to PopUtils for this instance.
        return PopUtils.isAllowed(this);
    }

    @Override
    public Drawable getBackground() {
        // The pop-up background comes from a color resource.
        return context.getResources().getDrawable(R.color.lottery_pop_bg);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        // The layout is inflated without a parent and wired only once; later calls return the same
        // root, so the view state survives between showings.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_welfare_lottery_result, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        // Enter and exit animations come from this style resource.
        return R.style.welfare_lottery_pop_anim;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        // Always reports false instead of tracking whether the pop-up is on screen.
        return false;
    }

    @Override
    public int getWidth() {
        // Full width, with the height following the content.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void release() {

    }

    /**
     * Created on first use in playSvga and reused for every later decode.
     */
    private SVGAParser svgaParser;
}
