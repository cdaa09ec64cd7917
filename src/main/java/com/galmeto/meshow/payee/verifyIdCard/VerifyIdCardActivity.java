/*
 * Lets the user supply a photo of each side of an ID card, then uploads three images and submits
 * their URLs. Each image view opens a camera-or-album menu, and the returned path lands in
 * frontImagePath or backImagePath; the submit button enables once both files exist. Submitting
 * composes both sides into one merged file, then uploads the front, back and merged images in
 * turn. uploadStep (0, 1, 2) chooses the file, and each success callback stores its shortUrl and
 * starts the next upload. After the third upload, UploadIDPhotoReq sends the three URLs, and a
 * zero result code opens VerifyIdCardResultActivity. Picking a new image resets the step counter
 * and the merge flag, so the whole sequence restarts.
 */
package com.galmeto.meshow.payee.verifyIdCard;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.UploadIDPhotoReq;
import com.galmeto.meshow.push.apply.ApplyBitmapUtils;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传身份证
 */
@Route(path = "/verifyIdCardActivity", desc = "上传身份证页面")
public class VerifyIdCardActivity extends BaseActivity {


    private final String tag = VerifyIdCardActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the camera and album
     * codes 5 to 8 are also the literal case values in handleFrontImageResult and
     * handleBackImageResult.
     */
    private final int stepMergeCode = 2;
    private final int stepFrontCode = 3;
    private final int stepBackCode = 4;

    private final int backCameraCode = 5;
    private final int frontCameraCode = 6;
    private final int backAlbumCode = 7;
    private final int frontAlbumCode = 8;

    /**
     * Upload type values; pickCameraPhoto passes one as the camera screen's "orientation" extra,
     * and uploadImage passes backUploadType for every step.
     */
    private final int mergeUploadType = 9;
    private final int cardUploadType = 10;
    private final int backUploadType = 11;
    private final int frontUploadType = 12;

    /**
     * Set from the launch intent's "certName" extra by the generated injector; read only in
     * initViews to build the masked name.
     */
    @Autowired
    public String certName; // 真实姓名

    //——————————ui—————————
    private Button applyButton; // 下一步按钮
    private ImageView backImageView, frontImageView;
    private View backAddView, frontAddView;
    private TextView backTipView, frontTipView;
    private CustomProgressDialog progressDialog;
    private TakePictureSampleDialog.Builder pictureDialogBuilder;

    //——————————数据定义——————
    private String backImagePath; // 背面路径
    private String frontImagePath; // 正面路径
    /**
     * Assigned by ensureImageDir, which runs before any camera or album launch, so it is set by
     * the time both sides can have been picked.
     */
    private String mergedImagePath; // 合成文件路径
    /**
     * True once the merged file has been written for the current pair of images; cleared by
     * resetUploadState when either side changes.
     */
    private boolean mergePrepared;
    private String frontImageUrl; // 正面地址
    private String backImageUrl; // 反面地址
    private String mergeImageUrl; // 合并图地址
    /**
     * Index of the next upload: 0 front, 1 back, 2 merged, and 3 means all three URLs are held and
     * only the final request remains. It is not reset on failure, so a retry resumes at the failed
     * step.
     */
    private int uploadStep; // 上传步骤
    /**
     * Created lazily and reused for every upload, so all three uploads report to the same
     * callbacks, which read uploadStep to tell them apart.
     */
    private UploadStat uploadStat;

    /**
     * Used to post activity results to the main thread; nulled in onDestroy, after which new
     * results are dropped.
     */
    public Handler handler;

    /**
     * 控件的点击事件
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onToolbarClick(v);
        }

    };


    /**
     * Attached to kk_front_img; it opens the menu with codes 5 and 7, whose results end in
     * handleFrontImageResult and set frontImagePath.
     */
    View.OnClickListener frontClickListener = view -> {
        onBackImageClick(view);
    };

    /**
     * Attached to kk_back_img; codes 6 and 8 route their results to handleBackImageResult and
     * backImagePath.
     */
    View.OnClickListener backClickListener = view -> {
        onFrontImageClick(view);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_verify_id_card);
        handler = new Handler();
        initViews();
    }

    private void initViews() {

        ((View) findViewById(R.id.left_bt)).setOnClickListener(toolbarClickListener);
        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_payee_upload_id_card);

        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(toolbarClickListener);

        TextView topText = findViewById(R.id.txt_top);
        String nameStr = "***";
        // Shows only the last character: a three-character name becomes "**" plus its final
        // character, while a null or empty name stays "***".
        if (!TextUtils.isEmpty(certName)) {
            nameStr = "**" + certName.substring(certName.length() - 1);
        }
        topText.setText(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_payee_verify_id_upload_top, nameStr)));
        frontImageView = (ImageView) findViewById(R.id.kk_front_img);
        frontAddView = (View) findViewById(R.id.kk_add_front);
        frontTipView = (TextView) findViewById(R.id.kk_tip_front);

        backImageView = findViewById(R.id.kk_back_img);
        backAddView = findViewById(R.id.kk_add_back);
        backTipView = findViewById(R.id.kk_tip_back);

        frontTipView.setText(Html.fromHtml(ResourceUtil.getStringById(R.string.kk_payee_verify_id_upload_front_tip)));
        backTipView.setText(Html.fromHtml(ResourceUtil.getStringById(R.string.kk_payee_verify_id_upload_back_tip)));

        frontImageView.setOnClickListener(frontClickListener);
        backImageView.setOnClickListener(backClickListener);

        // Starts disabled; updateSubmitButton enables it once both image files exist.
        applyButton.setEnabled(false);
    }

    /**
     * 反面照片的点击事件
     */
    private void onFrontImageClick(View view) {
        // The sample dialog appears at most once, because the MeshowSetting flag is set before it
        // is shown; later taps go straight to the source menu with codes 6 and 8.
        if (!MeshowSetting.getInstance().isVerifyIdPictureSample()) {
            MeshowSetting.getInstance().setVerifyIdPictureSample(true);
            showTakePictureDialog(false);
            return;
        }

        showImageSourceMenu(frontCameraCode, frontAlbumCode, frontUploadType);
    }


    /**
     * 正面照片的点击事件
     */
    private void onBackImageClick(View view) {
        // Same one-time sample dialog; passing true makes its OK button open the menu with codes 5
        // and 7.
        if (!MeshowSetting.getInstance().isVerifyIdPictureSample()) {
            MeshowSetting.getInstance().setVerifyIdPictureSample(true);
            showTakePictureDialog(true);
            return;
        }

        showImageSourceMenu(backCameraCode, backAlbumCode, backUploadType);
    }

    /**
     * 返回按钮和提交按钮的点击事件
     */
    private void onToolbarClick(View view) {
        if (view.getId() == R.id.left_bt) {
            ((BaseActivityCallback) callback).backPressed.set(true);
            onBackPressed();
            return;
        }

        if (view.getId() == R.id.btn_apply) {
            // Submission needs a network; when Util.isScreenTypeTwo() is true, it waits for the
            // dialog's continue button, which calls startSubmit.
            if (!Util.isNetworkConnected()) {
                Util.showToastById(R.string.kk_home_error_no_network);
                return;
            }
            if (Util.isScreenTypeTwo()) {
                showMobileNetworkDialog();
                return;
            }
            startSubmit();
            return;
        }
    }

    /**
     * 显示选择图片来源菜单
     */
    private void showImageSourceMenu(int cameraCode, int albumCode, int uploaDType) {
        // The menu needs mounted external storage and a logged-in user; otherwise a toast is shown
        // and nothing opens.
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.kk_no_sdcard);
            return;
        }
        if (MeshowSetting.getInstance().isVisitor()) {
            Util.showToastById(R.string.kk_login_not_yet);
            return;
        }

        ReportContextMenu pickPhotoMenu = new ReportContextMenu(this);
        // Both items dismiss the menu after starting their action; the album item runs a storage
        // permission check first.
        pickPhotoMenu.addItem(R.string.kk_take_photo, R.color.kk_black_100, v -> {
            onCameraItemClick(cameraCode, uploaDType, pickPhotoMenu, v);
        }).addItem(R.string.kk_poster_album, R.color.kk_black_100, v -> {
            onAlbumItemClick(albumCode, pickPhotoMenu, v);
        }).show();
    }

    private void onCameraItemClick(int frontCameraCode, int cardUploadType, ReportContextMenu pickPhotoMenu, View v) {
        pickCameraPhoto(frontCameraCode, cardUploadType);
        pickPhotoMenu.dismiss();
    }


    private void onAlbumItemClick(int albumCode, ReportContextMenu pickPhotoMenu, View v){
        // The gallery pick runs only when storage permission is granted, and a denial shows a
        // toast; the menu is dismissed either way.
        FileUtils.runWithStoragePermission(this, () -> {
            requestGalleryPick(albumCode);
        }, () -> {
            Util.showToastById(R.string.kk_no_storage_permission);
        });
        pickPhotoMenu.dismiss();
    }


    private void requestGalleryPick(int albumCode) {
        startGalleryPick(albumCode);
    }

    /**
     * 进入提交流程
     */
    private void startSubmit() {
        // The progress dialog stays up across all uploads and the final request; showUploadError
        // or the success path dismisses it.
        showProgress();
        // 合成正反面图片
        if (!prepareMergedImage()) {
            showUploadError(R.string.kk_payee_verify_id_merge_fail);
            return;
        }
        // Resumes from the stored step; if all three uploads succeeded in an earlier attempt, only
        // the final request is resent.
        if (uploadStep < 3) {
            uploadCurrentStep();
        } else {
            submitVerification();
        }

    }

    /**
     * 移动网络确认
     */
    private void onMobileNetworkContinue(KKDialog dialog) {
        startSubmit();
    }

    private void showProgress() {
        // Built once and reused; it cannot be cancelled by touch or back, so it closes only
        // through dismissProgress.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_payee_verify_id_uploading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        ProgressDialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showUploadError(int reasonRes) {
        dismissProgress();
        // Zero means no specific reason and falls back to the generic upload failure message.
        if (reasonRes == 0) {
            reasonRes = R.string.kk_payee_verify_id_upload_fail;
        }
        Util.showToastById(reasonRes);
    }

    /**
     * Picks the file for uploadStep; an empty path or a step beyond 2 stops with the merge failure
     * message.
     */
    private void uploadCurrentStep() {
        String path = null;
        switch (uploadStep) {
            case 0:
                path = frontImagePath;
                break;
            case 1:
                path = backImagePath;
                break;
            case 2:
                path = mergedImagePath;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(path)) {
            showUploadError(R.string.kk_payee_verify_id_merge_fail);
            return;
        }
        uploadImage(path);
    }

    /**
     * 上传当前步骤的图片
     */
    private void uploadImage(String path) {
        // Every step uses backUploadType and the shared callback object; the outcome arrives in
        // onUploadSuccess or onAliyunFailure.
        MeshowUploadOption option = new MeshowUploadOption(this, backUploadType,
                path, getUploadStat());
        MeshowUploadManager.getInstance().uploadWithMd5(option);
    }

    private UploadStat getUploadStat() {
        if (uploadStat != null) {
            return uploadStat;
        }
        uploadStat = new UploadStat() {
            @Override
            public void onProgress(int position, int length, JSONObject result) {
                Log.logDoTaskMsgIn(tag, "UploadListener onProgress position = " + position + " , length = " + length);
            }

            @Override
            public void onFailure(Throwable error, JSONObject result) {
                // Both outcomes are posted to the UI thread, because their handlers dismiss
                // dialogs and start the next upload, whatever thread the uploader calls back on.
                runOnUiThread(() -> onAliyunFailure());
            }

            @Override
            public void onSuccess(JSONObject result) {
                runOnUiThread(() -> onUploadSuccess(result));
            }
        };

        return uploadStat;
    }

    private void onUploadSuccess(JSONObject result) {
        onUploadResult(result);
    }

    private void onAliyunFailure() {
        showUploadError(R.string.kk_payee_verify_id_aliyun_fail);
    }

    /**
     * Stores the response's shortUrl for the step just finished; optString yields an empty string
     * when the key is absent, which submitVerification later rejects.
     */
    private void onUploadResult(JSONObject result) {
        switch (uploadStep) {
            case 0:
                frontImageUrl = result.optString("shortUrl");
                Log.logHttpReturn(tag, "Font == " + frontImageUrl);
                break;
            case 1:
                backImageUrl = result.optString("shortUrl");
                Log.logHttpReturn(tag, "Back == " + backImageUrl);
                break;
            case 2:
                mergeImageUrl = result.optString("shortUrl");
                Log.logHttpReturn(tag, "Merge == " + mergeImageUrl);
                break;
            default:
                break;
        }
        // Advancing and chaining here keeps the uploads strictly sequential: a step 1 success
        // stores backImageUrl, the step becomes 2, and the merged file uploads next.
        uploadStep++;
        if (uploadStep < 3) {
            uploadCurrentStep();
        } else {
            submitVerification();
        }
    }

    private void submitVerification() {
        // All three URLs must be non-empty; a missing shortUrl from any step stops here with the
        // merge failure message.
        if (TextUtils.isEmpty(frontImageUrl)
                || TextUtils.isEmpty(backImageUrl)
                || TextUtils.isEmpty(mergeImageUrl)) {
            showUploadError(R.string.kk_payee_verify_id_merge_fail);
            return;
        }
        // The request's parser is handed to handleUploadResponse when the response arrives.
        HttpTaskManager.getInstance().submit(new UploadIDPhotoReq(this,
                frontImageUrl, backImageUrl, mergeImageUrl, (parser) -> handleUploadResponse(parser)));
    }

    private void handleUploadResponse(RcParser parser) throws Exception {
        // Zero opens the result screen with status 1 and finishes this activity. Three specific
        // codes each show their own message, and any other code shows the generic failure.
        // uploadStep is kept, so resubmitting only resends this request.
        long code = parser.getResultCode();
        if (code == 0) {
            Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
            intent.putExtra("status", 1);
            startActivity(intent);
            dismissProgress();
            finish();
        } else if (code == 30001038L) {
            showUploadError(R.string.kk_payee_verify_id_upload_fail_phone);
        } else if (code == 53010601L) {
            showUploadError(R.string.kk_payee_verify_id_upload_fail_cert);
        } else if (code == 53010605L) {
            showUploadError(R.string.kk_payee_verify_id_upload_fail_duplicate);
        } else {
            showUploadError(0);
        }
    }

    private boolean prepareMergedImage() {
        // Once the file is written for the current images, later submits reuse it until
        // resetUploadState clears the flag.
        if (mergePrepared) {
            return true;
        }
        boolean mResult = false;
        // Both paths are required; if either is empty, the method returns false without setting
        // the cache flag.
        if (!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(backImagePath)) {
            // Each side is loaded scaled to 392 by 246; a failed load returns false, and the front
            // bitmap is recycled first if it was loaded.
            Bitmap front = ApplyBitmapUtils.loadScaledBitmap(frontImagePath, 392, 246);
            if (front == null) {
                return false;
            }
            Bitmap back = ApplyBitmapUtils.loadScaledBitmap(backImagePath, 392, 246);
            if (back == null) {
                if (!front.isRecycled()) {
                    front.recycle();
                }
                return false;
            }
            // Composes both bitmaps into a 794 by 1123 image saved at mergedImagePath; only a
            // successful save sets mergePrepared, and both bitmaps are recycled either way.
            mResult = ApplyBitmapUtils.saveComposedBitmap(front, back, 794, 1123, mergedImagePath);
            mergePrepared = mResult;
            if (!front.isRecycled()) {
                front.recycle();
            }
            if (!back.isRecycled()) {
                back.recycle();
            }
        }
        return mResult;
    }

    private void refreshImageViews(boolean bFront) {
        if (bFront) {
            // Hides the add icon and tip, then shows the picked file or, if the file is missing, a
            // default drawable.
            frontAddView.setVisibility(View.GONE);
            frontTipView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(frontImagePath) && Util.fileExists(frontImagePath)) {
                frontImageView.setImageURI(Uri.parse(frontImagePath));
            } else {
                frontImageView.setImageDrawable(ResourceUtil.getDrawableByName("kk_mobile_default_pic"));
            }
        } else {
            backAddView.setVisibility(View.GONE);
            backTipView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(backImagePath) && Util.fileExists(backImagePath)) {
                backImageView.setImageURI(Uri.parse(backImagePath));
            } else {
                backImageView.setImageDrawable(ResourceUtil.getDrawableByName("kk_mobile_default_pic"));
            }
        }
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        boolean enable = true;
        // Enabled only when both paths are non-empty and point to existing files.
        if (TextUtils.isEmpty(frontImagePath) || !Util.fileExists(frontImagePath)) {
            enable = false;
        }
        if (TextUtils.isEmpty(backImagePath) || !Util.fileExists(backImagePath)) {
            enable = false;
        }
        if (enable) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
    }

    private void resetUploadState() {
        // Called whenever either image changes, so the next submit rebuilds the merge and uploads
        // all three files again.
        uploadStep = 0;
        mergePrepared = false;
    }

    /**
     * Codes 6 and 8 set backImagePath, from the camera's "img_path" extra or from the copied album
     * file; any other code only refreshes the back view.
     */
    private void handleBackImageResult(int requestCode, Intent data, String pickUri) {
        switch (requestCode) {
            case 6:
                backImagePath = data.getStringExtra("img_path");
                resetUploadState();
                break;
            case 8:
                Log.logHttpReturn("path", "path == " + pickUri);
                backImagePath = pickUri;
                resetUploadState();
                break;
            default:
                break;
        }
        refreshImageViews(false);
    }

    /**
     * Codes 5 and 7 set frontImagePath in the same way; the front view is refreshed afterwards.
     */
    private void handleFrontImageResult(int requestCode, String pickUri, Intent data) {
        switch (requestCode) {
            case 5:
                frontImagePath = data.getStringExtra("img_path");
                resetUploadState();
                break;
            case 7:
                frontImagePath = pickUri;
                resetUploadState();
                break;
            default:
                break;
        }
        refreshImageViews(true);
    }

    private void postBackImageResult(Intent data, String pickUri, int requestCode) {
        // Handling is posted to the handler and skipped when data is null or the handler was
        // cleared, since the camera cases read extras from data.
        if (handler != null && data != null) {
            handler.post(() -> handleBackImageResult(requestCode, data, pickUri));

        }
    }

    private void postFrontImageResult(Intent data, String pickUri, int requestCode) {
        if (handler != null && data != null) {
            handler.post(() -> handleFrontImageResult(requestCode, pickUri, data));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns only when the result is not OK and there is no data; any other combination goes
        // on to the switch.
        if (resultCode != RESULT_OK && data == null) {
            return;
        }
        Uri originalUri;
        String pickUrl;
        switch (requestCode) {
            // Code 2 is handled like backAlbumCode: the picked image is copied to a file and set
            // as the front image.
            case stepMergeCode:
                if (data.getData() == null) {
                    return;
                }
                originalUri = data.getData();
                pickUrl = Util.copyUriToFile(VerifyIdCardActivity.this, originalUri);
                postFrontImageResult(data, pickUrl, backAlbumCode);
                break;
            // Camera results are not read as a Uri; the path comes later from the "img_path"
            // extra.
            case backCameraCode:
                postFrontImageResult(data, null, backCameraCode);
                break;
            case frontCameraCode:
                postBackImageResult(data, null, frontCameraCode);
                break;
            // An album result with no Uri is ignored; otherwise its content is copied to a file,
            // and that file's path is used.
            case backAlbumCode:
                if (data.getData() == null) {
                    return;
                }
                originalUri = data.getData();
                pickUrl = Util.copyUriToFile(VerifyIdCardActivity.this, originalUri);
                postFrontImageResult(data, pickUrl, backAlbumCode);
                break;
            case frontAlbumCode:
                if (data.getData() == null) {
                    return;
                }
                originalUri = data.getData();
                pickUrl = Util.copyUriToFile(VerifyIdCardActivity.this, originalUri);
                postBackImageResult(data, pickUrl, frontAlbumCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void showTakePictureDialog(boolean isFront) {
        // The builder and its OK listener are created on the first call and reused on later calls.
        if (pictureDialogBuilder == null) {
            pictureDialogBuilder = new TakePictureSampleDialog.Builder(this);
            pictureDialogBuilder.createDialog();
            pictureDialogBuilder.setOkListener(v -> {
                onTakePictureChoice(isFront, v);
            });
        }

        pictureDialogBuilder.show();
    }


    private void onTakePictureChoice(boolean isFront, View v) {
        if (isFront) {
            showImageSourceMenu(backCameraCode, backAlbumCode, backUploadType);
            return;
        }

        showImageSourceMenu(frontCameraCode, frontAlbumCode, frontUploadType);

    }

    private void ensureImageDir() {
        // Work happens once per activity instance; after the first call mergedImagePath is set,
        // and the method returns early.
        if (mergedImagePath != null) {
            return;
        }
        File file = new File(Global.IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        mergedImagePath = Global.IMAGE_DIR + "merge.jpg";
        // Also ensures that a DCIM/Camera folder exists under FileUtils.getDefaultPath().
        String mPath = FileUtils.getDefaultPath() + "/DCIM/Camera";
        new File(mPath).mkdirs();
    }

    private void pickCameraPhoto(int requestCode, int type) {
        Log.logDoTaskMsgIn(tag, "pickCameraAvatar");
        ensureImageDir();
        try {
            // VerifyCameraActivity receives the upload type as its "orientation" extra, and its
            // result is read back through the "img_path" extra.
            Intent cameraIntent = new Intent(VerifyIdCardActivity.this, VerifyCameraActivity.class);
            cameraIntent.putExtra("orientation", type);
            startActivityForResult(cameraIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startGalleryPick(int requestCode) {
        Log.logDoTaskMsgIn(tag, "pickGalleryAvatar");
        ensureImageDir();
        // Below API 19 the chooser wraps ACTION_GET_CONTENT; from 19 on it wraps ACTION_PICK on
        // external MediaStore images. The returned Uri is copied to a file in onActivityResult.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            Intent wrapIntent = Intent.createChooser(intent, "选择图片");
            startActivityForResult(wrapIntent, requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            Intent wrapIntent = Intent.createChooser(intent, "选择图片");
            startActivityForResult(wrapIntent, requestCode);
        }
    }

    private void showMobileNetworkDialog() {
        // Only the positive button is wired, and it restarts the submit flow.
        new KKDialog.Builder(this).setMessage(getString(R.string.kk_in_mobile_network))
                .setPositiveButton(R.string.kk_continue, dialog -> onMobileNetworkContinue(dialog))
                .create2().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending callbacks and nulling the handler keeps queued image results from
            // touching views after destruction; the progress dialog is also dismissed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dismissProgress();
    }
}
