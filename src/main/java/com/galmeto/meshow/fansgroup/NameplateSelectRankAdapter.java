/*
 * Shows fan clubs in a RecyclerView; each row has an avatar, nickname, nameplate and a wear
 * button. addItems replaces or extends the backing list and sets itemCount. onBindViewHolder marks
 * the row whose actorId equals selectedActorId as worn and disables its button. Tapping an enabled
 * button fills in a missing path prefix, passes the club to the select callback, and then makes
 * that club the selected row, which rebinds every row.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.FansClubInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 铭牌选择排行榜adapter
 */
public class NameplateSelectRankAdapter extends RecyclerView.Adapter<NameplateSelectRankAdapter.RankItem>
        implements OnActivityStateListener {
    private final String tag = NameplateSelectRankAdapter.class.getSimpleName();
    /**
     * The row count is stored separately from the list size and is updated only in addItems.
     */
    private int itemCount;
    private Context context;
    private List<FansClubInfo> fanClubList;
    /**
     * Never null, because setPathPrefix turns null into "". It is prepended to both avatar and
     * nameplate paths.
     */
    private String pathPrefix = "";
    private Callback1<FansClubInfo> selectCallback;
    /**
     * 0 means nothing is selected, although a club whose actorId is 0 would also show as worn.
     */
    private long selectedActorId = 0;

    public NameplateSelectRankAdapter(Context context, Callback1<FansClubInfo> callback) {
        this.context = context;
        this.selectCallback = callback;
        fanClubList = new ArrayList<>();
    }

    @Override
    @NonNull
    public RankItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RankItem holder = new RankItem(LayoutInflater.from(context).inflate(R.layout.item_nameplate_select_rank, parent, false));
        // Each holder gets one listener; the row position is read back from the button's tag when
        // it is clicked.
        holder.actionButton.setOnClickListener(v -> onItemClick(v));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RankItem holder, int position) {
        // The tag is set before the null check, so even a null row carries its current position.
        holder.actionButton.setTag(R.string.tag_item_position, position);

        FansClubInfo rank = fanClubList.get(position);
        if (rank == null) {
            return;
        }

        // A null portrait path is replaced so the URL does not contain "null".
        if (rank.portrait_path_original == null)
            rank.portrait_path_original = "";

        GlideUtil.loadImageSized(KKCommonApplication.getInstance(), rank.gender, Util.dp2px(45),
                pathPrefix + rank.portrait_path_original, holder.avatarView);
        holder.nicknameView.setText(rank.nickname);

        if (!TextUtils.isEmpty(rank.nameplateAppURL))
            GlideUtil.setBackgroundUrl(holder.nameplateView, pathPrefix + rank.nameplateAppURL);

        holder.nameplateView.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(rank.nameplateAppURL)));
        holder.nameplateView.setText(rank.fanClubName);

        // The selected row shows the worn label with a disabled button; all other rows get an
        // enabled wear button, and both branches reset every style so recycled holders look right.
        if (selectedActorId == rank.actorId) {
            holder.actionButton.setText(R.string.nameplate_wearing);
            holder.actionButton.setTextColor(ResourceUtil.getColorById(R.color.fans_text_highlight));
            holder.actionButton.setBackgroundResource(R.color.rank_item_normal_bg);
            holder.actionButton.setEnabled(false);
            holder.itemView.setBackgroundResource(R.color.rank_item_selected_bg);

        } else {
            holder.actionButton.setText(R.string.nameplate_wear);
            holder.actionButton.setTextColor(ResourceUtil.getColorById(R.color.wear_btn_text));
            holder.actionButton.setBackgroundResource(R.drawable.wear_btn_bg);
            holder.actionButton.setEnabled(true);
            holder.itemView.setBackgroundResource(R.color.rank_item_normal_bg);
        }
    }

    private void onItemClick(View v) {
        // The tag holds the position from the last bind and is unboxed from Integer here.
        int position = (int) v.getTag(R.string.tag_item_position);
        // Guards against a position that is out of range for the current list.
        if (position < 0 || position >= fanClubList.size())
            return;

        FansClubInfo fansClubInfo = fanClubList.get(position);
        if (fansClubInfo == null)
            return;

        Log.logHttpReturn(tag, "onClick");
        if (selectCallback != null) {
            // The prefix is filled in only when missing, so the receiver can build nameplate URLs
            // from the club alone.
            if (TextUtils.isEmpty(fansClubInfo.pathPrefix))
                fansClubInfo.pathPrefix = pathPrefix;
            selectCallback.invoke(fansClubInfo);
        }

        // Selection runs after the callback and triggers a full refresh.
        setSelectedActorId(fansClubInfo.actorId);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void addItems(List<FansClubInfo> addList, boolean appendData) {
        // With appendData false the list is cleared first; a null addList then leaves it empty.
        if (!appendData)
            fanClubList.clear();

        Log.logDoTaskMsgIn(tag, "addList.size=" + (addList == null ? 0 : addList.size()));
        if (addList != null)
            fanClubList.addAll(addList);

        // For example, 10 existing rows plus 5 appended gives 15.
        this.itemCount =  fanClubList.size();
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix == null ? "" : pathPrefix;
    }

    public void setSelectedActorId(long actorId) {
        this.selectedActorId = actorId;
        // A full refresh redraws both the previously selected row and the newly selected one.
        notifyDataSetChanged();
    }

    /**
     * The row layout is shared with other rank lists, so the holder hides the extra info and
     * separator and forces the nameplate and action button visible.
     */
    static class RankItem extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView nameplateView;
        private TextView actionButton;

        RankItem(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.rank_avatar);
            nicknameView = itemView.findViewById(R.id.rank_nickname);
            nameplateView = itemView.findViewById(R.id.fans_nameplate);
            actionButton = itemView.findViewById(R.id.rank_action_btn);
            itemView.setBackgroundResource(R.drawable.rank_item_bg);
            itemView.findViewById(R.id.rank_extra_info).setVisibility(View.GONE);
            itemView.findViewById(R.id.rank_separator).setVisibility(View.GONE);
            nameplateView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three lifecycle callbacks are empty.
     */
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
