/*
 * Adds no members to AnchorBean, so a rank entry has exactly its fields.
 */
package com.galmeto.meshow.room.struct;

public class UserRank extends AnchorBean {

}
