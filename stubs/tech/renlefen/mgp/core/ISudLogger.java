// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** Log sink of the game SDK; levels are android.util.Log's. */
public interface ISudLogger {
    void log(int level, String tag, String msg);

    void log(int level, String tag, String msg, Throwable tr);

    void setLogLevel(int level);
}
