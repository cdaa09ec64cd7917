/*
 * Pairs a message and a checkout string with a nested result that holds a verify string and a
 * score.
 */
package com.galmeto.meshow.struct;

public class MobileJiFenInfo {
    public String message;

    public String checkout;

    public VerifyResult result;

    public static class VerifyResult {
        public String verify;

        public long score;
    }
}
