/*
 * Keeps one shared instance, created through a nested holder class, that returns the privacy page
 * bundled in the app's assets as a local file URL.
 */
package com.galmeto.meshow.privacy;

public class PrivacyFactory implements IPrivacyFactory {

    static class Builder{
        static PrivacyFactory instance = new PrivacyFactory();
    }

    public static PrivacyFactory getInstance(){
        return Builder.instance;
    }


    public String getPrivacyUrl() {
        return "file:///android_asset/kktv/privacy.html";
    }
}
