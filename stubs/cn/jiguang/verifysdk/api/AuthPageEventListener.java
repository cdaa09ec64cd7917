// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
package cn.jiguang.verifysdk.api;

/** Events of the login page (opened, closed, checkbox checked or unchecked, button clicked). */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
