/*
 * Serializable news item: title, summary, author, image and link, category, view count and publish
 * time.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class MessageNews implements Serializable {
    public String author;
    public String imageUrl;
    public String linkUrl;
    public long newsId;
    public long publishTime;
    public String summary;
    public String title;
    public int category;
    public long viewCount;
}
