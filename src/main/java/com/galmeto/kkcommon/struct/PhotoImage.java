/*
 * Holds one photo's thumbnail URL, full URL, id and height, all set together by the constructor.
 * Only the id and the height can be changed afterwards, and instances are serializable so they can
 * be stored or passed whole.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PhotoImage implements Serializable {

	protected String thumbUrl;
	protected String photoUrl;
	protected int photoId;
	protected int photoHeight;

	public PhotoImage(String thumbUrl2, String photoUrl2, int photoId2, int photoHeight2) {
		thumbUrl = thumbUrl2;
		photoUrl = photoUrl2;
		photoId = photoId2;
		photoHeight = photoHeight2;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
	}
}
