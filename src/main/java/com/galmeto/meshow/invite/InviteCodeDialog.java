/*
 * Shows a QR code for an invite link and lets the user copy the image into the pictures folder.
 * The constructor builds the link from the invite URL, the current user id and the code, renders
 * it to a fixed cache file and displays that file. The save button later copies the same file
 * after a storage permission check, so the image path is the state shared between generating and
 * saving.
 */
package com.galmeto.meshow.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.AlbumNotifyHelper;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKQRCodeUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.io.File;

public class InviteCodeDialog extends Dialog {

    /**
     * Fixed name, so each dialog overwrites the previous image, and saving copies whatever the
     * last generation wrote.
     */
    private String imagePath = Global.CACHE_DIR + "KK_Invite_Code.jpg";

    private Context context;

    private View contentView;
    private ImageView qrImageView;
    private ImageView closeButton;
    private TextView saveButton;

    public InviteCodeDialog(@NonNull Context cxt, String code) {
        super(cxt, com.galmeto.kkbasiclib.R.style.CommonDialog);
        this.context = cxt;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null);
        setContentView(contentView);
        qrImageView = contentView.findViewById(R.id.qr_image);
        closeButton = contentView.findViewById(R.id.close);
        saveButton = contentView.findViewById(R.id.save);

        generateQrCode(code);

        saveButton.setOnClickListener(this::onSaveClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void generateQrCode(String inviteCode) {
        String url =
                MeshowServerConfig.INVITE_URL.getUrl() +
                CommonSetting.getInstance().getUserId() +
                "&inviteCode=" +
                inviteCode;
        // Writes the QR image to imagePath and reports success; only then is the file decoded, so
        // a failure leaves the image view empty.
        boolean isSuccess = KKQRCodeUtil.createQrCodeSized(url, null, imagePath, 164.0f, 167.0f);
        Log.debug("InviteCodeDialog", "initCodeView isSuccess" + isSuccess);
        if (isSuccess) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            qrImageView.setImageBitmap(bitmap);
        }
    }

    private void saveImageToAlbum() {
        File file = new File(imagePath);
        // The copy keeps the cache file's name inside the pictures path.
        String desPath = FileUtils.getPicturesPath() + file.getName();
        if (FileUtils.copyFile(imagePath, desPath, true)) {
            // The scan and the success toast happen only after a successful copy; a failed copy
            // shows nothing.
            AlbumNotifyHelper.notifyScanFile(context.getApplicationContext(), desPath);
            Util.showToast(R.string.album_save_success);
        }
    }

    private void onSaveClick(View view) {
        requestStoragePermission();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void requestStoragePermission() {
        // Casts context to Activity, so the dialog must be built with an Activity context or
        // saving throws ClassCastException. The first action saves the image, and the second shows
        // the photo-denied toast.
        FileUtils.runWithStoragePermission((Activity) context,
                () -> saveImageToAlbum(),
                () -> Util.showToast(R.string.kk_common_photo_denied));
    }

}
