package com.galmeto.kkalphavideo;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * OpenGL helpers.
 */
public final class OpenGlUtils {

    private OpenGlUtils() {
    }

    /**
     * Text of a raw resource (e.g. a shader), lines joined with "\n"; null when it cannot be read.
     */
    public static String readRawText(Context context, int rawId) {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(rawId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
        return text.toString();
    }
}
