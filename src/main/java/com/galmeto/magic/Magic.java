/*
 * Routes a string through native code: firing calls sign with the configured key when the release
 * config enables signing, and otherwise calls fire; every other method is a native declaration.
 */
package com.galmeto.magic;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;

@Keep
public class Magic {

  public static String firing(String noVar) {
    return ReleaseConfig.isSignEnabled ? sign(noVar, AppConfig.getInstance().getConfig().getTestMagicKey()) : fire(noVar);
  }

  public static native String fire(String noVar);

  public static native String test();

  public static native String sign(String data, String key);

  public static native String em5(String data, String key);

  public static native String em5byte(byte[] data, String key);

  public static native String enp(String data);

}
