package tech.renlefen.mgp.SudMGPWrapper.utils;

import java.util.Map;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;

/**
 * Helpers for the game's common states.
 */
public class GameCommonStateUtils {

    /**
     * The public message as one line in the given language: each part's text in that language
     * (else in the language without region, else English, else any), or the user's name.
     */
    public static String parseMGCommonPublicMessage(SudMGPMGState.MGCommonPublicMessage message, String languageCode) {
        if (message == null || message.msg == null || message.msg.msg == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SudMGPMGState.MGCommonPublicMessageMsgItem item : message.msg.msg) {
            if (item == null) {
                continue;
            }
            if (item.text != null && !item.text.isEmpty()) {
                sb.append(pickText(item.text, languageCode));
            } else if (item.user != null && item.user.name != null) {
                sb.append(item.user.name);
            }
        }
        return sb.toString();
    }

    private static String pickText(Map<String, String> text, String languageCode) {
        if (languageCode != null) {
            String exact = text.get(languageCode);
            if (exact != null) {
                return exact;
            }
            String language = languageCode.split("-")[0];
            for (Map.Entry<String, String> e : text.entrySet()) {
                if (e.getKey() != null && e.getKey().split("-")[0].equalsIgnoreCase(language) && e.getValue() != null) {
                    return e.getValue();
                }
            }
        }
        String english = text.get("en-US");
        if (english != null) {
            return english;
        }
        for (String value : text.values()) {
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /** Whether the text is a whole number (optional minus sign, digits only). */
    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /**
     * The game server's app id and key come Base64-encoded (UTF-8) in the getCode answer; this
     * gives the plain value back (null stays null).
     */
    public static String decodeSomeId(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT),
                java.nio.charset.StandardCharsets.UTF_8);
    }
}
