/*
 * Fills a FlowLayout with one image per URL, sized from a container RelativeLayout's measured
 * size. populateImages waits for the container's next global layout, clears the flow, adds a
 * leading empty view sized to the container, then adds one view per tag. Each tag's bitmap arrives
 * through Glide after its view is already added, and the view is resized to keep the bitmap's
 * aspect ratio at the shared row height.
 */
package com.galmeto.meshow.nft.nftdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.FlowLayout;
import com.galmeto.meshow.room.R;

import java.util.List;

public class ImageTagFlowLayout extends FlowLayout {

    public ImageTagFlowLayout(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("InflateParams")
    public void populateImages(final RelativeLayout relativeLayout, final List<String> tagList) {
        ViewTreeObserver obsever = relativeLayout.getViewTreeObserver();
        obsever.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each populateImages call
                // rebuilds the tags only once and not on every later layout pass.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The sizes are read inside the layout callback because before layout the
                // container's width and height are still 0.
                final int parentWidth = relativeLayout.getWidth();
                final int parentHeight = relativeLayout.getHeight();

                setLineNum(3);
                // Clearing first keeps repeated calls from piling new tags onto the old ones.
                removeAllViews();


                // With a null root, the item layout is inflated without a parent, and only its
                // ImageView is kept.
                LinearLayout imageUrlLayout1 = (LinearLayout) inflater.inflate(R.layout.image_tag_item, null);

                final ImageView imageView1 = imageUrlLayout1.findViewById(R.id.tag_image);

                // The ImageView must be detached from its inflated LinearLayout before addView,
                // because Android refuses to add a view that still has a parent.
                imageUrlLayout1.removeAllViews();
                addView(imageView1);

                final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
                // The leading view shows no image and is given the container's height and its
                // width plus 7 dp, so it is wider than the container itself.
                layoutParams1.height = parentHeight;
                layoutParams1.width = parentWidth+Util.dpToPx2(7);
                imageView1.setLayoutParams(layoutParams1);

                // Each URL gets its own item, added in list order; the flow order does not depend
                // on when the bitmaps finish loading.
                for (int i = 0; i < tagList.size(); i++) {
                    String imageUrl = tagList.get(i);

                    LinearLayout imageUrlLayout = (LinearLayout) inflater.inflate(R.layout.image_tag_item, null);

                    final ImageView imageView = imageUrlLayout.findViewById(R.id.tag_image);
                    // Loading is asynchronous, so this view is added below with its inflated size
                    // and is resized only when the bitmap arrives.
                    Glide.with(getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    // A zero dimension skips the ratio to avoid dividing by zero
                                    // and keeps the inflated width; otherwise a 200x100 bitmap at
                                    // a row height of 60 gets a width of 120.
                                    if(w==0||h==0) {
                                        layoutParams.height = h;
                                    }else {
                                        // keep the bitmap's aspect ratio at the row height
                                        layoutParams.width = (int) ((float) w / h * layoutParams1.height);
                                    }
                                    // Every tag uses the leading view's height, so all images
                                    // share one row height taken from the container.
                                    layoutParams.height = layoutParams1.height;
                                    layoutParams.topMargin = 0;
                                    imageView.setLayoutParams(layoutParams);

                                    imageView.setImageBitmap(resource);
                                }

                                // Nothing is done on clear, so the bitmap already set stays on the
                                // view.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                    imageUrlLayout.removeAllViews();
                    addView(imageView);
                }
                // The redraw is requested once, after all views are added, while the bitmaps keep
                // arriving later.
                invalidate();
            }
        });

    }
}
