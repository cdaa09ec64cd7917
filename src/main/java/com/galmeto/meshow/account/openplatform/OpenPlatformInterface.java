/*
 * Serializable contract for a platform account helper that reports its type, fetches user info,
 * registers, logs in and releases itself.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import java.io.Serializable;

public interface OpenPlatformInterface extends Serializable 
{
	int getPlatformType();
	void register(Context context);
	void getUserInfo(Context context);
	void login();
    void destroy();
}
