/*
 * Drives a two-pane settings screen for building an AI creation request. The left list shows
 * catalog tags and the right list shows each catalog's parameters, and the two are kept in step by
 * tag clicks and content scrolling. Selections are stored in the shared AiConfig singleton, not in
 * the activity. Adapter callbacks, the random button and the official-picture entry all write
 * there and then call refreshButtons to redraw the count and the create button. onCreate registers
 * with HttpMessageDump, builds the views, then loads or reuses the setting config, and applyConfig
 * fills both adapters. Creating either submits AiCreateReq directly or first buys an attempt with
 * AiBuyNumReq, depending on getFailCount().
 */
package com.galmeto.kkai.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkMeshowAiSettingNextLayoutBinding;
import com.galmeto.kkai.ui.adapter.AiSettingNextContentAdapter;
import com.galmeto.kkai.ui.adapter.AiSettingNextTagAdapter;
import com.galmeto.kkai.ui.request.AiBuyNumReq;
import com.galmeto.kkai.ui.request.AiCreateReq;
import com.galmeto.kkai.ui.request.AiGetSettingConfigReq;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiOfficialPictureInfo;
import com.galmeto.kkai.ui.struct.AiSettingConfigInfo;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements IHttpCallback so it receives HttpMessageDump broadcasts in onResult. Subclasses
 * override the protected hooks to change the title, enable rule, create flow, button text and
 * first catalog index.
 */
public class AiSettingNextActivity extends BaseActivity implements IHttpCallback<Parser> {
    protected KkMeshowAiSettingNextLayoutBinding binding;
    /**
     * Key returned when registering with HttpMessageDump in onCreate. onDestroy needs it to
     * unregister, and it is null only if registration never ran.
     */
    private String dumpKey;
    private AiSettingNextTagAdapter tagAdapter;
    private AiSettingNextContentAdapter contentAdapter;


    /**
     * Title hook shown in descriptionText; subclasses return their own text.
     */
    protected String getTitleText() {
        return getString(R.string.ai_setting_next_title);
    }

    /*
     * 判断是否可以发送创建请求
     * */
    protected boolean isCreateEnabled() {
        // Depends only on the shared AiConfig state, so the answer changes as soon as any callback
        // edits it. refreshButtons uses the same hook to style the button.
        return AiConfig.getInstance().isConfigComplete();
    }

    /*
     * 检查是否可以创建，如果可以创建，调用下一步创建流程
     * */
    protected void doCreate() {
        // Throttles repeated taps before any state is checked or a request is sent.
        if (!QuickClickHelper.isAllowed()) {
            return;
        }

        if (!isCreateEnabled()) {
            return;
        }

        // A positive getFailCount() lets creation go straight out with everything gathered in
        // AiConfig, and the result arrives in onCreateResult.
        if (AiConfig.getInstance().getFailCount() > 0) { //还有剩余次数
            //发送创建请求
            HttpTaskManager.getInstance().submit(new AiCreateReq(this, AiConfig.getInstance().getName(),
                    AiConfig.getInstance().getDescription(), AiConfig.getInstance().getStage(),
                    AiConfig.getInstance().getVoiceList(), AiConfig.getInstance().getCatalogList(), AiConfig.getInstance().getSelectedCount(),
                    this::onCreateResult));
        } else { //没有剩余次数

            // 检查余额
            if (CommonSetting.getInstance().getMoney() < AiConfig.getInstance().getEndTime()) { //没钱
                // When the balance is below the getEndTime() value, which getCreateButtonText
                // shows as the price, no purchase is attempted and Util.canEnterRoomNow is called
                // instead.
                Util.canEnterRoomNow(this);
                return;
            }

            //购买次数
            HttpTaskManager.getInstance().submit(new AiBuyNumReq(this,
                    this::onBuyNumResult));
        }
    }

    protected void initViews() {

        // Tapping the header closes the screen.
        binding.headerLayout.setOnClickListener(this::onCloseClick);
        binding.descriptionText.setText(getTitleText()); // 设置标题

        /*- 左侧分类标签列表 -*/
        binding.voiceList.setLayoutManager(new LinearLayoutManager(this));
        binding.voiceList.setItemAnimator(new DefaultItemAnimator());
        // Only the first row gets a top gap, while every row gets a bottom gap. Rows therefore end
        // up 16dp apart rather than 32dp, with 16dp before the first row and after the last.
        binding.voiceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = Util.dpToPx2(16.0F);
                }
                outRect.bottom = Util.dpToPx2(16.0F);
            }
        });

        /*- 左侧分类标签列表适配器，点击标签时右侧滚动到对应分类 -*/
        tagAdapter = new AiSettingNextTagAdapter(this, this::scrollToCatalog);
        binding.voiceList.setAdapter(tagAdapter);

        //不缓存 viewType 为 0 的条目
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool(); //缓存池
        // A maximum of 0 means views of type 0 are never kept for reuse, so each row of that type
        // is created and bound anew instead of being recycled.
        pool.setMaxRecycledViews(0, 0); //缓存多少条
        binding.catalogList.setRecycledViewPool(pool);

        binding.catalogList.setLayoutManager(new LinearLayoutManager(this));
        binding.catalogList.setItemAnimator(new DefaultItemAnimator());
        // Same spacing scheme as the tag list, with 20dp gaps.
        binding.catalogList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = Util.dpToPx2(20.0F);
                }
                outRect.bottom = Util.dpToPx2(20.0F);
            }
        });
        binding.catalogList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //左侧标签列表跟随右侧内容滚动
                //没有完全可见的item时，取首个可见item的下一条
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int firstCompletelyItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // If no row is fully visible, the row after the first visible one becomes the
                // candidate. For example, first visible 3 with none complete gives candidate 4.
                if (firstCompletelyItem < 0) {
                    firstCompletelyItem = firstItem + 1;
                }
                try {
                    if (tagAdapter != null) {
                        // The candidate is used only if it is a valid tag index. With 5 tags,
                        // candidate 4 is selected; with 4 tags, the first visible position 3 is
                        // kept. Positions match because both adapters receive the same list in
                        // applyConfig.
                        if (firstCompletelyItem < tagAdapter.getItemCount()) {
                            firstItem = firstCompletelyItem;
                        }
                        binding.voiceList.scrollToPosition(firstItem);
                        //设置选中位置
                        tagAdapter.setSelectedPosition(firstItem);
                    }
                } catch (Exception e) {
                    // Errors from scrolling or selecting are printed, and that scroll event is
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        });

        /*- 右侧分类内容列表适配器 -*/
        contentAdapter = new AiSettingNextContentAdapter(this, new AiSettingNextContentAdapter.IAiSettingNextContentAdapterListener() {
            //特征选中时的回调
            @Override
            public void onParamChanged(boolean selected, AiCatalogInfo catalogInfo) {
                if (catalogInfo == null)
                    return;
                // Works on the list AiConfig holds. When there is none, a new list holding only
                // this catalog is created. Otherwise the catalog is removed by equals and
                // appended, so it appears once and moves to the end.
                ArrayList<AiCatalogInfo> catalogList = AiConfig.getInstance().getCatalogList();
                if (catalogList == null) {
                    catalogList = new ArrayList<>();
                    catalogList.add(catalogInfo);
                } else {
                    catalogList.remove(catalogInfo);
                    catalogList.add(catalogInfo);
                }
                // Stored back explicitly because a newly created list is not yet in AiConfig.
                AiConfig.getInstance().setCatalogList(catalogList);
                refreshButtons();
            }

            //选择模型时的回调
            @Override
            public void onModelClicked(int modelId) {
                // The clicked model id is stored through setSelectedCount, and countSelectedTags
                // counts it as one selection when it is positive.
                AiConfig.getInstance().setSelectedCount(modelId);
                refreshButtons();
            }
        });
        binding.catalogList.setAdapter(contentAdapter);

        /*- 随机功能 -*/
        binding.buttonLayout.setOnClickListener(this::onRandomClick); // 随机选择设定参数
        /*- 官方图片推荐入口 -*/
        binding.contentLayout.setOnClickListener(this::openRecommend); // 打开推荐界面
        /*- 底部创作按钮 -*/
        binding.actionText.setOnClickListener(this::onCreateClick); // 发送创建请求
        /*- 取消已选的官方图片 -*/
        binding.iconImage.setOnClickListener(this::resetPicture);

        // First draw before any config is loaded, based on whatever AiConfig already holds.
        refreshButtons();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(ContextCompat.getColor(this, R.color.ai_setting_status_bar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews touches its views.
        binding = KkMeshowAiSettingNextLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registration happens before the config request, and the returned key is kept for
        // onDestroy.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        // initViews creates the adapters that applyConfig fills, so it must run before
        // requestConfig; otherwise tagAdapter would still be null there.
        initViews();
        requestConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dumpKey != null) {
            // Unregistering stops onResult from redrawing views of a destroyed activity.
            HttpMessageDump.getInstance().unregister(dumpKey);
        }
    }

    @Override
    public void onResult(Parser r) throws Exception {
        // Message -361 redraws the official-picture entry from the current stage value. -65501 or
        // -65516 close the screen, and other codes are ignored.
        if (r.matches(-361)) {
            //更新图片
            updateOfficialPicture();
        } else if (r.matches(-65501) || r.matches(-65516)) {
            finish();
        }
    }

    protected String getCreateButtonText() {
        // Shows the remaining-attempt text when getFailCount() is positive and the price from
        // getEndTime() otherwise. For example, 2 gives the remaining-times text with "2", and 0
        // gives the price text.
        return AiConfig.getInstance().getFailCount() > 0 ? getString(R.string.ai_create_remaining_times, String.valueOf(AiConfig.getInstance().getFailCount()))
                : getString(R.string.ai_create_price, String.valueOf(AiConfig.getInstance().getEndTime()));
    }

    protected int getFirstCatalogIndex() {
        // Number of leading entries of AiConfig's catalog list that randomizeSelection keeps and
        // countSelectedTags skips. Here the first entry is left out of both.
        return 1;
    }

    /**
     * Callback target for randomizeSelection. The list and model id passed in are already stored
     * in AiConfig, so this only rebinds the content list and redraws the buttons.
     */
    private void refreshAfterSelection(ArrayList<AiCatalogInfo> catalogList, Integer modelId) {
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        refreshButtons();
    }

    /*- 刷新已选数量和创建按钮状态 -*/
    private void refreshButtons() {
        // The subtitle appears only when at least one selection exists. The button style follows
        // isCreateEnabled, so subclasses get their own enable rule here too.
        int selectedCount = countSelectedTags();
        if (selectedCount > 0) {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(getString(R.string.ai_selected_count, String.valueOf(selectedCount)));
        } else {
            binding.subtitleText.setVisibility(View.GONE);
        }

        if (isCreateEnabled()) {
            binding.actionText.setBackgroundResource(R.drawable.ai_create_button_enabled_bg);
            binding.actionText.setTextColor(ContextCompat.getColor(this, R.color.ai_create_button_enabled_text));
        } else {
            binding.actionText.setBackgroundResource(R.drawable.ai_create_button_disabled_bg);
            binding.actionText.setTextColor(ContextCompat.getColor(this, R.color.ai_create_button_disabled_text));
        }
    }

    /*- 读取配置 -*/
    private void requestConfig() {
        // The config is cached in AiConfig, so reopening the screen reuses it, and only a missing
        // config triggers AiGetSettingConfigReq.
        if (AiConfig.getInstance().getSettingInfo() == null) {
            HttpTaskManager.getInstance().submit(new AiGetSettingConfigReq(this, this::onConfigLoaded));
        } else {
            applyConfig();
        }
    }

    private void applyConfig() {
        // Button text is set before the catalog check, so it is updated even when the config has
        // too few catalogs.
        binding.actionText.setText(getCreateButtonText());

        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        // At least two catalogs are needed because the first is always dropped; a list of one
        // would leave nothing to show.
        if (info == null || info.catalogList == null || info.catalogList.size() <= 1) {
            return;
        }
        ArrayList<AiCatalogInfo> list = new ArrayList<>(); 
        // The tail is copied into a fresh list, so adding the model catalog below does not alter
        // info.catalogList.
        list.addAll(info.catalogList.subList(1, info.catalogList.size())); // 跳过第一个分类

        // 添加模型分类
        if (info.modelList != null && info.modelList.size() > 0) {
            // Models are wrapped as one extra catalog of type 1 that allows exactly one choice and
            // is placed last. For example, 4 catalogs and 3 models give 3 catalog tags plus one
            // model tag, 4 in all.
            AiCatalogInfo modelCatalog = new AiCatalogInfo();
            modelCatalog.catalogType = 1;
            modelCatalog.catalogName = getString(R.string.ai_model_catalog_name);
            modelCatalog.minSelect = 1;
            modelCatalog.maxSelect = 1;
            modelCatalog.paramList = new ArrayList<>();
            modelCatalog.paramList.addAll(info.modelList);
            list.add(modelCatalog);
        }

        // Both adapters get the same list, so tag positions and content positions line up for
        // scrollToCatalog and the scroll listener.
        tagAdapter.setItems(list); // 设置左侧标签列表
        contentAdapter.setItems(list);

        // The picture entry reads officialPicture from this config, so it is redrawn once the
        // config is in place.
        updateOfficialPicture(); // 更新官方图片入口

        refreshButtons(); // 刷新已选数量
    }

    private void onConfigLoaded(DataValueParser r) throws Exception {
        // Only a successful response with a value is cached. On failure the config stays null, so
        // the next requestConfig asks again.
        if (r.isSuccess() && r.getValue() != null) {
            AiConfig.getInstance().setSettingInfo((AiSettingConfigInfo) r.getValue());
            applyConfig();
        }
    }

    private void onCreateResult(SingleValueParser r) throws Exception {
        if (r.isSuccess()) {
            int failCount = AiConfig.getInstance().getFailCount();
            // One attempt is used up before leaving the screen.
            AiConfig.getInstance().setFailCount(failCount - 1);
            // The response value is cast to Integer and passed on as the aiId extra.
            int aiId = (Integer) r.getValue();
            Intent intent = new Intent(this, AiCreatingActivity.class);
            intent.putExtra("aiId", aiId);
            startActivity(intent);
            // AiConfig is cleared only after its values were used in the request. Then -360 is
            // broadcast and this screen closes.
            AiConfig.getInstance().reset();
            HttpMessageDump.getInstance().sendNow(-360);
            finish();
            MeshowUtilActionEvent.postSimple("931", "93106");
        } else if (r.getResultCode() == 7L) {
            // Result code 7 shows ai_create_error_tip, and any other failure is silent.
            Util.showToast(R.string.ai_create_error_tip);
        }
    }

    private void onBuyNumResult(SingleValueParser r) throws Exception {
        if (r.isSuccess()) {
            // The count is set to exactly 1 rather than incremented. The next create tap therefore
            // sees a positive getFailCount() and goes through AiCreateReq.
            AiConfig.getInstance().setFailCount(1);
            try {
                // The new balance comes back as the response value and is parsed through its
                // string form. A parse failure is only printed, and the attempt count is already
                // updated by then.
                CommonSetting.getInstance().setMoney(Long.valueOf(String.valueOf(r.getValue())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Redraws the button so it shows the remaining-attempts text instead of the price.
            binding.actionText.setText(getCreateButtonText());
        } else if (r.getResultCode() == 4L) {
            // Result code 4 leads to Util.canEnterRoomNow, as the low-balance check in doCreate
            // does.
            Util.canEnterRoomNow(this);
        }
    }

    private void onRandomClick(View v) {
        randomizeSelection(this::refreshAfterSelection); //随机结果回调
    }

    private void onCreateClick(View view) {
        doCreate();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Puts the chosen catalog at the top of the right list with offset 0. The position indexes the
     * same list the tag adapter shows.
     */
    private void scrollToCatalog(int position) {
        ((LinearLayoutManager) binding.catalogList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /*- 随机选择分类参数和模型 -*/
    private void randomizeSelection(Callback2<ArrayList<AiCatalogInfo>, Integer> callback) {
        // Throttled under its own "random" key.
        if (!QuickClickHelper.isAllowed("random")) {
            return;
        }

        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        // Needs at least two catalogs and one model, because index 0 is skipped below and a model
        // is always drawn.
        if (info == null || info.catalogList == null || info.modelList == null
                || info.catalogList.size() <= 1 || info.modelList.size() <= 0) {
            return;
        }
        //当前已选分类
        ArrayList<AiCatalogInfo> list = AiConfig.getInstance().getCatalogList();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > getFirstCatalogIndex()) {
            // Keeps only the first getFirstCatalogIndex() entries of the current selection before
            // new picks are appended. For example, with index 1 and 4 entries, entries 1 to 3 are
            // dropped.
            list.removeAll(list.subList(getFirstCatalogIndex(), list.size())); // 只保留前 getFirstCatalogIndex() 个分类
        }

        Random random = new Random();

        // 每个普通分类随机选择一个参数
        for (int i = 1; i < info.catalogList.size(); i++) { //分类
            AiCatalogInfo catalogInfo = info.catalogList.get(i);
            // Only normal catalogs that have parameters get a pick, so fewer entries than catalogs
            // may be appended.
            if (catalogInfo.catalogType == AiCatalogInfo.TYPE_NORMAL && catalogInfo.paramList != null
                    && catalogInfo.paramList.size() > 0) { //仅允许普通分类选择
                // Each new entry carries just the catalog id and one parameter, chosen by
                // Random.nextInt over the list size.
                AiCatalogInfo tmp = new AiCatalogInfo();
                tmp.catalogId = catalogInfo.catalogId;
                tmp.paramList = new ArrayList<>(); // 初始化参数列表
                tmp.paramList.add(catalogInfo.paramList.get(random.nextInt(catalogInfo.paramList.size()))); // 随机选取一个参数
                list.add(tmp); // 添加到当前已选列表
            }
        }
        AiConfig.getInstance().setCatalogList(list); // 更新已选分类列表

        //模型随机
        int modelId = info.modelList.get(random.nextInt(info.modelList.size())).id;
        // The random model id is stored through setSelectedCount, as onModelClicked does.
        AiConfig.getInstance().setSelectedCount(modelId); // 随机选择模型
        if (callback != null) {
            // Hands the new list and model id to the caller, which here is refreshAfterSelection.
            callback.accept(list, modelId);
        }

        //打点
        MeshowUtilActionEvent.postSimple("931", "93105");
    }

    /*- 统计已选参数数量，已选模型计为一个 -*/
    private int countSelectedTags() {
        int selectedCount = 0;
        ArrayList<AiCatalogInfo> list = AiConfig.getInstance().getCatalogList();
        // Entries before getFirstCatalogIndex() are not counted, and only normal catalogs add
        // their parameter counts. For example, with index 1 and entries [A, B with 2 params, C
        // with 1] plus a positive model value, the total is 2 + 1 + 1 = 4.
        if (list != null && list.size() > getFirstCatalogIndex()) {
            for (int i = getFirstCatalogIndex(); i < list.size(); i++) {
                AiCatalogInfo info = list.get(i);
                if (info.catalogType == AiCatalogInfo.TYPE_NORMAL && info.paramList != null) {
                    selectedCount += info.paramList.size();
                }
            }
        }
        // A positive getSelectedCount() adds one for the chosen model.
        if (AiConfig.getInstance().getSelectedCount() > 0) {
            selectedCount++;
        }
        return selectedCount;
    }

    private void openRecommend(View v) {
        // Opens the picture recommendation screen and logs the click event.
        startActivity(new Intent(this, AiRecommendActivity.class));
        MeshowUtilActionEvent.postSimple("931", "93104");
    }

    /*- 取消已选的官方图片 -*/
    private void resetPicture(View v) {
        // Stage 0 matches no picture unless one has pictureId 0, so the entry falls back to the
        // default style.
        AiConfig.getInstance().setStage(0);
        updateOfficialPicture();
    }

/*- 根据已选官方图片刷新入口，未选中时恢复默认样式 -*/
    private void updateOfficialPicture() {
        boolean show = false;
        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        if (info != null && info.officialPicture != null && info.officialPicture.size() > 0) {
            for (AiOfficialPictureInfo picture : info.officialPicture) {
                // The entry shows as selected only when an official picture's pictureId equals
                // getStage(). The first match wins, and a null name shows as empty text.
                if (picture.pictureId == AiConfig.getInstance().getStage()) {
                    binding.contentLayout.setBackgroundResource(R.drawable.ai_official_picture_selected_bg);
                    binding.titleText.setText(getString(R.string.ai_official_picture_selected, picture.name == null ? "" : picture.name));
                    binding.iconImage.setVisibility(View.VISIBLE);
                    show = true;
                    break;
                }
            }
        }
        if (!show) {
            // Default style, with the cancel icon hidden.
            binding.contentLayout.setBackgroundResource(R.drawable.ai_official_picture_default_bg);
            binding.titleText.setText(getString(R.string.ai_official_picture_default));
            binding.iconImage.setVisibility(View.GONE);
        }
    }
}
