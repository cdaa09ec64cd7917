/*
 * Holds one music track's name, author, tag and URL together with UI flags for download,
 * selection, load state and sort position; it is set through setters and read through getters.
 */
package com.galmeto.meshow.room.struct;

public class MusicInfo {
	private String musicName;
	private String musicAuthor;
	private String musicTag;
	private String url;
	private boolean downloaded;
	private boolean selected;
	private int loadState;
	private int sortIndex;

	public int getLoadState() {
		return loadState;
	}


	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * Equality depends only on url, so two entries with the same URL match even if their name, tag
	 * or state differ. hashCode hashes the same url (0 when it is null), so hash-based collections
	 * treat them as one track.
	 */
	@Override
	public boolean equals(Object obj) {
		MusicInfo mucInfo = (MusicInfo) obj;
		return this.url.equals(mucInfo.getUrl());
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setMusicTag(String musicTag) {
		this.musicTag = musicTag;
	}

	/**
	 * The text shows name, author, tag, load state and URL; downloaded, selected and sortIndex are
	 * left out.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[musicName:" + this.musicName + ",");
		strBuilder.append("musicAuthor:" + this.musicAuthor + ",");
		strBuilder.append("musicTag:" + this.musicTag + ",");
		strBuilder.append("loadState:" + this.loadState + ",");
		strBuilder.append("url:" + this.url + "]");
		return strBuilder.toString();
	}

	public void setMusicAuthor(String musicAuthor) {
		this.musicAuthor = musicAuthor;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getMusicAuthor() {
		return musicAuthor;
	}

	public String getMusicTag() {
		return musicTag;
	}

	public String getUrl() {
		return url;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}
}
