/*
 * Shows a preview screen for the current user's personality props: a ViewPager of five pages above
 * preview areas that reflect the selected item. initViews builds the titles, pages and adapter,
 * and hooks page changes to selectPage. initData fills the previews from CommonSetting, wires each
 * page's listener to a load method and selects page 0. Each page calls back with its chosen item,
 * and the matching method updates the shared preview views: applyLuckyId restyles the ID badge,
 * loadCarProp plays a car through roomCarManager, loadHeadBox and loadNameCard set images, and
 * loadBubble builds a nine-patch background from a downloaded bitmap. roomCarManager is released
 * in onDestroy.
 */
package com.galmeto.meshow.main.personalityprop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.room.car.Car;
import com.galmeto.kkcommon.room.car.CarManager;
import com.galmeto.kkcommon.room.gift.CarSvgaPlaceHolder;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.NinePatchUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.liveroom.PageSlideIndicator;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.chat.util.MessageBuilder;
import com.galmeto.meshow.struct.BubblePropInfo;
import com.galmeto.meshow.struct.CarPropInfo;
import com.galmeto.meshow.struct.CardDecorationInfo;
import com.galmeto.meshow.struct.HeadBoxInfo;
import com.galmeto.meshow.struct.LuckyIdPropInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Registered under the route /prop. The pages list, the titles list and the cases of selectPage
 * share one index order, so adding or moving a tab means changing all three together.
 */
@Route(path = "/prop", desc = "个性装扮")
public class PersonalityPropActivity extends EHBaseActivity {

    private LuckyIdPage luckyIdPage;

    private CarPage carPage;

    private HeadBoxPage headBoxPage;

    private NameCardDecorationPage nameCardPage;

    private BubblePage bubblePage;

    /**
     * Tab titles, kept in the same order as pages because getPageTitle indexes this list by
     * adapter position.
     */
    private ArrayList<String> pageTitles;

    // RoomCarManager 用于播放和显示car
    private RoomCarManager roomCarManager;

    /**
     * Page objects in tab order. The adapter and selectPage index this list directly, so a
     * position must lie in 0 to 4.
     */
    private ArrayList<BaseViewPageItemView> pages;

    private ViewPageAdapter pageAdapter;

    /**
     * These fields are package-private so the generated binder can assign them. They are null
     * until binding runs, and initViews and initData dereference them without checks.
     */
    @Bind(R.id.title) TextView titleText;
    @Bind(R.id.close) ImageView closeButton;

    // Lucky ID
    @Bind(R.id.default_layout) LinearLayout defaultLayout;
    @Bind(R.id.avatar_img) CircleImageView userAvatarImage;
    @Bind(R.id.user_name_text) TextView userNameText;
    @Bind(R.id.lucky_id_background) LinearLayout luckyIdBackground;
    @Bind(R.id.lucky_id_icon) ImageView luckyIdIcon;
    @Bind(R.id.lucky_id_text) TextView luckyIdText;

    // Car
    @Bind(R.id.car_container) RelativeLayout carContainer;
    @Bind(R.id.car_text) TextView carText;
    @Bind(R.id.layout_lucky_id_prop) RelativeLayout luckyIdLayout;

    // Head box
    @Bind(R.id.head_box_avatar_view) WearAvatarView headBoxAvatarView;
    @Bind(R.id.head_box_text) TextView headBoxText;

    @Bind(R.id.layout_name_card_prop) RelativeLayout nameCardLayout;
    @Bind(R.id.content_layout) RelativeLayout contentLayout;
    @Bind(R.id.avatar_nick_text) TextView nameCardText;
    @Bind(R.id.iv_card_decoration) ImageView cardDecorationImage;

    @Bind(R.id.avatar_view) WearAvatarView avatarView;
    @Bind(R.id.layout_car_prop) RelativeLayout carLayout;

    @Bind(R.id.tv_bubble) TextView bubbleText;

    @Bind(R.id.page_indicator) PageSlideIndicator pageIndicator;
    @Bind(R.id.viewpager_personality_prop) ViewPager viewPager;

    /**
     * Receives rebuilt car text from the MessageBuilder listener and skips the update if carText
     * is null. Its Unit return type lets it serve as that listener, and it returns null rather
     * than a Unit instance.
     */
    private Unit setCarText(SpannableStringBuilder spannableStringBuilder) {
        if (carText != null) {
            carText.setText(spannableStringBuilder);
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personality_prop_activity;
    }

    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
    }

    @Override
    protected void initViews() {
        super.initViews();
        pageTitles = new ArrayList<>();
        pageTitles.add(this.getString(R.string.personality_prop_tab_title_lucky_id));
        pageTitles.add(this.getString(R.string.personality_prop_tab_title_car));
        pageTitles.add(this.getString(R.string.personality_prop_tab_title_head_box));
        pageTitles.add(this.getString(R.string.personality_prop_tab_title_name_card));
        pageTitles.add(this.getString(R.string.personality_prop_tab_title_bubble));
        // Only onPageSelected is used. Each change of the selected page re-runs selectPage, which
        // switches the preview area and rebinds that page's data.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                selectPage(i);
            }
        });
        // The car manager plays car animations inside carContainer, which is the preview area
        // shown for tab 1. It is destroyed in onDestroy.
        roomCarManager = new RoomCarManager(carContainer);
        avatarView.getAvatarView().setBorderWidth(Util.dp2px(2.0f));
        avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(this, R.color.kk_toy_black));
        pages = new ArrayList<BaseViewPageItemView>();
        luckyIdPage = new LuckyIdPage(this);
        carPage = new CarPage(this);
        headBoxPage = new HeadBoxPage(this);
        nameCardPage = new NameCardDecorationPage(this);
        bubblePage = new BubblePage(this);
        pages.add(luckyIdPage);
        pages.add(carPage);
        pages.add(headBoxPage);
        pages.add(nameCardPage);
        pages.add(bubblePage);
        // The adapter holds this same list, so each page's view is reused instead of being
        // recreated for each position.
        pageAdapter = new ViewPageAdapter(pages);
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(roomCarManager != null) {
            roomCarManager.destroy();
            // Nulling the field makes showCar return early if a car lookup completes after
            // destruction, so a destroyed manager is never used.
            roomCarManager = null;
        }
    }

    /**
     * Serves the fixed page list to the ViewPager. Each page's root view acts both as the
     * displayed view and as the key object.
     */
    class ViewPageAdapter extends PagerAdapter {
        private List<BaseViewPageItemView> pages;
        public ViewPageAdapter(ArrayList<BaseViewPageItemView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // A plain identity check is enough because instantiateItem returns the view itself as
            // the key.
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseViewPageItemView pageItem = pages.get(position);
            View view = pageItem.getRootView();
            // The root view is reused, and ViewGroup.addView rejects a child that already has a
            // parent. destroyItem removes the view first, which keeps this call valid as pages
            // scroll in and out.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            BaseViewPageItemView pageItem = pages.get(position);
            container.removeView(pageItem.getRootView());
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Reads the outer pageTitles, so it relies on initViews having filled that list in the
            // pages' order.
            return pageTitles.get(position);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        closeButton.setOnClickListener(this::onCloseClick);

        titleText.setText(R.string.personality_prop_title);

        // Lucky ID page
        com.galmeto.kkcommon.util.GlideUtil.loadImageWithSizeFallback(
                CommonSetting.getInstance().getSex(),
                Util.dp2px(80.0f),
                CommonSetting.getInstance().getAvatarUrl(),
                userAvatarImage);
        // The nickname is set only when non-empty, so an empty name leaves the layout's default
        // text.
        if(!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            userNameText.setText(CommonSetting.getInstance().getNickName());
        }

        // Car page
        updateCarMessage(null);

        // Head box page
        com.galmeto.kkcommon.util.GlideUtil.loadImageWithSizeFallback(
                CommonSetting.getInstance().getSex(),
                Util.dp2px(55.0f),
                CommonSetting.getInstance().getAvatarUrl(),
                avatarView.getAvatarView());
        // This 70 dp load fills the head box preview. The 55 dp load above fills the bordered
        // avatarView.
        com.galmeto.kkcommon.util.GlideUtil.loadImageWithSizeFallback(
                CommonSetting.getInstance().getSex(),
                Util.dp2px(70.0f),
                CommonSetting.getInstance().getAvatarUrl(),
                headBoxAvatarView.getAvatarView());
        if(!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            headBoxText.setText(CommonSetting.getInstance().getNickName());
        }

        // Name card page
        if(!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            nameCardText.setText(CommonSetting.getInstance().getNickName());
        }

        // Bind pages
        luckyIdPage.setListener(this::showLuckyId);
        // These callbacks feed the load methods below. The car page also passes a mockRoom flag,
        // and the head box, name card and bubble pages pass the host used to build image URLs.
        carPage.setCarPageListener(this::loadCarProp);
        headBoxPage.setHeadBoxPageListener(this::loadHeadBox);
        nameCardPage.setListener(this::loadNameCard);
        bubblePage.setPageListener(this::loadBubble);

        // selectPage(0) is called directly instead of relying on the page-change listener for the
        // initial page. It needs pages to be filled, so initViews must already have run.
        selectPage(0);
        viewPager.setCurrentItem(0);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * A null item is ignored, so the badge keeps whatever it showed before. A non-null item whose
     * luckyId is 0 or less falls into applyLuckyId's user-ID branch.
     */
    private void showLuckyId(LuckyIdPropInfo luckyIdPropInfo) {
        if (luckyIdPropInfo != null) {
            applyLuckyId(luckyIdPropInfo);
        }
    }

    /**
     * Starts from the default gray color, default icon and default background, then iconType 1, 2
     * and 3 swap in the silver, diamond and gold sets. iconType 4, or any other value, keeps the
     * default background. For example, iconType 2 with luckyId 8888 shows the diamond icon and
     * background, with 8888 in the kk_ffff4a55 color.
     */
    private void applyLuckyId(LuckyIdPropInfo luckyIdPropInfo) {
        if (luckyIdPropInfo != null && luckyIdPropInfo.luckyId > 0) {
            int resId = ContextCompat.getColor(this, R.color.kk_ff999999);
            Drawable luckyIdDrawable = getResources().getDrawable(R.drawable.kk_default_id_icon);
            int bgResId = R.drawable.kk_personality_prop_id_default_bg;
            if (luckyIdPropInfo.iconType == 2) {
                resId = getResources().getColor(R.color.kk_ffff4a55);
                bgResId = R.drawable.kk_personality_prop_id_diamond_bg;
                luckyIdDrawable = getResources().getDrawable(R.drawable.kk_diamond_id_icon);
            } else if (luckyIdPropInfo.iconType == 3) {
                resId = getResources().getColor(R.color.kk_faf3a5);
                bgResId = R.drawable.kk_personality_prop_id_gold_bg;
                luckyIdDrawable = getResources().getDrawable(R.drawable.kk_gold_id_icon);
            } else if (luckyIdPropInfo.iconType == 4) {
                resId = getResources().getColor(R.color.kk_ff999999);
                luckyIdDrawable = getResources().getDrawable(R.drawable.kk_default_id_icon);
            } else if (luckyIdPropInfo.iconType == 1) {
                resId = getResources().getColor(R.color.kk_ffffffff);
                bgResId = R.drawable.kk_personality_prop_id_silver_bg;
                luckyIdDrawable = getResources().getDrawable(R.drawable.kk_silver_id_icon);
            }
            luckyIdIcon.setImageDrawable(luckyIdDrawable);
            luckyIdText.setTextColor(resId);
            luckyIdText.setText("" + luckyIdPropInfo.luckyId);
            luckyIdBackground.setBackgroundResource(bgResId);
        } else {
            // no lucky id: show the user id
            luckyIdIcon.setImageDrawable(null);
            // The transparent background and gray text undo any earlier badge style, so going from
            // a lucky ID back to none shows the plain user ID.
            luckyIdBackground.setBackgroundResource(R.color.transparent);
            luckyIdText.setTextColor(ContextCompat.getColor(this, R.color.kk_999999));
            luckyIdText.setText("" + CommonSetting.getInstance().getUserId());
        }
    }

    // Load car
    private void loadCarProp(CarPropInfo carPropInfo, boolean mockRoom) {
        // A non-null item triggers a callback lookup by carId, narrowed to int, and the result
        // goes to showCar with the same mockRoom flag. A null item resets the greeting text and
        // stops any playing cars.
        if (carPropInfo != null) {
            // reload car
            CarManager.getInstance().getCarInfo((int)carPropInfo.carId, car -> showCar(mockRoom, car));
        } else {
            // remove
            updateCarMessage(null);
            roomCarManager.stopCars();
        }
    }

    private void showCar(boolean mockRoom, Car car) {
        if (roomCarManager == null) {
            return;
        }
        updateCarMessage(car);
        // add placeholder
        List<CarSvgaPlaceHolder> placeHolders = car.placeHolders;
        // Placeholders of type 1 get the user's avatar URL and those of type 2 get the nickname;
        // other types keep their values. This changes the Car object that CarManager handed back.
        if (placeHolders != null && placeHolders.size() > 0) {
            for (int i = 0; i < placeHolders.size(); i++) {
                CarSvgaPlaceHolder placeHolder = placeHolders.get(i);
                if (placeHolder.holderType == 1) {
                    placeHolder.value = CommonSetting.getInstance().getAvatarUrl();
                } else if (placeHolder.holderType == 2) {
                    placeHolder.value = CommonSetting.getInstance().getNickName();
                }
            }
        }
        // With mockRoom set, cars already playing are stopped first. resumeCars is then called in
        // both cases before the new car plays.
        if (mockRoom) {
            roomCarManager.stopCars();
        }
        roomCarManager.resumeCars();
        roomCarManager.playCar(car,
                CommonSetting.getInstance().getUserId(),
                CommonSetting.getInstance().getRicheLv());
    }

    private void updateCarMessage(Car car) {
        // user message and car message
        UserProfile userProfile = CommonSetting.getInstance().getUserProfile();
        // Without a profile the method returns before touching carText, leaving its previous text
        // and layout.
        if (userProfile == null) {
            return;
        }
        MessageBuilder messageBuilder = new MessageBuilder();
        messageBuilder.addName(
                userProfile.getUserId(),
                userProfile.getNickName(),
                ContextCompat.getColor(this, R.color.kk_bbbbbb), null);
        // car greeting
        RelativeLayout.LayoutParams carTextParams = (RelativeLayout.LayoutParams) carText.getLayoutParams();
        // With a car, the greeting moves to the top-left and names the car with its small image;
        // without one, it is centered. addRule with 0 removes a rule. This is needed because the
        // params object persists between calls and would otherwise keep both the centering and the
        // alignment rules.
        if (car != null) {
            carTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            carTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            carTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            messageBuilder.addText(getString(R.string.kk_car_come))
                    .addText(car.carName).appendImage(car.carSmallUrl);
        } else {
            // Remove car
            carTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            carTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            carTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        // Setting the params back applies the changed rules on the next layout.
        carText.setLayoutParams(carTextParams);
        messageBuilder.addText(getString(R.string.kk_car_clickup_pay));
        // The plain text is shown at once. The listener set next routes any rebuilt text to
        // carText through setCarText.
        carText.setText(messageBuilder.buildPlainText());
        // the builder hands back updated text later on
        messageBuilder.setListener(this::setCarText);
    }

    // Load head box
    private void loadHeadBox(HeadBoxInfo headBoxInfo, String host) {
        // Requires a non-null item with a non-empty appLargeUrl and host; otherwise nothing
        // changes and the previously worn box stays. The full URL is built from the host and the
        // relative path before it reaches updateWear.
        if (headBoxInfo != null &&
                !TextUtils.isEmpty(headBoxInfo.appLargeUrl) && !TextUtils.isEmpty(host)) {
            String headBoxUrl = HtmlParser.buildUrl(host, headBoxInfo.appLargeUrl);
            headBoxAvatarView.updateWear(false, headBoxInfo.imgType, 95, headBoxUrl);
        }
    }

    // Load name card
    private void loadNameCard(CardDecorationInfo cardDecorationInfo, String host) {
        // A null item changes nothing.
        if (cardDecorationInfo != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardDecorationImage.getLayoutParams();
            // The height follows the screen width minus 90 dp, scaled by 108/375. For example, on
            // a 1080 px screen where Util.dp2px(90) gives 270, (1080 - 270) * 108 / 375 = 233.28,
            // which truncates to 233. The top margin of -116 then lifts the image by half its
            // height.
            layoutParams.height = (int) ((Global.screenWidth - Util.dp2px(90.0f)) * 108 / 375.0f);
            layoutParams.topMargin = - layoutParams.height / 2;
            cardDecorationImage.setLayoutParams(layoutParams);

            // The size is applied even when appUrl is empty, and in that case the previous image
            // stays.
            if (TextUtils.isEmpty(cardDecorationInfo.appUrl)) {
                return;
            }
            com.galmeto.kkcommon.util.GlideUtil.loadImageUrl(cardDecorationImage, HtmlParser.buildUrl(host, cardDecorationInfo.appUrl));
        }
    }

    private void loadBubble(BubblePropInfo bubbleProp, String host) {
        // A null item restores the default red bubble and gray text. A non-null item with an empty
        // appUrl or host returns early and leaves the bubble as it was.
        if (bubbleProp != null) {
            if (TextUtils.isEmpty(bubbleProp.appUrl) || TextUtils.isEmpty(host)) {
                return;
            }
            String bubbleUrl = HtmlParser.buildUrl(host, bubbleProp.appUrl);
            // Text color used when the URL has too few segments to carry one.
            int bubbleColor = -419430401;
            // the file name ends in _<col>_<row>_..._<color>
            String[] strArr = bubbleUrl.replace(".png", "").split("_");
            final int col;
            final int colEnd;
            final int row;
            final int rowEnd;
            // At least five segments are required. Those segments must be numeric and a valid hex
            // color, otherwise parseInt or parseColor throws.
            if (strArr.length > 4) {
                col = Integer.parseInt(strArr[strArr.length - 4]);
                row = Integer.parseInt(strArr[strArr.length - 3]);
                bubbleColor = Color.parseColor("#" + strArr[strArr.length - 1]);
                // colEnd and rowEnd are one past col and row; for example, col 10 gives colEnd 11.
                rowEnd = row + 1;
                colEnd = col + 1;
            } else {
                // Without position data, all four bounds passed to createNinePatch are 0.
                col = 0;
                colEnd = 0;
                row = 0;
                rowEnd = 0;
            }

            // The bitmap loads with the application context, so the request is not tied to this
            // activity's lifecycle and the callback may arrive later.
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(bubbleUrl).into(new CustomTarget<Bitmap>(){

                @RequiresApi
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The nine-patch built from the bitmap and the parsed bounds becomes the
                    // bubble background, and fixed padding keeps the text inside it.
                    bubbleText.setBackground(NinePatchUtils.createNinePatch(
                            resource, col, colEnd, row, rowEnd) );
                    bubbleText.setPadding(Util.dp2px(14.0f), Util.dp2px(12.0f), Util.dp2px(20.0f), Util.dp2px(12.0f));
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            // The color is applied at once, before the background bitmap arrives.
            bubbleText.setTextColor(bubbleColor);
        } else {
            bubbleText.setBackgroundResource(R.drawable.kk_red_bubble_one_line);
            bubbleText.setTextColor(ContextCompat.getColor(this, R.color.kk_bbbbbb));
        }
    }

    /**
     * Shows exactly one preview area per tab and hides the others: 0 shows defaultLayout, 1
     * carContainer, 2 luckyIdLayout, 3 nameCardLayout and 4 carLayout. It then asks that page to
     * bind its data.
     */
    private void selectPage(int position) {
        switch (position) {
            case 0:
                defaultLayout.setVisibility(View.VISIBLE);
                carContainer.setVisibility(View.GONE);
                luckyIdLayout.setVisibility(View.GONE);
                nameCardLayout.setVisibility(View.GONE);
                carLayout.setVisibility(View.GONE);
                break;
            case 1:
                defaultLayout.setVisibility(View.GONE);
                carContainer.setVisibility(View.VISIBLE);
                luckyIdLayout.setVisibility(View.GONE);
                nameCardLayout.setVisibility(View.GONE);
                carLayout.setVisibility(View.GONE);
                break;
            case 2:
                defaultLayout.setVisibility(View.GONE);
                carContainer.setVisibility(View.GONE);
                luckyIdLayout.setVisibility(View.VISIBLE);
                nameCardLayout.setVisibility(View.GONE);
                carLayout.setVisibility(View.GONE);
                break;
            case 3:
                defaultLayout.setVisibility(View.GONE);
                carContainer.setVisibility(View.GONE);
                luckyIdLayout.setVisibility(View.GONE);
                nameCardLayout.setVisibility(View.VISIBLE);
                carLayout.setVisibility(View.GONE);
                break;
            case 4:
                defaultLayout.setVisibility(View.GONE);
                carContainer.setVisibility(View.GONE);
                luckyIdLayout.setVisibility(View.GONE);
                nameCardLayout.setVisibility(View.GONE);
                carLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The default case leaves visibility unchanged, but pages.get still requires a position in
        // 0 to 4.
        pages.get(position).bindData();
    }

}
