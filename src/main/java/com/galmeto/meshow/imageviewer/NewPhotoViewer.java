/*
 * Shows a swipeable, full-screen set of photos passed in the launching Intent, starting at a
 * chosen index. onCreate reads the extras, builds the inner pager adapter and hands it to the
 * pager. The adapter inflates one page per photo, loads its bitmap with Glide and wires the back,
 * save and delete buttons. viewImageType decides which controls appear, and currentIndex is
 * shared: it starts from the Intent and is overwritten by a save click before saveBitmap reads it.
 * onDestroy releases the adapter and then empties the photo list that the adapter holds by
 * reference.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.imageviewer.HackyViewPager;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class NewPhotoViewer extends BaseActivity {

    private HackyViewPager viewPager;

    private ArrayList<PhotoNode> photos;
    private SamplePagerAdapter adapter;
    private Message pendingMessage;

    private final String tag = "NewPhotoViewer";
    /**
     * Read from the "view_image_type" extra, defaulting to 1; only the value 2 is tested, and it
     * switches pages to the header-with-delete layout without a save button.
     */
    private int viewImageType ;

    /**
     * Starts as the "viewStart" extra; onSaveClicked resets it to the clicked page because
     * saveBitmap picks the photo by this field, not by a parameter.
     */
    private int currentIndex ;

    class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<PhotoNode> photoList;
        /**
         * Keyed by page position and filled with null for every index in the constructor. The
         * adapter itself never stores a bitmap here; it only reads it and passes this same
         * instance to each PhotoView through a view tag.
         */
        private SparseArray<Bitmap> bitmapCache;
        private Context context;

        @SuppressLint("HandlerLeak")
        Handler saveHandler = new Handler() {

            // Overrides dispatchMessage, so every message posted here, whatever its what value, is
            // treated as a file path in msg.obj and handed to the media scanner.
            @Override
            public void dispatchMessage(Message msg) {
                // Let the media scanner pick up the saved file
                MediaScannerConnection.scanFile(context, new String[] {msg.obj.toString()}, null, null);
            }
        };

        public SamplePagerAdapter(ArrayList<PhotoNode> list, Context context) {
            photoList = list;
            this.context = context;
            bitmapCache = new SparseArray<Bitmap>();
            for (int i = 0; i < list.size(); i++) {
                bitmapCache.put(i, null);
            }
        }

        /**
         * Sends the position and node under message type 8 through HttpMessageDump and then closes
         * the viewer; photoList itself is not changed here.
         */
        private void deletePhoto(int position,final PhotoNode photoNode,KKDialog kkDialog) {
            HttpMessageDump.getInstance().sendNow(8, new Serializable[]{position,photoNode});
            onBackPressed();
        }
        /**
         * The scan runs one second after the toast; release() drops pending messages, so if the
         * viewer is destroyed within that second the scan never happens.
         */
        private void scheduleMediaScan(File file) {
            Util.showToastOnUiThread(getString(R.string.kk_share_save_picture_success));
            Message msg = saveHandler.obtainMessage(0, file.toString());
            saveHandler.sendMessageDelayed(msg, 1000);
        }
        /**
         * Writes the current page's bitmap as a JPEG under the share media directory and passes it
         * to Util.saveMediaToAlbum, whose last callback shows the storage permission dialog.
         * Nothing happens when the list, the node or its photoUrl is missing.
         */
        private void saveBitmap(Bitmap bitmap) {
            if (photoList != null && photoList.get(currentIndex) != null && !TextUtils.isEmpty(photoList.get(currentIndex).photoUrl)) {
                File sdDir = new File(Global.SHARE_CACHE_DIR + Global.SHARE_MEDIA_DIR);
                if (!sdDir.exists()) {
                    sdDir.mkdirs();
                }
                // The name comes from the photoUrl hash, so the same URL always maps to the same
                // file; a hash of -12345 gives "-12345.jpg".
                String fullPicPath = Global.SHARE_CACHE_DIR + Global.SHARE_MEDIA_DIR + photoList.get(currentIndex).photoUrl.hashCode() + ".jpg";
                File tmp = new File(fullPicPath);

                // An existing file is reused as is, without re-encoding the bitmap, and success
                // only shows a toast, with no delayed media scan.
                if (tmp.exists()) {
                    Util.saveMediaToAlbum((Activity) context, fullPicPath, photoList.get(currentIndex).photoUrl.hashCode() + "", this::showSaveSuccess, () -> Util.getPermissionDialog(Permission.Group.STORAGE, false));
                    return;
                }

                try {
                    tmp.createNewFile();
                    FileOutputStream out = new FileOutputStream(tmp);
                    // The inner finally closes the stream even when compress or flush throws,
                    // before the outer catch runs.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    Util.saveMediaToAlbum((Activity) context, fullPicPath, photoList.get(currentIndex).photoUrl.hashCode() + "", () -> this.scheduleMediaScan(tmp), () -> {
                        Util.getPermissionDialog(Permission.Group.STORAGE, false);
                    });
                } catch (FileNotFoundException e) {
                    Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
                    e.printStackTrace();
                } catch (IOException e) {
                    // An IOException may leave an empty or partial file, which is deleted so the
                    // reuse check above does not pick it up later.
                    tmp.delete();
                    Util.showToastOnUiThread(getString(R.string.kk_failed_save_image));
                    e.printStackTrace();
                }
            }
        }
        /**
         * A click does nothing while the page has no usable cached bitmap, that is, when the entry
         * is null or recycled.
         */
        private void onSaveClicked(int position,View view){
            if (bitmapCache.get(position) != null && !bitmapCache.get(position).isRecycled()) {
                currentIndex = position;
                saveBitmap(bitmapCache.get(position));
            }
        }
        private void onBackClicked(View view){
            onBackPressed();
        }
        @SuppressLint("ResourceAsColor")
        private void showDeleteDialog(final PhotoNode photoNode, int position){

            KKDialog kkDialog = new KKDialog.Builder(NewPhotoViewer.this)
                    .setTitle(R.string.kk_user_report_delete_pic)
                    .setMessage(R.string.kk_user_report_delete_confirm)
                    .setNegativeButton(R.string.kk_delete,(dialog)->deletePhoto(position,photoNode,dialog))
                    .create2();
            kkDialog.show();

        }
        /**
         * The delete listener is attached in every mode, but it only acts when viewImageType is 2.
         */
        private void onDeleteClicked(final int position,View view){
            if (viewImageType == 2) {
                Log.logDoTaskMsgIn(tag,"positio1n=="+position);
                showDeleteDialog(photoList.get(position),position);
            }
        }

        private void showSaveSuccess(){
            Util.showToastOnUiThread(getString(R.string.kk_share_save_picture_success));
        }
        /**
         * Called from onDestroy. After it bitmapCache is null, so no page may be instantiated or
         * saved afterwards.
         */
        public void release() {
            saveHandler.removeCallbacksAndMessages(null);
            bitmapCache.clear();
            bitmapCache = null;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page view; cached bitmaps stay in bitmapCache.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            Log.logHttpReturn(tag,"aaaaa instantiateItem");
            View view = View.inflate(context, R.layout.kk_photo_view_item, null);
            final PhotoView img = view.findViewById(R.id.img);
            final View savePhotoView = view.findViewById(R.id.save_photo);
            final TextView picIndexView = view.findViewById(R.id.pic_index);
            final ImageView deleteImageView = view.findViewById(R.id.delete_image);
            if(viewImageType == 2){
                view.findViewById(R.id.report_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.left_bt).setOnClickListener((v)->onBackClicked(v));
                savePhotoView.setVisibility(View.GONE);
                // Shown index is 1-based: position 0 of five photos reads "1/5".
                picIndexView.setText(position+ 1 +"/"+photoList.size());
            }else{
                view.findViewById(R.id.report_view).setVisibility(View.GONE);
                savePhotoView.setVisibility(View.VISIBLE);
            }
            deleteImageView.setOnClickListener((v)-> onDeleteClicked(position,v));

            // Gives the PhotoView its loading view, its save button (only when not in mode 2), its
            // position and the shared bitmap cache through resource-keyed tags.
            img.setTag(R.string.kk_family_idx_tag, view.findViewById(R.id.loading_view));
            if(viewImageType != 2){
                img.setTag(R.string.kk_room_men_pos_tag, savePhotoView);
            }
            img.setTag(R.string.kk_rank_idx_tag, position);
            img.setTag(R.string.kk_news_idx_tag, bitmapCache);

            savePhotoView.setOnClickListener((v)->onSaveClicked(position,v));

            // Check if have cached bitmap
            final View loadingView = view.findViewById(R.id.loading_view);
            // With a cached bitmap the page shows it at once and hides the loading view, with no
            // network request.
            if (bitmapCache.get(position) != null && !bitmapCache.get(position).isRecycled()) {
                Log.logHttpReturn(tag,"aaaaa gone");
                img.setImageBitmap(bitmapCache.get(position));
                loadingView.setVisibility(View.GONE);
                if(viewImageType != 2){
                    savePhotoView.setVisibility(View.VISIBLE);
                }
            } else {
                Log.logHttpReturn(tag,"aaaaa visible");
                // largeUrl is preferred whenever it is non-empty, otherwise photoUrl is loaded;
                // both branches handle the result the same way.
                if(TextUtils.isEmpty(photoList.get(position).largeUrl)){
                    // Using the application instance ties the request to the application's
                    // lifecycle, not to this activity's.
                    Glide.with(KKCommonApplication.getInstance())
                            .asBitmap()
                            .load(photoList.get(position).photoUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    loadingView.setVisibility(View.GONE);
                                    img.cacheBitmap(resource);
                                    img.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }else{

                    Glide.with(KKCommonApplication.getInstance())
                            .asBitmap()
                            .load(photoList.get(position).largeUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    loadingView.setVisibility(View.GONE);
                                    img.cacheBitmap(resource);
                                    img.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }

            }

            // The inflated view is also the key object that isViewFromObject and destroyItem work
            // with.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the page view itself.
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The close animation is applied right after finish so that it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.kk_photoview_close_enter, R.anim.kk_photoview_close_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_photo_viewer);

        viewPager = ((HackyViewPager)findViewById(R.id.photoview_scroll));

        viewImageType = getIntent().getIntExtra("view_image_type", 1);
        photos = (ArrayList<PhotoNode>) getIntent().getSerializableExtra("photos");
        currentIndex =  getIntent().getIntExtra("viewStart",0);
        // With no photos the viewer shows an error dialog and finishes without creating an
        // adapter, which is why onDestroy checks for null.
        if (photos == null || photos.size() == 0) {
            Util.showDialogById(this, R.string.kk_err_no_photo);
            finish();
            return;
        }

        adapter = new SamplePagerAdapter(photos, this);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range start index to the valid page range, but the
        // currentIndex field keeps the raw extra.
        viewPager.setCurrentItem(currentIndex);
    }



    @Override
    protected void onDestroy() {
        // adapter is null when onCreate returned early because there were no photos.
        if (adapter != null) {
            adapter.release();
        }
        if(photos != null){
            // The adapter holds this same list, so clearing it here also empties its photoList.
            photos.clear();
            photos = null;
        }
        pendingMessage = null;
        super.onDestroy();
    }

}
