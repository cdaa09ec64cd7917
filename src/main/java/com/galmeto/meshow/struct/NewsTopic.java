/*
 * Serializable, field-only description of one news topic for display; callers fill and read the
 * public fields directly, with no checks.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class NewsTopic implements Serializable {

	private static final long serialVersionUID = -9156141117630508636L;

	public String title;

	public int viewCount;
	
	public String linkUrl;
	
	public int topicType;
	
	public String imageUrl;
	
	public long publishTime;
    public long topicId;
    public String introduction;
    public int position;
}
