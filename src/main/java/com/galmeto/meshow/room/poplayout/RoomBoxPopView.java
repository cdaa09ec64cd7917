/*
 * Builds a small box widget pinned to the right edge of the host's room_box_container and shows it
 * only once the box animation files are on disk. The constructor builds the view through initView.
 * showIfDownloaded then attaches the view, installs the click listener and plays the animation.
 * recycle stops the animation, detaches the view and drops the context. Callers must set the click
 * listener before showIfDownloaded, and they drive the progress bar, hint text and busy flag
 * through the setters.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomBoxPopView {
    private Context context;
    private ApngDrawable apngDrawable;
    private ImageView iconView;
    private TextView hintText;
    private RelativeLayout rootLayout;
    private RelativeLayout animContainer;
    private RelativeLayout.LayoutParams layoutParams;
    private ProgressBar progressBar;
    private View hostView;
    private View.OnClickListener clickListener;
    /**
     * Only stored here; setBusy and isBusy let callers mark the box as in use.
     */
    private boolean busy = false;
    private Box box;
    public RoomBoxPopView(Context context, Box box, View hostView) {
        this.context = context;
        this.box = box;
        // hostView holds the room_box_container child, not the view passed in, and is cast to
        // RelativeLayout when rootLayout is added or removed.
        this.hostView = hostView.findViewById(R.id.room_box_container);
        initView();
    }
    public void showIfDownloaded() {
        // Only the first entry of the download list is checked; a null list or a null first entry
        // leaves the box unattached.
        if (null != DownloadAndZipManager.getInstance().getBoxApngList() && null != DownloadAndZipManager.getInstance().getBoxApngList().get(0)) {
            String folderPath = ((BoxApngDownloadInfo) DownloadAndZipManager.getInstance().getBoxApngList().get(0)).getFolderPath();
            String boxAnim = folderPath + "kk_box_inroom.png";
            // When the animation file is missing, the box stays unattached and keeps its default
            // icon.
            if (!Util.fileExists(folderPath + "kk_box_inroom.png")) {
                return;
            }
            // The listener is read at this point, so one set after this call never reaches the
            // icon.
            iconView.setOnClickListener(clickListener);
            ((RelativeLayout) hostView).addView(rootLayout, layoutParams);
            playApng(boxAnim);
            hintText.setText(R.string.room_box_ready);
        }
    }
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
    public boolean isBusy() {
        return busy;
    }
    public void playApng(String path) {
        // A running animation is left alone, so repeated calls don't restart it.
        if (null != apngDrawable && apngDrawable.isRunning()) {
            return;
        }
        // The supplier builds a new drawable from path, and the consumer resets the drawable
        // already held.
        apngDrawable = KKNullCheck.consumeOrElse(apngDrawable, () -> ApngDrawable.fromFile(path), apngDrawable -> apngDrawable.reset());
        iconView.setImageDrawable(apngDrawable);
        apngDrawable.start();
    }

    public void setHintRes(int res) {
        hintText.setText(res);
    }
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
    public int getLayoutRes() {
        return R.layout.room_box_pop_view;
    }
    /**
     * Stops the animation, detaches rootLayout from the host and drops context; rootLayout is null
     * afterwards, so getRootLayout returns null.
     */
    public void recycle() {
        iconView.setImageDrawable(null);
        if (null != apngDrawable) {
            apngDrawable.stop();
            apngDrawable = null;
        }
        if (null != rootLayout) {
            ((RelativeLayout) hostView).removeView(rootLayout);
            rootLayout = null;
        }
        context = null;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void initView() {
        rootLayout = new RelativeLayout(context);
        // The box measures 60 by 65.64dp and is pinned to the host's right edge.
        layoutParams = new RelativeLayout.LayoutParams(Util.dpToPx2(60), Util.dpToPx2(65.64f));
        // The top margin is 108dp minus the status bar height; for example, if dpToPx2(108) is 324
        // and the status bar is 72px, the margin is 252px.
        layoutParams.setMargins(0, Util.dpToPx2(108) - Global.statusBarHeight, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Inflating into rootLayout attaches the layout to it, so the lookups below search inside
        // rootLayout.
        View v = LayoutInflater.from(context).inflate(getLayoutRes(), rootLayout);
        iconView = v.findViewById(R.id.room_box_icon);
        animContainer = v.findViewById(R.id.room_box_anim_container);
        progressBar = v.findViewById(R.id.room_box_progress);
        hintText = v.findViewById(R.id.room_box_hint);

        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default icon stays until playApng replaces it with the animation.
        iconView.setImageResource(R.drawable.room_box_icon_default);
    }
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
