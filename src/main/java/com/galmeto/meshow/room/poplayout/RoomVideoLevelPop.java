/*
 * Shows the room's video quality levels as a two-column grid popup and lets the user pick one.
 * Each time setPendingLevel triggers reloadLevels, the levels and the current choice are read
 * again from CommonSetting's VideoLevelData, and a pending level with a lower bitrate takes the
 * highlight over the stored one. A tap on an unselected level notifies IRoomVideoLevelPopListener,
 * writes its bitrate back to CommonSetting and redraws the grid. The adapter loads nothing by
 * itself, so the grid stays empty until setPendingLevel is called after getView.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.struct.VideoLevelInfo;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.Collections;

public class RoomVideoLevelPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private RecyclerView levelList;
    private LevelAdapter adapter;
    private IRoomVideoLevelPopListener listener;
    /**
     * A level waiting to take effect; reloadLevels reads it on every reload.
     */
    private VideoLevelInfo pendingLevel;

    public RoomVideoLevelPop(Context context, IRoomVideoLevelPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    /**
     * The root view is inflated only once, but each call builds a new adapter with no levels, so
     * the grid is empty until setPendingLevel runs reloadLevels on it.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layoutResourceId088, null);
        }
        levelList = rootView.findViewById(R.id.level_list);
        levelList.setLayoutManager(new GridLayoutManager(context, 2));
        levelList.setItemAnimator(new DefaultItemAnimator());
        adapter = new LevelAdapter(context);
        levelList.setAdapter(adapter);
        return rootView;
    }

    /**
     * A call made before getView only stores the level, which then takes effect at the next
     * reload.
     */
    public void setPendingLevel(VideoLevelInfo pendingLevel) {
        this.pendingLevel = pendingLevel;
        if (adapter != null) {
            adapter.reloadLevels();
        }
    }

    public interface IRoomVideoLevelPopListener {
        void onLevelSelected(VideoLevelInfo level);
    }

    class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelHolder> {

        private Context context;
        private ArrayList<VideoLevelInfo> levels;
        private VideoLevelInfo selectedLevel;

        public LevelAdapter(Context context) {
            this.context = context;
        }

        public void reloadLevels() {
            VideoLevelData videoLevelData = CommonSetting.getInstance().getVideoLevelData();
            // When no VideoLevelData is available, this returns at once and keeps the previous
            // rows and highlight.
            if (videoLevelData == null) {
                return;
            }
            selectedLevel = videoLevelData.getLevel();

            // For example, a stored bitrate of 1500 with a pending bitrate of 800 highlights 800;
            // a pending bitrate that is equal or higher keeps the stored level.
            if (pendingLevel != null && selectedLevel != null) {
                if (pendingLevel.videoBitrate < selectedLevel.videoBitrate) {
                    selectedLevel = pendingLevel;
                }
            }

            if (levels == null) {
                levels = new ArrayList<>();
            } else {
                levels.clear();
            }
            // An empty or missing list still notifies the adapter, so the old rows disappear.
            if (videoLevelData.roomVideoBitrateDTOList == null || videoLevelData.roomVideoBitrateDTOList.size() == 0) {
                notifyDataSetChanged();
                return;
            }
            levels.addAll(videoLevelData.roomVideoBitrateDTOList);
            // Sorted by ascending videoBitrate, so the grid reads from lowest to highest;
            // Collections.sort is stable, so equal bitrates keep their source order.
            Collections.sort(levels, (o1, o2) -> {
                if (o1.videoBitrate > o2.videoBitrate) {
                    return 1;
                } else if (o1.videoBitrate < o2.videoBitrate) {
                    return -1;
                } else {
                    return 0;
                }
            });
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return levels == null ? 0 : levels.size();
        }

        @NonNull
        @Override
        public LevelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.layoutResourceId079, parent, false);
            return new LevelHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull LevelHolder holder, int position) {
            VideoLevelInfo levelInfo = levels.get(position);
            if (levelInfo != null) {
                holder.nameText.setText(levelInfo.videoBitrateName);
                // Rows match by videoBitrate rather than by object identity, so a level read from
                // settings highlights the row with the same bitrate from the list.
                if (selectedLevel != null && selectedLevel.videoBitrate == levelInfo.videoBitrate) {
                    holder.nameText.setSelected(true);
                } else {
                    holder.nameText.setSelected(false);
                }
                holder.nameText.setOnClickListener((view) -> {
                    onLevelClicked(holder, levelInfo, view);
                });
            }
        }

        /**
         * A tap on the highlighted row is ignored. Otherwise nothing happens when there is no
         * listener or the tap falls within QuickClickHelper's quick-click window. When the tap
         * goes through, the listener is called first, then the bitrate is saved, and the full
         * refresh clears the previous highlight.
         */
        private void onLevelClicked(LevelHolder holder, VideoLevelInfo levelInfo, View view) {
            if (holder.nameText.isSelected()) {
                return;
            }
            if (listener != null && QuickClickHelper.isNotQuickClick()) {
                listener.onLevelSelected(levelInfo);
                CommonSetting.getInstance().setVideoLevel(levelInfo.videoBitrate);
                selectedLevel = levelInfo;
                holder.nameText.setSelected(true);
                Util.showToastById(R.string.video_level_changed);
                notifyDataSetChanged();
            }
        }

        class LevelHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public LevelHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.level_name);
            }
        }
    }


}
