/*
 * Builds a sign-in strip as a four-column grid RecyclerView, using subclass hooks for the
 * container, the RecyclerView, the adapter and the background colour. The constructor calls
 * initViews, which sets up span sizes, spacing and decoration, then attaches the adapter. After
 * that, updateCheckInInfo and setGoldTasks push data into the adapter. Every item click opens the
 * shared recharge dialog, while the sign-in listener is handed on to the adapter. The instance
 * registers itself with HttpMessageDump when created and unregisters in onRelease, and its
 * onResult ignores every message.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 签到相关UI抽象基类，包含签到列表RecyclerView
 */
public abstract class BaseSignInUi extends BasePageUI implements IHttpCallback {

    protected Context context;

    private RecyclerView recyclerView;
    private LinearLayout signInLayout;
    private GridLayoutManager layoutManager;
    private BaseSignInRecyclerAdapter adapter;

    private ISignInUiListener listener;
    /**
     * The field initializer runs after super() but before initViews, so registration happens on
     * construction; the returned id is the handle onRelease needs to unregister.
     */
    private String requestId = HttpMessageDump.getInstance().registerCallback(this);

    /**
     * The abstract hooks are called from initViews inside this constructor, so subclass
     * implementations run before the subclass's own field initializers.
     */
    public BaseSignInUi(Context context, View rootView) {
        super(context, rootView);
        this.context = context;
        initViews();
    }

    /**
     * 通用充值弹窗
     */
    public static void showRechargeDialog(Context context) {
        // The positive button stores the recharge page value, posts message -11 with a single -1
        // payload, and sets an application flag; no negative button is added.
        new KKDialog.Builder(context).setTitle(context.getString(R.string.recharge_dialog_title))
                .setMessage(context.getString(R.string.recharge_dialog_message))
                .setPositiveButton(context.getString(R.string.recharge_dialog_confirm), d -> {
                CommonSetting.getInstance().setRechargePage("632");

                HttpMessageDump.getInstance().notifyMessage(-11, new Long[] {-1L});
                KKCommonApplication.getInstance().putExtra("key_from_recharge_page", true);
            }).create().show();
    }

    /**
     * The id and position are ignored: every item click leads to the same recharge dialog.
     */
    private void onSignInItemClick(long id, int position) {
        showRechargeDialog(context);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The null check plus the reset make repeated onRelease calls unregister only once.
        if (requestId != null) {
            HttpMessageDump.getInstance().unregisterCallback(requestId);
            requestId = null;
        }
    }

    /**
     * 更新签到信息
     * 
     * @param checkInInfo 签到信息
     */
    public void updateCheckInInfo(CheckInInfo checkInInfo) {
        if (checkInInfo != null) {
            if (adapter != null) {
                adapter.setSignInInfo(checkInInfo);
            }
            // 滚动到最后签到的位置
            if (recyclerView != null && checkInInfo.todayIndex - 1 >= 0 && checkInInfo.todayIndex - 1 < checkInInfo.rewardDays.size() && layoutManager != null) {
                // todayIndex is treated as 1-based: a value of 3 scrolls position 2 to the top
                // with offset 0, while values below 1 or above rewardDays.size() skip scrolling.
                layoutManager.scrollToPositionWithOffset(checkInInfo.todayIndex - 1, 0);
            }
        }
    }

    /**
     * 设置任务
     * 
     * @param goldTasks 任务列表
     */
    public void setGoldTasks(List<GoldTaskInfo> goldTasks) {
        // Null or empty lists are ignored, so the adapter keeps its previous task status.
        if (goldTasks != null && goldTasks.size() != 0) {
            if (adapter != null) {
                adapter.updateTaskStatus(goldTasks);
            }
        }
    }

    /**
     * The listener is stored so initViews can pass it on, and it is forwarded at once if the
     * adapter already exists.
     */
    public void setSignInListener(ISignInUiListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setSignInListener(listener);
        }
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        signInLayout = (LinearLayout) findView(R.id.sign_in_layout);
        setSignInLayout(signInLayout);

        recyclerView = (RecyclerView) findView(R.id.sign_in_recycler_view);
        setRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The four columns here must match the 4 used by the span lookup and the item decoration
        // below.
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 fills a whole row, the last item takes half a row, and the rest take
                // one column each; with 6 items, position 0 is a full row, 1–4 fill the next, and
                // 5 spans two columns.
                if (position == 0) {
                    return 4;
                } else if (adapter != null && position == adapter.getItemCount() - 1) {
                    return 2;
                }
                return 1;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Splits the width left over by four 76dp cells into five equal gaps; a 1080px
                // screen at 3x density gives (1080 - 912) / 5 = 33px.
                int spacing = (Global.screenWidth - Util.dp2px(76f) * 4) / 5;

                if (position == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                } else {
                    // Shifting past the header makes grid indices 0, 4, 8… the first cell of each
                    // row, which gets a left and a right gap; other cells get only a right gap, so
                    // each row has five gaps.
                    position = position - 1;
                    if (position % 4 == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                    } else {
                        outRect.left = 0;
                        outRect.right = spacing;
                    }
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                // Fills the canvas with the subclass colour before the children draw, so it acts
                // as the list background.
                canvas.drawColor(getBackgroundColor());
            }
        });

        // The adapter is created after the span lookup that reads it; the lookup's null check
        // covers any layout pass before this point.
        adapter = createAdapter();
        adapter.setAdapterListener((id, position) -> {
            onSignInItemClick(id, position);
        });

        if (listener != null) {
            adapter.setSignInListener(listener);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(Parser msgParser) {
    }

    /**
     * 子类实现：设置SignIn容器布局
     */
    protected abstract void setSignInLayout(LinearLayout signInLayout);

    /**
     * 子类实现：创建适配器
     */
    protected abstract BaseSignInRecyclerAdapter createAdapter();

    /**
     * 子类实现：设置RecyclerView
     */
    protected abstract void setRecyclerView(RecyclerView recyclerView);

    /**
     * 子类实现：获取背景颜色
     */
    protected abstract int getBackgroundColor();

    public interface ISignInUiListener {
        void onSignIn(long id, int type, String name, int position);
    }
}
