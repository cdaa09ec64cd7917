/*
 * Shows a horizontal two-row grid of downloadable emotions, with a fixed "no emotion" entry always
 * at position 0, and reports the chosen one to a listener. When it is built with no data it shows
 * a loading layout and requests the list over HTTP. The result is stored in DownloadAndZipManager
 * and pushed into the adapter on the main looper. Tapping an entry either selects it or starts its
 * download, and the download callbacks update that entry's flags. Binding a selected, usable entry
 * notifies the listener and saves the index through MeshowSetting's pending count, which
 * setExpressionData reads back when showLastSaved is on.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetEmoticonListReq;
import com.galmeto.kkcommon.sns.socket.parser.GetEmoticonListParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomDynamicEmotionLayout extends LinearLayout {

    private static final String logTag = RoomDynamicEmotionLayout.class.getSimpleName();
    private Context context;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private TietuExpressionAdapter adapter;
    private RoomDynamicEmotionListener listener;

    private Handler mainHandler;
    private DownloadAndZipManager downloadManager;

    private GridLayoutManager layoutManager;

    /**
     * Stays null until setEmotionData or a successful list request, so the constructor always
     * starts a request.
     */
    private ArrayList<AnimationsListDownloadInfo> emotionData;
    /**
     * Read only inside setExpressionData, so it must be set before the data arrives to restore the
     * saved selection.
     */
    private boolean showLastSaved = false;
    /**
     * When false, saveSelectedIndex always stores 0 whatever the position.
     */
    private boolean needSaveSelectedIndex = false;

    public RoomDynamicEmotionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomDynamicEmotionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new GridLayoutManager(this.context, 2, GridLayoutManager.HORIZONTAL, false);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.room_dynamic_emotion_layout, this);
        initViews();
    }

    private void initViews() {
        // The handler is bound to the main looper so that data and download results from any
        // thread update the adapter there.
        mainHandler = new Handler(context.getMainLooper());
        downloadManager = DownloadAndZipManager.getInstance();

        recyclerView = findViewById(R.id.emotion_recycler_view);
        loadingLayout = findViewById(R.id.emotion_loading_layout);
        loadingLayout.setVisibility(GONE);
        adapter = new TietuExpressionAdapter(context, emotionData);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Entry 0 needs no download, so it is only selected. A tap on an entry that is downloading
        // is ignored. An entry with status 1 is treated as downloaded and is just selected. Any
        // other entry starts a download.
        adapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.logHttpReturn(logTag, "llll onItemClick position = " + position);
                AnimationsListDownloadInfo item = adapter.getItem(position);
                if(0 == position){
                    adapter.selectItem(position);
                }else {
                    if (item.isDownloading) {
                        // nothing to do
                    } else {
                        if (item.downLoadStatus != 1) {
                            // This marks the entry as downloading and selects it before the
                            // request starts, so the progress bar shows at once.
                            adapter.markDownloadStarted(position);
                            downloadManager.downloadEmoticonAnimation(item,
                                    new DownloadAndZipManager.OnSingleDownloadListen() {

                                        @Override
                                        public void onError() {
                                            Log.logHttpReturn(logTag, "llll onDownloadSuccess");
                                        }

                                        @Override
                                        public void onFinish() {
                                            Log.logHttpReturn(logTag, "llll onFail");
                                            // The failed state goes back through the main handler
                                            // because the adapter may only be changed there.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.markDownloadFailed(position);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Log.logHttpReturn(logTag, "llll onZipSuccess");
                                            // The entry is reported only if it is still selected,
                                            // since the user may have tapped another entry while
                                            // this download ran.
                                            if (listener != null && item.isSelected) {
                                                listener.onEmotionSelected(item);
                                                saveSelectedIndex(position);
                                            }
                                            // The downloaded state is applied 500 ms later on the
                                            // main looper. That rebind then calls the listener
                                            // again for the still-selected entry.
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.markDownloadComplete(position);
                                                }
                                            }, 500);
                                        }
                                    }
                            );
                        } else {
                            adapter.selectItem(position);
                        }
                    }
                }
            }
        });

        // The list is still null here, so every new layout requests the emoticon list once.
        if (emotionData == null || emotionData.size() == 0) {
            loadEmoticonList();
        }
    }

    /**
     * Holds its own list, with the "none" entry placed in front of the given data. Selection is
     * kept as at most one isSelected flag, enforced by selectItem. Binding has side effects: each
     * bind of a selected row calls the listener and saves the index, not only clicks.
     */
    private class TietuExpressionAdapter extends RecyclerView.Adapter<TietuExpressionAdapter.ViewHolder> implements View.OnClickListener {

        private Context context;
        private ArrayList<AnimationsListDownloadInfo> items = new ArrayList<>();
        private MyItemClickListener itemClickListener;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView previewImage,downloadIcon;
            private ProgressBar progressBar;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                previewImage =  itemView.findViewById(R.id.emotion_preview);
                downloadIcon = itemView.findViewById(R.id.emotion_download_icon);
                progressBar = itemView.findViewById(R.id.emotion_download_progress);
            }
        }

        public TietuExpressionAdapter(Context context, ArrayList<AnimationsListDownloadInfo> datas){
            this.context = context;
        }

        public void setExpressionData(ArrayList<AnimationsListDownloadInfo> datas) {
            Log.logHttpReturn(logTag,"llll setExpressionData");
            // The list is rebuilt from scratch on every call. The data list itself is not held, so
            // later changes to it appear only after another call.
            items.clear();
            if(datas != null){
                items.addAll(datas);
            }
            // Position 0 is the "no emotion" entry
            AnimationsListDownloadInfo noTietu = new AnimationsListDownloadInfo();
            noTietu.animationId = 0;
            noTietu.isSelected = true;
            items.add(0, noTietu);
            // The saved pending count is an adapter position, counted after the inserted entry 0.
            // With 4 data items there are 5 rows: a saved 3 selects data item 2, while a saved 5
            // is out of range and leaves entry 0 selected.
            if(showLastSaved && MeshowSetting.getInstance().getPendingCount() > 0 && MeshowSetting.getInstance().getPendingCount() < items.size()){
                items.get(0).isSelected = false;
                items.get(MeshowSetting.getInstance().getPendingCount()).isSelected = true;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_dynamic_emotion_item,parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AnimationsListDownloadInfo info = items.get(position);
            Log.logHttpReturn(logTag,"llll onBindViewHolder || position = " + position +
                    "|| isDownloading = " + info.isDownloading +
                    "|| isSelected = " + info.isSelected +
                    "|| download success? " + (info.downLoadStatus == 1 ));
            // Entry 0 always shows the "none" drawable and never a download icon or progress bar.
            // While selected it reports null to the listener and clears the mount remark.
            if(position == 0){
                Glide.with(RoomDynamicEmotionLayout.this.context.getApplicationContext())
                        .load(R.drawable.dynamic_emotion_none)
                        .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                        .into(holder.previewImage);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                if(info.isSelected){
                    if (listener != null) {
                        listener.onEmotionSelected(null);
                    }
                    saveSelectedIndex(0);
                    MeshowUtilActionEvent.insertMountRemark(null);
                }
            }else {
                Glide.with(RoomDynamicEmotionLayout.this.context.getApplicationContext())
                        .load(info.previewUrl)
                        .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                        .into(holder.previewImage);
                // A downloading entry shows only the progress bar. Otherwise status 0 shows the
                // download icon, and status 1 hides it and reports the entry if it is selected.
                if (info.isDownloading) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    if(info.downLoadStatus == 0){
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }else if(info.downLoadStatus == 1){
                        holder.downloadIcon.setVisibility(View.GONE);
                        if (listener != null && info.isSelected) {
                            listener.onEmotionSelected(info);
                            saveSelectedIndex(position);
                            MeshowUtilActionEvent.insertMountRemark(info.getAnimationPreZipName());
                        }
                    }
                }
            }

            holder.previewImage.setSelected(info.isSelected);
            // The bind-time position is stored as the tag, and onClick reads it back to find the
            // tapped entry.
            holder.itemView.setTag(position);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The tag is cast straight to int, so every clickable row must have been bound
                // first.
                itemClickListener.onItemClick(view, (int) view.getTag());
            }
        }

        public AnimationsListDownloadInfo getItem(int position){
            return items.get(position);
        }

        public void markDownloadStarted(int position) {
            Log.logHttpReturn(logTag, "llll onItemDownloadStart position = " + position);
            items.get(position).isDownloading = true;
            // This flag is set again by selectItem, which also clears it on every other entry.
            items.get(position).isSelected = true;
            selectItem(position);
        }

        public void markDownloadFailed(int position) {
            items.get(position).isDownloading = false;
            items.get(position).downLoadStatus = 0;
            notifyDataSetChanged();
        }

        public void markDownloadComplete(int position) {
            Log.logHttpReturn(logTag, "llll onItemDownloadComplete position = " + position);
            items.get(position).isDownloading = false;
            items.get(position).downLoadStatus = 1;
            notifyDataSetChanged();
        }

        /**
         * Sets exactly one isSelected flag, at the given index, and clears all others. An index
         * outside the list leaves nothing selected.
         */
        public synchronized void selectItem(int position){
            int size = items.size();
            for(int i = 0; i < size; i++){
                if( i == position){
                    items.get(i).isSelected = true;
                }else {
                    items.get(i).isSelected = false;
                }
            }
            notifyDataSetChanged();
        }

        public void setItemClickListener(MyItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * The loading layout is hidden only by refreshEmotionList, so on a failed result it stays
     * visible.
     */
    public void loadEmoticonList(){
        loadingLayout.setVisibility(VISIBLE);
        HttpTaskManager.getInstance().submit(new GetEmoticonListReq(new IHttpCallback<GetEmoticonListParser>() {
            @Override
            public void onResult(GetEmoticonListParser result) throws Exception {
                if (result.isSuccess()) {
                    DownloadAndZipManager.getInstance().setEmoticonList(result.getEmoticons());
                    // The local list is taken from the manager after setEmoticonList, so the grid
                    // shows the manager's list rather than the raw parser output.
                    emotionData = (ArrayList<AnimationsListDownloadInfo>) DownloadAndZipManager.getInstance().getEmoticonListData();
                    refreshEmotionList();
                }
            }
        }));
    }

    public ArrayList<AnimationsListDownloadInfo> getEmotionData() {
        return emotionData;
    }

    public void setEmotionData(ArrayList<AnimationsListDownloadInfo> emotionData) {
        this.emotionData = emotionData;
        refreshEmotionList();
    }

    /**
     * A null list is ignored. The adapter update is posted to the main looper so that callers on
     * any thread, such as the HTTP callback, are covered.
     */
    private void refreshEmotionList(){
        if(emotionData == null ) return;
        if(adapter != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setExpressionData(emotionData);
                    adapter.notifyDataSetChanged();
                    if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE){
                        loadingLayout.setVisibility(GONE);
                    }
                }
            });
        }
    }

    public void setIsNeedSaveSelectedIndex(boolean needSaveSelectedIndex) {
        this.needSaveSelectedIndex = needSaveSelectedIndex;
    }

    public void setIsNeedShowLastSaved(boolean showLastSaved) {
        this.showLastSaved = showLastSaved;
    }

    /**
     * Negative positions are ignored. For example, position 3 stores 3 when needSaveSelectedIndex
     * is true and 0 when it is false.
     */
    private void saveSelectedIndex(int position){
        if(position < 0) return;
        MeshowSetting.getInstance().setPendingCount(!needSaveSelectedIndex ? 0 : position);
    }

    public void setListener(RoomDynamicEmotionListener selectedListener) {
        this.listener = selectedListener;
    }

    /**
     * Receives null when the "none" entry is selected, otherwise the downloaded entry. It may be
     * called several times for one selection, because binding repeats the call.
     */
    public interface RoomDynamicEmotionListener{
        void onEmotionSelected(AnimationsListDownloadInfo info);
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


}
