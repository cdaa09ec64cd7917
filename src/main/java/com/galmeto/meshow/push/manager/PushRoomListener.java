/*
 * Callback interfaces for the push room's managers, grouped under a RoomListener subclass.
 * PushTopLineClickChain forwards both top-line clicks to a next listener, so a subclass can
 * override one click and pass the other along. ProgramPushTopLineClickListener builds on that
 * chain and adds an extra-click callback for the program top line.
 */
package com.galmeto.meshow.push.manager;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class PushRoomListener extends RoomListener {
    /**
     * 顶部链条监听
     */
    public interface PushTopLineClickListener {
        void onSecondaryClick();

        void onPrimaryClick();
    }

    public static abstract class PushTopLineClickChain implements PushTopLineClickListener {
        public PushTopLineClickChain(PushTopLineClickListener nextListener) {
            this.nextListener = nextListener;
        }

        /**
         * Receives every click that this link does not handle itself.
         */
        private final PushTopLineClickListener nextListener;

        @Override
        public void onSecondaryClick() {
            nextListener.onSecondaryClick();
        }

        @Override
        public void onPrimaryClick() {
            nextListener.onPrimaryClick();
        }
    }

    /**
     * 房间信息点击监听
     */
    public interface PushRoomInfoClick {
        void onInfoClick();
    }


    public interface PushShareAnimListener {

    }

    public static abstract class ProgramPushTopLineClickListener extends PushTopLineClickChain {

        public ProgramPushTopLineClickListener(PushTopLineClickListener listener) {
            super(listener);
        }

        /**
         * Protected, so code in this package can call it, as ProgramPushTopLineManager does.
         */
        protected abstract void onExtraClick();
    }

    public interface PushCleanManagerListener {
        void onLockedTouch();

        void onScrollHidden();

        void onCleanClick();

        void onScrolledToTop();
    }

}
