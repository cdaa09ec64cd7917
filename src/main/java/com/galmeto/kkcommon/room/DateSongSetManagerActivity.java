/*
 * Shows the admins of the room passed in as the "room_info" extra and lets the user add or remove
 * them. The list comes from a GetRoomAdminListReq HTTP task whose parser result fills
 * SetManagerAdapter, and pull-to-refresh reruns the same request. Adding goes through
 * SongSetManagerDialog and removing through a confirmation KKDialog. Both send a socket message
 * and then schedule a reload 200 ms later on the shared handler, so the list is fetched again
 * after the socket change. The handler is cleared before each new reload and in onDestroy, so at
 * most one delayed reload is pending.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.galmeto.kkcommon.sns.http.parser.SongManagerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomAdminListReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.SongSetManagerDialog;

import java.util.ArrayList;

public class DateSongSetManagerActivity extends BaseActivity {

    private SetManagerAdapter adapter;
    private IRecyclerView recyclerView;

    private ViewGroup listContainer;
    private SongSetManagerDialog managerDialog;

    /**
     * Room whose admins are listed; its getUserId() is the id sent in the admin-list request. It
     * stays null when the intent carries no extra, and then no request is ever made.
     */
    private RoomInfo roomInfo;
    /**
     * Runs the delayed reloads after an add or remove; it is created in onCreate on the main
     * thread and emptied in onDestroy.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_song_set_manager);
        handler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
        }
        // Views are set up before the first load because the response callback writes into adapter
        // and recyclerView.
        initViews();
        loadRoomAdmins();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending reload so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        TextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(getString(R.string.manager_title));

        // back button
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClick);

        // right button opens the set-manager dialog
        TextView redefineBtn = findViewById(R.id.right_button);
        redefineBtn.setText(R.string.set_manager);
        redefineBtn.setTextColor(ContextCompat.getColor(this, R.color.manager_button_text));

        listContainer = (ViewGroup) findViewById(R.id.root_layout);
        redefineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused afterwards, so its callback is
                // created only once.
                if (managerDialog == null) {
                    managerDialog = new SongSetManagerDialog(DateSongSetManagerActivity.this, listContainer, new Callback1<Long>() {
                        private void reloadAdmins() { loadRoomAdmins(); }
                        @Override
                        public void invoke(Long userId) {
                            // A non-positive id is ignored: no message is sent, the dialog stays
                            // open and no result is set.
                            if (userId > 0) {
                                SocketManager.withInstance(mgr ->
                                        mgr.sendMessage(SocketMessagFormer.buildSetManagerMsg(userId)));
                                // Clearing earlier callbacks before posting collapses rapid
                                // changes into one reload, and the 200 ms delay makes the reload
                                // follow the socket message instead of racing it.
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(() -> reloadAdmins(), 200);
                                managerDialog.dismiss();
                                // Tells the calling screen that the admin set may have changed.
                                setResult(RESULT_OK);
                            }
                        }
                    });
                }
                // The isShowing check keeps repeated taps from showing the dialog again while it
                // is already open.
                if (!managerDialog.isShowing()) managerDialog.show();
            }
        });

        // RecyclerView
        recyclerView = (IRecyclerView) findViewById(R.id.manager_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // refresh header
        KKRefreshHeaderView refreshHeader = new KKRefreshHeaderView(this);
        // The header is 80 dp tall, converted to pixels for the screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(80.0F));
        refreshHeader.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeader);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setOnRefreshListener(() -> onRefresh());

        // 不需要加载更多
        recyclerView.setLoadMoreEnabled(false);

        // layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // adapter
        adapter = new SetManagerAdapter(this, userId -> confirmRemove(userId));
        // Remove taps on a row reach confirmRemove through the callback given to the adapter.
        recyclerView.setIAdapter(adapter);
    }

    private void confirmRemove(Long userId) {
        // An id of zero or less gets no confirmation dialog.
        if (userId <= 0) return;
        new KKDialog.Builder(this)
                .setMessage(R.string.remove_manager_confirm)
                .setPositiveButton(R.string.dialog_confirm, dialog -> removeAdmin(userId, dialog))
                .setNegativeButton(R.string.dialog_cancel)
                .create()
                .show();
    }

    /**
     * Sends the remove-manager socket message for userId and schedules a reload 200 ms later,
     * replacing any reload already queued.
     */
    private void removeAdmin(long userId, KKDialog dialog) {
        SocketManager.withInstance(mgr ->
                mgr.sendMessage(SocketMessagFormer.buildRemoveManagerMsg(userId)));
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> refreshAdminList(), 200);
    }

    private void refreshAdminList() {
        loadRoomAdmins();
    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * Queues the admin-list request for the room's user id, and the result arrives in
     * onAdminListLoaded. Without roomInfo nothing is sent.
     */
    private void loadRoomAdmins() {
        if (roomInfo != null) {
            HttpTaskManager.getInstance().addTask(new GetRoomAdminListReq(this, roomInfo.getUserId(), parser -> onAdminListLoaded(parser)));
        }
    }

    private void onRefresh() {
        loadRoomAdmins();
    }

    /**
     * On failure the current rows stay as they were, and the refresh indicator is stopped in both
     * cases.
     */
    private void onAdminListLoaded(SongManagerListParser parser) throws Exception {
        if (parser.isSuccess()) {
            ArrayList<RoomMember> members = parser.members;
            adapter.setMembers(members);
        }
        recyclerView.setRefreshing(false);
    }

    // --- Adapter ---
    class SetManagerAdapter extends RecyclerView.Adapter<SetManagerAdapter.ItemViewHolder> {
        /**
         * The adapter's own copy of the rows. It is null until the first non-null setMembers, and
         * getItemCount treats null as zero rows.
         */
        private ArrayList<RoomMember> members;
        private Context context;
        private Callback1<Long> removeCallback;

        public SetManagerAdapter(Context context, Callback1<Long> callback) {
            this.context = context;
            this.removeCallback = callback;
        }

        private void onNameClick(RoomMember user, View view) {
            Util.showUserProfile(context, user.getUserId(), false, false, "", true);
        }

        private void onAvatarClick(RoomMember user, View view) {
            Util.showUserProfile(context, user.getUserId(), false, false, "", true);
        }

        /**
         * Passes the row's user id to the activity's confirmRemove through removeCallback.
         */
        private void onRemoveClick(RoomMember user, View view) {
            if (removeCallback != null) {
                removeCallback.invoke(user.getUserId());
            }
        }

        /**
         * Copies the given rows into the adapter's own list instead of keeping the caller's list,
         * so a response of 3 members gives 3 rows however that list changes later. A null argument
         * empties the list.
         */
        public void setMembers(ArrayList<RoomMember> members) {
            if (members == null) {
                if (this.members != null) {
                    this.members.clear();
                }
                notifyDataSetChanged();
                return;
            }
            if (this.members == null) {
                this.members = new ArrayList<>();
            } else {
                this.members.clear();
            }
            this.members.addAll(members);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Listeners are reattached on every bind so a recycled holder always acts on the user
            // it now shows.
            RoomMember user = members.get(position);
            if (user != null) {
                // avatar
                GlideUtil.loadImageSized(context, user.getSex(), Util.dpToPx(44.0F),
                        user.getPortrait128Url(), holder.avatar);

                // nickname
                if (!TextUtils.isEmpty(user.getNickName())) {
                    holder.nicknameText.setText(user.getNickName());
                } else {
                    // A blank name clears the text so a recycled row does not keep the previous
                    // nickname.
                    holder.nicknameText.setText("");
                }

                // rich level
                ResourceUtil.setVLevelIcon(user.getRichLevel(), user.getUserId(), holder.richLevelIcon);

                // remove button
                holder.removeButton.setOnClickListener(v -> onRemoveClick(user, v));

                // avatar click
                holder.avatar.setOnClickListener(v -> onAvatarClick(user, v));

                // nickname click
                holder.nicknameText.setOnClickListener(v -> onNameClick(user, v));
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.set_manager_item, parent, false);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatar;
            TextView nicknameText;
            TextView removeButton;
            ImageView richLevelIcon;
            ImageView levelBadge;
            ImageView statusIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.avatar);
                avatar.setBorderWidth(0);
                nicknameText = itemView.findViewById(R.id.nickname);
                removeButton = itemView.findViewById(R.id.remove_button);
                richLevelIcon = itemView.findViewById(R.id.rich_level);
                levelBadge = itemView.findViewById(R.id.level_badge);
                statusIcon = itemView.findViewById(R.id.status_icon);
            }
        }
    }

}
