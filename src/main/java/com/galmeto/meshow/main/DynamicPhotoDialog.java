/*
 * Shows a full-screen dialog that pages through a list of image news items, with the current
 * item's text and a detail link below the pager; touching outside the dialog does not close it.
 * show() copies the given list into imageNewsList, builds the dialog and wires the ViewPager, but
 * only showDialog() makes it visible, so callers use both in that order. The pager adapter reads
 * imageNewsList directly, so updatePhotos() refilling that list and notifying the adapter is what
 * grows the pager after a load-more request. loadingMore and canLoadMore gate those requests:
 * selecting a page near the end asks a NameUserCard host for more, and updatePhotos() clears the
 * pending flag.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galmeto.kkcommon.struct.UserImageNews;
import com.galmeto.kkcommon.util.imageviewer.HackyViewPager;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;

import java.util.ArrayList;

public class DynamicPhotoDialog {
    private Dialog dialog;
    private Activity activity;
    private HackyViewPager viewPager;
    private ImageView playView;
    /**
     * Shared with the adapter, whose getCount() and instantiateItem() read this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<UserImageNews> imageNewsList;
    private TextView dynamicText;
    private TextView detailText;
    private SamplePagerAdapter pagerAdapter;
    /**
     * Page to open on: show() sets it before initViews() reads it, and onPageSelected keeps it in
     * step afterwards.
     */
    private int currentIndex;

    /**
     * True from the moment a load-more request is sent until updatePhotos() is next called, so
     * only one request can be pending at a time.
     */
    private boolean loadingMore = false;
    /**
     * Set by each updatePhotos() call; once it is false, nearing the end no longer sends requests.
     */
    private boolean canLoadMore = true;

    public DynamicPhotoDialog(Activity activity) {
        this.activity = activity;
        imageNewsList = new ArrayList<>();
    }

    private void initViews(View view) {
        dynamicText = view.findViewById(R.id.dynamic_tv);
        detailText = view.findViewById(R.id.detail_tv);
        playView = view.findViewById(R.id.play_view);
        playView.setVisibility(View.GONE);
        viewPager = view.findViewById(R.id.photoview_scroll);
        pagerAdapter = new SamplePagerAdapter(imageNewsList, activity);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is attached only after this jump, so onPageSelected does not fire for
        // the starting page, and updateInfo is called by hand to fill its text.
        viewPager.setCurrentItem(currentIndex);
        updateInfo(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfo(position);
                // Requests more when fewer than three pages remain from the selected one. With 10
                // pages, position 8 gives 10 - 8 = 2 and triggers a request, while position 7
                // gives 3 and does not. Only a NameUserCard host is asked, with its newsCount and
                // a count of 10.
                if (canLoadMore && !loadingMore && activity != null &&
                        activity instanceof NameUserCard && pagerAdapter.getCount() - position < 3) {
                    loadingMore = true;
                    // load more images
                    ((NameUserCard) activity).loadNewsList(((NameUserCard) activity).newsCount, 10, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateInfo(int position) {
        // Guards against being called before initViews() and against a position past the end of
        // the list; in either case nothing changes.
        if (dynamicText != null && detailText != null && playView != null &&
                imageNewsList != null && imageNewsList.size() > position) {
            final UserImageNews item = imageNewsList.get(position);
            if (item != null) {
                // selected items are the ones the adapter loads from mediaSource.cover, and for
                // them the play overlay is shown.
                if (item.selected) {
                    playView.setVisibility(View.VISIBLE);
                } else {
                    playView.setVisibility(View.GONE);
                }
            }

            if (item != null && item.news != null) {
                dynamicText.setText(item.news.content);
                // The listener captures this item, so it is replaced on every page change to open
                // the detail dialog for the news now in view.
                detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DynamicDetailDialog(activity).withNews(item.news).show();
                    }
                });
            } else {
                // With no news attached, the text is blanked and the detail listener removed, so
                // the previous page's listener cannot fire.
                dynamicText.setText("");
                detailText.setOnClickListener(null);
            }
        }
    }

    /**
     * Builds the dialog without displaying it, so call showDialog() afterwards. photos must not be
     * null, because ArrayList.addAll throws on null.
     */
    public DynamicPhotoDialog show(ArrayList<UserImageNews> photos, int index) {

        if (imageNewsList != null) {
            imageNewsList.clear();
            imageNewsList.addAll(photos);
        }
        currentIndex = index;

        dialog = new Dialog(activity, R.style.Theme_PublishDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.kk_dynamic_photo_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // initViews runs before setContentView, so the pager already has its adapter and starting
        // page when the dialog gets its content.
        initViews(view);
        dialog.setContentView(view);
        return this;
    }

    /**
     * False until show() has built the dialog.
     */
    public boolean isShowing() {
        if (dialog == null) return false;
        return dialog.isShowing();
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The flags are updated even when photos is null or empty, so passing an empty list with
     * canLoadMore false ends further requests without touching the pages. Otherwise the list is
     * cleared before the copy, so photos must hold every item, not only the newly loaded ones.
     */
    public void updatePhotos(ArrayList<UserImageNews> photos, boolean canLoadMore) {
        loadingMore = false;
        this.canLoadMore = canLoadMore;
        if (photos == null || photos.size() == 0 || pagerAdapter == null || imageNewsList == null) return;
        imageNewsList.clear();
        imageNewsList.addAll(photos);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one page view per entry in the dialog's imageNewsList; the list passed to the
     * constructor is used only to size the bitmap slots.
     */
    class SamplePagerAdapter extends PagerAdapter {

        private Context context;
        private SparseArray<Bitmap> bitmaps;

        public SamplePagerAdapter(ArrayList<UserImageNews> photos, Context context) {
            this.context = context;
            // Holds one null slot per initial item. Positions added later by updatePhotos have no
            // slot, and SparseArray.get returns null for them, so they also take the Glide path.
            bitmaps = new SparseArray<>();
            for (int i = 0; i < photos.size(); i++) {
                bitmaps.put(i, null);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageNewsList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View rootView = View.inflate(context, R.layout.kk_dynamic_photo_view_item, null);
            final PhotoView photoView = rootView.findViewById(R.id.img);
            // The loading view, the page position and the bitmap array are attached to the
            // PhotoView, with string resource ids used only as tag keys.
            photoView.setTag(R.string.kk_family_idx_tag, rootView.findViewById(R.id.loading_view));
            photoView.setTag(R.string.kk_rank_idx_tag, position);
            photoView.setTag(R.string.kk_news_idx_tag, bitmaps);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // close
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
            // A stored bitmap is reused only while it has not been recycled; otherwise the image
            // is fetched again.
            if (bitmaps.get(position) != null && !bitmaps.get(position).isRecycled()) {
                rootView.findViewById(R.id.loading_view).setVisibility(View.GONE);
                photoView.setImageBitmap(bitmaps.get(position));
            } else {

                final View loadingView = rootView.findViewById(R.id.loading_view);
                if (imageNewsList.get(position) != null) {
                    // Loads the cover for selected items and the picture URL otherwise, sized to
                    // the screen dimensions. A null entry starts no load, so its loading view
                    // stays visible.
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                            .load(imageNewsList.get(position).selected ? imageNewsList.get(position).mediaSource.cover : imageNewsList.get(position).picInfo.url)
                            .override(Global.screenWidth, Global.screenHeight)
                            .into(new CustomTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    loadingView.setVisibility(View.GONE);

                                    photoView.setBitmap(resource);
                                    photoView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                }
            }
            // Passing -1 for both width and height means MATCH_PARENT, so the page fills the
            // pager.
            container.addView(rootView, -1, -1);
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the root view itself as the page key, so comparing identity
            // is enough.
            return view == o;
        }

        @SuppressLint("HandlerLeak")
        Handler scanHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                MediaScannerConnection.scanFile(context, new String[]{msg.obj.toString()}, null, null);
            }
        };

    }

}
