package com.galmeto.meshow.discovery;

import com.galmeto.kkcommon.struct.UserNews;

/**
 * A post kept in the local publish database: the post itself plus its local row id, publish
 * state and the time it was queued.
 */
public class UserNewsWithId {
    public UserNews news;
    public long id;
    public int state;
    public long timestamp;
}
