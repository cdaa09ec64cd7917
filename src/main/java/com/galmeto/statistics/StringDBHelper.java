/*
 * Stores pending statistics text in one SQLite table of id and content. One shared instance
 * serializes every insert, delete and query through its synchronized methods. Callers store a
 * record, later read the oldest batch with queryRecords, and delete each sent item by its id.
 */
package com.galmeto.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics records that could not be sent yet, oldest first.
 */
class StringDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kk_statistics.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "records";

    private static StringDBHelper instance;

    static synchronized StringDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton holds no activity alive.
            instance = new StringDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private StringDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Autoincrement ids only grow with insert order, so sorting by id gives oldest first.
        db.execSQL("create table if not exists " + TABLE + "(id INTEGER primary key autoincrement, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void insert(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        getWritableDatabase().insert(TABLE, null, values);
    }

    synchronized void delete(long id) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The oldest stored records, at most count of them.
     */
    synchronized List<Item> queryRecords(int count) {
        List<Item> items = new ArrayList<>();
        // Try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "content"},
                null, null, null, null, "id asc", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                items.add(new Item(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return items;
    }

    /**
     * Pairs a row id with its text, so the caller deletes exactly the rows it sent.
     */
    static class Item {

        final long id;

        final String content;

        Item(long id, String content) {
            this.id = id;
            this.content = content;
        }
    }
}
