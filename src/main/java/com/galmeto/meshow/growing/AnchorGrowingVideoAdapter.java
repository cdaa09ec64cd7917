/*
 * Adapter for the video cards in the growth grid. Each card shows a cover, a title, a play count
 * and an optional tag, and tapping it opens a player. The list starts empty; setVideos replaces it
 * and addVideos extends it, and both ignore null input. getVideoCount lets the owning screen size
 * its grid spans. A tap raises the local play count, sends a hit request and rebinds, so the new
 * count shows at once.
 */
package com.galmeto.meshow.growing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ActorGrowUpHitVideoReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.ActorGrowUpVideoInfo;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;

public class AnchorGrowingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Created empty in the constructor, so both counts are 0 before any data arrives.
     */
    private ArrayList<ActorGrowUpVideoInfo> videos;


    public AnchorGrowingVideoAdapter(Context context) {
        this.context = context;
        this.videos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder instances are bound, and onCreateViewHolder creates nothing else.
        if (holder instanceof ItemViewHolder) {
            ActorGrowUpVideoInfo videoInfo = videos.get(position);
            bindVideo(((ItemViewHolder) holder), videoInfo, position);
        }

    }

    private void bindVideo(ItemViewHolder holder, final ActorGrowUpVideoInfo videoInfo, int position) {

        // The cover loads at 118 by 116 and uses the same drawable as both placeholder and error
        // image.
        GlideUtil.loadImageWithConfig(holder.coverImage.getPictureView(),
                videoInfo.coverUrl,
                widthHeightProvider -> widthHeightProvider.setSize(118, 116),
                builderWrap -> builderWrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));
        String title = videoInfo.title;
        // An empty title is cleared explicitly, because a recycled holder would otherwise keep the
        // previous card's title.
        if (!TextUtils.isEmpty(title)) {
            holder.titleTv.setText(title);
        } else {
            holder.titleTv.setText("");
        }

        // The play-count label is followed by a space and the compact form of hits.
        holder.countTv.setText(context.getString(R.string.kk_audio_play_count) + " " + Util.formatCountCompact(videoInfo.hits));


        // The tag shows only when it is non-empty, and is set to GONE otherwise, so a recycled
        // holder shows no stale tag.
        if (!TextUtils.isEmpty(videoInfo.tag)) {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(videoInfo.tag);
        } else {
            holder.tagTv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hits is raised on the listed info object itself, and notifyDataSetChanged
                // rebinds so the card shows the new count without a reload. The hit request is
                // sent with no callback.
                videoInfo.hits = videoInfo.hits + 1;
                MeshowUtil.openNewsVideoPlayer(context, 0, videoInfo.videoUrl, null, 3);
                HttpTaskManager.getInstance().addTask(new ActorGrowUpHitVideoReq(videoInfo.videoId));
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_hall_audio_info_item, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView coverImage;
        private TextView titleTv;
        private TextView countTv;
        private TextView tagTv;

        public ItemViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_post);
            coverImage.setShadeBackground(R.drawable.kk_corner_shade);
            titleTv = view.findViewById(R.id.tv_nickname);
            countTv = view.findViewById(R.id.tv_count);
            tagTv = view.findViewById(R.id.left_tab);

        }
    }

    /**
     * A null argument keeps the current videos; otherwise the list is replaced with the given
     * items.
     */
    public void setVideos(ArrayList<ActorGrowUpVideoInfo> videos) {
        if (videos == null)
            return;
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
        this.videos.addAll(videos);

        notifyDataSetChanged();
    }

    /**
     * The owning screen's span lookup and item spacing use this to tell whether the grid holds any
     * video cards.
     */
    public int getVideoCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    /**
     * Appends to the current list. A null or empty argument returns without a refresh.
     */
    public void addVideos(ArrayList<ActorGrowUpVideoInfo> videoList) {

        if (videoList == null || videoList.size() == 0) {
            return;
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.addAll(videoList);

        notifyDataSetChanged();
    }
}
