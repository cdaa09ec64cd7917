/*
 * Drives the answer panel of a room quiz game. startCountdown plays a two-second intro on
 * countdownView, then showKnowledge renders one Knowledge question: its numbered title, a timer
 * bar, the option list, both score bars and a prop offer. When the question time exceeds ten
 * seconds, the option reveal is delayed through the shared Handler. Option taps are mirrored
 * locally before ICallback is told. onAnswered and advanceQuestion use the shared currentIndex to
 * decide which GameProp offer, if any, is shown. The constructor runs initViews, so every view
 * field is set before any public method runs.
 */
package com.galmeto.meshow.room.game.answer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.struct.GameProp;
import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.TimeProgress;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.room.struct.KnowledgeInfo;
import com.galmeto.meshow.room.struct.KnowledgeOption;
import com.galmeto.meshow.room.struct.KnowledgeScore;
import com.galmeto.meshow.room.widget.AvatarCoverLayout;

import java.util.ArrayList;
import java.util.List;

public class AnswerMgr {
    /**
     * Ten numeral strings; buildTitle picks one by the 1-based question number, so only questions
     * 1 to 10 get a formatted title.
     */
    private static final String[] CHINESE_NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private Handler handler;
    private ICallback callback;

    private KnowledgeInfo knowledgeInfo;
    /**
     * Set only by showKnowledge; the click handlers check it for null because taps can come before
     * the first question.
     */
    private Knowledge currentKnowledge;

    private TextView titleView;
    private TimeProgress timeProgress;
    private RecyclerView optionList;
    private OptionAdapter optionAdapter;

    private TextView countdownView;
    private ValueAnimator countdownAnimator;

    private View questionPanel;

    private View leftContainer;
    private TextView leftCountView;
    private ProgressBar leftBar;
    private TextView leftBonusView;

    private View rightContainer;
    private TextView rightCountView;
    private ProgressBar rightBar;
    private TextView rightBonusView;

    private View propView;
    private TextView propTextView;
    private KnowledgeMgr knowledgeMgr;
    /**
     * Count of answers in the current cycle. onAnswered increments it, and the reset methods set
     * it to 0. Offers are matched to currentIndex + 1, and no offer is shown once it reaches
     * knowledgeMgr.getConfigValue().
     */
    private int currentIndex;

    public AnswerMgr(Context context, KnowledgeMgr knowledgeMgr, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.knowledgeMgr = knowledgeMgr;
        // The no-argument Handler binds to the constructing thread's Looper, so the delayed option
        // reveal in showKnowledge runs on that thread.
        handler = new Handler();
        initViews();
    }

    private void showRightScore(int totalCount, int rightCount, int earned) {
        updateScoreView(rightContainer, rightCountView, rightBar, rightBonusView, totalCount, rightCount, earned);
    }

    /**
     * Maps the 1-based number to an array slot and clamps 0 or negative numbers to the first
     * numeral. For example, number 3 gives slot 2, formatted with the content into
     * answer_question_title. Number 11 gives slot 10, which is out of range, so the bare content
     * is returned.
     */
    private String buildTitle(Knowledge knowledge) {
        if (knowledge == null) return "";
        String content = knowledge.content;
        int index = knowledge.number - 1;
        if (index < 0) index = 0;
        return index < CHINESE_NUMBERS.length ? Util.getStringWithArgs(R.string.answer_question_title, CHINESE_NUMBERS[index], content) : content;
    }

    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    // Updates the prop entry according to the question status (2: answering, 3: finished)
    private void advanceQuestion(int status) {
        // Only statuses 2 and 3 act; any other status leaves propView as it was.
        switch(status) {
            case 2:
                if (knowledgeMgr.hasSeatedPlayers()) {
                    if (currentIndex < knowledgeMgr.getConfigValue()) {
                        showPropTime(currentIndex + 1);
                    } else {
                        propView.setVisibility(View.GONE);
                    }
                } else {
                    propView.setVisibility(View.GONE);
                }
                // Despite its name, this slides propView in from 85dp to 0 while fading it from 0
                // to 1. It only acts if the branch above left the view shown.
                hidePropAnimated();
                break;
            case 3:
                propView.setVisibility(View.GONE);
                break;
        }
    }

    // Animation phases: pop in (0-230), settle (230-300), fade out (1830-2000)
    private void onCountdownUpdate(ValueAnimator valueAnimator) {
        // The animator runs linearly from 0 to 2000 over 2000 ms, so value tracks elapsed
        // milliseconds. At value 115, scale is 0.6 + 0.35 = 0.95 and alpha is 0.5. At 230, scale
        // reaches 1.3 and alpha 1.
        int value = (int) valueAnimator.getAnimatedValue();
        if (value <= 230) {
            float scale = 0.6f + (0.7f * value / 230f);
            countdownView.setScaleX(scale);
            countdownView.setScaleY(scale);
            countdownView.setAlpha(value * 1f / 230f);
        } else if (value <= 300) {
            // Shrinks from 1.3 back to 1.0 across 70 ms; at value 265, scale is 1.3 − 0.15 = 1.15.
            float scale = 1.3f - ((value - 230) * 0.3f / 70f);
            countdownView.setScaleX(scale);
            countdownView.setScaleY(scale);
        } else if (1830 < value && value <= 2000) {
            countdownView.setAlpha(1f - (value - 1830) * 1f / 170f);
        }

        // Only reached when the animator finishes normally. A cancelled run leaves the view as it
        // was, which is why stopCountdown hides it directly.
        if (value == 2000) {
            countdownView.setVisibility(View.GONE);
        }

    }

    private void showLeftScore(int totalCount, int rightCount, int earned) {
        updateScoreView(leftContainer, leftCountView, leftBar, leftBonusView, totalCount, rightCount, earned);
    }

    /**
     * The bar's max is totalCount and its progress is rightCount. The bonus label floats up 37dp
     * while fading to 0 over 830 ms. Afterwards it stays VISIBLE at alpha 0, so a later call with
     * earned 0 shows nothing. A later positive call restarts both animators from their start
     * values.
     */
    private void updateScoreView(View container, TextView countView, ProgressBar progressBar, TextView bonusView, int totalCount, int rightCount, int earned) {
        container.setVisibility(View.VISIBLE);
        countView.setText(rightCount + "");
        progressBar.setMax(totalCount);
        progressBar.setProgress(rightCount);
        if (earned > 0) {
            bonusView.setVisibility(View.VISIBLE);
            bonusView.setText("+" + earned);
            ObjectAnimator transY = AnimatorFactory.createTranslationYAnimator(bonusView, 830, 0f, -Util.dpToPx2(37.0f));
            ObjectAnimator alpha = AnimatorFactory.createAlphaAnimator(bonusView, 830, 1f, 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(transY).with(alpha);
            set.start();
        }
    }

    private void onPropClick(View v) {
        // QuickClickHelper filters repeated taps before the callback gets the question number and
        // the answer count so far.
        if (QuickClickHelper.isNotQuickClick()) {
            if (callback != null && currentKnowledge != null) {
                callback.onNextClick(currentKnowledge.number, currentIndex);
            }
        }
    }

    /**
     * Each option's optionCount acts as its display state: 0 and 1 are enabled, 2 is disabled, 3
     * is selected, and 4 and 5 use their own backgrounds. Only state 1 reacts to a tap.
     */
    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        private List<KnowledgeOption> options;
        /**
         * Entry animation length in ms for each row. The animating flag is raised by setOptions
         * and dropped once the last row has been bound.
         */
        private int animDuration = 330;
        private boolean animating;

        public OptionAdapter() {
            this.options = new ArrayList<>();
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (callback != null && !MeshowSetting.getInstance().isVisitor()) {
                        // The tag is the adapter position written in bind. Any failure here, such
                        // as a stale position or a missing tag, is swallowed by the catch, and the
                        // tap is ignored.
                        int index = (int) v.getTag();
                        KnowledgeOption option = options.get(index);
                        // Visitors and options in any state other than 1 are ignored, so an
                        // already chosen option (state 3) cannot be sent twice.
                        if (option != null && option.optionCount == 1 && currentKnowledge != null) {
                            markSelected(option);
                            // The last argument is the option's questionType, not its position.
                            // The analytics event gets the 1-based position instead.
                            callback.onOptionClick(currentKnowledge.number, currentKnowledge.round, currentKnowledge.gameId, option.questionType);
                            MeshowUtilActionEvent.postParams("657", "65701", "position", String.valueOf(index + 1));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        /**
         * Every option sharing the chosen questionType becomes selected (3), and its rightSeats
         * are replaced by the seats of the current user alone. All other options become disabled
         * (2). A full refresh follows; the animating flag is already false by then, so no entry
         * animation replays.
         */
        private void markSelected(KnowledgeOption option) {
            if (option == null) return;
            for (KnowledgeOption o : options) {
                if (o.questionType == option.questionType) {
                    o.optionCount = 3;
                    List<Long> userIds = new ArrayList<>();
                    userIds.add(MeshowSetting.getInstance().getUserId());
                    o.rightSeats = knowledgeMgr.getSeatsByUserIds(userIds);
                } else {
                    o.optionCount = 2;
                }
            }
            notifyDataSetChanged();
        }

        public void setOptions(List<KnowledgeOption> options, boolean animating) {
            // A null or empty list is ignored, leaving the previous options and animating flag in
            // place.
            if (options == null || options.isEmpty()) {
                return;
            }

            this.animating = animating;

            // The list is copied, but the KnowledgeOption objects are shared with the caller, so
            // markSelected and markDisabled change the caller's objects too.
            this.options.clear();
            this.options.addAll(options);
            notifyDataSetChanged();
        }

        public void clear() {
            this.options.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.options.size();
        }

        public void markDisabled(int type) {
            // Only the first option with a matching type is disabled. If none matches, no refresh
            // is issued.
            if (type < 0) return;
            for (KnowledgeOption option : options) {
                if (option.questionType == type) {
                    option.optionCount = 2;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(options.get(position), position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_answer_option, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            AvatarCoverLayout leftAvatars;
            AvatarCoverLayout rightAvatars;
            TextView optionText;

            public ViewHolder(View itemView) {
                super(itemView);
                // Both avatar strips and the option text are resolved once per holder. The single
                // itemClickListener reads the position from the tag instead of capturing it.
                leftAvatars = itemView.findViewById(R.id.answer_left_avatars);
                leftAvatars.setType(0);
                rightAvatars = itemView.findViewById(R.id.roomResId073);
                rightAvatars.setType(1);
                optionText = itemView.findViewById(R.id.answer_option_text);
                optionText.setOnClickListener(itemClickListener);
            }

            public void bind(KnowledgeOption option, int position) {
                if (option == null) return;
                // Holders are recycled, so the margin is set on every bind: 15dp above the first
                // row and 0 for all others.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                if (position == 0) {
                    layoutParams.topMargin = Util.dpToPx2(15.0f);
                } else {
                    layoutParams.topMargin = Util.dpToPx2(0.0f);
                }
                itemView.setLayoutParams(layoutParams);

                // Rows start hidden and pop from scale 0.5 through 1.1 to 1.0 while alpha goes
                // from 0.5 to 1. Starts are staggered by 70 ms per position, so row 3 starts after
                // 210 ms. Each row becomes visible when its alpha animator starts.
                if (animating) {
                    itemView.setVisibility(View.GONE);
                    ObjectAnimator scaleX = AnimatorFactory.createScaleXAnimator(itemView, animDuration, 0.5f, 1.1f, 1.0f);
                    ObjectAnimator scaleY = AnimatorFactory.createScaleYAnimator(itemView, animDuration, 0.5f, 1.1f, 1.0f);
                    ObjectAnimator alpha = AnimatorFactory.createAlphaAnimator(itemView, animDuration, 0.5f, 1.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleX).with(scaleY).with(alpha);
                    set.setStartDelay(position * 70);
                    alpha.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    });

                    set.start();
                }

                // Clearing the flag here means any rebind after the last row, such as a selection
                // refresh, skips the entry animation.
                if (position == options.size() - 1) {
                    animating = false;
                }

                optionText.setText(option.content);
                optionText.setTag(position);
                // Reset on every bind because a recycled view may carry the selected look of
                // another row.
                optionText.setSelected(false);
                // An optionCount outside 0 to 5 changes neither background nor enabled state, so
                // the recycled view's previous state remains.
                switch (option.optionCount) {
                    case 0:
                    case 1:
                        optionText.setBackgroundResource(R.drawable.drawableId2131233568);
                        optionText.setEnabled(true);
                        break;
                    case 2:
                        optionText.setBackgroundResource(R.drawable.drawableId2131233568);
                        optionText.setEnabled(false);
                        break;
                    case 3:
                        optionText.setBackgroundResource(R.drawable.drawableId2131233568);
                        optionText.setSelected(true);
                        break;
                    case 4:
                        optionText.setBackgroundResource(R.drawable.answer_option_state4_bg);
                        optionText.setEnabled(true);
                        break;
                    case 5:
                        optionText.setBackgroundResource(R.drawable.answer_option_state5_bg);
                        optionText.setEnabled(true);
                        break;
                }

                // rightSeats feed the left strip (type 0) and leftSeats the right strip (type 1).
                // INVISIBLE rather than GONE keeps the row width stable.
                if (option.rightSeats == null || option.rightSeats.isEmpty()) {
                    leftAvatars.setVisibility(View.INVISIBLE);
                } else {
                    leftAvatars.setVisibility(View.VISIBLE);
                    leftAvatars.setAvatars(option.rightSeats);
                }

                if (option.leftSeats == null || option.leftSeats.isEmpty()) {
                    rightAvatars.setVisibility(View.INVISIBLE);
                } else {
                    rightAvatars.setVisibility(View.VISIBLE);
                    rightAvatars.setAvatars(option.leftSeats);
                }
            }
        }
    }

    public void initViews() {
        // The inflater must be set before the adapter creates rows, since onCreateViewHolder uses
        // it.
        inflater = LayoutInflater.from(context);
        titleView = findView(R.id.answer_title);
        timeProgress = findView(R.id.answer_time_progress);
        questionPanel = findView(R.id.answer_question_panel);

        leftContainer = findView(R.id.answer_left_score_layout);
        leftCountView = findView(R.id.answer_left_score_count);
        leftBar = findView(R.id.answer_left_score_bar);
        leftBonusView = findView(R.id.answer_left_score_bonus);
        leftBonusView.setVisibility(View.GONE);

        rightContainer = findView(R.id.answer_right_score_layout);
        rightCountView = findView(R.id.answer_right_score_count);
        rightBar = findView(R.id.answer_right_score_bar);
        rightBonusView = findView(R.id.answer_right_score_bonus);
        rightBonusView.setVisibility(View.GONE);

        optionList = findView(R.id.answer_option_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionList.setLayoutManager(linearLayoutManager);
        optionAdapter = new OptionAdapter();
        optionList.setAdapter(optionAdapter);

        propView = findView(R.id.roomResId365);
        propView.setOnClickListener(this::onPropClick);
        propTextView = findView(R.id.roomResId011);

        countdownView = findView(R.id.answer_countdown);
        // The countdown text is parsed from an HTML-formatted string resource. The method ends by
        // hiding every panel, so nothing shows until startCountdown or showKnowledge runs.
        countdownView.setText(Html.fromHtml(context.getString(R.string.answer_countdown_text)));
        hidePanels();
    }

    public void hidePanels() {
        // Leaves rootView and the title untouched; only the inner panels and the countdown are
        // hidden.
        questionPanel.setVisibility(View.GONE);
        optionList.setVisibility(View.GONE);
        propView.setVisibility(View.GONE);
        leftContainer.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
    }

    public void release() {
        // Unlike resetAndCancel and resetState, this also drops any pending delayed option reveal.
        // The animator is kept, so startCountdown reuses it.
        this.currentIndex = 0;
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        KKNullCheck.ifNotEmpty(handler, (handler) -> handler.removeCallbacksAndMessages(null));
    }

    public void resetAndCancel() {
        this.currentIndex = 0;
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    public void resetState() {
        this.currentIndex = 0;
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    /**
     * Hides the question parts and shows the root. The view starts at alpha 0 and scale 0.6 to
     * match animation value 0. The animator is built once and reused until stopCountdown discards
     * it, and calling start on a running animator restarts it from 0.
     */
    public void startCountdown() {
        if (countdownView == null) return;
        questionPanel.setVisibility(View.GONE);
        optionList.setVisibility(View.GONE);
        propView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setAlpha(0f);
        countdownView.setScaleX(0.6f);
        countdownView.setScaleY(0.6f);
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(0, 2000);
            countdownAnimator.setDuration(2000);
            countdownAnimator.setInterpolator(new LinearInterpolator());
            countdownAnimator.addUpdateListener(valueAnimator -> onCountdownUpdate(valueAnimator));
        }
        countdownAnimator.start();
    }

    public void setRootVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void showKnowledge(Knowledge knowledge) {
        // A null question is ignored, keeping the previous one as currentKnowledge.
        if (knowledge == null) return;
        currentKnowledge = knowledge;
        rootView.setVisibility(View.VISIBLE);
        questionPanel.setVisibility(View.VISIBLE);
        // Only status 2 plays the panel pop and the per-row option animation.
        if (knowledge.status == 2) {
            playEntryAnimation();
        }
        optionList.setVisibility(View.VISIBLE);
        titleView.setText(buildTitle(knowledge));
        propView.setVisibility(View.GONE);

        // Drops any reveal still pending from a previous question, so a quick switch cannot show
        // stale options.
        handler.removeCallbacksAndMessages(null);
        // At most 10 seconds are shown; for longer times the options appear once the remainder has passed
        if (knowledge.time <= 10) {
            timeProgress.setTime(knowledge.time);
            timeProgress.startAnimation();
            optionAdapter.setOptions(knowledge.options, knowledge.status == 2);
            advanceQuestion(knowledge.status);
        } else {
            timeProgress.setTime(10);
            optionAdapter.clear();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeProgress.startAnimation();
                    optionAdapter.setOptions(knowledge.options, knowledge.status == 2);
                    advanceQuestion(knowledge.status);
                }
            }, (knowledge.time - 10) * 1000);
        }

        List<KnowledgeScore> scores = knowledge.scores;
        if (scores != null) {
            for (KnowledgeScore score : scores) {
                // passed scores go to the left bar and the rest to the right. correctCount becomes
                // the bar max, score becomes the count and progress, and totalCount becomes the
                // bonus.
                if (score.passed) {
                    showLeftScore(score.correctCount, score.score, score.totalCount);
                } else {
                    showRightScore(score.correctCount, score.score, score.totalCount);
                }
            }
        } else if (knowledge.number == 1) {
            showLeftScore(0, 0, 0);
            showRightScore(0, 0, 0);
        }
    }

    private void playEntryAnimation() {
        // Uses the same 330 ms pop as the option rows so the panel and rows enter together.
        ObjectAnimator scaleX = AnimatorFactory.createScaleXAnimator(questionPanel, 330, 0.5f, 1.1f, 1.0f);
        ObjectAnimator scaleY = AnimatorFactory.createScaleYAnimator(questionPanel, 330, 0.5f, 1.1f, 1.0f);
        ObjectAnimator alpha = AnimatorFactory.createAlphaAnimator(questionPanel, 330, 0.5f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.start();
    }

    public void setKnowledgeInfo(KnowledgeInfo knowledgeInfo) {
        this.knowledgeInfo = knowledgeInfo;
    }

    protected void hidePropAnimated() {
        // Runs only if propView and all its ancestors are visible, so a hidden offer is never
        // animated.
        if (propView.isShown()) {
            ObjectAnimator transX = AnimatorFactory.createTranslationXAnimator(propView, 330, Util.dpToPx2(85.0f), 0f);
            transX.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator a = AnimatorFactory.createAlphaAnimator(propView, 330, 0f, 1.0f);
            AnimatorSet set = new AnimatorSet();
            set.play(transX).with(a);
            set.start();
        }
    }

    protected void showPropTime(int time) {
        // Picks the first prop whose maxCount equals time. For example, currentIndex 1 gives time
        // 2, which matches a prop with maxCount 2. A null or empty prop list only logs and leaves
        // propView as it was.
        List<GameProp> gameProps = knowledgeMgr.getGameProps();
        if (gameProps != null && !gameProps.isEmpty()) {
            GameProp gameProp = null;
            for (GameProp prop : gameProps) {
                if (prop.maxCount == time) {
                    gameProp = prop;
                    break;
                }
            }
            if (gameProp != null) {
                propView.setVisibility(View.VISIBLE);
                Log.logDoTaskMsgIn("game_AnswerMgr", "prop time = " + time + ", prop =>" + gameProp.toString());
                // A prop of neither type is still shown, keeping its previous tip text.
                if (gameProp.isTypeOne()) {
                    propTextView.setText(Util.getStringWithArgs(R.string.answer_prop_type_one_tip, gameProp.price));
                } else if (gameProp.isTypeTwo()) {
                    propTextView.setText(Util.getStringWithArgs(R.string.answer_prop_type_two_tip, gameProp.price));
                }
            } else {
                propView.setVisibility(View.GONE);
            }
        } else {
            Log.logDebug("game_AnswerMgr", "GameProps is null");
        }
    }

    public void resetIndex() {
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Disables the answered option, then advances. With a config value of 3, currentIndex going
     * from 0 to 1 offers the prop for 2, and going from 2 to 3 hides the offer.
     */
    public void onAnswered(int optionType) {
        optionAdapter.markDisabled(optionType);
        this.currentIndex++;
        if (currentIndex >= knowledgeMgr.getConfigValue()) {
            propView.setVisibility(View.GONE);
        } else {
            showPropTime(currentIndex + 1);
        }
    }

    public void stopCountdown() {
        // Nulling the animator makes the next startCountdown build a fresh one. The view is hidden
        // here because cancel can stop before the value-2000 branch runs.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        countdownView.setVisibility(View.GONE);
    }

    /**
     * onOptionClick's last argument receives the option's questionType. onNextClick receives the
     * question number and currentIndex.
     */
    public interface ICallback {
        void onOptionClick(int number, int round, int gameId, int index);

        void onNextClick(int number, int index);
    }
}
