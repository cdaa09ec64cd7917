/*
 * Two strings, content and tip, as public fields; no logic.
 */
package com.galmeto.meshow.struct;

public class DrawDownInfo {
    public String content;

    public String tip;
}
