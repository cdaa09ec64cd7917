package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameRankInfo;

import java.util.ArrayList;

/**
 * Binds a ranking list of GameRankInfo rows into a RecyclerView. updateData replaces the rows and
 * the anchor id and redraws everything. onBindViewHolder fills each row: a medal icon for the
 * first three positions and a number after that, an avatar whose border colour marks rows whose
 * ownerId matches the anchor id, and the name, score and gain texts. Taps on the avatar or the
 * name pass that row's userId to the listener. The image base URL must be set before binding for
 * portraits to load.
 */
public class GameRankAdapter extends RecyclerView.Adapter<GameRankAdapter.GameRankViewHolder> {
    private Context context;
    private IGameRankAdapterListener listener;

    private String imageBaseUrl;

    private ArrayList<GameRankInfo> rankList;
    private long anchorId;

    public GameRankAdapter(Context context, IGameRankAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setImageBaseUrl(String base) {
        imageBaseUrl = base;
    }

    @Override
    public int getItemCount() {
        // Before the first updateData the list is null, so the adapter shows zero rows.
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public GameRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.game_rank_item, parent, false);
        return new GameRankViewHolder(rootView);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until the next call; a null list leaves the adapter empty.
     */
    public void updateData(ArrayList<GameRankInfo> list, long anchorId) {
        this.anchorId = anchorId;
        if (rankList == null) {
            rankList = new ArrayList<>();
        } else {
            rankList.clear();
        }
        if (list != null) {
            rankList.addAll(list);
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GameRankViewHolder holder, int position) {
        // if is last item, do not show split
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        }   else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        GameRankInfo rankInfo = rankList.get(position);
        // For a null entry, binding stops after the divider update, and the row's other views are
        // left untouched.
        if (rankInfo == null) {
            return;
        }

        // Listeners are set on every bind because holders are recycled; each lambda captures the
        // rankInfo for the current position.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(rankInfo.userId);
                }
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(rankInfo.userId);
                }
            }
        });

        // show top rank icon for first three
        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankIcon.setVisibility(View.GONE);
        // Positions 0, 1 and 2 get the first, second and third drawables; position 3 shows the
        // text "4", since the text is position + 1.
        if (position < 3) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);

            if (position == 0) {
                holder.rankIcon.setBackgroundResource(R.drawable.rank_first);
            } else if (position == 1) {
                holder.rankIcon.setBackgroundResource(R.drawable.rank_second);
            } else if (position == 2) {
                holder.rankIcon.setBackgroundResource(R.drawable.rank_third);
            }
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankText.setText(String.valueOf(position + 1));
        }

        // is anchor ?
        if (rankInfo.ownerId == anchorId) {
            holder.avatarImage.setBorderColor(ContextCompat.getColor(context, R.color.owner_border));
        } else {
            holder.avatarImage.setBorderColor(ContextCompat.getColor(context, R.color.avatar_border));
        }

        int drawableId = ResourceUtil.getGenderIconId(rankInfo.gender);
        // Clears any pending Glide load on this recycled view, so a portrait requested for an
        // earlier row cannot land here, then shows the gender icon as the default.
        Glide.with(KKCommonApplication.getInstance()).clear(holder.avatarImage);
        holder.avatarImage.setImageResource(drawableId);
        // The URL is the base URL followed by the portrait value; a load starts only when both are
        // non-empty, and the gender icon stays as the placeholder and error image.
        if (!TextUtils.isEmpty(rankInfo.portrait) && !TextUtils.isEmpty(imageBaseUrl)) {
            String url = imageBaseUrl + rankInfo.portrait;
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap().load(url)
                    .placeholder(drawableId)
                    .error(drawableId)
                    .into(holder.avatarImage);
        }

        // Reset first so a recycled row does not keep an earlier name when nickName is empty;
        // otherwise the name is cut with Util.truncateWithEllipsis at a limit of 7.
        holder.nameText.setText("");
        if (!TextUtils.isEmpty(rankInfo.nickName)) {
            holder.nameText.setText(Util.truncateWithEllipsis(rankInfo.nickName, 7));
        }
        holder.scoreText.setText(context.getString(R.string.game_score_format, Util.formatNumber2(rankInfo.gameScore)));
        // A positive gainKScore shows "+" and the formatted value; zero or a negative value shows
        // "0" followed by the game_rank_score_unit string.
        holder.gainText.setText(rankInfo.gainKScore > 0
                ? "+" + Util.formatNumber2(rankInfo.gainKScore)
                : (0 + context.getString(R.string.game_rank_score_unit)));
        // Only the value 1 shows the draw label; any other value hides it.
        if (rankInfo.draw == 1) {
            holder.drawText.setVisibility(View.VISIBLE);
        } else {
            holder.drawText.setVisibility(View.GONE);
        }
        // Only isOwner equal to 1 shows the owner score, as "x" followed by the formatted
        // gainOwnerScore.
        if (rankInfo.isOwner == 1) {
            holder.ownerScoreText.setVisibility(View.VISIBLE);
            holder.ownerScoreText.setText("x" + Util.formatNumber2(rankInfo.gainOwnerScore));
        } else {
            holder.ownerScoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class GameRankViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        ImageView rankIcon;
        CircleImageView avatarImage;
        TextView nameText;

        TextView scoreText;
        TextView gainText;
        TextView drawText;
        TextView ownerScoreText;

        View divider;

        public GameRankViewHolder(View itemView) {
            super(itemView);

            rankText = itemView.findViewById(R.id.rank_text);
            rankIcon = itemView.findViewById(R.id.rank_icon);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            nameText = itemView.findViewById(R.id.name_text);
            scoreText = itemView.findViewById(R.id.score_text);
            gainText = itemView.findViewById(R.id.gain_text);
            drawText = itemView.findViewById(R.id.draw_text);
            ownerScoreText = itemView.findViewById(R.id.owner_score_text);

            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface IGameRankAdapterListener {

        void onUserClick(long userId);
    }
}
