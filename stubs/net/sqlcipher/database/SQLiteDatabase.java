/*
 * Stand-in for net.sqlcipher (see ../Cursor.java): the package's SQLiteDatabase over the
 * platform's android.database.sqlite.SQLiteDatabase. No encryption: passwords are ignored, and
 * SQLCipher-only SQL (ATTACH ... KEY, sqlcipher_export) fails as any unknown SQL does.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;
import java.util.function.Supplier;

public class SQLiteDatabase {

    /** Makes the cursors of a query; the platform's default cursors are used. */
    public interface CursorFactory {
    }

    private static class PlatformCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs a platform call, with its SQL errors as this package's SQLiteException. */
    static <T> T sql(Supplier<T> call) {
        try {
            return call.get();
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /** The package loads its native library here; the platform's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return sql(() -> new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null)));
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void execSQL(String sql) {
        sql(() -> {
            db.execSQL(sql);
            return null;
        });
    }

    public void execSQL(String sql, Object[] args) {
        sql(() -> {
            db.execSQL(sql, args);
            return null;
        });
    }

    /** Runs SQL whose result rows are not wanted (SELECT included). */
    public void rawExecSQL(String sql) {
        sql(() -> {
            try (android.database.Cursor c = db.rawQuery(sql, null)) {
                return c.moveToFirst();
            }
        });
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
        return sql(() -> new PlatformCursor(db.rawQuery(sql, args)));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return sql(() -> new PlatformCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return sql(() -> new PlatformCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return sql(() -> db.update(table, values, whereClause, whereArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return sql(() -> db.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
