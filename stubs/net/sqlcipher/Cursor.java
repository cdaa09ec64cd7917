/*
 * Stand-in for net.sqlcipher (SQLCipher for Android), whose native library cannot load on the
 * host JVM under Robolectric. It keeps the package's API that the app calls and runs it on the
 * platform's own SQLite (android.database.sqlite); databases are NOT encrypted, the key is ignored.
 */
package net.sqlcipher;

/** A query result: the platform cursor. */
public interface Cursor extends android.database.Cursor {
}
