/*
 * Handles chat input that acts as debug commands and builds quick replies. handleDebugCommand
 * checks exact command strings that toggle stored flags or act on clipboard text, and looks up
 * short "#key" inputs in the paired quick_keys and quick_values arrays. Any other input has its
 * "#n" placeholders restored through the word filter, and the result is remembered for "-rp".
 * generateReply answers roll, arithmetic and 24-game prompts, using Arithmetic for expressions.
 * All state is static: a static initializer loads the resource arrays and the filter, and the
 * class also holds a shared message list and a hide flag.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.basic.util.KKWordFilter;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class Apparition {

    static String[] replacementTexts;
    static String[] keys;
    static String[] values;
    static KKWordFilter wordFilter;

    static {
        wordFilter = new KKWordFilter();
        wordFilter.setMaxSkip(0);

        replacementTexts = KKCommonApplication.getInstance().getResources().getStringArray(R.array.filter_replacements);
        keys = KKCommonApplication.getInstance().getResources().getStringArray(R.array.quick_keys);
        values = KKCommonApplication.getInstance().getResources().getStringArray(R.array.quick_values);

        // Registers one token per replacement text, from "#0" to "#(n-1)", so the number in a
        // found token indexes replacementTexts.
        for (int i = 0; i< replacementTexts.length; i++){
            wordFilter.addWord("#" + i);
        }
    }


    /**
     * Appends to the shared static list with no size limit; clearMessages empties it.
     */
    public static void addMessage(String msg) {

        messages.add(msg);
    }


    /**
     * Holds the last result of restoreFiltered, which "-rp" returns again when it is not empty.
     */
    static String lastRpResult = "";

    /**
     * Returns null when a command is handled silently and a reply string otherwise. "-web",
     * "-mute" and an "-rp" with nothing stored do not return, so they fall through to the
     * placeholder restore at the end.
     */
    public static String handleDebugCommand(String input) {

        if ("关闭红包".equals(input)) {
            // Stores the current time in milliseconds; isRedPackageClosed treats the next 12 hours
            // as closed.
            ConfigMapDatabase.getInstance().putValue("close_red_package", System.currentTimeMillis() + "");
            Util.showToastOnUiThread("12小时内不弹红包");
            return null;
        }

        if ("开启红包".equals(input) || "打开红包".equals(input)) {
            // A stored "0" lies far more than 12 hours in the past, so isRedPackageClosed returns
            // false.
            ConfigMapDatabase.getInstance().putValue("close_red_package", "0");
            Util.showToastOnUiThread("红包功能开启");
            return null;
        }

        if ("-rp".equals(input)) {
            if (!TextUtils.isEmpty(lastRpResult)) {
                return lastRpResult;
            }
        }

        if ("-web".equals(input)) {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), (String url) -> {
                KKCommonApplication.getInstance().getTopActivity((Activity activity) -> {
                    new WebViewBuilder().setContext(activity).setUrl(url).open();
                });
            });
        }

        if ("-mute".equals(input) || "-关闭礼物声音".equals(input)) {
            // Flips the stored giftMute flag and sends the new value with message -150.
            if (isGiftMuted()) {
                KKSpUtil.getSp().putBoolean("giftMute", false);
                Util.showToastOnUiThread("gift mute false");

                HttpMessageDump.getInstance().sendNow(-150, new Boolean[]{Boolean.FALSE});
            } else {
                KKSpUtil.getSp().putBoolean("giftMute", true);
                Util.showToastOnUiThread("gift mute true");

                HttpMessageDump.getInstance().sendNow(-150, new Boolean[]{Boolean.TRUE});
            }
        }

        if ("-qa".equals(input)) {
            return null;
        }

        //pk时直接清除pk状态
        if ("kk-pk".equals(input)) {
            // The current Global.pkActor is kept as an extra before KKService is asked to clear
            // the PK state.
            KKCommonApplication.getInstance().putExtra("pkActor", Global.pkActor);
            KKNullCheck.ifNotEmpty((KKService) Router.getInstance().getService(KKService.class.getSimpleName()), (KKService kkService) -> {
                kkService.toClearPkState();
            });

            return null;
        }

        //qa提供直播节点
        if ("-node".equals(input)) {
            String node = Util.getClipboardText();
            KKCommonApplication.getInstance().putExtra("qa-node", node);
            return "Hi";
        }

        if ("-hq".equals(input)) {
            hideQuickMessage = !hideQuickMessage;
            if (hideQuickMessage) {
                Util.showToastOnUiThread("Hide quick message");
            } else {
                Util.showToastOnUiThread("Show quick message");
            }

            return null;
        }

        // The clipboard text is parsed as an id and sent with message -123; non-numeric text is
        // skipped. This branch returns an empty string, unlike the null that other handled
        // commands return.
        if ("-play".equals(input)) {
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), (String text) -> {
                try {
                    int sid = Integer.parseInt(text);
                    HttpMessageDump.getInstance().sendNow(-123, new Integer[]{sid});
                } catch (Exception e) {
                    // 剪贴板内容不是数字时忽略
                }
            });

            return "";
        }

        // A half- or full-width hash followed by 2 to 4 characters; for example "#ab" gives key
        // "ab". A matching keys[i] returns "ab:" followed by values[i], so the two arrays must
        // stay index-aligned. With no match, the input falls through.
        if ((input.startsWith("#") || input.startsWith("＃")) && input.length() >= 3 && input.length() <= 5) {
            String key = input.substring(1);
            for (int i = 0; i < keys.length; i ++) {
                if (keys[i].equals(key)) {
                    return key + ":" + values[i];
                }
            }

        }

        lastRpResult = restoreFiltered(input);
        return lastRpResult;
    }


    /**
     * Elapsed time under 12 × 60 × 60 × 1000 = 43,200,000 ms counts as closed. No stored value
     * means open, and a non-numeric stored value makes parseLong throw.
     */
    public static boolean isRedPackageClosed() {
        String closeRpTime = ConfigMapDatabase.getInstance().getString("close_red_package");

        if (closeRpTime == null) {
            return false;
        }

        long time = Long.parseLong(closeRpTime);

        return System.currentTimeMillis() - time < 12 * 60 * 60 * 1000;
    }

    /**
     * The filter's result is split on commas, and each piece minus its first character is parsed
     * as an index. For example, a result of "#2,#5" replaces every "#2" and "#5" in word with
     * replacementTexts[2] and [5], with backslashes removed. An empty result returns word
     * unchanged.
     */
    private static String restoreFiltered(String word) {
        try {
            String s = wordFilter.filter(word);
            if (TextUtils.isEmpty(s)) {
                return word;
            }

            String[] placeHolders = s.split(",");
            for (int i = 0; i < placeHolders.length; i++) {
                String placeHolder = placeHolders[i];
                int index = Integer.parseInt(placeHolder.substring(1));
                String replacement = replacementTexts[index];
                word = word.replace(placeHolder, replacement.replace("\\", ""));
            }
        } catch (Exception e) {
            // 解析失败时保留已替换的内容
        }

        return word;
    }


    public static ArrayList<String> messages;
    public static boolean hideQuickMessage;

    static {
        hideQuickMessage = false;

        messages = new ArrayList<>();
    }


    public static void clearMessages() {
        messages.clear();
    }


    /**
     * "-roll" matches ignoring case. Arithmetic is tried next, and an expression that matches the
     * pattern but fails to evaluate returns null instead of falling through.
     */
    public static String generateReply(String command) {
        if ("-roll".equalsIgnoreCase(command)) {
            return ResourceUtil.getStringFormatted(com.galmeto.meshow.room.R.string.roll_result, RandomUtil.nextInt(100));
        }

        if (Arithmetic.isArithmetic(command)) {

            try {
                return ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.arithmetic_result) + Arithmetic.evaluate(command);
            } catch (Exception e) {
                // 表达式无法计算
            }

            return null;
        }

        if ("出题算24".equals(command) || "出题24".equals(command)) {
            // Four numbers, each RandomUtil.nextInt(10) + 1, are appended after the question text.
            int a = RandomUtil.nextInt(10) + 1;
            int b = RandomUtil.nextInt(10) + 1;
            int c = RandomUtil.nextInt(10) + 1;
            int d = RandomUtil.nextInt(10) + 1;

            return ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.game_24_question) + a + "，" + b + "，" + c + "，" + d;
        }

        return null;
    }


    /**
     * Returns false when the flag was never stored.
     */
    public static boolean isGiftMuted() {
        return KKSpUtil.getSp().getBoolean("giftMute", false);
    }
}
