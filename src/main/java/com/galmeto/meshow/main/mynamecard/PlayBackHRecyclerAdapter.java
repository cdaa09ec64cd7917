/*
 * Binds each UserNews in the inherited newsList to a single image cell. The cell is reset to a
 * default picture, then loaded through GlideUtil when the media source has a URL. Tapping a cell
 * lazily creates the inherited videoDialog, opens it over the whole list starting at the tapped
 * item, and logs a page event with codes "130" and "13015".
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;

public class PlayBackHRecyclerAdapter extends BasePlayBackRecyclerAdapter {
    public PlayBackHRecyclerAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (newsList == null) {
            return;
        }
        if (holder instanceof PlayBackViewHolder) {
            UserNews news = newsList.get(position);
            if (news == null) {
                return;
            }
            PlayBackViewHolder myHolder = (PlayBackViewHolder) holder;
            // Cancelling the holder's pending Glide request first stops an image loaded for the
            // recycled holder's previous item from replacing this one.
            Glide.with(KKCommonApplication.getInstance()).clear(myHolder.imageView);
            myHolder.imageView.setImageResource(R.drawable.kk_mobile_default_pic);
            // Without a URL, the default picture set just above stays in place.
            if (news.mediaSource != null && !TextUtils.isEmpty(news.mediaSource.url)) {
                GlideUtil.loadImageUrl(myHolder.imageView, news.mediaSource.url);
            }

            myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap and reused afterwards. The showing
                    // check keeps a second tap from reopening it while it is visible.
                    if (videoDialog == null) {
                        videoDialog = new DynamicShortVideoDialog(context, videoPlayerListener);
                    }
                    if (!videoDialog.isDialogShowing()) {
                        videoDialog.showNewsList(newsList, news, 0L).show();
                    }
                    MeshowUtilActionEvent.insertNormalPage(context,"130","13015");
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_nameusercard_playback_item, parent, false);
        return new PlayBackViewHolder(view);
    }

    class PlayBackViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public PlayBackViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.playback_img);
        }
    }
}
