/*
 * Shows a paged popup list of the users the current user follows, each row with an avatar, a
 * nickname and an invite button. getView builds the views once and then always reloads page one:
 * loadFirstPage and loadNextPage call requestFollowList, whose response goes through
 * onFollowListResponse into InviteAdapter.setItems. pageIndex and noMore are shared between paging
 * and response handling. The room id is read when each request is built, so setRoomId belongs
 * before getView. Row clicks are forwarded to the callback until detachCallback clears it.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKRequestBuilderWrap;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.CircleDownloadImageView;
import com.galmeto.meshow.room.sns.req.GetUserFollowListReq;
import com.galmeto.meshow.struct.UserFollowInfo;
import com.galmeto.meshow.struct.UserFollows;

import java.util.ArrayList;

/**
 * 关注用户邀请列表弹窗
 */

public class PushInviteListPop implements RoomPopable {
    /**
     * Used to inflate layouts, resolve resources and sizes, and build the follow-list request.
     */
    private Context context;

    private View rootView;

    private IRecyclerView recyclerView;

    private RelativeLayout emptyLayout;

    private InviteAdapter adapter;

    /**
     * Sent with every follow-list request; it stays 0 until setRoomId is called.
     */
    private int roomId;

    /**
     * 当前的页码
     */
    private int pageIndex = 1;

    /**
     * 是否正在加载
     */
    protected boolean loading = false;

    /**
     * 是否加载完了不需要再加载了
     */
    private boolean noMore = false;

    /**
     * Receives row clicks; it is null after detachCallback, and then clicks only post statistics
     * events.
     */
    private PushInviteListCallback callback;

    /**
     * Non-static inner class, so click handlers read the popup's current callback at click time
     * rather than a copy taken at bind time.
     */
    class InviteViewHolder extends RecyclerView.ViewHolder {

        private CircleDownloadImageView avatar;

        private TextView nameView;

        private TextView inviteButton;

        private View actionView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.avatar);
            this.nameView = itemView.findViewById(R.id.nickname);
            this.inviteButton = itemView.findViewById(R.id.invite_button);
            this.actionView = itemView.findViewById(R.id.action_view);
        }

        /**
         * The invite statistics event is posted only when a callback is attached, while avatar and
         * name clicks post theirs in every case.
         */
        private void onInviteClick(UserFollowInfo userInfo, View view) {
            if (callback != null) {
                callback.onInvite(userInfo.userId, userInfo.nickname);
                MeshowUtilActionEvent.postSimple("684", "68403");
            }
        }

        private void onAvatarClick(UserFollowInfo userInfo, View view) {
            if (callback != null) {
                callback.onUserClick(userInfo.userId);
            }
            MeshowUtilActionEvent.postSimple("684", "68401");
        }

        private void onNameClick(UserFollowInfo userInfo, View view) {
            if (callback != null) {
                callback.onUserClick(userInfo.userId);
            }
            MeshowUtilActionEvent.postSimple("684", "68402");
        }

        /**
         * The gender icon is the avatar placeholder and the nickname is cut to 8 via
         * Util.truncateText. Listeners are set again on every bind and capture this row's info, so
         * a recycled holder never reports the user it showed before.
         */
        public void bind(final UserFollowInfo info) {
            int resId = ResourceUtil.getGenderIconId(info.gender);
            GlideUtil.loadImageWithConfig(avatar, info.portrait_path_128, null, (KKRequestBuilderWrap builderWrap) -> builderWrap.setPlaceholderResId(resId));
            nameView.setText(Util.truncateText(info.nickname, 8));
            avatar.setOnClickListener((View v) -> onAvatarClick(info, v));
            nameView.setOnClickListener((View v) -> onNameClick(info, v));
            inviteButton.setOnClickListener((View v) -> onInviteClick(info, v));
        }
    }

    class InviteAdapter extends RecyclerView.Adapter<InviteViewHolder> {

        /**
         * Owned by the adapter; setItems copies the given elements into it, so the caller's list
         * is not kept.
         */
        private ArrayList<UserFollowInfo> items = new ArrayList<>();

        @Override
        public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InviteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.push_invite_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(InviteViewHolder holder, int position) {
            if (items != null && position < items.size()) {
                UserFollowInfo item = items.get(position);
                holder.bind(item);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * A null list is ignored and the current rows stay. With append false the rows are
         * replaced, otherwise added at the end: page 1 with 20 rows gives 20, then page 2 with 15
         * rows gives 35.
         */
        public void setItems(ArrayList<UserFollowInfo> items, boolean append) {
            if (items == null) {
                return;
            }
            if (!append) {
                this.items.clear();
            }
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        /**
         * Empties the rows without notifying the RecyclerView.
         */
        public void clearItems() {
            if (this.items != null) {
                this.items.clear();
            }
        }
    }

    public PushInviteListPop(Context context, PushInviteListCallback callback) {
        this.context = context;
        this.callback = callback;

    }

    private void clearLoading() {
        if (loading) {
            loading = false;
        }
    }

    /**
     * The page number is captured by the lambda and passed to the handler, so the handler can tell
     * a first page from a later one even if the field has changed since.
     */
    private void requestFollowList(int pageIndex, int pageSize) {
        HttpTaskManager.getInstance().submit(new GetUserFollowListReq(context, roomId, pageIndex, pageSize,
                httpParser -> {
                    onFollowListResponse(pageIndex, httpParser);
                }));
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Re-enables load-more and its footer, which loadNextPage may have turned off, and hides the
     * empty view. noMore is left unchanged until the first-page response recomputes it.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        requestFollowList(pageIndex, 20);
    }

    /**
     * Failed responses are ignored, as are responses that arrive before the adapter exists. An
     * empty first page shows the empty view and leaves the adapter untouched. For example, with
     * followsCount 45, pages of 20 and 20 give 40 < 45, so more pages load. A further 5 give 45,
     * and noMore becomes true.
     */
    private void onFollowListResponse(int pageIndex, ObjectValueParser httpParser) throws Exception {
        if (httpParser.isSuccess()) {
            clearLoading();
            UserFollows userFollows = (UserFollows) httpParser.getValue();
            if (userFollows != null && adapter != null) {
                if (pageIndex == 1) {
                    if (userFollows.roomList == null || userFollows.roomList.size() == 0) {
                        showEmpty();
                        return;
                    }
                }
                adapter.setItems(userFollows.roomList, pageIndex > 1);
                // 已加载条数达到关注总数时不再加载
                noMore = adapter.getItemCount() >= userFollows.followsCount;
            }
        }
    }

    /**
     * Once noMore is set, the next load-more event turns load-more off instead of requesting, so
     * pageIndex stops growing.
     */
    private void loadNextPage() {
        if (noMore) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            pageIndex++;
            requestFollowList(pageIndex, 20);
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public Drawable getBackground() {
        // Background of the popup, taken from a color resource.
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed height of 303 dp, converted to pixels for this context.
        return Util.dpToPx(context, 303.0F);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        // Same "684" value used as the first argument of the row click events.
        return "684";
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim;
    }

    /**
     * Views are inflated and wired only on the first call and cached in rootView. Each call,
     * including the first, restarts paging from page one.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.push_invite_list_pop, null);
            recyclerView = rootView.findViewById(R.id.invite_recycler_view);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            KKRefreshHeaderView header = new KKRefreshHeaderView(context);
            header.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Util.dpToPx2(80.0F)));
            recyclerView.setRefreshHeaderView(header);
            // A refresh header is installed but pull-to-refresh is disabled, so only load-more
            // paging is active.
            recyclerView.setRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);

            // Scrolling to the end of the list requests the next page through loadNextPage.
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            adapter = new InviteAdapter();
            recyclerView.setAdapter(adapter);
        }
        loadFirstPage();
        return rootView;
    }

    /**
     * Drops the callback and the loaded rows. The views and paging state stay, so a later getView
     * reloads from page one.
     */
    public void detachCallback() {
        this.callback = null;
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Implemented by the host to handle a user tap (avatar or name) and an invite with the chosen
     * user's id and nickname.
     */
    public interface PushInviteListCallback {
        void onUserClick(long userId);

        void onInvite(long onMicUserId, String nickname);
    }
}
