// Stand-in for the Getui push SDK (com.igexin.sdk), written from the project's calls.
package com.igexin.sdk.message;

/** Result of a command sent to the push service. */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
