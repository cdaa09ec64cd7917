/*
 * Shows a bottom pop with a paged list of works for the actor set through setActorId. Each row's
 * button fetches that work's details and, on success, closes the pop and reports back through the
 * constructor callback. refresh loads page 1, and the list's load-more listener requests later
 * pages of 20, with isLoading and pageIndex shared between each request and its result handler.
 * Results are bound into MovieAdapter, which either replaces or appends rows. bindWorkList then
 * chooses between the loading footer and the no-more footer by comparing the capped server count
 * with the rows held, and it does nothing until getView has created the adapter.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetWorkInfoReq;
import com.galmeto.meshow.room.sns.req.GetWorkListReq;
import com.galmeto.meshow.room.struct.WorkInfo;
import com.galmeto.meshow.room.struct.WorkListBean;

import java.util.ArrayList;
import java.util.List;

public class MovieOrderListPop implements RoomPopable {
    private Context context;
    private IRecyclerView recyclerView;
    private MovieAdapter adapter;
    /**
     * Page most recently requested; refresh resets it to 1, load-more pre-increments it, and a
     * failed later page rolls it back by one.
     */
    private int pageIndex;
    private long actorId;
    /**
     * Server-reported total, capped at 10000, compared with the adapter's row count to decide
     * whether more pages exist.
     */
    private int totalCount;
    /**
     * Set when a list request is submitted and cleared when any result for it arrives; only
     * load-more checks it, so refresh can overlap a pending request.
     */
    private boolean isLoading;
    private View emptyView;
    private View noMoreFooterView;
    private View loadingFooterView;
    /**
     * Receives (-2, workId) after a row's work details load successfully.
     */
    private Callback2<Integer, Long> resultCallback;
    private final RoomPopStack stack;

    public MovieOrderListPop(Context context, RoomPopStack stack, Callback2<Integer, Long> callback) {
        this.context = context;
        this.stack = stack;
        this.resultCallback = callback;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(290);
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @Override
    public void release() {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    /**
     * Only removes the stack's current pop while isOnTop holds, so a call made while another pop
     * covers this one does nothing.
     */
    public void dismiss() {
        if (isOnTop()) {
            stack.dismissCurrent();
        }
    }

    @Override
    public String getTag() {
        return "338";
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public View getView() {
        // Each call inflates a new view and builds a new adapter, so rows bound earlier are not
        // carried over.
        View view = LayoutInflater.from(context).inflate(R.layout.movie_order_list_pop, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.movie_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MovieAdapter(context);
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipping while a request is pending keeps pageIndex from advancing twice for the
                // same page.
                if (isLoading) {
                    return;
                }
                loadWorkList(++pageIndex);
            }
        });
        emptyView = view.findViewById(R.id.empty_view);
        noMoreFooterView = LayoutInflater.from(context).inflate(R.layout.list_no_more_footer, null);
        noMoreFooterView.setBackgroundColor(context.getResources().getColor(R.color.pop_background));
        loadingFooterView = LayoutInflater.from(context).inflate(R.layout.list_loading_footer, null);
        loadingFooterView.setBackgroundColor(context.getResources().getColor(R.color.pop_background));
        // Load-more starts enabled; bindWorkList later switches it off and shows the no-more
        // footer once all rows are held.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(loadingFooterView);
    }

    /**
     * Must be set before refresh, because loadWorkList reads actorId when it builds the request.
     */
    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {
        private Context context;
        private List<WorkInfo> workItems;

        public MovieAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.movie_order_item, parent, false);
            return new MovieViewHolder(view);
        }

        /**
         * Replaces all rows while keeping the same list instance; a null or empty input leaves the
         * adapter empty.
         */
        public void setWorkList(List<WorkInfo> workList) {
            if (null == workItems) {
                workItems = new ArrayList<>();
            } else {
                workItems.clear();
            }
            if (null != workList && !workList.isEmpty()) {
                workItems.addAll(workList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (null == workItems) {
                return 0;
            } else {
                return workItems.size();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(MovieViewHolder holder, int position) {
            if (null == workItems || workItems.size() == 0) {
                return;
            }
            final WorkInfo workInfo = workItems.get(position);
            if (null == workInfo) {
                return;
            }
            // Status 2 swaps the position number for an animated drawable that is started on bind;
            // every other status shows the 1-based position, so position 0 shows "1".
            if (workInfo.status == 2) {
                holder.animationView.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
                AnimationDrawable loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.playing_animation);
                holder.animationView.setBackground(loadingAnimation);
                loadingAnimation.start();
            } else {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText((position + 1) + "");
                holder.animationView.setVisibility(View.GONE);
            }

            holder.nameText.setText(workInfo.workName);
            holder.rewardText.setText(Util.formatCountCompact(workInfo.reward));
            // The lambda captures this row's WorkInfo, so a recycled holder gets a fresh listener
            // on each bind.
            holder.actionButton.setOnClickListener(view -> onWorkClick(workInfo, view));
        }

        private void onWorkClick(WorkInfo workInfo, View view) {
            loadWorkInfo(workInfo.wId);
        }

        /**
         * Adds rows after the existing ones without removing any; used for every page after the
         * first.
         */
        public void appendWorkList(List<WorkInfo> workList) {
            if (null == workItems) {
                workItems = new ArrayList<>();
            }
            if (null != workList && !workList.isEmpty()) {
                workItems.addAll(workList);
            }
            notifyDataSetChanged();
        }

        class MovieViewHolder extends RecyclerView.ViewHolder {
            TextView indexText;
            ImageView animationView;
            TextView nameText;
            TextView rewardText;
            Button actionButton;

            public MovieViewHolder(View view) {
                super(view);
                indexText = view.findViewById(R.id.index_text);
                animationView = view.findViewById(R.id.playing_image);
                nameText = view.findViewById(R.id.work_name);
                rewardText = view.findViewById(R.id.reward_text);
                actionButton = view.findViewById(R.id.order_button);
            }
        }
    }

    /**
     * Example: pageIndex is 3 and page 3 fails, so pageIndex returns to 2 and the next load-more
     * asks for 3 again. Page 1 is never rolled back, and a stale page that no longer matches
     * pageIndex, such as one arriving after refresh reset it to 1, leaves it alone.
     */
    private void onWorkListResult(int page, ObjectValueParser<WorkListBean> parser) throws Exception {
        isLoading = false;
        // Results are also dropped when another pop is on top, not only when the request fails.
        if (!isOnTop() || !parser.isSuccess() || null == parser.getValue()) {
            if (page > 1 && page == pageIndex) {
                pageIndex = page - 1;
            }
            return;
        }
        // Any page above 1 is appended; page 1 replaces the list.
        bindWorkList(parser.getValue(), page > 1);
    }

    private void loadWorkInfo(long workId) {
        final GetWorkInfoReq getWorkInfoReq = new GetWorkInfoReq(context, workId, result -> onWorkInfoResult(workId, result));
        HttpTaskManager.getInstance().submit(getWorkInfoReq);
    }

    /**
     * Only a result code of 0 is handled; any other code produces no toast, callback or dismissal.
     */
    private void onWorkInfoResult(long workId, ObjectValueParser<WorkInfo> parser) throws Exception {
        if (parser.getResultCode() == 0) {
            // A missing body or an actorId of 0 keeps the pop open and reloads the list from page
            // 1.
            if (null == parser.getValue() || parser.getValue().actorId == 0) {
                MeshowUtilActionEvent.postParamList(getTag(), "33802", "-2");

                Util.showToastById(R.string.work_info_unavailable);
                refresh();
            } else {
                // A status of -1 only adds a toast; the pop is still dismissed and the callback
                // still fires.
                if (parser.getValue().status == -1) {
                    MeshowUtilActionEvent.postParamList(getTag(), "33802", "-1");
                    Util.showToastById(R.string.work_status_invalid);
                } else {
                    MeshowUtilActionEvent.postSimple(getTag(), "33802");
                }
                dismiss();
                if (null != resultCallback) {
                    resultCallback.accept(-2, workId);
                }
            }
        }
    }

    private void loadWorkList(int pageIndex) {
        isLoading = true;
        // Page size sent with every list request.
        final int size = 20;
        // The lambda captures the requested page, so the handler can tell whether pageIndex moved
        // on before the result came back.
        GetWorkListReq getWorkListReq = new GetWorkListReq(context, actorId, pageIndex, size, result -> onWorkListResult(pageIndex, result));
        HttpTaskManager.getInstance().submit(getWorkListReq);
    }

    public void refresh() {
        pageIndex = 1;
        loadWorkList(pageIndex);
    }

    public void bindWorkList(WorkListBean listBean, boolean append) {
        if (null == adapter) {
            return;
        }
        if (null == listBean) {
            totalCount = 0;
        } else {
            // Example: a count of 12000 becomes 10000, so loading stops once 10000 rows are held
            // even if the server reports more.
            totalCount = listBean.count > 10000 ? 10000 : listBean.count;
        }
        if (append) {
            adapter.appendWorkList(null != listBean ? listBean.workList : null);
        } else {
            adapter.setWorkList(null != listBean ? listBean.workList : null);
        }
        int size = adapter.getItemCount();
        emptyView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        // Example: a count of 45 with 20 rows after page 1 keeps load-more on; once page 3 brings
        // the total to 45 rows, load-more is turned off.
        if (totalCount > size) {//还有更多
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(loadingFooterView);
        } else {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(noMoreFooterView);
        }
    }

    public boolean isOnTop() {
        // True for any MovieOrderListPop instance on top of the stack, not only this one, and only
        // while the stack reports it as showing.
        return null != stack && stack.getCurrentPopable() instanceof MovieOrderListPop && stack.isCurrentShowing();
    }
}
