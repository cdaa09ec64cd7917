/*
 * Adds no members to CommonGameInfo and exists only as a separate type with its fields.
 */
package com.galmeto.meshow.room.struct;

public class KnowledgeInfo extends CommonGameInfo {

}
