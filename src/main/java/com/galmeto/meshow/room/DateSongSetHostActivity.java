/*
 * Runs a screen where the user manages a room's host list: it loads the list from the server,
 * shows it in a pull-to-refresh list, and lets the user add a host through a dialog, remove one
 * after a confirmation, or toggle its star state. Every server call is submitted through
 * HttpTaskManager with a callback, and each successful add, remove or star change reloads the
 * whole list instead of editing rows locally. The nested adapter sends row clicks back through the
 * CallBack interface. roomId, read from the launching intent, is checked against the user picked
 * in the dialog.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.room.sns.httpparser.SongHostListParser;
import com.galmeto.meshow.room.sns.req.SongGetHostListReq;
import com.galmeto.meshow.room.sns.req.SongRemoveHostReq;
import com.galmeto.meshow.room.sns.req.SongSetHostReq;
import com.galmeto.meshow.room.sns.req.UpdateStarCompereReq;
import com.galmeto.meshow.room.widget.SongSetHostDialog;

import java.util.ArrayList;

/**
 * Holds the list views, the lazily built add-host dialog and the room ID that the handlers below
 * share.
 */
public class DateSongSetHostActivity extends BaseActivity {

    private IRecyclerView recyclerView;
    private SetHostAdapter adapter;
    private View emptyView;
    private SongSetHostDialog hostDialog;
    /**
     * Passed to SongSetHostDialog as its container view when the dialog is first built.
     */
    private ViewGroup dialogContainer;
    /**
     * Defaults to 0 when the intent has no "room_id" extra.
     */
    private long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ooo8);
        roomId = getIntent().getLongExtra("room_id", 0);
        initViews();
        // Runs after initViews so that the list callback finds adapter, emptyView and recyclerView
        // already assigned.
        loadHostList();
    }

    /**
     * IDs of 0 or less open no dialog. Only the negative button sends the removal; the neutral
     * button has no action attached.
     */
    private void confirmRemoveHost(long userId){
        if(userId > 0){
            new KKDialog.Builder(this)
                    .setMessage(R.string.oO〇〇O〇o)
                    .setNegativeButton(R.string.o〇0OOOOo0, dialog -> {
                        removeHost(userId,dialog);
                    })
                    .setNeutralButton(R.string.〇8〇00oO〇)
                    .create2().show();
        }
    }

    /**
     * Called on start, on pull-to-refresh and after each successful add, remove or star change, so
     * the list is always replaced by the server's copy.
     */
    private void loadHostList() {
        HttpTaskManager.getInstance().submit(new SongGetHostListReq(this, (parser) -> {
            onHostListLoaded(parser);
        }));
    }

    /**
     * On failure there is no toast and no reload, so the list stays as it was.
     */
    private void handleRemoveResult(RcParser parser) throws Exception {
        if(parser.isSuccess()){
            Util.showToastOnUiThread(getString(R.string.ooooo〇o80));
            loadHostList();
        }
    }

    private void initViews() {
        TextView title = findViewById(com.galmeto.kkcommon.R.id.OO8〇O〇O);
        title.setText(getString(R.string.o088));

        findViewById(com.galmeto.kkcommon.R.id.〇〇o08).setOnClickListener(this::onBackClicked);
        TextView setHost = findViewById(R.id.O08〇oo0);
        setHost.setText(R.string.〇o〇0〇8);
        dialogContainer = findViewById(R.id.oo〇o〇o);
        setHost.setOnClickListener(this::showHostDialog);

        emptyView = findViewById(R.id.O0o8o);

        recyclerView = findViewById(R.id.〇O〇〇〇880);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(this);
        // The refresh header is 80dp tall, converted to pixels.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0F)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this::loadHostList);

        // The list arrives whole in one request, so there is no paging.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Routes row clicks in the adapter to the confirmation and star-update paths of this
        // activity.
        adapter = new SetHostAdapter(this, new CallBack() {
            @Override
            public void onRemoveHost(long userId) {
                confirmRemoveHost(userId);
            }

            @Override
            public void onStarChanged(long userId, boolean isStar) {
                updateStarCompere(userId,isStar);
            }
        });
        recyclerView.setIAdapter(adapter);
    }

    /**
     * Picking the room's own ID shows a toast and closes the dialog without a request. IDs of 0 or
     * less send nothing and leave the dialog open.
     */
    private void setHostForUser(Long userId) {
        if(userId == roomId){
            Util.showToastById(R.string.o〇〇00);
            hostDialog.dismiss();
            return;
        }
        if(userId > 0){
            HttpTaskManager.getInstance().submit(new SongSetHostReq(this, (parser) -> {
                handleSetHostResult(parser);
            }, userId));
        }
    }

    /**
     * The result goes to handleRemoveResult, which reloads the list on success.
     */
    private void removeHost(long userId, KKDialog dialog) {
        HttpTaskManager.getInstance().submit(new SongRemoveHostReq(this, (parser) -> {
            handleRemoveResult(parser);
        }, userId));
    }

    /**
     * On success the list is reloaded and the toast is chosen by the new state: isStar true and
     * false each get their own message. On failure the server's message text is shown.
     */
    private void handleUpdateCompereResult(boolean isStar,RcParser parser) throws Exception {
        if(parser.isSuccess()){
            loadHostList();
            if(isStar){
                Util.showToastById(R.string.o〇OO);
            }else {
                Util.showToastById(R.string.〇0〇oo00);
            }
        }else {
            Util.showToastOnUiThread(parser.message);
        }
    }

    /**
     * The list is passed to the adapter even when null, which clears old rows. A null or empty
     * list swaps the empty view in. Refreshing is stopped whatever the outcome, so a failed load
     * does not leave the spinner running.
     */
    private void onHostListLoaded(SongHostListParser parser) throws Exception {
        if(parser.isSuccess()){
            ArrayList<DateSeat> seatList = parser.seatList;
            adapter.setSeats(seatList);
            if(seatList == null || seatList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        recyclerView.setRefreshing(false);
    }

    /**
     * The dialog is built once and reused. The isShowing check keeps repeated taps from showing it
     * twice.
     */
    private void showHostDialog(View v){
        if(hostDialog == null){
            hostDialog = new SongSetHostDialog(this, dialogContainer, (userId)->{
                setHostForUser(userId);
            });
        }
        if(!hostDialog.isShowing()){
            hostDialog.show();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Success shows a toast, closes the dialog and reloads the list. Four result codes each show
     * their own toast and close the dialog; code 1009 uses the same string as picking the room's
     * own ID in setHostForUser. Any other failure code shows nothing and leaves the dialog open.
     */
    private void handleSetHostResult(RcParser parser) throws Exception {
        if(parser.isSuccess()){
            Util.showToastById(R.string.O00ooOO);
            hostDialog.dismiss();
            loadHostList();
        }else {
            if(parser.getResultCode() == 1018){
                Util.showToastById(R.string.O〇Ooo〇);
                hostDialog.dismiss();
            }else if(parser.getResultCode() == 1009){
                Util.showToastById(R.string.o〇〇00);
                hostDialog.dismiss();
            }else if(parser.getResultCode() == 1000){
                Util.showToastById(R.string.o88OO);
                hostDialog.dismiss();
            }else if(parser.getResultCode() == 1019){
                Util.showToastById(R.string.ooo0);
                hostDialog.dismiss();
            }
        }
    }

    private void updateStarCompere(long userId,boolean isStar) {
        // The star flag is sent as 1 for true and 0 for false.
        HttpTaskManager.getInstance().submit(new UpdateStarCompereReq(this, userId, isStar ? 1 : 0, (parser) -> {
            handleUpdateCompereResult(isStar,parser);
        }));
    }

    /**
     * Keeps its own list of seats, filled only through setSeats, and binds one row per seat.
     */
    static class SetHostAdapter extends RecyclerView.Adapter<SetHostAdapter.ItemViewHolder>{
        private ArrayList<DateSeat> seats;
        private final CallBack callBack;
        private Context context;

        public SetHostAdapter(Context context,CallBack callback) {
            this.context = context;
            this.callBack = callback;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows before the first successful load.
            return seats == null ? 0 : seats.size();
        }

        /**
         * Copies the given items into the adapter's own list rather than keeping the caller's
         * reference. Passing null empties the current rows.
         */
        public void setSeats(ArrayList<DateSeat> list) {
            if(list == null){
                if(seats != null){
                    seats.clear();
                }
                notifyDataSetChanged();
            }else {
                if(seats == null){
                    seats = new ArrayList<>();
                }else{
                    seats.clear();
                }
                seats.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // A null entry is skipped, so a recycled holder keeps whatever the previous seat bound
            // to it.
            DateSeat seat = seats.get(position);
            if(seat != null){
                // Loads the portrait at 44dp and also passes the seat's sex to GlideUtil.
                GlideUtil.loadImageSized(context, seat.getSex(), Util.dpToPx2(44.0F), seat.getPortraitUrl(), holder.avatarView);
                if(!TextUtils.isEmpty(seat.getNickName())){
                    holder.nameView.setText(seat.getNickName());
                }else {
                    // An empty name is set explicitly so that a recycled row does not keep the
                    // previous user's name.
                    holder.nameView.setText("");
                }
                // Listeners are set again on every bind so that each one refers to the seat now in
                // this holder, not an earlier one.
                holder.removeView.setOnClickListener((v)->{
                    onRemoveClick(seat,v);
                });
                holder.avatarView.setOnClickListener((v)->{
                    onAvatarClick(seat,v);
                });
                holder.nameView.setOnClickListener((v)->{
                    onNameClick(seat,v);
                });
                // micOn chooses the star icon, and onStarClick asks for the opposite state. For
                // example, micOn true sends isStar false, which goes out as 0.
                if(seat.micOn){
                    holder.starView.setImageResource(R.drawable.oOO8o);
                }else {
                    holder.starView.setImageResource(R.drawable.o〇oo);
                }
                holder.starView.setOnClickListener(v -> {
                    onStarClick(seat,v);
                });
            }
        }

        private void onNameClick(DateSeat seat, View v) {
            Util.openUserProfile(context, seat.getUserId(),false,false,"",true);
        }

        /**
         * Does nothing when no callback was given; the same holds for onRemoveClick.
         */
        private void onStarClick(DateSeat seat, View v) {
            if(callBack != null){
                callBack.onStarChanged(seat.getUserId(),!seat.micOn);
            }
        }

        /**
         * The avatar and the name open the same profile with the same arguments.
         */
        private void onAvatarClick(DateSeat seat, View v) {
            Util.openUserProfile(context, seat.getUserId(),false,false,"",true);
        }

        private void onRemoveClick(DateSeat seat, View v) {
            if(callBack != null){
                callBack.onRemoveHost(seat.getUserId());
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.O〇08O, parent, false);
            return new ItemViewHolder(view);
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder{
            CircleImageView avatarView;
            TextView nameView;
            TextView removeView;
            ImageView starView;
            public ItemViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.o08oO008);
                // The avatar is drawn without a border.
                avatarView.setBorderWidth(0);
                nameView = itemView.findViewById(R.id.〇〇O〇0);
                removeView = itemView.findViewById(R.id.〇08Oo8);
                starView = itemView.findViewById(R.id.〇8〇0O0O80);
            }
        }
    }

    /**
     * Lets the adapter ask the activity to remove a host or to change its star state, so the
     * adapter makes no requests itself.
     */
    interface CallBack{
        void onRemoveHost(long userId);
        void onStarChanged(long userId, boolean isStar);
    }
}
