/*
 * Turns emoticon codes of the form [x_name] in chat text into images. The regex of known codes is
 * built from the PNG file names in the kktv/new_emo asset folder. buildEditText decodes each
 * matched asset and scales it into a static ImageSpan, while buildColoredEmo and buildAnimatedEmo
 * attach KKApngSpan objects to the same matches. Static helpers separately rewrite or strip text
 * codes using the paired emo_keys and emo_values resource arrays, held through a soft reference or
 * in static fields. Two lazily created instances share all of this and differ only in the
 * persistent flag.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.math.MathUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APNGEmoManager {

    private final String tag = "APNGEmoManager";

    /**
     * Application context taken in the constructor, so an instance does not hold on to an
     * activity.
     */
    private Context context;
    private String emoDir;
    /**
     * Alternation of one escaped code per asset; stays null if the asset folder could not be
     * listed.
     */
    private Pattern emoPattern;
    private boolean persistent;

    private static APNGEmoManager secondaryInstance; // 次级的静态emo实例
    private static APNGEmoManager instance;

    /**
     * Prefix handed to KKApngSpan.create, joined with the file name from toAssetName.
     */
    private static String emoDirPrefix = "kktv/new_emo/";

    /**
     * Lazily loaded copies of the emo_keys and emo_values arrays, used only by replaceEmoString
     * and kept for the life of the class.
     */
    private static String[] emoKeys;

    private static String[] emoValues;

    private APNGEmoManager(Context context, boolean persistent) {
        this.context = context.getApplicationContext();
        this.emoDir = "kktv/new_emo";
        this.persistent = persistent;

        loadEmoPattern();
    }

    // 按资源数组中的规则替换表情代码
    public static CharSequence replaceEmoCodes(CharSequence charSequence) {
        // A null input yields an empty string. Each key is applied as a regular expression in
        // array order, so the replacement text of an earlier key can be matched again by a later
        // key.
        if (charSequence == null)
            return "";

        String content = charSequence.toString();

        EmoBag emoBag;
        // On a miss the arrays are loaded into a new soft-referenced bag, and the method calls
        // itself to run with it; the soft reference lets memory pressure drop the arrays at the
        // cost of reloading them.
        if (emoBagCache == null || (emoBag = emoBagCache.get()) == null) {
            emoBag = new EmoBag();
            emoBag.keys = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_keys);
            emoBag.values = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_values);
            emoBagCache = new SoftReference<>(emoBag);
            return replaceEmoCodes(charSequence);
        }

        String[] keys = emoBag.keys;
        String[] values = emoBag.values;

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Values are indexed by the keys length, so both resource arrays must be the same
            // length.
            String value = values[i];
            content = content.replaceAll(key, value);
        }

        return content;
    }

    /**
     * Shared by replaceEmoCodes and removeEmoCodes; null until the first call.
     */
    static SoftReference<EmoBag> emoBagCache;

    /**
     * Replaces each matched code with a bitmap ImageSpan whose height is the line height minus 20
     * density-scaled pixels and whose width keeps 42:30. Example: lineHeight 80 at density 2 gives
     * height 40 and width 56. A code whose asset fails to decode, or a line too short for a
     * positive height, stays as plain text.
     */
    public CharSequence buildEditText(int lineHeight, String string) {
        Log.logDoTaskMsgIn(tag, "getEditString,height=" + lineHeight + "," + string);
        if (string == null)
            return "";
        // Retries building the pattern if the constructor's attempt failed; if the asset list
        // still cannot be read, emoPattern stays null.
        if (emoPattern == null)
            loadEmoPattern();

        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        Matcher matcher = emoPattern.matcher(string);

        while (matcher.find()) {
            String emo = string.substring(matcher.start(), matcher.end());
            Log.logVerbose(tag, "find txt->" + emo);
            // With its [x_ and ] markup removed, the matched code is the asset base name that
            // getEmoBitmap opens.
            emo = stripEmoMarkup(emo);
            Bitmap bmp = getEmoBitmap(emo);
            if (bmp != null) {
                int desiredHeight = (int) (lineHeight - Global.density * 20);
                if (desiredHeight > 0) {
                    bmp = zoomBitmap(bmp, 1.0f * 42 * desiredHeight / 30, desiredHeight); // 按42:30的宽高比缩放
                    ImageSpan imageSpan = new ImageSpan(context, bmp);
                    builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else
                    Log.logError(tag, "editText only height = " + lineHeight);
            } else {
                Log.logError(tag, "emo bmp == null");
            }
        }

        return builder;
    }

    // 高质量bitmap缩放
    private Bitmap zoomBitmap(Bitmap org, float newWidth, float newHeight) {
        // Scales width and height by separate factors with filtering, so the source aspect ratio
        // is not kept. On OutOfMemoryError the unscaled source is returned. Example: an 84x60
        // source asked for 56x40 uses factor 0.667 on both axes.
        Log.logDoTaskMsgIn(tag, "zoomBitmap->w=" + newWidth + ",h=" + newHeight);
        int width = org.getWidth();  // 原图的高宽
        int height = org.getHeight();
        Log.logDoTaskMsgIn(tag, "before bitmap->width=" + width + ",h=" + height);

        float scaleWidth = newWidth / width; // 宽高的缩放比例
        float scaleHeight = newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 矩阵调用缩放函数

        Bitmap newbmp = null;
        try {
            newbmp = Bitmap.createBitmap(org, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return org;
        }
        Log.logDoTaskMsgIn(tag, "newbmp w=" + newbmp.getWidth() + ",h=" + newbmp.getHeight());
        return newbmp;
    }

    private void loadEmoPattern() {
        Log.logVerbose(tag, "init");
        String[] assets = null;
        try {
            assets = context.getResources().getAssets().list(emoDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (assets == null) {
            return;
        }

        StringBuilder regex = new StringBuilder();
        regex.append("(");

        int size = assets.length;
        for (int i = 0; i < size; i++) {
            String n = assets[i];
            n = toRegexCode(n);
            regex.append(n + "|");
        }

        // Example: assets a.png and b.png give (\[x_a\]|\[x_b\]); this step swaps the trailing |
        // for the closing parenthesis.
        regex.replace(regex.length() - 1, regex.length(), ")");
        emoPattern = Pattern.compile(regex.toString());
    }

    private String stripEmoMarkup(String string) {
        if (string == null)
            return null;
        // Removes every [x_ and ] in the string, not only the outer pair; null passes through.
        return string.replace("[x_", "").replace("]", "");
    }

    /**
     * Same key-to-value rewrite as replaceEmoCodes, but using the static arrays; mismatched array
     * lengths return the input unchanged.
     */
    public static String replaceEmoString(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        // Text with no [ is returned before the arrays are loaded.
        if (string.indexOf("[") < 0) {
            return string;
        }

        if (emoKeys == null) {
            emoKeys = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_keys);
        }

        if (emoValues == null) {
            emoValues = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_values);
        }

        if (emoKeys == null || emoValues == null || emoKeys.length != emoValues.length) {
            return string;
        }

        for (int i = 0; i < emoKeys.length; i++) {
            String key = emoKeys[i];
            String emo = emoValues[i];
            string = string.replaceAll(key, emo);
        }

        return string;
    }

    /**
     * Lazily creates the persistent instance; only the first caller's context is used.
     */
    public static APNGEmoManager getInstance(Context context) {
        if (instance == null) {
            instance = new APNGEmoManager(context, true);
        }

        return instance;
    }

    /**
     * Lazily creates the non-persistent instance; only the first caller's context is used.
     */
    public static APNGEmoManager getSecondaryInstance(Context context) {
        if (secondaryInstance == null) {
            secondaryInstance = new APNGEmoManager(context, false);
        }

        return secondaryInstance;
    }

    /**
     * Deletes every match of each key regex, with the same reload-then-recurse caching as
     * replaceEmoCodes; null yields an empty string.
     */
    public String removeEmoCodes(String string) {
        if (string == null)
            return "";

        EmoBag emoBag;
        if (emoBagCache == null || (emoBag = emoBagCache.get()) == null) {
            emoBag = new EmoBag();
            emoBag.keys = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_keys);
            emoBag.values = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emo_values);
            emoBagCache = new SoftReference<>(emoBag);
            return removeEmoCodes(string);
        }

        String[] keys = emoBag.keys;

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            string = string.replaceAll(key, "");
        }
        return string;
    }

    /**
     * Opens <emo>.png from the emo folder and decodes it; a missing asset, a decode failure or
     * running out of memory all give null, and try-with-resources closes the stream.
     */
    public Bitmap getEmoBitmap(String emo) {
        Log.logDoTaskMsgIn(tag, "getEmoBmp->" + emo);
        if (emo != null) {
            try (InputStream in = context.getAssets().open(emoDir + "/" + emo + ".png")) {
                return BitmapFactory.decodeStream(in);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String randomEmoCode() {
        int size = 5;

        String[] assets = null;
        try {
            assets = context.getResources().getAssets().list(emoDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (assets == null)
            return "";

        Random random = new Random();
        // 从前size个表情中随机选取
        int pos = MathUtils.clamp(random.nextInt(size), 0, assets.length - 1);

        String asset = assets[pos];
        return toEmoCode(asset);
    }

    /***** Basic methods *******/

    public String toRegexCode(String asset) {
        // Escapes the brackets so the code matches literally inside the alternation; a.png becomes
        // \[x_a\].
        if (asset == null)
            return null;
        return "\\[x_" + asset.replace(".png", "") + "\\]";
    }

    /**
     * Reverse of toAssetName for a name such as a.png, which gives [x_a].
     */
    public String toEmoCode(String asset) {
        if (asset == null) {
            return null;
        }
        return "[" + "x_" + asset.replace(".png", "") + "]";
    }

    /**
     * [x_a] becomes a.png, which the span builders prefix with emoDirPrefix.
     */
    protected String toAssetName(String c) {
        return c.replace("[x_", "").replace("]", "") + ".png";
    }

    /**
     * 构建带有彩色字体的字符串
     */
    public CharSequence buildColoredEmo(String token, int color) {
        // Colors the whole token first, then overlays an animated span on each code; this relies
        // on emoPattern having been built.
        if (token == null)
            return "";

        SpannableStringBuilder spannableString = new SpannableStringBuilder(token);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Matcher matcher = emoPattern.matcher(token);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Skips any match that is empty or outside the token, so setSpan only gets valid
            // ranges.
            if (start < 0 || start > token.length()
                    || end < 0 || end > token.length()
                    || end <= start) {
                continue;
            }
            String emo = token.substring(start, end);
            String fullEmoName = emoDirPrefix + toAssetName(emo);
            KKApngSpan kkApngSpan = KKApngSpan.create(context, fullEmoName);
            spannableString.setSpan(kkApngSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 构建含动态emo的文字
     */
    public CharSequence buildAnimatedEmo(CharSequence chat) {
        // The same span overlay as buildColoredEmo, without the color span; the builder copies the
        // spans already on chat, so they stay alongside the new ones.
        if (chat == null) {
            return "";
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder(chat);
        Matcher matcher = emoPattern.matcher(chat);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (start < 0 || start > chat.length()
                    || end < 0 || end > chat.length()
                    || end <= start) {
                continue;
            }
            String emo = chat.toString().substring(start, end);
            String fullEmoName = emoDirPrefix + toAssetName(emo);
            KKApngSpan apngSpan = KKApngSpan.create(context, fullEmoName);
            spannableString.setSpan(apngSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Pairs the two resource arrays so one soft reference keeps or drops both together.
     */
    static class EmoBag {
        String[] keys;
        String[] values;
    }
}
