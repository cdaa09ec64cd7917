/*
 * Stand-in for net.sqlcipher (see Cursor.java): runs on the platform's SQLite, no encryption.
 */
package net.sqlcipher;

/** An SQL error, as the package reports it. */
public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
