package com.galmeto.kkcommon.room.gift;

/**
 * Slot of a car's entrance animation. holderType tells what fills it when the car is shown:
 * 1 the owner's portrait, 2 the owner's nickname; other types keep the value sent with the car.
 */
public class CarSvgaPlaceHolder extends SvgaPlaceHolder {

    private static final long serialVersionUID = 1L;

    public int holderType;
}
