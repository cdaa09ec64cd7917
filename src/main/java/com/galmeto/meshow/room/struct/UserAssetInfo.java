/*
 * A user's assets: props, cars and tickets, two separate Prop lists (propList and userPropList), a
 * path prefix and a prop name.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class UserAssetInfo {
    public ArrayList<Prop> propList;

    public PropsAsset props;

    public CarsAsset cars;

    public TicketsAsset tickets;

    public ArrayList<Prop> userPropList;

    public String pathPrefix;

    public String propName;
}
