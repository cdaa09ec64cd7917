/*
 * Serializable link between a news item and one of its comments, with two separate like flags,
 * isPraised and liked.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserNewsComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public NewsComment comment;
    public long newsId;
    public boolean isPraised;
    public long commentId;
    public boolean liked;
}
