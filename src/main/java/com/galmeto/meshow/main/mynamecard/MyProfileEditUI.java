/*
 * Drives a profile-editing screen: it copies the stored settings into an editable UserProfile,
 * binds the views under the given root view, and lets the user change sex, birthday and city
 * through pickers and the nickname through a separate activity. Avatar changes run camera, then
 * crop, then upload, or gallery with crop extras, then upload, with each step returning through
 * onActivityResult by request code. Server replies reach onResult because the constructor
 * registers this object with HttpMessageDump, so onDestroy must be called to unregister it.
 * saveProfile compares the edited profile with the stored settings and sends UpdateProfileReq only
 * when something differs, reporting the outcome through the Callback3.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.EHContextMenu;
import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.listener.OnOptionsSelectListener;
import com.galmeto.kkcommon.widget.pickerview.listener.OnTimeSelectListener;
import com.galmeto.kkcommon.widget.pickerview.view.OptionsPickerBuilder;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileEditUI implements IHttpCallback<Parser> {

	private final String logTag = "MyNameCardEdit";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; a camera
	 * result comes back under REQUEST_CAMERA and is relaunched as a crop under REQUEST_CROP.
	 */
	private static final int REQUEST_CITY = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CROP = 4;
	private static final int REQUEST_NAME = 21;
	
	private static final String BRAND_XIAOMI = "Xiaomi";
	/**
	 * pickGalleryAvatar compares Build.BRAND with this value to decide whether to add the crop
	 * extra.
	 */
	private static final String BRAND_MEIZU ="Meizu";

	private Activity activity;
	private TextView saveText;	
	private TextView nameText;
	private TextView sexText;
	private TextView cityText;
	private ImageView avatarView;	
	
	/**
	 * Working copy of the profile being edited; saveProfile compares it with MeshowSetting,
	 * onResult may replace it with the server's copy, and onDestroy sets it to null.
	 */
	private UserProfile userProfile;	
	/**
	 * Destination the crop intents write to, through photoUri; the upload falls back to this path
	 * when the crop result carries no Uri.
	 */
	private File tempAvatarFile;
	/**
	 * Set just before the camera launches so the REQUEST_CAMERA branch can check that the capture
	 * was written.
	 */
	private File captureFile;
	/**
	 * 1 selects the first sex label and picker row; any other value selects the second.
	 */
	private int sex;
	
	private ProgressDialog uploadDialog;
	private Uri photoUri;
	private Pattern namePattern;
	/**
	 * Top-level cities (parent_id 0), sorted; they are handed to the linked picker together with
	 * cityGroups.
	 */
	private List<City> cities;
	/**
	 * Child lists, one per parent id, each sorted and added in ascending SparseArray key order;
	 * showCityPicker indexes this list with the first picker column.
	 */
	private List<List<City>> cityGroups;
	/**
	 * Token returned by HttpMessageDump.register; onDestroy uses it to unregister and then clears
	 * it.
	 */
	private String requestTag;
	private View rootView;
	private TextView birthdayText;
	private TextView userIdText;

    /**
     * Receives the save outcome: either the update's rc, nickname and sex, or nulls and 0 when
     * nothing changed.
     */
    private Callback3 callback;

	/**
	 * bindViews must run before updateProfileViews because the latter writes to the TextViews the
	 * former looks up; the profile is seeded from settings before any picker can edit it.
	 */
	public MyProfileEditUI(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		requestTag = HttpMessageDump.getInstance().register(this);

		compileNamePattern();
		userProfile = new UserProfile();
		userProfile.setSex(MeshowSetting.getInstance().getSex());
		userProfile.setNickName(MeshowSetting.getInstance().getNickName());
		userProfile.setCityId(MeshowSetting.getInstance().getCityId());
		userProfile.setUserId(MeshowSetting.getInstance().getUserId());
		userProfile.setBirthday(MeshowSetting.getInstance().getUserProfile().getBirthday());
		sex = userProfile.getSex();

		cities = new ArrayList<>();
		cityGroups = new ArrayList<>();
		loadCities();
		bindViews();
		updateProfileViews();
	}
	
	/**
	 * Reads every value from MeshowSetting rather than userProfile, so unsaved edits are
	 * overwritten; runs at construction and when onResult gets message type -65501.
	 */
	private void updateProfileViews() {
		nameText.setText(MeshowSetting.getInstance().getNickName());

        // A birthday is shown only when it is non-empty and parses as yyyy-MM-dd; otherwise the
        // placeholder string resource is shown.
        if (!TextUtils.isEmpty(MeshowSetting.getInstance().getUserProfile().getBirthday()) && isValidBirthday(MeshowSetting.getInstance().getUserProfile().getBirthday())) {
            birthdayText.setText(MeshowSetting.getInstance().getUserProfile().getBirthday());
        } else {
            birthdayText.setText(2131755703);
        }

        userIdText.setText(String.valueOf(MeshowSetting.getInstance().getUserId()));
		refreshAvatar(false);

		sexText.setText(ResourceUtil.getStringById(MeshowSetting.getInstance().getSex() == 1 ? 2131760147
				: 2131760148));

		// A city id of 0 is treated as unset and leaves the label empty.
		int cityId = MeshowSetting.getInstance().getCityId(); 
		if (cityId != 0) {
			cityText.setText(Util.getCityName(activity,
					 cityId, false));
		} else {
			cityText.setText("");
		}
	}

	/**
	 * Builds a single alternation group from the comma-separated list, for example "a,b" gives
	 * "(a|b|" and then the trailing "|" is replaced to give "(a|b)". Entries are inserted
	 * unescaped, so any regex metacharacters in them act as syntax.
	 */
	private void compileNamePattern() {
		StringBuilder patternString = new StringBuilder();
		patternString.append("(");
		for(String s : new String("KK\u935e\u535e\u6437,\u7039\u6a3b\u67df,\u6769\u612f\u60c0,\u6d60\uff47\u608a,\u7039\u3221\u6e47,\u7eeb\u5d07\ue745,\u704f\u5fd5\u80cc,\u5bb8\uff04\ue178,\u7ee0\uff04\u608a,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk\u935e\u535e\u6437").split(",")) {
			patternString.append(s + "|");
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		namePattern = Pattern.compile(patternString.toString());
	}

	/**
	 * Created on the thread that constructs this object, using that thread's looper; it expects
	 * msg.obj to be a PhotoNode, dismisses the progress dialog, stores the new URL and redraws.
	 * onResult also uses it to post the delayed reloadAvatar.
	 */
	@SuppressLint("HandlerLeak")
	public Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (uploadDialog != null && uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}

			PhotoNode photo = (PhotoNode) msg.obj;
			MeshowSetting.getInstance().setAvatarUrl(photo.photoUrl);
			refreshAvatar(false);
		}
	};

	/**
	 * Runnable target for the delayed avatar reload posted from onResult.
	 */
	private void reloadAvatar() {
		refreshAvatar(false);
	}

	private void requestCameraAvatar() {
		pickCameraAvatar();
	}
	
	/**
	 * Parses an array of objects with id, parent_id and name: parent_id 0 goes to cities, and any
	 * other value goes to a per-parent list. On a JSONException, whatever was added before the
	 * failure stays; an empty file string fails at once and leaves both lists empty.
	 */
	private void loadCities() {
		String json = readCityFile();
		SparseArray<List<City>> groups = new SparseArray<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject cityJson = (JSONObject) jsonArray.get(i);
				int id = cityJson.getInt("id");
				int parentId = cityJson.getInt("parent_id");
				String name = cityJson.getString("name");

				City city = new City(id, parentId, name);
				if (parentId != 0) {
					if (groups.get(parentId) == null) {
						groups.put(parentId, new ArrayList<City>());
					}
					groups.get(parentId).add(city);
				} else {
					cities.add(city);
				}
			}

			// Sorting relies on City's natural ordering; groups are only created when a city is
			// added, so every stored group has at least one entry.
			Collections.sort(cities);
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(groups.keyAt(i)).size() > 0) {
					Log.d(logTag, "parent id" + groups.get(groups.keyAt(i)).get(0).cityId);
					Collections.sort(groups.get(groups.keyAt(i)));
					cityGroups.add(groups.get(groups.keyAt(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up and configures the header and field views and prepares the crop output file; it has
	 * to run before any method that touches these fields.
	 */
	private void bindViews() {		
		TextView titleView = rootView.findViewById(2131298689);
		titleView.setText(2131755589);
		
		rootView.findViewById(2131298791).setVisibility(View.GONE);
		
		saveText = rootView.findViewById(2131300615);
		saveText.setText(2131760285);
		saveText.setTextColor(ResourceUtil.getResources2().getColor(2131099802));
		saveText.setOnClickListener(this::onSaveClick);	
		
		rootView.findViewById(2131300614).setVisibility(View.INVISIBLE);
		
		nameText = rootView.findViewById(2131299572);
		sexText = rootView.findViewById(2131301143);
		cityText = rootView.findViewById(2131297042);
		avatarView = rootView.findViewById(2131296558);
		// The parent directory is created up front so the crop activity can write the output file.
		String tempFileName = FileUtils.getMeShowPath() + "cache/tempAvatar.jpg";
		tempAvatarFile = new File(tempFileName);
		if(!tempAvatarFile.getParentFile().exists()){
			tempAvatarFile.getParentFile().mkdirs();
		}
		photoUri = Uri.fromFile(tempAvatarFile);
		birthdayText = rootView.findViewById(2131296699);
		userIdText = rootView.findViewById(2131297485);
	}
	
	/**
	 * Writes the photo to a timestamped file in the pictures directory through a Uri from
	 * Util.getFileUri, with read and write grants for the camera app. If no camera activity
	 * exists, the exception is only logged and captureFile stays set.
	 */
	private void startCameraCapture() {
		try {
			captureFile = new File(FileUtils.getPicturesPath(), createImageFileName());
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Util.getFileUri(activity, captureFile));
			intent.putExtra("return-data", true);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first column indexes cityGroups and the second indexes within that group. The choice
	 * only updates userProfile and the label; it is sent to the server later by saveProfile.
	 */
	private void showCityPicker(){
		OptionsPickerView clothPicker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				Log.d(logTag, "options1: "
						+ options1 + "options2: "
						+ options2 + "options3: "
						+ options3);

				City selectedCity = cityGroups.get(options1).get(options2);
				// The stored id is City.sortOrder, not cityId; the REQUEST_CITY branch uses the
				// same field, so both paths store the same kind of value.
				int cityId = selectedCity.sortOrder;
				
                userProfile.setCityId(cityId);
				cityText.setText(
						Util.getCityName(activity, cityId, false));

			}
		}).setCancelColor(ResourceUtil.getColorById(2131100507))
			.setSubmitColor(ResourceUtil.getColorById(2131100016))
			.setTitleColor(ResourceUtil.getColorById(2131100238))
			.setTextColorCenter(ResourceUtil.getColorById(2131100238))
			.setTitleText(ResourceUtil.getStringById(2131755418))
			.setContentTextSize(16)
			.build();
		
		clothPicker.setLinkedPicker(cities, cityGroups);	
		clothPicker.show();
	}
	
	/**
	 * Produces IMG_yyyy_MM_dd_HH_mm_ss.jpg to the second, so two captures within one second get
	 * the same name.
	 */
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
		final String timeStamp = dateFormat.format(date);
		return "IMG" + "_" + timeStamp + ".jpg";
	}
	
	/**
	 * Finishes the activity right after starting the save, without waiting for the request to
	 * finish; the result then arrives only through callbacks.
	 */
	private void onSaveClick(View view) {
		saveProfile();
		activity.finish();
		MeshowUtilActionEvent.insertNormalPage(activity, "116", "98");
	}
	
	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as GBK; on any
	 * exception it returns what was appended, an empty string, which makes loadCities fail its
	 * parse.
	 */
	private String readCityFile() {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			InputStream inputStream = activity.getResources().getAssets().open("kktv/city.dat");
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			inputStream.close();
			stringBuilder.append(new String(bytes, "gbk"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Starts the capture only once the camera permission group is granted; a denial does nothing.
	 */
	private void pickCameraAvatar() {
		Log.d(logTag, "pickCameraAvatar");
		KKPermissions.with(activity)
                .setOptions(true, false)
				.permission(Permission.Group.CAMERA)
				.request(new OnPermission() {
					@Override
					public void onGranted(List<String> grantedList, boolean all) {
						startCameraCapture();
					}
					@Override
					public void onDenied(List<String> deniedList) {

					}
				});
	}
	
	/**
	 * Uses ACTION_GET_CONTENT below API 19 and ACTION_PICK on external images from 19 on. The
	 * extras ask for a square 4:4 JPEG crop written to photoUri, and REQUEST_CROP sends the result
	 * straight to the upload branch, skipping the camera branch.
	 */
	private void pickGalleryAvatar() {
		Log.d(logTag, "pickGalleryAvatar");
		try {
			String brand = android.os.Build.BRAND;
            Intent intent;

			if (android.os.Build.VERSION.SDK_INT < 19) {
                intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}

			intent.setType("image/*");
			// The crop flag is left out only for the brand in BRAND_MEIZU; the other crop extras
			// are still added.
			if (!BRAND_MEIZU.equals(brand)){
				intent.putExtra("crop", "true");

			}
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			activity.startActivityForResult(intent, REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The storage permission is checked first, and requestCameraAvatar then asks for the camera
	 * permission; the menu is dismissed whether or not permission is granted.
	 */
	private void onCameraOptionClick(EHContextMenu menuView, View view) {
		FileUtils.runWithStoragePermission(activity, () -> requestCameraAvatar(), () -> Util.showToast(2131758505));
		menuView.dismiss();
	}

	/**
	 * Checks network, then token, then SD card state, and stops at the first failure with its own
	 * toast; a zero SD card state blocks the menu.
	 */
	private void showAvatarMenu() {
		if (!Util.isNetworkAvailable()) {
			Util.showToast(2131758504);
			return;
		} else if (MeshowSetting.getInstance().getToken() == null) {
			Util.showToast(2131757821);
			return;
		} else if(Util.getSdCardState(activity) == 0) {
			Util.showToast(2131756958);
			return;
		}

		EHContextMenu contextMenu = new EHContextMenu(activity);
		contextMenu.addStyledItem(2131760426, 2131100016, (view) -> onCameraOptionClick(contextMenu, view), 2131297912)
			       .addStyledItem(2131755726, 2131100016, (view) -> onGalleryOptionClick(contextMenu, view), 2131297911)
			       .show();
	}

	
	private void onGalleryOptionClick(EHContextMenu menuView, View view) {
		FileUtils.runWithStoragePermission(activity, () -> pickGalleryAvatarWithPermission(), () -> Util.showToast(2131758505));
		menuView.dismiss();
	}

	private void pickGalleryAvatarWithPermission() {
		pickGalleryAvatar();
	}
	

	/**
	 * The URL always comes from MeshowSetting; fromUserProfile only picks where sex is read for
	 * the placeholder, so onSexSelected can show the default for an unsaved choice. Does nothing
	 * once onDestroy has cleared avatarView.
	 */
	private void refreshAvatar(boolean fromUserProfile) {
		if (null == avatarView) {
			return;
		}
		String forderUrl = MeshowSetting.getInstance().getAvatarUrl();
		int sex = fromUserProfile ? userProfile.getSex() : MeshowSetting.getInstance().getSex();
		int defaultAvatar = sex == 1 ? 2131232681 : 2131232683;

		GlideUtil.loadImageWithConfig(avatarView,forderUrl, null, requestBuilder -> requestBuilder.setPlaceholderResId(defaultAvatar));
	}


	/**
	 * Unregisters from HttpMessageDump, drops pending handler work including the delayed avatar
	 * reload, empties the city lists and releases view and profile references.
	 */
	public void onDestroy() {
		Log.d(logTag, "onDestroy");
		if(requestTag != null){
			HttpMessageDump.getInstance().unregister(requestTag);
			requestTag = null;
		}

		if (avatarHandler != null) {
			avatarHandler.removeCallbacksAndMessages(null);
			avatarHandler = null;
		}

		if (cityGroups != null) {
			cityGroups.clear();
		}

		if (cities != null) {
			cities.clear();
		}
		
		nameText = null;
		avatarView = null;
		sexText = null;
		cityText = null;
		userProfile = null;
	}

	/**
	 * Any result other than RESULT_OK, including a cancelled crop, is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CROP:
			uploadDialog = new ProgressDialog(activity);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setCancelable(true);

            String filePath;
			// Below API 19 the crop output is always read from tempAvatarFile; from 19 on a
			// returned Uri is resolved to a path, and without one the temp file is used.
			if (android.os.Build.VERSION.SDK_INT < 19) {
                filePath = tempAvatarFile.getAbsolutePath();
			} else {
				Uri croppedImageUri = data == null ? null : data.getData();
				if (croppedImageUri == null) {

                    filePath = tempAvatarFile.getAbsolutePath();
				} else {
                    filePath = Util.getPathFromUri(activity, croppedImageUri);
				}
			}

			// The 0 here is the same type value that onResult checks before treating the upload as
			// an avatar.
			final UploadTask uploadtask = new UploadTask(filePath, 0);
			uploadDialog.setMessage(ResourceUtil.getResources2().getString(2131760611));
			// Cancelling the dialog cancels the upload task through Uploadmanager.
			uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Log.d(logTag,
							" ==>ProgressDialog onCancel");
					Uploadmanager.getInstance().cancelTask(uploadtask);
				}
			});
			uploadtask.setContext(activity);
			uploadtask.setProgressDialog(uploadDialog);
			MeshowUploadWrapper.create().startUpload(uploadtask);
			// The dialog is dismissed either in onResult for message type 206 or by avatarHandler.
			uploadDialog.show();
			saveText.setText(2131757190);
			break;

		case REQUEST_CAMERA:
			// A missing or absent capture file gets a toast and does not start a crop.
			if (captureFile == null || !captureFile.exists()) {
				Util.showToast(2131756944);
				return;
			}

			try {
				// Sends the captured file to the system crop action with return-data false, so the
				// image comes back as a file at photoUri and its result reenters this method under
				// REQUEST_CROP.
				final Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Util.getFileUri(activity, captureFile), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 4);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				activity.startActivityForResult(intent, REQUEST_CROP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case REQUEST_CITY:
			if (data != null) {
				// Expects a serializable City under the extra "cityId" and stores its sortOrder,
				// as the picker does.
				City city = (City)data.getSerializableExtra("cityId");
				if (city != null) {
					int cityId = city.sortOrder;

					userProfile.setCityId(cityId);
					cityText.setText(
							Util.getCityName(activity, cityId, false));
					saveText.setText(2131757190);
				}
			}
			break;
		case REQUEST_NAME:
			// Only the label and the save text change here; userProfile's nickname is not updated.
			// The data intent must be non-null.
			nameText.setText(data.getStringExtra("name"));
			saveText.setText(2131757190);
			break;
		}
	}

	/**
	 * SimpleDateFormat is lenient by default and parse(String) ignores trailing text, so for
	 * example "1990-13-40" and "1990-01-01x" both count as valid; a null argument throws, which is
	 * why callers check isEmpty first.
	 */
	public boolean isValidBirthday(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Guests get an alert and no menu; the page event is logged only for other users.
	 */
	public void onAvatarClick(View view) {
		Log.d(logTag, "onAvatarClick");
		if (Util.isGuest()) {
			Util.showGuestAlert(activity, 2131756351);
			return;
		}

		showAvatarMenu();
		MeshowUtilActionEvent.insertNormalPage(activity, "116", "11602");
	}

	@SuppressLint("InflateParams")
	public void onNameClick(View view) {
		if (Util.isGuest()) {
			Util.showGuestAlert(activity, 2131756351);
			return;
		}
		// The result returns through REQUEST_NAME, where only the name label is updated.
		Intent myNameIntent = new Intent(activity,MyNameEdit.class);
		activity.startActivityForResult(myNameIntent, REQUEST_NAME);
	}
	
	/**
	 * Picker row 0 is the label for sex 1 and row 1 the other label, so the preselected row
	 * follows the current sex field.
	 */
	@SuppressLint("InflateParams")
	public void onSexClick(View view) {
		Log.d(logTag, "onSexClick");

		final List<String> sexList = new ArrayList<>();
		sexList.add(ResourceUtil.getStringById(2131760147));
		sexList.add(ResourceUtil.getStringById(2131760148));
		OptionsPickerView sexPicker = new OptionsPickerBuilder(activity, this::onSexSelected)
			.setCancelColor(ResourceUtil.getColorById(2131100507))
			.setSubmitColor(ResourceUtil.getColorById(2131100016))
			.setTitleColor(ResourceUtil.getColorById(2131100238))
			.setTextColorCenter(ResourceUtil.getColorById(2131100238))
			.setTitleText(ResourceUtil.getStringById(2131755710))
			.setContentTextSize(16)
			.setSelectOptions(sex == 1 ? 0 : 1)
			.build();

		sexPicker.setPicker(sexList);
		sexPicker.show();
		MeshowUtilActionEvent.insertNormalPage(activity, "116", "11606");
	}
	
	private void onSexSelected(int options1, int options2, int options3,
					View v) {
		// Maps the picked row back to a sex value: row 0 gives 1 and row 1 gives 0.
		sex = (options1 == 0 ? 1 : 0);

		userProfile.setSex(sex);
		
		sexText.setText(
				ResourceUtil.getStringById(sex == 1 ? 2131760147
				: 2131760148));

		// true makes the placeholder follow the newly chosen, unsaved sex.
		refreshAvatar(true);
		saveText.setText(2131757190);
		MeshowUtilActionEvent.insertNormalPage(activity, "116", "11607");
	}

	/**
	 * Calendar months are zero-based, so the month argument 1 here means the second month. The
	 * range ends at the current time.
	 */
	public void onBirthdayClick(View view) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));

		Calendar selectedDate = Calendar.getInstance();
		// parseBirthdayMillis falls back to a fixed default when the profile birthday is null or
		// unparsable, so the picker always has a start date.
		selectedDate.setTimeInMillis(parseBirthdayMillis(userProfile.getBirthday()));

        //时间选择器
        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date goes to both the label and userProfile and is sent later by
                // saveProfile.
                birthdayText.setText((new SimpleDateFormat("yyyy-MM-dd")).format(date));
                userProfile.setBirthday((new SimpleDateFormat("yyyy-MM-dd")).format(date));
            }
        })
                .setTitleText(ResourceUtil.getStringById(2131755289))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "\u79d2")
                .setCancelColor(ResourceUtil.getColorById(2131100507))
                .setSubmitColor(ResourceUtil.getColorById(2131100016))
                .setTitleColor(ResourceUtil.getColorById(2131100238))
                .setTextColorCenter(ResourceUtil.getColorById(2131100238))
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setRangeDate(startDate,endDate)
                .build()
                .show();
	}
	
	public void onCityClick(View view) {
		Log.d(logTag, "onCityClick");

		showCityPicker();
		MeshowUtilActionEvent.insertNormalPage(activity, "116", "11608");
	}

	/**
	 * Dispatches on message type. -65501 refreshes the views from settings, 206 handles an upload
	 * result, 10005002 handles a profile update, and 40000021 with rc 402101 opens the
	 * abnormal-login dialog while the activity is alive.
	 */
	@Override
	public void onResult(Parser parser) throws Exception {
		switch (parser.getMsgType()) {
			case -65501:
				
				updateProfileViews();
				break;
				
			case 206: 
				
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.dismiss();
				}
				
				AppMsgParser appParser = (AppMsgParser) parser;
				if (parser.isSuccess()) {
					Log.d(logTag, "upload success-");

                    // A successful reply without a PhotoNode gets a toast and no avatar change.
                    PhotoNode photoNode = (PhotoNode) appParser.getData();
					if (photoNode == null) {
						Log.e(logTag, "no uploadtask data");
						Util.showContextToast(activity, 2131760605);
						return;
					}
					Log.d(logTag, "uploadtask.getUploadType()="
							+ appParser.getType());
					if (appParser.getType() == 0) {
						Log.i(logTag, "upload avatar success");
						MeshowSetting.getInstance().setAvatarUrl(photoNode.photoUrl);

						// The avatar is redrawn 1000 ms after the URL is stored, through
						// avatarHandler.
						avatarHandler.postDelayed(this::reloadAvatar, 1000);
					} 
					
				} else {
					Util.showErrorToast(appParser.getMessage2());
				}
				
				break;
				
			case 10005002:
				long rc = parser.getRc();
				// Any rc other than 0 or 30001047 sets result 16 and restores the stored nickname
				// into userProfile; those two values set 15 and take the server's profile.
				if (rc != 0L && rc != 30001047L) {
					activity.setResult(16);
					userProfile.setNickName(MeshowSetting.getInstance().getNickName());
				} else {
					activity.setResult(15);
					// A missing "profile" extra leaves userProfile null and skips every view
					// update below.
					userProfile = (UserProfile) parser.getExtra("profile");

					if(userProfile == null) {
						return;
					}

                    if (!TextUtils.isEmpty(userProfile.getBirthday()) && isValidBirthday(userProfile.getBirthday())) {
                        birthdayText.setText(userProfile.getBirthday());
                    } else {
                        birthdayText.setText(2131755703);
                    }

					MeshowSetting.getInstance().getUserProfile().setIntroduce(userProfile.getIntroduce());
					// Only rc 0 accepts the returned nickname into the label and settings;
					// 30001047 keeps the stored nickname in the profile.
					if (rc == 0L) {
						nameText.setText(userProfile.getNickName());
						MeshowSetting.getInstance().setNickName(userProfile.getNickName());
					} else if(rc == 30001047L) {
						userProfile.setNickName(MeshowSetting.getInstance().getNickName());
					}
				}
				break;

			case 40000021:
				AppMsgParser mAppMsgParse = (AppMsgParser) parser;
				if (parser.getRc() == 402101L && Util.isActivityAlive(activity)) {
					MeshowUtil.showAbnormalLoginDialog(activity, (abnormalLoginParam)mAppMsgParse.getData());
					return;
				}
				break;

			default:
				break;
		}
	}

    public void setCallback(Callback3 callback) {
        this.callback = callback;
    }

    /**
     * Returns epoch millis for a yyyy-MM-dd string. A null or unparsable value falls back to the
     * fixed default literal, which parses, so the recursion stops after one step.
     */
    public long parseBirthdayMillis(String birthday) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(birthday).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return parseBirthdayMillis("1990-06-01");
    }

	/**
	 * An update is needed when sex differs, when the birthday differs (TextUtils.equals treats two
	 * nulls as equal), or when the city is non-zero and differs; the nickname is not compared. For
	 * example, a changed birthday alone sends the request. With no changes, the callback gets
	 * nulls and 0.
	 */
	public void saveProfile() {

		boolean needUpdate = false;
		if(userProfile.getSex() != MeshowSetting.getInstance().getSex()) {
			needUpdate = true;
		}
		if (!TextUtils.equals(userProfile.getBirthday(),
                MeshowSetting.getInstance().getUserProfile().getBirthday())) {
            needUpdate = true;
        }

		if(userProfile.getCityId() != 0 && userProfile.getCityId() != MeshowSetting.getInstance().getCityId()) {
			needUpdate = true;
		}

		if (needUpdate) {
		    // A null token or a zero SD card state shows a toast and returns without calling the
		    // callback.
		    if (MeshowSetting.getInstance().getToken() == null) {
				Util.showToast(2131757821);
				return;
			}

			if (Util.getSdCardState(activity) == 0){
				Util.showToast(2131756958);
				return;
			}

			HttpTaskManager.getInstance().execute(
					new UpdateProfileReq(activity, userProfile, this::onProfileUpdated));
		} else if (callback != null) {
		    callback.accept(null, null, 0);
        }
	}

	/**
	 * Reports the update's rc together with the nickname and sex of whatever userProfile holds
	 * when this runs.
	 */
	private void onProfileUpdated(RcParser parser) throws Exception {
		if (callback != null) {
            callback.accept(parser.getRc(), userProfile.getNickName(), userProfile.getSex());
        }
	}
}
