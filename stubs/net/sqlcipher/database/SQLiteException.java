/*
 * Stand-in for net.sqlcipher (see ../Cursor.java): runs on the platform's SQLite, no encryption.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/** A database error. */
public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
