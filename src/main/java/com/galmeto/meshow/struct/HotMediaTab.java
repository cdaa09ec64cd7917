/*
 * Serializable holder for one tab's integer id and title, both written through the two setters.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class HotMediaTab implements Serializable {

	private static final long serialVersionUID = -1344423929504007247L;
	public void setTabId(int id) {
		this.tabId = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private int tabId;
	private String title;
}
