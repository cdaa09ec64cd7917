/*
 * Serializable buff record with several long ids and PKProp data held both as one prop and as two
 * separate lists, propList and props.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class PKBuff implements Serializable {

    private static final long serialVersionUID = 1L;

    public long actorId;
    public ArrayList<PKProp> propList;
    public long userId;
    public PKProp prop;
    public ArrayList<PKProp> props;
    public long teamId;
    public long ownerId;
    public long targetId;
}
