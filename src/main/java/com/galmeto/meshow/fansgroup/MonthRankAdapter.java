/*
 * Binds ranking rows that show a place number, an avatar, a nickname and a score line. The place
 * comes from the row position, not from the data. The first row shows a first-place label with a
 * crown, and every other row shows a gap prefix followed by its gapIntimacy. setRanks replaces the
 * rows and the image URL prefix, while addRanks appends rows, which continue the numbering. As in
 * the member list, onBindViewHolder stores the position in the view tag and the listener reads it
 * back to report that row's userId. The highlighted flag chooses between two palettes for the
 * place colors.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.FanRankInfo;

import java.util.ArrayList;
import java.util.List;

public class MonthRankAdapter extends RecyclerView.Adapter<MonthRankAdapter.RankItem> implements OnActivityStateListener {
    private final String tag = MonthRankAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<FanRankInfo> ranks;
    private String imagePrefix;
    private Callback1<Long> clickCallback;
    private boolean highlighted;
    /**
     * Loaded once and shared by every holder, but only row 0 shows it.
     */
    private Drawable crownDrawable;

    public MonthRankAdapter(Context context, boolean highlighted) {
        this.context = context;
        ranks = new ArrayList<>();
        this.highlighted = highlighted;
        this.crownDrawable = ResourceUtil.getDrawableById(R.drawable.rank_crown);
    }

    /**
     * Appended rows take the positions after the current list, so their place numbers continue
     * from the existing ones.
     */
    public void addRanks(List<FanRankInfo> list) {
        if (list != null && list.size() > 0) {
            ranks.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setClickCallback(Callback1<Long> callback) {
        this.clickCallback = callback;
    }

    /**
     * A null prefix becomes an empty string, so avatar URLs built by concatenation don't start
     * with "null".
     */
    public void setRanks(List<FanRankInfo> list, String imagePrefix) {
        this.imagePrefix = imagePrefix;
        if (this.imagePrefix == null)
            this.imagePrefix = "";
        ranks.clear();
        if (list != null && list.size() > 0) {
            ranks.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void applyItemStyle(RankItem item) {
        // A new Typeface is created from the font asset for each holder, and the asset must exist
        // or createFromAsset throws. Colors and the background are then set only for the
        // non-highlighted style.
        item.rankView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        if (!highlighted) {
            item.nicknameView.setTextColor(ResourceUtil.getColorById(R.color.rank_text_dark));
            item.scoreView.setTextColor(ResourceUtil.getColorById(R.color.rank_text_dark));

            item.itemView.setBackgroundResource(R.drawable.rank_item_bg);
        }
    }

    @NonNull
    @Override
    public RankItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RankItem item = new RankItem(
                LayoutInflater.from(context).inflate(R.layout.item_fans_rank, parent, false)
        );
        applyItemStyle(item);
        // The listener reads the row position stored in the tag by onBindViewHolder, ignores
        // positions outside the list and null entries, and reports that row's userId.
        item.itemView.setOnClickListener(v -> {
            Object o = v.getTag(R.string.tag_position);
            int t = (Integer) o;
            if (t < 0 || t >= ranks.size())
                return;
            FanRankInfo item1 = ranks.get(t);
            if (item1 == null) return;
            Log.logHttpReturn(tag, "onClcik");
            if (clickCallback != null) {
                clickCallback.invoke(item1.userId);
            }
        });
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull RankItem holder, int position) {
        holder.itemView.setTag(R.string.tag_position, position);
        FanRankInfo itemDataPack = ranks.get(position);
        if (itemDataPack == null)
            return;
        ImageView imageView = holder.avatarView;
        // A null portrait path is replaced in the data object, so the avatar URL becomes the
        // prefix alone.
        if (itemDataPack.portrait_path_original == null)
            itemDataPack.portrait_path_original = "";
        GlideUtil.loadImageSized(context.getApplicationContext(), itemDataPack.gender, Util.dpToPx2(45f), imagePrefix + itemDataPack.portrait_path_original, imageView);
        if (TextUtils.isEmpty(itemDataPack.nickname)) {
            holder.nicknameView.setText("");
        } else {
            holder.nicknameView.setText(itemDataPack.nickname);
        }

        // The place number and its color depend only on the position, so the list must already be
        // in rank order.
        setRankColor(holder.rankView, position);

        // Row 0 gets the first-place text with the crown. Other rows set the drawables to null, so
        // a reused first-row holder loses its crown.
        if (position == 0) {
            holder.scoreView.setText(ResourceUtil.getStringById(R.string.rank_first_text));
            holder.scoreView.setCompoundDrawablesWithIntrinsicBounds(crownDrawable, null, null, null);
        } else {
            holder.scoreView.setText(ResourceUtil.getStringById(R.string.rank_gap_prefix) + Util.formatNumber2(itemDataPack.gapIntimacy));
            holder.scoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    @Override
    public int getItemCount() {
        return ranks == null ? 0 : ranks.size();
    }

    /**
     * Places 1 to 3 each get their own color, and later places share one; each has a separate
     * value when highlighted. The shown number is index plus one, capped: index 98 shows "99",
     * index 99 shows "99+".
     */
    private void setRankColor(TextView view, int index) {
        if (index < 3) {
            switch (index) {
                case 0:
                    view.setTextColor(Color.parseColor(highlighted ? "#FFD630" : "#FFC005"));
                    break;
                case 1:
                    view.setTextColor(Color.parseColor(highlighted ? "#EAE7E7" : "#B5D1E2"));
                    break;
                case 2:
                    view.setTextColor(Color.parseColor(highlighted ? "#AC8976" : "#EE8D58"));
            }
        } else {
            view.setTextColor(Color.parseColor(highlighted ? "#CFCFCF" : "#666666"));
        }

        int rankText = index + 1;
        view.setText(rankText > 99 ? "99+" : String.valueOf(rankText));
    }

    /**
     * Looks up the place, avatar, nickname and score views once per inflated item.
     */
    static class RankItem extends RecyclerView.ViewHolder {

        private TextView rankView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView scoreView;

        RankItem(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank_num);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            scoreView = itemView.findViewById(R.id.rank_value);
        }
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
