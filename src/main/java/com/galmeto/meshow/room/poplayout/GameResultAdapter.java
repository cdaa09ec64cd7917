/*
 * Binds two parallel ranking lists into one RecyclerView row per index: entry i of the first list
 * fills the left-hand score, avatar and draw icon, and entry i of the second list fills the
 * right-hand ones. The row count is the longer list's size, so the shorter side is left blank past
 * its end. Each avatar is either loaded with Glide from portraitPrefix plus the entry's portrait,
 * or shown as a default drawable chosen by gender. The draw icon is shown only for entries whose
 * draw flag is 1.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameRankInfo;

import java.util.ArrayList;

/**
 * Desc: 游戏结果列表适配器
 */
public class GameResultAdapter extends RecyclerView.Adapter<GameResultAdapter.GameResultViewHolder> {

    /**
     * Used to inflate rows and resolve strings; Glide calls use its application context, so image
     * loads are not tied to this context's lifecycle.
     */
    private Context context;
    /**
     * Row position indexes both lists at once, so index i here is paired with index i of
     * secondRankList; either list may be null and is then treated as empty.
     */
    private ArrayList<GameRankInfo>  firstRankList;
    private ArrayList<GameRankInfo>  secondRankList;
    //图片前缀
    private String portraitPrefix = "";

    public GameResultAdapter(Context context) {
        this.context = context;
        firstRankList =  new ArrayList<>();
        secondRankList = new ArrayList<>();
    }
    @Override
    public GameResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_result, parent, false);
        GameResultViewHolder holder = new GameResultViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as size 0; with sizes 3 and 5 the adapter reports 5 rows.
        int firstRankSize = firstRankList==null?0:firstRankList.size();
        int secondRankSize = secondRankList==null?0:secondRankList.size();
        return (firstRankSize<=secondRankSize)?secondRankSize:firstRankSize;
    }

    @Override
    public void onBindViewHolder(GameResultViewHolder holder, int position) {
        // Both sides are reset first, so rows past the end of a list leave that side blank; with
        // sizes 3 and 5, rows 3 and 4 bind only the second side.
        holder.firstScoreText.setText("");
        // Cancels any Glide load still pending from the row this holder last showed, so a late
        // image cannot land on the reused view.
        Glide.with(context.getApplicationContext()).clear(holder.firstAvatar);
        holder.firstAvatar.setImageDrawable(null);
        holder.firstDrawIcon.setVisibility(View.GONE);
        holder.secondScoreText.setText("");
        Glide.with(context.getApplicationContext()).clear(holder.secondAvatar);
        holder.secondAvatar.setImageDrawable(null);
        holder.secondDrawIcon.setVisibility(View.GONE);
        // The bound check is what lets the longer list drive the row count without an index error
        // on the shorter one.
        if (firstRankList!=null && position<firstRankList.size()){
            GameRankInfo info = firstRankList.get(position);
            // A null entry leaves this side in the blank state set above.
            if (info!=null){
                //得分
                holder.firstScoreText.setText(context.getString(R.string.game_result_score,String.valueOf(info.gameScore)));
                //头像
                int sex = R.drawable.avatar_default;
                // Gender 0 and 1 pick their own default drawables; any other value keeps the
                // generic default.
                if (info.gender==0)
                    sex=R.drawable.avatar_default_gender0;
                else if (info.gender==1)
                    sex=R.drawable.avatar_default_gender1;
                // Falls back to the default drawable when the prefix is empty, or when the
                // portrait is empty or the literal text "null"; otherwise the default is the Glide
                // placeholder while loading.
                if (TextUtils.isEmpty(portraitPrefix)||"null".equals(info.portrait)||TextUtils.isEmpty(info.portrait))
                    holder.firstAvatar.setImageResource(sex);
                else
                    Glide.with(context.getApplicationContext()).asBitmap().load(portraitPrefix + info.portrait).placeholder(sex).into(holder.firstAvatar);
                //平局
                if (info.draw==1)
                    holder.firstDrawIcon.setVisibility(View.VISIBLE);
                else
                    holder.firstDrawIcon.setVisibility(View.GONE);
            }
        }
        // Mirrors the first-side logic for the right-hand views.
        if (secondRankList!=null && position<secondRankList.size()){

            GameRankInfo info = secondRankList.get(position);
            if (info!=null){
                //得分
            holder.secondScoreText.setText(context.getString(R.string.game_result_score,String.valueOf(info.gameScore)));
                //头像
                int sex = R.drawable.avatar_default;
                if (info.gender==0)
                    sex=R.drawable.avatar_default_gender0;
                else if (info.gender==1)
                    sex=R.drawable.avatar_default_gender1;
                if (TextUtils.isEmpty(portraitPrefix)||"null".equals(info.portrait)||TextUtils.isEmpty(info.portrait))
                    holder.secondAvatar.setImageResource(sex);
                else
                    Glide.with(context.getApplicationContext()).asBitmap().load(portraitPrefix + info.portrait).placeholder(sex).into(holder.secondAvatar);
                //平局
                if (info.draw==1)
                    holder.secondDrawIcon.setVisibility(View.VISIBLE);
                else
                    holder.secondDrawIcon.setVisibility(View.GONE);
            }
        }
    }



    class GameResultViewHolder extends RecyclerView.ViewHolder {

        TextView firstScoreText;
        TextView secondScoreText;
        CircleImageView firstAvatar;
        CircleImageView secondAvatar;
        ImageView firstDrawIcon;
        ImageView secondDrawIcon;
        /**
         * Looks up the six child views once per holder so binding does not repeat findViewById.
         */
        public GameResultViewHolder(View itemView) {
            super(itemView);
            firstScoreText = itemView.findViewById(R.id.first_score);
            firstAvatar = itemView.findViewById(R.id.first_avatar);
            secondScoreText = itemView.findViewById(R.id.second_score);
            secondAvatar = itemView.findViewById(R.id.second_avatar);
            firstDrawIcon = itemView.findViewById(R.id.first_draw);
            secondDrawIcon = itemView.findViewById(R.id.second_draw);
        }
    }
}
