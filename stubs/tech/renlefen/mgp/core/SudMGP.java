// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
// The SDK itself is not part of this build: initialising reports failure and no game is loaded.
package tech.renlefen.mgp.core;

import android.app.Activity;
import android.content.Context;

/** Entry of the game SDK. */
public class SudMGP {

    /** The app id that the SDK was last initialised with. */
    public static String appId;

    /** Initialises the SDK for the app; here it always reports that the SDK is unavailable. */
    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        SudMGP.appId = appId;
        if (listener != null) {
            listener.onFailure(-1, "game SDK not available");
        }
    }

    /** Loads a game into the activity; without the SDK no game is loaded (null). */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        return null;
    }
}
