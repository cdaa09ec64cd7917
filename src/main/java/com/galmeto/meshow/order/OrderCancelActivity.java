/*
 * Shows an order's first product and paid amount, and lets the user enter a cancellation reason
 * and attach up to three proof images from the camera or gallery. On submit, the proofs are
 * uploaded one at a time, each through the shared UploadStat callback, which starts the next
 * upload from its success handler. The refund request is sent only after every proof has a server
 * picture id. proofPaths and picResIds are parallel lists: the size of picResIds is the index of
 * the next path to upload. A successful refund request hands the updated order back to the caller
 * as the activity result and closes the screen.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.CameraUtil;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ApplyRefundReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelActivity extends BaseActivity {
    private OrderInfo orderInfo;
    private ImageView productImage;
    private TextView productCountText;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView submitButton;
    private TextView payMoneyText;
    /**
     * Local file paths of the chosen proofs. onActivityResult keeps this list at three entries or
     * fewer, and the grid adapter receives a copy through setPaths.
     */
    private ArrayList<String> proofPaths;
    private EditText reasonEdit;
    private GridView proofGrid;
    private ProofGridAdapter proofAdapter;
    /**
     * These request codes tell the two picker results apart in onActivityResult. They are final
     * and have constant initializers, so they can serve as switch case labels.
     */
    private final int pickPhotoRequestCode = 1;
    private final int takePhotoRequestCode = 2;
    /**
     * Target file for the camera capture. It is set before the camera starts and read back when
     * the result arrives, so it is also saved in the instance state.
     */
    private File cameraFile;
    private CustomProgressDialog progressDialog;
    /**
     * Server ids of proofs already uploaded, in the same order as proofPaths. Its size marks how
     * far the upload chain has progressed.
     */
    private ArrayList<Long> picResIds;
    /**
     * Upload callback, created lazily once and reused for every file in the chain.
     */
    private UploadStat uploadStat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);

        Intent intent = getIntent();
        if (null != intent) {
            // orderInfo can stay null. bindOrderInfo, onSubmitClick and submitCancel each check it
            // before use.
            orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        }

        proofPaths = new ArrayList<>();

        picResIds = new ArrayList<>();

        // Restores the camera target path if the activity was recreated while the camera app was
        // in front. Without it, the takePhoto result would find cameraFile null and report a
        // failure.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }

        // initViews must run first, because bindOrderInfo writes into the views it looks up.
        initViews();

        bindOrderInfo();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.order_cancel_title);

        TextView tvEntrance = findViewById(R.id.right_text);
        tvEntrance.setText(getString(R.string.title_right_text));
        tvEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtil.openCustomerService(OrderCancelActivity.this);
            }
        });

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        productImage = findViewById(R.id.product_image);
        productNameText = findViewById(R.id.product_name);
        productPriceText = findViewById(R.id.product_price);
        productCountText = findViewById(R.id.product_count);

        payMoneyText = findViewById(R.id.pay_money);

        reasonEdit = findViewById(R.id.reason_edit);
        proofGrid = findViewById(R.id.proof_grid);
        // Three columns match the three-proof limit and the one-third width computed in getView.
        proofGrid.setNumColumns(3);
        proofGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        submitButton = findViewById(R.id.submit_button);

        proofAdapter = new ProofGridAdapter(this);
        // A tap on a proof image opens the delete menu. A tap on the add cell opens the
        // camera/gallery menu.
        proofAdapter.setListener(new IProofGridAdapterListener() {
            @Override
            public void onAddClick() {
                showPickMenu();
            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteMenu(position);
            }
        });
        proofGrid.setAdapter(proofAdapter);

        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    private void callPickPhoto() {
        doPickPhotoFromGallery();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the camera path needs saving; chosen paths and uploaded ids are rebuilt as empty
        // lists in onCreate.
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickPhotoRequestCode:
                    if (data != null && data.getData() != null) {
                        // An empty path means the URI could not be mapped to a file, and the
                        // result is dropped silently.
                        String path = Util.getPathFromUri(this, data.getData());

                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        // 5 * 1024 * 1024 is 5,242,880 bytes. A 6 MB image is refused with a toast
                        // and never added.
                        if (Util.getFileSize(path) > 5 * 1024 * 1024) {
                            Util.showToast(R.string.image_too_large);
                            return;
                        }
                        // A fourth image is dropped silently. The grid already hides its add cell
                        // at three, so this only matters for late results.
                        if (proofPaths != null && proofPaths.size() < 3) {
                            proofPaths.add(path);
                            if (proofAdapter != null) {
                                proofAdapter.setPaths(proofPaths);
                            }
                        }

                    } else {
                        Util.showToast(R.string.photo_get_failed);
                    }
                    break;
                case takePhotoRequestCode:
                    // The camera writes straight into cameraFile, so the result intent is not read
                    // here; the file's existence is the success check.
                    if (cameraFile == null || !cameraFile.exists()) {
                        Util.showToast(R.string.photo_get_failed);
                        return;
                    }
                    if (Util.getFileSize(cameraFile.getPath()) > 5 * 1024 * 1024) {
                        Util.showToast(R.string.image_too_large);
                        return;
                    }
                    if (proofPaths != null && proofPaths.size() < 3) {
                        proofPaths.add(cameraFile.getPath());
                        if (proofAdapter != null) {
                            proofAdapter.setPaths(proofPaths);
                        }
                    }
                    break;
            }
        }
    }

    private void showPickMenu() {
        // Both preconditions are checked before any menu appears. The camera and the gallery both
        // need external storage and a logged-in profile.
        if (!Util.isSdcardAvailable()) {
            Util.showToast(R.string.sdcard_unavailable);
            return;
        }

        if (MeshowSetting.getInstance().getUserProfile() == null) {
            Util.showToast(R.string.user_info_missing);
            return;
        }
        final IosContextMenu menu = new IosContextMenu(this);

        // Each item handler dismisses the menu itself after starting its action.
        menu.addStyledItem(R.string.take_photo,
                R.color.menu_item_text, v -> onTakePhotoClick(menu, v), R.id.menu_take_photo)
                .addStyledItem(R.string.pick_from_gallery,
                        R.color.menu_item_text, v -> onPickPhotoClick(menu, v), R.id.menu_pick_photo)
                .buildAndShow()
        ;
    }


    private void onSubmitClick(View v) {
        // Without an order number the tap does nothing.
        if (null != orderInfo && !TextUtils.isEmpty(orderInfo.orderNo)) {

            // With no proofs, the refund is submitted directly and the id string is empty.
            if (null != proofPaths && 0 != proofPaths.size()) {

                // 2: mobile network, ask before uploading; 0: no network
                if (com.galmeto.kkcommon.util.Util.getNetworkType(this) == 2) {
                    KKDialog dialog = new KKDialog.Builder(this)
                            .setMessage(R.string.upload_mobile_network_tip)
                            .setPositiveButton(R.string.upload_continue, clickedDialog -> onConfirmDialog(clickedDialog))
                            .create2();
                    dialog.show();
                } else if (com.galmeto.kkcommon.util.Util.getNetworkType(this) == 0) {
                    com.galmeto.kkcommon.util.Util.showToastMessage(getString(R.string.network_unavailable));
                } else {
                    // Any other network type starts the upload chain without asking.
                    uploadNextProof();
                }
            } else {
                submitCancel();
            }
        }
    }

    /**
     * The dialog argument is not used; confirming simply starts the upload chain.
     */
    private void onConfirmDialog(KKDialog dialog) {
        uploadNextProof();
    }

    public class ProofGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> paths;
        private IProofGridAdapterListener listener;

        public ProofGridAdapter(Context context) {
            this.context = context;
        }

        public void setListener(IProofGridAdapterListener listener) {
            this.listener = listener;
        }

        /**
         * The list is cleared and copied, so later changes to the caller's list only show after
         * the next setPaths call.
         */
        public void setPaths(ArrayList<String> paths) {
            if (this.paths == null) {
                this.paths = new ArrayList<>();
            } else {
                this.paths.clear();
            }
            this.paths.addAll(paths);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (paths == null || paths.size() == 0) {
                return 1;
            } else {
                if (paths.size() < 3) {
                    return paths.size() + 1;
                } else {
                    return paths.size();
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        // 0: proof image, 1: add button
        @Override
        public int getItemViewType(int position) {
            if (paths == null || paths.size() == 0) {
                return 1;
            } else if (paths.size() >= 3 || position <= paths.size() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_proof_grid, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
                viewHolder.image = convertView.findViewById(R.id.proof_image);
                viewHolder.deleteLayout = convertView.findViewById(R.id.add_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            // Screen width minus 56dp, split into three square cells. On a 1080px screen at
            // density 3, 56dp is 168px, so each cell is (1080 - 168) / 3 = 304px.
            int width = (Global.screenWidth - Util.dip2px(context, 56.0F)) / 3;
            layoutParams.width = width;
            layoutParams.height = width;
            // The same params object taken from the image is also assigned to the content layout,
            // giving both the same square size.
            viewHolder.contentLayout.setLayoutParams(layoutParams);

            // Listeners are reattached on every bind because recycled views must capture the
            // current position, not the one they were first built for.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });

            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });

            // An image cell hides the add layout and loads the file. An add cell does the reverse
            // and keeps no image.
            switch (getItemViewType(position)) {
                case 0:
                    viewHolder.image.setVisibility(View.VISIBLE);
                    String path = paths.get(position);
                    viewHolder.deleteLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(path)) {
                        // Loading through the application context ties the Glide request to the
                        // application's lifecycle rather than the activity's.
                        Glide.with(context.getApplicationContext()).asBitmap().load(paths.get(position)).into(viewHolder.image);
                    }
                    break;
                case 1:
                    viewHolder.image.setVisibility(View.GONE);
                    viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                    break;
            }

            return convertView;
        }

        /**
         * Cached in the view's tag so recycled views skip the findViewById lookups.
         */
        class ViewHolder {
            RelativeLayout contentLayout;
            ImageView image;
            RelativeLayout deleteLayout;
        }
    }

    public interface IProofGridAdapterListener {
        void onAddClick();

        void onDeleteClick(int position);
    }

    private void showDeleteMenu(int position) {
        IosContextMenu menu = new IosContextMenu(this);

        menu.addStyledItem(R.string.delete,
                R.color.menu_item_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bounds check ignores a position that no longer maps to a path.
                        // Removing the id at the same index keeps picResIds aligned with
                        // proofPaths when the deleted proof was already uploaded.
                        if (position < proofPaths.size()) {
                            if (picResIds != null && position < picResIds.size()) {
                                picResIds.remove(position);
                            }
                            proofPaths.remove(position);
                            proofAdapter.setPaths(proofPaths);
                        }
                        menu.dismiss();
                    }
                }, R.id.menu_delete)
                .buildAndShow();
    }

    private void doPickPhotoFromGallery() {
        Log.i(TAG, "doPickPhotoFromGallery");
        String manufacturer = Build.BRAND;
        // Before KitKat a GET_CONTENT chooser is used; later versions pick from the external media
        // store. Both return under the same request code, so onActivityResult handles them alike.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), pickPhotoRequestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), pickPhotoRequestCode);
        }
    }

    private void onTakePhotoClick(IosContextMenu menu, View v) {
        doTakePhoto();
        menu.dismiss();
    }

    private void doTakePhoto() {
        Log.i(TAG, "doTakePhoto");
        // The path is stored in the field before the camera launches, so onActivityResult and
        // onSaveInstanceState can find it.
        cameraFile = new File(FileUtils.getImagePickerPath(), createPhotoFileName());
        CameraUtil.takePhoto(this, true, cameraFile, takePhotoRequestCode);
    }

    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name has one-second resolution, so two photos taken in the same second get the same
        // file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        return "IMG_" + dateFormat.format(date) + ".jpg";
    }

    private void onPickPhotoClick(IosContextMenu contextMenu, View v) {
        // The gallery opens only once storage permission is granted; otherwise a toast is shown.
        // The menu is dismissed right away in either case.
        FileUtils.runWithStoragePermission(OrderCancelActivity.this,
                () -> callPickPhoto(),
                () -> Util.showToast(R.string.storage_permission_denied));
        contextMenu.dismiss();
    }

    private UploadStat createUploadStat() {
        if (null != uploadStat) {
            return uploadStat;
        }

        uploadStat = new UploadStat() {
            @Override
            public void onProgress(int position, int length, JSONObject response) {
                Log.i(TAG, "tUpload onProgress position = " + position + " ** length  = " + length);
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                Log.i(TAG, "tUpload onFailure response = " + response);
                // A failure closes the progress dialog and ends the chain. Ids already collected
                // remain, so the next submit resumes from picResIds.size().
                dismissProgress();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "Upload onSuccess response = " + response.toString());
                // -1 is the default, so a response without a positive pictureId stops the chain
                // instead of recording a bad id.
                long picResId = -1;
                try {
                    if (response.has("pictureId")) {
                        picResId = response.getLong("pictureId");
                    }
                    if (response.has("shortUrl")) {
                        String smallPicPath = response.optString("shortUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "Upload onSuccess response JSONException e = " + e.toString());
                }
                // Each success appends one id and calls uploadNextProof again, which advances the
                // chain by one file per callback.
                if (picResId > 0) {
                    if (null != picResIds) {
                        picResIds.add(picResId);
                        Log.d("lzy", "picResId = " + picResIds.size());
                        uploadNextProof();
                    } else {
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                }
            }
        };
        return uploadStat;
    }

    public void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    // Uploads the proofs one by one; once all are uploaded, submits the refund request
    private void uploadNextProof() {
        // An empty proof list ends the chain without submitting.
        if (null == proofPaths || 0 == proofPaths.size()) {
            dismissProgress();
            return;
        }

        String uploadPath = "";

        // With 3 paths and one id collected, proofPaths[1] is uploaded next. Once there are 3 ids,
        // all proofs are done and the refund is submitted.
        if (null != picResIds && picResIds.size() != 0) {
            if (picResIds.size() >= proofPaths.size()) {
                dismissProgress();
                submitCancel();
                return;
            } else {
                uploadPath = proofPaths.get(picResIds.size());
            }
        } else {
            uploadPath = proofPaths.get(0);
        }


        if (!TextUtils.isEmpty(uploadPath)) {
            // Every file in the chain shares the same cached UploadStat, so each result returns to
            // the same handlers.
            MeshowUploadOption option = new MeshowUploadOption(null, 13,
                    uploadPath,
                    createUploadStat());

            MeshowUploadManager.getInstance().upload(option);
            // The dialog is shown once for the whole chain and only closed on completion, failure
            // or a bad response.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.uploading));
                progressDialog.show();
            }
        } else {
            dismissProgress();
        }
    }

    private String joinPicResIds() {
        // Ids are joined with commas: [101, 202, 303] gives "101,202,303", and an empty list gives
        // "".
        String ids = "";
        if (null != picResIds && 0 != picResIds.size()) {
            for (int i = 0; i < picResIds.size(); i++) {
                ids += String.valueOf(picResIds.get(i));
                if (i < picResIds.size() - 1) {
                    ids += ",";
                }
            }
        }

        return ids;
    }

    private void submitCancel() {
        if (null != orderInfo && !TextUtils.isEmpty(orderInfo.orderNo)) {
            // An empty reason is allowed and is sent as is.
            String reason = reasonEdit.getText().toString();

            if (null == reason) {
                reason = "";
            }
            HttpTaskManager.getInstance().addTask(new ApplyRefundReq(this, orderInfo.orderNo, orderInfo.payMoney, reason, joinPicResIds(),
                    new IHttpCallback<RcParser>() {
                        @Override
                        public void onResult(RcParser response) throws Exception {
                            // Only a successful response sets a result and closes the screen. On
                            // failure the activity stays open and no message is shown.
                            if (response.isSuccess()) {
                                if (null != orderInfo) {
                                    Intent intent = new Intent();
                                    // The local order copy is updated before being returned to the
                                    // caller in the result intent.
                                    orderInfo.orderState = 5;
                                    intent.putExtra("orderInfo", orderInfo);
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            }
                        }
                    }));
        }
    }

    private void bindOrderInfo() {
        if (null == orderInfo) {
            return;
        }

        // Only the first product of the order is shown.
        if (null != orderInfo.products && orderInfo.products.size() > 0) {
            ProductInfo productInfo = orderInfo.products.get(0);
            if (null != productInfo) {
                // The placeholder is set as the background first, so it shows even when there is
                // no product URL to load.
                productImage.setBackgroundResource(R.drawable.product_placeholder);
                if (!TextUtils.isEmpty(productInfo.productUrl)) {
                    Glide.with(this).asBitmap().load(productInfo.productUrl).placeholder(R.drawable.product_placeholder).into(productImage);
                }

                if (!TextUtils.isEmpty(productInfo.productName)) {
                    productNameText.setText(productInfo.productName);
                } else {
                    productNameText.setText("");
                }

                // Prices are in cents: 1999 / 100.0 is formatted as "19.99" and shown as "¥19.99".
                // Locale.US forces a dot as the decimal separator.
                productPriceText.setText("¥" +
                        String.format(Locale.US, "%.2f", productInfo.productPrice / 100.0));
                productCountText.setText("x" + productInfo.productCount);
            }
        }

        // The paid amount uses the same cents-to-yuan formatting and is shown even when the order
        // has no products.
        payMoneyText.setText("¥" + String.format(Locale.US, "%.2f", orderInfo.payMoney / 100.0));
    }
}
