/*
 * Checks under Robolectric that the application reports the package com.galmeto.kkaudio and that
 * R.string.app_name from the generated R class resolves to KK.
 */
package com.galmeto.kkaudio;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt links from src/main/res reach the program under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePathTest {
    @Test
    public void appResourcesResolveThroughTheGeneratedR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galmeto.kkaudio", app.getPackageName());
        assertEquals("KK", app.getString(R.string.app_name));
    }
}
