/*
 * Binds each UserNews in the inherited newsList to a grid cell showing a cover image, a shortened
 * title and a duration, and PlayBackActivity uses it for its two-column list. Tapping the cover
 * opens this adapter's own shortVideoDialog over the whole list starting at that item and logs a
 * page event with codes "212" and "21201". Covers are loaded straight through Glide as bitmaps
 * after the cell is reset to a default picture.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;

public class PlayBackVRecyclerAdapter extends BasePlayBackRecyclerAdapter {
    /**
     * Kept separate from the inherited videoDialog field; it is created on the first tap and
     * reused afterwards.
     */
    private DynamicShortVideoDialog shortVideoDialog;
    public PlayBackVRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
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
            // Cancelling any earlier Glide request on this recycled holder before showing the
            // default picture stops a late image from the previous item from appearing.
            Glide.with(KKCommonApplication.getInstance()).clear(myHolder.imageView);
            myHolder.imageView.setImageResource(R.drawable.kk_mobile_default_pic);
            myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shortVideoDialog == null) {
                        shortVideoDialog = new DynamicShortVideoDialog(context, videoPlayerListener);
                    }
                    // A tap while the dialog is showing only logs the event.
                    if (!shortVideoDialog.isDialogShowing()) {
                        shortVideoDialog.showNewsList(newsList, news, 0L).show();
                    }
                    MeshowUtilActionEvent.insertNormalPage(context,"212","21201");
                }
            });
            if (news.mediaSource != null && !TextUtils.isEmpty(news.mediaSource.url)) {
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(news.mediaSource.url).into(myHolder.imageView);
            }
            // The news content is shortened by Util with a limit of 7.
            myHolder.themeText.setText(Util.truncateWithEllipsis(news.content, 7));
            if(news.mediaSource != null) {
                // The duration is multiplied by 1000 before formatting; for example, 65 is passed
                // as 65000. The int multiplication overflows above about 2.1 million.
                myHolder.timeText.setText(Util.formatDurationFull(news.mediaSource.duration*1000));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_playback_item, parent, false);
        return new PlayBackViewHolder(view);
    }

    /**
     * Caches the cover, title and duration views looked up once per inflated item.
     */
    class PlayBackViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView themeText, timeText;
        public PlayBackViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.playback_img);
            themeText = itemView.findViewById(R.id.theme_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
