/*
 * Creates the fragments for a push room. The constructor stores the room in the static mParent,
 * which each nested fragment class returns from getCommonRoom at the time it is called.
 * newFragment picks the fragment class from the screen type. release clears the static only while
 * it still holds this factory's room, so a later factory's room survives an older factory's
 * release.
 */
package com.galmeto.meshow;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.IPushFragmentFactory;
import com.galmeto.meshow.push.fragment.MeshowHoriPushFragment;
import com.galmeto.meshow.push.fragment.MeshowLiveBuyPushFragment;
import com.galmeto.meshow.push.fragment.MeshowProgramPushFragment;
import com.galmeto.meshow.push.fragment.MeshowPushPreviewFragment;
import com.galmeto.meshow.push.fragment.MeshowVertPushFragment;

public class PushFragmentFactory implements IPushFragmentFactory {
    /**
     * Shared by all factories and nested fragments, so the most recently constructed factory's
     * room is the one every fragment sees.
     */
    protected static BaseKKPushRoom mParent;
    /**
     * Kept so that release can tell whether mParent still belongs to this factory.
     */
    private final BaseKKPushRoom mOwnParent;

    public PushFragmentFactory(BaseKKPushRoom parent) {
        mParent = parent;
        mOwnParent = parent;
    }

    @Override
    public BaseKKPushFragment newFragment(int screenType) {
        BaseKKPushFragment fragment = null;
        // screenType5, 10 and 14 each get their own fragment; any other value falls through to
        // KKPushVert.
        if (screenType == KKType.LiveScreenType.screenType5)
            fragment = new KKPushHori();
        else if (screenType == KKType.LiveScreenType.screenType10)
            fragment = new KKProgramPushVert();
        else if (screenType == KKType.LiveScreenType.screenType14)
            fragment = new KKLiveBuyPushVert();
        else
            fragment = new KKPushVert();

        return fragment;
    }

    @Override
    public BaseKKPushFragment newPreviewFragment() {
        return new KKPushPreview();
    }

    @Override
    public void release() {
        if (mParent == mOwnParent)
            mParent = null;
    }

    /**
     * Default fragment; its getRoomFlags returns screenType6 whatever screen type newFragment was
     * given.
     */
    public static class KKPushVert extends MeshowVertPushFragment {

        @Override
        public BaseKKPushRoom getCommonRoom() {
            // Returns null once the owning factory's release has cleared mParent.
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.LiveScreenType.screenType6;
        }
    }

    public static class KKPushHori extends MeshowHoriPushFragment {

        @Override
        public BaseKKPushRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.LiveScreenType.screenType5;
        }
    }


    public static class KKPushPreview extends MeshowPushPreviewFragment {
        @Override
        public BaseKKPushRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.LiveScreenType.screenType4;
        }
    }


    public static class KKProgramPushVert extends MeshowProgramPushFragment {
        @Override
        public BaseKKPushRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.LiveScreenType.screenType10;
        }
    }

    public static class KKLiveBuyPushVert extends MeshowLiveBuyPushFragment {
        @Override
        public BaseKKPushRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.LiveScreenType.screenType14;
        }
    }
}
