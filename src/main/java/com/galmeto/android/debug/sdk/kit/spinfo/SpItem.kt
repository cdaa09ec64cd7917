/*
 * Holds one stored key with its value and type label; equality and hashing use all three fields,
 * so entries match only when key, value and type all agree.
 */
package com.galmeto.android.debug.sdk.kit.spinfo

class SpItem (
    val key: String,
    var value: Any?,
    val type: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SpItem) return false

        return key == other.key && value == other.value && type == other.type
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // A null value or type contributes 0, keeping the hash consistent with equals for entries
        // that have null fields.
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpItem(key=$key, value=$value, type=$type)"
    }
}
