/*
 * Base for message handlers. submit runs doTask directly on the calling thread rather than on this
 * Thread.
 */
package com.galmeto.kkcommon.sns.socket;

public abstract class MessageThread  extends Thread {

	protected String tag = "MessageThread";

	protected MessageThread() {
	}

	protected abstract void doTask(String obj);
	protected void onQuit() {
	}


	protected void submit(String obj) {
		doTask(obj);
	}
}
