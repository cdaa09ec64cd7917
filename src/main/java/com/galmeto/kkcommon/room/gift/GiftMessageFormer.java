/*
 * An empty class in the gift package that declares no fields or methods.
 */
package com.galmeto.kkcommon.room.gift;

public class GiftMessageFormer {

}
