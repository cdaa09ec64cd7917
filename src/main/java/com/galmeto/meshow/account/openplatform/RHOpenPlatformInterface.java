/*
 * Empty serializable marker interface; QQLoginer implements it and declares no other contract.
 */
package com.galmeto.meshow.account.openplatform;

import java.io.Serializable;

public interface RHOpenPlatformInterface extends Serializable{
}
