/*
 * Keeps one lazily created instance that holds per-group lists of vertical-room managers in the
 * inherited mgrGroups map. initGroup creates an empty list for a new group id and then enters the
 * group. uninitGroup destroys and clears a group only when releaseGroup reports success.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;

import java.util.ArrayList;
import java.util.List;

public class MeshowVertMgrFather extends BaseMeshowMgrFather {
    static MeshowVertMgrFather instance;
    public static MeshowVertMgrFather getInstance() {
        if (instance == null) {
            instance = new MeshowVertMgrFather();
        }
        return instance;
    }

    /**
     * Reads the static instance directly rather than through getInstance, so getInstance or
     * initGroup must have run before this is called.
     */
    public static void uninitGroup(int groupId) {
        Log.debug("hsw", "fatherClass vert uninit group=" + groupId);
        List<IMeshowVertMgr> grp = instance.mgrGroups.get(groupId);
        if (grp != null) {
            if (instance.releaseGroup(groupId)) {
                instance.destroyGroup(groupId);
                grp.clear();
            }
        }
    }

    public static void initGroup(int groupId) {
        Log.debug("hsw", "fatherClass vert init group=" + groupId);
        // An existing list is kept as it is, so calling initGroup twice for the same id does not
        // drop managers already registered there, although enterGroup runs each time.
        if (getInstance().mgrGroups.get(groupId) == null)
            getInstance().mgrGroups.put(groupId, new ArrayList<>());
        getInstance().enterGroup(groupId);
    }

}
