// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
