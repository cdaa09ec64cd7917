/*
 * Runs a screen where the user reports another user: they choose one of four report types, attach
 * up to three photos from the image picker and may type a reason. Committing first asks the server
 * for the report status through GetReportInfo. If the commit may go ahead, the photos are uploaded
 * one at a time. Each upload result reaches onResult, because the activity registers itself with
 * HttpMessageDump in onCreate, and that result starts the next upload; after the last one,
 * submitReport sends a UserReportReq. The photos list is the shared state behind the thumbnail
 * slots, the picker limit, the upload chain and the photo viewer.
 */
package com.galmeto.meshow.userreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IHttpCallback<Parser> to receive the upload and photo-removal messages, and
 * OnClickListener for the type icons, type labels and photo slots.
 */
public class UserReport extends BaseActivity implements IHttpCallback<Parser>, OnClickListener {

    private static final String TAG = UserReport.class.getSimpleName();

    /**
     * 选中哪一项举报类型,默认为红色
     */
    private int selectedType = 1;

    private TextView reportTypeText;
    private ImageView redTypeIcon;
    private ImageView yellowTypeIcon;
    private ImageView greenTypeIcon;
    private ImageView otherTypeIcon;

    private TextView picTitleText;
    private ImageView firstPicView;
    private ImageView secondPicView;
    private ImageView thirdPicView;
    private ImageView firstPicDelete;
    private ImageView secondPicDelete;
    private ImageView thirdPicDelete;

    private TextView reasonTitleText;
    private EditText reasonEdit;

    private TextView introduceTitleText;

    private ReportContextMenu contextMenu;
    /**
     * Locally picked photos in slot order; each node's largeUrl holds the local path returned by
     * the picker. Its size decides which slot shows the add placeholder and how many more photos
     * the picker may return.
     */
    private ArrayList<PhotoNode> photos = new ArrayList<>();
    /**
     * Server results of the current upload round, in upload order. Its size is also the index of
     * the next photo to upload, and reaching photos.size() triggers submitReport.
     */
    private ArrayList<PhotoNode> uploadedPhotos = new ArrayList<>();

    /**
     * Holds only the most recently decoded thumbnail, since each decode replaces it, so onDestroy
     * recycles just this one.
     */
    private Bitmap currentBitmap;
    private ViewGroup.LayoutParams picLayoutParams;
    /**
     * Staging object filled from the intent extras and the form, then copied field by field into
     * reportRequest.
     */
    private UserReportInfo reportInfo = new UserReportInfo();
    // 举报请求
    private CommitReportV2 reportRequest = new CommitReportV2();

    /**
     * Key returned when registering with HttpMessageDump; onDestroy needs it to unregister.
     */
    private String messageDumpKey;
    /**
     * Every method that uses it checks for null first, so the calls do nothing while it is unset.
     */
    private CustomProgressDialog uploadDialog;
    /**
     * Created by createCommitDialog and shown from the start of the uploads until the submit
     * result, an upload failure or a cancel.
     */
    private CustomProgressDialog commitDialog;
    private LinearLayout bodyLayout;

    /**
     * Passes the whole photos list and a start index to NewPhotoViewer. A mode 8 message in
     * onResult removes a photo and reopens this viewer at an adjusted index.
     */
    private void openPhotoViewer(int index) {
        Intent intent = new Intent(this, NewPhotoViewer.class);
        intent.putExtra("photos", photos);
        intent.putExtra("viewStart", index);
        intent.putExtra("view_image_type", 2);
        intent.putExtra("recycle", false);
        startActivity(intent);
    }

    /**
     * Clears the setting after showing the rules, so handleReportInfo shows them only on the first
     * commit. That commit stops there, and the user must commit again to upload.
     */
    private void showRuleDialog() {
        new ReportRuleDialog(this).show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Example: with one photo attached, the picker is asked for at most two more paths.
     */
    private void pickPhotos() {
        // The picker is asked for up to the number of free slots and returns their local paths to
        // pickCallback.
        YImagePickUtil.pickImages(this, true, 3 - photos.size(), pickCallback);
    }

    /**
     * Runs on the GetReportInfo result and decides whether the commit proceeds. The checks run in
     * order: pending rule dialog, reportStatus 2, no photos, type 4 without reason text, commit
     * dialog already showing. Each of these ends the commit, with at most a toast.
     */
    private void handleReportInfo(KKParser parser) throws Exception {
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showRuleDialog();
        } else {
            if (((ReportInfoBean) parser.getData()).reportStatus == 2) {
                Util.showToastById(R.string.kk_report_tip);
                return;
            } else {
                if (photos.size() <= 0) {
                    Util.showToastById2(R.string.kk_user_report_pic_limit);
                    return;
                }
                if (selectedType == 4 && TextUtils.isEmpty(reasonEdit.getText().toString())) {
                    Util.showToastById2(R.string.kk_user_report_reason_limit);
                    return;
                }
                // Keeps a second tap from starting a parallel upload chain while one is still
                // running.
                if (commitDialog != null && commitDialog.isShowing()) {
                    return;
                }
                showCommitDialog(getString(R.string.kk_uploading));
                // Clearing first matters because onResult uses uploadedPhotos.size() as the next
                // index. Results left over from a failed round would skip photos or submit early.
                uploadedPhotos.clear();
                uploadPhoto(0);
            }
        }
    }

    /**
     * Binds the views, sizes the three photo slots and routes type and slot clicks to this
     * activity's onClick; it needs the layout set by setContentView.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_user_report_title);
        // 更多按钮
        ImageView moreBT = findViewById(R.id.right_bt);
        moreBT.setImageResource(R.drawable.kk_dynamic_nav_bar_right_imagebutton);
        moreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMoreMenu();
            }
        });

        // 返回按钮
        ImageView backBT = findViewById(R.id.left_bt);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
                MeshowUtilActionEvent.insertNormalPage(UserReport.this, "131", "98");
            }
        });

        // Tapping empty body area hides the keyboard that the reason field opened.
        bodyLayout = findViewById(R.id.body_ll);
        bodyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(UserReport.this, reasonEdit);
            }
        });

        // 举报类型
        reportTypeText = (TextView) findViewById(R.id.report_type);
        redTypeIcon = findViewById(R.id.report_type_red_iv);
        yellowTypeIcon = findViewById(R.id.report_type_yellow_iv);
        greenTypeIcon = findViewById(R.id.report_type_green_iv);
        otherTypeIcon = findViewById(R.id.report_type_other_iv);

        // 图片举报
        picTitleText = (TextView) findViewById(R.id.report_pic_title);
        firstPicView = findViewById(R.id.report_pic_1);
        secondPicView = findViewById(R.id.report_pic_2);
        thirdPicView = findViewById(R.id.report_pic_3);
        firstPicDelete = findViewById(R.id.del_1);
        secondPicDelete = findViewById(R.id.del_2);
        thirdPicDelete = findViewById(R.id.del_3);

        picLayoutParams = firstPicView.getLayoutParams();
        // Three equal slot widths after 60 density-scaled units of margin. For example, a screen
        // width of 1080 with density 3 gives (1080 - 180) / 3 = 300, and the height is 100 * 3 =
        // 300.
        picLayoutParams.width = (int) (Global.screenWidth - 60 * Global.density) / 3;
        picLayoutParams.height = (int) (100 * Global.density);
        // One params object is shared by all three slots, so they always have the same size.
        firstPicView.setLayoutParams(picLayoutParams);
        secondPicView.setLayoutParams(picLayoutParams);
        thirdPicView.setLayoutParams(picLayoutParams);

        reasonTitleText = findViewById(R.id.report_reason_title);
        reasonEdit = findViewById(R.id.report_reason_edit);

        introduceTitleText = findViewById(R.id.report_introduce_title);

        reportTypeText.setText(Html.fromHtml(getString(R.string.kk_user_report_type)));
        picTitleText.setText(Html.fromHtml(getString(R.string.kk_user_report_pic)));
        introduceTitleText.setText(Html.fromHtml(getString(R.string.kk_user_report_introduce)));

        redTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_red_tv).setOnClickListener(this);
        yellowTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_yellow_tv).setOnClickListener(this);
        greenTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_green_tv).setOnClickListener(this);
        otherTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_other_tv).setOnClickListener(this);

        // Starts with only the first slot visible, matching the empty-list state of
        // refreshPhotoViews.
        secondPicView.setVisibility(View.INVISIBLE);
        thirdPicView.setVisibility(View.INVISIBLE);
        firstPicView.setOnClickListener(this);
        secondPicView.setOnClickListener(this);
        thirdPicView.setOnClickListener(this);
    }

    /**
     * Redraws the three slots from photos. Filled slots show a thumbnail decoded at the slot's
     * current size with CENTER_CROP. The slot right after the last photo shows the add placeholder
     * with CENTER_INSIDE. Later slots are INVISIBLE, keeping their space but taking no clicks.
     */
    private void refreshPhotoViews() {
        // All delete buttons are hidden first; each one is shown again only if its thumbnail
        // decoded into a usable bitmap.
        firstPicDelete.setVisibility(View.GONE);
        secondPicDelete.setVisibility(View.GONE);
        thirdPicDelete.setVisibility(View.GONE);
        // Sizes outside 0 to 3 match no case, which leaves the slots unchanged apart from the
        // hidden delete buttons.
        switch (photos.size()) {
            case 0:
                firstPicView.setImageResource(R.drawable.kk_report_add_pic);
                firstPicView.setScaleType(ScaleType.CENTER_INSIDE);
                firstPicView.setVisibility(View.VISIBLE);
                secondPicView.setVisibility(View.INVISIBLE);
                thirdPicView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(0).largeUrl, firstPicView.getWidth(), firstPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    firstPicView.setImageBitmap(currentBitmap);
                    firstPicDelete.setVisibility(View.VISIBLE);
                }
                firstPicView.setScaleType(ScaleType.CENTER_CROP);
                firstPicView.setVisibility(View.VISIBLE);
                secondPicView.setVisibility(View.VISIBLE);
                secondPicView.setScaleType(ScaleType.CENTER_INSIDE);
                thirdPicView.setVisibility(View.INVISIBLE);
                secondPicView.setImageResource(R.drawable.kk_report_add_pic);
                break;
            case 2:
                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(0).largeUrl, firstPicView.getWidth(), firstPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    firstPicView.setImageBitmap(currentBitmap);
                    firstPicDelete.setVisibility(View.VISIBLE);
                }

                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(1).largeUrl, secondPicView.getWidth(), secondPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    secondPicView.setImageBitmap(currentBitmap);
                    secondPicDelete.setVisibility(View.VISIBLE);
                }

                firstPicView.setVisibility(View.VISIBLE);
                firstPicView.setScaleType(ScaleType.CENTER_CROP);
                secondPicView.setVisibility(View.VISIBLE);
                secondPicView.setScaleType(ScaleType.CENTER_CROP);
                thirdPicView.setVisibility(View.VISIBLE);
                thirdPicView.setScaleType(ScaleType.CENTER_INSIDE);
                thirdPicView.setImageResource(R.drawable.kk_report_add_pic);
                break;
            case 3:
                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(0).largeUrl, firstPicView.getWidth(), firstPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    firstPicView.setImageBitmap(currentBitmap);
                    firstPicDelete.setVisibility(View.VISIBLE);
                }

                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(1).largeUrl, secondPicView.getWidth(), secondPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    secondPicView.setImageBitmap(currentBitmap);
                    secondPicDelete.setVisibility(View.VISIBLE);
                }

                currentBitmap = MeshowUtil.decodeThumbnail(photos.get(2).largeUrl, thirdPicView.getWidth(), thirdPicView.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    thirdPicView.setImageBitmap(currentBitmap);
                    thirdPicDelete.setVisibility(View.VISIBLE);
                }

                firstPicView.setVisibility(View.VISIBLE);
                firstPicView.setScaleType(ScaleType.CENTER_CROP);
                secondPicView.setVisibility(View.VISIBLE);
                secondPicView.setScaleType(ScaleType.CENTER_CROP);
                thirdPicView.setVisibility(View.VISIBLE);
                thirdPicView.setScaleType(ScaleType.CENTER_CROP);
                break;
        }
    }

    /**
     * Builds a new menu on every tap with two entries, the report rules screen and the report
     * results screen. Each entry dismisses the menu before starting its activity.
     */
    private void showMoreMenu() {
        Util.hideKeyboard(UserReport.this, reasonEdit);
        contextMenu = new ReportContextMenu(this);

        contextMenu.addItem(R.string.kk_user_report_rule, R.color.kk_custom_black,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        contextMenu.dismiss();
                        Intent intent = new Intent(UserReport.this, UserReportRule.class);
                        startActivity(intent);
                    }
                }, R.id.report_list_item_rule);

        contextMenu.addItem(R.string.kk_user_report_result, R.color.kk_custom_black,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        contextMenu.dismiss();
                        Intent intent = new Intent(UserReport.this, UserReportResult.class);
                        startActivity(intent);
                    }
                }, R.id.report_list_item_result);

        contextMenu.show();
    }

    /**
     * Highlights the icon of the chosen type and clears the other three; choosing the current type
     * returns at once. Type 4 swaps the reason title for a markup version, and handleReportInfo
     * then requires reason text.
     */
    private void selectReportType(int type) {
        if (selectedType == type) {
            return;
        }
        selectedType = type;
        switch (type) {
            case 1:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitleText.setText(getString(R.string.kk_user_report_reason));
                break;
            case 2:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitleText.setText(getString(R.string.kk_user_report_reason));
                break;
            case 3:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitleText.setText(getString(R.string.kk_user_report_reason));
                break;
            case 4:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                reasonTitleText.setText(Html.fromHtml(getString(R.string.kk_user_report_reason_other)));
                break;
        }
    }

    /**
     * Resets progress to 0 before showing, so a reused dialog does not start from the previous
     * upload's value.
     */
    private void showUploadProgress() {
        if (uploadDialog != null) {
            uploadDialog.setProgress(0);
            uploadDialog.show();
        }
    }

    /**
     * Callback handed to the picker; it forwards the selected local paths to addSelectedPhotos.
     */
    Callback1<List<String>> pickCallback = (result) -> {
        addSelectedPhotos(result);
    };

    // 添加选取的图片
    private void addSelectedPhotos(List result) {
        // Each returned path becomes a new PhotoNode appended after the existing ones, and then
        // the slots are redrawn. A null or empty result shows the file-not-found toast and changes
        // nothing.
        if (result != null && result.size() != 0) {
            for (int i = 0; i < result.size(); i++) {
                String uri = (String) result.get(i);
                PhotoNode photo = new PhotoNode();
                photo.largeUrl = uri;
                photos.add(photo);
            }
            refreshPhotoViews();
        } else {
            Util.showToastById(R.string.kk_error_file_not_found);
        }
    }

    /**
     * Also drops the reference, so later calls to showUploadProgress find no dialog until one is
     * assigned again.
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * Starts the upload of the photo at this index with upload type 7; an empty path starts
     * nothing.
     */
    private void uploadPhoto(int index) {
        String path = photos.get(index).largeUrl;
        if (!TextUtils.isEmpty(path)) {
            uploadFile(new File(path), 7);
        }
    }

    /**
     * Runs once every photo has been uploaded. Joins the returned photo URLs with commas, so a, b
     * and c become "a,b,c" with no trailing comma. It then stores the type, the reason text and
     * that string in reportInfo.
     */
    private void submitReport() {
        String reasonUrl = "";
        for (int i = 0; i < uploadedPhotos.size(); i++) {
            reasonUrl += (uploadedPhotos.get(i).photoUrl);
            if (i != uploadedPhotos.size() - 1) {
                reasonUrl += ",";
            }
        }

        reportInfo.setLevel(selectedType);
        reportInfo.setRecordStr(reasonEdit.getText().toString());// 其它原因
        reportInfo.setReason(reasonUrl);

        // The mapping is fixed: target user id to liveId, user name to description, selected type
        // to reasonCode, report tag to reportType, reason text to targetName and the URL list to
        // content.
        reportRequest.setLiveId(reportInfo.getReportId());
        reportRequest.setDescription(reportInfo.getRemark());
        reportRequest.setReasonCode(reportInfo.getLevel());
        reportRequest.setReportType(reportInfo.getProcessStatus());
        reportRequest.setTargetName(reportInfo.getRecordStr());
        reportRequest.setContent(reportInfo.getReason());

        // The screen finishes whether or not the server reports success. Only success shows a
        // toast, and the commit dialog is dismissed first.
        HttpTaskManager.getInstance().submit(new UserReportReq(this, reportRequest,
                new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser object) throws Exception {
                        UserReport.this.dismissCommitDialog();
                        if (object.isSuccess()) {
                            Util.showToastById(R.string.kk_user_report_success);
                        }
                        finish();
                    }
                }));
    }

    /**
     * Reads the report target from the intent. Missing extras fall back to id 0, user type 2 and
     * report tag 0, and a missing name leaves remark null.
     */
    private void readIntentExtras() {
        reportInfo.setReportId(getIntent().getLongExtra("com.galmeto.meshow.room.UserReport.toUserId", 0L));
        reportInfo.setRemark(getIntent().getStringExtra("com.galmeto.meshow.room.UserReport.toUserName"));
        reportInfo.setRecordType(getIntent().getIntExtra("com.galmeto.meshow.room.UserReport.userType", 2));
        reportInfo.setProcessStatus(getIntent().getIntExtra("com.galmeto.meshow.room.UserReport.reportTag", 0));
    }

    /**
     * Checks that the file exists, then builds an UploadTask with this activity as its callback,
     * so the result is handled in onResult. It then starts the task and shows the upload progress.
     */
    private void uploadFile(File file, int type) {
        if (file == null || !file.exists()) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        }
        UploadTask uploadTask = new UploadTask(file.getAbsolutePath(), type);
        uploadTask.setCallback(this);

        dismissUploadDialog();
        // The cancel listener is replaced on each upload, so cancelling the commit dialog targets
        // the task currently running. The dialog closes and the cancel toast shows only if the
        // manager reports the task was cancelled.
        if (commitDialog != null) {
            commitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (Uploadmanager.getInstance().cancelTask(uploadTask)) {
                        UserReport.this.dismissCommitDialog();
                        Util.showToastById(R.string.kk_upload_cancel);
                    }
                }
            });
        }
        MeshowUploadWrapper.create().startUpload(uploadTask);
        showUploadProgress();
    }

    @Override
    public void onBackPressed() {
        // The commit dialog is dismissed after the base handling, and a page event is logged.
        super.onBackPressed();
        this.dismissCommitDialog();
        MeshowUtilActionEvent.insertNormalPage(UserReport.this, "131", "97");
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; the upload and submit
     * callbacks also call it.
     */
    public void dismissCommitDialog() {
        if (commitDialog != null && commitDialog.isShowing()) {
            commitDialog.dismiss();
        }
    }

    /**
     * Takes a View, which fits a click handler signature. It only queries the report status;
     * handleReportInfo decides on the result.
     */
    public void commitReport(View view) {
        HttpTaskManager.getInstance().submit(new GetReportInfo(this, new IHttpCallback<KKParser<ReportInfoBean>>() {
            @Override
            public void onResult(KKParser<ReportInfoBean> object) throws Exception {
                handleReportInfo(object);
            }
        }));
    }

    /**
     * Maps del_3 to index 2, del_2 to 1 and any other view to 0. It removes that photo if the
     * index exists and redraws; later photos shift one slot left.
     */
    public void doPicDelete(View view) {
        int index;
        if (view.getId() == R.id.del_3) {
            index = 2;
        } else if (view.getId() == R.id.del_2) {
            index = 1;
        } else {
            index = 0;
        }

        if (index >= 0 && index < photos.size()) {
            photos.remove(index);
            refreshPhotoViews();
        }
    }

    /**
     * Each type can be chosen from both its icon and its label. A photo slot opens the picker when
     * it is the add placeholder, meaning its index equals photos.size(); otherwise it opens the
     * viewer at that index.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.report_type_red_iv || viewId == R.id.report_type_red_tv) {
            selectReportType(1);
        } else if (viewId == R.id.report_type_yellow_iv || viewId == R.id.report_type_yellow_tv) {
            selectReportType(2);
        } else if (viewId == R.id.report_type_green_iv || viewId == R.id.report_type_green_tv) {
            selectReportType(3);
        } else if (viewId == R.id.report_type_other_iv || viewId == R.id.report_type_other_tv) {
            selectReportType(4);
        } else if (viewId == R.id.report_pic_1) {
            if (photos.size() == 0) {
                pickPhotos();

            } else {
                openPhotoViewer(0);
            }
        } else if (viewId == R.id.report_pic_2) {
            if (photos.size() == 1) {
                pickPhotos();
            } else {
                openPhotoViewer(1);
            }
        } else if (viewId == R.id.report_pic_3) {
            if (photos.size() == 2) {
                pickPhotos();
            } else {
                openPhotoViewer(2);
            }
        }
    }

    /**
     * Registers with HttpMessageDump so that upload and photo-removal messages reach onResult,
     * then builds the views and reads the target from the intent, all before any commit can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_report);

        messageDumpKey = HttpMessageDump.getInstance().addCallback(this);

        initViews();
        readIntentExtras();
    }

    /**
     * Releases what onCreate and the uploads set up: it clears and nulls both photo lists,
     * unregisters the message callback, recycles the last thumbnail and closes both dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (photos != null) {
            photos.clear();
            photos = null;
        }
        if (uploadedPhotos != null) {
            uploadedPhotos.clear();
            uploadedPhotos = null;
        }

        if (messageDumpKey != null) {
            HttpMessageDump.getInstance().unregister(messageDumpKey);
            messageDumpKey = null;
        }
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }

        reportInfo = null;
        dismissUploadDialog();
        this.dismissCommitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page event each time the screen resumes.
        MeshowUtilActionEvent.insertNormalPage(UserReport.this, "131", "99");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(Parser object) throws Exception {
        switch (object.getMode()) {
            case 8:
                AppMsgParser photoParser = (AppMsgParser) object;
                PhotoNode photo = (PhotoNode) photoParser.getData();
                // The message type is used as the viewer position to reopen after the removal.
                int position = photoParser.getType();
                // Removes the photo whose local path matches the message. For example, with three
                // photos and position 2, removing the last one leaves size 2, so position steps
                // back to 1 before the viewer reopens.
                for (int j = 0; j < photos.size(); j++) {
                    if (photos.get(j).largeUrl.equals(photo.largeUrl)) {
                        photos.remove(j);
                        if (position == photos.size() && position > 0) {
                            position--;
                        }
                        openPhotoViewer(position);
                        refreshPhotoViews();
                    }
                }
                break;
            case 206:
                // Each successful upload appends its node, then either uploads the next photo,
                // whose index is the count uploaded so far, or submits once the count reaches
                // photos.size(). With three photos, uploads run for 0, 1 and 2, and the third
                // result submits.
                if (object.isSuccess()) {
                    PhotoNode uploadedPhoto = (PhotoNode) ((AppMsgParser) object).getData();
                    if (uploadedPhoto != null) {
                        uploadedPhotos.add(uploadedPhoto);
                        if (uploadedPhotos.size() >= photos.size()) {
                            submitReport();
                        } else {
                            uploadPhoto(uploadedPhotos.size());
                        }
                    }
                } else {
                    // A failed upload ends the chain; the next commit clears the results and
                    // starts again from photo 0.
                    this.dismissCommitDialog();
                    Util.showToastById(R.string.kk_upload_failed);
                }
                break;
        }
    }

    /**
     * Builds the dialog only once, so later calls keep the first message. It can be cancelled with
     * back but not by outside taps, and cancelling runs the listener set in uploadFile.
     */
    public void createCommitDialog(final String message) {
        if (commitDialog == null) {
            commitDialog = new CustomProgressDialog(this);
            commitDialog.setMessage(message);
            commitDialog.setCanceledOnTouchOutside(false);
            commitDialog.setCancelable(true);
        }
    }

    public void showCommitDialog(final String message) {
        createCommitDialog(message);
        // Does not show the dialog while the activity is finishing, so it is never shown on a
        // closing screen.
        if (commitDialog != null && !isFinishing()) {
            commitDialog.show();
        }
    }

}
