package com.galmeto.apng.span;

/**
 * APNGSpan calls this after it advances a frame and when a listener is set while a refresh is
 * pending.
 */
public interface ISpanRefresh {
	/**
	 * @param delay milliseconds until the next frame should be drawn
	 */
	void onRefresh(long delay);
}
