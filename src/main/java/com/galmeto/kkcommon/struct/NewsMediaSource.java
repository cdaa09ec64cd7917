/*
 * Describes one media item attached to news, with its source, local path, size, duration and
 * per-size image URLs as public serializable fields. equals and hashCode compare the same nine
 * fields: sourceType, name, duration, url, path, desc, cover, mimeType and sourceId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NewsMediaSource implements Serializable {

	private static final long serialVersionUID = -2729034354103963220L;
	/** 来源类型 */
	public int sourceType = 1;
	/** 名称 */
	public String name;
	/** 网络地址 */
	public String url; 
	/** 本地文件地址 */
	public String path;
	/** 描述 */
	public String desc;
	/** 封面图片的url */
	public String cover;
	/** 媒体总长度时间 */
	public int duration;
	/** 格式信息 */
	public String mimeType; 
	/** 文件唯一id */
	public String sourceId; 
	/** 上传时间 */
	public Long timestamp;
	/** 图片宽度 */
	public int width;
	/** 图片高度 */
	public int height;

	public String logo;

	/**
	 * Not part of equals or hashCode, so toggling the selection, or changing any of the media size
	 * and image URL fields below, does not change whether two sources compare equal.
	 */
	public boolean selected = false;
	public int mediaWidth;
	public int mediaHeight;
	/** Where the media comes from; 2 is handled apart by the parsers. */
	public int mediaFrom;
	public String imageUrl;
	public String imageUrl128;
	public String imageUrl272;
	public String imageUrl400;
	public String imageUrl720;
	public String imageUrl1280;
	public String mediaUrl;
	public int mediaDuration;
	
	@Override
	public int hashCode() {
		// Starts from sourceType and multiplies by 31 before adding each further field, counting a
		// null string as 0, so two sources that are equal under equals always give the same hash.
		int result = sourceType;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + duration;
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (path != null ? path.hashCode() : 0);
		result = 31 * result + (desc != null ? desc.hashCode() : 0);
		result = 31 * result + (cover != null ? cover.hashCode() : 0);
		result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
		result = 31 * result + (sourceId != null ? sourceId.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NewsMediaSource that = (NewsMediaSource) o;

		if (sourceType != that.sourceType) return false;
		if (duration != that.duration) return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (url != null ? !url.equals(that.url) : that.url != null)
			return false;
		if (path != null ? !path.equals(that.path) : that.path != null)
			return false;
		if (desc != null ? !desc.equals(that.desc) : that.desc != null)
			return false;
		if (cover != null ? !cover.equals(that.cover) : that.cover != null)
			return false;
		if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null)
			return false;
		return sourceId != null ? sourceId.equals(that.sourceId) : that.sourceId == null;
	}
}
