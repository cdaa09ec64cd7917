/*
 * Feeds a grid of a user's photos, followed by an "add" cell when the card is the user's own.
 * setPhotos copies the given list into the adapter's own list and refreshes the grid. getCount and
 * getItemViewType together decide how many cells exist and which position is the add cell. getView
 * fills each recycled cell and tags its root with the PhotoNode, or null for the add cell, before
 * attaching the shared click listener. removePhoto and onActivityDestroyed change that same list.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class GridPhotoAdapter extends BaseAdapter implements OnActivityStateListener {

    private static final String TAG = GridPhotoAdapter.class.getSimpleName();

    private ArrayList<PhotoNode> photoNodes;
    private Context context;
    private int photoViewType = 0x00000001;
    private int addViewType = 0x00000101;
    /**
     * Fixed at construction from isMyCard; it changes both the cell count and which position
     * becomes the add cell.
     */
    private boolean showAddButton;
    /**
     * One listener is shared by every cell and reapplied in each getView, so cells bound before it
     * is set keep no listener until they are bound again.
     */
    private View.OnClickListener itemClickListener;

    public GridPhotoAdapter(Context context, boolean isMyCard) {
        this.context = context;
        photoNodes = new ArrayList<>();
        this.showAddButton = isMyCard;
    }

    public void setPhotos(ArrayList<PhotoNode> photoNodes) {
        this.photoNodes.clear();
        this.photoNodes.addAll(photoNodes);
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if (showAddButton) {
            // Caps the grid at 8 cells. For example, 3 photos give 4 cells with the fourth being
            // the add cell, while 8 or more photos give exactly 8 photo cells and no add cell.
            return photoNodes.size() >= 8 ? 8 : photoNodes.size() + 1;
        } else {
            return photoNodes.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (showAddButton) {
            // With 8 or more photos every visible cell is a photo, matching the cap in getCount;
            // otherwise the position equal to the photo count is the add cell.
            if (photoNodes.size() >= 8) {
                return photoViewType;
            } else if (position < photoNodes.size()) {
                return photoViewType;
            } else {
                return addViewType;
            }
        } else {
            return photoViewType;
        }
    }

    /**
     * 照片少于8张且可添加时，最后一格显示添加按钮
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem item;
        int type = getItemViewType(position);
        Log.logDoTaskMsgIn(TAG, "position =" + position + " count = " + getCount() + "type =" + type);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_namecard_photo_item, parent, false);
            item = new PhotoItem();
            item.rootLayout = convertView.findViewById(R.id.name_card_photo_item_root);
            item.image = convertView.findViewById(R.id.photo_img);
            convertView.setTag(item);
        } else {
            item = (PhotoItem) convertView.getTag();
        }

        // Both branches set scale type, image and tag because a recycled convertView may last have
        // shown the other kind of cell.
        if (type == photoViewType) {
            PhotoNode f = photoNodes.get(position);
            item.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int radius = Util.dpToPx2(82.0F);
            GlideUtil.loadResourceImage(radius, f.photoUrl, item.image);
            // The click listener reads this keyed tag to learn which photo was tapped; the add
            // cell stores null so a recycled photo cell does not keep a stale node.
            item.rootLayout.setTag(R.id.name_card_photo_item_root, f);
        } else {//添加按钮
            item.image.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.loadImageRes(item.image, R.drawable.kk_add_photo_img_pressed);
            item.rootLayout.setTag(R.id.name_card_photo_item_root, null);
        }

        item.rootLayout.setOnClickListener(itemClickListener);

        return convertView;
    }


    public class PhotoItem {
        public LinearLayout rootLayout;
        public ImageView image;
    }

    @Override
    public void onActivityDestroyed() {
        // Releases the Context and the list when the activity ends; the adapter must not be
        // counted or bound afterwards, since photoNodes becomes null.
        context = null;
        if (photoNodes != null) {
            photoNodes.clear();
        }
        photoNodes = null;
    }

    /**
     * 删除照片
     *
     * @param photoNode 删除的 photo
     */
    public void removePhoto(PhotoNode photoNode) {
        if (photoNode == null) {
            return;
        }

        // Uses the list's equals-based removal; a node not in the list leaves it unchanged, though
        // the grid is still refreshed.
        photoNodes.remove(photoNode);
        Log.logDoTaskMsgIn(TAG, "delete ===" + getCount());
        notifyDataSetChanged();
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }
}
