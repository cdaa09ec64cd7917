package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class UploadTokenParser extends Parser {

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getPolicy() {
		return policy;
	}

	public int getResUpload() {
		return resUpload;
	}

	public int getECloudType() {
		return eCloudType;
	}

	public String getDomain() {
		return domain;
	}

	public String getUpToken() {
		return upToken;
	}

	public JSONObject getRawJson() {
		return rawJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public String getBucket() {
		return bucket;
	}

	// MeshowUploadManager reads the token response under these names.
	/**
	 * The storage key of the file, the fileUrl of the response; the uploaded file's url is the
	 * domain followed by it.
	 */
	public String getFileKey() {
		return fileUrl;
	}

	public String getUploadPath() {
		return fileUrl;
	}

	public String getResourceKey() {
		return fileUrl;
	}

	public String getThumbKey() {
		return thumbUrl;
	}

	public String getToken() {
		return upToken;
	}

	/**
	 * The resUpload flag; 1 registers the uploaded file as a resource afterwards.
	 */
	public int getVersion() {
		return resUpload;
	}

	public int getCloudType() {
		return eCloudType;
	}

	/**
	 * The whole response, handed to the upload listener on failure.
	 */
	public JSONObject getErrorJson() {
		return rawJson;
	}

	private JSONObject rawJson;

	/**
	 * On success json is narrowed to "config" and all credential fields come from there. Any other
	 * TagCode returns early with every field left unset.
	 */
	@Override
	public long parseBody(String jsonStr) {
		// the response carries credentials, so its body is not logged
		Log.logDoTaskMsgIn("UploadTokenParser", "UploadTokenParser jsonStr received");
		long resultCode = -1L;
		try {
			json = new JSONObject(jsonStr);
			// A separate parse of the full response, because json is replaced by the "config"
			// object below.
			rawJson = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String code = json.getString("TagCode");
				if (code != null) {
					resultCode = Integer.parseInt(code);
				}
				if (resultCode != 0L)
					return resultCode;

				// A missing "config" throws here. The exception is caught, so 0 is returned with
				// all fields still null or 0.
				json = json.getJSONObject("config");

				upToken = getString("upToken");
				fileUrl = getString("fileUrl");
				signature = getString("signature");
				policy = getString("policy");
				bucket = getString("bucket");
				thumbUrl = getString("thumbUrl");
				domain = getString("domain");
				eCloudType = getInt2("eCloudType");
				resUpload = getInt2("resUpload");
                // The response spells this key "accessKeyID".
                accessKeyId = getString("accessKeyID");
                accessKeySecret = getString("accessKeySecret");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	private String upToken;
	private String fileUrl;// 文件上传到服务器地址
	private String bucket;// Bucket名称
	private String signature;// 签名
	private String policy;
	private String thumbUrl;// 缩略图地址
	private String domain;
	private int eCloudType;
	private int resUpload;

    private String accessKeyId;

    private String accessKeySecret;
}
