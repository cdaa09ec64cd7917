/*
 * Lays out up to nine thumbnail images in a grid of one to three rows, with each cell a square
 * sized from the screen width. setImagesData is the entry point. It picks rows and columns with
 * computeGrid, adds or removes child image views so their count follows the list, and copies the
 * list into images. layoutImages then loads each thumbnail, tags each view with its index and
 * places it directly with layout(). A click on any cell hands the whole image list and that cell's
 * index to the listener set by setDynamicImageListen.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.DynamicImage;

import java.util.ArrayList;

public class NineGridlayout extends ViewGroup {
    /**
     * Gap between cells and margin on each side, both in dp, converted to pixels with Util.dpToPx
     * where used.
     */
    private int gap = 6;
    private int padding = 12;
    private ArrayList<DynamicImage> images;
    private int rowCount, columnCount;
    private int imageSize;
    private int contentWidth;
    private DynamicImageFrameView.DynamicImageListen listener;

    private Context context;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The content width is the screen width less the padding on both sides, and three cells
        // plus two gaps fill it. For example, a 1000 px width with an 18 px gap gives cells of
        // (1000 - 36) / 3 = 321 px.
        contentWidth = Global.screenWidth - Util.dpToPx(context, padding * 2);
        imageSize = (contentWidth - Util.dpToPx(context, gap) * 2) / 3;

    }

    /**
     * Passed to the image loader so thumbnails are requested at the cell size computed in the
     * constructor.
     */
    private void applySize(GlideUtil.Modifier modifier) {
        modifier.setSize(imageSize);
    }

    public int getGap() {
        return gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Converts a flat index into {row, column} by scanning the grid. An index outside rowCount *
     * columnCount leaves {0, 0}. With two columns, index 3 gives {1, 1}.
     */
    private int[] indexToPosition(int index) {
        int[] position = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (i * columnCount + j == index) {
                    position[0] = i;
                    position[1] = j;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Up to three images make a single row with one column per image. Four make a 2 x 2 grid, five
     * or six a 2 x 3 grid, and seven or more a 3 x 3 grid.
     */
    private void computeGrid(int size) {
        if (size <= 3) {
            rowCount = 1;
            columnCount = size;
        } else if (size <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (size == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }


    private CustomImageView createImageView() {
        CustomImageView dynamicCustomImageView = new CustomImageView(getContext());
        dynamicCustomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dynamicCustomImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the cell index stored by layoutImages, so views must be laid out
                // before their clicks can resolve a position.
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.onImageClick(images, position);
                }
            }
        });
        dynamicCustomImageView.setBackgroundColor(context.getResources().getColor(R.color.kk_f5f5f5));
        return dynamicCustomImageView;
    }


    private void layoutImages() {
        int imageCount = images.size();//图片数量
        int width = contentWidth;
        int imageSize = (width - Util.dpToPx(context, gap) * 2) / 3;
        {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Sets this view's height to the rows plus the gaps between them. For example, two
            // rows of 321 px with an 18 px gap give 660 px.
            lp.height = rowCount * imageSize + Util.dpToPx(context, gap) * (rowCount - 1);
            setLayoutParams(lp);
        }
        int left, top, right, bottom;
        for (int i = 0; i < imageCount; i++) {
            CustomImageView iv = (CustomImageView) getChildAt(i);
            // Skips indexes that have no child view.
            if (iv == null) {
                continue;
            }
            GlideUtil.loadImageWithConfig(iv, images.get(i).getThumbUrl(),
                    modifier -> applySize(modifier), modifier -> {
                        modifier.setPlaceholderResId(R.drawable.kk_dynamic_img_default);
                    });

            iv.setTag(i);
            int[] position = indexToPosition(i);
            // Each cell is offset by one cell plus one gap for every column or row before it. With
            // 321 px cells and an 18 px gap, row 1, column 1 sits at (339, 339).
            left = position[1] * (imageSize + Util.dpToPx(context, gap));
            top = position[0] * (imageSize + Util.dpToPx(context, gap));
            right = left + imageSize;
            bottom = top + imageSize;
            iv.layout(left, top, right, bottom);

        }
    }

    public void setDynamicImageListen(DynamicImageFrameView.DynamicImageListen listen) {
        listener = listen;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(ArrayList<DynamicImage> dynamicImages) {
        // Null or empty input returns at once, leaving the current images and views in place.
        if (dynamicImages == null || dynamicImages.isEmpty()) {
            return;
        }
        computeGrid(dynamicImages.size());
        // The first call creates one view per image. Later calls add or remove views so the child
        // count follows the new list size.
        if (images == null) {
            for (int i = 0; i < dynamicImages.size(); i++) {
                CustomImageView customImageView = createImageView();
                addView(customImageView, generateDefaultLayoutParams());
            }
        } else {
            int oldCount = images.size();
            int newCount = dynamicImages.size();
            if (oldCount > newCount) {
                removeViews(newCount - 1, oldCount - newCount);
            } else if (oldCount < newCount) {
                for (int i = 0; i < newCount - oldCount; i++) {
                    CustomImageView customImageView = createImageView();
                    addView(customImageView, generateDefaultLayoutParams());
                }
            }
        }

        if (images == null) {
            images = new ArrayList<>();
        }
        // Entries are copied into the view's own list, so the caller's list can change afterwards
        // without altering images.
        images.clear();
        images.addAll(dynamicImages);
        layoutImages();
    }
}
