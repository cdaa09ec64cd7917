/*
 * Holds a single appUrl string, kept unrenamed by @Keep.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UserCardDecorationBean {

    public String appUrl;
}
