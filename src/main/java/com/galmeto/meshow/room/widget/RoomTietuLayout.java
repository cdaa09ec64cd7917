/*
 * Shows at most one image, picked by id from a list of RoomTietuDataItem, pinned to a corner of
 * this RelativeLayout with margins taken from the item's fields. showTietuItem rebuilds the single
 * child and also keeps an unscaled copy of its layout params in currentLayoutParams. With that
 * copy, refreshLayoutScale can re-derive scaled sizes from the base values instead of compounding
 * them. setScaleEnabled switches between scaling the current child in place and rebuilding it
 * unscaled. hide() sets a flag that makes every later showTietuItem hide the view until show()
 * clears it.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.struct.RoomTietuDataItem;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomTietuLayout extends RelativeLayout {
    private Context context;
    private ArrayList<RoomTietuDataItem> dataItems;
    /**
     * Last id passed to showTietuItem. clear() sets it to -1 so that show() does nothing until
     * another id is shown.
     */
    private int tietuId;
    private int screenWidth;
    private int screenHeight;
    private boolean isScaled;
    /**
     * These two flags record the chosen corner so that refreshLayoutScale can pick the margins to
     * rescale without the item.
     */
    private boolean isTopAligned;
    private boolean isLeftAligned;
    private boolean isHidden = false;

    public RoomTietuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    private void initScreenSize(Context c) {
        this.context = c;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Recomputes the child's params from the unscaled copy using the same formula as applyScale,
     * so repeated calls give the same size. For example, a base width of 130 at scale 1.5 always
     * becomes 195. Zero or negative sizes such as WRAP_CONTENT are kept as they are.
     */
    public void refreshLayoutScale() {
        if (PlaySurfaceType.layoutDirty) {
            return;
        }
        ImageView view = (ImageView) getChildAt(0);
        if (view == null || currentLayoutParams == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int w = currentLayoutParams.width;
        int h = currentLayoutParams.height;
        float scale = Util.getScaleRatio();
        lp.width = w > 0 ? (int) (w * scale) : w;
        lp.height = h > 0 ? (int) (h * scale) : h;
        if (isLeftAligned) {
            lp.leftMargin = (int) (currentLayoutParams.leftMargin * scale + Util.getVertGameType());
        } else {
            lp.rightMargin = (int) (currentLayoutParams.rightMargin * scale + Util.getTenDp());
        }
        if (isTopAligned) {
            lp.topMargin = (int) (currentLayoutParams.topMargin * scale + Util.get75dpInPixels());
        } else {
            lp.bottomMargin = (int) (currentLayoutParams.bottomMargin * scale + Util.getScaledHeight());
        }
    }

    /**
     * Returns the first non-null item whose tietuId matches, or null for a negative id, a null or
     * empty list, or no match.
     */
    private RoomTietuDataItem findItemById(int id) {
        if (0 <= id) {
            if (dataItems != null && dataItems.size() > 0) {
                int dataSize = dataItems.size();
                for (int i = 0; i < dataSize; i++) {
                    if (dataItems.get(i) == null) {
                        continue;
                    }
                    if (dataItems.get(i).tietuId == id) {
                        return dataItems.get(i);
                    }
                }
            }
        }

        return null;
    }

    public void showTietuItem(int id) {
        LayoutParams lp = null;
        this.tietuId = id;
        Log.logDoTaskMsgIn("dev", "showTietuItem *** id = " + id);
        // While hidden, the id is still recorded, so show() can display it later.
        if (isHidden) {
            setVisibility(View.GONE);
            return;
        }
        if (0 > id) {
            setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        RoomTietuDataItem item = findItemById(id);
        Log.logDoTaskMsgIn("dev", "showTietuItem *** item = " + item);
        if (item == null) {
            setVisibility(View.GONE);
            currentLayoutParams = null;
            return;
        }
        // The layout always holds a single child, which refreshLayoutScale and setScaleEnabled
        // read as child 0.
        removeAllViews();

        ImageView iv = new ImageView(context);
        currentLayoutParams = null;
        iv.setBackgroundColor(context.getResources().getColor(R.color.tietu_background));
        int width;
        int height;
        if (item.tietuUrl != null) {
            Glide.with(context.getApplicationContext())
                    .load(item.tietuUrl)
                    .centerCrop()
                    .into(iv);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.tietuUrl, options);
                // The size comes from the file's decoded bounds: it is enlarged by 1.3, halved and
                // treated as dp. An image 200 px wide becomes 260, then 130 dp, and then that many
                // dp in pixels.
                width = (int) (options.outWidth * 1.3);
                height = (int) (options.outHeight * 1.3);
                width = Util.dpToPx(context, width / 2);
                height = Util.dpToPx(context, height / 2);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            lp = new LayoutParams(width, height);
            // A second, separate params object is kept so that applyScale can change lp while
            // currentLayoutParams keeps the unscaled base values.
            currentLayoutParams = new LayoutParams(width, height);
        } else if (item.posY > 0) {
            // When there is no URL, posY is passed as a drawable resource id and the image uses
            // wrap_content.
            iv.setImageResource(item.posY);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            setVisibility(View.GONE);
            return;
        }
        // A duration of 0 pins the image to the left, and any other value pins it to the right.
        // The horizontal margin is half of rotation, in dp: a rotation of 20 gives 10 dp.
        if (item.duration == 0) {
            isLeftAligned = true;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = Util.dpToPx(context, item.rotation / 2.0F);

            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            currentLayoutParams.leftMargin = Util.dpToPx(context, item.rotation / 2.0F);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = Util.dpToPx(context, item.rotation / 2.0F);

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = Util.dpToPx(context, item.rotation / 2.0F);

            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            currentLayoutParams.rightMargin = Util.dpToPx(context, item.rotation / 2.0F);

            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            currentLayoutParams.rightMargin = Util.dpToPx(context, item.rotation / 2.0F);
            isLeftAligned = false;
        }
        // A posX of 0 pins the image to the top, and any other value pins it to the bottom. The
        // vertical margin is half of scale, in dp.
        if (item.posX == 0) {
            isTopAligned = true;
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = Util.dpToPx(context, item.scale / 2.0F);

            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            currentLayoutParams.topMargin = Util.dpToPx(context, item.scale / 2.0F);
        } else {
            isTopAligned = false;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = Util.dpToPx(context, item.scale / 2.0F);

            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            currentLayoutParams.bottomMargin = Util.dpToPx(context, item.scale / 2.0F);
        }
        if (isScaled) {
            applyScale(item, lp);
        }
        addView(iv, lp);
        iv.requestLayout();
    }

    /**
     * Changes lp in place. Positive sizes are multiplied by the scale ratio, and the margin on the
     * pinned side is scaled and then shifted by a fixed offset for that side. Nothing is done when
     * no base params are held, for example after clear().
     */
    private void applyScale(RoomTietuDataItem item, LayoutParams lp) {
        if (currentLayoutParams == null) {
            return;
        }
        int w = lp.width;
        int h = lp.height;
        float scale = Util.getScaleRatio();
        lp.width = w > 0 ? (int) (w * scale) : w;
        lp.height = h > 0 ? (int) (h * scale) : h;
        if (item.duration == 0) {
            lp.leftMargin = (int) (lp.leftMargin * scale + Util.getVertGameType());
        } else {
            lp.rightMargin = (int) (lp.rightMargin * scale + Util.getTenDp());
        }
        if (item.posX == 0) {
            lp.topMargin = (int) (lp.topMargin * scale + Util.get75dpInPixels());
        } else {
            lp.bottomMargin = (int) (lp.bottomMargin * scale + Util.getScaledHeight());
        }
    }

    public void clear() {
        this.tietuId = -1;
        currentLayoutParams = null;
        removeAllViews();
        setVisibility(View.GONE);
    }

    public void setScaleEnabled(boolean enable) {
        boolean wasScaled = isScaled;
        isScaled = enable;
        // The shared selected id is preferred, and the last shown id is used only when the shared
        // one is 0 or less.
        int id = MeshowSetting.getInstance().getShareCurrentSelectTietuId();
        if (0 >= id) {
            id = tietuId;
        }
        if (enable) {
            // Scaling an already scaled child again would compound the sizes, so enabling twice
            // does nothing.
            if (wasScaled) {
                return;
            }
            ImageView view = (ImageView) getChildAt(0);
            if (view == null) {
                return;
            }
            RoomTietuDataItem item = findItemById(id);
            if (item == null) {
                return;
            }
            applyScale(item, (LayoutParams) view.getLayoutParams());
            view.requestLayout();
        } else {
            // Turning scaling off rebuilds the child from the item, since applyScale cannot be
            // undone in place.
            showTietuItem(id);
        }
    }

    /**
     * Unscaled layout params of the current child. It is null when nothing is shown, and
     * refreshLayoutScale and applyScale both skip their work in that case.
     */
    private RelativeLayout.LayoutParams currentLayoutParams;

    public void hide() {
        isHidden = true;
        setVisibility(View.GONE);
    }

    public void setTietuData(ArrayList<RoomTietuDataItem> items, boolean isRefresh) {
        this.dataItems = items;
        int currentTietuId = MeshowSetting.getInstance().getShareCurrentSelectTietuId();
        // Without refresh, only the list is replaced and the shown image stays until the next
        // showTietuItem.
        if (isRefresh) {
            showTietuItem(currentTietuId);
        }

    }


    public void show() {
        isHidden = false;
        // After clear(), or before any id has been shown, tietuId is -1, so show() only clears the
        // hidden flag.
        if (tietuId > -1) {
            showTietuItem(tietuId);
            setVisibility(View.VISIBLE);
        }
    }
}
