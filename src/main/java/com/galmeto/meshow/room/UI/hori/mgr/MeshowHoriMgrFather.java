/*
 * Keeps one process-wide landscape manager registry that sorts managers into numbered groups.
 * initGroup creates a group's list on first use and makes that group current. uninitGroup releases
 * and destroys a group's managers, then empties its list but keeps the list for reuse.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;

import java.util.ArrayList;

public class MeshowHoriMgrFather extends BaseMeshowMgrFather {
    /**
     * Created on the first getInstance call (initGroup makes it, as the portrait father does).
     * uninitGroup uses instance directly, after initGroup.
     */
    static MeshowHoriMgrFather instance;
    public static MeshowHoriMgrFather getInstance(){
        if (instance == null){
            instance = new MeshowHoriMgrFather();
        }

        return instance;
    }

    public static void uninitGroup(int from) {
        Log.debug("hsw","fatherClass hori uninit group="+from );
        // Destroying and clearing happen only when the group exists and releaseGroup returns true.
        if (instance.mgrGroups.get(from) != null && instance.releaseGroup(from)) {
            instance.destroyGroup(from);
            instance.mgrGroups.get(from).clear();
        }
    }

    public static void initGroup(int from) {
        Log.debug("hsw","fatherClass hori init group="+from );
        if(getInstance().mgrGroups.get(from) == null) {
            instance.mgrGroups.put(from, new ArrayList<>());
        }
        instance.currentGroup = from;
    }
}
