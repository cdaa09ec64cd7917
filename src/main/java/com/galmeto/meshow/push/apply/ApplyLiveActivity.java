/*
 * Collects a live-streaming application: real name, ID card number, uploaded front and back ID
 * photos, an identity choice (a family ID or a free-text reason) and agreement consent, then
 * submits them. Photo picks leave through startActivityForResult and come back in
 * onActivityResult. They are then posted onto the handler and uploaded, and the upload result
 * returns through onResult as a handler message that stores the front or back photo URL. Typing a
 * family ID schedules a delayed search that fills a popup list, and picking an entry or leaving
 * the field resolves selectedFamilyId. updateSubmitButton re-checks every requirement after input
 * changes, and submitting encrypts the ID number before the application request is sent.
 */
package com.galmeto.meshow.push.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.EncryptPhoneOrldCardReq;
import com.galmeto.kkcommon.struct.KKApplyForActor;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.apply.http.ApplyForActorReq;
import com.galmeto.meshow.push.apply.http.KKApplyFamilyInfoListReq;
import com.galmeto.meshow.push.apply.http.parser.KKApplyFamilyListParser;
import com.galmeto.meshow.push.struct.ApplyFamilyInfoItem;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplyLiveActivity extends BaseActivity implements IHttpCallback<Parser> {
	private final String logTag = ApplyLiveActivity.class.getSimpleName();
	private Button submitButton = null;
	private EditText nameEdit = null;
	private EditText idCardEdit = null;
	private EditText numberEdit = null;
	private TextView tipTextView = null;
	private Context context;
	/**提交申请时的加载对话框 */
	private CustomProgressDialog loadingDialog;

	/**
	 * Overwritten by the handler after each successful upload, whether front or back, so it holds
	 * the latest one; saveInputToSettings persists it and handler case 2 tests it.
	 */
	private String uploadedPhotoUrl;//已经上传成功后的photo地址
	/**图片保存的位置 */
	private Uri cameraUri;//相机拍照存放地址
	private String cameraImageUriString;
	private String cameraImagePath;
	private String selectedPhotoPath;
	private String galleryImagePath;
	private File photoTempFile;//相机照片的临时存放文件
	
	/**
	 * Snapshot of the family field taken at the start of every focus change of that field.
	 */
	private String familyIdText;

	/**
	 * Each code is matched in onActivityResult, and the FRONT or BACK codes also decide which
	 * photo slot the result fills.
	 */
	private final int REQUEST_CAMERA_FILE = 2;
	private final int REQUEST_CODE_THREE = 3;
	private final int REQUEST_CODE_FOUR = 4;
	private final int REQUEST_FRONT_GALLERY= 5;
	private final int REQUEST_BACK_GALLERY = 6;
	private final int REQUEST_FRONT_CAMERA= 7;
	private final int REQUEST_BACK_CAMERA= 8;

	private boolean isPaused;
	
	RadioButton familyRadio,otherRadio;
	private LinearLayout focusLayout;
	private EditText familyIdEdit;
	private EditText otherReasonEdit;
	
	private ImageView frontPhotoImage,backPhotoImage;
	private Button frontPhotoButton,backPhotoButton;
	/**
	 * Decides which slot the next upload result fills; handleFrontPhotoResult and
	 * handleBackPhotoResult set it just before calling uploadPhoto, so it follows the most
	 * recently started upload.
	 */
	private boolean isFrontPhotoMode;
	/**
	 * Holds the URL of the uploaded back photo, taken from the upload result, not a local file
	 * path; null until an upload succeeds or after one fails.
	 */
	private String  backPhotoPath;
	private ApplyFamilyListAdapter adapter;
	private TextView nofamilyTextView;
	/**
	 * 0 means no verified family. The family watcher resets it to 0 on every edit, and only a
	 * matching lookup or a list pick sets it, so the family option needs one of those after the
	 * last edit.
	 */
	private int selectedFamilyId;
	private String familyName;
	private ScrollView scrollView;
	
	private PopupWindow popupWindow;
	private ListView listView;
	private CheckBox selectCheckBox;
	private File cameraDirectory;
	private File cameraFile;
	private String httpMessageDumpKey;

	/**
	 * Sent as the "orientation" extra to ApplyCameraActivity: ELEVEN for the front photo, TWELVE
	 * for the back photo.
	 */
	private final int ORIENTATION_NINE = 9;
	private final int ORIENTATION_TEN = 10;
	private final int ORIENTATION_ELEVEN = 11;
	private final int ORIENTATION_TWELVE = 12;

	/**
	 * Passed as the second argument of every family list request; only its declaration assigns it,
	 * and the camera method's parameter of the same name shadows it.
	 */
	private int orientation = 1;

	/**
	 * Passed as the third argument of the family list requests.
	 */
	private int familyListPageSize = 10;
	private int familySearchPage = 1;

	/**
	 * URL of the uploaded front photo; submitApply sends it both as the poster and as idCardFront,
	 * and updateSubmitButton requires it.
	 */
	private String frontPhotoUrl;

	/**
	 * Launches the camera with the menu's first request code, then closes the menu.
	 */
	private void openCameraFromMenu(int requestCode, int orientation, ReportContextMenu menu, View v) {
		pickFromCamera(requestCode, orientation);
		menu.dismiss();
	}

	private void showBackPhotoOptions(View v) {
		showPhotoSourceMenu(REQUEST_BACK_GALLERY, REQUEST_BACK_CAMERA, ORIENTATION_TWELVE);
	}

	/**
	 * The work runs on a later turn of the main looper instead of inside onActivityResult; a null
	 * handler after onDestroy or a null result intent drops the result.
	 */
	private void postFrontPhotoResult(final Intent data, final String filePath, final int requestCode) {
		if (handler == null || data == null) {
			return;
		}
		handler.post(() -> handleFrontPhotoResult(requestCode,filePath,data));
	}

	/**
	 * Below API 24 the popup is anchored as a drop-down; otherwise it is placed at an absolute
	 * screen y under the field, e.g. a field at y=600 with height 120 puts the popup top at 720.
	 */
	private void showPopupBelowInput(PopupWindow popupWindow) {
		if (Build.VERSION.SDK_INT < 24) {
			popupWindow.showAsDropDown(familyIdEdit);
			return;
		}
        int[] location = new int[2];
        familyIdEdit.getLocationOnScreen(location);
		popupWindow.showAtLocation(familyIdEdit, Gravity.NO_GRAVITY, 0, location[1] +
                familyIdEdit.getHeight());
	}

	/**
	 * Re-finds both identity inputs, shows the one matching the checked radio and rebuilds the
	 * agreement links. updateSubmitButton reads familyIdEdit, which is why the lookups come first.
	 * The focus listener is set on every call, and the setter replaces the previous one.
	 */
	private void refreshIdentityInput() {
		familyIdEdit = findViewById(R.id.family_id_edit);
		otherReasonEdit = findViewById(R.id.other_info_edit);
		updateSubmitButton();
		if (familyRadio.isChecked()) {
			familyIdEdit.setVisibility(View.VISIBLE);
			otherReasonEdit.setVisibility(View.GONE);
			setupIdentityLinks(true);
			// 避免每次切换到家族时重复添加同一个监听
			familyIdEdit.removeTextChangedListener(familyIdWatcher);
			familyIdEdit.addTextChangedListener(familyIdWatcher);
		} else {
			familyIdEdit.setVisibility(View.GONE);
			otherReasonEdit.setVisibility(View.VISIBLE);
			setupIdentityLinks(false);
		}
		familyIdEdit.setOnFocusChangeListener((v,hasFocus)-> onFamilyIdFocusChanged(v,hasFocus));
	}

	/**
	 * Moving focus to focusLayout takes it off the family field, which fires
	 * onFamilyIdFocusChanged and its lookup; returning false lets the radio still handle the
	 * touch.
	 */
	private boolean onFamilyRadioTouch(View v, MotionEvent event) {
		focusLayout.setFocusable(true);
		focusLayout.setFocusableInTouchMode(true);
		focusLayout.requestFocus();
		return false;
	}
	/**上传照片的dialog */
	private ProgressDialog uploadDialog;

	/**
	 * The field is cleared only when the dialog was showing; a hidden dialog stays for
	 * getUploadDialog to reuse.
	 */
	private void dismissUploadDialog() {
		if (uploadDialog != null) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
				uploadDialog = null;
			}
		}
	}

	/**
	 * Rebinds the back photo views to the option menu and marks the back slot as the upload
	 * target. REQUEST_BACK_GALLERY is the code the "take photo" item launches the camera activity
	 * with, so its path arrives in the "img_path" extra.
	 */
	private void handleBackPhotoResult(int requestCode,Intent data, String filePath) {
		backPhotoImage.setOnClickListener(backPhotoClickListener);
		backPhotoButton.setOnClickListener(backPhotoClickListener);
		isFrontPhotoMode = false;
		switch (requestCode) {
			case REQUEST_BACK_GALLERY:
				selectedPhotoPath = data.getStringExtra("img_path");
				uploadPhoto(selectedPhotoPath);
				break;
			case REQUEST_BACK_CAMERA:
				Log.logHttpReturn("path","path == " + filePath);
				uploadPhoto(filePath);
				break;
		}
	}

	private void onIdentityTypeChanged(RadioGroup group, int checkedId) {
		refreshIdentityInput();
	}

	/**
	 * The clear icon shows only while the ID field is focused and not empty.
	 */
	private void onIdCardFocusChanged(ImageView nameClearIcon,View v, boolean hasFocus) {
		if (hasFocus) {
			if (idCardEdit.getText().length() > 0) {
				nameClearIcon.setVisibility(View.VISIBLE);
			} else {
				nameClearIcon.setVisibility(View.GONE);
			}
		} else {
			nameClearIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Front-slot counterpart of handleBackPhotoResult: REQUEST_FRONT_GALLERY comes from the camera
	 * activity with an "img_path" extra, while REQUEST_FRONT_CAMERA comes with a path copied from
	 * the picked URI.
	 */
	private void handleFrontPhotoResult(int requestCode, String filePath,Intent data) {
		frontPhotoImage.setOnClickListener(frontPhotoClickListener);
		frontPhotoButton.setOnClickListener(frontPhotoClickListener);
		isFrontPhotoMode = true;
		switch (requestCode) {
			case REQUEST_FRONT_GALLERY:
				galleryImagePath = data.getStringExtra("img_path");
				uploadPhoto(galleryImagePath);
				break;
			case REQUEST_FRONT_CAMERA:
				uploadPhoto(filePath);
				break;
		}
	}

	View.OnClickListener frontPhotoClickListener = v -> showFrontPhotoOptions(v);

	View.OnClickListener backPhotoClickListener = v -> showBackPhotoOptions(v);

	RadioGroup.OnCheckedChangeListener identityTypeListener = (group, checkedId) -> onIdentityTypeChanged(group,checkedId);

	/**
	 * When focus leaves, the typed ID is looked up and, if the first result matches, the field
	 * shows "id(name)". When focus returns, that suffix is stripped again. Empty text does nothing
	 * in either direction.
	 */
	private void onFamilyIdFocusChanged(View v, boolean hasFocus) {
		familyIdText = familyIdEdit.getText().toString();
		if (TextUtils.isEmpty(familyIdText))
			return;
		if (!hasFocus) {
			try {
				// Integer.valueOf throws on text such as "1234(name)" or other non-digits; the
				// exception is caught and no request is sent.
				HttpTaskManager.getInstance().submit(
						new KKApplyFamilyInfoListReq(context, new IHttpCallback<KKApplyFamilyListParser>() {
							@Override
							public void onResult(KKApplyFamilyListParser object) throws Exception {
								long code = object.getResultCode();
								if (code == 0) {
									if (object.familyList.size() > 0) {
										// The first result is compared against the field's text at
										// response time, so an edit made while the request ran
										// leads to the not-found branch.
										if (familyIdEdit.getText().toString().equals(object.familyList.get(0).familyId + "")) {
											//show family name
											familyIdEdit.setText(object.familyList.get(0).familyId + "(" + object.familyList.get(0).familyName + ")");
											selectedFamilyId = object.familyList.get(0).familyId;
											familyName = object.familyList.get(0).familyName;
											familyIdEdit.setSelection(familyIdEdit.getText().toString().length());
											updateSubmitButton();
										} else {
											selectedFamilyId = 0;
											familyIdEdit.setText(familyIdEdit.getText().toString() + getString(R.string.family_not_exist_suffix));
											familyIdEdit.setSelection(familyIdEdit.getText().toString().length());
										}
									}
								} else if (code == 1230001) {//表示不存在这个家族
									selectedFamilyId = 0;
									familyIdEdit.setText(familyIdEdit.getText().toString() + getString(R.string.family_not_exist_suffix));
									familyIdEdit.setSelection(familyIdEdit.getText().toString().length());
								}
							}
						}, Integer.valueOf(familyIdEdit.getText().toString()), orientation, familyListPageSize));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// Strips the display suffix, e.g. "1234(Foo)" becomes "1234". The setText also re-arms
			// the watcher's delayed search and clears selectedFamilyId.
			if (hasFocus && !TextUtils.isEmpty(familyIdText) && familyIdText.indexOf("(") != -1) {
				familyIdEdit.setText(familyIdText.substring(0, familyIdText.indexOf('(')));
			}
		}
	}

	/**
	 * Checks run in order (storage, login token, network type 0) and only the first failure is
	 * toasted. The first code goes to the "take photo" item and the second to the gallery item.
	 */
	private void showPhotoSourceMenu(int requestCode, int requestCode2, int orientation) {
		if (!Util.isStorageAvailable()) {
			Util.showToast(R.string.storage_unavailable);
		} else if (PushSetting.getInstance().getToken() == null) {
			Util.showToast(R.string.please_login);
		} else {
			if (Util.getNetworkType(this) == 0)
				Util.showToast(R.string.network_unavailable);
			else {
				ReportContextMenu optDialog = new ReportContextMenu(this);
				optDialog.addItem(R.string.take_photo, R.color.menu_text, (v)-> openCameraFromMenu(requestCode,orientation,optDialog,v))
						.addItem(R.string.pick_from_gallery,R.color.menu_text,(v)->onGalleryMenuClick(requestCode2,optDialog,v)).show();
			}
		}
	}

	private void postBackPhotoResult(final Intent data, final String filePath, final int requestCode) {
		if(handler == null || data == null)
			return;
		handler.post(() -> handleBackPhotoResult(requestCode,data,filePath));
	}

	/**
	 * Returns early only when the result is not OK and also carries no intent, so a cancelled
	 * result that still has an intent continues into the switch.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK && data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_BACK_GALLERY:
				postBackPhotoResult( data, null, requestCode);
				break;
			case REQUEST_FRONT_GALLERY:
				postFrontPhotoResult(data, null, requestCode);
				break;
			case REQUEST_CODE_FOUR:
				break;
			// When cameraFile exists, this case has no break and continues into the
			// REQUEST_FRONT_CAMERA branch, so the result is treated as a front photo.
			case REQUEST_CAMERA_FILE: {
				boolean exists = cameraFile != null && cameraFile.exists();
				if (!exists) {
					Util.showToast(R.string.camera_file_missing);
					return;
				}
			}
			case REQUEST_FRONT_CAMERA:
				// The gallery returns a content URI; it is copied to a local file because
				// uploadPhoto takes a file path.
				if (data.getData() == null)
					return;
				String imagePath = Util.copyUriToFile(context,data.getData());
				postFrontPhotoResult(data, imagePath, REQUEST_FRONT_CAMERA);
				break;
			case REQUEST_BACK_CAMERA:
				if (data.getData() == null)
					return;
				String backImagePath = Util.copyUriToFile(context,data.getData());
				postBackPhotoResult(data, backImagePath, REQUEST_BACK_CAMERA);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Registering with HttpMessageDump is what routes results into onResult. The returned key is
	 * kept so onDestroy can unregister, and context is set before initViews wires listeners that
	 * later use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_live);

		httpMessageDumpKey = HttpMessageDump.getInstance().addCallback(this);
		// 将需要监听的消息通过addCallback()加入监听名单
		
		context = this;
		
	
		initViews();
		
		showTipText();
	}

	/*
	 * 显示提示文字并刷新提交按钮状态
	 */
	private void showTipText() {
		tipTextView.setText(ResourceUtil.getStringById(R.string.apply_live_tip));
		updateSubmitButton();
	}


	/**
	 * what=1 reports an upload end, with arg1 as the result code and obj as a PhotoNode or error
	 * text. what=2 decodes cameraImagePath on a pool thread. Callers test for null because
	 * onDestroy clears the handler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		private void decodeCameraPhoto() {
			try {
				Bitmap bm= BitmapFactory.decodeFile(cameraImagePath);
				if(null != bm){
					handler.sendMessage(handler.obtainMessage(3, bm));
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// photoTempFile is created by prepareCameraFile, so this case expects that method
				// to have run first.
				if (photoTempFile.exists() && !TextUtils.isEmpty(uploadedPhotoUrl)) {
					KKThreadPool.getInstance().execute(()->{
							decodeCameraPhoto();
					});
				}
				break;
			case 1:{
				// 照片上传结束
				dismissUploadDialog();
				// arg1 is the parser result code copied in onResult; only 0 takes the success
				// branch and casts obj to PhotoNode.
				if(msg.arg1 == 0){
					PhotoNode photo = (PhotoNode) msg.obj;
					uploadedPhotoUrl = photo.photoUrl;
					if (isFrontPhotoMode) {
						frontPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						frontPhotoContainer.setVisibility(View.GONE);
						frontPhotoUrl = uploadedPhotoUrl;
						frontPhotoButton.setVisibility(View.GONE);
						GlideUtil.loadImageWithConfig(frontPhotoImage, frontPhotoUrl, null,
								wrap -> wrap.setPlaceholderDrawable(ResourceUtil.getDrawableByName("kk_mobile_default_pic"))
								.transition(GlideUtil.crossFadeOptions()));
					} else {
						backPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						backPhotoContainer.setVisibility(View.GONE);
						backPhotoPath = uploadedPhotoUrl;
						backPhotoButton.setVisibility(View.GONE);
						GlideUtil.loadImageWithConfig(backPhotoImage, backPhotoPath, null,
								wrap -> wrap.setPlaceholderDrawable(ResourceUtil.getDrawableByName("kk_mobile_default_pic")));
					}
					Log.logHttpReturn(logTag,"Font == " + frontPhotoUrl + "-->back ==" + backPhotoPath);
				}else{
					// On failure the slot's URL is cleared and its add button shown again, so the
					// submit check fails until a new upload succeeds.
					if (isFrontPhotoMode) {
						frontPhotoUrl = null;
						frontPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						frontPhotoContainer.setVisibility(View.GONE);
						frontPhotoButton.setVisibility(View.VISIBLE);
						Glide.with(KKCommonApplication.getInstance()).load(R.drawable.photo_placeholder).into(frontPhotoImage);
					} else {
						backPhotoPath = null;
						backPhotoContainer.setVisibility(View.GONE);
						backPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						backPhotoButton.setVisibility(View.VISIBLE);
						Glide.with(KKCommonApplication.getInstance()).load(R.drawable.photo_placeholder).into(backPhotoImage);
					}
					// In this branch obj is the parser's error message string.
					Util.showToastOnUiThread((String)msg.obj);
				}
				// Re-run after either outcome because the set of photo URLs has just changed.
				updateSubmitButton();
			}
			break;
			default:
				break;
			}
		}
	};

	boolean hasPendingSubmit = false;

	/**
	 * Removing callbacks cancels pending posts such as the delayed family search before the
	 * handler is nulled; later posts then see null and are dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpMessageDumpKey != null) {
			HttpMessageDump.getInstance().unregister(httpMessageDumpKey);
			httpMessageDumpKey = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (context != null) {
			context = null;
		}
		releaseFamilyAdapter();
		dismissLoadingDialog();
		dismissFamilyPopup();
		dismissUploadDialog();
		FixAndroidBugUtil.clearTextLineCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused  = true;
		// Saves the inputs each time the page goes to the background.
		saveInputToSettings();
	}


	@Override
	protected void onResume() {
		isPaused = false;
		BaseActivityCallback.pageId = "203";
		super.onResume();
		if (ApplyLiveHelper.getInstance() != null && ApplyLiveHelper.getInstance().applyState != 1) {
			int state = ApplyLiveHelper.getInstance().applyState;
		}
	}

	/**
	 * Order matters: updateSubmitButton, reached from text watchers and refreshIdentityInput,
	 * reads nameEdit, idCardEdit, familyIdEdit, selectCheckBox and familyRadio, so all must be
	 * assigned before it runs.
	 */
	private void initViews() {
		findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
		backImageView = findViewById(R.id.left_bt);
		tipTextView = findViewById(R.id.tip_text);
		// The name gets a special-character filter and, further down, a 10-character cap with no
		// character stripping.
		Util.setNoSpecialCharFilter(nameEdit = (EditText) findViewById(R.id.name_edit));
		idCardEdit = findViewById(R.id.id_card_edit);
		// numberEdit and otherReasonEdit both resolve to R.id.other_info_edit, so the
		// 18-character cap added below acts on the reason field.
		numberEdit = (EditText) findViewById(R.id.other_info_edit);
		submitButton = findViewById(R.id.submit_btn);
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		findViewById(R.id.right_text).setVisibility(View.GONE);
		backImageView.setOnClickListener(titleClickListener);
		submitButton.setOnClickListener(titleClickListener);
		ImageView nameClearButton=findViewById(R.id.name_clear);
		nameClearButton.setOnClickListener(v -> clearNameField(v));
		ImageView idCardClearButton=findViewById(R.id.id_card_clear);
		idCardClearButton.setOnClickListener(v -> clearIdCardField(v));
		
		// Strips every character other than digits and x/X and caps the length at 18; the second
		// watcher only toggles the clear icon.
		idCardEdit.addTextChangedListener(new InputTextWatcher(idCardEdit,"[^0-9xX]", 18));
		idCardEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())) {
					
					idCardClearButton.setVisibility(View.GONE);
				}else {
					idCardClearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		idCardEdit.setOnFocusChangeListener((v,hasFocus)-> onIdCardFocusChanged(idCardClearButton,v,hasFocus));
		nameEdit.addTextChangedListener(new InputTextWatcher(nameEdit, "", 10));
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					nameClearButton.setVisibility(View.VISIBLE);
				} else {
					nameClearButton.setVisibility(View.GONE);
				}
				updateSubmitButton();
			}
		});
		nameEdit.setOnFocusChangeListener((v,hasFocus)-> onNameFocusChanged(nameClearButton,v,hasFocus));
		numberEdit.addTextChangedListener(new InputTextWatcher(numberEdit,"", 18));

		scrollView = findViewById(R.id.scroll_view);
		// Hides the keyboard while dragging and returns false so the scroll itself still happens.
		scrollView.setOnTouchListener((v,event)->{
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				Util.hideKeyboard(context, familyIdEdit);
			}
			return false;
		});

		focusLayout = findViewById(R.id.focus_layout);
		focusLayout.setOnTouchListener((v,event)-> onFocusLayoutTouch(v,event));
		View frontPhotoView = findViewById(R.id.front_photo_layout);
		if (frontPhotoView != null) {
			SpannableStringBuilder noSpanStr= new SpannableStringBuilder(getString(R.string.front_photo_desc));
			// Span bounds are character offsets into the resource text: characters 14 to the end
			// of the description and 1 to 8 of the note are highlighted, so editing either string
			// means revisiting these offsets.
			noSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_text)), 14, noSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString spanStr= new SpannableString(getString(R.string.front_photo_note));
			spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_text)), 1, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			noSpanStr.append(spanStr);
			((TextView) frontPhotoView.findViewById(R.id.photo_title)).setText(R.string.front_photo_title);
			((TextView) frontPhotoView.findViewById(R.id.photo_desc)).setText(noSpanStr);
			((TextView) frontPhotoView.findViewById(R.id.photo_hint)).setText(R.string.front_photo_hint);
			frontPhotoView.findViewById(R.id.photo_sample).setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.front_photo_sample));
			frontPhotoImage = frontPhotoView.findViewById(R.id.photo_image);
			frontPhotoButton = frontPhotoView.findViewById(R.id.photo_button);
			frontPhotoContainer = frontPhotoView.findViewById(R.id.photo_add_layout);
			frontPhotoContainer.setOnClickListener(frontPhotoClickListener);
		}

		View backPhotoView = findViewById(R.id.back_photo_layout);
		if (backPhotoView != null) {
			((TextView) backPhotoView.findViewById(R.id.photo_title)).setText(R.string.back_photo_title);
			((TextView) backPhotoView.findViewById(R.id.photo_desc)).setText(R.string.back_photo_desc);
			((TextView) backPhotoView.findViewById(R.id.photo_hint)).setText(R.string.back_photo_hint);
			backPhotoView.findViewById(R.id.photo_sample).setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.back_photo_sample));
			backPhotoImage = (ImageView) backPhotoView.findViewById(R.id.photo_image);
			backPhotoButton = (Button) backPhotoView.findViewById(R.id.photo_button);
			backPhotoContainer = backPhotoView.findViewById(R.id.photo_add_layout);
			backPhotoContainer.setOnClickListener(backPhotoClickListener);
		}

		familyRadio = findViewById(R.id.family_radio);
		otherRadio = (RadioButton) findViewById(R.id.other_radio);
		RadioGroup radioGroup = findViewById(R.id.identity_group);
		radioGroup.setOnCheckedChangeListener(identityTypeListener);
		selectCheckBox = findViewById(R.id.agree_check);
		selectCheckBox.setOnCheckedChangeListener((v,isCheck)-> onAgreeCheckedChanged(v,isCheck));

		// Placed after the radios and checkbox are found because it calls updateSubmitButton,
		// which reads them.
		refreshIdentityInput();

		familyRadio.setOnTouchListener((v,event)-> onFamilyRadioTouch(v,event));
		otherRadio.setOnTouchListener((v,event)-> onOtherRadioTouch(v,event));
	}

	private boolean onOtherRadioTouch(View v, MotionEvent event) {
		focusLayout.setFocusable(true);
		focusLayout.setFocusableInTouchMode(true);
		focusLayout.requestFocus();
		return false;
	}

	/**
	 * Same focus move as the radio handlers: tapping the layout pulls focus off the text fields,
	 * which fires their focus listeners.
	 */
	private boolean onFocusLayoutTouch(View v, MotionEvent event) {
		focusLayout.setFocusable(true);
		focusLayout.setFocusableInTouchMode(true);
		focusLayout.requestFocus();
		return false;
	}
	
	/**
	 * 提交主播申请，身份证号先加密后再提交
	 */
	private void submitApply(String realName, String idCard, String photoUrl) {
		KKApplyForActor applyForActor = new KKApplyForActor();
		applyForActor.realName = realName;
		applyForActor.idCard = idCard;
		applyForActor.poster = photoUrl;
		if (!TextUtils.isEmpty(frontPhotoUrl)) {
			applyForActor.idCardFront = frontPhotoUrl;
		}
		if (!TextUtils.isEmpty(backPhotoPath)) {
			applyForActor.idCardBack = backPhotoPath;
		}
		// The family ID is attached only when a lookup or list pick has set selectedFamilyId;
		// typed but unverified text stops the submit here.
		if (familyRadio.isChecked() && !TextUtils.isEmpty(familyIdEdit.getText().toString()) && selectedFamilyId != 0) {
			applyForActor.familyId = selectedFamilyId;
		} else if (familyRadio.isChecked() && !TextUtils.isEmpty(familyIdEdit.getText().toString()) && selectedFamilyId == 0) {
			Util.showToast(R.string.invalid_family_id);
			dismissLoadingDialog();
			return;
		}
		if (otherRadio.isChecked() && !TextUtils.isEmpty(otherReasonEdit.getText().toString())) {
			applyForActor.otherInfo = otherReasonEdit.getText().toString();
		}
		// The loading dialog opened by the submit click is dismissed on every path shown: invalid
		// family, failed or empty encryption, and after the apply response.
		HttpTaskManager.getInstance().submit(new EncryptPhoneOrldCardReq(applyForActor.idCard, object -> {
			if (object.isSuccess()) {
				String encryptNumber = (String) object.getValue();
				if (!TextUtils.isEmpty(encryptNumber)) {
					applyForActor.idCard = encryptNumber;
					HttpTaskManager.getInstance().submit(new ApplyForActorReq(this, object1 -> {
						dismissLoadingDialog();
						onApplySuccess(object1);
					}, applyForActor));
					return;
				}
			}
			dismissLoadingDialog();
		}));
	}

	/**
	 * applySearch passes the typed family ID as the first argument. On code 0 results are added to
	 * the current adapter, and more than 4 entries replace the popup with a fixed-height one. The
	 * not-found code hides the list and shows the empty text.
	 */
	private void loadFamilyList(int page, int neighbor, int pagesize) {
		try {
			HttpTaskManager.getInstance().submit(
					new KKApplyFamilyInfoListReq(this, new IHttpCallback<KKApplyFamilyListParser>() {
				@Override
				public void onResult(KKApplyFamilyListParser object) throws Exception {
					long code = object.getResultCode();
					if (code == 0) {
						adapter.addItems(object.familyList, true);
						adapter.refresh();
						if (adapter.getCount() > 4) {
							dismissFamilyPopup();
							showFamilyPopupWithResult(object);
						}
					} else if (code == 1230001) {//表示不存在这个家族
						selectedFamilyId = 0;
						listView.setVisibility(View.GONE);
						nofamilyTextView.setVisibility(View.VISIBLE);
					}
				}
			}, page, neighbor, pagesize));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当Activity不可见时，保存已经输入的申请信息
	 */
	private void saveInputToSettings() {
		String name = nameEdit.getText().toString().trim();
		if (name == null) {
			name = "";
		}
		PushSetting.getInstance().setApplyLiveName(name);

		String card = idCardEdit.getText().toString().trim();
		if (card == null) {
			card = "";
		}
		PushSetting.getInstance().setApplyLiveCard(card);

		String photo = uploadedPhotoUrl;
		if (photo == null) {
			photo = "";
		}
		PushSetting.getInstance().setApplyLivePoster(photo);
	}

	private void onNameFocusChanged(ImageView nameClearIcon, View v, boolean hasFocus) {
		if (hasFocus) {
			if (nameEdit.getText().length() > 0) {
				nameClearIcon.setVisibility(View.VISIBLE);
			} else {
				nameClearIcon.setVisibility(View.GONE);
			}
		} else {
			nameClearIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The field is cleared only when the popup was showing; a popup that is not showing keeps its
	 * reference.
	 */
	private void dismissFamilyPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * prepareCameraFile runs first, choosing a timestamped cache path and creating the
	 * directories. Below API 19 the generic get-content picker is used, otherwise the media
	 * store's image pick, both inside a chooser.
	 */
	private void pickFromGallery(final int requestCode) {
		Log.logDoTaskMsgIn(logTag, "pickGalleryAvatar");
		prepareCameraFile();
		if (Build.VERSION.SDK_INT < 19) {
			Intent mIntentGallery = new Intent();
			mIntentGallery.setAction(Intent.ACTION_GET_CONTENT);
			mIntentGallery.setType("image/*");
	
			startActivityForResult(Intent.createChooser(mIntentGallery, "选择图片"), requestCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
	        intent.setType("image/*");  
	        startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode); 
		}
	}

	/**
	 * Cancelling the upload dialog cancels the matching upload task.
	 */
	private void onUploadCancel(UploadTask uploadTask, DialogInterface dialog) {
		Log.logDoTaskMsgIn(logTag, " ==>ProgressDialog onCancel");
		Uploadmanager.getInstance().cancelTask(uploadTask);
	}

	/**
	 * Replaces the adapter and popup with a 220dp-high list already filled with the given results.
	 * The popup is not focusable, so typing still reaches the family field.
	 */
	private void showFamilyPopupWithResult(KKApplyFamilyListParser object) {
		releaseFamilyAdapter();
		adapter = new ApplyFamilyListAdapter(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_family_list, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(220));
		listView = contentView.findViewById(R.id.family_list);
		listView.setOnItemClickListener(familyItemClickListener);
		nofamilyTextView = contentView.findViewById(R.id.no_family_text);
		listView.setAdapter(adapter);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
		popupWindow.setFocusable(false);
		popupWindow.setContentView(contentView);
		showPopupBelowInput(popupWindow);
		adapter.addItems(object.familyList, true);
		adapter.refresh();
	}

	/**
	 * Creates an empty wrap-content popup; loadFamilyList's callback fills it through the shared
	 * adapter field.
	 */
	private void createFamilyPopup() {
		releaseFamilyAdapter();
		adapter = new ApplyFamilyListAdapter(context);
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_family_list, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listView = contentView.findViewById(R.id.family_list);
		nofamilyTextView = contentView.findViewById(R.id.no_family_text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(familyItemClickListener);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
		popupWindow.setFocusable(false);
		popupWindow.setContentView(contentView);
		showPopupBelowInput(popupWindow);
	}

	/**
	 * Empties the old adapter before dropping it, so a list still attached to it shows no stale
	 * rows.
	 */
	private void releaseFamilyAdapter() {
		if (adapter != null) {
			adapter.clearItems();
			adapter = null;
		}
	}

	/**
	 * The chosen orientation travels as an extra; if the camera activity cannot be started, the
	 * exception is only printed.
	 */
	private void pickFromCamera(final int requestCode, final int orientation) {
		Log.logDoTaskMsgIn(logTag, "pickCameraAvatar");
		// 调用camera类拍照程序
		try {
			Intent intent = new Intent(this, ApplyCameraActivity.class);
			intent.putExtra("orientation", orientation);
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 准备照相机所需要的文件
	 */
	private void prepareCameraFile() {
		cameraImagePath = Global.imageCachePath + System.currentTimeMillis() + ".jpg";
		cameraImageUriString = "file://" + cameraImagePath;
		cameraUri = Uri.parse(cameraImageUriString);
		photoTempFile = new File(cameraImagePath);
		if (!photoTempFile.getParentFile().exists()) {
			photoTempFile.getParentFile().mkdirs();
		}
		cameraDirectory = new File(FileUtils.getDefaultPath() + "/DCIM/Camera");
		cameraDirectory.mkdirs();
	}

	private void clearNameField(View v){
		nameEdit.setText(null);
	}
	
	private void clearIdCardField(View v){
		idCardEdit.setText(null);
	}

	private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateSubmitButton();
	}//根据条件判断注册按钮是否可用
	/**
	 * Enables submit only when both photo URLs, a name, a valid ID length and consent are present
	 * and, for the family option, a verified family. The ID length must be 15 or at least 18; with
	 * the 18 cap this means exactly 15 or 18.
	 */
	private void updateSubmitButton() {
		String nameResult=nameEdit.getText().toString().trim();
		String IDCard=idCardEdit.getText().toString().trim();
		String familyID = familyIdEdit.getText().toString().trim();
		int cardLength=IDCard.length();
		boolean isPhoto = !TextUtils.isEmpty(frontPhotoUrl);
		isPhoto = isPhoto && !TextUtils.isEmpty(backPhotoPath);
		isPhoto = isPhoto && !TextUtils.isEmpty(nameResult);
		// E.g. 14 characters fail the "< 15" test, 16 and 17 are excluded explicitly, and 15 and
		// 18 pass.
		isPhoto = isPhoto && !((TextUtils.isEmpty(IDCard) || cardLength < 15) || cardLength == 16 || cardLength == 17);
		isPhoto = isPhoto && selectCheckBox.isChecked();
		if (familyRadio.isChecked()) {
			if (TextUtils.isEmpty(familyID) || selectedFamilyId == 0) {
				isPhoto = false;
			}
		}
		if (isPhoto) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}
	
	/**
	 * The back button sets the base callback's backPressed flag before leaving. Submit opens the
	 * loading dialog and hands the trimmed name, ID and front photo URL to submitApply.
	 */
	View.OnClickListener titleClickListener=new View.OnClickListener() {
		 
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.left_bt){
            	((BaseActivityCallback) callback).backPressed.set(true);
            	onBackPressed();
            } else if(v.getId() == R.id.submit_btn) {//提交
				String realName = nameEdit.getText().toString().trim();
				String idCard = idCardEdit.getText().toString().trim();
				String phoneNumber = numberEdit.getText().toString().trim();

				showLoadingDialog("");

				submitApply(realName, idCard, frontPhotoUrl);
            }
        }
    };
    
    private void onGalleryMenuClick(int requestCode, ReportContextMenu menu, View v) {
    	pickFromGallery(requestCode);
    	menu.dismiss();
    }

	private void showFrontPhotoOptions(View v) {
		showPhotoSourceMenu(REQUEST_FRONT_GALLERY, REQUEST_FRONT_CAMERA, ORIENTATION_ELEVEN);
	}

	/**
	 * The message takes effect only when the dialog is first created; later calls reuse the dialog
	 * unchanged.
	 */
	public void showLoadingDialog(String msg) {
		setLoadingMessage(msg);
		loadingDialog.show();
	}

	public void setLoadingMessage(String msg) {
		if(loadingDialog == null) {
			loadingDialog = new CustomProgressDialog(this);
			loadingDialog.setMessage(msg);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	public void dismissLoadingDialog() {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}	
	}
	
	/**
	 * Strips characters matching an optional regex and trims text past maxSize; a size of 0
	 * disables trimming, and an empty regex disables stripping.
	 */
	class InputTextWatcher implements TextWatcher {
		private int maxSize = 0;
		private int currentSize = 0;
		
		private Pattern pattern;
		
		private EditText mEdit;
		int selectEnd = 0;
		
		public InputTextWatcher(EditText edit, String regex, int size) {
			if(!TextUtils.isEmpty(regex)) {
				pattern = Pattern.compile(regex);
			}
			maxSize = size;
			mEdit = edit;
		}
		
		/**
		 * Removes every match, e.g. "[^0-9xX]" turns "12a3x" into "123x"; with no pattern the
		 * input is returned as is.
		 */
		public String checkContent(String input) {
			String newContent = input;
			if (pattern != null) {
				Matcher macher = pattern.matcher(input);
				newContent = macher.replaceAll("");
			}
			
			return newContent;
		}
		/**
		 * onTextChanged has already set currentSize to the full length and the cursor to the end,
		 * so deleting from maxSize to the cursor trims the overflow, e.g. 19 characters with a cap
		 * of 18 delete index 18 and leave 18.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (maxSize > 0 && currentSize > maxSize) {
				selectEnd = mEdit.getSelectionEnd();
				s.delete(maxSize,selectEnd);
			}
			updateSubmitButton();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		/**
		 * The setText on cleaned text re-enters this watcher; the second pass finds nothing to
		 * strip, so there is no further setText and the recursion stops after one level.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			currentSize = before + count;
			if (mEdit != null) {
				String content = mEdit.getText().toString();
				String newContent = checkContent(content);
				if (!content.equals(newContent)) {
					mEdit.setText(newContent);
				}

				mEdit.setSelection(mEdit.length());
				currentSize = mEdit.length();
			}
		}
	}

	/**
	 * An empty path does nothing. The activity is the task's callback, so completion arrives in
	 * onResult, and the shared upload dialog is cancelable so that cancelling stops the task.
	 */
	private void uploadPhoto(final String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		final UploadTask uploadTask = new UploadTask(imagePath, 8);
		DialogInterface.OnCancelListener listener = dialog -> onUploadCancel(uploadTask,dialog);
		ProgressDialog dialog = getUploadDialog(getResources().getString(R.string.uploading), listener);
		uploadTask.setCallback(this);
		uploadTask.setProgressDialog(dialog);
		MeshowUploadWrapper.create().startUpload(uploadTask);
		dialog.show();
	}


	/**
	 * @Description: “申请成为主播”返回后对服务器返回结果的处理
	 */
	private void onApplySuccess(RcParser parser) throws Exception {
		if (parser.getResultCode() == 0) {
            ApplyLiveHelper.getInstance().isShowing = true;
			Util.showToast(R.string.apply_submitted);
			Intent intent = new Intent(context, ApplyStateActivity.class);

			ApplyLiveHelper.getInstance().applyState = 0;
			intent.putExtra("applystate", 0);
			if (familyRadio.isChecked()) {
				if (selectedFamilyId != 0) {
					intent.putExtra("familyId", selectedFamilyId);
					intent.putExtra("familyName", familyName);
				}
			}
			startActivity(intent);
			MeshowUtilActionEvent.insertNormalPage(context, "204", "20401");

			ApplyLiveActivity.this.finish();
		}
	}



	/**
	 * Mode 206 turns the upload result into a handler message, carrying the data on success and
	 * the error text otherwise. Mode 40000021 with code 402101 opens the safe-login page only
	 * while this activity is on top. Mode -65501 shows a failure toast.
	 */
	@Override
	public void onResult(Parser parser) throws Exception {
			switch (parser.getMode()) {
				case 206:
					// 文件上传完成
					Log.logHttpReturn(logTag, "onMsg-> CLOUD_FILE_UPLOAD_COMPLETE");
					AppMsgParser appMsgParser = (AppMsgParser) parser;
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(1, (int)appMsgParser.getResultCode(),0,
								appMsgParser.isSuccess() ? appMsgParser.getData() : appMsgParser.getMessage2()));
					}
					break;
				case 40000021: {
					AppMsgParser appMsgParser2 = (AppMsgParser)parser;
					if (parser.getResultCode() == 402101 && Util.isTopActivity(this)) {
						MeshowUtil.openSafeLogin(this, (abnormalLoginParam) appMsgParser2.getData());
					}
				}
				break;
				case -65501:
					Util.showToast(R.string.request_failed);
					break;
			default:
				break;
		}
	}



	/**
	 * A single dialog is created once and reused; it is cancelable only when a cancel listener is
	 * given, and each call replaces the message.
	 */
	private synchronized ProgressDialog getUploadDialog(String message, DialogInterface.OnCancelListener cancelListener) {
		if (uploadDialog == null) {
			uploadDialog = new CustomProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
			uploadDialog.setCanceledOnTouchOutside(false);
		}
		if(cancelListener == null) {
			uploadDialog.setCancelable(false);
		} else {
			uploadDialog.setCancelable(true);
			uploadDialog.setOnCancelListener(cancelListener);
		}
		uploadDialog.setMessage(message);
		return uploadDialog;
	}	
	
	/**
	 * The agreement page is looked up by class name at runtime; if that class is absent, only the
	 * stack trace is printed and nothing opens.
	 */
	void openServiceAgreement(int titleId, int contentId) {
		Intent intent = null;
		try {
			intent = new Intent(this, Class.forName("com.galmeto.meshow.account.ServiceAgreementActivity"));
			intent.putExtra("resTitleId", titleId);
			intent.putExtra("resId", contentId);
			this.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the agreement line with clickable, non-underlined ranges at fixed character offsets
	 * (7-15, 15-28 and 29 to the end with the family rule, or 7 to the end without it). These
	 * offsets must match the resource strings.
	 */
	private void setupIdentityLinks(boolean includeFamilyRule) {
		SpannableString spanableInfo;
		if (includeFamilyRule) {
			spanableInfo =new SpannableString(getString(R.string.apply_agreement_with_family));
			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openServiceAgreement(R.string.service_agreement_title, R.string.service_agreement_content);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openServiceAgreement(R.string.family_agreement_title, R.string.family_agreement_content);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, 15, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openServiceAgreement(R.string.family_rule_title, R.string.family_rule_content);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, 29, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.agreement_link)), 7, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanableInfo = new SpannableString(getString(R.string.apply_agreement));
			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openServiceAgreement(R.string.service_agreement_title, R.string.service_agreement_content);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, 7, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.agreement_link)), 7, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		TextView textView = findViewById(R.id.agreement_text);
		textView.setText(spanableInfo);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private ImageView backImageView;

	private View frontPhotoContainer;

	private View backPhotoContainer;

	/**
	 * Debounces family searches: each edit clears selectedFamilyId and cancels the pending search,
	 * and numeric text of at least 4 characters schedules a new search 500 ms later.
	 */
	private TextWatcher familyIdWatcher = new TextWatcher() {
		Runnable runnable;

		@NonNull
		private Runnable createDelayedRunnable(int familyId) {
			// Kept in the field so the next edit can remove it from the handler before it runs.
			return runnable = () -> applySearch(familyId);
		}

		private void applySearch(int familyId) {
			dismissFamilyPopup();
			createFamilyPopup();
			loadFamilyList(familyId, orientation, familyListPageSize);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int length = s.toString().length();
			selectedFamilyId = 0;
			updateSubmitButton();
			if (!TextUtils.isEmpty(s.toString())) {
				try {
					handler.removeCallbacks(runnable);
					if (length >= 4) {
						int familyId = Integer.valueOf(s.toString());
						if (handler != null) {
							handler.postDelayed(createDelayedRunnable(familyId), 500);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Fills the field as "id(name)" before assigning selectedFamilyId, because that setText makes
	 * familyIdWatcher reset it to 0. Focus then moves away and the keyboard hides; the popup
	 * closes even when no item matched.
	 */
	AdapterView.OnItemClickListener familyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (adapter != null && adapter.getItems().get(position) != null) {
				familyName = ((ApplyFamilyInfoItem) adapter.getItems().get(position)).familyName;
				familyIdEdit.setText(((ApplyFamilyInfoItem) adapter.getItems().get(position)).familyId + "(" + familyName + ")");
				selectedFamilyId = ((ApplyFamilyInfoItem) adapter.getItems().get(position)).familyId;
				updateSubmitButton();
				focusLayout.setFocusable(true);
				focusLayout.setFocusableInTouchMode(true);
				focusLayout.requestFocus();
				Util.hideKeyboard(context,familyIdEdit);
			}
			dismissFamilyPopup();
		}
	};
	
}
