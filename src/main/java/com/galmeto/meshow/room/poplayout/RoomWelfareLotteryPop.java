/*
 * Builds a bottom popup with two swipeable pages, gift first and talk second, where a user sets up
 * and opens a lottery draw. Each page collects a typed text, a count from 1 to 10, a duration of
 * 3, 5 or 10 minutes, and either a gift or a talk item picked in a secondary popup. The
 * constructor creates both pages once. Every getView call resets both forms and requests the gift
 * and talk lists, whose responses preselect the first item on each page. Confirm sends an
 * OpenDrawReq, and a success closes the whole popup through the outer listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorDrawGiftConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorDrawWordsConfigReq;
import com.galmeto.kkcommon.struct.WelfareLotterySetGiftInfo;
import com.galmeto.kkcommon.struct.WelfareLotterySetTalkInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.OpenDrawReq;

import java.util.ArrayList;
import java.util.List;

/**
 * The RoomPopable methods at the end fix the window to full width, content height, priority 0 and
 * position 0.
 */
public class RoomWelfareLotteryPop implements RoomPopable {

    protected Context context;
    private View parentView;

    private View rootView;
    private View closeButton;
    private ViewPager viewPager;
    protected RelativeLayout containerLayout;
    private CommonBarIndicator tabIndicator;
    private WelfareLotteryViewPageAdapter pageAdapter;
    /**
     * Index 0 is the gift page and index 1 the talk page, matching the tab titles and the page
     * that getView selects first.
     */
    private List<WelffareLotteryContent> contents;
    private WelffareLotteryContent giftContent;
    private WelffareLotteryContent talkContent;

    private IRoomWelfareLotteryPopListener listener;

    /**
     * Filled by the config responses and shared by both pages and their selection popups; the
     * isSelect and giftNum fields of these items are changed in place.
     */
    private ArrayList<WelfareLotterySetTalkInfo> talkList;
    private ArrayList<WelfareLotterySetGiftInfo> giftList;

    public interface IRoomWelfareLotteryPopListener {

        void dismiss();

    }

    /**
     * Adding gift before talk is what makes page 0 the gift form, so this order must stay aligned
     * with the titles passed to setTitles.
     */
    private void initContents() {

        contents = new ArrayList<>();
        giftContent = createContent(false);
        talkContent = createContent(true);

        contents.add(giftContent);
        contents.add(talkContent);

    }

    /**
     * Both pages are built here, before any getView call, so their views and RoomPoper instances
     * exist for the whole life of this popup.
     */
    public RoomWelfareLotteryPop(View parentView, Context context, IRoomWelfareLotteryPopListener listener) {

        this.context = context;
        this.parentView = parentView;
        this.listener = listener;
        initContents();

    }

    /**
     * A failed response leaves talkList as it was; a successful one replaces it, and when it has
     * items the first is flagged and shown as the talk page's current choice.
     */
    private void onTalkConfigLoaded(ObjectValueParser<GetActorDrawWordsConfigReq.WelfareLotterySetTalkList> objectValueParser) throws Exception {

        if (objectValueParser.isSuccess() && objectValueParser.getValue() != null) {

            talkList = objectValueParser.getValue().value;
            if (talkList != null && talkList.size() > 0) {

                talkList.get(0).isSelect = true;
                if (talkContent != null) {

                    talkContent.setSelectedTalk(talkList.get(0));

                }

            }

        }

    }

    /**
     * Same as the talk handler, but setGiftInfo also writes giftNum 1 into the first list item it
     * receives.
     */
    private void onGiftConfigLoaded(ObjectValueParser<GetActorDrawGiftConfigReq.WelfareLotterySetGiftList> objectValueParser) throws Exception {

        if (objectValueParser.isSuccess() && objectValueParser.getValue() != null) {

            giftList =  objectValueParser.getValue().value;
            if (giftList != null && giftList.size() > 0) {

                giftList.get(0).isSelect = true;
                if (giftContent != null) {

                    giftContent.setGiftInfo(giftList.get(0));

                }

            }

        }

    }

    /**
     * Sent on every getView call; the two responses may arrive in either order, and each touches
     * only its own list and page.
     */
    private void requestGiftConfig() {

        HttpTaskManager.getInstance().submit(new GetActorDrawGiftConfigReq(context, (objectValueParser) -> onGiftConfigLoaded(objectValueParser)));

    }

    private void requestTalkConfig() {

        HttpTaskManager.getInstance().submit(new GetActorDrawWordsConfigReq(context, (objectValueParser) -> onTalkConfigLoaded(objectValueParser)));

    }

    /**
     * Hides the keyboard through the first non-null page, then asks the owner to dismiss.
     */
    private void onCloseClick(View v) {

        if (giftContent != null) {

            giftContent.hideKeyboard();

        } else if (talkContent != null) {

            talkContent.hideKeyboard();

        }

        if (listener != null) {

            listener.dismiss();

        }

    }

    /**
     * Inflation and listener wiring run only on the first call; later calls reuse rootView but
     * still jump back to the first tab, clear both forms and fetch fresh lists.
     */
    @Override
    public View getView() {
        if (rootView == null) {

            rootView = LayoutInflater.from(context).inflate(R.layout.welfare_lottery_pop, null);
            closeButton = rootView.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(this::onCloseClick);
            containerLayout = rootView.findViewById(R.id.container_layout);
            tabIndicator = rootView.findViewById(R.id.tab_indicator);
            tabIndicator.setTitles(context.getString(R.string.welfare_lottery_gift_tab), context.getString(R.string.welfare_lottery_talk_tab));
            tabIndicator.setTitleSize(16);
            tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.indicator_title_color), ContextCompat.getColor(context, R.color.indicator_title_selected_color));
            tabIndicator.setIndicatorWidth(Util.dip2px(20.0f));
            tabIndicator.setIndicatorBg(R.drawable.indicator_bg);
            tabIndicator.setTabClickCallBack(this::selectPage);
            viewPager = rootView.findViewById(R.id.view_pager);
            // Keeps the indicator in step with swipes, while tab clicks drive the pager the other
            // way through selectPage.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                    if (tabIndicator != null) {

                        tabIndicator.onScrolled(i, v, i1);

                    }

                }

                @Override
                public void onPageSelected(int i) {
                    if (tabIndicator != null) {

                        tabIndicator.selectTab(i);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            pageAdapter = new WelfareLotteryViewPageAdapter();
            viewPager.setAdapter(pageAdapter);

        }

        // Runs on every call, not only after inflation, so a subclass override applies each time
        // the popup is shown.
        adjustContainerHeight();
        viewPager.setCurrentItem(0);
        if (tabIndicator != null) {

            tabIndicator.selectTab(0);

        }

        // The forms are cleared before the requests go out, so a selection installed by a response
        // is not wiped by this call.
        giftContent.resetForm();
        talkContent.resetForm();

        requestGiftConfig();
        requestTalkConfig();

        return rootView;

    }

    /**
     * Called by the indicator on a tab click; the pager then fires onPageSelected, which selects
     * the same tab again.
     */
    private void selectPage(int position) {

        if (viewPager != null) {

            viewPager.setCurrentItem(position);

        }

    }

    /**
     * Overridable factory; true builds the talk form and false the gift form.
     */
    protected WelffareLotteryContent createContent(boolean isTalk) {

        return new WelffareLotteryContent(isTalk);

    }

    /**
     * Casts to LinearLayout.LayoutParams, so the container's parent in the layout must be a
     * LinearLayout; the height is fixed at 362dp.
     */
    protected void adjustContainerHeight() {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.height = Util.dip2px(362f);
        containerLayout.setLayoutParams(layoutParams);

    }

    /**
     * Serves the long-lived page views from contents instead of inflating per position.
     */
    class WelfareLotteryViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return contents == null ? 0 : contents.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The same View object is added each time, so destroyItem must remove it from the
            // container before it can be added again.
            container.addView(contents.get(position).getContentView());
            return contents.get(position).getContentView();

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            container.removeView(contents.get(position).getContentView());

        }
    }


    /**
     * Holds one page's views and form state; talkMode decides which selection popup opens and
     * which fields the draw request carries.
     */
    class WelffareLotteryContent {

        private View contentView;

        private LinearLayout clearLayout;
        private EditText inputEdit;
        private ImageView minusButton;
        private ImageView addButton;
        private TextView countText;
        private TextView threeButton;
        private TextView fiveButton;
        private TextView tenButton;
        private TextView summaryText;
        private LinearLayout selectLayout;
        private TextView confirmButton;

        /**
         * These fields are read by createGiftPop and createTalkPop, so they must be set before
         * those factories run.
         */
        protected RoomGiftWelfareLotterySetPop.IRoomGiftWelfareLotterySetPopListener giftPopListener;
        protected RoomTalkWelfareLotterySetPop.IRoomTalkWelfareLotterySetPopListener talkPopListener;

        private boolean talkMode;
        private RoomTalkWelfareLotterySetPop talkPop;
        private RoomGiftWelfareLotterySetPop giftPop;
        /**
         * Kept between 1 and 10 by the plus and minus handlers; the count watcher derives the
         * button states from this field.
         */
        private int count = 1;
        private WelfareLotterySetGiftInfo selectedGift;
        private WelfareLotterySetTalkInfo selectedTalk;
        private String wordsInput;
        /**
         * One of 3, 5 or 10, mirrored by which duration button is selected.
         */
        private int durationMinutes = 5;
        /**
         * Shows the selection popup in a window anchored to the outer parentView.
         */
        protected RoomPoper poper;

        /**
         * resetForm touches the bound views, so it must run after bindViews.
         */
        public WelffareLotteryContent(boolean isTalkPop) {

            talkMode = isTalkPop;
            contentView = LayoutInflater.from(context).inflate(R.layout.welfare_lottery_content, null);
            poper = new RoomPoper(parentView);
            bindViews();
            resetForm();

        }

        /**
         * Returns the page to count 1, which disables minus and enables plus, and to 5 minutes
         * with input cleared, which disables confirm; both chosen items are dropped.
         */
        private void resetForm() {

            count = 1;
            countText.setText(String.valueOf(1));
            if (count == 1) {

                minusButton.setEnabled(false);

            } else {

                minusButton.setEnabled(true);

            }
            if (count == 10) {

                addButton.setEnabled(false);

            } else {

                addButton.setEnabled(true);

            }
            durationMinutes = 5;
            threeButton.setSelected(false);
            fiveButton.setSelected(true);
            tenButton.setSelected(false);
            wordsInput = "";
            // Clearing the text also fires the input watcher, which applies the same disabled
            // confirm style.
            inputEdit.setText("");
            if (TextUtils.isEmpty(wordsInput)) {

                confirmButton.setTextColor(ContextCompat.getColor(context, R.color.confirm_disabled_text));
                confirmButton.setBackgroundResource(R.drawable.confirm_disabled_bg);
                confirmButton.setEnabled(false);

            } else {

                confirmButton.setTextColor(ContextCompat.getColor(context, R.color.confirm_enabled_text));
                confirmButton.setBackgroundResource(R.drawable.confirm_enabled_bg);
                confirmButton.setEnabled(true);

            }
            selectedTalk = null;
            selectedGift = null;

        }

        private void bindViews() {

            clearLayout = contentView.findViewById(R.id.clear_layout);
            clearLayout.setOnClickListener(this::onClearClick);
            inputEdit = contentView.findViewById(R.id.input_edit);
            // Confirm is enabled only while the input has text; for example "" gives the disabled
            // colours and a single character enables it.
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (TextUtils.isEmpty(editable.toString())) {

                        confirmButton.setTextColor(ContextCompat.getColor(context, R.color.confirm_disabled_text));
                        confirmButton.setBackgroundResource(R.drawable.confirm_disabled_bg);
                        confirmButton.setEnabled(false);

                    } else {

                        confirmButton.setTextColor(ContextCompat.getColor(context, R.color.confirm_enabled_text));
                        confirmButton.setBackgroundResource(R.drawable.confirm_enabled_bg);
                        confirmButton.setEnabled(true);

                    }

                }
            });
            minusButton = contentView.findViewById(R.id.minus_btn);
            minusButton.setOnClickListener(this::onMinusClick);
            countText = contentView.findViewById(R.id.count_text);
            // The watcher reads the count field, not the text, so callers update count before
            // setText; at count 10 plus is disabled, and at 1 minus is.
            countText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (count == 1) {

                        minusButton.setEnabled(false);

                    } else {

                        minusButton.setEnabled(true);

                    }
                    if (count == 10) {

                        addButton.setEnabled(false);

                    } else {

                        addButton.setEnabled(true);

                    }

                }
            });
            addButton = contentView.findViewById(R.id.add_btn);
            addButton.setOnClickListener(this::onPlusClick);
            threeButton = contentView.findViewById(R.id.three_min_btn);
            // Labels come from the minutes_format string filled with 3, 5 and 10, the same values
            // the click handlers store.
            threeButton.setText(context.getString(R.string.minutes_format, String.valueOf(3)));
            threeButton.setOnClickListener(this::onThreeClick);
            fiveButton = contentView.findViewById(R.id.five_min_btn);
            fiveButton.setText(context.getString(R.string.minutes_format, String.valueOf(5)));
            fiveButton.setOnClickListener(this::onFiveClick);
            tenButton = contentView.findViewById(R.id.ten_min_btn);
            tenButton.setText(context.getString(R.string.minutes_format, String.valueOf(10)));
            tenButton.setOnClickListener(this::onTenClick);
            summaryText = contentView.findViewById(R.id.summary_text);
            selectLayout = contentView.findViewById(R.id.select_layout);
            selectLayout.setOnClickListener(this::onSelectClick);
            confirmButton = contentView.findViewById(R.id.confirm_btn);
            confirmButton.setOnClickListener(this::onSubmitClick);

        }

        private void onClearClick(View v) {

            hideKeyboard();

        }

        private void onSubmitClick(View v) {

            submitDraw();

        }

        /**
         * Going from 9 to 10 updates the text, and the watcher then disables plus; at 10 nothing
         * changes.
         */
        private void onPlusClick(View v) {

            if (count < 10) {

                count++;
                countText.setText(String.valueOf(count));

            }

        }

        /**
         * Going from 2 to 1 lets the watcher disable minus; at 1 the click is ignored.
         */
        private void onMinusClick(View v) {

            if (count > 1) {

                count--;
                countText.setText(String.valueOf(count));

            }

        }

        /**
         * The listener and popup are built once per page; every click re-syncs the shared list's
         * isSelect flags with this page's choice, hands the list over, attaches the popup and
         * shows it.
         */
        private void onSelectClick(View v) {

            if (talkMode) {

                if (talkPop == null) {

                    // Stores the chosen item even when it is null or has empty words; the summary
                    // changes only when words are non-empty, and the toast shows either way.
                    talkPopListener = new RoomTalkWelfareLotterySetPop.IRoomTalkWelfareLotterySetPopListener() {
                        @Override
                        public void onTalkSelected(WelfareLotterySetTalkInfo selectedTalk) {

                            WelffareLotteryContent.this.selectedTalk = selectedTalk;
                            if (selectedTalk != null && !TextUtils.isEmpty(selectedTalk.words)) {

                                summaryText.setText(selectedTalk.words);

                            }
                            Util.showToastById(R.string.lottery_setting_saved);

                        }

                        @Override
                        public void dismiss() {

                            poper.dismissWindow();

                        }
                    };
                    // talkPopListener is assigned just above, since createTalkPop passes that
                    // field to the popup.
                    talkPop = createTalkPop();

                }
                refreshTalkSelection();
                talkPop.setTalkInfos(talkList);
                poper.attach(talkPop);

            } else {

                if (giftPop == null) {

                    giftPopListener = new RoomGiftWelfareLotterySetPop.IRoomGiftWelfareLotterySetPopListener() {
                        @Override
                        public void onGiftSelected(WelfareLotterySetGiftInfo selectedGift) {

                            // A null gift is ignored without a toast; otherwise the summary reads
                            // name, a comma, the quantity and the unit string, e.g. name "Rose"
                            // and num 3 give "Rose,3" plus the unit.
                            if (selectedGift == null) {

                                return;

                            }
                            WelffareLotteryContent.this.selectedGift = selectedGift;
                            if (!TextUtils.isEmpty(selectedGift.giftName)) {

                                summaryText.setText(selectedGift.giftName + "," + selectedGift.giftNum + context.getString(R.string.gift_unit));

                            }
                            Util.showToastById(R.string.lottery_setting_saved);

                        }

                        @Override
                        public void dismiss() {

                            poper.dismissWindow();

                        }
                    };
                    giftPop = createGiftPop();

                }
                refreshGiftSelection();
                giftPop.setGifts(giftList);
                poper.attach(giftPop);

            }
            showPop();

        }

        /**
         * With no choice yet, only the first item is flagged; otherwise items are matched by their
         * words text, so two items with equal words are both flagged. Null items are skipped, and
         * a null list does nothing.
         */
        private void refreshTalkSelection() {

            if (talkList == null) {

                return;

            }
            if (selectedTalk == null) {

                for (int index = 0; index < talkList.size(); index++) {

                    if (talkList.get(index) != null) {

                        if (index == 0) {

                            talkList.get(index).isSelect = true;

                        } else {

                            talkList.get(index).isSelect = false;

                        }

                    }

                }

            } else {

                for (int index = 0; index < talkList.size(); index++) {

                    if (talkList.get(index) != null) {

                        if (!TextUtils.isEmpty(talkList.get(index).words) && talkList.get(index).words.equals(selectedTalk.words)) {

                            talkList.get(index).isSelect = true;

                        } else {

                            talkList.get(index).isSelect = false;

                        }

                    }

                }

            }

        }

        /**
         * Matches by giftId and copies the chosen quantity into the matching item; e.g. a chosen
         * giftId 7 with giftNum 3 flags the item with id 7 and sets its giftNum to 3. With no
         * choice, the first item is flagged and its giftNum set to 1.
         */
        private void refreshGiftSelection() {

            if (giftList == null) {

                return;

            }
            if (selectedGift == null) {

                for (int index = 0; index < giftList.size(); index++) {

                    if (giftList.get(index) != null) {

                        if (index == 0) {

                            giftList.get(index).isSelect = true;
                            giftList.get(index).giftNum = 1;

                        } else {

                            giftList.get(index).isSelect = false;

                        }

                    }

                }

            } else {

                for (int index = 0; index < giftList.size(); index++) {

                    if (giftList.get(index) != null) {

                        if (giftList.get(index).giftId == selectedGift.giftId) {

                            giftList.get(index).isSelect = true;
                            giftList.get(index).giftNum = selectedGift.giftNum;

                        } else {

                            giftList.get(index).isSelect = false;

                        }

                    }

                }

            }

        }

        /**
         * Called by the talk config response; an item with empty words is stored but leaves the
         * summary unchanged.
         */
        public void setSelectedTalk(WelfareLotterySetTalkInfo selectedTalk) {

            this.selectedTalk = selectedTalk;
            if (selectedTalk != null && !TextUtils.isEmpty(selectedTalk.words)) {

                summaryText.setText(this.selectedTalk.words);

            }

        }

        /**
         * Overridable factory; it passes talkPopListener, which onSelectClick sets first.
         */
        protected RoomTalkWelfareLotterySetPop createTalkPop() {

            return new RoomTalkWelfareLotterySetPop(context, talkPopListener);

        }

        protected RoomGiftWelfareLotterySetPop createGiftPop() {

            return new RoomGiftWelfareLotterySetPop(context, giftPopListener);

        }

        /**
         * Shows the attached popup at the bottom of the parent view.
         */
        protected void showPop() {

            poper.showWithGravityX(Gravity.BOTTOM);

        }

        public View getContentView() {

            return contentView;

        }

        /**
         * The three duration handlers each select exactly one button and store its minutes.
         */
        private void onThreeClick(View v) {

            durationMinutes = 3;
            threeButton.setSelected(true);
            fiveButton.setSelected(false);
            tenButton.setSelected(false);

        }

        private void onTenClick(View v) {

            durationMinutes = 10;
            threeButton.setSelected(false);
            fiveButton.setSelected(false);
            tenButton.setSelected(true);

        }

        private void onFiveClick(View v) {

            durationMinutes = 5;
            threeButton.setSelected(false);
            fiveButton.setSelected(true);
            tenButton.setSelected(false);

        }

        /**
         * Also used by the outer close button and the clear area.
         */
        public void hideKeyboard() {

            if (inputEdit != null) {

                Util.hideKeyboard(context, inputEdit);

            }

        }

        /**
         * Writes giftNum 1 into the passed object itself, which in onGiftConfigLoaded is the
         * shared list item; the summary then reads e.g. "Rose,1" plus the unit.
         */
        public void setGiftInfo(WelfareLotterySetGiftInfo giftInfo) {

            selectedGift = giftInfo;
            selectedGift.giftNum = 1;
            if (giftInfo != null && !TextUtils.isEmpty(giftInfo.giftName)) {

                summaryText.setText(giftInfo.giftName + "," + giftInfo.giftNum + context.getString(R.string.gift_unit));

            }

        }

        /**
         * Reads the typed text and then returns silently if it is empty, or if the gift or talk
         * choice this mode needs is missing. The request uses type 2 for talk and 1 for gift,
         * blanks the gift fields in talk mode and the words in gift mode, and sends 5 minutes as
         * 300.
         */
        private void submitDraw() {

            if (inputEdit != null) {

                wordsInput = inputEdit.getText().toString();

            }
            if (TextUtils.isEmpty(wordsInput)) {

                return;

            }
            if (!talkMode && selectedGift == null) {

                return;

            }
            if (talkMode && selectedTalk == null) {

                return;

            }
            // the duration is sent in seconds
            OpenDrawReq req = new OpenDrawReq(context, (talkMode ? 2 : 1), wordsInput, count, durationMinutes * 60, talkMode ? 0 : selectedGift.giftId, talkMode ? "" : selectedGift.giftName, talkMode ? 0 : selectedGift.giftNum, talkMode ? selectedTalk.words : "", rc -> onOpenDrawResult(rc));
            HttpTaskManager.getInstance().submit(req);

        }

        /**
         * On success it clears the input, which disables confirm through the watcher, hides the
         * keyboard and closes the outer popup.
         */
        private void onOpenDrawResult(RcParser rc) throws Exception {

            if (rc.isSuccess()) {

                Util.showToastById(R.string.open_draw_success);
                if (inputEdit != null) {

                    inputEdit.setText("");

                }
                Util.hideKeyboard(context, inputEdit);
                if (listener != null) {

                    listener.dismiss();

                }

            } else {

                // Only these two result codes get their own message; any other failure shows no
                // toast.
                if (rc.getResultCode() == 5117010101L) {

                    Util.showToastById(R.string.open_draw_error_5117010101);

                } else if (rc.getResultCode() == 5117010102L) {

                    Util.showToastById(R.string.open_draw_error_5117010102);

                }

            }

        }

    }

    /**
     * Loads a colour resource as the window background drawable.
     */
    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim_style;
    }

    /**
     * Whether touches outside close the window is decided by PopUtils for this instance.
     */
    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    /**
     * The window fills the width and wraps its height, which the container fixes at 362dp.
     */
    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void onDismissed() {

    }

    @Override
    public void release() {

    }

    /**
     * Fixed defaults: priority 0, position 0 and no tag.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Always reports true, whatever the window's actual state.
     */
    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }
}
