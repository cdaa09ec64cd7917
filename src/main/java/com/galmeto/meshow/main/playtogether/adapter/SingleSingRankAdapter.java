/*
 * Shows a ranked list of singers in a RecyclerView, or a single empty-state row when there is
 * nothing to rank. getItemCount and getItemViewType test rankBean the same way, so with no rooms
 * there is one item of type 1, which becomes an ItemEmptyViewHolder showing a tip. Otherwise each
 * room gets an ItemViewHolder filled by bindItem. Tapping a filled row opens that user's profile.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.SingleSingRankBean;

public class SingleSingRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the rows; a null bean, a null room list or an empty one all switch the adapter to
     * the single empty row.
     */
    private SingleSingRankBean rankBean;

    /**
     * Used for inflating rows, loading portraits, converting dp sizes and opening profiles.
     */
    private Context context;

    /**
     * Fills one row; position is used only to decide whether the divider under the row is shown.
     */
    private void bindItem(final ItemViewHolder itemViewHolder, SingleSingRankBean.RoomListBean roomListBean, final int position) {
        // Ranks 1 to 3 get a medal drawable and hide the number; any other rank, including 0,
        // clears the background and shows the number, so rank 4 shows "4".
        switch (roomListBean.getRanking()) {
            case 1:
                itemViewHolder.rankImage.setBackgroundResource(R.drawable.kk_rank_one_img);
                itemViewHolder.rankText.setVisibility(View.GONE);
                break;
            case 2:
                itemViewHolder.rankImage.setBackgroundResource(R.drawable.kk_rank_two_img);
                itemViewHolder.rankText.setVisibility(View.GONE);
                break;
            case 3:
                itemViewHolder.rankImage.setBackgroundResource(R.drawable.kk_rank_three_img);
                itemViewHolder.rankText.setVisibility(View.GONE);
                break;
            default:
                itemViewHolder.rankImage.setBackgroundResource(0);
                itemViewHolder.rankText.setVisibility(View.VISIBLE);
                itemViewHolder.rankText.setText(String.valueOf(roomListBean.getRanking()));
        }

        // The divider is hidden only under the last row: with 5 rows, position 4 >= 4 hides it.
        // Both branches set visibility because recycled views keep their old state.
        if (position >= getItemCount() - 1) {
            itemViewHolder.lineImage.setVisibility(View.GONE);
        } else {
            itemViewHolder.lineImage.setVisibility(View.VISIBLE);
        }

        // Loads the portrait into a 44 dp square, passing the gender along with the portrait
        // address.
        GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 44.0f), Util.dpToPx(context, 44.0f),
                roomListBean.getPortrait(), roomListBean.getGender(), itemViewHolder.portraitImage);

        String nickName = roomListBean.getNickName();
        // A null or empty nickname shows a placeholder string instead.
        if (TextUtils.isEmpty(nickName)) {
            itemViewHolder.singerName.setText(R.string.kk_sing_no_singer);
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                int textWidth = Util.getTextWidth(nickName);
                // Names that Util.getTextWidth measures wider than 10 are shortened with
                // ellipsize, keeping 9 units.
                if (textWidth > 10) {
                    nickName = IChatMessage.MessageFormat.ellipsize(nickName, 9);
                }
            }
            itemViewHolder.singerName.setText(nickName);
        }

        // The score is shown through Util.formatNumberWithCommas.
        itemViewHolder.scoreText.setText(Util.formatNumberWithCommas(roomListBean.getScore()));

        ResourceUtil.setVLevelIconSimple(roomListBean.getRichLevel(), roomListBean.getUserId(), itemViewHolder.richLevelImage);

        // The actor badge appears only for actors, with an icon chosen by actor level; it is
        // hidden otherwise so a recycled row does not keep a previous actor's badge.
        if (roomListBean.isIsActor()) {
            itemViewHolder.actorImage.setVisibility(View.VISIBLE);
            itemViewHolder.actorImage.setImageResource(ResourceUtil.getActorLevelIconId(roomListBean.getActorLevel()));
        } else {
            itemViewHolder.actorImage.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled view always opens the user of the
        // row it now shows.
        itemViewHolder.itemView.setOnClickListener(v -> {
            onItemClick(roomListBean, v);
        });
    }

    private void onItemClick(SingleSingRankBean.RoomListBean roomListBean, View v) {
        Util.openUserProfile(context, roomListBean.getUserId(), false, false, "", true);
    }

    @Override
    public int getItemCount() {
        // Never returns 0: with no rooms it returns 1, so the empty-state row is laid out.
        if (rankBean!=null&&rankBean.getRoomList()!=null&&rankBean.getRoomList().size()>0)
            return rankBean.getRoomList().size();
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks data rows and type 1 the empty row; this test must stay the same as the one
        // in getItemCount.
        if (rankBean!=null&&rankBean.getRoomList()!=null&&rankBean.getRoomList().size()>0)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            // The adapter position is used directly as the room list index.
            bindItem((ItemViewHolder) viewHolder, rankBean.getRoomList().get(i), i);
        } else if(viewHolder instanceof ItemEmptyViewHolder){
            ((ItemEmptyViewHolder) viewHolder).tipsText.setText(R.string.kk_single_sing_empty_tips);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The parameter called position holds the view type from getItemViewType: 1 inflates the
        // empty layout, anything else inflates a rank row.
        if (position == 1) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, viewGroup, false);
            return new ItemEmptyViewHolder(rootView);
        }else{
            View rootView = LayoutInflater.from(context)
                    .inflate(R.layout.kk_single_sing_rank_item, viewGroup, false);
            return new ItemViewHolder(rootView);
        }
    }

    /**
     * Holds the single text view that shows the empty-list tip.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView tipsText;

        public ItemEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.tv_text);
        }
    }
    /**
     * Caches the views of one rank row so bindItem does not look them up on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView rankImage;
        private TextView rankText;
        private CircleImageView portraitImage;
        private TextView singerName;
        private ImageView richLevelImage;
        private ImageView actorImage;
        private TextView scoreText;
        private ImageView lineImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.iv_rank);
            rankText = itemView.findViewById(R.id.tv_rank);
            portraitImage = itemView.findViewById(R.id.civ_portrait);
            // Clears the circle border drawn around the portrait.
            portraitImage.setBorderWidth(0);

            singerName = itemView.findViewById(R.id.tv_singer);
            richLevelImage = itemView.findViewById(R.id.iv_rich);
            actorImage = itemView.findViewById(R.id.iv_actor);
            scoreText = itemView.findViewById(R.id.tv_score);
            lineImage = itemView.findViewById(R.id.iv_line);
        }
    }
}
