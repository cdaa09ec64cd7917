package com.galmeto.kkcommon.util;

import java.util.Random;

/**
 * One shared random source.
 */
public class RandomUtil {

    private static final Random random = new Random();

    public static int nextInt() {
        return random.nextInt();
    }

    /**
     * 0 (inclusive) to bound (exclusive).
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }
}
