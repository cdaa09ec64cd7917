/*
 * Keeps one process-wide table from host name to the router that serves it, and sends each uri to
 * the router of its host. registerUI builds a router by reflection from the host name and stores
 * it. openUri parses the url, looks up the host and hands context, uri, bundle and request code to
 * that router, which checks the scheme and path itself. The table is guarded by its own lock, so
 * registration and dispatch may come from any thread.
 */
package com.galmeto.complib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dispatches KKComp://host/path uris to the UI router registered for the host. A host is registered
 * by name; its router is the generated class com.galmeto.gen.router.&lt;Host&gt;UiRouter.
 */
public class UIRouter {

    private static final String TAG = "UIRouter";

    private static final String GEN_PACKAGE = "com.galmeto.gen.router.";

    private static final String GEN_SUFFIX = "UiRouter";

    private static volatile UIRouter instance;

    private final Map<String, BaseCompRouter> routers = new LinkedHashMap<>();

    private UIRouter() {
    }

    public static UIRouter getInstance() {
        if (instance == null) {
            synchronized (UIRouter.class) {
                if (instance == null) {
                    instance = new UIRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the generated router of the host. A host without a generated router is skipped.
     */
    public void registerUI(String host) {
        // Reflection runs outside the lock. Registering a host again replaces its earlier router.
        BaseCompRouter router = findRouter(host);
        if (router != null) {
            synchronized (routers) {
                routers.put(host, router);
            }
        }
    }

    public void unregisterUI(String host) {
        if (host == null) {
            return;
        }
        synchronized (routers) {
            routers.remove(host);
        }
    }

    public boolean openUri(Context context, String url, Bundle bundle) {
        // With request code 0, BaseCompRouter starts the page without asking for a result.
        return openUri(context, url, bundle, 0);
    }

    /**
     * Opens the page of the url. Returns false when no registered router knows the url.
     */
    public boolean openUri(Context context, String url, Bundle bundle, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        BaseCompRouter router;
        synchronized (routers) {
            router = routers.get(uri.getHost());
        }
        if (router == null || !router.openUri(context, uri, bundle, requestCode)) {
            Log.w(TAG, "no route for " + url);
            return false;
        }
        return true;
    }

    private static BaseCompRouter findRouter(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // "common" becomes com.galmeto.gen.router.CommonUiRouter. Only the first letter is
        // upper-cased; the rest stays as given.
        String className = GEN_PACKAGE + host.substring(0, 1).toUpperCase(Locale.ROOT) + host.substring(1) + GEN_SUFFIX;
        try {
            Class<?> clazz = Class.forName(className);
            return (BaseCompRouter) clazz.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no ui router for host " + host);
        } catch (Exception e) {
            Log.e(TAG, "cannot create ui router " + className, e);
        }
        return null;
    }
}
