/*
 * Holds the URLs and text of one news picture as serializable public fields, with value equality
 * over smallUrl, title, bigUrl, caption, url and picUrl.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NewsPicInfo implements Serializable {
	
	private static final long serialVersionUID = 6586160766159582821L;

	public String smallUrl;
	
	public String title;
	
	public String bigUrl;
	
	public String caption;
	
	public String url;
	
	public String picUrl;
	/**
	 * The sized image URLs take no part in equals or hashCode, so two pictures that differ only in
	 * these compare equal.
	 */
	public String imageUrl128;
	public String imageUrl272;
	public String imageUrl400;
	public String imageUrl720;
	public String imageUrl1280;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NewsPicInfo that = (NewsPicInfo) o;

		if (smallUrl != null ? !smallUrl.equals(that.smallUrl) : that.smallUrl != null)
			return false;
		if (title != null ? !title.equals(that.title) : that.title != null)
			return false;
		if (bigUrl != null ? !bigUrl.equals(that.bigUrl) : that.bigUrl != null)
			return false;
		if (caption != null ? !caption.equals(that.caption) : that.caption != null)
			return false;
		if (url != null ? !url.equals(that.url) : that.url != null)
			return false;
		return picUrl != null ? picUrl.equals(that.picUrl) : that.picUrl == null;
	}

	@Override
	public int hashCode() {
		// A null field counts as 0 and each step multiplies by 31, over the same six fields that
		// equals checks.
		int result = smallUrl != null ? smallUrl.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (bigUrl != null ? bigUrl.hashCode() : 0);
		result = 31 * result + (caption != null ? caption.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (picUrl != null ? picUrl.hashCode() : 0);
		return result;
	}
}
