/*
 * Shows a grid of a user's posters and lets the user add, replace, set as cover or delete them.
 * Adding a poster is a chain of activity results: a gallery pick or camera capture, then the
 * system crop screen writing to cropFile, then an upload whose result comes back through onResult
 * and handleUploadResult. Loading, setting a cover and deleting go through PostersListPresenter,
 * which answers through the PostersListViewImp methods below. The presenter's user id comes from
 * the starting intent, so onCreate must read the extras before initViews runs. The deleteRequested
 * flag is shared between the resubmit path and onDeleteSuccess.
 */
package com.galmeto.kkcommon.room;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.CustomGridView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the MVP view for PostersListPresenter and as the HTTP callback for uploads, which
 * HttpMessageDump reaches once onCreate has registered it.
 */
@Mvp
public class PostersListActivity extends BaseMvpActivity<PostersListViewImp, PostersListPresenter> implements IHttpCallback<Parser>, PostersListViewImp {
	private final String tag = PostersListActivity.class.getSimpleName();
	private RelativeLayout rootLayout;
	private CustomGridView posterGrid;
	private PostersAdapter adapter;
	private CustomProgressDialog progressDialog;
	private ArrayList<Poster> posterList;
	private String messageDumpKey;

	private String roomType;
	private RoomInfo roomInfo;
	/**
	 * Kept in fields because each photo step finishes in a later onActivityResult call, and that
	 * call needs the file the step before it created.
	 */
	private File cropFile, cameraFile;
	/**
	 * The four request codes are distinct so onActivityResult can tell pick, gallery crop, camera
	 * and camera crop results apart.
	 */
	private final int requestPickPhoto = 3021;
	private final int requestCropGallery = 3022;
	private final int requestCamera = 3023;
	private final int requestCropCamera = 3024;
	private final String brandXiaomi = "Xiaomi";
	private final String brandMeizu = "Meizu";

	private RelativeLayout gridContainer;
	/**
	 * Stored when a cover request is sent, because onSetPosterSuccess receives no id and must find
	 * the poster itself.
	 */
	private long selectedPosterId;
	private long pendingPosterId;
	/**
	 * True only while a rejected poster is being deleted for a reupload, which keeps
	 * onDeleteSuccess from showing the delete toast; it is cleared on success or on error.
	 */
	private boolean deleteRequested = false;

	private boolean firstLoad = true;

	/**
	 * Asks for the camera permission group first. Once it is granted, starts a camera app that
	 * writes to a new file in the camera directory, and the result returns as requestCamera. A
	 * denial does nothing.
	 */
	private void takePhoto() {
		Log.i(tag, "doTakePhoto");

		KKPermissions.with(this)
				.config(true, false)
				.permission(Permission.Group.CAMERA)
				.request(new OnPermission() {
							 @Override
							 public void onPermissionGranted(List<String> permissions, boolean isAll) {
								 try {
									 cameraFile = new File(FileUtils.getCameraDir(), createPhotoFileName());
									 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									 // The file is shared through Util.getUriForFile, and the
									 // grant flags let the camera app write to it; if no camera
									 // app exists, the ActivityNotFoundException is only logged.
									 intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getUriForFile(PostersListActivity.this, cameraFile));
									 intent.putExtra("return-data", true);
									 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									 intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									 startActivityForResult(intent, requestCamera);
								 } catch (ActivityNotFoundException e) {
									 e.printStackTrace();
								 }
							 }

							 @Override
							 public void onPermissionDenied(List<String> permissions) {

							 }
						 }
				);

	}

	private String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Slashes in the locale's date format become dashes so the date adds no directory levels
		// to the file name; the name holds only the date, with no time.
		String fileName = "IMG_" + DateFormat.getDateInstance().format(date).replace('/', '-') + ".jpg";// 照片命名
		return fileName;
	}

	/**
	 * Drives the add-photo chain and handles only RESULT_OK results. Each pick or capture opens
	 * the crop screen, and each crop result uploads cropFile with upload type 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case requestPickPhoto: {
					// A gallery result with no URI, or one that Util.getPathFromUri cannot turn
					// into a path, ends the chain with a toast.
					if (data == null || data.getData() == null) {
						Util.showToast(R.string.image_not_found);
						break;
					}

					cropFile = new File(FileUtils.getCropDir(), createPhotoFileName());

					Uri imageUri = data.getData();
					String imgPath = Util.getPathFromUri(this, imageUri);
					Log.i(tag, "get gallery imgpath->" + imgPath);
					if (imgPath == null) {
						Util.showToast(R.string.image_not_found);
						break;
					}

					try {
						// return-data is false and EXTRA_OUTPUT points at cropFile, so the cropped
						// image arrives as a file rather than in the result intent; the 4 and 4
						// aspect values ask for a square crop.
						Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("crop", "true");//设置开启裁剪
						// aspectX aspectY 是宽高的比例
						intent.putExtra("aspectX", 4);
						intent.putExtra("aspectY", 4);
						intent.putExtra("scale", true);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true); // no face detection
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(intent, requestCropGallery);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case requestCropGallery: {
					if (Util.getNetworkType(this) == 0) {
						Util.showToast(R.string.no_network);
						break;
					}

					//直接返回裁剪后的资源
					if (Util.getFileSize(cropFile.getAbsolutePath()) > 5 * 1024 * 1024) {
						Util.showToast(R.string.image_too_large);
						break;
					}
					uploadFile(cropFile, 1);
					break;
				}
				case requestCamera: {
					// Checks the file the camera was told to write to, because the capture result
					// is not read for image data here.
					if (cameraFile != null && cameraFile.exists()) {
						cropFile = new File(FileUtils.getCropDir(), createPhotoFileName());
						try {
							Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
							intent.setDataAndType(Util.getUriForFile(this, cameraFile), "image/*");


							intent.putExtra("crop", "true");//设置开启裁剪
							// aspectX aspectY 是宽高的比例
							intent.putExtra("aspectX", 4);
							intent.putExtra("aspectY", 4);
							intent.putExtra("scale", true);
							intent.putExtra("return-data", false);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
							intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("noFaceDetection", true); // no face detection
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							startActivityForResult(intent, requestCropCamera);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Util.showToast(R.string.image_not_found);
						return;
					}

					break;
				}
				case requestCropCamera: {
					if (Util.getNetworkType(this) == 0) {
						Util.showToast(R.string.no_network);
						break;
					}
					//直接返回裁剪后的资源
					uploadFile(cropFile, 1);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posters_list);

		Intent intent = getIntent();
		if (intent != null) {
			roomType = intent.getStringExtra("room_type");
			if (roomType.equals("room")) {
				roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
			}
		}

		rootLayout = findViewById(R.id.root_layout);
		title(R.string.posters_title);
		// The key returned here is what onDestroy uses to unregister.
		messageDumpKey = HttpMessageDump.getInstance().register(this);
		initViews();
	}


	/**
	 * The presenter gets its user id before the first loadPosters call, because every presenter
	 * request sends that id.
	 */
	private void initViews() {

		posterGrid = findViewById(R.id.posters_grid);
		gridContainer = findViewById(R.id.posters_container);
		gridContainer.setBackgroundResource(R.color.posters_background);
		adapter = new PostersAdapter(this);
		adapter.setPosterClickListener(itemClickListener);
		adapter.setAddClickListener(addClickListener);
		posterGrid.setAdapter(adapter);

		if (null != presenter) {
			presenter.setUserId(roomType.equals("room") ?
					roomInfo.getUserId() : CommonSetting.getInstance().getUserId());
		}

		loadPosters();
	}

	/**
	 * Unregisters from HttpMessageDump and dismisses any upload dialog so that later messages no
	 * longer reach this activity; nulling the key makes a second pass skip the unregister.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(tag, ">>>onDestroy");

		if (messageDumpKey != null) {
			HttpMessageDump.getInstance().unregister(messageDumpKey);
			messageDumpKey = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Handles only message type 206, casting it to AppMsgParser and routing it to
	 * handleUploadResult; other types are ignored.
	 */
	@Override
	public void onResult(Parser httpRequest) throws Exception {
		switch (httpRequest.getMsgType()) {
			case 206:
				handleUploadResult((AppMsgParser) httpRequest);
				break;
		}
	}

	/**
	 * Closes the upload dialog first. On success it requires PhotoNode data and, only for upload
	 * type 1, sets result code 17, shows a toast and reloads the grid. Any failure only shows a
	 * toast.
	 */
	private void handleUploadResult(AppMsgParser parser) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(0);
			progressDialog.dismiss();
		}

		Log.d(tag, "uploadRc=" + parser.getRc());
		if (parser.isSuccess()) {
			Log.i(tag, "upload success->");
			PhotoNode data = (PhotoNode) parser.getData();
			if (data == null) {
				Log.w(tag, "no photo data");
				Util.showToast(R.string.upload_failed);
				return;
			}
			Log.i(tag, "uploadtask.getUploadType()=" + parser.getType());
			if (1 == parser.getType()) {
				setResult(17);
				Util.showToast(R.string.upload_success);
				loadPosters();
			}
		} else {
			Util.showToast(R.string.upload_failed);
		}
	}

	/**
	 * Builds an UploadTask for the file with this activity as its callback and the progress dialog
	 * attached, starts it through MeshowUploadWrapper, then shows the dialog. A missing file stops
	 * the upload with a toast.
	 */
	private void uploadFile(File file, int uploadType) {
		if (file == null || !file.exists()) {
			Util.showToast(R.string.image_not_found);
			return;
		}

		final UploadTask uploadtask = new UploadTask(file.getAbsolutePath(), uploadType);

		// Kept in the field so handleUploadResult and onDestroy can dismiss it.
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.uploading));
		// Cancelling the dialog asks Uploadmanager to cancel this task, and the cancel toast
		// appears only when that call returns true.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.i(tag, " ==>ProgressDialog onCancel");
				if (Uploadmanager.getInstance().cancel(uploadtask)) {
					Util.showToast(R.string.upload_canceled);
				}
			}
		});

		uploadtask.setCallback(this);
		uploadtask.setProgressDialog(progressDialog);

		MeshowUploadWrapper.create().startUpload(uploadtask);
		progressDialog.show();
	}

	View.OnClickListener addClickListener = view -> {
		onAddPhotoClick(view);
	};

	View.OnClickListener itemClickListener = view -> {
		onPosterClick(view);
	};


	/**
	 * Checks storage, login token and network in that order, stopping at the first failure with
	 * its toast, then offers the gallery and camera choices.
	 */
	private void showAddPhotoMenu() {

		if (!Util.isStorageAvailable()) {
			Util.showToast(R.string.storage_unavailable);
			return;
		}

		if (null == CommonSetting.getInstance().getToken()) {
			Util.showToast(R.string.not_logged_in);
			return;
		}

		if (Util.getNetworkType(this) == 0) {
			Util.showToast(R.string.no_network);
			return;
		}

		final IosContextMenu menu = new IosContextMenu(PostersListActivity.this);
		menu.setCancelIndex(1);
		menu.addItemFromResource(R.string.pick_from_gallery, v -> { //相册
			requestGalleryPermission(menu, v);
		}).addItemFromResource(R.string.take_photo, v -> { //拍照
			requestCameraPermission(menu, v);
		});
		menu.buildAndShow();
	}

	/**
	 * The menu is dismissed as soon as the permission request is made, without waiting for the
	 * answer.
	 */
	private void requestGalleryPermission(IosContextMenu menu, View v) {
		FileUtils.requestStoragePermission(this, () -> {
			onPickGalleryOption();
		}, () -> {
			Util.showToast(R.string.permission_denied);
		});
		menu.dismiss();
	}

	private void onPickGalleryOption() {
		pickPhotoFromGallery();
	}

	/**
	 * Before KitKat it uses an ACTION_GET_CONTENT chooser, and otherwise ACTION_PICK on external
	 * images; both answer with requestPickPhoto.
	 */
	private void pickPhotoFromGallery() {
		Log.i(tag, "doPickPhotoFromGallery");
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			//操作image类型数据
			intent.setType("image/*");
			//操作为选择数据
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "选择图片"), requestPickPhoto);
		} else {
			//打开选择图片库
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), requestPickPhoto);
		}
	}

	/**
	 * Storage permission is requested here first, and takePhoto then requests the camera group
	 * separately.
	 */
	private void requestCameraPermission(IosContextMenu menu, View v) {
		FileUtils.requestStoragePermission(this, () -> {
			onTakePhotoOption();
		}, () -> {
			Util.showToast(R.string.permission_denied);
		});
		menu.dismiss();
	}

	private void onTakePhotoOption() {
		takePhoto();
	}

	private void showDeleteMenu(final Poster poster) {
		final IosContextMenu menu = new IosContextMenu(PostersListActivity.this);
		menu.setCancelIndex(1);
		menu.addItem(R.string.delete_poster, R.color.menu_delete_text, v -> {
			deleteFromMenuItem(menu, poster, v);
		});
		menu.buildAndShow();
	}

	/**
	 * Reads the poster from the clicked view's tag. State 1 opens a delete-only menu, state 2 a
	 * set-cover and delete menu, and state 3 the rejection dialog; any other state, including the
	 * 4 that onSetPosterSuccess assigns, does nothing.
	 */
	private void onPosterClick(View v) {
		final Poster poster = (Poster) v.getTag();
		switch (poster.state) {
			case 1:
				showDeleteMenu(poster);
				break;
			case 2:
				showPosterMenu(poster);
				break;
			case 3:
				showRejectReason(poster);
				break;
		}
	}

	/**
	 * Shows the server's reason with reupload and delete choices; the delete choice deletes at
	 * once, without the confirm dialog.
	 */
	private void showRejectReason(final Poster poster) {

		KKDialog dialog = new KKDialog.Builder(this)
				.setTitle(R.string.poster_rejected)
				.setMessage(poster.reason)
				.setPositiveButton(R.string.reupload, dialog1 -> {
					onResubmitClick(poster, dialog1);
				})
				.setNegativeButton(R.string.delete, dialog1 -> {
					deleteRejectedPoster(poster, dialog1);
				})
				.setCancelable(true)
				.create();
		dialog.show();
	}

	private void deleteRejectedPoster(Poster poster, KKDialog dialog) {
		presenter.deletePoster(poster.resId);
	}

	private void showPosterMenu(final Poster poster) {
		final IosContextMenu menu = new IosContextMenu(this);
		menu.setCancelIndex(1);
		menu.addItemFromResource(R.string.set_as_cover, v -> { //set as cover
			setCoverFromMenu(poster, menu, v);
		}).addItem(R.string.delete_poster, R.color.menu_delete_text, v -> { //delete
			confirmDeleteFromMenu(menu, poster, v);
		});
		menu.buildAndShow();
	}

	private void confirmDeleteFromMenu(IosContextMenu menu, Poster poster, View v) {
		menu.dismiss();
		// Cleared so that onDeleteSuccess shows the delete toast for this ordinary delete.
		deleteRequested = false;
		showDeleteConfirm(poster);
	}

	private void setCoverFromMenu(Poster poster, IosContextMenu menu, View v) {
		// Stored before the request so onSetPosterSuccess knows which poster became the cover.
		selectedPosterId = poster.resId;
		setPosterAsCover(selectedPosterId);
		menu.dismiss();
	}

	private void setPosterAsCover(long posterId) {
		presenter.setPosterAsCover(posterId);
	}

	private void deleteFromMenuItem(IosContextMenu menu, Poster poster, View v) {
		menu.dismiss();
		deleteRequested = false;
		showDeleteConfirm(poster);

	}

	private void onAddPhotoClick(View v) {
		showAddPhotoMenu();
	}


	/**
	 * Deletes the rejected poster and opens the add-photo menu at once, without waiting for the
	 * delete result; setting deleteRequested to true keeps onDeleteSuccess from showing the delete
	 * toast during a reupload.
	 */
	private void onResubmitClick(Poster poster, KKDialog dialog) {
		pendingPosterId = poster.resId;
		deleteRequested = true;
		presenter.deletePoster(poster.resId);
		showAddPhotoMenu();
	}

	/**
	 * Only the positive button deletes, so dismissing the dialog any other way leaves the poster
	 * in place.
	 */
	private void showDeleteConfirm(Poster poster) {
		KKDialog dialog = new KKDialog.Builder(this)
				.setMessage(R.string.delete_poster_confirm)
				.setPositiveButton(R.string.confirm, dialog1 -> {
					deletePoster(poster, dialog1);
				})
				.create();

		dialog.show();
	}

	private void deletePoster(Poster poster, KKDialog dialog) {
		presenter.deletePoster(poster.resId);

	}

	/**
	 * Keeps the list so that onSetPosterSuccess can change the states in place.
	 */
	@Override
	public void showPosters(ArrayList<Poster> posters) {
		posterList = posters;
		adapter.setPosters(posters);
		if (firstLoad) {
			firstLoad = false;
		}
	}

	/**
	 * Every failed presenter request ends here: it sets result code 18, takes the message from
	 * ErrorCode, and resets deleteRequested so a failed reupload delete cannot suppress a later
	 * toast.
	 */
	@Override
	public void showError(long rc) {
		setResult(18);
		Util.showErrorToast(ErrorCode.getErrorMessage(rc));
		deleteRequested = false;
	}

	private void loadPosters() {
		presenter.loadPosters();
	}

	/**
	 * Updates states locally instead of reloading: the first poster in state 4 goes back to 2, and
	 * the selected poster becomes 4. For states [4, 2, 2] with the third one selected, the list
	 * becomes [2, 2, 4].
	 */
	@Override
	public void onSetPosterSuccess() {
		setResult(17);
		Util.showToast(R.string.set_cover_success);

		final Poster poster = new Poster();
		poster.resId = selectedPosterId;
		if (null != posterList) {
			// The probe Poster holds only resId, so finding a match depends on Poster.equals; if
			// none is found, the states stay unchanged but the adapter is still refreshed.
			int index = posterList.indexOf(poster);
			if (index != -1) {
				// the previous cover goes back to the normal approved state
				for (int i = 0; i < posterList.size(); i++) {
					if (posterList.get(i).state == 4) {
						posterList.get(i).state = 2;
						break;
					}
				}
				posterList.get(index).state = 4;
			}
			adapter.setPosters(posterList);
		}
	}

	/**
	 * Reloads the grid instead of removing the poster locally; the toast appears only for ordinary
	 * deletes, and the flag is cleared afterwards.
	 */
	@Override
	public void onDeleteSuccess() {
		setResult(17);
		if (deleteRequested == false) {
			Util.showToast(R.string.delete_success);
		}
		loadPosters();
		deleteRequested = false;

	}
}
