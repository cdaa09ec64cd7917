package com.galmeto.kkcommon.shop;

import java.io.Serializable;

/**
 * A car (entrance mount) of the shop or of a user. The room messages fill id, name and the photo;
 * the user's car list also fills the shop fields.
 */
public class Car implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String name;

    /**
     * Car photo as sent in activity messages.
     */
    public String carPhotoUrl;

    /**
     * Car photo as sent with a member entering the room.
     */
    public String photoUrl;

    public String iconUrl;

    public String imageUrl;

    /**
     * Id of the user's car record.
     */
    public int ucId;

    /**
     * Remaining time of the user's car.
     */
    public long leftTime;

    public long nowPrice;

    public long origPrice;

    public String icon;

    public String photo;
}
