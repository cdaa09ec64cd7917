/*
 * Holds one activity entry's image link, target link, timestamp and text; setters fill all four
 * fields, but only the text is read back through a getter.
 */
package com.galmeto.meshow.room.struct;

public class Active {
    private String imageUrl;
    private String linkUrl;
    private long timestamp;
    private String text;

    public String getText() {
        return this.text;
    }

    public void setLinkUrl(String str) {
        this.linkUrl = str;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public void setTimestamp(long j10) {
        this.timestamp = j10;
    }
}
