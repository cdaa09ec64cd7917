package com.galmeto.kkcommon.shop;

/**
 * VIP props; a user's vip value is the prop id of the VIP he holds, 0 for none.
 */
public final class Vip {

    public static final int VIP = 100001;

    public static final int SVIP = 100004;

    private Vip() {
    }

    public static boolean isVip(int vip) {
        return vip == VIP || vip == SVIP;
    }
}
