// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
package cn.jiguang.verifysdk.api;

/** One privacy document shown on the login page: its name, address and the text before it. */
public class PrivacyBean {
    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    @Override
    public String toString() {
        return separator + name + "(" + url + ")";
    }
}
