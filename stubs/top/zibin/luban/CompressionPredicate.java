// Stand-in for Luban (top.zibin.luban), written from the project's calls.
package top.zibin.luban;

/** Decides whether an image path is compressed (true) or passed through as it is (false). */
public interface CompressionPredicate {
    boolean apply(String path);
}
