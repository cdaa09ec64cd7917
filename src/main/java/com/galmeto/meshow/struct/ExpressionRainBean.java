/*
 * A list of content entries, each holding a source string and an int duration. All fields are
 * private with getters only, so nothing outside the class can set them.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class ExpressionRainBean {
    private List<ContentsBean> contents;

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String source;

        private int duration;

        public String getSource() {
            return source;
        }

        public int getDuration() {
            return duration;
        }
    }
}
