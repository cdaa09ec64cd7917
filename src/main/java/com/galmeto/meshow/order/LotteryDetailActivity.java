/*
 * Shows the detail screen for one lottery draw. onCreate inflates the layout, looks up the views,
 * wires the click handlers and reads the draw id that later screens need. The banner ViewPager is
 * backed by PageAdapter, which wraps pager positions onto its banner list so that several banners
 * scroll endlessly. pageChangeListener moves the highlighted dot in indicatorLayout, and tapping a
 * page opens a photo viewer over all banners. Sharing builds a LotterySharePop once from
 * detailBean and reuses it. onDestroy clears both grid adapters and releases the pager adapter.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.adapter.LotteryJoinAdapter;
import com.galmeto.meshow.order.adapter.LotteryPrizeAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.LotterySharePop;
import com.galmeto.meshow.struct.LotteryDetailBean;

import java.util.ArrayList;

public class LotteryDetailActivity extends BaseActivity {

    private View contentView;
    private LotteryPrizeAdapter prizeAdapter;

    private final int typeNone = 0;
    private final int typeSingle = 1;

    private PageAdapter pageAdapter;
    private ViewPager bannerPager;
    /**
     * Last raw pager position, not wrapped to the banner count; onPageSelected uses it to find the
     * dot to reset before storing the new position.
     */
    private int currentPage = 0;
    private LinearLayout indicatorLayout;
    private final int pageCountLimit= 2;
    private TextView titleView;
    private TextView subtitleView;
    private TextView statusView;
    private TextView timeView;
    private TextView drawNameView;
    private TextView drawPriceView;
    private TextView winnerView;
    private LinearLayout infoLayout;
    private TextView drawTimeView;
    private Button shareButton;
    private LinearLayout prizeLayout;
    private LinearLayout orderLayout;
    private TextView drawIdView;
    private GridView prizeGrid;
    private LinearLayout noJoinLayout;
    private LinearLayout joinEmptyLayout;
    private TextView totalView;
    private TextView joinEntryView;
    private GridView joinGrid;

    private LotteryJoinAdapter joinAdapter;
    private LotterySharePop sharePop;

    private LotteryDetailBean detailBean;

    /**
     * Read from the "draw_id" extra, 0 when the extra is absent, and forwarded unchanged to
     * LotteryJoinActivity.
     */
    private long drawId;

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. initBanner
     * runs here so that bannerPager and pageAdapter exist before any page event or click can
     * arrive.
     */
    private void findViews() {
        contentView = findViewById(R.id.〇〇o800);
        ((TextView) findViewById(R.id.〇〇8o)).setText(R.string.OOOO0o8〇);
        initBanner();
        titleView = findViewById(R.id.〇800〇o);
        subtitleView = findViewById(R.id.oo0OO);
        statusView = findViewById(R.id.O〇〇〇〇00);
        timeView = findViewById(R.id.〇O0〇o);
        drawNameView = findViewById(R.id.〇oOo〇);
        drawPriceView = findViewById(R.id.o8O0〇);
        winnerView = findViewById(R.id.〇8oO0O8〇〇);
        infoLayout = findViewById(R.id.OO80O〇80);
        drawTimeView = findViewById(R.id.o0o0〇);
        shareButton = findViewById(R.id.Oo〇ooo〇o);
        prizeLayout = findViewById(R.id.Oo8〇);
        orderLayout = findViewById(R.id.oO80〇O8);
        drawIdView = findViewById(R.id.〇80880o);
        prizeGrid = findViewById(R.id.O8ooO80O);
        prizeAdapter = new LotteryPrizeAdapter(this);
        prizeGrid.setAdapter(prizeAdapter);
        noJoinLayout = findViewById(R.id.o8O8oOO8);
        joinEmptyLayout = findViewById(R.id.o〇008O);
        totalView = findViewById(R.id.〇〇0〇〇o88o);
        joinEntryView = findViewById(R.id.o〇88O〇OOO);
        joinGrid = findViewById(R.id.Oo0oO);
        joinAdapter = new LotteryJoinAdapter(this);
        joinGrid.setAdapter(joinAdapter);
    }

    /**
     * Depends on findViews having assigned shareButton, orderLayout and joinEntryView; calling it
     * first would throw a NullPointerException. Both join layouts start hidden.
     */
    private void bindListeners() {
        findViewById(R.id.〇o〇080o).setOnClickListener(this::onBackClick);
        shareButton.setOnClickListener(this::onShareClick);
        orderLayout.setOnClickListener(this::onOrderClick);
        joinEntryView.setOnClickListener(this::onJoinClick);

        noJoinLayout.setVisibility(View.GONE);
        joinEmptyLayout.setVisibility(View.GONE);
    }

    private void onJoinClick(View view) {
        Intent intent = new Intent(this, LotteryJoinActivity.class);
        // Uses the same extra key that readDrawId reads, so the join screen receives the draw id
        // this screen was opened with.
        intent.putExtra("draw_id", drawId);
        startActivity(intent);
    }

    private void onOrderClick(View view) {
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("key_type", 2);
        startActivity(intent);
    }

    private void onShareClick(View view) {
        share();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initData() {

    }

    private void readDrawId() {
        Intent intent = getIntent();
        drawId = intent.getLongExtra("draw_id", 0);
    }

    public void refresh() {
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ooOO〇0oO〇);
        // The order matters: the layout comes before view lookup, and view lookup comes before
        // listener binding. drawId is set from the intent before any click can forward it.
        findViews();
        bindListeners();
        readDrawId();
        refresh();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover a destroy that follows an onCreate which failed before the
        // adapters were created.
        if (joinAdapter != null) {
            joinAdapter.clear();
        }

        if (prizeAdapter != null) {
            prizeAdapter.clear();
        }

        if (pageAdapter != null) {
            // release sets the banner list to null; any later getBanners call recreates it empty,
            // so the page listener and openPhotoViewer then see size 0 and do nothing.
            pageAdapter.release();
        }
    }


    //////初始化banner

    private void initBanner() {
        bannerPager = findViewById(R.id.o〇o〇〇〇);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new PageAdapter(this);
        pageAdapter.setClickListener(LotteryDetailActivity.this::onPageClick);
        bannerPager.setAdapter(pageAdapter);
        indicatorLayout = findViewById(R.id.O80OO〇〇o);
    }

    private void onPageClick(int index) {
        openPhotoViewer(index);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (pageAdapter != null && pageAdapter.getBanners().size() > 0) {
                // Both positions are wrapped to the banner list. Example: with 3 banners,
                // currentPage 7 and position 8 give i = 1 and j = 2, so dot 1 is reset and dot 2
                // is highlighted.
                int i = currentPage % pageAdapter.getBanners().size();
                int j = position % pageAdapter.getBanners().size();
                // The index is checked against the dots that actually exist, because the number of
                // dots in indicatorLayout can differ from the number of banners.
                if (i < indicatorLayout.getChildCount()) {
                    ImageView view = (ImageView) indicatorLayout.getChildAt(i);
                    if (view != null) {
                        view.setImageResource(R.drawable.OoO8);
                    }
                }
                if (j < indicatorLayout.getChildCount()) {
                    ImageView view = (ImageView) indicatorLayout.getChildAt(j);
                    if (view != null) {
                        view.setImageResource(R.drawable.o0〇OO〇80o);
                    }
                }
            }

            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /////banner adapter
    public static class PageAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<ProductBannerInfo> banners;
        private ProductDetailActivity.ProductPageClickListener clickListener;

        public PageAdapter(Context context) {
            this.context = context;
            banners = new ArrayList<>();
        }


        /**
         * With 0 or 1 banner the exact count is returned, so there is nothing to swipe. With 2 or
         * more, Integer.MAX_VALUE lets the pager scroll practically forever, and instantiateItem
         * maps each position back onto the list.
         */
        @Override
        public int getCount() {
            if (banners == null) {
                return 0;
            }

            if (banners.size() <= 1) {
                return banners.size();
            }

            // More than one banner: page endlessly
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by the root view that instantiateItem inflates and returns.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView done in instantiateItem for the same page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.〇OOO, container, false);
            ImageView imageView = view.findViewById(R.id.ooooO0oo〇);

            if (banners != null && banners.size() > 0) {
                // Wraps the pager position onto the list. Example: with 4 banners, position 10
                // gives p = 2.
                int p = position % banners.size();
                // A null entry leaves the inflated page with no image and no click listener.
                if (banners.size() > p && banners.get(p) != null) {
                    String url = banners.get(p).productUrl;
                    // An empty URL shows the fallback drawable directly. A URL that fails to load
                    // falls back to the same drawable through Glide's error image.
                    if (!TextUtils.isEmpty(url)) {
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(context).asBitmap().load(url).error(R.drawable.O〇o〇o).into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.O〇o〇o);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // Reports the wrapped index p, not the raw position, so
                                // openPhotoViewer receives an index inside the banner list.
                                clickListener.onPageClick(p);
                            }
                        }
                    });
                }
            }

            container.addView(view);
            return view;
        }


        /**
         * Never returns null: after release it hands back a fresh empty list, which the callers
         * here rely on when they read size().
         */
        public ArrayList<ProductBannerInfo> getBanners() {
            if (banners == null) {
                banners = new ArrayList<>();
            }
            return banners;
        }


        /**
         * Drops the click listener and empties and discards the banner list; it is called from
         * onDestroy.
         */
        public void release() {
            clickListener = null;
            if (banners != null) {
                banners.clear();
                banners = null;
            }
        }

        public void setClickListener(ProductDetailActivity.ProductPageClickListener clickListener) {
            this.clickListener = clickListener;
        }

    }

    private void openPhotoViewer(int index) {

        // Rejects negative indexes and indexes past the end of the list, so viewStart always
        // points at an existing image.
        if (index < 0) {
            return;
        }

        if (pageAdapter == null || pageAdapter.getBanners() == null || pageAdapter.getBanners().size() == 0 ||
                index >= pageAdapter.getBanners().size()) {
            return;
        }

        // Every banner goes into the viewer, not only the tapped one. Each becomes a PhotoImage
        // built from the small and the big product URL, with zeros for the two remaining
        // arguments.
        ArrayList<PhotoImage> images = new ArrayList<>();
        for (ProductBannerInfo b : pageAdapter.getBanners()) {
            images.add(new PhotoImage(b.productUrl, b.productUrlBig, 0, 0));
        }

        try {
            // The viewer class is resolved by name at run time. If it cannot be found, the
            // ClassNotFoundException is caught and its stack trace printed, and no screen opens.
            Class<?> viewerClass = Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer");
            Intent i = new Intent(LotteryDetailActivity.this, viewerClass);
            i.putExtra("dynamic_img", images);
            i.putExtra("viewStart", index);
            startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /////share
    private void share() {
        // Nothing is shared until detailBean is set. Visitor accounts are sent to
        // Util.openRoomDefault instead of sharing.
        if (detailBean == null) {
            return;
        }

        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(this);
            return;
        }

        // The pop is built once and reused, so its text and cover are fixed from detailBean at the
        // first share; later changes to detailBean do not reach it.
        if (sharePop == null) {
            String nickName = CommonSetting.getInstance().getUserProfile().getNickName();
            String text = "";
            // When isGroup is 0, the template gets the nickname, draw name and price; any other
            // value uses a template with the nickname and draw name only.
            if (detailBean.isGroup == 0) {
                text = Util.getStringWithArgs(R.string.o8o8oo8oo, nickName, detailBean.drawName, detailBean.drawPrice);
            } else {
                text = Util.getStringWithArgs(R.string.oo0o, nickName, detailBean.drawName);
            }
            // The cover is the first banner's product URL, or an empty string when the draw has no
            // banners.
            String cover = detailBean.drawImgUrlsBannerUrls.isEmpty() ? "" : detailBean.drawImgUrlsBannerUrls.get(0).productUrl;
            sharePop = new LotterySharePop(this, detailBean.drawId, text, cover, 21, detailBean.actorId);
        }

        sharePop.performDefaultAction();
    }
}
