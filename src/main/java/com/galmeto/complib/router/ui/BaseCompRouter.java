package com.galmeto.complib.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * UI router of one host. The generated subclasses fill routeMapper (path to activity) and
 * paramsMapper (activity to the type codes of its autowired parameters) in initMap.
 * <p>
 * A uri KKComp://host/path?key=value opens the activity of the path; the query parameters become
 * intent extras, typed by paramsMapper (parameters without a type code stay strings), and the
 * caller's bundle is added on top.
 */
public abstract class BaseCompRouter {

    public static final String SCHEME = "KKComp";

    /**
     * Type codes used by the generated paramsMapper.
     */
    public static final int TYPE_BOOLEAN = 0;
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final int TYPE_CHAR = 5;
    public static final int TYPE_FLOAT = 6;
    public static final int TYPE_DOUBLE = 7;
    public static final int TYPE_STRING = 8;

    protected Map<String, Class> routeMapper = new HashMap<>();

    protected Map<Class, Map<String, Integer>> paramsMapper = new HashMap<>();

    private boolean hasInitMap = false;

    /**
     * Host that this router serves, e.g. "app" for KKComp://app/...
     */
    public abstract String getHost();

    /**
     * Fills routeMapper and paramsMapper; the base class registers nothing of its own.
     */
    public void initMap() {
    }

    private synchronized void ensureMap() {
        if (!hasInitMap) {
            initMap();
            hasInitMap = true;
        }
    }

    /**
     * True when the uri has the component scheme, this router's host and a registered path.
     */
    public boolean verifyUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (!TextUtils.equals(getHost(), uri.getHost())) {
            return false;
        }
        ensureMap();
        return routeMapper.containsKey(pathOf(uri));
    }

    /**
     * Opens the activity registered for the uri's path. A request code above 0 starts it for a
     * result when the context is an activity. Returns false when this router does not handle the
     * uri.
     */
    public boolean openUri(Context context, Uri uri, Bundle bundle, int requestCode) {
        if (context == null || !verifyUri(uri)) {
            return false;
        }
        Class target = routeMapper.get(pathOf(uri));
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(queryToExtras(uri, paramsMapper.get(target)));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    private static String pathOf(Uri uri) {
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            return "/";
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static Bundle queryToExtras(Uri uri, Map<String, Integer> types) {
        Bundle extras = new Bundle();
        if (uri.isOpaque()) {
            return extras;
        }
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value == null) {
                continue;
            }
            Integer type = types == null ? null : types.get(key);
            if (type == null) {
                extras.putString(key, value);
                continue;
            }
            try {
                switch (type) {
                    case TYPE_BOOLEAN:
                        extras.putBoolean(key, Boolean.parseBoolean(value));
                        break;
                    case TYPE_BYTE:
                        extras.putByte(key, Byte.parseByte(value));
                        break;
                    case TYPE_SHORT:
                        extras.putShort(key, Short.parseShort(value));
                        break;
                    case TYPE_INT:
                        extras.putInt(key, Integer.parseInt(value));
                        break;
                    case TYPE_LONG:
                        extras.putLong(key, Long.parseLong(value));
                        break;
                    case TYPE_CHAR:
                        if (value.length() > 0) {
                            extras.putChar(key, value.charAt(0));
                        }
                        break;
                    case TYPE_FLOAT:
                        extras.putFloat(key, Float.parseFloat(value));
                        break;
                    case TYPE_DOUBLE:
                        extras.putDouble(key, Double.parseDouble(value));
                        break;
                    default:
                        extras.putString(key, value);
                        break;
                }
            } catch (NumberFormatException e) {
                // A value that does not parse is left out, so the field keeps its default.
            }
        }
        return extras;
    }
}
