package com.galmeto.kkalphavideo;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int rawIdFirst = 2131755009;
        public static final int rawIdSecond = 2131755064;
    }

    public static final class string {
        private string() {
        }
    }
}
