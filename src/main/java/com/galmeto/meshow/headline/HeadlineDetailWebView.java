package com.galmeto.meshow.headline;

import com.galmeto.kkcommon.widget.ActionWebview;

/**
 * Web page of one headline. The url, title, share content and the headline id (as the string
 * parameter) come in the usual ActionWebview extras.
 */
public class HeadlineDetailWebView extends ActionWebview {
}
