package com.galmeto.android.debug.sdk.util

import com.galmeto.android.KKSp

/**
 * Reads and edits the app's key-value store ("kksp") for the key-value manager page.
 */
object MMKVUtil {

    private val store: KKSp
        get() = KKSp.open("kksp")

    @JvmStatic
    fun allKeys(): List<String> = store.all.keys.sorted()

    @JvmStatic
    fun getValue(key: String): Any? = store.all[key]

    /** The value's type as the page shows it: String, int, long, float, double, boolean or Set. */
    @JvmStatic
    fun getValueType(key: String): String? = when (store.all[key]) {
        null -> null
        is String -> "String"
        is Int -> "int"
        is Long -> "long"
        is Float -> "float"
        is Double -> "double"
        is Boolean -> "boolean"
        is Set<*> -> "Set"
        else -> store.all[key]?.javaClass?.simpleName
    }

    @JvmStatic
    fun removeKey(key: String) = store.remove(key)

    @JvmStatic
    fun putString(key: String, value: String) = store.putString(key, value)

    @JvmStatic
    fun putInt(key: String, value: Int) = store.putInt(key, value)

    @JvmStatic
    fun putLong(key: String, value: Long) = store.putLong(key, value)

    @JvmStatic
    fun putFloat(key: String, value: Float) = store.putFloat(key, value)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = store.putBoolean(key, value)
}
