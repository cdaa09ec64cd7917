/*
 * Shared lazily created instance holding a Random and the last code; createBitmap first picks the
 * characters, stores them, then paints them and the noise lines on a fixed 200 by 80 canvas.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a 4-character image code (letters and digits) with noise lines; getCode() returns the
 * characters of the image drawn last.
 */
public class IdentifyCodeUtil {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 4;

    private static IdentifyCodeUtil instance;

    private final Random random = new Random();
    private String code = "";

    private IdentifyCodeUtil() {
    }

    public static synchronized IdentifyCodeUtil getInstance() {
        if (instance == null) {
            instance = new IdentifyCodeUtil();
        }
        return instance;
    }

    /**
     * A new code and its image.
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // Stored before drawing, and the instance is shared, so a later createBitmap from any
        // caller replaces the code getCode reports.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // step = 200 / 5 = 40; character i starts at 40i + 20 plus 0 to 19 pixels, so the last one
        // sits between 140 and 159.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) gives 0 to 10, making a skew from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            float x = step * i + step / 2f + random.nextInt(step / 2);
            // Baseline 40 + 16.7 plus 0 to 12 (HEIGHT / 6 is 13), so between about 56.7 and 68.7.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(HEIGHT / 6);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public Bitmap createCodeBitmap() {
        return createBitmap();
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 180, darker than the 0xee grey background.
        return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
    }
}
