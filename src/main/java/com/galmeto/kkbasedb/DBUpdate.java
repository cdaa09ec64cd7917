package com.galmeto.kkbasedb;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

/**
 * Moves the content of a plain database into its encrypted counterpart "&lt;name&gt;_cipher".
 */
public final class DBUpdate {

    private static final String TAG = "DBUpdate";

    private static final String CIPHER_SUFFIX = "_cipher";

    private DBUpdate() {
    }

    /**
     * Exports the plain database of the given name, schema version included, into
     * "&lt;name&gt;_cipher" encrypted with the key. The plain file is left in place. Returns false
     * when there is no plain database or the export fails.
     */
    public static boolean encryptDatabase(Context context, String name, String key) {
        File plainFile = context.getDatabasePath(name);
        if (!plainFile.exists()) {
            return false;
        }
        File cipherFile = context.getDatabasePath(name + CIPHER_SUFFIX);
        SQLiteDatabase.loadLibs(context);
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(plainFile, "", null);
            int version = db.getVersion();
            db.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", new Object[]{cipherFile.getAbsolutePath(), key});
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("PRAGMA encrypted.user_version = " + version);
            db.rawExecSQL("DETACH DATABASE encrypted");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "encrypt " + name + " failed", e);
            if (cipherFile.exists()) {
                cipherFile.delete();
            }
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
