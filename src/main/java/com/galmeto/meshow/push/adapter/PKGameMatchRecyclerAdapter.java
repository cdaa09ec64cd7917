/*
 * Shows the PK games that can be chosen for a match, each with an icon, title and description,
 * filled from a RoomPKGames object by setGames. Icon URLs are built from the adapter's pathPrefix
 * plus each game's icon path. Tapping a game forwards it to the listener unless the adapter is
 * disabled. setDisabled also grays every icon with a zero-saturation color filter, and like
 * setGames it rebinds all rows.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.struct.RoomPKGameInfo;
import com.galmeto.meshow.struct.RoomPKGames;

import java.util.ArrayList;

public class PKGameMatchRecyclerAdapter extends RecyclerView.Adapter<PKGameMatchRecyclerAdapter.PKGameViewHolder> {

    private Context context;
    private ArrayList<RoomPKGameInfo> gameList;
    /**
     * Starts empty so the icon path is used as is; setGames replaces it only when the new prefix
     * is non-null, so a later null prefix keeps the old one.
     */
    private String pathPrefix = "";
    // 是否禁用
    private boolean disabled = false;
    /**
     * Built once in the constructor and shared by every row.
     */
    private ColorMatrixColorFilter grayFilter;

    private IPKGameMatchRecyclerAdapterListener listener;

    public PKGameMatchRecyclerAdapter(Context context) {
        this.context = context;
        gameList = new ArrayList<>();
        // A saturation of 0 maps every color to a gray of the same brightness.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
    }


    private void onGameClick(RoomPKGameInfo gameInfo, View view) {
        // The flag is read at tap time, so listeners already set on bound rows obey a later
        // setDisabled.
        if (disabled) return;
        if (listener != null) {
            listener.onGameSelected(gameInfo);
        }
    }

    public void setGames(RoomPKGames games) {
        // A null argument leaves the list and prefix untouched; a non-null one with no games
        // clears the list.
        if (games == null) return;
        if (games.pathPrefix != null) pathPrefix = games.pathPrefix;
        if (gameList == null) {
            gameList = new ArrayList<>();
        } else {
            gameList.clear();
        }
        if (games.gameConfList != null && games.gameConfList.size() > 0) {
            gameList.addAll(games.gameConfList);
        }
        notifyDataSetChanged();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        notifyDataSetChanged();
    }

    public void setListener(IPKGameMatchRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public void onBindViewHolder(PKGameViewHolder holder, int position) {
        RoomPKGameInfo game = gameList.get(position);
        if (game == null) return;
        // The lambda captures this position's game, so a recycled holder forwards the game it
        // currently shows.
        holder.container.setOnClickListener(view -> onGameClick(game, view));
        // Hidden games still take a position in the adapter; only their container is set to GONE.
        if (game.isHide) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        // The filter is cleared explicitly because a recycled holder may still carry the gray
        // filter from an earlier bind.
        if (disabled) {
            holder.icon.setColorFilter(grayFilter);
        } else {
            holder.icon.setColorFilter(null);
        }
        // Icon, title and description are set only when present; an absent value leaves that view
        // as it is.
        if (!TextUtils.isEmpty(game.icon)) GlideUtil.loadImageUrl(holder.icon, pathPrefix + game.icon);
        if (game.title != null) holder.title.setText(game.title);
        if (game.desc != null) holder.description.setText(game.desc);
    }

    @Override
    public PKGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_pk_game_match, parent, false);
        return new PKGameViewHolder(root);
    }

    class PKGameViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView title;
        TextView description;

        public PKGameViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.game_container);
            icon = itemView.findViewById(R.id.game_icon);
            title = itemView.findViewById(R.id.game_title);
            description = itemView.findViewById(R.id.game_desc);
        }
    }

    /**
     * Receives the game chosen by a tap while the adapter is enabled.
     */
    public interface IPKGameMatchRecyclerAdapterListener {
        void onGameSelected(RoomPKGameInfo gameInfo);
    }

}
