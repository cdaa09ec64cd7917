/*
 * One comment's content text and its long comment id.
 */
package com.galmeto.meshow.struct;

public class HotComment {
    public String content;

    public long commentId;
}
