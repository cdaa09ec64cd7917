package com.galmeto.meshow.main.bonus;

    /**
     * Posted 1 s later to query the same shared bonus again. The call raises retryCount.
     */
    class BonusDataControl$7$1 implements Runnable {

        final BonusDataControl$7 parent;

        BonusDataControl$7$1(BonusDataControl$7 t) {
            super();
            parent = t;
        }

        public void run() {
            final BonusDataControl$7 t = parent;
            t.control.checkSharBonusState(t.bonus);
        }
    }
