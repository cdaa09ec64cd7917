/*
 * Binds a consumption ranking of RichInfo rows, each showing a rank (text or a top-three icon), an
 * avatar, a nickname and a spent amount followed by a unit string. Avatar URLs are built from the
 * portraitPrefix given through setPortraitPrefix; until a non-empty prefix is set, rows show only
 * gender icons. A row tap forwards the RichInfo item to the listener, and subclasses can override
 * the divider color and rank drawing.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RichInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;

public class PKRankTycoonAdapter extends BaseQuickAdapter<RichInfo, PKRankTycoonAdapter.ViewHolder> {

    protected Context context;
    private IPKRankTycoonAdapterListen listener;
    /**
     * Prepended to each item's portrait; setting it does not rebind, so it applies from the next
     * bind onward.
     */
    private String portraitPrefix;

    /**
     * Same view lookups as a ranked-match row; badgeIcon is hidden on every bind.
     */
    public static class ViewHolder extends BaseViewHolder {
        //排行
        RelativeLayout rowLayout;
        TextView rankText;
        ImageView rankIcon;
        //用户信息
        CircleImageView avatar;
        TextView nicknameText;
        TextView consumeText;
        //分割线
        View divider;
        ImageView badgeIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.〇0o〇oo〇0);
            rankText = itemView.findViewById(R.id.oO0o);
            rankIcon = itemView.findViewById(R.id.〇8o);

            avatar = itemView.findViewById(R.id.〇8〇O08〇〇0);
            avatar.setDrawBackground(false);
            nicknameText = itemView.findViewById(R.id.OO80o);
            consumeText = itemView.findViewById(R.id.o〇ooo〇〇〇);

            divider = itemView.findViewById(R.id.〇oO00O);
            badgeIcon = itemView.findViewById(R.id.o〇o08Ooo〇);
        }
    }

    public PKRankTycoonAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, RichInfo item) {
        int position = getItemPosition(item);
        //最后一项隐藏分割线
        if(position == getItemCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        applyRowBackground(holder.divider);
        // Hidden before the null check, so no row ever shows the badge.
        holder.badgeIcon.setVisibility(View.GONE);
        if(item == null){
            return;
        }
        holder.rowLayout.setOnClickListener(v -> {
            onItemClick(item, v);
        });
        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankIcon.setVisibility(View.GONE);
        // Ranking 120 shows "99+"; ranking 5 with consumeShowMoneyNum 0 shows "--"; ranking 5 with
        // a nonzero amount shows "5"; ranking 1 shows the first icon.
        if (item.ranking > 99) {
        // 99名以外，显示99+
            holder.rankText.setText("99+");
        } else if (item.ranking == 0 || item.consumeShowMoneyNum == 0) {
            holder.rankText.setText("--");
        } else {
            bindRanking(item.ranking, holder.rankText, holder.rankIcon);
        }
        // Clearing any pending load stops an earlier row's image from landing here; the gender
        // icon is the immediate, placeholder and error image.
        Glide.with(KKCommonApplication.getInstance()).clear(holder.avatar);
        holder.avatar.setImageResource(ResourceUtil.getGenderIconId(item.gender));
        if (!TextUtils.isEmpty(item.portrait) && !TextUtils.isEmpty(portraitPrefix)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(portraitPrefix + item.portrait)
                    .placeholder(ResourceUtil.getGenderIconId(item.gender))
                    .error(ResourceUtil.getGenderIconId(item.gender))
                    .into(holder.avatar);
        }
        holder.nicknameText.setText("");
        if (!TextUtils.isEmpty(item.nickname)) {
            holder.nicknameText.setText(Util.truncateWithEllipsis(item.nickname, 7));
        }
        // The amount is formatted by Util.formatNumberWithRounding, and a string resource is
        // appended directly after it.
        holder.consumeText.setText(Util.formatNumberWithRounding(item.consumeShowMoneyNum) + context.getString(R.string.OO8o〇));
    }

    protected void applyRowBackground(View divider) {
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.〇oO));
    }

    private void onItemClick(RichInfo item, View v){
        if(listener != null){
            listener.onItemClick(item);
        }
    }

    public interface IPKRankTycoonAdapterListen{
        void onItemClick(RichInfo item);
    }

    public void setListener(IPKRankTycoonAdapterListen listener){
        this.listener = listener;
    }

    public void setPortraitPrefix(String portraitPrefix){
        this.portraitPrefix = portraitPrefix;
    }

    /**
     * Ranks 1 to 3 set their icon background and hide the text; values above 3 are shown as text.
     */
    protected void bindRanking(int ranking, TextView rankText, ImageView rankIcon) {
        if (ranking <= 3) {
            rankText.setVisibility(View.GONE);
            rankIcon.setVisibility(View.VISIBLE);
            if (ranking == 1) {
                rankIcon.setBackgroundResource(R.drawable.〇〇00);
            } else if (ranking == 2) {
                rankIcon.setBackgroundResource(R.drawable.〇〇88o8〇〇o);
            } else if (ranking == 3) {
                rankIcon.setBackgroundResource(R.drawable.O80);
            }
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            rankText.setText(String.valueOf(ranking));
        }
    }
}
