package com.galmeto.meshow.main.kkhint;

/**
 * One hidden command: its key, a description for the help list, and the action it runs. A
 * prefix-matched hint runs for any text that starts with the key and gets that text as its
 * argument; the others run only on the exact key (case ignored), without arguments.
 */
public class KKHint {

    /** The command body; args holds the typed text for prefix-matched hints. */
    public interface Action {
        void execute(String... args);
    }

    public final String key;
    public final String description;
    public final Action action;
    public final boolean prefixMatch;

    public KKHint(String key, String description, Action action, boolean prefixMatch) {
        this.key = key;
        this.description = description;
        this.action = action;
        this.prefixMatch = prefixMatch;
    }

    public KKHint(String key, String description, Action action) {
        this(key, description, action, false);
    }

    public KKHint(String key, Action action) {
        this(key, "", action, false);
    }
}
