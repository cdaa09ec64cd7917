/*
 * Fills one ContentValues through chained put calls that each return this, so a single expression
 * can set every column of a row.
 */
package com.galmeto.kkcommon.db;

import android.content.ContentValues;

/**
 * Collects column values for an insert or update; build() gives the ContentValues.
 */
public class ContentValuesBuilder {

    private final ContentValues values = new ContentValues();

    public ContentValuesBuilder put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder put(String key, int value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder put(String key, long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Returns the held object itself, so puts made after build() still change the values already
     * handed out.
     */
    public ContentValues build() {
        return values;
    }
}
