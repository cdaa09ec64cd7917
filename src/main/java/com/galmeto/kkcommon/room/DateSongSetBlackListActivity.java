/*
 * Shows the blacklist for the room passed in the launching intent and lets the user add and remove
 * entries. onCreate reads the RoomInfo, sets up the title bar, a pull-to-refresh list and its
 * adapter, and then fetches the list. Adding starts in SongSetBlackListDialog, which hands a user
 * id to addToBlacklist. Removing starts at a row's remove button, goes through a confirmation
 * dialog and ends in removeFromBlacklist. Each pull, and each successful add or remove, calls
 * loadBlacklist again, so the whole list is replaced from the server response. Every request is
 * keyed by roomInfo.getUserId(), and nothing is sent while roomInfo is null.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AddToBlacklistReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBlacklistByRoomIdReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RemoveBlacklistReq;
import com.galmeto.kkcommon.struct.BlackListInfo;
import com.galmeto.kkcommon.struct.BlackListItem;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.SongSetBlackListDialog;

import java.util.ArrayList;

public class DateSongSetBlackListActivity extends BaseActivity {
    /**
     * Read once from the "room_info" extra; it stays null when the extra is absent, and then every
     * network method does nothing.
     */
    private RoomInfo roomInfo;
    /**
     * Root view given to the dialog as its container; assigned in initView before the add action
     * can create the dialog.
     */
    private ViewGroup dialogContainer;
    /**
     * Created on the first tap of the add action and reused afterwards; the add-success callback
     * dismisses it, and that callback only runs after the dialog has sent an id.
     */
    private SongSetBlackListDialog blackListDialog;
    private IRecyclerView recyclerView;
    private SetBlackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_song_set_black_list);
        
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null here, and onCreate still carries on to build the screen.
            roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
        }
        
        // initView must run before loadBlacklist, because the load callback uses recyclerView and
        // adapter.
        initView();
        loadBlacklist();
    }

    private void initView() {
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(getString(R.string.date_song_black_list_title));

        findViewById(R.id.left_button).setOnClickListener(
                this::onBackClick
        );

        TextView action = findViewById(R.id.right_text);
        action.setText(R.string.add);
        action.setTextColor(ContextCompat.getColor(this, R.color.title_action_text));
        dialogContainer = findViewById(R.id.root_view);
        action.setOnClickListener(this::showBlackListDialog);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        KKRefreshHeaderView header = new KKRefreshHeaderView(this);
        // Refresh header height is 80dp, converted to pixels for the layout params.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(80.0F)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this::refreshList);
        // The list request has no paging, so load-more stays off and one request fills the whole
        // list.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports a row's user id through confirmRemove, so every removal passes the
        // confirmation dialog first.
        adapter = new SetBlackListAdapter(this, this::confirmRemove);
        recyclerView.setIAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showBlackListDialog(View view) {
        if (blackListDialog == null) {
            blackListDialog = new SongSetBlackListDialog(this, dialogContainer, this::addToBlacklist);
        }

        // Guards against stacking a second show when the add action is tapped again while the
        // dialog is open.
        if (!blackListDialog.isShowing()) {
            blackListDialog.show();
        }
    }

    /**
     * The comparison unboxes the Long, so the dialog must supply a non-null id; ids of zero or
     * below are ignored.
     */
    private void addToBlacklist(Long userId) {
        if (userId > 0 && roomInfo != null) {
            // The room key goes first and the target user second.
            HttpTaskManager.getInstance().addTask(new AddToBlacklistReq(this, roomInfo.getUserId(), userId,
                    new IHttpCallback<SingleValueParser<Boolean>>() {
                        @Override
                        public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                            // The Boolean value is unboxed, and only a successful response whose
                            // value is true counts; otherwise nothing happens and the dialog stays
                            // open.
                            if (parser.isSuccess() && parser.getValue()) {
                                Util.showToastRes(R.string.add_black_list_success);
                                blackListDialog.dismiss();
                                loadBlacklist();
                                // RESULT_OK lets the launching screen know the blacklist changed.
                                setResult(RESULT_OK);
                            }
                        }
                    }));
        }
    }

    private void refreshList() {
        loadBlacklist();
    }

    private void loadBlacklist() {
        if (roomInfo != null) {
            HttpTaskManager.getInstance().addTask(new GetBlacklistByRoomIdReq(this, roomInfo.getUserId(),
                    new IHttpCallback<ObjectValueParser<BlackListInfo>>() {
                        @Override
                        public void onResult(ObjectValueParser<BlackListInfo> parser) throws Exception {
                            // The refresh spinner stops before the success check, so a pull ends
                            // even when the request fails.
                            recyclerView.setRefreshing(false);
                            if (parser.isSuccess()) {
                                BlackListInfo info = parser.getObject();
                                // A null body leaves the current rows untouched, while a null data
                                // list clears them through setItems.
                                if (info != null) {
                                    ArrayList<BlackListItem> seats = info.data;
                                    adapter.setItems(seats);
                                }
                            }
                    }
                    })
            );
        }
    }

    /**
     * Called by the adapter with a row's user id; a non-positive id shows no dialog.
     */
    private void confirmRemove(Long userId) {
        if (userId > 0) {
            new KKDialog.Builder(this)
                    .setMessage(R.string.confirm_remove_black_list)
                    .setPositiveButton(R.string.confirm, dialog -> removeFromBlacklist(userId, dialog))
                    .setNegativeButton(R.string.cancel)
                    .create()
                    .show();
        }
    }

    /**
     * The boxed id from confirmRemove is unboxed into this long parameter.
     */
    private void removeFromBlacklist(long userId, KKDialog dialog) {
        if (roomInfo != null) {
            HttpTaskManager.getInstance().addTask(new RemoveBlacklistReq(this, roomInfo.getUserId(), userId,
                    new IHttpCallback<SingleValueParser<Boolean>>() {
                        @Override
                        public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                            if (parser.isSuccess() && parser.getValue()) {
                                Util.showToast(getString(R.string.remove_success));
                                // Reloading refetches the whole list, so the removed row
                                // disappears.
                                loadBlacklist();
                            }
                        }
                    }));
        }
    }

    /**
     * Keeps its own list of rows, filled only through setItems, and forwards remove taps through
     * the callback.
     */
    class SetBlackListAdapter extends RecyclerView.Adapter<SetBlackListAdapter.ItemViewHolder> {
        private Context context;
        private ArrayList<BlackListItem> items;
        private Callback1<Long> callback;

        public SetBlackListAdapter(Context context, Callback1<Long> callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_date_song_black_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // items is non-null here, because getItemCount reports zero until setItems has run.
            BlackListItem item = items.get(position);
            if (item != null) {
                // Loads the portrait into the avatar at a 44dp size, passing the gender along with
                // the URL.
                GlideUtil.loadImageSized(context, item.gender, Util.dp2px(44.0F), item.portrait, holder.avatarView);

                if (!TextUtils.isEmpty(item.nickName)) {
                    holder.nicknameView.setText(item.nickName);
                } else {
                    // Setting empty text explicitly stops a recycled holder from showing the
                    // previous row's nickname.
                    holder.nicknameView.setText("");
                }

                ResourceUtil.setVLevelIcon(item.userLevel, item.userId, holder.levelView);

                // Listeners are rebound on every bind so each one captures the item now shown in
                // that holder.
                holder.removeButton.setOnClickListener(v -> onRemoveClick(item, v));
                holder.avatarView.setOnClickListener(v -> openProfileOnAvatar(item, v));
                holder.nicknameView.setOnClickListener(v -> openProfileOnName(item, v));
            }
        }

        @Override
        public int getItemCount() {
            // Before the first load the list is null, which counts as zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Copies the given rows into the adapter's own list instead of keeping the caller's list,
         * so a later reload replaces the contents in place; null clears the list. Either way the
         * whole list is redrawn.
         */
        public void setItems(ArrayList<BlackListItem> newItems) {
            if (newItems == null) {
                if (items != null) {
                    items.clear();
                }
                notifyDataSetChanged();
                return;
            }
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        private void onRemoveClick(BlackListItem item, View v) {
            if (callback != null) {
                // The callback is confirmRemove from the activity.
                callback.invoke(item.userId);
            }
        }

        private void openProfileOnAvatar(BlackListItem item, View view) {
            // Avatar and nickname taps both open the same profile for the row's user.
            Util.showUserProfile(context, item.userId, false, false, "", true);
        }

        private void openProfileOnName(BlackListItem item, View view) {
            Util.showUserProfile(context, item.userId, false, false, "", true);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;
            TextView nicknameView;
            TextView removeButton;
            ImageView levelView;
            ImageView tagView;
            ImageView nobleView;

            /**
             * Looks each child view up once per holder and removes the avatar border.
             */
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.avatar);
                avatarView.setBorderWidth(0);
                nicknameView = itemView.findViewById(R.id.nickname);
                removeButton = itemView.findViewById(R.id.remove_button);
                levelView = itemView.findViewById(R.id.rich_level);
                tagView = itemView.findViewById(R.id.actor_tag);
                nobleView = itemView.findViewById(R.id.noble_level);
            }
        }
    }
}
