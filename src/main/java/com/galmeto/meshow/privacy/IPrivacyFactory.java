package com.galmeto.meshow.privacy;

/**
 * Supplies the address of the privacy agreement page.
 */
public interface IPrivacyFactory {

    String getPrivacyUrl();
}
