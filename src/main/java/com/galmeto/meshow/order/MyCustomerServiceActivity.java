/*
 * Lists the sub-shop accounts returned by GetSubShopInfosReq in pages of 10. The list grows when a
 * scroll settles at its end and reloads from the start after the add screen returns RESULT_OK.
 * Each row opens a user card or, through one shared confirm dialog, sends DelSubShopInfoReq and
 * removes the row by id when the callback runs. The loadSeq and loading fields keep only the
 * newest load response and block further paging until it arrives, while the server's totalCount
 * caps how far paging goes. The add button is enabled only after a first-page load reports no
 * entries or a delete empties the list, and the empty view then replaces the list.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.SubShopInfosParser;
import com.galmeto.meshow.room.sns.req.DelSubShopInfoReq;
import com.galmeto.meshow.room.sns.req.GetSubShopInfosReq;
import com.galmeto.meshow.room.struct.SubShopInfosBean;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCustomerServiceActivity extends BaseActivity {
    private static final String TAG = MyCustomerServiceActivity.class.getSimpleName();
    private TextView addButton;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private MyCustomerServiceAdapter adapter;
    private Dialog confirmDialog;
    /**
     * Total number of entries reported by the last successful load; paging stops once the loaded
     * item count reaches it.
     */
    private int totalCount = 0;
    // Number of the latest request; responses from older requests are ignored.
    private int loadSeq = 0;
    // True while the latest request has no response yet.
    private boolean loading = false;
    // id to delete once the reused confirm dialog is accepted
    private long pendingDeleteId;

    private void showDeleteConfirm(final long subShopId) {
        // The dialog is built once and its listener reads pendingDeleteId at click time, so
        // storing the id here makes a reused dialog delete the row tapped last rather than the
        // first one.
        pendingDeleteId = subShopId;
        if (confirmDialog == null) {
            confirmDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.customer_service_delete_confirm)
                    .setPositiveButton(R.string.delete_confirm_button, new KKDialog.OnClickListener() {
                        @Override
                        public void onClick(KKDialog dialog) {
                            deleteCustomerService(pendingDeleteId);
                        }
                    })
                    .setNeutralButton(R.string.cancel)
                    .create();
        }
        // A dialog still open from an earlier tap is dismissed before being shown again for the
        // new id.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog.show();
    }

    private void initViews() {
        ImageView backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTV = findViewById(R.id.title_text);
        titleTV.setText(getString(R.string.my_customer_service));

        addButton = findViewById(R.id.right_text);
        addButton.setText(getString(R.string.add_customer_service));
        addButton.setTextColor(getResources().getColorStateList(R.color.right_text_color));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 must match the check in onActivityResult, which reloads the
                // list when the add screen reports success.
                MeshowUtil.startAddSubShop(MyCustomerServiceActivity.this, 100);
            }
        });
        // Stays disabled until a first-page load or a delete shows that there are no entries.
        addButton.setEnabled(false);

        emptyView = findViewById(R.id.empty_view);

        recyclerView = findViewById(R.id.customer_service_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Loads more only when no request is pending, rows are laid out and fewer
                    // items are held than totalCount; the start offset is the current item count.
                    // For example, with totalCount 25 and 10 items loaded, stopping with index 9
                    // visible requests (10, 10), then (20, 10), and at 25 items the check fails.
                    if (!loading && visibleItemCount > 0 && totalItemCount < totalCount) {
                        // findLastVisibleItemPosition counts a partly shown row, so the last item
                        // only has to enter the screen.
                        if (lastCompletelyVisibleItemPosition == totalItemCount - 1) {
                            loadCustomerServices(totalItemCount, 10);
                        }
                    }
                }
            }
        });

        adapter = new MyCustomerServiceAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void deleteCustomerService(final long subShopId) {
        Log.logDoTaskMsgIn(TAG, "sendDeleteCustomerService subShopId = " + subShopId);
        // subShopId here is the user id taken from the tapped row, which is what
        // removeCustomerService matches against.
        DelSubShopInfoReq req = new DelSubShopInfoReq(this, subShopId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser p) throws Exception {
                Util.showToast(R.string.delete_success);
                if (adapter != null) {
                    adapter.removeCustomerService(subShopId);
                    // Recomputes the empty state from the rows still held, mirroring the
                    // first-page branch of loadCustomerServices.
                    if (adapter.getItemCount() > 0) {
                        addButton.setEnabled(false);

                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        addButton.setEnabled(true);

                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        HttpTaskManager.getInstance().addTask(req);
    }

    private void loadCustomerServices(final int start, final int count) {
        Log.logDoTaskMsgIn(TAG, "getCustomerServiceInfos start = " + start + " offset = " + count);
        // Each call takes a new sequence number and marks a load as pending; the scroll listener
        // starts no other page until the newest response clears loading.
        final int seq = ++loadSeq;
        loading = true;
        GetSubShopInfosReq req = new GetSubShopInfosReq(this, start, count,
                new IHttpCallback<SubShopInfosParser>() {
                    @Override
                    public void onResult(SubShopInfosParser p) throws Exception {
                        Log.logDoTaskMsgIn(TAG, "getCustomerServiceInfos onResponse p.isSuccess() = " + p.isSuccess());
                        // A response from a superseded request is dropped without touching
                        // loading. For example, if (10, 10) is pending as seq 2 when an added
                        // entry triggers (0, 10) as seq 3, the late seq 2 reply is ignored instead
                        // of being appended to the fresh list.
                        if (seq != loadSeq) {
                            return;
                        }
                        loading = false;
                        if (p.isSuccess()) {
                            // totalCount is updated on every successful response, including
                            // appended pages.
                            totalCount = p.getSubShopInfos().getCount();
                            if (adapter != null) {
                                // Offset 0 replaces the held rows; any other offset appends to
                                // them.
                                if (start == 0) {
                                    adapter.setItems(p.getSubShopInfos().getSubShopInfos());
                                } else {
                                    adapter.appendItems(p.getSubShopInfos().getSubShopInfos());
                                }
                            }
                            // The empty state is decided only on first-page loads, from the server
                            // total rather than from the row count.
                            if (start == 0) {
                                if (totalCount > 0) {
                                    addButton.setEnabled(false);

                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    addButton.setEnabled(true);

                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                });
        HttpTaskManager.getInstance().addTask(req);
    }

    protected void openUserCard(long userId, String portraitPath, boolean isFanList) {
        Util.openUserInfo(this, userId, false, false, portraitPath, isFanList);
    }

    private class MyCustomerServiceAdapter extends RecyclerView.Adapter<MyCSViewHolder> {
        /**
         * Rows in server order; setItems replaces and appendItems extends this list, and removals
         * take rows out by user id.
         */
        private List<SubShopInfosBean.SubShopInfoBean> items = new ArrayList<SubShopInfosBean.SubShopInfoBean>();

        public void setItems(List<SubShopInfosBean.SubShopInfoBean> subShopInfoBeans) {
            Log.logDoTaskMsgIn(TAG, "setData infos = " + subShopInfoBeans);
            // A null list leaves the current rows unchanged instead of clearing them.
            if (subShopInfoBeans == null) {
                return;
            } else {
                items.clear();
                items.addAll(subShopInfoBeans);

                notifyDataSetChanged();
            }
        }

        public void appendItems(List<SubShopInfosBean.SubShopInfoBean> subShopInfoBeans) {
            Log.logDoTaskMsgIn(TAG, "appendData infos = " + subShopInfoBeans);
            if (subShopInfoBeans == null) {
                return;
            } else {
                items.addAll(subShopInfoBeans);

                notifyDataSetChanged();
            }
        }

        public void removeCustomerService(long userId) {
            Log.logDoTaskMsgIn(TAG, "notifyCustomerServiceRemoved subShopId = " + userId);
            // Ids of zero or below are ignored.
            if (userId <= 0) {
                return;
            }
            int removeIndex = -1;
            // Only the first row with a matching user id is removed, and only that index is
            // notified, so later rows shift up by one.
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).getUserId() == userId) {
                    items.remove(i);
                    removeIndex = i;
                    break;
                }
            }

            if (removeIndex >= 0) {
                notifyItemRemoved(removeIndex);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyCSViewHolder myViewHolder, int pos) {
            myViewHolder.bind(items.get(pos));
        }

        @Override
        public MyCSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MyCustomerServiceActivity.this).inflate(R.layout.item_customer_service, parent, false);
            MyCSViewHolder viewHolder = new MyCSViewHolder(v);
            return viewHolder;
        }
    }

    public class MyCSViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private ImageView richLevelView;
        private TextView deleteView;

        private SubShopInfosBean.SubShopInfoBean bean;

        public MyCSViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.avatar);
            nicknameView = v.findViewById(R.id.nickname);
            richLevelView = v.findViewById(R.id.rich_level);

            deleteView = v.findViewById(R.id.delete_button);
            // clickListener is already set here because field initializers run after super(v) and
            // before the rest of this constructor.
            deleteView.setOnClickListener(clickListener);

            v.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // One listener serves the whole row and its delete button, told apart by view
                // identity; both do nothing until bind has stored a bean.
                if (v == deleteView) {
                    if (bean != null) {
                        showDeleteConfirm(bean.getUserId());
                    }
                } else {
                    if (bean != null) {
                        openUserCard(bean.getUserId(), bean.getPortrait(), false);
                    }
                }
            }
        };

        public void bind(SubShopInfosBean.SubShopInfoBean subShopInfoBean) {
            Log.logDoTaskMsgIn(TAG, "setData subShopInfoBean = " + subShopInfoBean);
            // A null bean returns early, so the holder keeps the bean and views from its previous
            // bind.
            if (subShopInfoBean == null) {
                return;
            }
            this.bean = subShopInfoBean;
            int genderDefaultPhoto = ResourceUtil.getGenderPlaceholderRes(subShopInfoBean.getGender());
            // The placeholder depends on the gender and shows until the portrait loads; Glide is
            // tied to the application context rather than to this activity.
            Glide.with(Util.getAppContext()).asBitmap().load(subShopInfoBean.getPortrait()).placeholder(genderDefaultPhoto).into(avatarView);
            nicknameView.setText(subShopInfoBean.getNickname());
            ResourceUtil.setVLevelIcon(subShopInfoBean.getRichLevel(), subShopInfoBean.getUserId(), richLevelView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the add screen reloads from offset 0, replacing the list and
        // recomputing the empty state.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadCustomerServices(0, 10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_service);
        initViews();
        loadCustomerServices(0, 10);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a still-open confirm dialog when the window goes away.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
