/*
 * Plain record for one package entry: its URL, name and size.
 */
package app.sud.config.model;

/**
 * PackageItem - 单个包项
 */
public class PackageItem {
    public String url;
    public String name;
    public int size;
}
