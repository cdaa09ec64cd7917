/*
 * Shows a bottom pop listing treasure-box games in a horizontal row, where tapping a game's name
 * reports that game through the onGiftSelected callback. The close area runs the onClose callback
 * rather than dismissing the pop itself. The height comes from the screen height minus a fixed
 * 403dp and plus 20dp, also minus the top inset on smart-bar devices, and is floored at 134dp. The
 * view is built once on the first getView call, and every call refills BoxGameGiftAdapter from
 * boxInfo when that holds games.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TreasureBoxGiftInfo;

import java.util.ArrayList;

/**
 * 百宝箱游戏礼物弹窗
 */
public class RoomBoxGameGiftPop implements RoomPopable {
    private Context context;
    private View rootView;
    private TextView titleText;
    private TextView descText;
    private ImageView iconView;
    private RelativeLayout backgroundLayout;
    private RecyclerView giftList;
    private RelativeLayout closeArea;
    /**
     * The top window inset scaled by Global.density; getHeight subtracts it only on smart-bar
     * devices.
     */
    private int maxHeight;
    private Callback0 onCloseCallback;
    private Callback1<RoomGameInfo> onGiftSelected;
    private BoxGameGiftAdapter adapter;
    /**
     * Source of the games shown; getView refills the adapter from it only when treasureBoxList is
     * non-null and non-empty.
     */
    private TreasureBoxGiftInfo boxInfo;


    public RoomBoxGameGiftPop(Context context, Callback0 onClose, Callback1<RoomGameInfo> onGiftSelected) {
        this.context = context;
        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        this.maxHeight = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
        this.onCloseCallback = onClose;
        this.onGiftSelected = onGiftSelected;

    }
    private void onCloseClick(View v) {
        if (onCloseCallback != null) {
            onCloseCallback.invoke();
        }

    }

    @Override
    public int getPriority() {
        // Equals 403dp minus 24dp minus 20dp, that is 359dp in pixels, so the value depends on
        // screen density.
        return Util.dpToPx2(403) - Util.dpToPx2(24) - Util.dpToPx2(20);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        int barHeight = Util.isSmartBarDevice() ? maxHeight : 0;
        // For example, if each dpToPx2 value is 3 times its argument, the screen is 2400px and
        // there is no bar: 2400 - 1209 + 60 = 1251px, above the 402px floor.
        int h = Global.screenHeight - Util.dpToPx2(403) + Util.dpToPx2(20) - barHeight;
        // Never returns less than 109dp plus 25dp, which is used whenever the space left falls
        // below it.
        if (h > Util.dpToPx2(109) + Util.dpToPx2(25)) {
            return h;
        } else {
            return Util.dpToPx2(109) + Util.dpToPx2(25);
        }

    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_box_game_gift_pop, null);

            closeArea = rootView.findViewById(R.id.box_game_close_area);
            backgroundLayout = rootView.findViewById(R.id.box_game_bg_layout);
            // The background image is loaded through GlideUtil at a scaled size of 365 by 109dp
            // instead of being set directly from resources.
            GlideUtil.setBackgroundRes(backgroundLayout, R.drawable.box_game_gift_bg, modifier ->
                GlideUtil.applyScaledSize(modifier, Util.dpToPx2(365), Util.dpToPx2(109)));
            iconView = rootView.findViewById(R.id.box_game_icon);
            titleText = rootView.findViewById(R.id.box_game_title);
            descText = rootView.findViewById(R.id.box_game_desc);
            giftList = rootView.findViewById(R.id.box_game_gift_list);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            giftList.setLayoutManager(layoutManager);
            // Gives each item 13dp on both sides, so neighbouring items sit 26dp apart and the
            // first and last items are inset 13dp from the edges.
            giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.right = Util.dpToPx2(13);
                    outRect.left = Util.dpToPx2(13);
                }
            });
            adapter = new BoxGameGiftAdapter(context);
            giftList.setAdapter(adapter);
            closeArea.setOnClickListener(this::onCloseClick);
            // setOnClickListener makes the panel clickable even with a null listener, so taps on
            // it are consumed there instead of passing to views behind it.
            backgroundLayout.setOnClickListener(null);

        }
        // Runs on every call so a reused view picks up the current boxInfo; a missing or empty
        // list leaves the adapter's previous games in place.
        if (boxInfo != null && boxInfo.treasureBoxList != null && boxInfo.treasureBoxList.size() > 0) {
            adapter.setGames(boxInfo.treasureBoxList);
        }
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }


    /**
     * Renders one name label per game in a horizontal row and forwards taps on a label to
     * onGiftSelected.
     */
    class BoxGameGiftAdapter extends RecyclerView.Adapter<BoxGameGiftAdapter.ViewHolder> {
        private Context context;
        private ArrayList<RoomGameInfo> gameList;
        public BoxGameGiftAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the games into its own list instead of keeping the caller's; a null argument is
         * ignored and keeps the current rows, while an empty list clears them.
         */
        public void setGames(ArrayList<RoomGameInfo> games) {
            if (games == null) {
                return;
            }
            if (gameList == null) {
                gameList = new ArrayList<>();
            } else {
                gameList.clear();
            }
            gameList.addAll(games);
            notifyDataSetChanged();

        }
        @Override
        public int getItemCount() {
            return gameList == null ? 0 : gameList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null entry or an empty name clears the label, and a null entry also clears the
            // click target, so a recycled row keeps nothing from its previous game.
            RoomGameInfo game = gameList.get(position);
            if (game != null) {
                holder.nameText.setOnClickListener(v -> onGameClick(game, v));
                holder.nameText.setText(game.gameName);
            } else {
                holder.nameText.setOnClickListener(null);
                holder.nameText.setText("");
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_box_game_gift, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Forwards the tapped game to the pop's onGiftSelected callback; with no callback set, the
         * tap does nothing.
         */
        private void onGameClick(RoomGameInfo game, View view) {
            if (onGiftSelected != null) {
                onGiftSelected.invoke(game);
            }
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            public ViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.box_game_name);
            }


        }
    }
}
