/*
 * Shows the anchor growth screen as a scrolling two-column grid. Its header holds a horizontal row
 * of live statistics, an advice panel and a link to more videos, and video cards follow the
 * header. onCreate builds every view first and only then starts three independent HTTP requests.
 * Each response handler fills its own part of the header or the video adapter, so the responses
 * may arrive in any order. The grid's span lookup and item spacing read the video adapter's count,
 * so the layout changes once videos arrive.
 */
package com.galmeto.meshow.growing;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ActorGrowUpFindVideoReq;
import com.galmeto.meshow.http.ActorGrowUpGetAdviceReq;
import com.galmeto.meshow.http.ActorGrowUpGetLiveDataReq;
import com.galmeto.meshow.struct.ActorGrowUpAdviceInfo;
import com.galmeto.meshow.struct.ActorGrowUpLiveDataBean;
import com.galmeto.meshow.struct.ActorGrowUpLiveDataInfo;
import com.galmeto.meshow.struct.ActorGrowUpVideoInfo;
import com.galmeto.meshow.struct.ActorGrowUpVideoList;

import java.util.ArrayList;

@Route(desc = "主播成长页面", path = "/anchorGrowing")
public class AnchorGrowingActivity extends BaseActivity {

    private TextView warningContentTv;

    /**
     * Its video count decides the grid's span sizes and spacing set up in initView.
     */
    private AnchorGrowingVideoAdapter videoAdapter;

    private IRecyclerView bodyRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_anchor_growing_layout);
        initView();
        requestData();
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.kk_title_text);
        RelativeLayout titleBar = findViewById(R.id.isactor_title);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_ffd630));
        titleTv.setText(R.string.kk_anchor_growing_system);
        // The back arrow only closes this screen.
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClicked);
        bodyRecyclerView = findViewById(R.id.body_rv);
        // Must run before addHeaderView, because headView stays null until initHeadView inflates
        // it.
        initHeadView();
        bodyRecyclerView.addHeaderView(headView);
        videoAdapter = new AnchorGrowingVideoAdapter(this);
        bodyRecyclerView.setIAdapter(videoAdapter);

        // Two spans per row: a video card takes one span and every other row takes the full width.
        gridLayoutManager = new GridLayoutManager(this, 2);
        bodyRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 and the last position always span both columns, and with no
                // videos every position does. Example: with 4 videos and an item count of 7,
                // positions 2 to 5 take one column each, so they sit two per row.
                int itemCount = bodyRecyclerView.getAdapter().getItemCount();
                if (videoAdapter.getVideoCount() > 0 && position > 1 && position < itemCount - 1) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });

        bodyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Insets apply only while videos exist. Positions 0 and 1 keep zero insets, and
                // every later position, the last one included, gets 5dp on each side. Two
                // neighbouring cards therefore sit 10dp apart.
                if (videoAdapter.getVideoCount() > 0) {
                    if (position <= 1) {
                        return;
                    }
                    outRect.left = Util.dpToPx2(5.0F);
                    outRect.right = Util.dpToPx2(5.0F);
                }
            }
        });
    }


    private void onBackClicked(View view) {
        finish();
    }

    private View headView;

    private void initHeadView() {
        // Inflated with no parent, so the root's layout params are not resolved against a parent
        // here; initView attaches the view as the grid header.
        headView = LayoutInflater.from(this).inflate(R.layout.kk_anchor_growing_head_layout, null);
        dataQuestionIv = headView.findViewById(R.id.data_question_iv);
        // The data question icon is hidden here, and nothing in this class shows it again.
        dataQuestionIv.setVisibility(View.GONE);
        dataDetailTv = headView.findViewById(R.id.data_detail_tv);
        dataRecyclerView = headView.findViewById(R.id.data_rv);
        officialQuestionIv = headView.findViewById(R.id.official_question_iv);
        officialQuestionIv.setOnClickListener(this::showOfficialWarningDialog);
        videoMoreTv = headView.findViewById(R.id.video_more_tv);
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dataAdapter = new AnchorGrowingDataAdapter(this);
        dataRecyclerView.setAdapter(dataAdapter);

        warningTitleTv = headView.findViewById(R.id.warning_title_tv);
        warningContentTv = headView.findViewById(R.id.warning_content_tv);
        moreVideoLayout = headView.findViewById(R.id.more_video_rl);
        // Starts visible; handleVideoList hides it when the video request fails or returns
        // nothing.
        moreVideoLayout.setVisibility(View.VISIBLE);

        dataDetailTv.setOnClickListener(this::openDetailData);
        videoMoreTv.setOnClickListener(this::openVideoList);
    }

    private void openDetailData(View view) {
        startActivity(new Intent(this, AnchorGrowingDetailDataActivity.class));
    }

    private void openVideoList(View view) {
        startActivity(new Intent(this, AnchorGrowingVideoListActivity.class));
    }

    private TextView dataDetailTv;
    private RecyclerView dataRecyclerView;

    private ImageView dataQuestionIv;

    private TextView warningTitleTv;

    private ImageView officialQuestionIv;

    private RelativeLayout moreVideoLayout;

    private TextView videoMoreTv;

    private ActorGrowUpLiveDataInfo liveDataInfo;

    private ArrayList<LiveItem> liveItems;

    private AnchorGrowingDataAdapter dataAdapter;

    private ActorGrowUpAdviceInfo adviceInfo;

    private ArrayList<ActorGrowUpVideoInfo> videoList;

    /**
     * Each request carries its own callback, so none waits for another. The handlers write to
     * views created in initView, which is why onCreate calls this after initView.
     */
    private void requestData() {
        HttpTaskManager.getInstance().addTask(new ActorGrowUpGetLiveDataReq(this, this::handleLiveData));
        HttpTaskManager.getInstance().addTask(new ActorGrowUpGetAdviceReq(this, this::handleAdvice));
        HttpTaskManager.getInstance().addTask(new ActorGrowUpFindVideoReq(this, this::handleVideoList, 0, 2, 0));
    }

    /**
     * The more-videos row stays visible only for a successful response with a non-empty list; a
     * failure, a null payload or an empty list hides it.
     */
    private void handleVideoList(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            ActorGrowUpVideoList actorGrowUpVideoList = (ActorGrowUpVideoList) parser.getValue();
            if (actorGrowUpVideoList != null) {
                videoList = actorGrowUpVideoList.videoList;
                if (videoList != null && videoList.size() != 0) {
                    moreVideoLayout.setVisibility(View.VISIBLE);
                } else {
                    moreVideoLayout.setVisibility(View.GONE);
                }
                // A null videoList still reaches setVideos, which ignores it, so any cards already
                // shown remain.
                videoAdapter.setVideos(videoList);
            } else {
                moreVideoLayout.setVisibility(View.GONE);
            }
        } else {
            moreVideoLayout.setVisibility(View.GONE);
        }
    }

    private void handleAdvice(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            adviceInfo = (ActorGrowUpAdviceInfo) parser.getValue();
            if (adviceInfo != null) {
                // Type 0 sets the official title and type 1 the operation title with the admin
                // name, or an empty name when it is missing. Any other type leaves the title as
                // laid out, and a failed request changes nothing.
                if (adviceInfo.adviceType == 0) {
                    warningTitleTv.setText(getString(R.string.kk_official_warning_you));
                } else if (adviceInfo.adviceType == 1) {
                    warningTitleTv.setText(getString(R.string.kk_operation_warning_you, TextUtils.isEmpty(adviceInfo.adminName) ? "" : adviceInfo.adminName));
                }
                // The content text is replaced only when the advice is non-empty, so the laid-out
                // text stays otherwise.
                if (!TextUtils.isEmpty(adviceInfo.advice)) {
                    warningContentTv.setText(adviceInfo.advice);
                }
            }
        }
    }

    private void handleLiveData(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            ActorGrowUpLiveDataBean actorGrowUpLiveDataBean = (ActorGrowUpLiveDataBean) parser.getValue();
            if (actorGrowUpLiveDataBean != null) {
                this.liveDataInfo = actorGrowUpLiveDataBean.liveData;
                // If liveData is null, buildLiveItems adds nothing. liveItems may then still be
                // null, and setItems ignores null, so the row keeps its last contents.
                buildLiveItems();
                dataAdapter.setItems(liveItems);
            }
        }
    }

    private GridLayoutManager gridLayoutManager;

    /**
     * Rebuilds the five stat cells in a fixed order and reuses the list when one exists. The data
     * adapter divides position 0 by 3600, so live time must stay first.
     */
    private void buildLiveItems() {
        if (liveDataInfo != null) {
            if (liveItems == null) {
                liveItems = new ArrayList<>();
            } else {
                liveItems.clear();
            }
            liveItems.add(new LiveItem(liveDataInfo.liveTime, getString(R.string.kk_growing_live_time)));
            liveItems.add(new LiveItem(liveDataInfo.avgHeat, getString(R.string.kk_average_popularity)));
            liveItems.add(new LiveItem(liveDataInfo.giftNum, getString(R.string.kk_number_of_gifts)));
            liveItems.add(new LiveItem(liveDataInfo.giftAmount, getString(R.string.kk_growing_gift_amount)));
            liveItems.add(new LiveItem(liveDataInfo.chatNum, getString(R.string.kk_number_of_interactions)));
        }
    }

    private void showOfficialWarningDialog(View view) {
        // A message-only dialog with an empty title that can be cancelled, with a single positive
        // button and the neutral button hidden.
        new KKDialog.Builder(this)
                .setMessageOnly().setTitle("")
                .setMessage(getString(R.string.kk_growing_official_warning_question))
                .setCancelable(true)
                .setPositiveButton(R.string.kk_know).setHideNeutralButton().create2().show();
    }

}
