package com.galmeto.bangim.app.common.gift;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;

/**
 * One cell of the IM gift grid: the gift it shows and whether it is the selected one.
 */
public class IMGift {

    /** isForbidden value of a gift that no unlock rule applies to. */
    private static final int NOT_RESTRICTED = -1;

    public Gift gift;
    public boolean selected;

    public IMGift(Gift gift) {
        this.gift = gift;
    }

    public int getId() {
        return gift == null ? -1 : gift.getId();
    }

    public int getGiftId() {
        return getId();
    }

    public String getName() {
        return gift == null ? null : gift.getName();
    }

    public long getPrice() {
        return gift == null ? 0 : gift.getPrice();
    }

    /**
     * True when an unlock rule applies to the gift, i.e. its isForbidden state has been set.
     */
    public boolean needsForbiddenCheck() {
        return gift != null && gift.getIsForbidden() != NOT_RESTRICTED;
    }

    /**
     * The notice to show for a restricted gift (its unlock message), or null when there is none.
     */
    public GiftError getError() {
        if (gift == null || TextUtils.isEmpty(gift.getMessage())) {
            return null;
        }
        return new GiftError(gift.getMessage());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMGift)) {
            return false;
        }
        return getId() == ((IMGift) o).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    public static class GiftError {
        private final String message;

        public GiftError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
