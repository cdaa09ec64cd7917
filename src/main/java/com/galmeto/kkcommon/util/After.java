package com.galmeto.kkcommon.util;

/**
 * An action kept for later and run once its condition is met.
 */
public interface After {
    void execute();
}
