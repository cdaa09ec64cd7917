package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;

import java.io.Serializable;

/**
 * An open platform whose account is bound through a web login page. It travels to
 * OpenPlatformBind as a Serializable intent extra.
 */
public interface OpenPlatFormShareInterface extends Serializable {

    /**
     * The login page shown in the WebView.
     */
    String getLoginUrl(Context context);

    /**
     * The URL prefix the login page redirects to once the user has logged in.
     */
    String getRedirectUrl();

    /**
     * Handles the redirect URL; returns true when the login succeeded.
     */
    boolean onLoginResult(Context context, String url);
}
