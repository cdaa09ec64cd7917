/*
 * Runs the user-report flow for a room: a four-reason menu, a server check of whether the user may
 * report, and then either a direct report or a report with a screenshot of the screen attached.
 * Each menu pick first runs fetchReportInfo, and only onReportInfo's callback applies the reason.
 * On the screenshot path the host must forward the capture permission result to onActivityResult4.
 * That creates a MediaProjection, mirrors the screen into an ImageReader, saves one frame as a jpg
 * and uploads it. The upload result comes back through onResult and fills pendingReport's content
 * before submitReport sends it. pendingReport and the capture fields are shared across these
 * asynchronous steps, and destroy releases all of them.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.BitmapUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.upload.MeshowUploadWrapper;

import java.nio.ByteBuffer;

public class ReportCaptureManager extends BaseMeshowVertManager implements IHttpCallback<Parser> {
    private static final String TAG = ReportCaptureManager.class.getSimpleName();
    private Context context;
    protected ReportContextMenu contextMenu;

    protected ReportCaptureListener listener;

    /**
     * The report being built across the asynchronous capture and upload steps; it is cleared only
     * on a successful submit or on destroy.
     */
    private CommitReportV2 pendingReport;
    /**
     * Status from the most recent report-info response; onReportInfo branches on it.
     */
    private int reportStatus = 0;


    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * Tag returned when registering with HttpMessageDump, kept so destroy can unregister the same
     * callback.
     */
    private String dumpTag;

    /**
     * Registering here is what routes upload results into onResult, so one instance receives them
     * for its whole life until destroy.
     */
    public ReportCaptureManager(Context context) {
        this.context = context;
        dumpTag = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Every item on this menu goes down the screenshot path, whatever the report type, and the
     * chosen reason is written into the report passed here.
     */
    public void showMenu(CommitReportV2 report) {
        pendingReport = report;
        contextMenu = new ReportContextMenu(context);
        contextMenu.addItem(R.string.report_reason_1, v -> onTypeOneClick(v));
        contextMenu.addItem(R.string.report_reason_2, v -> onTypeTwoClick(v));
        contextMenu.addItem(R.string.report_reason_3, v -> onTypeThreeClick(v));
        contextMenu.addItem(R.string.report_reason_4, v -> onTypeFourClick(v));
        contextMenu.showUserReportEntry();
        contextMenu.show();
        contextMenu.setOnActionClick(2);
    }

    /**
     * The reason is applied only if the server check in onReportInfo lets the callback run.
     */
    private void onTypeOneClick(View v) {
        fetchReportInfo(() -> applyReportTypeOne());
    }

    private void onPopTypeOneClick(CommitReportV2 report, Fragment fragment, RoomPopStack stack, View v) {
        fetchReportInfo(() -> submitTypeOne(report, fragment, stack));
    }

    /**
     * Casts context to Activity inside requestScreenCapture, so this menu only works when the
     * manager was built with an Activity.
     */
    private void applyReportTypeOne() {
        pendingReport.reasonCode = 1;
        requestScreenCapture(context);
        contextMenu.dismiss();
    }

    /**
     * Unlike the plain menu, this variant lets handleReportType pick between screenshot and direct
     * send, and closes the current pop on the stack.
     */
    private void submitTypeOne(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        handleReportType(1, report, fragment);
        popStack(stack);
        contextMenu.dismiss();
    }

    private void onTypeTwoClick(View v) {
        fetchReportInfo(() -> applyReportTypeTwo());
    }

    private void onPopTypeTwoClick(CommitReportV2 report, Fragment fragment, RoomPopStack stack, View v) {
        fetchReportInfo(() -> submitTypeTwo(report, fragment, stack));
    }

    private void applyReportTypeTwo() {
        pendingReport.reasonCode = 2;
        requestScreenCapture(context);
        contextMenu.dismiss();
    }

    private void submitTypeTwo(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        handleReportType(2, report, fragment);
        popStack(stack);
        contextMenu.dismiss();
    }

    private void onTypeThreeClick(View v) {
        fetchReportInfo(() -> applyReportTypeThree());
    }

    private void onPopTypeThreeClick(CommitReportV2 report, Fragment fragment, RoomPopStack stack, View v) {
        fetchReportInfo(() -> submitTypeThree(report, fragment, stack));
    }

    private void applyReportTypeThree() {
        pendingReport.reasonCode = 3;
        requestScreenCapture(context);
        contextMenu.dismiss();
    }

    private void submitTypeThree(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        handleReportType(3, report, fragment);
        popStack(stack);
        contextMenu.dismiss();
    }

    private void onTypeFourClick(View v) {
        fetchReportInfo(() -> applyReportTypeFour());
    }

    private void onPopTypeFourClick(CommitReportV2 report, Fragment fragment, RoomPopStack stack, View v) {
        fetchReportInfo(() -> submitTypeFour(report, fragment, stack));
    }

    private void applyReportTypeFour() {
        pendingReport.reasonCode = 4;
        requestScreenCapture(context);
        contextMenu.dismiss();
    }

    private void submitTypeFour(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        handleReportType(4, report, fragment);
        popStack(stack);
        contextMenu.dismiss();
    }

    /**
     * Called with the uploaded photo URL as the report content; it returns quietly if the report
     * was already cleared.
     */
    private void submitReport(String imagePath) {
        if (pendingReport == null || imagePath == null || context == null) {
            return;
        }
        pendingReport.setContent(imagePath);
        UserReportReq req = new UserReportReq(context, pendingReport, rcParser -> onReportResult(rcParser));
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Sends the report as it stands, without a screenshot and without clearing pendingReport, so
     * it serves both type 2 reports and failed captures.
     */
    private void sendReport(CommitReportV2 report) {
        if (report == null || context == null) {
            return;
        }
        UserReportReq req = new UserReportReq(context, report, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                if (rcParser.isSuccess()) {
                    Util.logActionEvent(context, report.getReasonCode());
                    Util.showToastById(R.string.report_success);
                    if (listener != null) {
                        listener.onReportSucceeded();
                    }
                } else if (listener != null) {
                    listener.onReportFailed(rcParser.getResultCode());
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Type 1 checks that the fragment's activity is alive before showing the menu, type 2 only
     * checks for nulls, and any other type shows nothing.
     */
    private void dispatchReport(CommitReportV2 report, Fragment fragment) {
        switch (report.getReportType()) {
            case 1:
                showMenuIfActive(report, fragment, null);
                break;
            case 2:
                showMenuIfValid(report, fragment, null);
                break;
            default:
                break;
        }
    }

    /**
     * Every reason pick passes through here, so the server always has the final say on whether the
     * pick is acted on.
     */
    private void fetchReportInfo(Callback0 callback) {
        GetReportInfo req = new GetReportInfo(context, parser -> onReportInfo(callback, parser));
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * The parsed data is cast to ReportInfoBean without a check, so the request's parser must
     * always produce that type.
     */
    private void onReportInfo(Callback0 callback, KKParser parser) throws Exception {
        reportStatus = ((ReportInfoBean) parser.getData()).reportStatus;
        // While the rule setting is on, the rule dialog is shown instead and the pick is dropped
        // without running the callback, and the setting is turned off.
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRuleDialog();
            return;
        }
        // Status 2 blocks the report, -1 only shows the server text, and 0 asks for confirmation
        // before going on. Any other status goes on directly unless the month's invalid-report
        // count exceeds 1.
        if (reportStatus == 2) {
            Util.showToastById(R.string.report_not_allowed);
        } else if (reportStatus == -1) {
            Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
        } else if (reportStatus == 0) {
            KKDialog.Builder builder = new KKDialog.Builder(context);
            builder.setMessage(((ReportInfoBean) parser.getData()).content)
                    .setPositiveButton(R.string.report_continue, dialog -> callback.invoke());
            builder.create2().show();
        } else if (((ReportInfoBean) parser.getData()).invalidReportInMonth > 1) {
            Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
        } else {
            callback.invoke();
        }
    }

    /**
     * Reads the reason from pendingReport for the action log, so the report must still be set when
     * the response arrives.
     */
    private void onReportResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.logActionEvent(context, pendingReport.getReasonCode());
            Util.showToastById(R.string.report_success);
            if (listener != null) {
                listener.onReportSucceeded();
            }
            // Cleared only on success, so after a failure the same report is kept.
            pendingReport = null;
        } else {
            if (listener != null) {
                listener.onReportFailed(parser.getResultCode());
            }
        }
    }

    /**
     * The rule dialog is a one-time notice: the flag is cleared as soon as it is shown.
     */
    private void showReportRuleDialog() {
        ReportRuleDialog dialog = new ReportRuleDialog(context);
        dialog.show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Dismisses the pop only when one is currently showing, so a null or idle stack is ignored.
     */
    private void popStack(RoomPopStack stack) {
        if (stack != null && stack.isCurrentShowing()) {
            stack.dismissCurrent();
        }
    }

    /**
     * The reason is set on the caller's report before dispatch. Type 1 needs a screenshot, type 2
     * is sent directly, and other types do nothing.
     */
    private void handleReportType(int reasonCode, CommitReportV2 report, Fragment fragment) {
        report.setReasonCode(reasonCode);
        switch (report.getReportType()) {
            case 1:
                startCaptureForFragment(report, fragment);
                break;
            case 2:
                sendReport(report);
                break;
            default:
                break;
        }
    }

    /**
     * On API levels below 21 MediaProjection does not exist, so nothing is captured and nothing is
     * sent.
     */
    private void startCaptureForFragment(CommitReportV2 report, Fragment fragment) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // A fresh copy is built from the caller's report so the later upload result fills this
        // copy's content.
        pendingReport = new CommitReportV2();
        pendingReport.setLiveId(report.liveId);
        pendingReport.setDescription(report.description);
        pendingReport.setReportType(report.reportType);
        pendingReport.setReasonCode(report.reasonCode);
        pendingReport.setReportTime(report.reportTime);
        projectionManager = (MediaProjectionManager) fragment.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 5 matches the check in onActivityResult4; the hosting fragment must forward
        // its result there.
        fragment.startActivityForResult(projectionManager.createScreenCaptureIntent(), 5);
    }

    public void dismissMenu() {
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
    }

    /**
     * Guards against showing a dialog over a missing or finishing activity.
     */
    public void showMenuIfActive(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || report == null) {
            return;
        }
        showMenuWithFragment(report, fragment, stack);
    }

    /**
     * Entry point without a pop stack; it returns early on a null report or fragment.
     */
    public void handleReport(CommitReportV2 report, Fragment fragment) {
        if (report == null || fragment == null) {
            return;
        }
        dispatchReport(report, fragment);
    }

    public void showMenuIfValid(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        if (report == null || fragment == null) {
            return;
        }
        showMenuWithFragment(report, fragment, stack);
    }

    /**
     * Each item captures this call's report, fragment and stack, so the picks act on them and not
     * on pendingReport.
     */
    private void showMenuWithFragment(CommitReportV2 report, Fragment fragment, RoomPopStack stack) {
        contextMenu = new ReportContextMenu(context);
        contextMenu.addItem(R.string.report_reason_1, v -> onPopTypeOneClick(report, fragment, stack, v));
        contextMenu.addItem(R.string.report_reason_2, v -> onPopTypeTwoClick(report, fragment, stack, v));
        contextMenu.addItem(R.string.report_reason_3, v -> onPopTypeThreeClick(report, fragment, stack, v));
        contextMenu.addItem(R.string.report_reason_4, v -> onPopTypeFourClick(report, fragment, stack, v));
        contextMenu.showUserReportEntry();
        contextMenu.show();
        contextMenu.setOnActionClick(2);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
    }

    /**
     * Uses the same request code 5 as the fragment path, so one onActivityResult4 handles both.
     */
    private void requestScreenCapture(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ((Activity) context).startActivityForResult(projectionManager.createScreenCaptureIntent(), 5);
    }

    /**
     * The host activity or fragment must call this with its activity result; a null intent ends
     * the flow with nothing sent.
     */
    public void onActivityResult4(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21 &&
                (requestCode == 5 || requestCode == 6)) {
            // A projection from an earlier capture is stopped first, so at most one is held at a
            // time.
            if (mediaProjection != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    mediaProjection.stop();
                }
                mediaProjection = null;
            }
            Util.startMediaService();
            // The projection is created 200 ms after the media service start call, not at once.
            handlerCheck.postDelayed(() -> createMediaProjection(data), 200L);
        }
    }

    /**
     * Runs on handlerCheck after the delay; every failure branch still sends the report, just
     * without a screenshot.
     */
    private void createMediaProjection(Intent data) {
        try {
            if (projectionManager != null) {
                mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
            }
            if (mediaProjection == null) {
                // The device hands out no capture: the report goes without a screenshot.
                Util.stopMediaService();
                sendReport(pendingReport);
                return;
            }
            startVirtualDisplay();
        } catch (Exception e) {
            // Any failure while creating the projection or display releases the capture and stops
            // the media service. No screenshot is taken and the report goes without one.
            e.printStackTrace();
            releaseCapture();
            sendReport(pendingReport);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startVirtualDisplay() {
        // If any of these is missing the method returns, so neither a screenshot nor the report is
        // sent.
        if (mediaProjection == null || context == null || handlerCheck == null) {
            return;
        }
        // The reader is reused if it still exists; it holds up to 2 RGBA frames at screen size.
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(Global.screenWidth, Global.getScreenHeight(),
                    PixelFormat.RGBA_8888, 2);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Auto-mirror copies the default display into the reader's surface at the activity's
        // density.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", Global.screenWidth, Global.getScreenHeight(),
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        // Grab one frame after a short delay, save it as a jpg and upload it
        handlerCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs once, 300 ms after the virtual display is created. If no frame has
                // arrived yet, the result is null, the display and reader are released and the
                // report goes without a screenshot.
                if (imageReader == null) {
                    return;
                }
                // acquireLatestImage returns the newest frame and drops older ones.
                Image image = imageReader.acquireLatestImage();
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can be padded. For example, width 1080 with pixelStride 4 and rowStride
                    // 4352 gives rowPadding 4352 - 4320 = 32 bytes.
                    int rowPadding = rowStride - pixelStride * width;

                    // create bitmap
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                            Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    // Crops back to the real width, dropping the padding columns.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

                    // The timestamp in milliseconds keeps file names apart between captures.
                    String name = Global.imageCachePath + System.currentTimeMillis() + ".jpg";
                    BitmapUtils.saveBitmap(context, bitmap, name, 80);
                    // The upload result is not handled here; it arrives later through onResult,
                    // which goes on to submit the report.
                    UploadTask task = new UploadTask(name, 7);
                    task.setContext(context);
                    MeshowUploadWrapper.create().startUpload(task);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The image is closed before releaseCapture closes its reader.
                    image.close();
                    releaseCapture();
                } else {
                    releaseCapture();
                    sendReport(pendingReport);
                }
            }
        }, 300L);
    }

    /**
     * Releases the display and reader but leaves the projection itself; the next onActivityResult4
     * or destroy stops that.
     */
    public void releaseCapture() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            Util.stopMediaService();
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Screenshot upload finished: attach the uploaded photo to the pending report
        if (parser.getMode() == 206 && parser.isSuccess()) {
            // Only upload successes with mode 206 reach this cast; a data object of another type
            // is caught and ignored.
            final AppMsgParser params = (AppMsgParser) parser;
            try {
                PhotoNode photoNode = (PhotoNode) params.getData();
                if (photoNode != null) {
                    // The report is submitted on handlerCheck rather than in this callback.
                    handlerCheck.post(() -> submitNodeReport(photoNode));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The uploaded photo's URL becomes the report content.
     */
    private void submitNodeReport(PhotoNode photoNode) {
        submitReport(photoNode.photoUrl);
    }

    /**
     * Same dispatch as handleReport, but with a stack whose current pop is dismissed after a pick.
     * The page event is logged whatever the report type.
     */
    public void dispatchReportWithStack(CommitReportV2 report, BaseKKFragment fragment, RoomPopStack stack) {
        switch (report.getReportType()) {
            case 1:
                showMenuIfActive(report, fragment, stack);
                break;
            case 2:
                showMenuIfValid(report, fragment, stack);
                break;
            default:
                break;
        }

        MeshowUtilActionEvent.insertNormalPage(context, "327", "32701");
    }

    /**
     * Frees capture resources, stops any projection and unregisters from HttpMessageDump, so no
     * later upload result reaches this instance.
     */
    @Override
    public void destroy() {
        super.destroy();
        releaseCapture();
        pendingReport = null;
        projectionManager = null;
        if (mediaProjection != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                mediaProjection.stop();
            }
            mediaProjection = null;
        }
        HttpMessageDump.getInstance().unregister(dumpTag);
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Receives the outcome of both the direct and the screenshot submit paths; onReportFailed gets
     * the server's result code.
     */
    public interface ReportCaptureListener {
        void onReportSucceeded();

        void onReportFailed(long errCode);
    }
}
