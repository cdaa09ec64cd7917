package com.galmeto.kkai.ui.struct;

/**
 * One AI partner of the user with its card pictures and status.
 */
public class AiInfo {
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_CREATING = 2;

    public int id;
    public String nickname;
    public String description;
    public String picture;
    public String smallPicture;
    public int status;
}
