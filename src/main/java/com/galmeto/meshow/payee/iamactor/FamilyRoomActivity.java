/*
 * Shows the family room list in a single-page recycler view. initViews wires the back and retry
 * clicks and attaches the adapter, and initData shows a loading view and sends
 * GetFamilyRoomListReq. The answer either hides the progress view and hands the rooms to the
 * adapter, or shows a retry whose click runs initData again.
 */
package com.galmeto.meshow.payee.iamactor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.me.view.FamilyRoomAdapter;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomListReq;
import com.galmeto.meshow.room.struct.FamilyListBean;

public class FamilyRoomActivity extends EHBaseActivity {


    /**
     * These fields are assigned by FamilyRoomActivity$$ViewBind, which has to run before initViews
     * reads them.
     */
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.content_view)
    IRecyclerView recyclerView;
    @Bind(R.id.progress_bar)
    AnimProgressBar progressBar;

    private FamilyRoomAdapter adapter;

    @Override
    protected void initViews() {
        super.initViews();
        initListeners();
        adapter = new FamilyRoomAdapter(this);
        // Pull-to-refresh and load-more are off, so the list is filled only by onRoomListLoaded.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);

        titleText.setText(R.string.kk_family_room);
    }

    @Override
    protected void initData() {
        super.initData();
        progressBar.setLoadingView(R.string.session_updating);
        loadFamilyRooms();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_activity_family_room;
    }

    private void initListeners() {
        backButton.setOnClickListener(this::onBackClick);
        progressBar.setRetryClickListener(this::onRetryClick);
    }

    private void onBackClick(View v){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放adapter的资源
        if (adapter != null){
            // Rooms are cleared after super.onDestroy; adapter is null only if initViews never
            // ran.
            adapter.clearRooms();
        }

    }

    /**
     * 请求工会房间的列表
     */
    private void loadFamilyRooms(){
        HttpTaskManager.getInstance().addTask(new GetFamilyRoomListReq(this, this::onRoomListLoaded));
    }

    private void onRoomListLoaded(ObjectValueParser parser) throws Exception{
        // On failure the progress view switches to retry and the adapter keeps whatever rooms it
        // already had.
        if (parser.isSuccess()){
            Log.d("FamilyRoomActivity", ("size = " + ((FamilyListBean) parser.getValue()).result.size()));

            progressBar.hideAll();
            adapter.setRooms(((FamilyListBean) parser.getValue()).result);
        }else{
            progressBar.showRetry();
        }
    }

    private void onRetryClick(View v){
        // Runs all of initData again, including super.initData, then shows the loading view and
        // resends the request.
        initData();
    }
}
