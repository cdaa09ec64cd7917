/*
 * Maps locale keys to strings for one piece of text, falling back to a "default" entry.
 */
package app.sud.settings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalizedText implements Serializable {

    public Map<String, String> entries = new HashMap<>();

    /**
     * Lookup order is exact locale, then "default", then "". A null locale checks "default" first,
     * since HashMap also accepts a null key.
     */
    public String getText(String locale) {
        if (locale == null) {
            String value = entries.get("default");
            if (value != null) {
                return value;
            }
        }
        String value = entries.get(locale);
        if (value != null) {
            return value;
        }

        value = entries.get("default");
        if (value != null) {
            return value;
        }
        return "";
    }
}
