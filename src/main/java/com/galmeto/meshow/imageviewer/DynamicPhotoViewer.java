/*
 * Shows a list of PhotoImage items from the intent in a full-screen pager, with a row of dots
 * marking the current page. onCreate reads the list and start index, draws the dots and hands the
 * list to the inner adapter. Each page change updates currentIndex and redraws the dots. The
 * adapter inflates one page per position and loads its photo URL with Glide. A long press on a
 * page with a usable cached bitmap opens a save menu that writes a JPEG and passes it to
 * Util.saveMediaToAlbum; the file name comes from the item at currentIndex.
 */
package com.galmeto.meshow.imageviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.imageviewer.HackyViewPager;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DynamicPhotoViewer extends BaseActivity {

    private final String tag = "DynamicPhotoViewer";

    /**
     * Set in onCreate and set again by the adapter constructor, so the activity and adapter share
     * one list.
     */
    private ArrayList<PhotoImage> photoList;

    /**
     * Index of the selected page; it picks the highlighted dot and the item that saveBitmap names
     * the file after.
     */
    private int currentIndex;

    private HackyViewPager viewPager;
    private LinearLayout indicatorLayout;

    private SamplePagerAdapter pagerAdapter;

    private Message pendingMessage;

    public DynamicPhotoViewer() {
    }

    /**
     * Margins are 7 density-scaled pixels on each side, e.g. density 3 gives 21 px left and right.
     */
    private ImageView createIndicatorDot() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (Global.density * 7), 0, (int) (Global.density * 7), 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Rebuilds every dot on each call; it does nothing for a null or empty list or a negative
     * index, and hides the row when there is only one photo.
     */
    private void updateIndicators() {
        if (photoList == null || photoList.size() == 0 || currentIndex < 0) return;
        if (photoList.size() == 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // Without clearing first, each page change would append another full set of dots.
        indicatorLayout.removeAllViews();

        for (int i = 0; i < photoList.size(); i++) {
            ImageView iv = createIndicatorDot();
            indicatorLayout.addView(iv);
            if (currentIndex == i) {
                iv.setImageResource(R.drawable.kk_dynamic_photo_idx_selected);
            } else {
                iv.setImageResource(R.drawable.kk_dynamic_photo_idx_normal);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must follow finish so the close animation replaces the default one.
        overridePendingTransition(R.anim.kk_photoview_close_enter,
                R.anim.kk_photoview_close_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_dynamic_viewer);

        viewPager = findViewById(R.id.photoview_scroll);
        indicatorLayout = findViewById(R.id.idx_layout);
        // The cast is unchecked; a missing extra gives null.
        photoList = (ArrayList<PhotoImage>) getIntent().getSerializableExtra("dynamic_img");
        currentIndex = getIntent().getIntExtra("viewStart", 0);
        // An empty list shows the error and finishes but still continues with setup, where
        // getCount returns 0 and updateIndicators returns early; a null list must return, since
        // the adapter constructor calls size on it.
        if (photoList == null
                || photoList.size() == 0) {
            Util.showDialogById(this, R.string.kk_err_no_photo);
            finish();
            if (photoList == null) {
                return;
            }
        }

        updateIndicators();

        pagerAdapter = new SamplePagerAdapter(photoList, this);

        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the page count is known when the start index is applied.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicators();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the list is cleared, so pending media scans are dropped
        // first.
        if (pagerAdapter != null) {
            pagerAdapter.releaseCache();
        }
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }
        pendingMessage = null;
        super.onDestroy();
    }

    class SamplePagerAdapter extends PagerAdapter {
        private Context context;
        private SparseArray<Bitmap> bitmapCache;

        /**
         * Fills the cache with a null entry per index, e.g. 3 photos give keys 0, 1 and 2 mapped
         * to null.
         */
        public SamplePagerAdapter(ArrayList<PhotoImage> tmpList, Context context) {
            photoList = tmpList;
            this.context = context;
            bitmapCache = new SparseArray<>();
            for (int i = 0; i < tmpList.size(); i++) {
                bitmapCache.put(i, null);
            }
        }

        private void showSaveError() {
            Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
        }

        /**
         * The menu is dismissed only after saveBitmap returns.
         */
        private void saveBitmapFromMenu(Bitmap finalBmpt, IosContextMenu menu, View view) {
            saveBitmap(finalBmpt);
            menu.dismiss();
        }

        private void showSaveMenu(Bitmap finalBmpt) {

            IosContextMenu menu = new IosContextMenu(context);
            menu.setCancelIndex(1);

            menu.addStyledItem(R.string.kk_dynamic_save_photo, R.color.kk_standard_pink, v -> saveBitmapFromMenu(finalBmpt, menu, v), R.id.save_img).buildAndShow();

        }

        private void showSaveFailure() {
            Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
        }

        private void showSaveSuccess() {
            Util.showToastOnUiThread(getString(R.string.kk_share_save_picture_success));
        }

        /**
         * The success toast shows right away, while the scan runs on mediaScanHandler.
         */
        private void onSavedToGallery(File file) {
            Util.showToastOnUiThread(getString(R.string.kk_share_save_picture_success));
            // Ask the media scanner to index the new file a moment later
            Message msg = mediaScanHandler.obtainMessage(0, file.toString());
            mediaScanHandler.sendMessageDelayed(msg, 1000);
        }

        /**
         * Saves only when the current item exists and has a non-empty thumb URL. The file is named
         * from the URL's hashCode plus ".jpg", so a negative hash gives a name starting with a
         * minus sign.
         */
        public void saveBitmap(Bitmap croppedImage) {
            if (photoList != null && photoList.get(currentIndex) != null && !TextUtils.isEmpty(photoList.get(currentIndex).getThumbUrl())) {
                File dir = new File(Global.rootPath + Global.photoDir);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String filename = Global.rootPath + Global.photoDir + photoList.get(currentIndex).getThumbUrl().hashCode() + ".jpg";
                File file = new File(filename);
                // An existing file is reused without writing again, and the album success path
                // shows a toast but does not queue a scan.
                if (file.exists()) {
                    Util.saveMediaToAlbum((Activity) context, filename, String.valueOf(photoList.get(currentIndex).getThumbUrl().hashCode()), this::showSaveSuccess, this::showSaveFailure);
                } else {
                    try {
                        file.createNewFile();
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            // JPEG at quality 90. The stream is closed on success and on an
                            // exception.
                            croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                            fileOutputStream.flush();
                        }
                        Util.saveMediaToAlbum((Activity) context, filename, String.valueOf(photoList.get(currentIndex).getThumbUrl().hashCode()), () -> onSavedToGallery(file), this::showSaveError);
                    } catch (FileNotFoundException e) {
                        // Deletes the file just created so a failed write does not leave an empty
                        // or partial JPEG that the exists check would later reuse.
                        file.delete();
                        Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
                        e.printStackTrace();
                    } catch (IOException e) {
                        file.delete();
                        Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
                        e.printStackTrace();
                    }
                }
            }
        }

        @SuppressLint("HandlerLeak")
        Handler mediaScanHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                MediaScannerConnection.scanFile(context, new String[]{msg.obj.toString()}, null, null);
            }
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoList == null ? 0 : photoList.size();
        }

        /**
         * Removes queued scans so none run after the activity is gone; the cache becomes null, so
         * no page may be instantiated afterwards.
         */
        public void releaseCache() {
            mediaScanHandler.removeCallbacksAndMessages(null);
            bitmapCache.clear();
            bitmapCache = null;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View v = View.inflate(context, R.layout.kk_dynamic_photo_view_item, null);
            PhotoView mImg = v.findViewById(R.id.img);
            TextView mTvIndex = v.findViewById(R.id.pic_index);

            // Resource ids serve as tag keys to pass the loading view, position and shared cache
            // into the PhotoView.
            mImg.setTag(R.string.kk_family_idx_tag, v.findViewById(R.id.loading_view));
            mImg.setTag(R.string.kk_rank_idx_tag, position);
            mImg.setTag(R.string.kk_news_idx_tag, bitmapCache);

            mImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (bitmapCache.get(position) != null && !bitmapCache.get(position).isRecycled()) {
                        showSaveMenu(bitmapCache.get(position));
                    }

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            // Loads from the network when the slot is empty or its bitmap was recycled; otherwise
            // the cached bitmap is shown at once.
            if (bitmapCache.get(position) == null || bitmapCache.get(position).isRecycled()) {
                Log.logHttpReturn(tag, "aaaaa visible");
                final View loadingView = v.findViewById(R.id.loading_view);
                // Glide is bound to the application instance, not the activity. centerInside with
                // an override to the screen size keeps the decoded bitmap no larger than the
                // screen.
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(photoList.get(position).getPhotoUrl()).centerInside().override(Global.screenWidth, Global.screenHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        loadingView.setVisibility(View.GONE);
                        // The result is given to the PhotoView but not put into bitmapCache here.
                        mImg.setOriginalBitmap(resource);
                        mImg.setImageBitmap(resource);
                    }
                });
            } else {
                Log.logHttpReturn(tag, "aaaaa gone");
                v.findViewById(R.id.loading_view).setVisibility(View.GONE);
                mImg.setImageBitmap(bitmapCache.get(position));
            }
            // Each page fills the pager; the returned view is the key that isViewFromObject
            // compares by identity.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
