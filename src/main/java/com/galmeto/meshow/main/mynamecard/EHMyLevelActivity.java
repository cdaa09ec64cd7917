/*
 * Shows the user's two level cards, rich and charm, each with a background, level label, icon,
 * progress bar and a line giving the experience left to the next level. initBeforeBind reads a
 * NameCardInfo from the launching intent into cardInfo, then calls the update methods for each
 * card; they all read that shared field, so it must be set first. Most updaters choose resources
 * by level band: 0, 1–10, 11–20, 21–30, 31–40 and above. On the rich card some top bands end at
 * maxRichLevel instead. initViews makes the back button finish the activity and sets the title.
 */
package com.galmeto.meshow.main.mynamecard;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class EHMyLevelActivity extends EHBaseActivity {
    @Bind(R.id.left_bt)
    ImageView backButton;
    @Bind(R.id.kk_title_text)
    TextView titleText;

    // rich
    @Bind(R.id.ll_rich)
    RelativeLayout richContainer;
    @Bind(R.id.tv_rich_level)
    TextView richLevelText;
    @Bind(R.id.tv_rich)
    TextView richText;
    @Bind(R.id.iv_rich)
    ImageView richIcon;
    @Bind(R.id.pb_rich)
    ProgressBar richProgress;
    @Bind(R.id.tv_rich_next)
    TextView richNextText;
    @Bind(R.id.tv_rich_experience)
    TextView richExperienceText;

    // charm
    @Bind(R.id.ll_charm)
    RelativeLayout charmContainer;
    @Bind(R.id.tv_charm_level)
    TextView charmLevelText;
    @Bind(R.id.tv_charm)
    TextView charmText;
    @Bind(R.id.iv_charm)
    ImageView charmIcon;
    @Bind(R.id.pb_charm)
    ProgressBar charmProgress;
    @Bind(R.id.tv_charm_next)
    TextView charmNextText;
    @Bind(R.id.tv_charm_experience)
    TextView charmExperienceText;

    /**
     * Set once in initBeforeBind and read by every update method without a null check. If the
     * intent lacks the extra, this is null and the first updater that reads a level throws.
     */
    private NameCardInfo cardInfo;

    @Override
    protected void initViews() {
        super.initViews();
        backButton.setOnClickListener(this::onBackClicked);
        titleText.setText(R.string.kk_bang_level);

    }

    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
        // The key must match the one the launching code uses to store the NameCardInfo; the cast
        // fails if some other Serializable is stored under it.
        cardInfo = (NameCardInfo) getIntent().getSerializableExtra("intent_info");
        Log.logDoTaskMsgIn("EHMyLevelActivity","namecardinfo = "+cardInfo);
        // The rich steps each write to their own views and read cardInfo on their own, so their
        // order among themselves doesn't change the result.
        updateRichBackground();
        updateRichLevelText();
        updateRichTextColor();
        ResourceUtil.setVLevelIconSimple(cardInfo.getRichLevel(),cardInfo.getUserId(),richIcon);
        updateRichProgress();
        updateRichNextText();

        updateCharmBackground();
        updateCharmLevelText();
        updateCharmTextColor();
        // The returned value goes to setImageResource, and -1 means there is no image. The icon is
        // then set GONE so it takes no space, rather than left showing whatever it held before.
        int iconId = Util.getScaledDimen(cardInfo.actorLevel);
        if (iconId != -1) {
            charmIcon.setVisibility(View.VISIBLE);
            charmIcon.setImageResource(iconId);
        } else {
            charmIcon.setVisibility(View.GONE);
        }
        updateCharmProgress();
        updateCharmNextText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_my_level;
    }

    /**
     * The label shows the next level, so level 7 shows "LV.8"; the colour then comes from its
     * band. The maxRichLevel check must stay first because it replaces the label with the
     * full-level string. Placed lower, it would be shadowed by the band tests.
     */
    private void updateRichNextText() {
        int richLevel = cardInfo.getRichLevel();
        richNextText.setText("LV." + (richLevel+1));
        if (richLevel >= cardInfo.maxRichLevel) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
            richNextText.setText(R.string.kk_full_level);
        } else if (richLevel == 0) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3f90c1));
        } else if (richLevel > 0 && richLevel < 11) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3dd6c8));
        } else if (richLevel > 10 && richLevel < 21) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3182f3));
        } else if (richLevel > 20 && richLevel < 31) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe979));
        } else if (richLevel > 30 && richLevel < 41) {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        } else {
            richNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        }
    }

    /**
     * Sets the bar's percentage, drawable and the remaining-experience line. The percentage maths
     * is in the existing comment below. The remaining amount is end minus current, so end 2000 and
     * current 1500 give 500, formatted by Util.formatNumber2.
     */
    private void updateRichProgress() {
        int richLevel = cardInfo.getRichLevel();
        // These are boxed Longs that the arithmetic below unboxes, so a null from any getter
        // throws before the bar is set.
        Long richeLvCurrent = cardInfo.getRicheLvCurrent();
        Long richeLvStart = cardInfo.getRicheLvStart();
        Long richeLvEnd = cardInfo.getRicheLvEnd();
        // Percentage through the current level using integer maths. Example: start 1000, end 2000,
        // current 1500 gives span 1000, progress 500 * 100 / 1000 = 50. An equal start and end
        // gives 0 instead of dividing.
        int progress = (richeLvEnd - richeLvStart) != 0 ? (int)((richeLvCurrent - richeLvStart) * 100 / (richeLvEnd - richeLvStart)) : 0;
        // At or above maxRichLevel the bar is forced full, whatever percentage was computed.
        if (richLevel >= cardInfo.maxRichLevel) {
            progress = 100;
        }
        richProgress.setProgress(progress);
        String experience = Util.formatNumber2(richeLvEnd - richeLvCurrent);
        String string = Util.getStringWithArgs(R.string.eh_level_rich_upgrade_experience, experience);
        SpannableString spannableString = new SpannableString(string);

        // 16sp in pixels for this display. With a scaled density of 3, for example, it gives 48px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        Log.logDoTaskMsgIn("EHMyLevelActivity","experience = "+experience + " " + experience.length());
        // The size span runs from index 5 for the length of the formatted number, so a
        // five-character number covers indices 5 to 10. It lines up with the number only if the
        // template places it at offset 5, and setSpan throws if the end passes the string's
        // length. The same spannable, holding this span, is reused in the branches below.
        spannableString.setSpan(new AbsoluteSizeSpan(px), 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        richExperienceText.setText(getString(R.string.eh_level_rich_upgrade_experience, experience));

        // Each band sets the bar drawable and the base text colour, then adds a ClickableSpan over
        // the same number range. Its updateDrawState only sets the colour and doesn't call super,
        // so the number gets no underline. Its onClick is empty, so the span serves only to colour
        // the number.
        if (richLevel == 0) {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_7fbade));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_999999));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_333333));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            richExperienceText.setText(spannableString);
        } else if (richLevel > 0 && richLevel < 11) {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_37b6aa));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_999999));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_333333));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            richExperienceText.setText(spannableString);
        } else if (richLevel > 10 && richLevel < 21) {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_3c83f1));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_3182f3));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_ffffff));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            richExperienceText.setText(spannableString);
        } else if (richLevel > 20 && richLevel < 31) {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_c02c76));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_ffffff));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            richExperienceText.setText(spannableString);
        } else if (richLevel > 30 && richLevel < cardInfo.maxRichLevel) {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_881dcd));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_fde889));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_ffffff));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            richExperienceText.setText(spannableString);
        } else {
            richProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_950e0e));
            richExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_fde889));
            richExperienceText.setText(R.string.kk_full_level_tip);
        }
    }

    /**
     * The shown level is capped at 30, so level 35 reads "Lv.30". Levels 0–20 use one text colour,
     * and anything else, including a negative level, uses the other.
     */
    private void updateRichLevelText() {
        Log.logDoTaskMsgIn("EHMyLevelActivity","richlevel = "+cardInfo.getRichLevel());
        int richLevel = cardInfo.getRichLevel();
        richLevel = richLevel > 30 ? 30 : richLevel;
        richLevelText.setText("Lv." + richLevel);
        if (richLevel >= 0 && richLevel < 21) {
            richLevelText.setTextColor(ResourceUtil.getColorById(R.color.eh_333333));
        } else {
            richLevelText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
        }
    }

    /**
     * Uses the same bands as updateRichNextText, except the fifth band ends at maxRichLevel. The
     * last two branches set the same colour resource.
     */
    private void updateRichTextColor() {
        int richLevel = cardInfo.getRichLevel();
        if (richLevel == 0) {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_3f90c1));
        } else if (richLevel > 0 && richLevel < 11) {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_3dd6c8));
        } else if (richLevel > 10 && richLevel < 21) {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_3182f3));
        } else if (richLevel > 20 && richLevel < 31) {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe979));
        } else if (richLevel > 30 && richLevel < cardInfo.maxRichLevel) {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        } else {
            richText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        }
    }

    /**
     * The resize is posted to the container's queue, so it runs later on the UI thread, after
     * layout has normally given getWidth a real value. Run right away it could read a width of 0.
     * The background choice depends only on the level bands, never on maxRichLevel.
     */
    private void updateRichBackground() {
        richContainer.post(this::resizeRichContainer);
        int richLevel = cardInfo.getRichLevel();
        if (richLevel == 0) {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_0);
        } else if (richLevel > 0 && richLevel < 11) {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_1);
        } else if (richLevel > 10 && richLevel < 21) {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_2);
        }  else if (richLevel > 20 && richLevel < 31) {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_3);
        } else if (richLevel > 30 && richLevel < 41) {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_4);
        } else {
            richContainer.setBackgroundResource(R.drawable.eh_level_rich_5);
        }
    }

    /**
     * Keeps a 350:190 width-to-height ratio. A width of 700px gives 700 × 190 / 350 = 380px,
     * computed in float and then truncated to int.
     */
    private void resizeRichContainer() {
        ViewGroup.LayoutParams layoutParams = richContainer.getLayoutParams();
        int width = richContainer.getWidth();
        layoutParams.height = (int) (width * 190f / 350);
        richContainer.setLayoutParams(layoutParams);
    }

    /**
     * There is no maximum-level check here, unlike the rich card, so level 45 shows "LV.46" with
     * the top-band colour.
     */
    private void updateCharmNextText() {
        int actorLevel = cardInfo.actorLevel;
        charmNextText.setText("LV." + (actorLevel + 1));
        if (actorLevel == 0) {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3f90c1));
        } else if (actorLevel > 0 && actorLevel < 11) {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3dd6c8));
        } else if (actorLevel > 10 && actorLevel < 21) {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_3182f3));
        } else if (actorLevel > 20 && actorLevel < 31) {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe979));
        }  else if (actorLevel > 30 && actorLevel < 41) {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        } else {
            charmNextText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        }
    }

    /**
     * Works like updateRichProgress but without a full-level override. The bar shows only what
     * start, end and current give, and an equal start and end gives 0 instead of dividing.
     */
    private void updateCharmProgress() {
        int actorLevel = cardInfo.actorLevel;
        Long actorLevelCurrent = cardInfo.actorLevelCurrent();
        Long actorLevelStart = cardInfo.actorLevelStart();
        Long actorLevelEnd = cardInfo.actorLevelEnd();
        // Example: start 0, end 500, current 250 gives progress 250 * 100 / 500 = 50.
        int progress = (actorLevelEnd - actorLevelStart) != 0 ? (int)((actorLevelCurrent - actorLevelStart) * 100 / (actorLevelEnd - actorLevelStart)) : 0;
        charmProgress.setProgress(progress);

        // The remaining experience is end minus current, so end 500 and current 250 give 250
        // before formatting.
        String experience = Util.formatNumber2(actorLevelEnd - actorLevelCurrent);
        String string = Util.getStringWithArgs(R.string.eh_level_charm_upgrade_experience, experience);
        SpannableString spannableString = new SpannableString(string);

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        // The same index-5 span as on the rich card, so it has the same dependence on where the
        // template places the number.
        spannableString.setSpan(new AbsoluteSizeSpan(px), 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The charm bands mirror the rich ones, but the above-40 else branch still builds the
        // remaining-experience spannable instead of a full-level tip. Bands from 11 up give the
        // number a colour different from the base text.
        if (actorLevel == 0) {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_9c9bb3));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_999999));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_333333));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        } else if (actorLevel > 0 && actorLevel < 11) {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_2cc4ce));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_999999));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_333333));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        } else if (actorLevel > 10 && actorLevel < 21) {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_3f52e7));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_3f52e7));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        } else if (actorLevel > 20 && actorLevel < 31) {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_ad4724));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_f2fd6e));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        }  else if (actorLevel > 30 && actorLevel < 41) {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_c12396));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_c12396));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_fde66e));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        } else {
            charmProgress.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.eh_pb_7b3cfb));
            charmExperienceText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.eh_ffffff));
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, 5, experience.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charmExperienceText.setText(spannableString);
        }

    }

    /**
     * This name-text colour uses its own resource set per band, separate from the next-level
     * colours.
     */
    private void updateCharmTextColor() {
        int actorLevel = cardInfo.actorLevel;
        if (actorLevel == 0) {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_5b5581));
        } else if (actorLevel > 0 && actorLevel < 11) {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_01747b));
        } else if (actorLevel > 10 && actorLevel < 21) {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
        } else if (actorLevel > 20 && actorLevel < 31) {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_f2fd6e));
        } else if (actorLevel > 30 && actorLevel < 41) {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_fde66e));
        } else {
            charmText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffe771));
        }
    }

    /**
     * Unlike the rich label, this has no cap, so level 35 reads "Lv.35". The 0–20 split for the
     * text colour is the same.
     */
    private void updateCharmLevelText() {
        int actorLevel = cardInfo.actorLevel;
        charmLevelText.setText("Lv." + actorLevel);
        if (actorLevel >= 0 && actorLevel < 21) {
            charmLevelText.setTextColor(ResourceUtil.getColorById(R.color.eh_333333));
        } else {
            charmLevelText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
        }
    }

    /**
     * Posts the same deferred resize as the rich card for the same reason, then picks one of six
     * backgrounds by band.
     */
    private void updateCharmBackground() {
        charmContainer.post(this::resizeCharmContainer);
        int actorLevel = cardInfo.actorLevel;
        if (actorLevel == 0) {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_0);
        } else if (actorLevel > 0 && actorLevel < 11) {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_1);
        } else if (actorLevel > 10 && actorLevel < 21) {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_2);
        }  else if (actorLevel > 20 && actorLevel < 31) {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_3);
        } else if (actorLevel > 30 && actorLevel < 41) {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_4);
        } else {
            charmContainer.setBackgroundResource(R.drawable.eh_level_charm_5);
        }
    }

    /**
     * Uses the same 350:190 ratio as resizeRichContainer, so a container 350px wide becomes 190px
     * tall.
     */
    private void resizeCharmContainer() {
        ViewGroup.LayoutParams layoutParams = charmContainer.getLayoutParams();
        int width = charmContainer.getWidth();
        layoutParams.height = (int) (width * 190f / 350);
        charmContainer.setLayoutParams(layoutParams);
    }

    /**
     * Bound as the back button's click listener in initViews. It ignores the clicked view and
     * closes the activity.
     */
    private void onBackClicked(View v) {
        finish();
    }
}
