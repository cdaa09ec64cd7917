/*
 * Serializable unread count with a boxed update time that can stay null.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class NewsState implements Serializable {

	private static final long serialVersionUID = -7208923933295024453L;
	
	public Long updateTime;

	public int unreadCount;
}
