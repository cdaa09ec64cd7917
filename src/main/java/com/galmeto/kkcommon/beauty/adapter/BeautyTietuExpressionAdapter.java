/*
 * Shows a sticker list where index 0 is a "none" entry created by appendItems, and later rows are
 * AnimationsListDownloadInfo records with a preview, a download icon or progress bar, and a
 * selection border. Selection and download state are kept on the item objects themselves.
 * startDownload, markDownloaded, resetDownloadState and selectItem each change that state and
 * redraw all rows. Binding has side effects: binding a selected row 0, or a selected row whose
 * downLoadStatus is 1, calls the RoomDynamicEmotionListener, saves the index through CommonSetting
 * and records a remark through MeshowUtilActionEvent. Taps go to a separate MyItemClickListener,
 * together with the row index read from the view's tag.
 */
package com.galmeto.kkcommon.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.manager.BeautySpecialManager;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class BeautyTietuExpressionAdapter extends RecyclerView.Adapter<BeautyTietuExpressionAdapter.ViewHolder>
        implements View.OnClickListener {
    private ArrayList<AnimationsListDownloadInfo> items = new ArrayList<>();
    private Context context;
    /**
     * While this is false, saveEmotionIndex stores 0 whatever position it is given.
     */
    private boolean useDefaultEmotion = false;

    private BeautySpecialManager.RoomDynamicEmotionListener emotionListener;

    public BeautyTietuExpressionAdapter(Context context, BeautySpecialManager.RoomDynamicEmotionListener emotionListener) {
        this.context = context;
        this.emotionListener = emotionListener;
    }

    /**
     * Returns a row to not downloading with status 0, so its next bind shows the download icon
     * again; position must be inside the list.
     */
    public void resetDownloadState(int position){
        items.get(position).isDownloading = false;
        items.get(position).downLoadStatus = 0;
        notifyDataSetChanged();
    }

    /**
     * Marks the row as downloading and makes it the only selected row; it shows a progress bar
     * until markDownloaded or resetDownloadState is called.
     */
    public void startDownload(int position){
        items.get(position).isDownloading = true;
        items.get(position).isSelected = true;
        selectItem(position);
    }

    /**
     * Negative positions are ignored. With useDefaultEmotion false, saveEmotionIndex(3) stores 0;
     * with it true, it stores 3. appendItems reads this stored value back to restore the
     * selection.
     */
    public void saveEmotionIndex(int position) {
        if (position < 0) return;
        CommonSetting.getInstance().saveDynamicEmotionIndex(!useDefaultEmotion ? 0 : position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.beauty_tietu_expression_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // 将创建的View注册点击事件
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // 位置保存在itemView的Tag中，点击时从中获取
        if (itemClickListener != null) {
            // Taps are dropped until setItemClickListener has been called.
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Status 1 means downloaded: the next bind hides the icon and, if the row is selected, applies
     * the sticker through onEmoticonSelected.
     */
    public void markDownloaded(int position){
        items.get(position).isDownloading = false;
        items.get(position).downLoadStatus = 1;
        notifyDataSetChanged();
    }

    /**
     * Leaves exactly one row selected when position is inside the list; a position outside the
     * list clears every row. synchronized makes calls to this method on the same adapter run one
     * at a time.
     */
    public synchronized void selectItem(int position){
           int count =  items.size();
           for (int i = 0;i<count;i++){

               if(i==position){
                   items.get(i).isSelected = true;
               }else{
                   items.get(i).isSelected = false;
               }
           }
           notifyDataSetChanged();
    }

    public AnimationsListDownloadInfo getItem(int index){
        return items.get(index);
    }

    /**
     * Adds the given items, then inserts a new selected "none" entry with animationId 0 at index
     * 0, which shifts every other item up by one. If loadLocalEmoticon is set and the saved index
     * lies strictly between 0 and the new size, that row is selected instead. For example, 4 given
     * items make 5 rows, and a saved index of 3 selects the third given item.
     */
    public void appendItems(ArrayList<AnimationsListDownloadInfo> basItems, boolean loadLocalEmoticon){
        if(basItems!=null){
            items.addAll(basItems);
        }

        AnimationsListDownloadInfo noneItem = new AnimationsListDownloadInfo();
        noneItem.animationId = 0;
        noneItem.isSelected = true;

        items.add(0, noneItem);

        if(loadLocalEmoticon  && CommonSetting.getInstance().getSavedDynamicEmotionIndex() > 0 && CommonSetting.getInstance().getSavedDynamicEmotionIndex() < items.size()){

            items.get(0).isSelected = false;
            items.get(CommonSetting.getInstance().getSavedDynamicEmotionIndex()).isSelected = true;
        }

        notifyDataSetChanged();
    }

    public void setUseDefaultEmotion(boolean useDefaultEmotion){
        this.useDefaultEmotion = useDefaultEmotion;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    private MyItemClickListener itemClickListener;

    public void setItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AnimationsListDownloadInfo item = items.get(position);

        if(position==0){
            // Cancels any Glide load still pending for this recycled view, so a late preview image
            // cannot replace the "none" icon.
            Glide.with(context.getApplicationContext()).clear(holder.previewImage);
            holder.previewImage.setImageResource(R.drawable.beauty_tietu_none);
            holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);

            //选中第0项时清除当前贴纸
            if(item.isSelected){
                if(emotionListener!=null){
                    emotionListener.onEmoticonSelected(null);
                }
                saveEmotionIndex(0);
                MeshowUtilActionEvent.insertMountRemark(null);
            }

        }else{

            holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context.getApplicationContext())
                    .load(item.previewUrl)
                    .transition(
                            DrawableTransitionOptions.with(
                                    new DrawableCrossFadeFactory.Builder()
                                            .setCrossFadeEnabled(true)
                                            .build()
                            )
                    )
                    .into(holder.previewImage);

            // Downloading takes priority over the status: the progress bar shows whatever
            // downLoadStatus holds.
            if(item.isDownloading){
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            }else{
                holder.downloadProgress.setVisibility(View.GONE);
                if(item.downLoadStatus == 0){
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }else if(item.downLoadStatus == 1){
                    holder.downloadIcon.setVisibility(View.GONE);
                    // The sticker is applied here during bind, so the redraw after markDownloaded
                    // on a selected row is what hands it to the listener.
                    if(emotionListener!=null && item.isSelected){
                        emotionListener.onEmoticonSelected(item);
                        saveEmotionIndex(position);
                        MeshowUtilActionEvent.insertMountRemark(item.getAnimationPreZipName());
                    }
                }
            }
        }

        if(item.isSelected){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Records the bound index for onClick; it stays current because every change method in
        // this adapter triggers a full rebind.
        holder.itemView.setTag(position);
    }

    /**
     * selectedIndicator is given the mask color once here; binding only switches its visibility on
     * and off.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private ImageView downloadIcon;
        private ProgressBar downloadProgress;
        private CircleImageView selectedIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_preview);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            downloadProgress = itemView.findViewById(R.id.pb_download);
            selectedIndicator = itemView.findViewById(R.id.iv_selected_border);
            selectedIndicator.setImageResource(R.color.beauty_item_selected_mask);
        }
    }
}
