/*
 * Prepares SQLCipher-encrypted databases. initLibs loads the SQLCipher native libraries and has to
 * run first. createDatabasesIfMissing then goes through each listed name and creates an encrypted
 * copy with a _cipher suffix when that file is absent.
 */
package com.galmeto.kkcommon.db;

import android.content.Context;

import com.galmeto.kkbasedb.BaseSQLiteOpenHelper;
import com.galmeto.kkbasedb.DBUpdate;
import com.galmeto.kkcommon.KKCommonApplication;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

public class DBManager {

    static String[] databaseNames = new String[] {
            "account",
    };

    public static void initLibs(Context context) {
        SQLiteDatabase.loadLibs(context);
    }

    public static void createDatabasesIfMissing() {
        for (int i = 0; i < databaseNames.length; i++) {
            try {
                File dbFile = KKCommonApplication.getInstance().getDatabasePath(databaseNames[i] + "_cipher");
                if (!dbFile.exists()) {
                    // Each name's exception is caught on its own, so one failing database does not
                    // stop the loop over the others.
                    DBUpdate.encryptDatabase(KKCommonApplication.getInstance(), databaseNames[i], BaseSQLiteOpenHelper.cipherKey);
                }
            } catch (Exception e) {
            }
        }
    }

}
