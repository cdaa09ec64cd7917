/*
 * Reads an Android system property by reflection on android.os.SystemProperties. On platforms
 * without that class, the lookup throws, the exception is ignored, and the supplied default is
 * returned.
 */
package com.alipay.sdk.m.crypto;

import java.lang.reflect.Method;

/**
 * 系统属性加载工具类
 */
public class SystemPropertyUtils {

    /**
     * 根据key获取系统属性
     *
     * @param key          属性
     * @param defaultValue 默认值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        Class<?> SystemPropertiesClass = null;
        try {
            SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String ret = (String) getMethod.invoke(SystemPropertiesClass, key, defaultValue);
            return ret;
        } catch (Exception ignored) {

        }
        return defaultValue;
    }

}
