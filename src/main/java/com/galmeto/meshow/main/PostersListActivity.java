/*
 * Shows the signed-in user's posters in a grid and lets them upload, delete, re-upload or set one
 * as their poster. List loads, deletes and set-poster requests go through PostersListPresenter,
 * which reports back through the PostersListViewImp callbacks. Uploads take a different path: the
 * picked image goes to MeshowUploadWrapper, and the result arrives in onResult through the
 * HttpMessageDump registration made in onCreate. Each successful change reloads the list and sets
 * result code 17, and request errors set 18. The replacing flag links a reject-driven delete to
 * the upload that follows it.
 */
package com.galmeto.meshow.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.widget.CustomGridView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.util.ArrayList;

@Mvp
public class PostersListActivity extends BaseMvpActivity<PostersListViewImp, PostersListPresenter> implements IHttpCallback<Parser>, PostersListViewImp {
    private final String logTag = PostersListActivity.class.getSimpleName();
    /**
     * Key from registering this activity with HttpMessageDump, so upload results reach onResult;
     * it is cleared after unregistering in onDestroy.
     */
    private String callbackKey;
    private CustomProgressDialog progressDialog;
    private ArrayList<Poster> posters;
    private PostersAdapter adapter;
    private CustomGridView gridView;
    private RelativeLayout titleLayout;
    /**
     * Poster id sent by the last set-poster request; onSetPosterSuccess uses it to find which grid
     * item to mark as current.
     */
    private long selectedResId;
    /**
     * Id of the rejected poster being replaced; it is written here but read nowhere in this class.
     */
    private long pendingResId;
    /**
     * True while a delete is part of a re-upload, so onDeleteSuccess skips its success toast;
     * every delete outcome resets it.
     */
    private boolean replacing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_posters);
        title(R.string.kk_my_posters);
        // Registration happens before initViews starts the first load, so the callback path exists
        // before any request is sent.
        callbackKey = HttpMessageDump.getInstance().addCallback(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.logVerbose(logTag, ">>>onDestroy");
        if (callbackKey != null) {
            HttpMessageDump.getInstance().unregister(callbackKey);
            callbackKey = null;
        }
        // The dialog may still be showing if the activity closes mid-upload, so it is dismissed
        // here rather than left attached to a dead window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    private void initViews() {
        gridView = findViewById(R.id.posters_list);
        titleLayout = findViewById(R.id.userdynameic_title);
        titleLayout.setBackgroundResource(R.color.kk_ffffff);
        adapter = new PostersAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnAddClickListener(addClickListener);
        gridView.setAdapter(adapter);
        loadPosters();
    }

    View.OnClickListener itemClickListener = v -> onPosterClick(v);

    View.OnClickListener addClickListener = v -> onAddClick(v);

    private void onAddClick(View v) {
        showUploadMenu();
    }

    /**
     * Only sends the delete request; the result comes back asynchronously as onDeleteSuccess or
     * onRequestError.
     */
    private void deletePoster(Poster poster, KKDialog dialog) {
        presenter.deletePoster(poster.resId);
    }

    private void deleteRejectedPoster(Poster poster, KKDialog dialog) {
        presenter.deletePoster(poster.resId);
    }

    private void confirmDeletePoster(Poster poster) {
        new KKDialog.Builder(this).
                setMessage(R.string.kk_poster_delete_ensure)
                .setNegativeButton(R.string.kk_poster_sure, dialog -> deletePoster(poster, dialog))
                .create2()
                .show();
    }

    /**
     * The poster is stored as the clicked view's tag by the adapter. Any state other than 1, 2 or
     * 3, such as 4 for the current poster, opens nothing.
     */
    private void onPosterClick(View view) {
        Poster poster = (Poster) view.getTag();
        switch (poster.state) {
            case 1:
                showDeleteOnlyMenu(poster);
                break;
            case 2:
                showItemMenu(poster);
                break;
            case 3:
                showRejectedDialog(poster);
                break;
        }

    }

    private void showItemMenu(Poster poster) {
        IosContextMenu menu = new IosContextMenu(this);
        menu.setCancelIndex(1);
        menu
                .addItemFromResource(R.string.kk_set_poster, view -> onSetPosterMenuClick(poster, menu, view))
                .addItem(R.string.kk_delete, R.color.kk_ff0000, view -> onDeleteMenuClick(menu, poster, view))
                .buildAndShow();
    }

    private void onSetPosterMenuClick(Poster poster, IosContextMenu menu, View view) {
        // The id is kept in a field because the success callback carries no id and has to match it
        // against the list.
        selectedResId = poster.resId;
        setPoster(selectedResId);
        menu.dismiss();
    }

    private void setPoster(long resId) {
        presenter.setPoster(resId);
    }

    private void onDeleteMenuClick(IosContextMenu menu, Poster poster, View view) {
        menu.dismiss();
        replacing = false;
        confirmDeletePoster(poster);
    }

    private void pickFromAlbum() {
        YImagePickUtil.requestCropPicker(this, 1, 1, true, imagePickCallback);
    }

    /**
     * Shared by the album and camera paths, so both reach onImagePicked the same way.
     */
    Callback1<String> imagePickCallback = s -> onImagePicked(s);

    private void takePhoto() {
        Log.logDoTaskMsgIn(logTag, "doTakePhoto");
        YImagePickUtil.launchCropPicker(this, 1, 1, true, imagePickCallback);
    }

    /**
     * Starts the delete and opens the upload menu right away without waiting for a response, so
     * the reload from onDeleteSuccess and the new upload can finish in either order.
     */
    private void reuploadPoster(Poster poster, KKDialog dialog) {
        pendingResId = poster.resId;
        replacing = true;
        // the rejected poster is removed before a new one is picked
        presenter.deletePoster(pendingResId);
        showUploadMenu();
    }

    private void showRejectedDialog(Poster poster) {
        new KKDialog.Builder(this)
                .setTitle(R.string.kk_poster_sorry)
                .setMessage(poster.reason)
                .setPositiveButton(R.string.kk_poster_reupload, dialog -> reuploadPoster(poster, dialog))
                .setNeutralButton(R.string.kk_poster_delete, dialog -> deleteRejectedPoster(poster, dialog))
                .setCancelable(true)
                .create2()
                .show();
    }

    /**
     * These checks guard both the first upload and a re-upload; when one fails, a re-upload still
     * has its delete already sent.
     */
    private void showUploadMenu() {
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.kk_no_sdcard);
            return;
        }

        if (MeshowSetting.getInstance().getUserProfile() == null) {
            Util.showToastById(R.string.kk_login_not_yet);
            return;
        }
        // A network type of 0 is treated as no connection.
        int networkType = Util.getNetworkType2(this);
        if (networkType == 0) {
            Util.showToastById(R.string.kk_error_no_network);
            return;
        }
        IosContextMenu menu = new IosContextMenu(this);
        menu.setCancelIndex(1);
        menu
                .addItemFromResource(R.string.kk_poster_album, view -> pickFromAlbumMenu(menu, view))
                .addItemFromResource(R.string.kk_poster_take, view -> takePhotoFromMenu(menu, view))
                .buildAndShow();

    }

    private void pickFromAlbumMenu(IosContextMenu menu, View view) {
        pickFromAlbum();
        menu.dismiss();
    }

    private void takePhotoFromMenu(IosContextMenu menu, View view) {
        takePhoto();
        menu.dismiss();
    }

    private void showDeleteOnlyMenu(Poster poster) {
        IosContextMenu menu = new IosContextMenu(this);
        menu.setCancelIndex(1);
        menu
                .addItem(R.string.kk_delete, R.color.kk_ff0000, view -> onDeleteOnlyMenuClick(menu, poster, view))
                .buildAndShow();
    }

    private void onDeleteOnlyMenuClick(IosContextMenu menu, Poster poster, View view) {
        menu.dismiss();
        replacing = false;
        confirmDeletePoster(poster);
    }

    /**
     * A null path means the picker produced no file. The limit is 5 * 1024 * 1024 = 5,242,880
     * bytes, so a 6,000,000-byte image is refused before any upload starts.
     */
    private void onImagePicked(String filePath) {
        if (filePath == null) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        }
        File file = new File(filePath);
        long length = Util.getFileLength(file.getAbsolutePath());
        if (length > 5 * 1024 * 1024) {
            Util.showToastById(R.string.kk_poster_too_large);
            return;
        }
        uploadFile(file);
    }

    private void loadPosters() {
        presenter.loadPosters();
    }

    private void uploadFile(File file) {
        if (file == null || !file.exists()) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        }
        // Upload type 1 is the value onUploadResult later checks with parser.getType() before it
        // reloads the list.
        UploadTask uploadTask = new UploadTask(file.getAbsolutePath(), 1);
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(
                ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.kk_uploading));
        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        Log.logDoTaskMsgIn(logTag, " ==>ProgressDialog onCancel");
                        if (Uploadmanager.getInstance().cancelUpload(uploadTask))
                            Util.showToastById(R.string.kk_upload_cancel);
                    }
                });
        // This activity gets the result, and the task drives the progress dialog while bytes are
        // sent.
        uploadTask.setCallback(this);
        uploadTask.setProgressDialog(progressDialog);
        MeshowUploadWrapper.create().startUpload(uploadTask);
        progressDialog.show();
    }

    /**
     * Every message dispatched through HttpMessageDump arrives here; only mode 206 is treated as
     * an upload result, and all others are ignored.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser.getMode() == 206) {
            onUploadResult((AppMsgParser) parser);
        }
    }

    private void onUploadResult(AppMsgParser parser) {
        // The dialog is dismissed before the result is checked, so it closes on success and on
        // failure alike.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
        Log.logVerbose(logTag, "uploadRc=" + parser.getResultCode());
        if (!parser.isSuccess()) {
            Util.showToastById(R.string.kk_poster_upload_failed);
            return;
        }

        Log.logDoTaskMsgIn(logTag, "upload success->");
        PhotoNode photoNode = (PhotoNode) parser.getData();
        if (photoNode == null) {
            Log.logError(logTag, "no photo data");
            Util.showToastById(R.string.kk_poster_upload_failed);
            return;
        }

        Log.logDoTaskMsgIn(logTag, "uploadtask.getUploadType()=" + parser.getType());
        // Only type 1 uploads, the kind uploadFile creates, count as poster uploads that trigger
        // the success toast and a reload.
        if (1 == parser.getType()) {
            setResult(17);
            Util.showToastById(R.string.kk_poster_upload_success);
            loadPosters();
        }
    }

    @Override
    public void onPostersLoaded(ArrayList<Poster> posters) {
        this.posters = posters;
        adapter.setPosters(posters);
    }

    //MVP回调
    @Override
    public void onDeleteSuccess() {
        setResult(17);
        // A delete that is part of a re-upload stays silent, since the user asked for a new upload
        // rather than a deletion.
        if (!replacing)
            Util.showToastById(R.string.kk_poster_delete_success);
        loadPosters();
        replacing = false;
    }

    /**
     * Shared by load, delete and set failures; clearing replacing here stops a failed re-upload
     * delete from muting a later plain delete.
     */
    @Override
    public void onRequestError(long resultCode) {
        setResult(18);
        Util.showToastWithGravity(ErrorCode.getErrorMessage(resultCode));
        replacing = false;
    }

    @Override
    public void onSetPosterSuccess() {
        setResult(17);
        Util.showToastById(R.string.kk_poster_set_success);
        // A probe poster carrying only the selected id; indexOf matches it using Poster's equals.
        Poster poster = new Poster();
        poster.resId = selectedResId;
        if (posters != null) {
            // If no cached list exists yet, nothing is marked and the adapter is not refreshed.
            int index = posters.indexOf(poster);
            if (index != -1) {
                // Moves the current mark locally instead of reloading. For example, states [4, 2,
                // 2] with the third one selected become [2, 2, 4]: the first state-4 entry drops
                // to 2, then the selected one becomes 4.
                for (int i = 0; i < posters.size(); i++) {
                    if (posters.get(i).state == 4) {
                        posters.get(i).state = 2;
                        break;
                    }
                }
                posters.get(index).state = 4;
            }
            // This runs even when the id was not found, so the grid simply redraws unchanged.
            adapter.setPosters(posters);
        }
    }
}
