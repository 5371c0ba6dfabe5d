/*
 * Checks that Installation.writeInstallationFile returns a non-empty id, gives the same id on a
 * second call and leaves a file named INSTALLATION in the app's files folder.
 */
package com.dortevio.upen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

    @Test
    public void idIsMadeOnceAndKeptInItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        String id = Installation.writeInstallationFile(context);
        assertTrue(id.length() > 0);
        // The second call must read back the first id rather than make a new one.
        assertEquals(id, Installation.writeInstallationFile(context));
        assertTrue(new File(context.getFilesDir(), "INSTALLATION").exists());
    }
}
