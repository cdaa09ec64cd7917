/*
 * Shows one invited user's progress toward a live-time target and a gift target, plus a paged list
 * of actors. onCreate reads the user id and header data from the launching intent, binds the
 * views, and then requests the live info and the first actor page; both responses are posted back
 * to the UI thread. Paging state lives in loadedCount, loading and canLoadMore. loadActors sets
 * loading, and onActorsLoaded clears it, adds the page size to loadedCount and decides whether
 * another page may be requested, which the scroll listener then checks.
 */
package com.galmeto.meshow.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.invite.adapter.InviteActorAdapter;
import com.galmeto.meshow.room.sns.req.InviteActorReq;
import com.galmeto.meshow.room.sns.req.InviteLiveReq;
import com.galmeto.meshow.struct.InviteActorBean;
import com.galmeto.meshow.struct.InviteLiveBean;

public class InviteActorActivity extends BaseActivity {

    /**
     * Read from the key_userid extra in onCreate, defaulting to 0 when absent; every request on
     * this screen is made for this id.
     */
    private long userId;
    private InviteActorAdapter adapter;
    private CircleImageView avatar;
    private TextView nameView;
    private TextView taskHoursText;
    private TextView completeStatusView;
    private ProgressBar liveProgress;
    private TextView liveMinutesText;
    private TextView liveTotalText;
    private TextView liveStatusView;
    private TextView giftTargetText;
    private ProgressBar giftProgress;
    private TextView giftAmountText;
    private TextView giftTotalText;
    private TextView giftStatusView;
    private IRecyclerView recyclerView;
    private TextView countView;
    private NestedScrollView scrollView;
    /**
     * Number of list items received so far. 0 means the next response replaces the adapter's data,
     * and anything larger means it is appended; later pages also pass it as loadType.
     */
    private int loadedCount = 0;
    /**
     * True from the moment a list request is queued until its response arrives, success or not.
     * The scroll listener skips loading while it is set, so only one list request is in flight at
     * a time.
     */
    private boolean loading = false;
    /**
     * Set only after a full page of 20 items arrives; it starts false, so scrolling cannot request
     * more before the first page is known.
     */
    private boolean canLoadMore = false;

    /**
     * Must run after bindViews, because it uses recyclerView and scrollView, which bindViews
     * assigns.
     */
    private void setupViews() {
        findViewById(R.id.back_img).setOnClickListener(this::onBackClicked);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with the enclosing NestedScrollView, and the
        // scroll listener below requests later pages while load-more is disabled.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new InviteActorAdapter(this);
        recyclerView.setIAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        // Load-more starts off; onActorsLoaded turns it on only after a full page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bottom test is exact equality: with a child 2000 px tall in an 800 px view, only
            // scrollY 1200 triggers. loading and canLoadMore stop a second request while one is
            // pending or after a short page.
            if (!loading && canLoadMore && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                loadMore();
            }
        });
    }

    /**
     * Sets the background, text color and text together, so a view switched between states never
     * keeps part of the other style.
     */
    private void applyStatusStyle(boolean completed, TextView textView) {
        if (completed) {
            textView.setBackgroundResource(R.drawable.invite_status_completed_bg);
            textView.setTextColor(ResourceUtil.getColorById(R.color.v2_webview_color));
            textView.setText(R.string.invite_completed);
        } else {
            textView.setBackgroundResource(R.drawable.invite_status_incomplete_bg);
            textView.setTextColor(ResourceUtil.getColorById(R.color.dark_324a96_50));
            textView.setText(R.string.invite_incomplete);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * On failure nothing is changed, so the layout's initial texts and empty bars stay.
     */
    private void onLiveInfoLoaded(ObjectValueParser<InviteLiveBean> parser) {
        if (parser.isSuccess()) {
            taskHoursText.setText(ResourceUtil.getStringFormatted(R.string.invite_live_hours_task, parser.getValue().taskLiveTime / 3600));
            // Live values are divided by 3600 for the task string and by 60 for the counts. With
            // taskLiveTime 7200 and liveTime 9000, the task shows 2, the count min(9000, 7200)/60
            // = 120, the total /120, and the status completed.
            liveMinutesText.setText(String.valueOf(Math.min(parser.getValue().liveTime, parser.getValue().taskLiveTime) / 60));
            liveTotalText.setText("/" + parser.getValue().taskLiveTime / 60 + ResourceUtil.getStringById(R.string.real_datalink_layer));
            applyStatusStyle(parser.getValue().liveTime >= parser.getValue().taskLiveTime, liveStatusView);
            // The bar gets the raw liveTime; a ProgressBar clamps progress above its max, so an
            // overshoot simply fills the bar, as the clamped count text does.
            liveProgress.setMax(parser.getValue().taskLiveTime);
            liveProgress.setProgress(parser.getValue().liveTime);
            // Only the target text uses formatCount (250000 becomes 25万); the amount and the total
            // use Util.formatNumber.
            giftTargetText.setText(ResourceUtil.getStringFormatted(R.string.invite_gift_value_task, formatCount(parser.getValue().taskGiftAmount)));
            giftAmountText.setText(Util.formatNumber(Math.min(parser.getValue().giftAmount, parser.getValue().taskGiftAmount)));
            giftTotalText.setText("/" + Util.formatNumber(parser.getValue().taskGiftAmount) + ResourceUtil.getStringById(R.string.kk_coin));
            applyStatusStyle(parser.getValue().giftAmount >= parser.getValue().taskGiftAmount, giftStatusView);
            giftProgress.setMax(parser.getValue().taskGiftAmount);
            giftProgress.setProgress(parser.getValue().giftAmount);
            // The overall status is completed only when both targets are met; either one short
            // leaves it incomplete.
            if (parser.getValue().giftAmount >= parser.getValue().taskGiftAmount && parser.getValue().liveTime >= parser.getValue().taskLiveTime) {
                completeStatusView.setText(R.string.invite_completed);
            } else {
                completeStatusView.setText(R.string.invite_incomplete);
            }
        }
    }

    private void loadLiveInfo(int loadType) {
        // Queues the live-info request, then the first actor page, without waiting for either;
        // each callback goes through runOnUiThread because it changes views.
        HttpTaskManager.getInstance().addTask(new InviteLiveReq(this, userId, p -> runOnUiThread(() -> onLiveInfoLoaded(p))));
        loadActors(loadType);
    }

    private void bindViews() {
        avatar = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        completeStatusView = findViewById(R.id.complete_status);
        taskHoursText = findViewById(R.id.task_hours);
        liveProgress = findViewById(R.id.live_progress);
        liveMinutesText = findViewById(R.id.live_minutes);
        liveTotalText = findViewById(R.id.live_total);
        liveStatusView = findViewById(R.id.live_status);
        giftTargetText = findViewById(R.id.gift_target);
        giftProgress = findViewById(R.id.gift_progress);
        giftAmountText = findViewById(R.id.gift_amount);
        giftTotalText = findViewById(R.id.gift_total);
        giftStatusView = findViewById(R.id.gift_status);
        recyclerView = findViewById(R.id.recycler_view);
        countView = findViewById(R.id.count);
        scrollView = findViewById(R.id.scroll_view);

        // Header data comes from the key_gender, key_avatar and key_name extras; gender defaults
        // to 0, and the avatar is sized to 50 dp converted to pixels.
        GlideUtil.loadImageSized(this, getIntent().getIntExtra("key_gender", 0), Util.dp2px(50.0f), getIntent().getStringExtra("key_avatar"), avatar);
        // An empty or missing name leaves the layout's text as it is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key_name"))) {
            nameView.setText(getIntent().getStringExtra("key_name"));
        }
    }

    private void loadActors(int loadType) {
        // Page size 20 matches the full-page test in onActorsLoaded, so changing one without the
        // other changes when canLoadMore is set.
        int loadNum = 20;
        loading = true;
        // The page argument is fixed at 1, and loadType carries 0 for the first load or
        // loadedCount for later ones.
        HttpTaskManager.getInstance().addTask(new InviteActorReq(this, userId, 1, loadNum, loadType, p -> runOnUiThread(() -> onActorsLoaded(p))));
    }

    /**
     * Values below 10000 print as digits. Values below 100000000 print as whole 万 units with the
     * remainder dropped (25999 gives 2万), and larger ones as 亿 units. Negative input reaches the
     * last branch, so -5 gives 0亿.
     */
    public static String formatCount(long num) {
        if (num >= 0 && num < 10000) {
            return String.valueOf(num);
        } else if (num >= 10000 && num < 100000000) {
            return (num / 10000) + "万";
        } else {
            return (num / 100000000) + "亿";
        }
    }

    private void onActorsLoaded(ObjectValueParser<InviteActorBean> parser) {
        // Runs on the UI thread; loading is cleared before the success check, so a failed request
        // does not block later scroll loads.
        recyclerView.setRefreshing(false);
        loading = false;
        // A refused page has no value: the count line below would fail on it, now on the UI thread.
        if (!parser.isSuccess()) return;
        InviteActorBean bean = parser.getValue();
        countView.setText(ResourceUtil.getStringFormatted(R.string.mapplet_slideline_daily_count, bean.count));
        // A count of 500 or more picks the end footer, and anything less picks the plain no-more
        // footer; either one is set only once paging stops.
        int loadMoreFooterLayoutId = bean.count >= 500 ? R.layout.view_load_more_footer_no_more_end : R.layout.view_load_more_footer_no_more;
        if (parser.isSuccess()) {
            // The first page replaces the data and makes the list visible; later pages append.
            if (loadedCount > 0) {
                adapter.appendData(bean.list);
            } else {
                adapter.replaceData(bean.list);
                recyclerView.setVisibility(View.VISIBLE);
            }
            loadedCount += bean.list.size();
            // A page of exactly 20 allows another load; a page of 7 leaves canLoadMore false and
            // shows the no-more footer.
            canLoadMore = bean.list.size() >= 20;
            if (bean.list.size() <= 0) {
                recyclerView.setLoadMoreEnabled(false);
                // An empty first page sets no footer, so an empty list shows none; an empty later
                // page still gets the no-more footer.
                if (loadedCount > 0) {
                    recyclerView.setLoadMoreFooterView(loadMoreFooterLayoutId);
                }
            } else if (bean.list.size() < 20) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(loadMoreFooterLayoutId);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
            }
        }
    }

    private void loadMore() {
        // Passes the running item count, for example 40 after two full pages.
        loadActors(loadedCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_actor_detail);

        // Must be set before loadLiveInfo, which sends it in both requests.
        userId = getIntent().getLongExtra("key_userid", 0);

        // bindViews must come first, because setupViews uses the recyclerView and scrollView
        // fields that it assigns.
        bindViews();
        setupViews();
        loadLiveInfo(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's data and drops the reference when the screen is destroyed.
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
    }
}
